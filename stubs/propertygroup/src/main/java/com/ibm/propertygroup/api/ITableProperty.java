/* Stand-in for the property-group framework's API: a table property with typed columns and rows of cells. */
package com.ibm.propertygroup.api;

import org.eclipse.core.runtime.CoreException;

public interface ITableProperty extends IPropertyDescriptor {
	interface ColumnDescriptor extends IPropertyDescriptor {
		IPropertyType getType();
	}

	ColumnDescriptor[] getColumns();

	int getRowCount();

	ITableCellProperty[] createNewRow() throws CoreException;

	ITableCellProperty[] createNewRow(int pos) throws CoreException;

	ITableCellProperty[] getRowProperties(int pos) throws CoreException;

	void deleteRow(int pos) throws CoreException;
}
