package com.ibm.propertygroup.ext.model;

/**
 * Classifies a property by name.
 */
public interface PropertyClassificationQualifier extends Qualifier
{
	/**
	 * The only data of this qualifier; it carries no value.
	 */
	String getName();
}
