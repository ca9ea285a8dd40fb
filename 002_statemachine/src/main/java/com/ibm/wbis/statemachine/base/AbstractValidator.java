package com.ibm.wbis.statemachine.base;

import java.io.File;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;

/**
 * abstract class that defines any Validator.
 */
public abstract class AbstractValidator{

	// The copyright notice.
	public static final String COPYRIGHT = "(C) Copyright Acme Software 2005, 2009"; //$NON-NLS-1$

	/**
	 * The marker manager is set separately through setMarkerManager and must be in place before
	 * validate is called.
	 */
	protected File file;
	protected AbstractMarkerManager markerManager;
	protected boolean createMarkers;
    protected ResourceSet resourceSet;
    public AbstractPlugin plugin;

    public AbstractValidator( AbstractPlugin plugin, File file, ResourceSet resourceSet, boolean createMarkers ) {
    	this.plugin = plugin;
        this.file = file;
        this.resourceSet = resourceSet;
        this.createMarkers = createMarkers;
    }

    /**
     * Provides top-level entry for model validation.
     */
    public void validate() {
    	// Old markers are removed before loading, so a file that fails to load keeps only the new
    	// load error.
    	plugin.logEntering( getClass().getName(), "validate", null ); //$NON-NLS-1$
		//remove any old markers, also the summary marker of a run without per-problem markers
		getMarkerManager().removeMarkers();
		Resource resource = loadModel();
		// A null resource means loading failed and the error marker was already written; the exit
		// trace is skipped here.
		if (resource == null) return;
    	markerManager.setResource( resource );
    	// A resource with no contents (an empty file, or one left in the set by an earlier failed
    	// load) is reported like a failed load.
    	if (resource.getContents().isEmpty()) {
    		getMarkerManager().createError("SCDLExceptionDuringLoad", new Object[]{resource.getErrors().isEmpty() ? "" : ((Resource.Diagnostic)resource.getErrors().get(0)).getMessage()}, markerManager.getERROR(), null, null); //$NON-NLS-1$ //$NON-NLS-2$
    		return;
    	}
    	// Only the first root object is validated.
    	EObject eObject = (EObject)resource.getContents().get(0);
        validate( eObject );
    	plugin.logExiting( getClass().getName(), "validate", null ); //$NON-NLS-1$
    }
    /**
     * Basic model object validation.
     * @param eObject model object to validate
     */
	public abstract void validate( Object eObject );

	/**
	 * Loads the model resource into a specified resource set.
	 */
	private Resource loadModel() {
    	plugin.logEntering( getClass().getName(), "loadModel", null ); //$NON-NLS-1$
		Resource resource = null;
		try {
			// Trace only; it shows how many resources the shared set already holds, which grows as
			// files are loaded into it.
			plugin.logTrace( getClass().getName(), "loadModel", "resourceSet size="+resourceSet.getResources().size() ); //$NON-NLS-1$ //$NON-NLS-2$
			URI uri = org.eclipse.emf.common.util.URI.createFileURI(getFileName());
			// The second argument makes EMF load the file on demand; a resource already in the set
			// is returned without reloading.
			resource = resourceSet.getResource(uri, true);
		}
		catch(Exception e) {
			plugin.logException( getClass().getName(), "loadModel", "Unable to load the artifact.", e); //$NON-NLS-1$ //$NON-NLS-2$
			// The error is recorded with no model object, so the marker carries no line number or
			// EMF attribute.
			getMarkerManager().createError("SCDLExceptionDuringLoad", new Object[]{e.getLocalizedMessage()}, markerManager.getERROR(), null, null); //$NON-NLS-1$
		}
    	plugin.logExiting( getClass().getName(), "loadModel", resource ); //$NON-NLS-1$
		return resource;
	}

	public abstract String getMarkerId();
	/**
	 * Returns true if any severe errors were found during the validation.
	 * @return true if there are severe errors
	 */
	public abstract boolean doSevereErrorsExist();

	/**
	 * Returns the resourceSet.
	 * @return the resourceSet
	 */
	public ResourceSet getResourceSet() {
		return resourceSet;
	}

	/**
	 * Returns the file.
	 * @return the file
	 */
	public File getFile() {
		return file;
	}
	/**
	 * Returns the file name.
	 * @return the file name
	 */
	public String getFileName() {
		return file.getAbsolutePath();
	}

	/**
	 * Returns the MarkerManager.
	 * @return the MarkerManager
	 */
	public AbstractMarkerManager getMarkerManager() {
		return markerManager;
	}
	/**
	 * Sets the MarkerManager.
	 */
	public void setMarkerManager( AbstractMarkerManager markerManager ) {
		this.markerManager = markerManager;
	}
}
