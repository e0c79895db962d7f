/*
 * Resolves controller arguments declared as DOObject subtypes. The type name comes from a static
 * getQualifiedTypeName method on the parameter class and the DataFactory from the DOFactory
 * context factory. Every resolved object is validated, then wrapped into a DOObject by that
 * context factory and checked against the parameter class.
 */
package net.sf.elbeto.spring.mvc;

import net.sf.elbeto.DataFactory;
import net.sf.elbeto.DataObject;
import net.sf.elbeto.pojo.DOFactory;
import net.sf.elbeto.pojo.DOObject;

import org.apache.commons.lang.reflect.MethodUtils;
import org.springframework.core.MethodParameter;
import org.springframework.web.context.request.NativeWebRequest;

/**
 * Supports {@link DOObject} method parameter.
 */
public class DOObjectArgumentResolver extends AbstractSiDOArgumentResolver {

    @Override
    protected void check(final DataObject o, final MethodParameter methodParameter) {
        /*
         * DOObject are always validated
         */
        validate(o, methodParameter);
    }

    /**
     * The typeRequired flag is ignored. The name is fetched reflectively, so a parameter class
     * without a public static no-argument getQualifiedTypeName makes MethodUtils throw
     * NoSuchMethodException.
     */
    @Override
    protected String getExpectedDataTypeName(final MethodParameter methodParameter,
            final NativeWebRequest webRequest, boolean typeRequired) throws Exception {
        /*
         * static DOObject => dataType
         */
        return (String) MethodUtils.invokeStaticMethod(methodParameter.getParameterType(), "getQualifiedTypeName",
                new Object[0]);
    }

    @Override
    protected DataFactory getDataFactory() {
        return DOFactory.getContextFactory().getDataFactory();
    }

    @Override
    protected boolean supportsParameterType(final Class<?> parameterType) {
        return DOObject.class.isAssignableFrom(parameterType);
    }

    @Override
    protected void init(final DataObject o, final MethodParameter methodParameter) {
        // nothing to initialize
    }

    @Override
    protected Object transform(final DataObject dataObject, final MethodParameter methodParameter,
            final NativeWebRequest webRequest) {
        DOObject o = DOFactory.getContextFactory().create(dataObject);
        // The wrapper must be an instance of the declared parameter class or a subtype, otherwise
        // the controller method could not receive it.
        if (methodParameter.getParameterType().isInstance(o)) {
            return o;
        }
        throw new IllegalStateException(String.format("Parameter class, %s, is not of the expected type %s", o
                .getClass().getName(), methodParameter.getParameterType().getName()));
    }
}
