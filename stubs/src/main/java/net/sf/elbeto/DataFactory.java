/*
 * Stand-in for the data-object core library, which can't be had: a small working replacement
 * with only the members that the project calls.
 */
package net.sf.elbeto;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds data types by qualified name.
 */
public class DataFactory {

	private final Map<String, DataType> types = new LinkedHashMap<String, DataType>();

	public void addType(DataType type) {
		types.put(type.getName(), type);
	}

	public DataType getMandatoryType(String name) {
		DataType type = types.get(name);
		if (type == null) {
			throw new IllegalArgumentException("No data type named " + name);
		}
		return type;
	}
}
