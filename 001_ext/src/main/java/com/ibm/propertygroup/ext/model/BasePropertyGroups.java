package com.ibm.propertygroup.ext.model;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

/**
 * The root of a definition document: the groups and the resource bundle of their %key texts.
 */
public interface BasePropertyGroups extends EObject
{
	/**
	 * Base name of the bundle for %key texts, consulted before the UI bundle.
	 */
	String getResourceBundle();

	EList getPropertyGroup();
}
