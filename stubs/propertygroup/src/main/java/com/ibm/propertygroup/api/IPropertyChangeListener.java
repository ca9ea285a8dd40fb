/* Stand-in for the property-group framework's API: told after a change. */
package com.ibm.propertygroup.api;

public interface IPropertyChangeListener {
	void propertyChange(PropertyChangeEvent event);
}
