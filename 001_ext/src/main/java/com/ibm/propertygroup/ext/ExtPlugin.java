package com.ibm.propertygroup.ext;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The main plugin class to be used in the desktop.
 */
public class ExtPlugin extends AbstractUIPlugin {
	static final public String copyright = "Licensed Material - Property of ExampleSoft  5724-I66 (C) Copyright ExampleSoft Inc. 2005, 2006 - All Rights Reserved. Note to U.S. Government Users Restricted Rights - Use, duplication or disclosure " //$NON-NLS-1$
			+ "restricted by GSA ADP Schedule Contract with ExampleSoft Inc."; //$NON-NLS-1$
	//The shared instance.
	private static ExtPlugin plugin;
	//Resource bundle.
	private ResourceBundle resourceBundle;
	
	/**
	 * The constructor.
	 */
	public ExtPlugin() {
		super();
		// Every static helper reads this field, so they only work once the platform has
		// constructed the plugin.
		plugin = this;
		try {
			// A missing bundle leaves resourceBundle null, and getResourceString then falls back
			// to returning the key itself.
			resourceBundle = ResourceBundle.getBundle("com.ibm.propertygroup.ext.ExtPluginResources"); //$NON-NLS-1$
		} catch (MissingResourceException x) {
			resourceBundle = null;
		}
	}

	/**
	 * This method is called upon plug-in activation
	 */
	public void start(BundleContext context) throws Exception {
		super.start(context);
	}

	/**
	 * This method is called when the plug-in is stopped
	 */
	public void stop(BundleContext context) throws Exception {
		super.stop(context);
	}

	/**
	 * Returns the shared instance.
	 */
	public static ExtPlugin getDefault() {
		return plugin;
	}

	/**
	 * Returns the string from the plugin's resource bundle,
	 * or 'key' if not found.
	 */
	static public String getResourceString(String key) {
		// Throws NullPointerException if called before the plugin instance exists.
		ResourceBundle bundle = ExtPlugin.getDefault().getResourceBundle();
		try {
			return (bundle != null) ? bundle.getString(key) : key;
		} catch (MissingResourceException e) {
			return key;
		}
	}

	/**
	 * Returns the plugin's resource bundle, or null if it could not be loaded.
	 */
	public ResourceBundle getResourceBundle() {
		return resourceBundle;
	}


	/**
	 * Writes the error to stderr and to the plugin log.
	 */
	static public void logError(String string, Throwable t) {
			// Reads t.getClass(), so t must not be null even though Status would accept one.
			System.err.println("Exception: "+t.getClass().getName()+": "+string); //$NON-NLS-1$ //$NON-NLS-2$
			// The status is tagged with the bundle's symbolic name so log entries can be traced to
			// this plugin.
			IStatus status = new Status(IStatus.ERROR,
					getDefault().getBundle().getSymbolicName(),
					0,
					"Exception: "+string, t);				//$NON-NLS-1$
			getDefault().getLog().log(status);
	}

}
