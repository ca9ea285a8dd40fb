package com.ibm.propertygroup.ext.model;

import org.eclipse.emf.common.util.EList;

/**
 * A property of one value type, with its default, flags and valid values.
 */
public interface BaseSingleTypedProperty extends PropertyDescriptor
{
	String getPropertyType();

	String getDefaultValue();

	/**
	 * Each flag is unboxed from its feature, so a feature without a value throws on reading.
	 */
	boolean isReadOnly();

	boolean isExpert();

	boolean isRequired();

	boolean isSensitive();

	boolean isHidden();

	boolean isValidValuesEditable();

	EList getValidValue();
}
