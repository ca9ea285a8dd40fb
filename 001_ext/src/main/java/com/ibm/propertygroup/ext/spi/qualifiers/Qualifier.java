/*
 * Base class of the qualifiers here; ExtTableProperty casts each entry of its qualifier list to
 * this type while building rows.
 */
package com.ibm.propertygroup.ext.spi.qualifiers;

public class Qualifier
{
	public static final String copyright = "Licensed Material - Property of Acme Ltd  5724-I66 (C)" + " Copyright Acme Ltd 2005, 2006 - All Rights Reserved." + " Note to U.S. Government Users Restricted Rights -" + " Use, duplication or disclosure restricted by GSA ADP Schedule" + " Contract with Acme Ltd.".intern();

	public Qualifier()
	{
	}
}
