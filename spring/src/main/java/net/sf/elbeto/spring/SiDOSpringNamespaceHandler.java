/*
 * Maps the factory and do-factory XML elements of this namespace to their bean definition parsers.
 */
package net.sf.elbeto.spring;

import org.springframework.beans.factory.xml.NamespaceHandlerSupport;

public class SiDOSpringNamespaceHandler extends NamespaceHandlerSupport {

	@Override
	public void init() {
		registerBeanDefinitionParser("factory", new SiDOFactoryBeanDefinitionParser());

		registerBeanDefinitionParser("do-factory", new SiDODOFactoryBeanDefinitionParser());
	}
}
