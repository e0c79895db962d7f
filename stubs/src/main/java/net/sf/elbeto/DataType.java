/*
 * Stand-in for the data-object core library, which can't be had: a small working replacement
 * with only the members that the project calls.
 */
package net.sf.elbeto;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A type: its qualified name, its properties and the DOObject class that stands for it, if any.
 */
public class DataType {

	private final String name;
	private final String objectClass;
	private final Map<String, Property<Object>> properties = new LinkedHashMap<String, Property<Object>>();

	public DataType(String name, String objectClass) {
		this.name = name;
		this.objectClass = objectClass;
	}

	public String getName() {
		return name;
	}

	public String getObjectClass() {
		return objectClass;
	}

	public void addProperty(Property<Object> property) {
		properties.put(property.getName(), property);
	}

	/**
	 * @return the property, or null when the type has none of that name
	 */
	public Property<Object> getProperty(String name) {
		return properties.get(name);
	}

	public Collection<Property<Object>> getProperties() {
		return properties.values();
	}

	public DataObject newInstance() {
		return new DataObject(this);
	}
}
