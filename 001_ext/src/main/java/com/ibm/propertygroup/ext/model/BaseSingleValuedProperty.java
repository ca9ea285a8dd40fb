package com.ibm.propertygroup.ext.model;

/**
 * A single-valued property; also the column of a table.
 */
public interface BaseSingleValuedProperty extends BaseSingleTypedProperty
{
}
