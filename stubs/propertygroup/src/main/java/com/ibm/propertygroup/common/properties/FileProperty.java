/* Stand-in for the property-group framework's file property: a file path with the extensions a chooser offers. */
package com.ibm.propertygroup.common.properties;

import com.ibm.propertygroup.spi.BasePropertyGroup;
import com.ibm.propertygroup.spi.BaseSingleValuedProperty;

import org.eclipse.core.runtime.CoreException;

public class FileProperty extends BaseSingleValuedProperty {
	protected String[] validExtensions;

	public FileProperty(String id, String displayName, String description, BasePropertyGroup group, String[] validExtensions) throws CoreException {
		super(id, displayName, description, String.class, group);
		this.validExtensions = validExtensions;
	}

	public String[] getValidExtensions() {
		return validExtensions;
	}
}
