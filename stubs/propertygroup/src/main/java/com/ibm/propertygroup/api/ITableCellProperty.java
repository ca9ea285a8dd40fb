/* Stand-in for the property-group framework's API: one cell of a table row. */
package com.ibm.propertygroup.api;

public interface ITableCellProperty extends IPropertyDescriptor {
	int getRow();

	int getColumn();
}
