/*
 * Stand-in for the data-object core library, which can't be had: a small working replacement
 * with only the members that the project calls.
 */
package net.sf.elbeto;

import java.util.List;

public class ValidationResults {

	private final List<String> errors;

	public ValidationResults(List<String> errors) {
		this.errors = errors;
	}

	public boolean isValid() {
		return errors.isEmpty();
	}

	public List<String> getErrors() {
		return errors;
	}
}
