package com.ibm.propertygroup.ext.model;

import org.eclipse.emf.ecore.EObject;

/**
 * One allowed file extension.
 */
public interface File extends EObject
{
	/**
	 * One entry of FileProperty.getFileExtension, such as log or txt.
	 */
	String getExtension();
}
