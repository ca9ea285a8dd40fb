/* Stand-in for the property-group framework's API: the value class, flags, default and valid values of a property. */
package com.ibm.propertygroup.api;

public interface IPropertyType {
	Class getType();

	Object getDefaultValue();

	boolean isDefaultValueDerived();

	boolean isExpert();

	boolean isHidden();

	boolean isPrimitive();

	boolean isReadOnly();

	boolean isRequired();

	boolean isSensitive();

	boolean isValidValuesEditable();

	Object[] getValidValues();
}
