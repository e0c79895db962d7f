/*
 * Stand-in for the data-object core library, which can't be had: a small working replacement
 * with only the members that the project calls.
 */
package net.sf.elbeto.io;

import java.io.IOException;
import java.io.InputStream;

import net.sf.elbeto.DataFactory;
import net.sf.elbeto.DataObject;
import net.sf.elbeto.DataType;

/**
 * Reads a data object from a document whose node names are of type N.
 */
public interface DataObjectReader<N> {

	/**
	 * @param type the type of the object, or null to take the one that the document names
	 */
	DataObject read(InputStream in, DataFactory factory, DataType type) throws IOException;
}
