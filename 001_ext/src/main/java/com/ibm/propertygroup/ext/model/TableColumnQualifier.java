package com.ibm.propertygroup.ext.model;

import org.eclipse.emf.ecore.EObject;

/**
 * The preferred width of one column.
 */
public interface TableColumnQualifier extends EObject
{
	String getName();

	/**
	 * Kept as text: the loaded layout maps the column name to it, so user maps to "60".
	 */
	String getPreferredWidth();
}
