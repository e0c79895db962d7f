/*
 * Resolves DataObject controller arguments against an injected DataFactory. The type name comes
 * from a HasDataType annotation on the parameter, falling back to the sido:type request parameter.
 * The annotation's init and validate flags decide whether the object is initialised and validated,
 * and the resolved object reaches the method unchanged.
 */
package net.sf.elbeto.spring.mvc;

import net.sf.elbeto.DataFactory;
import net.sf.elbeto.DataObject;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.MethodParameter;
import org.springframework.web.context.request.NativeWebRequest;

/**
 * Supports {@link DataObject} method parameter.
 * 
 * @see HasDataType
 */
public class DataObjectArgumentResolver extends AbstractSiDOArgumentResolver {

    /**
     * Request parameter read for the type name only when the method parameter carries no
     * HasDataType annotation.
     */
    public static final String REQUEST_PARAMETER_TYPE = "sido:type";

    private final DataFactory dataFactory;

    @Autowired
    public DataObjectArgumentResolver(final DataFactory dataFactory) {
        this.dataFactory = dataFactory;
    }

    @Override
    protected void check(final DataObject o, final MethodParameter methodParameter) {
        /*
         * validate() is configurable
         */
        HasDataType hasDataType = methodParameter.getParameterAnnotation(HasDataType.class);
        // Without the annotation nothing is validated, so an unannotated parameter typed through
        // sido:type is never checked.
        if (hasDataType != null && hasDataType.validate()) {
            validate(o, methodParameter);
        }
    }

    @Override
    protected DataFactory getDataFactory() {
        return dataFactory;
    }

    /**
     * @see HasDataType
     * @see #REQUEST_PARAMETER_TYPE
     */
    @Override
    protected String getExpectedDataTypeName(final MethodParameter methodParameter,
            final NativeWebRequest webRequest, boolean typeRequired) throws Exception {
        /*
         * 1) register by methodParemeter annotation
         */
        HasDataType hasDataType = methodParameter.getParameterAnnotation(HasDataType.class);
        // The annotation takes precedence, so a sido:type value in the same request is then
        // ignored.
        if (hasDataType != null) {
            return hasDataType.value();
        }

        /*
         * 2) request parameter type
         */
        String typeName = webRequest.getParameter(REQUEST_PARAMETER_TYPE);

        if (StringUtils.isBlank(typeName)) {
            // typeRequired is true on the form-parameter path, which must instantiate the type,
            // and false on the body path, where a null DataType is handed to the reader.
            if (typeRequired) {
                throw new IllegalStateException(
                        String
                                .format(
                                        "Type for DataObject %s is required. You can use a %s annotation on the parameter or add a %s parameter in the request.",
                                        methodParameter.getParameterName(), HasDataType.class.getSimpleName(),
                                        REQUEST_PARAMETER_TYPE));
            } else {
                return null;
            }
        }

        return typeName;
    }

    @Override
    protected void init(final DataObject o, final MethodParameter methodParameter) {
        HasDataType hasDataType = methodParameter.getParameterAnnotation(HasDataType.class);
        // Only the form-parameter path calls init, before request values are copied in; objects
        // read from a request body are never initialised.
        if (hasDataType != null && hasDataType.init()) {
            o.init(true);
        }
    }

    @Override
    protected boolean supportsParameterType(final Class<?> parameterType) {
        return DataObject.class.isAssignableFrom(parameterType);
    }

    @Override
    protected Object transform(final DataObject dataObject, final MethodParameter methodParameter,
            final NativeWebRequest webRequest) {
        return dataObject;
    }
}
