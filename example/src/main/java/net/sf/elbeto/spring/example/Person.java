/*
 * Wraps a DataObject as a typed object whose static getQualifiedTypeName gives the type name
 * example.Person.
 */
package net.sf.elbeto.spring.example;

import net.sf.elbeto.DataObject;
import net.sf.elbeto.pojo.DOObject;

/**
 * Typed object of the example.Person type.
 */
public class Person extends DOObject {

    public Person(final DataObject dataObject) {
        super(dataObject);
    }

    public static String getQualifiedTypeName() {
        return "example.Person";
    }
}
