/* Stand-in for the property-group framework's SPI: value class, flags, default and valid values of a property. */
package com.ibm.propertygroup.spi;

import com.ibm.propertygroup.api.IPropertyType;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class BasePropertyType implements IPropertyType {
	protected Class type;
	protected Object defaultValue;
	protected Object[] validValues;
	protected boolean defaultValueDerived, expert, hidden, primitive, readOnly, required, sensitive, validValuesEditable;

	public BasePropertyType(Class type) throws CoreException {
		if (type == null) {
			throw new CoreException(new Status(IStatus.ERROR, BasePropertyDescriptor.PLUGIN_ID, "A property type needs a value class")); //$NON-NLS-1$
		}
		this.type = type;
	}

	public Class getType() { return type; }
	public Object getDefaultValue() { return defaultValue; }
	public Object[] getValidValues() { return validValues; }
	public boolean isDefaultValueDerived() { return defaultValueDerived; }
	public boolean isExpert() { return expert; }
	public boolean isHidden() { return hidden; }
	public boolean isPrimitive() { return primitive; }
	public boolean isReadOnly() { return readOnly; }
	public boolean isRequired() { return required; }
	public boolean isSensitive() { return sensitive; }
	public boolean isValidValuesEditable() { return validValuesEditable; }

	public void setDefaultValue(Object defaultValue) { this.defaultValue = defaultValue; }
	public void setDefaultValueDerived(boolean derived) { this.defaultValueDerived = derived; }
	public void setExpert(boolean expert) { this.expert = expert; }
	public void setHidden(boolean hidden) { this.hidden = hidden; }
	public void setPrimitive(boolean primitive) { this.primitive = primitive; }
	public void setReadOnly(boolean readOnly) { this.readOnly = readOnly; }
	public void setRequired(boolean required) { this.required = required; }
	public void setSensitive(boolean sensitive) { this.sensitive = sensitive; }
	public void setValidValuesEditable(boolean editable) { this.validValuesEditable = editable; }

	/** Sets the valid values; this type keeps no labels for them (a subtype may), so labels are ignored here. */
	public void setValidValues(Object[] validValues, String[] labels) {
		this.validValues = validValues;
	}
}
