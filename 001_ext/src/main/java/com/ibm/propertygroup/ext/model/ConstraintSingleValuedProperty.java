package com.ibm.propertygroup.ext.model;

/**
 * A single-valued property with limits and an optional valid-values generator.
 */
public interface ConstraintSingleValuedProperty extends BaseSingleValuedProperty
{
	/**
	 * Names a client class, an IValidValuesGenerator, that supplies the valid values.
	 */
	String getValidValuesGeneratorClass();

	Integer getMinValue();

	Integer getMaxValue();

	Integer getMaxLength();

	String getPattern();
}
