package com.ibm.propertygroup.ext;

import com.ibm.propertygroup.api.IPropertyDescriptor;
import com.ibm.propertygroup.api.IPropertyGroup;

/**
 * Interface to implement extended properties.
 *
 */
public interface ICustomProperty {

	static final public String copyright = "Licensed Material - Property of ExampleSoft  5724-I66 (C) Copyright ExampleSoft Inc. 2005, 2006 - All Rights Reserved. Note to U.S. Government Users Restricted Rights - Use, duplication or disclosure " //$NON-NLS-1$
			+ "restricted by GSA ADP Schedule Contract with ExampleSoft Inc."; //$NON-NLS-1$

	/**
	 * Create a new property for group.
	 */
	abstract public IPropertyDescriptor createProperty(IPropertyGroup group);
}
