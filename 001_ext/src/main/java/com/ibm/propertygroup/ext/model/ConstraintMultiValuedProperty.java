package com.ibm.propertygroup.ext.model;

/**
 * A bounded multi-valued property with limits.
 */
public interface ConstraintMultiValuedProperty extends BaseSingleTypedProperty
{
	/**
	 * Kept as text, unlike the Integer limits that follow.
	 */
	String getBoundedSize();

	Integer getMinValue();

	Integer getMaxValue();

	Integer getMaxLength();

	String getPattern();
}
