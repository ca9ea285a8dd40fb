/*
 * Keeps a prefix-to-namespace map consistent: addPrefix stores a mapping unless its prefix already
 * points at a different namespace, and getPrefix always throws.
 */
package com.ibm.wbis.statemachine.deployment.helpers;

import java.util.Iterator;
import java.util.Map;

/**
 * Helpers for keeping prefix-to-namespace mappings.
 */
public class PrefixNameMapHelper {

	public static final String COPYRIGHT = "(C) Copyright Sample Vendor 2003, 2006.";

	public PrefixNameMapHelper() {
		super();
	}

	public static String getPrefix(Map mappings, String namespace) {
		throw new RuntimeException("no impl");
	}

	/**
	 * Re-adding an identical pair is accepted and leaves the map unchanged; a conflicting pair
	 * throws before put, so the map is not modified.
	 */
	public static void addPrefix(Map map, String prefix, String namespace) {
		Iterator iterator = map.keySet().iterator();
		while (iterator.hasNext()) {
			String key = (String) iterator.next();
			if (key.equals(prefix)) {
				if (!namespace.equals(map.get(key))) {
					throw new RuntimeException(
							"Cannot associate alias " + prefix + " with namespace " + namespace + " because it is already associated with " + map.get(key));
				}
			}
		}
		map.put(prefix, namespace);
	}
}
