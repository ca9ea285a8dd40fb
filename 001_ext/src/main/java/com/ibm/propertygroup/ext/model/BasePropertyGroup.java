package com.ibm.propertygroup.ext.model;

import org.eclipse.emf.common.util.EList;

/**
 * A group with its properties and custom properties; it may also stand in a property list.
 */
public interface BasePropertyGroup extends PropertyGroup, PropertyDescriptor
{
	/**
	 * The declared properties; the custom ones come from getCustomProperty instead.
	 */
	EList getProperty();

	/**
	 * Each entry names a client class whose property is made when the document loads.
	 */
	EList getCustomProperty();
}
