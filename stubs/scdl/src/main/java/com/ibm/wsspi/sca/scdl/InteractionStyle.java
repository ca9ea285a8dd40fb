/* Stand-in for the interaction style enumeration of the component model (Interface.preferredInteractionStyle). */
package com.ibm.wsspi.sca.scdl;

import org.eclipse.emf.common.util.Enumerator;

public enum InteractionStyle implements Enumerator {
	SYNC_LITERAL(0, "sync"), ASYNC_LITERAL(1, "async");

	private final int value;
	private final String literal;

	private InteractionStyle(int value, String literal) {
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
	public static InteractionStyle get(String literal) {
		for (InteractionStyle e : values()) {
			if (e.literal.equals(literal)) {
				return e;
			}
		}
		return null;
	}
}
