package net.sf.elbeto.spring.mvc;

import java.util.Map;

import javax.servlet.ServletInputStream;
import javax.servlet.ServletRequest;

import net.sf.elbeto.DataFactory;
import net.sf.elbeto.DataObject;
import net.sf.elbeto.DataType;
import net.sf.elbeto.Property;
import net.sf.elbeto.ValidationResults;
import net.sf.elbeto.io.DataObjectReader;
import net.sf.elbeto.io.json.JSONDataObjectReader;
import net.sf.elbeto.io.xml.XMLDataObjectReader;

import org.springframework.core.MethodParameter;
import org.springframework.web.bind.support.WebArgumentResolver;
import org.springframework.web.context.request.NativeWebRequest;

/**
 * Resolves annotated controller method arguments. <br>
 * We apply the following strategy:
 * <ul>
 * <li>if the request content type is sido/json or sido/xml, we create the DataObject from the request body
 * (the content type selects the reader)
 * <li>otherwise, we consider we receive a classic form and build the DataObject from the request parameters
 * </ul>
 * 
 * @see HasDataType
 */
public abstract class AbstractSiDOArgumentResolver implements WebArgumentResolver {

    /**
     * Unsupported parameter types return UNRESOLVED so Spring moves on to the next resolver.
     * Supported types are built first, then converted by transform.
     */
    @Override
    public Object resolveArgument(final MethodParameter methodParameter, final NativeWebRequest webRequest)
            throws Exception {
        if (supportsParameterType(methodParameter.getParameterType())) {
            // resolveInternal already runs check, so transform only receives objects that passed
            // this resolver's checks.
            return transform(resolveInternal(methodParameter, webRequest), methodParameter, webRequest);
        }
        return UNRESOLVED;
    }

    protected abstract Object transform(DataObject dataObject, MethodParameter methodParameter,
            NativeWebRequest webRequest);

    /**
     * @param methodParameter
     * @param webRequest
     * @return the DataObject instantiated from the request (can be fully or partially validated)
     * @throws Exception
     *             if dataObject is invalid
     */
    protected DataObject resolveInternal(final MethodParameter methodParameter, final NativeWebRequest webRequest)
            throws Exception {
        /*
         * check the input stream (request body)
         */
        ServletRequest req = webRequest.getNativeRequest(ServletRequest.class);
        // A null content type, such as a request with no body, falls through to the
        // request-parameter branch.
        String contentType = req.getContentType();

        // startsWith also matches content types with parameters, e.g. "sido/json;charset=UTF-8".
        if (contentType != null && contentType.startsWith("sido/json")) {
            return resolveArgumentFromInputStream(methodParameter, webRequest, new JSONDataObjectReader());
        } else if (contentType != null && contentType.startsWith("sido/xml")) {
            return resolveArgumentFromInputStream(methodParameter, webRequest, new XMLDataObjectReader());
        } else {
            /*
             * no SiDO content type, use the request parameters
             */
            return resolveArgumentFromParameters(methodParameter, webRequest);
        }
    }

    /**
     * @param methodParameter
     * @param webRequest
     * @param reader
     * @return the validated (fully or partially) DataObject
     * @throws Exception
     *             if data cannot be parsed or if validation fails
     */
    protected <T> DataObject resolveArgumentFromInputStream(final MethodParameter methodParameter,
            final NativeWebRequest webRequest, final DataObjectReader<T> reader) throws Exception {

        ServletRequest req = webRequest.getNativeRequest(ServletRequest.class);

        // The stream is obtained before the try, so close is only attempted on a stream that
        // exists. It then runs whether the type lookup, the read or check throws.
        ServletInputStream in = req.getInputStream();
        try {
            // typeRequired is false here, so dataType may be null when no name is given. It is
            // passed to the reader as is.
            DataType dataType = getType(methodParameter, webRequest, false);

            DataObject o = reader.read(in, getDataFactory(), dataType);
            check(o, methodParameter);

            return o;
        } finally {
            in.close();
        }
    }

    /**
     * @param methodParameter
     * @param webRequest
     * @return the non null DataObject initialized from request parameters
     * @throws IllegalStateException
     *             if type is null
     */
    protected DataObject resolveArgumentFromParameters(final MethodParameter methodParameter,
            final NativeWebRequest webRequest) throws Exception {
        // typeRequired is true because an instance must be created before any parameter can be
        // set. getType returns null only when no name is given.
        DataType dataType = getType(methodParameter, webRequest, true);

        DataObject o = dataType.newInstance();
        // init runs before the request values are copied, so those values overwrite anything init
        // sets.
        init(o, methodParameter);

        Map<String, String[]> parameters = webRequest.getParameterMap();
        for (Map.Entry<String, String[]> entry : parameters.entrySet()) {
            String name = entry.getKey();
            String[] values = entry.getValue();
            // Request parameters with no matching property, including sido:type itself, are
            // skipped without error.
            Property<Object> property = dataType.getProperty(name);
            if (property != null) {
                // All values of a repeated parameter are passed together, e.g. ?tag=a&tag=b gives
                // {"a", "b"}.
                o.setAsString(name, values);
            }
        }
        // check runs only after every parameter is set, so validation sees the complete object.
        check(o, methodParameter);

        return o;

    }

    /**
     * Initialize methods parameters. (Calls
     * {@link DataObject#init(boolean)} depending on argument configuration)
     */
    protected abstract void init(DataObject o, MethodParameter methodParameter);

    /**
     * Check methods parameters. (Calls {@link DataObject#validate()} depending on argument
     * configuration)
     */
    protected abstract void check(DataObject o, MethodParameter methodParameter);

    /**
     * check object is valid
     * 
     * @param o
     * @throws IllegalStateException
     *             if dataObject not valid
     */
    protected void validate(final DataObject o, final MethodParameter methodParameter) {
        ValidationResults results = o.validate();
        // Fails on any invalid result, with all errors joined into one message named after the
        // method parameter.
        if (!results.isValid()) {
            throw new IllegalStateException(String.format("Cannot validate DataObject %s: %s",
                    methodParameter.getParameterName(), results.getErrors()));
        }
    }

    /**
     * resolve {@link DataType} from {@link DataFactory} accordingly to implementation logic
     * 
     * @param methodParameter
     * @param webRequest
     * @param typeRequired
     * @return DataType or null if no type name is given
     */
    protected DataType getType(final MethodParameter methodParameter, final NativeWebRequest webRequest,
            boolean typeRequired) throws Exception {

        String dataTypeName = getExpectedDataTypeName(methodParameter, webRequest, typeRequired);

        // A null name skips the lookup. A non-null name must exist in the factory, otherwise
        // getMandatoryType throws.
        return dataTypeName != null ? getTypeFromName(dataTypeName) : null;
    }

    /**
     * @param dataTypeName
     *            (not null)
     * @return DataType
     * @throws IllegalArgumentException
     *             if no DataType found for dataTypeName (delegate to getDataFactory().getMandatoryType)
     */
    protected DataType getTypeFromName(final String dataTypeName) {
        return getDataFactory().getMandatoryType(dataTypeName);
    }

    /**
     * Get desired DataType name for current implementation logic.
     * 
     * @return dataTypeName, or null
     */
    protected abstract String getExpectedDataTypeName(final MethodParameter methodParameter,
            final NativeWebRequest webRequest, boolean typeRequired) throws Exception;

    /**
     * @return the registered {@link DataFactory}
     */
    protected abstract DataFactory getDataFactory();

    /**
     * @param parameterType
     * @return true if implementation logic supports parameterType
     */
    protected abstract boolean supportsParameterType(final Class<?> parameterType);
}
