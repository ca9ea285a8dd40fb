package com.ibm.propertygroup.ext;

import com.ibm.propertygroup.api.IPropertyGroup;

/**
 * Interface to implement an extended property group.
 *
 */
public interface ICustomPropertyGroup {
	static final public String copyright = "Licensed Material - Property of ExampleSoft  5724-I66 (C) Copyright ExampleSoft Inc. 2005, 2006 - All Rights Reserved. Note to U.S. Government Users Restricted Rights - Use, duplication or disclosure " //$NON-NLS-1$
			+ "restricted by GSA ADP Schedule Contract with ExampleSoft Inc."; //$NON-NLS-1$

	/**
	 * Factory call to create the actual PropertyGroup.
	 */
	abstract public IPropertyGroup createPropertyGroup();
}
