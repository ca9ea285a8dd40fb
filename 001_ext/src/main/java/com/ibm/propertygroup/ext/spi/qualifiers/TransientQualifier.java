/*
 * Marker subtype: ExtTableProperty.createNewRow adds each table qualifier that is an instance of
 * this class, subclasses included, to every new cell's property type.
 */
package com.ibm.propertygroup.ext.spi.qualifiers;

/**
 * Parent class for transient qualifiers.
 */
public class TransientQualifier extends Qualifier
{
	public static final String copyright = "Licensed Material - Property of Acme Ltd  5724-I66 (C)" + " Copyright Acme Ltd 2005, 2006 - All Rights Reserved." + " Note to U.S. Government Users Restricted Rights -" + " Use, duplication or disclosure restricted by GSA ADP Schedule" + " Contract with Acme Ltd.".intern();

	/** Constructor */
	public TransientQualifier()
	{
	}

}
