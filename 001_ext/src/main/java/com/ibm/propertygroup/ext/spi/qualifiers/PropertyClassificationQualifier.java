/*
 * Holds one classification name as a qualifier; since it extends Qualifier but not
 * TransientQualifier, ExtTableProperty.createNewRow does not copy it onto the cells of new rows.
 */
package com.ibm.propertygroup.ext.spi.qualifiers;

public class PropertyClassificationQualifier extends Qualifier
{
	public static final String copyright = "Licensed Material - Property of Acme Ltd  5724-I66 (C)" + " Copyright Acme Ltd 2005, 2006 - All Rights Reserved." + " Note to U.S. Government Users Restricted Rights -" + " Use, duplication or disclosure restricted by GSA ADP Schedule" + " Contract with Acme Ltd.".intern();

	/**
	 * Stays null until a name is given; the constructor and setter accept null as well.
	 */
	protected String name = null;

	/**
	 * Classification qualifier. 
	 */
	public PropertyClassificationQualifier(String name)
	{
		this.name = name;
	}

	/**
	 * @return the name
	 */
	public String getName()
	{
		return name;
	}

	/**
	 * @param name the name to set
	 */
	public void setName(String name)
	{
		this.name = name;
	}
}
