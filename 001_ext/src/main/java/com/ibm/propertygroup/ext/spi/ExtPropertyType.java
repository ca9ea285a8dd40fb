/*
 * Extends the base property type with an id, numeric bounds, a string pattern and maximum length,
 * display labels, a list of qualifiers and an optional generator of valid values.
 * ConstraintSingleValuedProperty's veto checks read the constraint fields. generateValidValues
 * lets the generator override the stored valid values.
 */
package com.ibm.propertygroup.ext.spi;

import com.ibm.propertygroup.ext.api.IValidValuesGenerator;
import com.ibm.propertygroup.spi.BasePropertyType;

import java.util.ArrayList;

import org.eclipse.core.runtime.CoreException;

public class ExtPropertyType extends BasePropertyType
{
	// Copyright
	public static final String copyright = new StringBuffer("Licensed Material - Property of Example Corp  5724-I66 (C) Copyright Example Corporation 2005, 2006 - All Rights Reserved. Note to U.S. Government Users Restricted Rights - Use, duplication or disclosure ")
			.append("restricted by GSA ADP Schedule Contract with Example Corp.".intern()).toString();

	protected String id = null;
	/**
	 * The MAX_VALUE and MIN_VALUE defaults impose no limit; a null pattern disables pattern
	 * checks.
	 */
	protected int maxLength = Integer.MAX_VALUE;
	protected int maxValue = Integer.MAX_VALUE;
	protected int minValue = Integer.MIN_VALUE;
	protected String pattern = null;
	protected ArrayList qualifiers = new ArrayList();
	protected String[] validDisplayValues = null;
	protected IValidValuesGenerator validValuesGenerator = null;

	public ExtPropertyType(Class classValue) throws CoreException
	{
		super(classValue);
	}

	/**
	 * Asks the generator first, passing this type. A missing generator or a null answer falls back
	 * to the stored validValues, which may itself be null.
	 */
	public Object[] generateValidValues() throws CoreException
	{
		if (this.validValuesGenerator != null)
		{
			Object[] values = this.validValuesGenerator.generateValidValues(this);
			if (values != null)
			{
				return values;
			}
		}
		return this.validValues;
	}

	public String getId()
	{
		return this.id;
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

	/**
	 * Returns the live list, not a copy; copyExtPropertyType adds to it directly.
	 */
	public ArrayList getQualifiers()
	{
		return this.qualifiers;
	}

	public String[] getValidDisplayValues()
	{
		return this.validDisplayValues;
	}

	public IValidValuesGenerator getValidValuesGenerator()
	{
		return this.validValuesGenerator;
	}

	public void setId(String id)
	{
		this.id = id;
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

	/**
	 * Stores the given list itself, so later changes through either reference show in both.
	 */
	public void setQualifiers(ArrayList qualifiers)
	{
		this.qualifiers = qualifiers;
	}

	public void setValidDisplayValues(String[] validDisplayValues)
	{
		this.validDisplayValues = validDisplayValues;
	}

	public void setValidValuesGenerator(IValidValuesGenerator validValuesGenerator)
	{
		this.validValuesGenerator = validValuesGenerator;
	}
}
