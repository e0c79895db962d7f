/*
 * Turns one do-factory XML element into bean definitions. A DOFactory is registered under the
 * element's id, or under sidoDOFactory when the id is blank. It is built on either the DataFactory
 * bean named by ref or a newly registered typed one. A DOFactoryLoader is also registered, and it
 * installs that DOFactory as the default when initialised. All beans go straight into the parser
 * context instead of being returned.
 */
package net.sf.elbeto.spring;

import net.sf.elbeto.pojo.DOFactory;
import net.sf.elbeto.support.DataFactories;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.parsing.BeanComponentDefinition;
import org.springframework.beans.factory.support.BeanDefinitionBuilder;
import org.springframework.beans.factory.xml.BeanDefinitionParser;
import org.springframework.beans.factory.xml.ParserContext;
import org.w3c.dom.Element;

public class SiDODOFactoryBeanDefinitionParser implements BeanDefinitionParser {

	public static final String ATTR_REF = "ref";
	public static final String ATTR_ID = "id";
	public static final String DEFAULT_DO_FACTORY_ID = "sidoDOFactory";
	public static final String DEFAULT_DATA_FACTORY_ID = "sidoDataFactory";

	@Override
	public BeanDefinition parse(Element element, ParserContext parserContext) {
		String id = element.getAttribute(ATTR_ID);

		if (StringUtils.isBlank(id)) {
			id = DEFAULT_DO_FACTORY_ID;
		}

		BeanDefinitionBuilder doFactoryDefBuilder = BeanDefinitionBuilder.rootBeanDefinition(DOFactory.class);

		String ref = element.getAttribute(ATTR_REF);

		if (StringUtils.isNotBlank(ref)) {
			// The referenced bean becomes the first constructor argument, and no DataFactory bean
			// is registered in this branch.
			doFactoryDefBuilder.addConstructorArgReference(ref);
		} else {
			BeanDefinitionBuilder dataFactoryDefBuilder = BeanDefinitionBuilder.rootBeanDefinition(DataFactories.class);

			dataFactoryDefBuilder.setFactoryMethod("typedFactory");

			parserContext.registerBeanComponent(new BeanComponentDefinition(
					dataFactoryDefBuilder.getRawBeanDefinition(), DEFAULT_DATA_FACTORY_ID));

			// The typed factory comes from DataFactories.typedFactory and is wired in by this
			// fixed name, whatever the element's id is.
			doFactoryDefBuilder.addConstructorArgReference(DEFAULT_DATA_FACTORY_ID);

		}

		// Second constructor argument, set in both branches.
		doFactoryDefBuilder.addConstructorArgValue(true);

		parserContext.registerBeanComponent(new BeanComponentDefinition(
				doFactoryDefBuilder.getRawBeanDefinition(), id));

		BeanDefinitionBuilder doFactoryLoaderDefBuilder = BeanDefinitionBuilder.rootBeanDefinition(DOFactoryLoader.class);

		// Passing the factory explicitly means the loader never falls back to a type lookup. Each
		// element's loader gets its own generated bean name.
		doFactoryLoaderDefBuilder.addPropertyReference("defaultDOFactory", id);

		// The container calls load as the declared init method, so the default is set even when
		// annotation processing is off.
		doFactoryLoaderDefBuilder.setInitMethodName("load");

		parserContext.registerBeanComponent(new BeanComponentDefinition(doFactoryLoaderDefBuilder.getRawBeanDefinition(),
				parserContext.getReaderContext().generateBeanName(doFactoryLoaderDefBuilder.getRawBeanDefinition())));

		return null;
	}
}
