package com.ibm.wbis.statemachine.validation.validator;

import com.ibm.wbis.statemachine.base.AbstractPlugin;
import com.ibm.wbis.statemachine.base.AbstractValidator;
import com.ibm.wbit.ae.sacl.SACLPackage;
import com.ibm.wbit.ae.sacl.SACLRoot;
import com.ibm.wbit.ae.sacl.StateMachineDefinition;

import java.io.File;
import java.util.HashMap;

import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.emf.common.util.Diagnostic;
import org.eclipse.emf.common.util.DiagnosticChain;
import org.eclipse.emf.ecore.impl.EValidatorRegistryImpl;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.util.Diagnostician;

/**
 * Performs static validation of a sacl definition and creates problem
 * markers. When severe errors are found, the generated bpel, monitor and
 * wsdl files belonging to the sacl file are deleted.
 * 
 */
public class SaclValidator extends AbstractValidator {

    public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2005, 2008";

    public static final String PROBLEM_MARKER =
        "com.ibm.wbis.statemachine.saclvalidationproblemmarker"; //$NON-NLS-1$

    /**
     * Runtime class name, used as the logging source.
     */
    String className = this.getClass().getName();
    
    /**
     * Holds the result of the most recent validate call only.
     */
    boolean doSevereErrorsExist;
    
    File bpel;
    File wsdl;
    File bpelMon;
    
    /**
     * The constructor.
     * 
     * @param plugin The plugin
     */
    public SaclValidator(AbstractPlugin plugin, File file, ResourceSet resourceSet, boolean createMarkers) {
        super(plugin, file, resourceSet, createMarkers);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.wbis.statemachine.base.AbstractValidator#getMarkerId()
     */
    public String getMarkerId() {

        return PROBLEM_MARKER;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.wbis.statemachine.base.AbstractValidator#validate(java.lang.Object)
     */
    public void validate(Object obj) {

        plugin.logEntering(className, "validate", new Object[] { obj });

        // Objects other than SACLRoot are ignored apart from entry and exit logging.
        if (obj instanceof SACLRoot) {

            SACLRoot saclRoot = (SACLRoot) obj;
            
            StateMachineDefinition saclDefinition = saclRoot.getStateMachineDefinition();

            // Setup diagnostician
            EValidatorRegistryImpl registry = new EValidatorRegistryImpl();
            
            SaclValidatorHelper saclValidatorHelper = new SaclValidatorHelper(plugin);
            // A fresh registry holds only the helper for the SACL package, so validation of this
            // root uses no globally registered validators.
            registry.put(SACLPackage.eINSTANCE, saclValidatorHelper);
            Diagnostician diag = new Diagnostician(registry);

            try {
	            Diagnostic diagnostic = diag.validate(saclRoot);
	            
	            // The diagnostic is handed to the marker manager before custom analysis adds to
	            // it, so both sets of results reach the same diagnostic.
	            getMarkerManager().setDiagnostic(diagnostic);
	            
	            // add on custom static analysis
	            saclValidatorHelper.completeValidation(saclDefinition, (DiagnosticChain) diagnostic, new HashMap());
	
	            // turn any errors into markers
	            doSevereErrorsExist = getMarkerManager().createErrors(saclDefinition, diagnostic); 
	
	            try {

	                // Must run before the deletions, which read the bpel, bpelMon and wsdl fields
	                // it sets.
	                determineResources(getFile());
	                
	                // The generated files are deleted only when severe errors exist; otherwise
	                // they stay as they are.
	                if (doSevereErrorsExist) {
	                    
	                    // delete the associated projection (if any)
	                    if (bpel.exists()) {
	                        bpel.delete();
	                    }

	                    if (bpelMon.exists()) {
	                        bpelMon.delete();
	                    }
	                    
	                    if (wsdl.exists()) {
	                        wsdl.delete();
	                    }
	                }
	            } catch (OperationCanceledException e) {
	                // Cancellation during file handling is logged but not rethrown, and the method
	                // then exits normally.
	                plugin.logError(className, "validate","Operation canceled by user while processing validate");
	            } catch (Exception e) {
	                plugin.logException(className, "validate","Unexpected exception while processing validate", e);
	            }
            } catch (RuntimeException e) {
                // Any runtime failure during validation still leaves a generic marker on the
                // definition before being logged and rethrown.
                getMarkerManager().createError("validation_00a", null, markerManager.getERROR(), saclDefinition, null);
                plugin.logException(className, "validate", "Exception while validating sacl", e);
                throw e;
            }
        }
        plugin.logExiting(className, "validate", null);
    }

    /**
     * Did any severe errors occur on the last validation
     * 
     * @return true if there were severe errors from the last validation.
     *         otherwise false.
     */
    public boolean doSevereErrorsExist() {
        return doSevereErrorsExist;
    }

    void determineResources(File file) {
        
        plugin.logEntering(className, "determineResources", new Object[] { file.getAbsoluteFile() });
        
        // Uses the last ".sacl" in the full path, the file's extension;
        // e.g. /p/order.sacl gives /p/order.bpel, /p/order_bpel.mon and /p/orderArtifact.wsdl.
        int index = file.getAbsolutePath().lastIndexOf(".sacl");
        // When no ".sacl" is found the fields keep their earlier values, which may still be null.
        if (index > 0) {
            String name = file.getAbsolutePath().substring(0, index);
            bpelMon = new File( name + "_bpel"  + ".mon");
            bpel = new File(name + ".bpel");
            wsdl = new File(name + "Artifact" + ".wsdl");
        } 
        else {
            plugin.logTrace(className, "determineResources", "no sacl file");
        }

        plugin.logExiting(className, "determineResources", null);
    }
}
