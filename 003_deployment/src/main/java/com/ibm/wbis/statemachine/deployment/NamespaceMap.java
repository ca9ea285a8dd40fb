package com.ibm.wbis.statemachine.deployment;

import java.util.HashMap;

/**
 * A prefix map that starts with one namespace-to-alias entry; note the key here is the namespace.
 */
public class NamespaceMap extends HashMap {
	public static final String COPYRIGHT = "(C) Copyright Example Vendor 2003, 2006.";

	public NamespaceMap(String ns, String alias) {
		put(ns, alias);
	}
}
