/*
 * Looks up localized strings in the package's messages bundle, marking keys that are not found
 * instead of throwing.
 */
package com.ibm.wbis.statemachine.deployment;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {
	private static final String BUNDLE_NAME = "com.ibm.wbis.statemachine.deployment.messages"; //$NON-NLS-1$

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle
			.getBundle(BUNDLE_NAME);

	public static final String COPYRIGHT = "(C) Copyright Example Vendor 2003, 2006.";

	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			// A missing key comes back wrapped in exclamation marks, so "DeployCommand.0" gives
			// "!DeployCommand.0!".
			return '!' + key + '!';
		}
	}
}
