package com.ibm.wbis.statemachine.deployment;

import com.ibm.wbit.al.plugin.ArtifactLoaderPlugin;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.BundleContext;

/**
 * The main plugin class to be used in the 
 * desktop.
 */
public class StateMachineDeploymentPlugin extends Plugin {

  /**
   * Set by the constructor, so it holds the most recently built instance, and it stays null until
   * the platform creates the plugin.
   */
  private static StateMachineDeploymentPlugin plugin;
  private ResourceBundle resourceBundle;

  public static final String PLUGIN_ID =
    "com.ibm.wbis.statemachine.deployment"; //$NON-NLS-1$;
  public static final String TRACE_WRD ="Trace WRD"; //$NON-NLS-1$;
  
  private String version;

  public static final String COPYRIGHT =
    "(C) Copyright IBM Corporation 2003, 2006."; //$NON-NLS-1$

  /**
   * Log specified message and exception to the platform log if debugging is
   * enabled.
   */
  public static void log(String msg, Throwable e) {
  
    // Both methods log nothing unless the plugin exists and debugging is on; errors are dropped
    // silently otherwise.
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
  
  /**
   * The constructor.
   */
  public StateMachineDeploymentPlugin() {
    // The trace in the constructor runs before the plugin field is set, so that first message is
    // never logged.
    trace("> BPELGenPlugin()"); //$NON-NLS-1$
    plugin = this;
    try {
      resourceBundle =
        ResourceBundle.getBundle("com.ibm.wbit.ae.bpelgen.BPELGenPluginResources"); //$NON-NLS-1$
    }
    catch (MissingResourceException x) {
      // A missing bundle is tolerated; getResourceString then returns keys unchanged.
      resourceBundle = null;
    }
    // Calling this forces the artifact loader plugin to activate before this one is in use.
    ArtifactLoaderPlugin.getDefault();
    trace("< BPELGenPlugin()"); //$NON-NLS-1$
  }

  /** 
   * This method is called upon plug-in activation
   *  
   */
  public void start(BundleContext context) throws Exception {
    trace(">BPELGenPlugin.start(...)"); //$NON-NLS-1$
    super.start(context);
    trace("<BPELGenPlugin.start(...)"); //$NON-NLS-1$
  }
  
  public void stop(BundleContext context) throws Exception {
    super.stop(context);
  }
  
  /**
   * Returns the shared instance.
   */
  public static StateMachineDeploymentPlugin getDefault() {
    return plugin;
  }
  /**
   * Returns the string from the plugin's resource bundle,
   * or 'key' if not found.
   */
  public static String getResourceString(String key) {
    // Throws NullPointerException if called before the plugin has been constructed.
    ResourceBundle bundle = StateMachineDeploymentPlugin.getDefault().getResourceBundle();
    try {
      return (bundle != null) ? bundle.getString(key) : key;
    } catch (MissingResourceException e) {
      return key;
    }
  }
  /**
   * Returns the plugin's resource bundle,
   */
  public ResourceBundle getResourceBundle() {
    return resourceBundle;
  }
  
  /** 
   * access the version text in the bundle's manifest.
   * @return the specified version text or null if not specified in
   * manifest.
   */
  public String getVersion() {
    // This reads the manifest on each call; the version field is never set.
    String version =(String)this.getBundle().getHeaders().get("Bundle-Version");//$NON-NLS-1$
    return version;
  }
}
