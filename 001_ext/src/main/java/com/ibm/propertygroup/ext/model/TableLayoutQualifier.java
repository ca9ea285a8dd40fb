package com.ibm.propertygroup.ext.model;

import org.eclipse.emf.common.util.EList;

/**
 * Layout hints of a table: its height and column widths.
 */
public interface TableLayoutQualifier extends Qualifier
{
	/**
	 * Text here, while the loaded layout qualifier gives it as an int, such as 80.
	 */
	String getPreferredHeight();

	EList getColumn();
}
