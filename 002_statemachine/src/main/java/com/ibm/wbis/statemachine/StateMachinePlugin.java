package com.ibm.wbis.statemachine;

import com.ibm.wbis.statemachine.base.AbstractPlugin;

import java.util.ResourceBundle;

/**
 * Plugin singleton that gives access to tracing, messages and marker ids.
 */
public class StateMachinePlugin extends AbstractPlugin {
		
	public static final String COPYRIGHT =
		   "(C) Copyright IBM Corporation 2005, 2007"; //$NON-NLS-1$
	
	public final static String PLUGIN_ID = "com.ibm.wbis.statemachine"; //$NON-NLS-1$
	
	/** The Id of the State Machine Problem Marker */
	public final static String SACL_PROBLEM_MARKER_ID = PLUGIN_ID  + ".saclProblemMarker"; //$NON-NLS-1$

	/** The Id of the SACL ValidationProblem Marker */
	public final static String VALIDATION_PROBLEM_MARKER_ID = PLUGIN_ID  + ".saclvalidationproblemmarker"; //$NON-NLS-1$

	//Private resource bundle. Public access should be done via getter
	private static final String BUNDLE_NAME = "com.ibm.wbis.statemachine.BSMPIIMessages"; //$NON-NLS-1$
	/**
	 * The bundle is loaded when the class is initialised, so if it is missing, the class fails to
	 * load.
	 */
	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);
	
	private static StateMachinePlugin plugin;

	
	public StateMachinePlugin() {
		super();
		// getDefault returns null until the platform has built this instance, and then it returns
		// the most recently built one.
		plugin = this;
	}
	
	
	@Override
	public ResourceBundle getResourceBundle() {
		return RESOURCE_BUNDLE;
	}

	
	public static StateMachinePlugin getDefault()
	{
		return plugin;
	}

	
	@Override
	public String getPluginId() {
		return PLUGIN_ID;
	}

}
