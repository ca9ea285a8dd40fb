package com.ibm.wbit.sib.mediation.smoschemafactory;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * Smo schema factory plugin
 */
public class SmoschemafactoryPlugin extends AbstractUIPlugin {

    public static final String copyright = "Licensed Material - Property of IBM " + " 5724-I66 " + "(C) Copyright IBM Corporation 2005, 2006 - All Rights Reserved. "
            + "Note to U.S. Government Users Restricted Rights - Use, duplication or disclosure "
            + "restricted by GSA ADP Schedule Contract with IBM Corp.".intern();

	//The shared instance.
	private static SmoschemafactoryPlugin plugin;
	
	//Resource bundle.
	private ResourceBundle resourceBundle;
	
	/** The plugins unique identifier */
	public static final String _PLUGIN_ID_ = "com.ibm.wbit.sib.mediation.smoschemafactory";
	
	
	/**
	 * The constructor.
	 */
	public SmoschemafactoryPlugin() {
		super();
		// getDefault returns null until the platform has built this plug-in.
		plugin = this;
		try {
			resourceBundle = ResourceBundle.getBundle("com.ibm.wbit.sib.mediation.smoschemafactory.SmoschemafactoryPluginResources");
		} catch (MissingResourceException x) {
			// A missing bundle is tolerated; getResourceString then returns each key unchanged.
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
	public static SmoschemafactoryPlugin getDefault() {
		return plugin;
	}

	/**
	 * Returns the string from the plugin's resource bundle,
	 * or 'key' if not found.
	 */
	public static String getResourceString(String key) {
		// The plug-in must have been built, since getDefault is dereferenced without a check.
		ResourceBundle bundle = SmoschemafactoryPlugin.getDefault().getResourceBundle();
		try {
			return (bundle != null) ? bundle.getString(key) : key;
		} catch (MissingResourceException e) {
			// A key absent from the bundle is returned as it is instead of failing.
			return key;
		}
	}

	/**
	 * Returns the plugin's resource bundle,
	 */
	public ResourceBundle getResourceBundle() {
		return resourceBundle;
	}
}
