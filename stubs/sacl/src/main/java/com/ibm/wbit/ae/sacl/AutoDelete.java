/* Stand-in for the state-machine (SACL) model: when a finished state machine instance is deleted. */
package com.ibm.wbit.ae.sacl;

import org.eclipse.emf.common.util.Enumerator;

public enum AutoDelete implements Enumerator {
	YES_LITERAL(0, "yes"), NO_LITERAL(1, "no"), ON_SUCCESSFUL_COMPLETION_LITERAL(2, "onSuccessfulCompletion");

	private final int value;
	private final String literal;

	AutoDelete(int value, String literal) {
		this.value = value;
		this.literal = literal;
	}

	/** The value with the literal, or null; the package looks its literals up with this. */
	public static AutoDelete get(String literal) {
		for (AutoDelete a : values()) {
			if (a.literal.equals(literal)) {
				return a;
			}
		}
		return null;
	}

	public int getValue() {
		return value;
	}

	public String getName() {
		return literal;
	}

	public String getLiteral() {
		return literal;
	}

	public String toString() {
		return literal;
	}
}
