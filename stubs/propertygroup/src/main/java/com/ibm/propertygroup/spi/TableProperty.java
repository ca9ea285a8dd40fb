/* Stand-in for the property-group framework's SPI: a table property with typed columns; subclasses make its rows of cells. */
package com.ibm.propertygroup.spi;

import com.ibm.propertygroup.api.ITableProperty;

import java.util.ArrayList;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public abstract class TableProperty extends BasePropertyDescriptor implements ITableProperty {
	protected ArrayList columnDescriptors = new ArrayList();
	/** Each row is an array of cells, one per column. */
	protected ArrayList rows = new ArrayList();
	protected boolean rowCreated;

	public TableProperty(String name, String displayName, String description, BasePropertyGroup group) throws CoreException {
		super(name, displayName, description);
	}

	/** Columns can be added only before the first row is made. */
	public void addColumn(ColumnDescriptor column) throws CoreException {
		if (rowCreated) {
			throw new CoreException(new Status(IStatus.ERROR, PLUGIN_ID, "The table has rows: " + getName())); //$NON-NLS-1$
		}
		columnDescriptors.add(column);
	}

	public ColumnDescriptor[] getColumns() {
		return (ColumnDescriptor[]) columnDescriptors.toArray(new ColumnDescriptor[columnDescriptors.size()]);
	}

	public int getRowCount() {
		return rows.size();
	}
}
