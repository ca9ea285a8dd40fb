/*
 * Declares the callback an ExtPropertyType uses to compute its valid values on demand; it receives
 * that type, and a null result makes the type fall back to its stored valid values.
 */
package com.ibm.propertygroup.ext.api;

import com.ibm.propertygroup.api.IPropertyType;

public interface IValidValuesGenerator
{
	// Copyright
	String copyright = new StringBuffer("Licensed Material - Property of Example Corp  5724-I66 (C) Copyright Example Corporation 2005, 2006 - All Rights Reserved. Note to U.S. Government Users Restricted Rights - Use, duplication or disclosure ")
			.append("restricted by GSA ADP Schedule Contract with Example Corp.".intern()).toString();

	Object[] generateValidValues(IPropertyType ptype);
}
