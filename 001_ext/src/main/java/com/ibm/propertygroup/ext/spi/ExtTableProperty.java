package com.ibm.propertygroup.ext.spi;

import com.ibm.propertygroup.LogFacility;
import com.ibm.propertygroup.api.ITableCellProperty;
import com.ibm.propertygroup.api.ITableProperty;
import com.ibm.propertygroup.api.PropertyChangeEvent;
import com.ibm.propertygroup.ext.PropertyGroupUtils;
import com.ibm.propertygroup.ext.spi.qualifiers.Qualifier;
import com.ibm.propertygroup.ext.spi.qualifiers.TransientQualifier;
import com.ibm.propertygroup.spi.BasePropertyGroup;
import com.ibm.propertygroup.spi.TableProperty;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class ExtTableProperty extends TableProperty
{
	public static final String copyright = "Licensed Material - Property of Acme Ltd  5724-I66 (C)" + " Copyright Acme Ltd 2005, 2006 - All Rights Reserved." + " Note to U.S. Government Users Restricted Rights -" + " Use, duplication or disclosure restricted by GSA ADP Schedule" + " Contract with Acme Ltd.".intern();

	/**
	 * Qualifiers of the table; transient ones are passed on to newly created cells.
	 */
	protected ArrayList qualifiers = new ArrayList();

	/**
	 * Creates the table property based on the provided parameters
	 * 
	 * @param name
	 * @param displayName
	 * @param description
	 * @param group
	 * @throws CoreException
	 */
	public ExtTableProperty(String name, String displayName, String description, BasePropertyGroup group) throws CoreException
	{
		super(name, displayName, description, group);
	}

	/**
	 * Creates an empty row. This method appends the empty row at the end.
	 * 
	 * @throws CoreException
	 */
	public ITableCellProperty[] createNewRow() throws CoreException
	{
		// Passing the last index makes the insert position equal to the row count, so the row
		// lands at the end; on an empty table -1 becomes position 0.
		return createNewRow(rows.size() - 1);
	}

	/**
	 * Creates an empty row and inserts it after the provided position.
	 * 
	 * @param pos
	 * @throws CoreException
	 */
	public ITableCellProperty[] createNewRow(int pos) throws CoreException
	{
		// The new row goes after pos, so pos is shifted by one and then clamped into
		// 0..rows.size(); for example pos -5 gives 0, and pos 99 on a 3-row table gives 3.
		int position = (pos + 1);

		if (position < 0)
		{
			position = 0;
		}
		else if (position > rows.size())
		{
			position = rows.size();
		}

		ITableCellProperty[] newRow = new ITableCellProperty[columnDescriptors.size()];

		try
		{
			for (int i = 0; i < columnDescriptors.size(); i++)
			{
				ITableProperty.ColumnDescriptor column = ((ITableProperty.ColumnDescriptor) columnDescriptors.get(i));

				// Each cell is built from its column descriptor, and the column's extended type is
				// then copied onto the cell's type.
				ExtTableCellProperty cell = new ExtTableCellProperty(column.getName(), column.getDisplayName(), column.getDescription(), column.getType().getType(), null);
				ExtPropertyType columnType = (ExtPropertyType) column.getType();
				ExtPropertyType cellType = (ExtPropertyType) cell.getPropertyType();

				PropertyGroupUtils.copyExtPropertyType(columnType, cellType);

				if (columnType.getId() != null)
				{
					cell.assignID(columnType.getId());
				}

				// Only transient table qualifiers are passed on to the cell type; other qualifiers
				// stay on the table.
				Iterator iter = getQualifiers().iterator();

				while (iter.hasNext())
				{
					Qualifier qual = (Qualifier) iter.next();

					if (qual instanceof TransientQualifier)
					{
						cellType.getQualifiers().add(qual);
					}
				}

				cell.setValidValues(cellType.generateValidValues());
				// The cell is unset before any initial value is applied, so it starts without the
				// value from setValidValues.
				cell.unSet();

				// A fixed, non-editable list of valid values makes its first entry the initial
				// value.
				if ((cellType.getValidValues() != null) && (cellType.getValidValues().length > 0) && (!cellType.isValidValuesEditable()))
				{
					// A single empty string valid value is not applied as the initial value
					if (cellType.getType() != String.class || (cellType.getValidValues().length != 1) || (cellType.getValidValues()[0].toString().length() != 0))
					{
						cell.setValue(cellType.getValidValues()[0]);
					}
				}

				cell.setColumn(i);
				cell.setRow(position);
				// The table listens to each cell so that cell changes are reported again as table
				// changes.
				cell.addPropertyChangeListener(this);

				newRow[i] = cell;
			}

			// The row is inserted and the add event is fired only after every cell was built, so a
			// failure leaves the table unchanged.
			rows.add(position, newRow);
			propertyChanges.fireTableRowAdd(newRow);
		}
		catch (CoreException e)
		{
			LogFacility.logErrorMessage(e.getStatus());
			throw e;
		}
		catch (RuntimeException e)
		{
			// Runtime failures are logged and wrapped in a CoreException; a null message becomes
			// an empty status message.
			LogFacility.logErrorMessage(e.getLocalizedMessage(), e);

			IStatus status = Status.CANCEL_STATUS;

			if (e.getLocalizedMessage() != null)
			{
				status = new Status(IStatus.ERROR, "com.ibm.propertygroup", IStatus.ERROR, e.getLocalizedMessage(), e);
			}
			else
			{
				status = new Status(IStatus.ERROR, "com.ibm.propertygroup", IStatus.ERROR, "", e);
			}

			throw new CoreException(status);
		}

		if (rowCreated == false)
		{
			rowCreated = true;
		}

		return newRow;
	}

	/**
	 * @return the qualifiers
	 */
	public ArrayList getQualifiers()
	{
		return qualifiers;
	}

	/**
	 * @param qualifiers the qualifiers to set
	 */
	public void setQualifiers(ArrayList qualifiers)
	{
		this.qualifiers = qualifiers;
	}

	/**
	 * Returns all the cell properties for the provided row position.
	 * 
	 * @param pos
	 * @return the cell properties of the row
	 * @throws CoreException
	 */
	public ITableCellProperty[] getRowProperties(int pos) throws CoreException
	{
		try
		{
			ITableCellProperty[] rowCells = (ITableCellProperty[]) rows.get(pos);

			// Rows after an insert or delete keep their old row index, so the index is corrected
			// when the row is read.
			for (int i = rowCells.length - 1; i >= 0; i--)
			{
				if (rowCells[i].getRow() != pos)
				{
					((ExtTableCellProperty) rowCells[i]).setRow(pos);
				}
			}

			return rowCells;
		}
		catch (RuntimeException e)
		{
			LogFacility.logErrorMessage(e.getLocalizedMessage(), e);

			IStatus status = Status.CANCEL_STATUS;

			if (e.getLocalizedMessage() != null)
			{
				status = new Status(IStatus.ERROR, "com.ibm.propertygroup", IStatus.ERROR, e.getLocalizedMessage(), e);
			}
			else
			{
				status = new Status(IStatus.ERROR, "com.ibm.propertygroup", IStatus.ERROR, "", e);
			}

			throw new CoreException(status);
		}
	}

	/**
	 * Deletes the row at the specified position.
	 * 
	 * @param pos
	 * @throws CoreException
	 */
	public void deleteRow(int pos) throws CoreException
	{
		try
		{
			// An index out of range throws here and is turned into a CoreException; the removed
			// cells keep this table as a listener.
			ITableCellProperty[] deletedRow = (ITableCellProperty[]) rows.remove(pos);

			propertyChanges.fireTableRowRemove(deletedRow);
		}
		catch (RuntimeException e)
		{
			LogFacility.logErrorMessage(e.getLocalizedMessage(), e);

			IStatus status = Status.CANCEL_STATUS;

			if (e.getLocalizedMessage() != null)
			{
				status = new Status(IStatus.ERROR, "com.ibm.propertygroup", IStatus.ERROR, e.getLocalizedMessage(), e);
			}
			else
			{
				status = new Status(IStatus.ERROR, "com.ibm.propertygroup", IStatus.ERROR, "", e);
			}

			throw new CoreException(status);
		}
	}

	/**
	 * This method is called when a property change is reported; changes of cells in the table are passed on as a change of the table.
	 * 
	 * @param event
	 */
	public void propertyChange(com.ibm.propertygroup.api.PropertyChangeEvent event)
	{
		super.propertyChange(event);

		if (event.getSource() instanceof ITableCellProperty)
		{
			// The table event carries no old or new value, only the change type of the cell event.
			propertyChanges.firePropertyChange(new PropertyChangeEvent(this, null, null, event.getPropertyChangeType()));
		}
	}

	public Object clone() throws CloneNotSupportedException
	{
		// The row and qualifier lists are copied shallowly, so the copy shares the cell arrays and
		// qualifier objects with this table.
		ExtTableProperty copyObj = (ExtTableProperty) super.clone();

		copyObj.rows = (ArrayList) rows.clone();
		copyObj.qualifiers = (ArrayList) qualifiers.clone();

		return copyObj;
	}
}
