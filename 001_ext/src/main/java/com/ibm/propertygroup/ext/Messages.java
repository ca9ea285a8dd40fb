/*
 * Looks up externalized message strings by key in one resource bundle, loaded once when the class
 * initializes; a key the bundle lacks comes back wrapped in exclamation marks so the missing text
 * stays visible.
 */
package com.ibm.propertygroup.ext;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Message externalization to resource bundles.
 *
 */
public class Messages {

	static final public String copyright = "Licensed Material - Property of ExampleSoft  5724-I66 (C) Copyright ExampleSoft Inc. 2005, 2006 - All Rights Reserved. Note to U.S. Government Users Restricted Rights - Use, duplication or disclosure " //$NON-NLS-1$
			+ "restricted by GSA ADP Schedule Contract with ExampleSoft Inc."; //$NON-NLS-1$
	private static final String BUNDLE_NAME = "com.ibm.propertygroup.ext.messages"; //$NON-NLS-1$

	private static final ResourceBundle RESOURCE_BUNDLE =
		ResourceBundle.getBundle(BUNDLE_NAME);

	private Messages() {
	}

	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			// For example, key "title" with no entry returns "!title!".
			return '!' + key + '!';
		}
	}
}
