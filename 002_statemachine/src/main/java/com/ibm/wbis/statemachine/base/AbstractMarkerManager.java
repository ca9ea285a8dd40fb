package com.ibm.wbis.statemachine.base;

import org.eclipse.emf.common.util.Diagnostic;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.resource.Resource;

/**
 * Contract for recording validation problems against one model resource; subclasses map the
 * severity levels to their own marker constants.
 */
public abstract class AbstractMarkerManager {

	public static final String COPYRIGHT = "(C) Copyright Acme Software 2009"; //$NON-NLS-1$

	/**
	 * Levels of errors for markerManager.
	 */
	public abstract int getERROR();
	/**
	 * Callers pass these values as the severity argument of createError, so they must match what
	 * the subclass writes on markers.
	 */
	public abstract int getWARNING();
	public abstract int getINFO();

	/**
	 * createError method. Receives error details including the
	 * object which generated the error.
	 * @param messageId
	 * @param varText
	 * @param severity
	 * @param failingObj
	 * @param feature
	 */
	public abstract void createError(String messageId, Object[] varText, int severity, EObject failingObj, EStructuralFeature feature);

	/**
	 * createErrors method. Receives an object being validated and a diagnostic chain
	 * containing the errors.
	 * @param failingObj
	 * @param diagnostic
	 * @return boolean true indicating error(s)
	 */
	public abstract boolean createErrors(EObject failingObj, Diagnostic diagnostic);

	/**
	 * removeMarkers method.
	 */
	public abstract void removeMarkers();

	/**
	 * The diagnostic pertaining to this instance of this object.
	 */
	protected Diagnostic _diagnostic = null;

	/**
	 * Returns this instances diagnostic.
	 */
	public Diagnostic getDiagnostic()
	{
		// May be null; the field starts as null and is never set in this class.
		return _diagnostic;
	}

	/**
	 * Sets this instances diagnostic.
	 */
	public void setDiagnostic( Diagnostic d )
	{
		_diagnostic = d;
	}

	/**
	 * Returns the (EMF) resource association with this instance.
	 */
	public abstract Resource getResource();

	/**
	 * Sets the (EMF) resource associated with this instance.
	 */
	public abstract void setResource( Resource res );
}
