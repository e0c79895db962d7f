/*
 * Stand-in for the data-object core library, which can't be had: a small working replacement
 * with only the members that the project calls.
 */
package net.sf.elbeto.pojo;

import net.sf.elbeto.DataFactory;
import net.sf.elbeto.DataObject;

/**
 * Creates typed objects for data objects, from the DOObject class that the schema names for their type.
 */
public class DOFactory {

	private static volatile DOFactory defaultFactory;

	private final DataFactory dataFactory;

	/**
	 * @param strict taken as the callers give it; this stand-in has one way of creating objects and
	 *            does not read it
	 */
	public DOFactory(DataFactory dataFactory, boolean strict) {
		this.dataFactory = dataFactory;
	}

	public DataFactory getDataFactory() {
		return dataFactory;
	}

	public static void setDefaultFactory(DOFactory factory) {
		defaultFactory = factory;
	}

	/**
	 * @return the default factory
	 * @throws IllegalStateException when none is set
	 */
	public static DOFactory getContextFactory() {
		DOFactory factory = defaultFactory;
		if (factory == null) {
			throw new IllegalStateException("No default DOFactory is set");
		}
		return factory;
	}

	public DOObject create(DataObject o) {
		String className = o.getType().getObjectClass();
		if (className == null) {
			throw new IllegalArgumentException("The schema names no DOObject class for type " + o.getType().getName());
		}
		try {
			return Class.forName(className).asSubclass(DOObject.class).getConstructor(DataObject.class).newInstance(o);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("Cannot create " + className, e);
		}
	}
}
