package com.ibm.propertygroup.ext.model;

import org.eclipse.emf.ecore.EObject;

/**
 * A property made by a client class (an ICustomProperty).
 */
public interface CustomProperty extends EObject
{
	/**
	 * Reads the feature "class"; the underscore keeps clear of the final Object.getClass().
	 */
	String getClass_();
}
