package net.sf.elbeto.spring;

import java.util.ArrayList;
import java.util.List;

import net.sf.elbeto.support.DataFactories;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.parsing.BeanComponentDefinition;
import org.springframework.beans.factory.support.AbstractBeanDefinition;
import org.springframework.beans.factory.support.BeanDefinitionBuilder;
import org.springframework.beans.factory.support.RootBeanDefinition;
import org.springframework.beans.factory.xml.BeanDefinitionParser;
import org.springframework.beans.factory.xml.ParserContext;
import org.springframework.util.xml.DomUtils;
import org.w3c.dom.Element;

/**
* This class creates the spring managed beans from the factory element which facilitate loading the
* SIDO data factory.  The registered {@link DataFactoryLoader} is responsible for the loading of the
* resources into the data factory.  The resources to be loaded are specified as
* &lt;path&gt; sub elements of the factory element.
*/
public class SiDOFactoryBeanDefinitionParser implements BeanDefinitionParser
{

	public static final String ATTR_REF = "ref";
	public static final String ATTR_ID = "id";
	public static final String ELEM_PATH = "path";
	public static final String DEFAULT_DATA_FACTORY_ID = "sidoDataFactory";

	public BeanDefinition parse(Element element, ParserContext parserContext)
	{

		String id = element.getAttribute(ATTR_ID);

		if (StringUtils.isBlank(id))
		{
			id = DEFAULT_DATA_FACTORY_ID;
		}

		String ref = element.getAttribute(ATTR_REF);

		// Without ref, a typed factory is registered under the id and the loader fills it. With
		// ref, the loader fills the referenced bean and the id is unused.
		if (StringUtils.isBlank(ref))
		{
			RootBeanDefinition factoryBeanDefinition = new RootBeanDefinition(DataFactories.class);

			factoryBeanDefinition.setFactoryMethodName("typedFactory");

			parserContext.registerBeanComponent(new BeanComponentDefinition(factoryBeanDefinition, id));

			ref = id;
		}

		List<String> paths = new ArrayList<String>();
		List<Element> ePaths = DomUtils.getChildElementsByTagName(element, ELEM_PATH);

		for (Element ePath : ePaths)
		{
			String path = DomUtils.getTextValue(ePath);

			if (StringUtils.isNotBlank(path))
			{
				paths.add(path.trim());
			}
		}

		// With no path elements the joined text is empty, so load() reads no resources.
		AbstractBeanDefinition factoryLoaderDefinition = BeanDefinitionBuilder.rootBeanDefinition(DataFactoryLoader.class)
				.addPropertyValue("paths", StringUtils.join(paths, " "))
				.addPropertyReference("dataFactory", ref)
				.setInitMethodName("load")
				.getRawBeanDefinition();

		parserContext.registerBeanComponent(new BeanComponentDefinition(factoryLoaderDefinition,
				parserContext.getReaderContext().generateBeanName(factoryLoaderDefinition)));

		// Returns null because every bean is registered directly on the parser context.
		return null;
	}
}
