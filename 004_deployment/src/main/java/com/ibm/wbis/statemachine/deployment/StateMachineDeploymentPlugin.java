package com.ibm.wbis.statemachine.deployment;

import com.ibm.wbis.statemachine.base.AbstractPlugin;

import java.util.ResourceBundle;

public class StateMachineDeploymentPlugin extends AbstractPlugin {

    public static final String COPYRIGHT = "(C) Copyright Example Vendor 2003, 2007."; //$NON-NLS-1$

    /**
     * Set by the constructor, so getDefault returns null until the platform has created the
     * plugin.
     */
    private static StateMachineDeploymentPlugin plugin;

    public static final String PLUGIN_ID = "com.ibm.wbis.statemachine.deployment"; //$NON-NLS-1$

    private static final String BUNDLE_NAME = "com.ibm.wbis.statemachine.deployment.BSMPIIMessages"; //$NON-NLS-1$

    /**
     * The bundle loads when the class loads; a missing bundle makes class initialisation fail.
     */
    private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

    public StateMachineDeploymentPlugin() {
        super();
        plugin = this;
    }

    public ResourceBundle getResourceBundle() {
        return RESOURCE_BUNDLE;
    }

    public static StateMachineDeploymentPlugin getDefault() {
        return plugin;
    }

    @Override
    public String getPluginId() {
        return PLUGIN_ID;
    }

}
