/*
 * Stand-in for the data-object core library, which can't be had: a small working replacement
 * with only the members that the project calls.
 */
package net.sf.elbeto.io;

import java.io.IOException;
import java.io.OutputStream;

import net.sf.elbeto.DataObject;

/**
 * Writes a data object as a document that the matching reader reads back.
 */
public interface DataObjectWriter<N> {

	void write(DataObject o, OutputStream out) throws IOException;
}
