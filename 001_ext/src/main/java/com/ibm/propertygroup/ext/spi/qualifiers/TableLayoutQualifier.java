package com.ibm.propertygroup.ext.spi.qualifiers;

import com.ibm.propertygroup.ext.ExtPlugin;

import java.util.HashMap;

/**
 * Layout hints for a table, with a preferred height and preferred widths for each column.
 */
public class TableLayoutQualifier extends Qualifier
{
	public static final String copyright = "Licensed Material - Property of Acme Ltd  5724-I66 (C)" + " Copyright Acme Ltd 2005, 2006 - All Rights Reserved." + " Note to U.S. Government Users Restricted Rights -" + " Use, duplication or disclosure restricted by GSA ADP Schedule" + " Contract with Acme Ltd.".intern();

	/**
	 * Default width of a column; it is never applied in this class.
	 */
	public static final int PREFERRED_COLUMN_WIDTH = 120;
	public static final int PREFERRED_TABLE_HEIGHT = 100;

	protected HashMap perferredColumnWidths = new HashMap();
	protected int preferredTableHeight = PREFERRED_TABLE_HEIGHT;

	/**
	 * The table layout qualifier.
	 * preferredTableHeight - the preferred table height as an integer string; if it cannot be parsed, the default height is kept. 
	 * perferredColumnWidths - a hash map holding the preferred column widths. 
	 */
	public TableLayoutQualifier(String preferredTableHeight, HashMap perferredColumnWidths)
	{
		try
		{
			// A null or non-numeric string, such as "abc", is logged, and the height stays at 100.
			this.preferredTableHeight = Integer.parseInt(preferredTableHeight);
		}
		catch (Exception e)
		{
			ExtPlugin.logError(e.getLocalizedMessage(), e);
		}

		// The map is stored as given, not copied, so later changes made by the caller show
		// through, and a null map stays null.
		this.perferredColumnWidths = perferredColumnWidths;
	}

	public HashMap getColumnWidths()
	{
		return perferredColumnWidths;
	}

	public int getPreferredHeight()
	{
		return preferredTableHeight;
	}

	public void setColumnWidths(HashMap columnWidths)
	{
		perferredColumnWidths = columnWidths;
	}

	public void setPreferredHeight(int preferredHeight)
	{
		preferredTableHeight = preferredHeight;
	}
}
