/* Stand-in for the transaction attribute enumeration of the component model (Transaction.value). */
package com.ibm.wsspi.sca.scdl;

import org.eclipse.emf.common.util.Enumerator;

public enum TransactionAttribute implements Enumerator {
	GLOBAL_LITERAL(0, "global"), LOCAL_LITERAL(1, "local");

	private final int value;
	private final String literal;

	private TransactionAttribute(int value, String literal) {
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
	public static TransactionAttribute get(String literal) {
		for (TransactionAttribute e : values()) {
			if (e.literal.equals(literal)) {
				return e;
			}
		}
		return null;
	}
}
