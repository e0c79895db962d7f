/*
 * Stand-in for the data-object core library, which can't be had: a small working replacement
 * with only the members that the project calls.
 */
package net.sf.elbeto.factory;

import java.io.IOException;
import java.net.URL;
import java.util.Collection;

import net.sf.elbeto.DataFactory;

/**
 * Reads schema documents into a data factory.
 */
public interface DataFactoryReader {

	void read(Collection<URL> urls, DataFactory factory) throws IOException;
}
