/*
 * Maps the configuration element of this namespace to SiDOMVCConfigurationParser.
 */
package net.sf.elbeto.spring.mvc;

import org.springframework.beans.factory.xml.NamespaceHandlerSupport;

public class SiDOSpringMVCNamespaceHandler extends NamespaceHandlerSupport {

    @Override
    public void init() {

        registerBeanDefinitionParser("configuration", new SiDOMVCConfigurationParser());
    }
}
