/*
 * Stand-in for the data-object core library, which can't be had: a small working replacement
 * with only the members that the project calls.
 */
package net.sf.elbeto;

/**
 * A property of a type, with the class of its values.
 */
public class Property<T> {

	private final String name;
	private final Class<? extends T> valueType;
	private final boolean required;
	private final boolean repeated;
	private final String defaultValue;

	public Property(String name, Class<? extends T> valueType, boolean required, boolean repeated, String defaultValue) {
		this.name = name;
		this.valueType = valueType;
		this.required = required;
		this.repeated = repeated;
		this.defaultValue = defaultValue;
	}

	public String getName() {
		return name;
	}

	public boolean isRequired() {
		return required;
	}

	public boolean isRepeated() {
		return repeated;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	/**
	 * Converts text to the value type through its static valueOf(String).
	 */
	public T fromString(String text) {
		if (valueType == String.class) {
			return valueType.cast(text);
		}
		try {
			return valueType.cast(valueType.getMethod("valueOf", String.class).invoke(null, text));
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException(String.format("Cannot convert [%s] for property %s", text, name), e);
		}
	}
}
