/* Stand-in for the property-group framework's folder property: a folder path. */
package com.ibm.propertygroup.common.properties;

import com.ibm.propertygroup.spi.BasePropertyGroup;
import com.ibm.propertygroup.spi.BaseSingleValuedProperty;

import org.eclipse.core.runtime.CoreException;

public class FolderProperty extends BaseSingleValuedProperty {
	public FolderProperty(String id, String displayName, String description, BasePropertyGroup group) throws CoreException {
		super(id, displayName, description, String.class, group);
	}
}
