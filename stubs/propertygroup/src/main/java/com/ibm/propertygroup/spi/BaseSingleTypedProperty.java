/* Stand-in for the property-group framework's SPI: a property whose values are of one type. */
package com.ibm.propertygroup.spi;

import com.ibm.propertygroup.api.IPropertyType;

import org.eclipse.core.runtime.CoreException;

public abstract class BaseSingleTypedProperty extends BasePropertyDescriptor {
	protected BasePropertyType propertyType;

	/** The group is the owner; it adds the property itself. */
	public BaseSingleTypedProperty(String id, String displayName, String description, Class valueClass, BasePropertyGroup group) throws CoreException {
		super(id, displayName, description);
		propertyType = new BasePropertyType(valueClass);
	}

	public IPropertyType getPropertyType() {
		return propertyType;
	}

	public void setDefaultValue(Object value) { propertyType.setDefaultValue(value); }
	public void setReadOnly(boolean readOnly) { propertyType.setReadOnly(readOnly); }
	public void setExpert(boolean expert) { propertyType.setExpert(expert); }
	public void setRequired(boolean required) { propertyType.setRequired(required); }
	public void setSensitive(boolean sensitive) { propertyType.setSensitive(sensitive); }
	public void setHidden(boolean hidden) { propertyType.setHidden(hidden); }
	public void setValidValuesEditable(boolean editable) { propertyType.setValidValuesEditable(editable); }
	public void setValidValues(Object[] values) { propertyType.setValidValues(values, null); }
}
