/* Stand-in for the property-group framework's API: a group of properties. */
package com.ibm.propertygroup.api;

public interface IPropertyGroup extends IPropertyDescriptor {
	IPropertyDescriptor[] getProperties();
}
