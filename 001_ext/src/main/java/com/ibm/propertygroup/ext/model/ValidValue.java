package com.ibm.propertygroup.ext.model;

import org.eclipse.emf.ecore.EObject;

/**
 * A valid value with an optional display value.
 */
public interface ValidValue extends EObject
{
	String getValue();

	/**
	 * When absent, the value itself is displayed, as with safe in the test document.
	 */
	String getDisplayValue();
}
