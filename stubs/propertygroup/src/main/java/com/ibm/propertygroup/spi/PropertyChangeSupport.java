/* Stand-in for the property-group framework's SPI: the listeners of one property and the events sent to them. */
package com.ibm.propertygroup.spi;

import com.ibm.propertygroup.api.IPropertyChangeListener;
import com.ibm.propertygroup.api.ITableCellProperty;
import com.ibm.propertygroup.api.IVetoablePropertyChangeListener;
import com.ibm.propertygroup.api.PropertyChangeEvent;

import java.util.ArrayList;

public class PropertyChangeSupport {
	private final Object source;
	private final ArrayList listeners = new ArrayList();
	private final ArrayList vetoableListeners = new ArrayList();

	public PropertyChangeSupport(Object source) {
		this.source = source;
	}

	public void addPropertyChangeListener(IPropertyChangeListener listener) {
		listeners.add(listener);
	}

	public void addVetoablePropertyChangeListener(IVetoablePropertyChangeListener listener) {
		vetoableListeners.add(listener);
	}

	/** Asks every vetoable listener; the first veto stops the change. */
	public void fireVetoableChange(PropertyChangeEvent event) throws PropertyVetoException {
		Object[] all = vetoableListeners.toArray();
		for (int i = 0; i < all.length; i++) {
			((IVetoablePropertyChangeListener) all[i]).vetoableChange(event);
		}
	}

	public void firePropertyChange(PropertyChangeEvent event) {
		Object[] all = listeners.toArray();
		for (int i = 0; i < all.length; i++) {
			((IPropertyChangeListener) all[i]).propertyChange(event);
		}
	}

	public void fireTableRowAdd(ITableCellProperty[] row) {
		firePropertyChange(new PropertyChangeEvent(source, null, row, PropertyChangeEvent.TABLE_ROW_ADDED));
	}

	public void fireTableRowRemove(ITableCellProperty[] row) {
		firePropertyChange(new PropertyChangeEvent(source, row, null, PropertyChangeEvent.TABLE_ROW_REMOVED));
	}

	/** The same listeners for a clone of the source; the source itself, where it listens, becomes the clone. */
	PropertyChangeSupport copyFor(Object clone) {
		PropertyChangeSupport copy = new PropertyChangeSupport(clone);
		for (int i = 0; i < listeners.size(); i++) {
			copy.listeners.add(listeners.get(i) == source ? clone : listeners.get(i));
		}
		for (int i = 0; i < vetoableListeners.size(); i++) {
			copy.vetoableListeners.add(vetoableListeners.get(i) == source ? clone : vetoableListeners.get(i));
		}
		return copy;
	}
}
