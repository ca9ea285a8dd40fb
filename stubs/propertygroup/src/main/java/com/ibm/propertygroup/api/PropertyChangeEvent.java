/* Stand-in for the property-group framework's API: a change of a property value or of a table's rows. */
package com.ibm.propertygroup.api;

public class PropertyChangeEvent {
	public static final int VALUE_CHANGED = 0;
	public static final int TABLE_ROW_ADDED = 1;
	public static final int TABLE_ROW_REMOVED = 2;

	private final Object source, oldValue, newValue;
	private final int changeType;

	public PropertyChangeEvent(Object source, Object oldValue, Object newValue, int changeType) {
		this.source = source;
		this.oldValue = oldValue;
		this.newValue = newValue;
		this.changeType = changeType;
	}

	public Object getSource() {
		return source;
	}

	public Object getOldValue() {
		return oldValue;
	}

	public Object getNewValue() {
		return newValue;
	}

	public int getPropertyChangeType() {
		return changeType;
	}
}
