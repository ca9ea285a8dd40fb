package com.ibm.wbis.statemachine.base;

import com.ibm.wbit.ae.sacl.util.SACLResourceImpl;

import org.eclipse.emf.common.util.BasicDiagnostic;
import org.eclipse.emf.common.util.DiagnosticChain;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.resource.Resource;

/**
 * A SACLValidationDiagnostic diagnostic
 */
public class SACLValidationDiagnostic extends BasicDiagnostic {

	// The copyright notice.
	public static final String COPYRIGHT = "(C) Copyright Acme Software 2004, 2006."; //$NON-NLS-1$

	/**
	 * Set in the constructors from the target object's resource; lineNumber stays 0 and uri null
	 * when there is no such resource.
	 */
	private EStructuralFeature feature;
    private int lineNumber;
    private String uri;

    /**
     * Diagnostic whose message comes from the plugin bundle and which also keeps the failing
     * feature, line number and URI fragment.
     */
    public SACLValidationDiagnostic(AbstractPlugin plugin,
            String msgKey, Object[] msgValues, int severity,
            Object object, EStructuralFeature featureIn
        ) {
        // A null object gives null data, so MarkerManager falls back to its own failing object.
        super(severity, "BSM", 0, //$NON-NLS-1$
        		plugin.getFormattedResourceString(msgKey, msgValues),
                object != null ? new Object [] { object } : null);
        // Runs after super so this.getMessage is ready for the trace; feature is assigned
        // afterwards, which is why the first trace leaves it out.
        getDetailsForEObject(object);
        feature   = featureIn;
        plugin.logTrace("SACLValidationDiagnostic", "SACLValidationDiagnostic", "Adding diagnostic ( "+msgKey+", "+severity+" ): " + this.getMessage() ); //$NON-NLS-1$ //$NON-NLS-2$
    }
    public SACLValidationDiagnostic(AbstractPlugin plugin,
    		String msgKey, Object msgValue, int severity,
    		Object object, EStructuralFeature featureIn
    ) {
    	super(severity, "BSM", 0, //$NON-NLS-1$
    			plugin.getFormattedResourceString(msgKey,new Object[]{msgValue}),
                object != null ? new Object [] { object } : null);
        getDetailsForEObject(object);
    	feature   = featureIn;
    	plugin.logTrace("SACLValidationDiagnostic", "SACLValidationDiagnostic", "Adding diagnostic ( "+msgKey+", "+severity+" ): " + this.getMessage() ); //$NON-NLS-1$ //$NON-NLS-2$
        plugin.logTrace("SACLValidationDiagnostic", "SACLValidationDiagnostic", "     On object -> " + object+" and structural Feature -> "+feature);         //$NON-NLS-3$
    }
    private void getDetailsForEObject(Object object) {
        // Non-EObject targets leave the line number at 0 and the uri at null.
        if (object instanceof EObject) {
            EObject eObj = (EObject)object;
            Resource resource = eObj.eResource();
            if (resource != null) {
                if (resource instanceof com.ibm.wbit.ae.sacl.util.SACLResourceImpl) {
                    lineNumber = ((SACLResourceImpl)resource).getLineNumber(eObj);
                }
                // The URI fragment locates the object inside its resource, independent of line
                // numbers.
                uri = resource.getURIFragment(eObj);
            }
        }
    }
    public String getURI() {
        return uri;
    }
    public int getLineNumber() {
        return lineNumber;
    }
    public EStructuralFeature getFeature() {
    	return feature;
    }
    /**
     * Create a Diagnostic, log it, and add it to the Diagnostic chain
     * @param   diagnosticChain  The diagnostic chain
     * @param   severity         Severity of this message
     * @param   messageKey       a message's key
     * @param   msgValues        message objects to plug into message text
     * @param   eobj             The object associated with the message.
     * @param   feature          The feature of the object.
     */
    public static void addDiagnostic(AbstractPlugin plugin,
    		final DiagnosticChain diagnosticChain, int severity,
    		final String messageKey, final Object [] msgValues,
            final EObject eobj, final EStructuralFeature feature
    ) {
    	// Diagnostics built here carry a feature, so MarkerManager keeps their severity instead of
    	// forcing it to error.
    	diagnosticChain.add(new SACLValidationDiagnostic(
                    plugin, messageKey, msgValues, severity, eobj, feature
        	   ));
    }
    
    /**
     * Create a Diagnostic, log it, and add it to the Diagnostic chain
     * @param   diagnosticChain  The diagnostic chain
     * @param   severity         Severity of this message
     * @param   messageKey       a message's key
     * @param   msgValue         message objects to plug into message text
     * @param   eobj             The object associated with the message.
     * @param   feature          The feature of the object.
     */
    public static void addDiagnostic(AbstractPlugin plugin,
    		final DiagnosticChain diagnosticChain, int severity,
    		final String messageKey, final Object msgValue,
            final EObject eobj, final EStructuralFeature feature
    ) {
    	diagnosticChain.add(new SACLValidationDiagnostic(
                    plugin, messageKey, msgValue, severity, eobj, feature
        	   ));
    }
    /**
     * Conditionally create a Diagnostic, log it, and add it to the Diagnostic chain.
     * @param   expression       Escape if this expression evaluates to false.
     * @param   diagnosticChain  The diagnostic chain
     * @param   severity         Severity of this message
     * @param   messageKey       a message's key
     * @param   msgValues        message objects to plug into message text
     * @param   eobj             The object associated with the message.
     * @param   feature          The feature of the object.
     * @return  true if an error was reported.
     */
    public static boolean assertTrue(AbstractPlugin plugin,
    		final boolean expression,final DiagnosticChain diagnosticChain,
            final int severity,
            final String messageKey,
            final Object [] msgValues,
    		final EObject eobj,
            final EStructuralFeature feature
    ) {
        // The diagnostic is added when the expression is true, so true means a problem was
        // reported.
        if (expression) {
        	addDiagnostic(plugin, diagnosticChain, severity, messageKey, msgValues, eobj, feature);
        }
        // Returns the expression unchanged so callers can combine checks, for example failed |=
        // assertTrue(...).
        return expression;
    }
    
    /**
     * Conditionally create a Diagnostic, log it, and add it to the Diagnostic chain.
     * @param   expression       Escape if this expression evaluates to false.
     * @param   diagnosticChain  The diagnostic chain
     * @param   severity         Severity of this message
     * @param   messageKey       a message's key
     * @param   msgValue         message objects to plug into message text
     * @param   eobj             The object associated with the message.
     * @param   feature          The feature of the object.
     * @return  true if an error was reported.
     */
    public static boolean assertTrue(AbstractPlugin plugin,
    		final boolean expression,final DiagnosticChain diagnosticChain,
            final int severity,
            final String messageKey,
            final Object msgValue,
    		final EObject eobj,
            final EStructuralFeature feature
    ) {
        if (expression) {
        	addDiagnostic(plugin, diagnosticChain, severity, messageKey, msgValue, eobj, feature);
        }
        return expression;
    }

}
