/*
 * A multi-valued property that vetoes new values breaking its constraints: Integers must lie
 * within its minimum and maximum, and Strings must fully match its pattern and not exceed its
 * maximum length. The constructor swaps the superclass's property type for an ExtPropertyType copy
 * and registers the property as its own vetoable listener, so vetoableChange sees its changes. The
 * limits are kept in fields of this object, not on the ExtPropertyType.
 */
package com.ibm.propertygroup.ext.spi;

import com.ibm.propertygroup.api.PropertyChangeEvent;
import com.ibm.propertygroup.ext.Messages;
import com.ibm.propertygroup.ext.PropertyGroupUtils;
import com.ibm.propertygroup.spi.BaseBoundedMultiValuedProperty;
import com.ibm.propertygroup.spi.BasePropertyGroup;
import com.ibm.propertygroup.spi.PropertyVetoException;

import java.util.regex.Pattern;

import org.eclipse.core.runtime.CoreException;

public class ConstraintMultiValuedProperty extends BaseBoundedMultiValuedProperty
{
	// Copyright
	public static final String copyright = new StringBuffer("Licensed Material - Property of Example Corp  5724-I66, 5724-L01 (C) Copyright Example Corporation 2005, 2006 - All Rights Reserved. Note to U.S. Government Users Restricted Rights - Use, duplication or disclosure ")
			.append("restricted by GSA ADP Schedule Contract with Example Corp.".intern()).toString();

	/**
	 * The MAX_VALUE and MIN_VALUE defaults mean no limit until a setter narrows them; a null
	 * pattern skips the pattern check.
	 */
	private int maxLength = Integer.MAX_VALUE;
	private int maxValue = Integer.MAX_VALUE;
	private int minValue = Integer.MIN_VALUE;
	private String pattern = null;
	protected BasePropertyGroup propertyGroup = null;

	public ConstraintMultiValuedProperty(String id, String displayName, String description, Class valueClass, BasePropertyGroup group, int minSize, boolean constant)
			throws CoreException
	{
		super(id, displayName, description, valueClass, group, minSize, constant);

		this.propertyGroup = group;

		// Replaces the type built by the superclass with an ExtPropertyType carrying the same
		// settings and this property's id.
		this.propertyType = PropertyGroupUtils.createExtPropertyType(this.propertyType, this.getID());

		this.addVetoablePropertyChangeListener(this);
	}

	public int getMaxLength()
	{
		return this.maxLength;
	}

	public int getMaxValue()
	{
		return this.maxValue;
	}

	public int getMinValue()
	{
		return this.minValue;
	}

	public String getPattern()
	{
		return this.pattern;
	}

	public BasePropertyGroup getPropertyGroup()
	{
		return this.propertyGroup;
	}

	public void setMaxLength(int maxLength)
	{
		this.maxLength = maxLength;
	}

	public void setMaxValue(int maxValue)
	{
		this.maxValue = maxValue;
	}

	public void setMinValue(int minValue)
	{
		this.minValue = minValue;
	}

	public void setPattern(String pattern)
	{
		this.pattern = pattern;
	}

	public void setPropertyGroup(BasePropertyGroup group)
	{
		this.propertyGroup = group;
	}

	public void vetoableChange(PropertyChangeEvent event) throws PropertyVetoException
	{
		// Values of any other class, including null, pass unchecked. Bounds are inclusive: with
		// min 1 and max 10, 10 passes and 11 is vetoed.
		if (event.getNewValue() instanceof Integer)
		{
			Integer value = (Integer) event.getNewValue();
			if (value.intValue() > this.getMaxValue() || value.intValue() < this.getMinValue())
			{
				throw new PropertyVetoException(Messages.getString("ExtMultiValuedProperty.outofBound.prefix") + this.getMinValue() + Messages.getString("ExtMultiValuedProperty.outofBound.connector") + this.getMaxValue()
						+ Messages.getString("ExtMultiValuedProperty.outofBound.suffix"), event);
			}
		}
		else if (event.getNewValue() instanceof String)
		{
			String string = (String) event.getNewValue();
			if (this.getPattern() != null)
			{
				// Pattern.matches needs the whole string to match, so pattern [0-9]+ vetoes "12a".
				// A malformed pattern throws PatternSyntaxException.
				if (!Pattern.matches(this.getPattern(), string))
				{
					throw new PropertyVetoException(Messages.getString("ExtMultiValuedProperty.patternMismatched.prefix") + this.getPattern() + Messages.getString("ExtMultiValuedProperty.patternMismatched.suffix"), event);
				}
			}
			// Checked after the pattern, so a string failing both checks is reported as a pattern
			// mismatch.
			if (string.length() > this.getMaxLength())
			{
				throw new PropertyVetoException(Messages.getString("ExtMultiValuedProperty.tooManyCharacters"), event);
			}
		}
	}

	/**
	 * Gives the clone a new ExtPropertyType copied from its current one, so changes to either
	 * property's type object do not show on the other's; qualifier objects stay shared. A
	 * CoreException from the copy is rethrown as CloneNotSupportedException.
	 */
	public Object clone() throws CloneNotSupportedException
	{
		ConstraintMultiValuedProperty clone;
		clone = (ConstraintMultiValuedProperty) super.clone();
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
}
