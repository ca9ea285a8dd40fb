/* Stand-in for the property-group framework's log: writes errors to stderr. */
package com.ibm.propertygroup;

import org.eclipse.core.runtime.IStatus;

public class LogFacility {
	public static void logErrorMessage(IStatus status) {
		logErrorMessage(status.getMessage(), status.getException());
	}

	public static void logErrorMessage(String message, Throwable t) {
		System.err.println("Error: " + message + (t != null ? " (" + t + ")" : "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}
}
