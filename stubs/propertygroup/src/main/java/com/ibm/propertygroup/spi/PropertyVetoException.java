/* Stand-in for the property-group framework's SPI: a listener's veto of a change, with its reason. */
package com.ibm.propertygroup.spi;

import com.ibm.propertygroup.api.PropertyChangeEvent;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class PropertyVetoException extends CoreException {
	private static final long serialVersionUID = 1L;

	public PropertyVetoException(String message, PropertyChangeEvent event) {
		super(new Status(IStatus.ERROR, BasePropertyDescriptor.PLUGIN_ID, message));
	}
}
