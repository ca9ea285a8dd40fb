/*
 * A single-valued property whose constraints and id live on its ExtPropertyType. vetoableChange
 * reads the bounds, pattern and maximum length from that type, getID reads the id from it, and
 * assignID updates both the superclass and the type. The constructor installs the ExtPropertyType
 * and registers the property as its own vetoable listener. After that, each accessor here casts
 * the property type to ExtPropertyType.
 */
package com.ibm.propertygroup.ext.spi;

import com.ibm.propertygroup.api.PropertyChangeEvent;
import com.ibm.propertygroup.ext.Messages;
import com.ibm.propertygroup.ext.PropertyGroupUtils;
import com.ibm.propertygroup.spi.BasePropertyGroup;
import com.ibm.propertygroup.spi.BaseSingleValuedProperty;
import com.ibm.propertygroup.spi.PropertyVetoException;

import java.util.regex.Pattern;

import org.eclipse.core.runtime.CoreException;

public class ConstraintSingleValuedProperty extends BaseSingleValuedProperty
{
	// Copyright
	public static final String copyright = new StringBuffer("Licensed Material - Property of Example Corp  5724-I66, 5724-L01 (C) Copyright Example Corporation 2005, 2006 - All Rights Reserved. Note to U.S. Government Users Restricted Rights - Use, duplication or disclosure ")
			.append("restricted by GSA ADP Schedule Contract with Example Corp.".intern()).toString();
	
	protected BasePropertyGroup propertyGroup = null;

	public ConstraintSingleValuedProperty(String id, String displayName, String description, Class valueClass, BasePropertyGroup group) throws CoreException
	{
		super(id, displayName, description, valueClass, group);

		this.propertyGroup = group;
		// Uses super.getID() because this class's getID reads from the ExtPropertyType, which
		// exists only once this line has run.
		this.propertyType = PropertyGroupUtils.createExtPropertyType(this.propertyType, super.getID());

		this.addVetoablePropertyChangeListener(this);
	}

	public BasePropertyGroup getPropertyGroup()
	{
		return this.propertyGroup;
	}

	public String[] getValidDisplayValues()
	{
		return ((ExtPropertyType) this.propertyType).getValidDisplayValues();
	}

	public void setPropertyGroup(BasePropertyGroup group)
	{
		this.propertyGroup = group;
	}

	public void setValidDisplayValues(String[] values)
	{
		((ExtPropertyType) this.propertyType).setValidDisplayValues(values);
	}

	public void vetoableChange(PropertyChangeEvent event) throws PropertyVetoException
	{
		// Values other than Integer or String, including null, pass unchecked. Bounds are
		// inclusive, so with min 0 and max 5, both 0 and 5 pass and 6 is vetoed.
		ExtPropertyType extPropertyType = (ExtPropertyType) this.getPropertyType();
		if (event.getNewValue() instanceof Integer)
		{
			Integer value = (Integer) event.getNewValue();
			if (value.intValue() > extPropertyType.getMaxValue() || value.intValue() < extPropertyType.getMinValue())
			{
				throw new PropertyVetoException(Messages.getString("ExtMultiValuedProperty.outofBound.prefix") + extPropertyType.getMinValue() + Messages.getString("ExtMultiValuedProperty.outofBound.connector")
						+ extPropertyType.getMaxValue() + Messages.getString("ExtMultiValuedProperty.outofBound.suffix"), event);
			}
		}
		else if (event.getNewValue() instanceof String)
		{
			String string = (String) event.getNewValue();
			if (extPropertyType.getPattern() != null)
			{
				// This is a whole-string match, so pattern [a-z]+ vetoes "abc1". Because the
				// pattern is checked first, a string failing both checks is reported as a
				// mismatch.
				if (!Pattern.matches(extPropertyType.getPattern(), string))
				{
					throw new PropertyVetoException(Messages.getString("ExtMultiValuedProperty.patternMismatched.prefix") + extPropertyType.getPattern() + Messages.getString("ExtMultiValuedProperty.patternMismatched.suffix"), event);
				}
			}
			if (string.length() > extPropertyType.getMaxLength())
			{
				throw new PropertyVetoException(Messages.getString("ExtMultiValuedProperty.tooManyCharacters"), event);
			}
		}
	}

	/**
	 * Replaces the clone's property type with a fresh ExtPropertyType copied from it, so changes
	 * to one property's type object do not show on the other's; qualifier objects stay shared. A
	 * CoreException is rethrown as CloneNotSupportedException.
	 */
	public Object clone() throws CloneNotSupportedException
	{
		ConstraintSingleValuedProperty clone;
		clone = (ConstraintSingleValuedProperty) super.clone();
		try
		{
			ExtPropertyType clonePropertyType = null;
			clonePropertyType = new ExtPropertyType(clone.getPropertyType().getType());
			PropertyGroupUtils.copyExtPropertyType(clone.getPropertyType(), clonePropertyType);
			clone.propertyType = clonePropertyType;
		}
		catch (CoreException error)
		{
			throw new CloneNotSupportedException(error.getLocalizedMessage());
		}

		return clone;
	}

	public ExtPropertyType getExtendedPropertyType()
	{
		return (ExtPropertyType) this.getPropertyType();
	}

	/**
	 * Answers from the ExtPropertyType rather than the superclass's stored id; assignID keeps the
	 * two in step.
	 */
	@Override
	public String getID()
	{
		return this.getExtendedPropertyType().getId();
	}

	@Override
	public void assignID(String id) throws CoreException
	{
		// The superclass runs first, so if it throws a CoreException the type's id is left
		// unchanged.
		super.assignID(id);
		this.getExtendedPropertyType().setId(id);
	}
}
