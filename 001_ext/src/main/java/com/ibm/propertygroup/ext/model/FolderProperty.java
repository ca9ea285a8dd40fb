package com.ibm.propertygroup.ext.model;

/**
 * A folder property.
 */
public interface FolderProperty extends BaseSingleTypedProperty
{
}
