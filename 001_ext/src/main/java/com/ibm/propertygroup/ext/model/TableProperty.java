package com.ibm.propertygroup.ext.model;

import org.eclipse.emf.common.util.EList;

/**
 * A table property with its columns.
 */
public interface TableProperty extends PropertyDescriptor
{
	/**
	 * One cell per column is made in each new row.
	 */
	EList getColumn();
}
