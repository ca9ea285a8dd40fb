/* Stand-in for the deliver-async-at enumeration of the component model (DeliverAsyncAt.value). */
package com.ibm.wsspi.sca.scdl;

import org.eclipse.emf.common.util.Enumerator;

public enum DeliverAsyncAtAttribute implements Enumerator {
	CALL_LITERAL(0, "call"), COMMIT_LITERAL(1, "commit");

	private final int value;
	private final String literal;

	private DeliverAsyncAtAttribute(int value, String literal) {
		this.value = value;
		this.literal = literal;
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

	/** The literal of that XML name, or null (the package reads its literals through this). */
	public static DeliverAsyncAtAttribute get(String literal) {
		for (DeliverAsyncAtAttribute e : values()) {
			if (e.literal.equals(literal)) {
				return e;
			}
		}
		return null;
	}
}
