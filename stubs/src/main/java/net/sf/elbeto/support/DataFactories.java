/*
 * Stand-in for the data-object core library, which can't be had: a small working replacement
 * with only the members that the project calls.
 */
package net.sf.elbeto.support;

import net.sf.elbeto.DataFactory;

public class DataFactories {

	/**
	 * @return a new, empty data factory
	 */
	public static DataFactory typedFactory() {
		return new DataFactory();
	}
}
