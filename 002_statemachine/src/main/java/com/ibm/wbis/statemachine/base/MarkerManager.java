package com.ibm.wbis.statemachine.base;

import com.ibm.wbit.ae.sacl.util.SACLResourceImpl;
import com.ibm.wbit.model.utils.markers.EMFMarkerManager;
import com.ibm.ws.sca.deploy.scdl.impl.SCDLReferencedResourceImpl;

import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.emf.common.util.Diagnostic;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.resource.Resource;

/**
 * Marker manager that writes Eclipse problem markers onto one workspace file, using line numbers
 * from SCDL or SACL resources when they are available.
 */
public class MarkerManager extends AbstractMarkerManager {

	public static final String COPYRIGHT = "(C) Copyright Acme Software 2005, 2009"; //$NON-NLS-1$

	/**
	 * Levels of errors for markerManager.
	 */
	public int getERROR(){ return IMarker.SEVERITY_ERROR; };
	public int getWARNING(){ return IMarker.SEVERITY_WARNING; };
	public int getINFO(){ return IMarker.SEVERITY_INFO; };
	
	IFile iFile;
	Resource resource;
	String markerId;
	AbstractPlugin plugin;
	boolean createMarkers;

	/**
	 * With createMarkers false, createErrors writes at most one summary marker and createError
	 * writes none.
	 */
	public MarkerManager(AbstractPlugin plugin, IFile iFile, Resource resource, String markerId, boolean createMarkers){
		this.plugin = plugin;
		this.iFile = iFile;
		this.resource = resource;
		this.markerId = markerId;
		this.createMarkers = createMarkers;
	}
	/**
	 * createError method. Receives error details including the
	 * object which generated the error.
	 * @param messageId
	 * @param varText
	 * @param severity
	 * @param failingObj
	 * @param feature
	 */
	public void createError(String messageId, Object[] varText, int severity, EObject failingObj, EStructuralFeature feature){
		
		plugin.logEntering(getClass().getName(), "createError", new Object[]{messageId} ); //$NON-NLS-1$

		// get the message string from the plugin's resource bundle
		String message = plugin.getFormattedResourceString(messageId, varText );
		// Messages are still formatted when markers are off; only the marker itself is skipped.
		if (createMarkers){
		    createMarker(severity, message, failingObj, feature); 
		}
	}
	
	/**
	 * createErrors method. Receives an object being validated and a diagnostic chain
	 * containing the errors.
	 * @param failingObj
	 * @param diagnostic
	 * @return boolean true indicating error(s)
	 */
	public boolean createErrors(EObject failingObj, Diagnostic diagnostic){

		// Only child diagnostics are read; the severity of the top-level diagnostic is ignored.
		boolean doSevereErrorsExist = false;
		// errors are contained by children of the overall status
		Iterator iter = diagnostic.getChildren().iterator();
        Diagnostic childDiagnostic;
		while(iter.hasNext()){
			childDiagnostic = (Diagnostic)iter.next();
			int severity = childDiagnostic.getSeverity();
			EStructuralFeature feature = null;

            // Is it a SACL Diagnostic?  If so, use its feature.
            if (childDiagnostic instanceof SACLValidationDiagnostic) {
            	feature = ((SACLValidationDiagnostic)childDiagnostic).getFeature();
            }
            else { // set unknown errors to Error severity.
            	// Diagnostics from outside this package carry no reliable severity mapping, so
            	// they are all treated as errors.
            	severity = IMarker.SEVERITY_ERROR;
            }
			if (severity == IMarker.SEVERITY_ERROR) {
				doSevereErrorsExist = true;
				// Without per-problem markers, the first error is enough to decide the result, so
				// scanning stops there.
				if (!createMarkers){
					break;
				}
			}
            List data = childDiagnostic.getData();
            EObject object;
            // The first data entry is taken as the failing object; the cast fails if it is not an
            // EObject.
            if(data.isEmpty()) {
            	object = failingObj;
            } else {
            	object = (EObject)data.get(0);
            }
    		if (createMarkers){
    		    createMarker(severity, childDiagnostic.getMessage(),object, feature);
    		}
		}
		if (!createMarkers && doSevereErrorsExist){
            // add a single marker indicating that severe errors exist.
            String message = plugin.getFormattedResourceString("validation_125a", null); //$NON-NLS-1$        
            // The summary marker is raised even when individual markers are disabled.
            createMarker(IMarker.SEVERITY_ERROR, message, failingObj, null);
		}
		return doSevereErrorsExist;
	}
	
	/**
	 * createMarker method. Creates a marker for the IFile
	 * based on the severity, message, object and
	 * feature.
	 * @param severity
	 * @param message
	 * @param failingObj
	 * @param feature
	 */
	private void createMarker(int severity, String message, EObject failingObj, EStructuralFeature feature) {
		plugin.logEntering(getClass().getName(), "createMarker", new Object[]{message} ); //$NON-NLS-1$

		try {
			IMarker marker = iFile.createMarker(getMarkerId());

			// Text before the first colon is stored as the source id; for example "ABC123: bad
			// value" gives "ABC123".
			int idIndex = message.indexOf(':');
			if ( idIndex >= 0){
				String msgId = message.substring(0,idIndex);
				marker.setAttribute(IMarker.SOURCE_ID,msgId);
			}
			marker.setAttribute(IMarker.MESSAGE, message);
			marker.setAttribute(IMarker.SEVERITY, severity);
            if (failingObj != null) {
            	
            	// Line numbers are available only from these two resource types; other resources
            	// get markers with no line.
            	if ((resource != null) && ((resource instanceof SCDLReferencedResourceImpl))){
            		marker.setAttribute(IMarker.LINE_NUMBER, (((SCDLReferencedResourceImpl)resource).getLineNumber(failingObj)));
            	} else if ((resource != null) && ((resource instanceof SACLResourceImpl))){
            		marker.setAttribute(IMarker.LINE_NUMBER, (((SACLResourceImpl)resource).getLineNumber(failingObj)));
            	}
                if (feature != null) {
                	EMFMarkerManager.setEMFAttribute(marker, failingObj, feature);
                }
                else {
                	EMFMarkerManager.setEMFAttribute(marker, failingObj);
                }
            }
		}
		catch (CoreException ex) {
			plugin.logException(getClass().getName(), "createMarker", "Could not create marker", ex); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}
	/**
	 * removeMarkers method.
	 */
	public void removeMarkers(){
		IFile file = getIFile();
		try{
		    // DEPTH_ZERO limits removal to this file's own markers, and true also removes subtypes
		    // of the marker id.
		    file.deleteMarkers(getMarkerId(), true, IResource.DEPTH_ZERO);
		}
		catch(CoreException ce){
			plugin.logException(getClass().getName(), "removeMarkers", "Could not delete markers", ce); //$NON-NLS-1$ //$NON-NLS-2$
		}
		
	}

	/**
	 * Returns the markerId.
	 * @return String
	 */
	public String getMarkerId() {
		return markerId;
	}

	/**
	 * Returns the iFile.
	 * @return IFile
	 */
	public IFile getIFile() {
		return iFile;
	}

	/**
	 * Returns the (EMF) resource association with this instance.
	 */
	public Resource getResource(){
		return resource;
	}
	
	/**
	 * Sets the (EMF) resource associated with this instance.
	 */
	public void setResource(Resource res){
		this.resource = res;		
	}
}
