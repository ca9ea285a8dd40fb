package com.ibm.propertygroup.ext.model;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

/**
 * A declared property (or group) with its names, id and qualifiers.
 */
public interface PropertyDescriptor extends EObject
{
	String getName();

	/**
	 * May hold a %key resolved through the bundles; a key found in neither stays as written.
	 */
	String getDisplayName();

	String getDescription();

	String getId();

	EList getQualifier();
}
