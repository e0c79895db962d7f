/*
 * Stand-in for the data-object core library, which can't be had: a small working replacement
 * with only the members that the project calls.
 */
package net.sf.elbeto;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An instance of a type. A repeated property holds a list of values.
 */
public class DataObject {

	private final DataType type;
	private final Map<String, Object> values = new LinkedHashMap<String, Object>();

	DataObject(DataType type) {
		this.type = type;
	}

	public DataType getType() {
		return type;
	}

	/**
	 * @return the values set, by property name, in the order they were set
	 */
	public Map<String, Object> getValues() {
		return Collections.unmodifiableMap(values);
	}

	/**
	 * Sets a property from text: all the values for a repeated property, the first otherwise.
	 */
	public void setAsString(String name, String[] texts) {
		Property<Object> property = type.getProperty(name);
		if (property == null) {
			throw new IllegalArgumentException(String.format("Type %s has no property %s", type.getName(), name));
		}
		if (property.isRepeated()) {
			List<Object> list = new ArrayList<Object>();
			for (String text : texts) {
				list.add(property.fromString(text));
			}
			values.put(name, list);
		} else {
			values.put(name, property.fromString(texts[0]));
		}
	}

	/**
	 * Sets each property that has a default in the schema to it.
	 *
	 * @param overwrite true to replace values already set as well
	 */
	public void init(boolean overwrite) {
		for (Property<Object> property : type.getProperties()) {
			if (property.getDefaultValue() != null && (overwrite || !values.containsKey(property.getName()))) {
				setAsString(property.getName(), new String[] { property.getDefaultValue() });
			}
		}
	}

	public ValidationResults validate() {
		List<String> errors = new ArrayList<String>();
		for (Property<Object> property : type.getProperties()) {
			if (property.isRequired() && !values.containsKey(property.getName())) {
				errors.add(property.getName() + " is required");
			}
		}
		return new ValidationResults(errors);
	}
}
