package com.ibm.propertygroup.ext.spi.qualifiers;

import com.ibm.propertygroup.ui.utilities.PropertyUIComposite;

/**
 * Transient qualifier to hold on to the PropertyUIComposite currently being used.
 */
public class PropertyUICompositeQualifier extends TransientQualifier
{
	public static final String copyright = "Licensed Material - Property of Acme Ltd  5724-I66 (C)" + " Copyright Acme Ltd 2005, 2006 - All Rights Reserved." + " Note to U.S. Government Users Restricted Rights -" + " Use, duplication or disclosure restricted by GSA ADP Schedule" + " Contract with Acme Ltd.".intern();

	protected PropertyUIComposite composite = null;

	/**
	 * Simple Constructor
	 * @param composite - ui composite
	 */
	public PropertyUICompositeQualifier(PropertyUIComposite composite)
	{
		this.composite = composite;
	}

	public PropertyUIComposite getComposite()
	{
		return composite;
	}

}
