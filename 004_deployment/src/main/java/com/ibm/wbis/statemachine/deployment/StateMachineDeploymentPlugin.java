/*
 * Eclipse plugin singleton for the deployment component. The constructor stores the instance in a
 * static field that getDefault returns. log and trace write ERROR and INFO entries to the platform
 * log, but only once that instance exists and debugging is enabled. The message bundle is loaded
 * once, when the class is initialized.
 */
package com.ibm.wbis.statemachine.deployment;

import com.ibm.wbis.statemachine.base.AbstractPlugin;

import java.util.ResourceBundle;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class StateMachineDeploymentPlugin extends AbstractPlugin {

    public static final String COPYRIGHT = "(C) Copyright Example Vendor 2003, 2007."; //$NON-NLS-1$

    /**
     * Set by the constructor and null until the platform creates the plugin, which is why log and
     * trace check getDefault before using it.
     */
    private static StateMachineDeploymentPlugin plugin;

    public static final String PLUGIN_ID = "com.ibm.wbis.statemachine.deployment"; //$NON-NLS-1$

    private static final String BUNDLE_NAME = "com.ibm.wbis.statemachine.deployment.BSMPIIMessages"; //$NON-NLS-1$

    /**
     * If the bundle is missing, ResourceBundle.getBundle throws MissingResourceException and class
     * initialization fails.
     */
    private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

  /**
   * Log specified message and exception to the platform log if debugging is
   * enabled.
   */
  public static void log(String msg, Throwable e) {
  
    if (getDefault() != null && getDefault().isDebugging()) {
      getDefault().getLog().log(new Status(IStatus.ERROR, StateMachineDeploymentPlugin.PLUGIN_ID, 0, msg, e));
    }
  }

  /**
   * Log specified message as information if debugging is enabled.
   */
  public static void trace(String msg) {
    
    if (getDefault() != null && getDefault().isDebugging()) {
      getDefault().getLog().log(new Status(IStatus.INFO, StateMachineDeploymentPlugin.PLUGIN_ID, 0, msg, null));
    }
  }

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
