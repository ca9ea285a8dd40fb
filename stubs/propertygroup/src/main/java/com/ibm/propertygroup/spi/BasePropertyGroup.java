/* Stand-in for the property-group framework's SPI: a group of properties (itself a property, so groups nest). */
package com.ibm.propertygroup.spi;

import com.ibm.propertygroup.api.IPropertyDescriptor;
import com.ibm.propertygroup.api.IPropertyGroup;

import java.util.ArrayList;

import org.eclipse.core.runtime.CoreException;

public class BasePropertyGroup extends BasePropertyDescriptor implements IPropertyGroup {
	protected ArrayList properties = new ArrayList();

	public BasePropertyGroup(String id, String displayName, String description) throws CoreException {
		super(id, displayName, description);
	}

	public void addProperty(IPropertyDescriptor property) throws CoreException {
		properties.add(property);
	}

	public IPropertyDescriptor[] getProperties() {
		return (IPropertyDescriptor[]) properties.toArray(new IPropertyDescriptor[properties.size()]);
	}

	/** The clone holds clones of the properties. */
	public Object clone() throws CloneNotSupportedException {
		BasePropertyGroup clone = (BasePropertyGroup) super.clone();
		clone.properties = new ArrayList();
		for (int i = 0; i < properties.size(); i++) {
			Object p = properties.get(i);
			clone.properties.add(p instanceof BasePropertyDescriptor ? ((BasePropertyDescriptor) p).clone() : p);
		}
		return clone;
	}
}
