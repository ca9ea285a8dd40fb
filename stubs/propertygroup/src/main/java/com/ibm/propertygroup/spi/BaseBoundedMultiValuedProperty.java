/* Stand-in for the property-group framework's SPI: a property with up to a bound of values, each added only if no listener vetoes it. */
package com.ibm.propertygroup.spi;

import com.ibm.propertygroup.api.PropertyChangeEvent;

import java.util.ArrayList;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class BaseBoundedMultiValuedProperty extends BaseSingleTypedProperty {
	protected ArrayList values = new ArrayList();
	protected int bound;
	protected boolean constant;

	/** At most bound values; a constant property takes none. */
	public BaseBoundedMultiValuedProperty(String id, String displayName, String description, Class valueClass, BasePropertyGroup group, int bound, boolean constant)
			throws CoreException {
		super(id, displayName, description, valueClass, group);
		this.bound = bound;
		this.constant = constant;
	}

	public Object[] getValues() {
		return values.toArray();
	}

	/** Asks the vetoable listeners (a veto is thrown as PropertyVetoException), adds the value, then tells the listeners. */
	public void addValue(Object value) throws CoreException {
		if (constant || values.size() >= bound) {
			throw new CoreException(new Status(IStatus.ERROR, PLUGIN_ID, "No more values allowed: " + getName())); //$NON-NLS-1$
		}
		PropertyChangeEvent event = new PropertyChangeEvent(this, null, value, PropertyChangeEvent.VALUE_CHANGED);
		propertyChanges.fireVetoableChange(event);
		values.add(value);
		propertyChanges.firePropertyChange(event);
	}
}
