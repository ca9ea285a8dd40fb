/* Stand-in for the property-group framework's SPI: a property with one value, set only if no listener vetoes it. */
package com.ibm.propertygroup.spi;

import com.ibm.propertygroup.api.PropertyChangeEvent;

import org.eclipse.core.runtime.CoreException;

public class BaseSingleValuedProperty extends BaseSingleTypedProperty {
	protected Object value;

	public BaseSingleValuedProperty(String id, String displayName, String description, Class valueClass, BasePropertyGroup group) throws CoreException {
		super(id, displayName, description, valueClass, group);
	}

	public Object getValue() {
		return value;
	}

	/** Asks the vetoable listeners (a veto is thrown as PropertyVetoException), sets the value, then tells the listeners. */
	public void setValue(Object value) throws CoreException {
		PropertyChangeEvent event = new PropertyChangeEvent(this, this.value, value, PropertyChangeEvent.VALUE_CHANGED);
		propertyChanges.fireVetoableChange(event);
		this.value = value;
		propertyChanges.firePropertyChange(event);
	}

	/** Clears the value without asking or telling the listeners. */
	public void unSet() {
		value = null;
	}
}
