package com.ibm.wbis.statemachine.deployment;

import java.util.HashMap;

/**
 * A prefix map that starts with one prefix-to-namespace entry.
 */
public class NamespaceMap extends HashMap {
	public static final String COPYRIGHT = "(C) Copyright Example Vendor 2003, 2006.";

	public NamespaceMap(String prefix, String namespace) {
		put(prefix, namespace);
	}
}
