package com.ibm.propertygroup.ext.model;

/**
 * A name and a value attached to a property.
 */
public interface GenericPropertyQualifier extends Qualifier
{
	/**
	 * Loaded into the spi GenericPropertyQualifier of the same name.
	 */
	String getName();

	String getValue();
}
