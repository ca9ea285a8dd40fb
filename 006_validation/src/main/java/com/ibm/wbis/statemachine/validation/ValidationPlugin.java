package com.ibm.wbis.statemachine.validation;

import com.ibm.wbis.statemachine.base.AbstractPlugin;

import java.util.ResourceBundle;

/**
 * This class represents the Plug-in Class to be used by the validator classes.
 * 
 */
public class ValidationPlugin extends AbstractPlugin {

    public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2005, 2007";

    /** The shared instance */
    private static ValidationPlugin plugin;

    public static final String PLUGIN_ID = "com.ibm.wbis.statemachine.validation";

    private static final String BUNDLE_NAME = "com.ibm.wbis.statemachine.validation.BSMPIIMessages"; 

    /**
     * Loaded once when the class initializes; a missing bundle makes class loading fail.
     */
    private static final ResourceBundle RESOURCE_BUNDLE =
        ResourceBundle.getBundle(BUNDLE_NAME);
    
    public ValidationPlugin() {
        // Each construction replaces the shared instance, so getDefault returns whichever instance
        // was created last.
        plugin = this;
    }

    

    /**
     * Returns the shared instance.
     */
    public static ValidationPlugin getDefault() {

        // Returns null until a ValidationPlugin has been constructed.
        return plugin;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.wbis.statemachine.base.AbstractPlugin#getResourceBundle()
     */
    public ResourceBundle getResourceBundle() {

        return RESOURCE_BUNDLE;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.wbis.statemachine.base.AbstractPlugin#getPluginId()
     */
    public String getPluginId() {

        return PLUGIN_ID;
    }



}
