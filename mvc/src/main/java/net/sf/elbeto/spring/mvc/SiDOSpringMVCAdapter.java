/*
 * Sets up the deprecated annotation handler adapter so that DataObject and DOObject handler
 * parameters go through the two given resolvers, and bodies through the sido/json and sido/xml
 * converters. The constructor only stores these, and init applies them. Until init is called, the
 * adapter keeps its own settings.
 */
package net.sf.elbeto.spring.mvc;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.web.bind.support.WebArgumentResolver;
import org.springframework.web.servlet.mvc.annotation.AnnotationMethodHandlerAdapter;

/**
 * Calls annotated controllers with the DataObject and DOObject argument resolvers, and with the
 * sido/json and sido/xml message converters ahead of the usual ones.
 */
@SuppressWarnings("deprecation")
public class SiDOSpringMVCAdapter extends AnnotationMethodHandlerAdapter {

    private final WebArgumentResolver[] argumentResolvers;
    private final HttpMessageConverter<?>[] dataObjectMessageConverters;

    public SiDOSpringMVCAdapter(final DataObjectArgumentResolver dataObjectArgumentResolver,
            final DOObjectArgumentResolver doObjectArgumentResolver,
            final JSONDataObjectHttpMessageConverter<?> jsonConverter,
            final XMLDataObjectHttpMessageConverter<?> xmlConverter) {
        this.argumentResolvers = new WebArgumentResolver[] { dataObjectArgumentResolver, doObjectArgumentResolver };
        this.dataObjectMessageConverters = new HttpMessageConverter<?>[] { jsonConverter, xmlConverter };
    }

    public void init() {
        // Replaces any custom resolvers set earlier.
        setCustomArgumentResolvers(argumentResolvers);

        List<HttpMessageConverter<?>> converters = new ArrayList<HttpMessageConverter<?>>(
                Arrays.asList(dataObjectMessageConverters));
        // The adapter's current converters are appended after the two DataObject ones; since
        // Spring tries converters in list order, the sido formats are checked first.
        converters.addAll(Arrays.asList(getMessageConverters()));
        setMessageConverters(converters.toArray(new HttpMessageConverter<?>[converters.size()]));
    }
}
