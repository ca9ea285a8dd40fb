/*
 * A property group whose clone re-points each constraint property in the copied group at the
 * clone, so their getPropertyGroup answers the new group rather than the original.
 */
package com.ibm.propertygroup.ext.spi;

import com.ibm.propertygroup.spi.BasePropertyGroup;

import org.eclipse.core.runtime.CoreException;

public class ExtPropertyGroup extends BasePropertyGroup
{
	// Copyright
	public static final String copyright = new StringBuffer("Licensed Material - Property of Example Corp  5724-I66 (C) Copyright Example Corporation 2005, 2006 - All Rights Reserved. Note to U.S. Government Users Restricted Rights - Use, duplication or disclosure ")
			.append("restricted by GSA ADP Schedule Contract with Example Corp.".intern()).toString();

	public ExtPropertyGroup(String id, String displayName, String description) throws CoreException
	{	
		super(id, displayName, description);
	}	

	public Object clone() throws CloneNotSupportedException
	{
		ExtPropertyGroup clone;
		clone = (ExtPropertyGroup) super.clone();
		// Only ConstraintSingleValuedProperty and ConstraintMultiValuedProperty instances are
		// updated. This includes ExtTableCellProperty, whose override also resets its parent
		// group. Other property kinds keep whatever super.clone gave them.
		for (int i = 0; i < clone.getProperties().length; i++)
		{
			if (clone.getProperties()[i] instanceof ConstraintSingleValuedProperty)
			{
				((ConstraintSingleValuedProperty) clone.getProperties()[i]).setPropertyGroup(clone);
			}
			else if (clone.getProperties()[i] instanceof ConstraintMultiValuedProperty)
			{
				((ConstraintMultiValuedProperty) clone.getProperties()[i]).setPropertyGroup(clone);
			}
		}
		return clone;
	}
}
