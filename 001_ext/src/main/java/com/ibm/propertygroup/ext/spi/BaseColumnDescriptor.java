/*
 * Describes one table column: the base descriptor keeps the id, display name and description, and
 * this class adds the column's property type, which getType returns.
 */
package com.ibm.propertygroup.ext.spi;

import com.ibm.propertygroup.api.IPropertyType;
import com.ibm.propertygroup.api.ITableProperty;
import com.ibm.propertygroup.api.PropertyChangeEvent;
import com.ibm.propertygroup.spi.BasePropertyDescriptor;
import com.ibm.propertygroup.spi.PropertyVetoException;

import org.eclipse.core.runtime.CoreException;

public class BaseColumnDescriptor extends BasePropertyDescriptor implements ITableProperty.ColumnDescriptor
{
	// Copyright
	public static final String copyright = new StringBuffer("Licensed Material - Property of Example Corp  5724-I66 (C) Copyright Example Corporation 2005, 2006 - All Rights Reserved. Note to U.S. Government Users Restricted Rights - Use, duplication or disclosure ")
			.append("restricted by GSA ADP Schedule Contract with Example Corp.".intern()).toString();

	protected IPropertyType type;

	public BaseColumnDescriptor(String id, String displayName, String description, IPropertyType ptype) throws CoreException
	{		
		super(id, displayName, description);
		this.type = ptype;
	}

	/**
	 * Both listener methods are empty, so a column descriptor reacts to no change and vetoes none.
	 */
	public void propertyChange(PropertyChangeEvent event)
	{

	}

	@Override
	public IPropertyType getType()
	{
		return this.type;
	}

	@Override
	public void vetoableChange(PropertyChangeEvent event) throws PropertyVetoException
	{

	}
}
