/* Stand-in for the property-group framework's API: asked before a change, may veto it. */
package com.ibm.propertygroup.api;

import com.ibm.propertygroup.spi.PropertyVetoException;

public interface IVetoablePropertyChangeListener {
	void vetoableChange(PropertyChangeEvent event) throws PropertyVetoException;
}
