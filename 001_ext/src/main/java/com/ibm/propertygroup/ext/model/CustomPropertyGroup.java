package com.ibm.propertygroup.ext.model;

/**
 * A group made by a client class (an ICustomPropertyGroup).
 */
public interface CustomPropertyGroup extends PropertyGroup
{
	/**
	 * Reads the feature "class"; the underscore keeps clear of Object.getClass().
	 */
	String getClass_();
}
