/*
 * Wraps any input object as a qualifier; as a TransientQualifier it is added to each new cell's
 * property type when ExtTableProperty creates a row.
 */
package com.ibm.propertygroup.ext.spi.qualifiers;

public class PropertyInputQualifier extends TransientQualifier
{
	public static final String copyright = "Licensed Material - Property of Acme Ltd  5724-I66 (C)" + " Copyright Acme Ltd 2005, 2006 - All Rights Reserved." + " Note to U.S. Government Users Restricted Rights -" + " Use, duplication or disclosure restricted by GSA ADP Schedule" + " Contract with Acme Ltd.".intern();

	/**
	 * Set only by the constructor, since the class has no setter.
	 */
	protected Object propertyInput = null;

	public PropertyInputQualifier(Object propertyInput)
	{
		this.propertyInput = propertyInput;
	}

	public Object getPropertyInput()
	{
		return propertyInput;
	}
}
