/* Stand-in for the property-group framework's SPI: base of properties, groups, tables and columns. */
package com.ibm.propertygroup.spi;

import com.ibm.propertygroup.api.IPropertyChangeListener;
import com.ibm.propertygroup.api.IPropertyDescriptor;
import com.ibm.propertygroup.api.IPropertyType;
import com.ibm.propertygroup.api.IVetoablePropertyChangeListener;
import com.ibm.propertygroup.api.PropertyChangeEvent;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public abstract class BasePropertyDescriptor implements IPropertyDescriptor, IPropertyChangeListener, IVetoablePropertyChangeListener, Cloneable {
	static final String PLUGIN_ID = "com.ibm.propertygroup"; //$NON-NLS-1$

	protected String id, name, displayName, description;
	protected PropertyChangeSupport propertyChanges = new PropertyChangeSupport(this);

	/** The ID starts as the name; a descriptor needs a name. */
	public BasePropertyDescriptor(String name, String displayName, String description) throws CoreException {
		if (name == null) {
			throw new CoreException(new Status(IStatus.ERROR, PLUGIN_ID, "A property needs a name")); //$NON-NLS-1$
		}
		this.id = name;
		this.name = name;
		this.displayName = displayName;
		this.description = description;
	}

	public String getID() {
		return id;
	}

	public void assignID(String id) throws CoreException {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getDescription() {
		return description;
	}

	/** The value type; groups and tables have none. */
	public IPropertyType getType() {
		return null;
	}

	public void addPropertyChangeListener(IPropertyChangeListener listener) {
		propertyChanges.addPropertyChangeListener(listener);
	}

	public void addVetoablePropertyChangeListener(IVetoablePropertyChangeListener listener) {
		propertyChanges.addVetoablePropertyChangeListener(listener);
	}

	/** Told of a change of a property this one listens to; a plain descriptor does nothing. */
	public void propertyChange(PropertyChangeEvent event) {
	}

	/** Asked before a change of a property this one listens to; a plain descriptor allows every change. */
	public void vetoableChange(PropertyChangeEvent event) throws PropertyVetoException {
	}

	public Object clone() throws CloneNotSupportedException {
		BasePropertyDescriptor clone = (BasePropertyDescriptor) super.clone();
		clone.propertyChanges = propertyChanges.copyFor(clone);
		return clone;
	}
}
