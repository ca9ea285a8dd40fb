/* Stand-in for the property-group framework's API: a named property (or group) with an ID. */
package com.ibm.propertygroup.api;

import org.eclipse.core.runtime.CoreException;

public interface IPropertyDescriptor {
	String getID();

	void assignID(String id) throws CoreException;

	String getName();

	String getDisplayName();

	String getDescription();
}
