/*
 * Turns one configuration element into bean definitions. A DataFactory is reused from the ref
 * attribute or created under a default id. The sido/json and sido/xml message converters and the
 * DataObject argument resolver are wired to that factory by constructor reference. The DOObject
 * argument resolver and the adapter bean are registered as well, each under a fixed id on the
 * parser context.
 */
package net.sf.elbeto.spring.mvc;

import net.sf.elbeto.support.DataFactories;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.parsing.BeanComponentDefinition;
import org.springframework.beans.factory.support.AbstractBeanDefinition;
import org.springframework.beans.factory.support.BeanDefinitionBuilder;
import org.springframework.beans.factory.support.RootBeanDefinition;
import org.springframework.beans.factory.xml.BeanDefinitionParser;
import org.springframework.beans.factory.xml.ParserContext;
import org.w3c.dom.Element;

/**
 * Configuration parser.
 * <p>
 * {@link #ATTR_REF} sets reference to a DataFactory that was provided by other means.
 * </p>
 */
public class SiDOMVCConfigurationParser implements BeanDefinitionParser {

    /**
     * References to bean name that implements DataFactory. if not present, creates a new default DataFactory
     */
    public static final String ATTR_REF = "ref";

    /**
     * Name of the pojo attribute (not read by this parser)
     */
    public static final String ATTR_POJO = "pojo";

    /**
     * Bean id of the factory created when no ref attribute is given; the converters and the
     * DataObject resolver are then wired to it.
     */
    public static final String DEFAULT_DATA_FACTORY_ID = "sidoDataFactory";

    /**
     * Bean name of the registered SiDOSpringMVCAdapter
     */
    public static final String DEFAULT_SIDO_SPRING_MVC_ADAPTER = "sidoSpringMVCAdapter";

    @Override
    public BeanDefinition parse(final Element element, final ParserContext parserContext) {

        String ref = element.getAttribute(ATTR_REF);
        // DOM getAttribute returns an empty string for a missing attribute, so isBlank covers both
        // an absent and a blank ref.
        if (StringUtils.isBlank(ref)) {
            // no factory reference: register a default typed DataFactory

            RootBeanDefinition factoryBeanDefinition = new RootBeanDefinition(DataFactories.class);
            // The bean is produced by the static typedFactory method on DataFactories rather than
            // by a constructor.
            factoryBeanDefinition.setFactoryMethodName("typedFactory");
            parserContext.registerBeanComponent(new BeanComponentDefinition(factoryBeanDefinition,
                    DEFAULT_DATA_FACTORY_ID));
            // After this point ref is never blank, so the constructor references below always name
            // a bean id.
            ref = DEFAULT_DATA_FACTORY_ID;
        }

        registerMessageConverter(parserContext, JSONDataObjectHttpMessageConverter.class, ref,
                "jsonDataObjectHttpMessageConverter");
        registerMessageConverter(parserContext, XMLDataObjectHttpMessageConverter.class, ref,
                "xmlDataObjectHttpMessageConverter");

        /*
         * Resolvers
         */
        parserContext.registerBeanComponent(new BeanComponentDefinition(BeanDefinitionBuilder.rootBeanDefinition(
                DataObjectArgumentResolver.class).addConstructorArgReference(ref).getRawBeanDefinition(),
                "dataObjectArgumentResolver"));
        // No constructor argument, because this resolver takes its factory from the DOFactory
        // context rather than from ref.
        parserContext.registerBeanComponent(new BeanComponentDefinition(BeanDefinitionBuilder.rootBeanDefinition(
                DOObjectArgumentResolver.class).getRawBeanDefinition(), "doObjectArgumentResolver"));

        /*
         * Adapter
         */
        BeanDefinitionBuilder adapterBuilder = BeanDefinitionBuilder.rootBeanDefinition(SiDOSpringMVCAdapter.class);
        adapterBuilder.setInitMethodName("init");
        // Constructor autowiring lets the container choose the adapter's constructor arguments by
        // type; init runs after construction.
        adapterBuilder.setAutowireMode(AbstractBeanDefinition.AUTOWIRE_CONSTRUCTOR);
        parserContext.registerBeanComponent(new BeanComponentDefinition(adapterBuilder.getRawBeanDefinition(),
                DEFAULT_SIDO_SPRING_MVC_ADAPTER));

        // Returning null is allowed since every definition was already registered through
        // registerBeanComponent.
        return null;
    }

    private <T> void registerMessageConverter(final ParserContext parserContext, final Class<T> converterClass, String ref, String id) {

        parserContext.registerBeanComponent(new BeanComponentDefinition(BeanDefinitionBuilder.rootBeanDefinition(converterClass).addConstructorArgReference(ref).getRawBeanDefinition(), id));
    }
}
