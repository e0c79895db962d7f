/*
 * Stand-in for the data-object core library, which can't be had: a small working replacement
 * with only the members that the project calls.
 */
package net.sf.elbeto.pojo;

import net.sf.elbeto.DataObject;

/**
 * Base class of typed objects. A subclass has a public constructor taking its DataObject and
 * declares public static String getQualifiedTypeName().
 */
public abstract class DOObject {

	private final DataObject dataObject;

	protected DOObject(DataObject dataObject) {
		this.dataObject = dataObject;
	}

	public DataObject getDataObject() {
		return dataObject;
	}
}
