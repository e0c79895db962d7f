package net.sf.elbeto.spring;

import java.text.MessageFormat;
import java.text.ParseException;
import java.util.Comparator;

import org.springframework.beans.factory.annotation.Required;
import org.springframework.core.io.Resource;

/**
 * Simple bean that compares resources based on filepattern specification.
 */
public class ResourcePatternComparator<T extends Comparable<T>> implements Comparator<Resource> {

	private String pattern;
	private int index = 0;
	private boolean ascending = true;

	/**
	 * Compare filename of declared pattern index and determine the order of the resources.
	 * @see Comparator#compare(Object, Object)
	 */
	@Override
	public int compare(final Resource o1, final Resource o2) {
		final String n1 = o1.getFilename();
		final String n2 = o2.getFilename();
		// MessageFormat is not thread-safe, so a new instance per call lets one comparator serve
		// several threads.
		final MessageFormat format = new MessageFormat(this.pattern);
		try {
			final Object[] t1 = format.parse(n1);
			final Object[] t2 = format.parse(n2);
			// Index must be below the argument count of the pattern. Plain {0} parses to a String,
			// so "file10" sorts before "file9"; {0,number} parses to a Number instead.
			final T c1 = (T) t1[this.index];
			final T c2 = (T) t2[this.index];
			int result = c1.compareTo(c2);
			if (!ascending) {
				result = -result;
			}
			return result;
		} catch (final ParseException ex) {
			// A name that doesn't match the pattern aborts the whole sort.
			throw new IllegalArgumentException(String.format("Cannot parse resource names [%s] and [%s] with pattern [%s]", n1, n2, this.pattern), ex);
		}
	}

	/**
	 * @return the pattern
	 */
	public String getPattern() {
		return this.pattern;
	}

	/**
	 * @param pattern
	 *            the pattern to set
	 */
	@Required
	public void setPattern(final String pattern) {
		this.pattern = pattern;
	}

	/**
	 * @return the index
	 */
	public int getIndex() {
		return this.index;
	}

	/**
	 * @param index
	 *            the index to set
	 */
	public void setIndex(final int index) {
		this.index = index;
	}

	/**
	 * @return the ascending
	 */
	public boolean isAscending() {
		return this.ascending;
	}

	/**
	 * @param ascending
	 *            the ascending to set
	 */
	public void setAscending(final boolean ascending) {
		this.ascending = ascending;
	}
}
