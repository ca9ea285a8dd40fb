/*
 * A table cell property: a constraint-checked single value that also records its row, column and
 * parent group. The parent group starts as the group passed to the superclass, and
 * setPropertyGroup updates both references, which is how ExtPropertyGroup.clone re-points a cloned
 * cell.
 */
package com.ibm.propertygroup.ext.spi;

import com.ibm.propertygroup.api.ITableCellProperty;
import com.ibm.propertygroup.spi.BasePropertyGroup;

import org.eclipse.core.runtime.CoreException;

public class ExtTableCellProperty extends ConstraintSingleValuedProperty implements ITableCellProperty
{
	// Copyright
	public static final String copyright = new StringBuffer("Licensed Material - Property of Example Corp  5724-I66 (C) Copyright Example Corporation 2005, 2006 - All Rights Reserved. Note to U.S. Government Users Restricted Rights - Use, duplication or disclosure ")
			.append("restricted by GSA ADP Schedule Contract with Example Corp.".intern()).toString();

	/**
	 * Both start at 0 until setRow and setColumn are called; no range is enforced.
	 */
	protected int row;
	protected int column;

	protected BasePropertyGroup parentGroup;

	public ExtTableCellProperty(String id, String displayName, String description, Class valueClass, BasePropertyGroup parent) throws CoreException
	{		
		super(id, displayName, description, valueClass, parent);
		// Also held separately from propertyGroup; setPropertyGroup keeps the two in step.
		parentGroup = parent;
	}

	public void setPropertyGroup(BasePropertyGroup group)
	{
		super.setPropertyGroup(group);
		this.parentGroup = group;
	}

	public int getColumn()
	{
		return this.column;
	}

	public void setColumn(int column)
	{
		this.column = column;
	}

	public int getRow()
	{
		return this.row;
	}

	public void setRow(int row)
	{
		this.row = row;
	}

	public BasePropertyGroup getParentGroup()
	{
		return this.parentGroup;
	}
}
