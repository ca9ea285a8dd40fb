package com.ibm.propertygroup.ext.model;

import org.eclipse.emf.common.util.EList;

/**
 * A file property with its allowed extensions.
 */
public interface FileProperty extends BaseSingleTypedProperty
{
	/**
	 * Holds File objects; their extensions become the valid extensions of the loaded property.
	 */
	EList getFileExtension();
}
