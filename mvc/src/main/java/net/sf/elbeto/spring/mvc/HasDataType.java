package net.sf.elbeto.spring.mvc;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Used by {@link DataObjectArgumentResolver} only.
 * <p>
 * defines the related dataType
 * </p>
 * <p>
 * configure method argument resolver
 * </p>
 */
@Retention(RetentionPolicy.RUNTIME)
@Target( { ElementType.PARAMETER })
@Documented
public @interface HasDataType {

    /**
     * @return related dataType qualified name
     */
    String value();

    /**
     * Calls {@link DataObject#init(boolean)}
     * 
     * @return true to init the dataObject
     */
    boolean init() default false;

    /**
     * Calls {@link DataObject#validate()}
     * 
     * @return true to enable final validation of the dataObject
     */
    boolean validate() default false;
}
