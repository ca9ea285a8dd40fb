package com.ibm.wbis.statemachine.base;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.BundleContext;

/**
 * Plugin base giving message lookup from the subclass bundle and log helpers that prefix text with
 * the class and method name.
 */
public abstract class AbstractPlugin extends Plugin {

	public static final String COPYRIGHT = "(C) Copyright Acme Software 2005, 2008"; //$NON-NLS-1$

	/** The plugin Id.
	 *  @return The plugin Id. */
	public abstract String getPluginId();

	/** The plugin's resource bundle.
	 *  @return The plugin's resource bundle. */
	public abstract ResourceBundle getResourceBundle();

	/**
	 * Starts the plugin.
	 */
	public void start(BundleContext context) throws Exception {
		super.start(context);
	}

	/**
	 * Stops the plugin.
	 */
	public void stop(BundleContext context) throws Exception {
		super.stop(context);
	}

	// -------------------------------------------------------- //
	//                 Plugin Version                           //
	// -------------------------------------------------------- //

	/** The plugin version (as given in its bundle manifest).
	 *  @return The plugin's version. */
	public String getVersion() {
		// Returns null if the manifest has no Bundle-Version header.
		return (String) getBundle().getHeaders().get(
				org.osgi.framework.Constants.BUNDLE_VERSION);
	}

	/**
	 * Returns a plugin resource bundle entry value for a named property.
	 * @param key The property identifier.
	 * @return The property value or, if not found, the property identifier.
	 */
	public String getResourceString( String key ) {
		// The key is returned unchanged when there is no bundle or no entry, so callers always get
		// a non-null string for a non-null key.
		String result = key;
		ResourceBundle bundle = getResourceBundle();
		try {
			// A null key passed to getString throws a NullPointerException, which is not caught
			// here.
			if (bundle != null)
				result = bundle.getString(key);
		}
		catch( MissingResourceException x ) {
			;
		}
		return result;
	}
	
	/**
	 * Returns a formatted plugin resource bundle entry value for a named property.
	 * @param key The property identifier.
	 * @param msgValues values to use to replace parms in message
	 * @return The property value or, if not found, the property identifier.
	 */
	public String getFormattedResourceString( String key, Object[] msgValues ) {
		String result = key;
		ResourceBundle bundle = getResourceBundle();
		try {
			if (bundle != null)
			{
				// MessageFormat treats single quotes as escapes, so a bundle entry needs two
				// quotes to show one. A null msgValues leaves every placeholder unformatted, for
				// example "{0}" prints as is.
				result = MessageFormat.format(bundle.getString(key), msgValues);
			}
		}
		catch( MissingResourceException x ) {
			// A missing entry is not an error; the raw key becomes the message.
			;
		}
		return result;
	}	

	/**
	 * General exception logger.
	 * @param className
	 * @param methodName
	 * @param msg
	 */
	public void logException(String className, String methodName, String msg, Throwable t){
		String message = "BSM Exception: " + className + ":" + methodName + " " + msg; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		// Logged even when debugging is off, unlike the trace, entering and exiting helpers.
		getLog().log(new Status(IStatus.ERROR, getPluginId(), 0, message, t));
	}
	/**
	 * General error logger.
	 * @param className
	 * @param methodName
	 * @param msg
	 */
	public void logError(String className, String methodName, String msg){
		String message = "BSM Error: " + className + ":" + methodName + " " + msg; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		getLog().log(new Status(IStatus.ERROR, getPluginId(), 0, message, null));
	}

	/**
	 * General trace logger.
	 * @param className
	 * @param input parameters
	 */
	public void logTrace(String className, Object input){
		// "<>" stands in for the method name when the caller gives none.
		logTrace(className, "<>", input); //$NON-NLS-1$
	}

	/**
	 * General trace logger.
	 * @param className
	 * @param methodName
	 * @param input parameters
	 */
	public void logTrace(String className, String methodName, Object input){
		// Trace, entering and exiting output is only built and logged while the plugin is in debug
		// mode.
		if (isDebugging()) {
			StringBuffer message = new StringBuffer();
			message.append("BSM Trace Entry: " + className + ":" + methodName); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			if (input != null) {
				if (input instanceof Object[]) {
					// Array inputs are listed one per line, numbered from 1; any other object is
					// printed once using its toString.
					for (int i = 0; i < ((Object[])input).length; i++) {
						int parmNo = i + 1;
						message.append("\n   trace parm " + parmNo + " is " + ((Object[])input)[i]); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					}
				} else {
					message.append("\n   trace parm " + input); //$NON-NLS-1$ 
				}
			}

			getLog().log(new Status(IStatus.INFO, getPluginId(), 0, message.toString(), null));
		}
	}

	/**
	 * General entry logger.
	 * @param className
	 * @param methodName
	 * @param input parameters
	 */
	public void logEntering(String className, String methodName, Object input){
		if (isDebugging()) {
			StringBuffer message = new StringBuffer();
			message.append("BSM Entering: " + className + ":" + methodName); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			if (input != null) {
				if (input instanceof Object[]) {
					for (int i = 0; i < ((Object[])input).length; i++) {
						int parmNo = i + 1;
						message.append("\n   input parameter " + parmNo + " is " + ((Object[])input)[i]); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					}
				} else {
					message.append("\n   the input parameter is " + input); //$NON-NLS-1$ 
				}
			}

			getLog().log(new Status(IStatus.INFO, getPluginId(), 0, message.toString(), null));
		}
	}
	/**
	 * General exit logger.
	 * @param className
	 * @param methodName
	 * @param result
	 */
	public void logExiting(String className, String methodName, Object result) {
		if (isDebugging()) {
			StringBuffer message = new StringBuffer();
			message.append("BSM Exiting: " + className + ":" + methodName);  //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			if (result != null) {
				if (result instanceof Object[]) {
					for (int i = 0; i < ((Object[])result).length; i++) {
						int parmNo = i + 1;
						message.append("\n   output result " + parmNo + " is " + ((Object[])result)[i]); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					}
				} else {
					message.append("\n   the output result is " + result); //$NON-NLS-1$ 
				}
			}
			getLog().log(new Status(IStatus.INFO, getPluginId(), 0, message.toString(), null));
		}
	}

}
