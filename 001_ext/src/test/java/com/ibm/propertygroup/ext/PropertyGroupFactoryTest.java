/*
 * Tests that PropertyGroupFactory turns the test.xmi definition into property groups, resolves
 * %key texts, and builds properties that veto bad values and manage table rows. Each test loads
 * the definition again through load, so values set in one test are not seen by another. The three
 * nested classes are the client classes the definition names; the factory makes them, and their
 * output is checked by name and position in buildsGroupsFromDefinition.
 */
package com.ibm.propertygroup.ext;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.propertygroup.api.IPropertyChangeListener;
import com.ibm.propertygroup.api.IPropertyDescriptor;
import com.ibm.propertygroup.api.IPropertyGroup;
import com.ibm.propertygroup.api.IPropertyType;
import com.ibm.propertygroup.api.ITableCellProperty;
import com.ibm.propertygroup.api.PropertyChangeEvent;
import com.ibm.propertygroup.common.properties.FileProperty;
import com.ibm.propertygroup.common.properties.FolderProperty;
import com.ibm.propertygroup.ext.api.IValidValuesGenerator;
import com.ibm.propertygroup.ext.spi.ConstraintMultiValuedProperty;
import com.ibm.propertygroup.ext.spi.ConstraintSingleValuedProperty;
import com.ibm.propertygroup.ext.spi.ExtPropertyGroup;
import com.ibm.propertygroup.ext.spi.ExtPropertyType;
import com.ibm.propertygroup.ext.spi.ExtTableCellProperty;
import com.ibm.propertygroup.ext.spi.ExtTableProperty;
import com.ibm.propertygroup.ext.spi.qualifiers.GenericPropertyQualifier;
import com.ibm.propertygroup.ext.spi.qualifiers.TableLayoutQualifier;
import com.ibm.propertygroup.spi.BasePropertyGroup;
import com.ibm.propertygroup.spi.PropertyVetoException;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.ResourceBundle;
import java.util.PropertyResourceBundle;

import org.eclipse.emf.common.util.URI;
import org.junit.BeforeClass;
import org.junit.Test;

import ide.host.Host;

public class PropertyGroupFactoryTest
{
	/** Client class named by the definition: makes a whole group. */
	public static class Custom implements ICustomPropertyGroup
	{
		public IPropertyGroup createPropertyGroup()
		{
			try
			{
				// This group's name "custom" is what buildsGroupsFromDefinition expects as the
				// second group.
				return new ExtPropertyGroup("custom", "Custom", ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			}
			catch (Exception e)
			{
				throw new RuntimeException(e);
			}
		}
	}

	/** Client class named by the definition: makes one more property of a group. */
	public static class Extra implements ICustomProperty
	{
		public IPropertyDescriptor createProperty(IPropertyGroup group)
		{
			try
			{
				// The property named "extra" is what the test expects at the end of the first
				// group's property list.
				return new ConstraintSingleValuedProperty("extra", "Extra", "", String.class, (BasePropertyGroup)group); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			}
			catch (Exception e)
			{
				throw new RuntimeException(e);
			}
		}
	}

	/** Client class named by the definition: the valid values of a property. */
	public static class Zones implements IValidValuesGenerator
	{
		public Object[] generateValidValues(IPropertyType ptype)
		{
			// These two values are expected as the valid values of the "zone" property, p[3].
			return new String[] { "UTC", "CET" }; //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	@BeforeClass
	public static void startPlatform() throws Exception
	{
		// Runs once before all tests; load needs ExtPlugin.getDefault(), which comes from the
		// running platform.
		Host.start();
	}

	private static IPropertyGroup[] load(ResourceBundle ui) throws Exception
	{
		URI uri = URI.createURI(PropertyGroupFactoryTest.class.getResource("test.xmi").toString()); //$NON-NLS-1$
		// Every call parses test.xmi again and builds new groups; a null ui bundle means only the
		// document's own bundle is there to resolve %keys.
		return new PropertyGroupFactory(ExtPlugin.getDefault().getBundle(), ui).getPropertyGroups(uri);
	}

	private static IPropertyDescriptor property(String name) throws Exception
	{
		// Looks only among the top-level properties of the first group and returns null when none
		// has the name.
		IPropertyDescriptor[] properties = load(null)[0].getProperties();
		for (int i = 0; i < properties.length; i++)
			if (properties[i].getName().equals(name))
				return properties[i];
		return null;
	}

	@Test
	public void buildsGroupsFromDefinition() throws Exception
	{
		IPropertyGroup[] groups = load(null);
		// The group whose class is missing is left out.
		assertEquals(2, groups.length);
		// The group made by Custom comes after the server group, so groups keep their order in the
		// definition.
		assertEquals("custom", groups[1].getName()); //$NON-NLS-1$
		IPropertyDescriptor[] p = groups[0].getProperties();
		String names = ""; //$NON-NLS-1$
		for (int i = 0; i < p.length; i++)
			names += p[i].getName() + " "; //$NON-NLS-1$
		assertEquals("port mode code zone hosts log home users advanced extra ", names); //$NON-NLS-1$

		ConstraintSingleValuedProperty port = (ConstraintSingleValuedProperty)p[0];
		assertEquals(Integer.class, port.getPropertyType().getType());
		// The default is given as an Integer, the property's type, not as the string in the
		// definition.
		assertEquals(new Integer(8080), port.getPropertyType().getDefaultValue());
		assertTrue(port.getPropertyType().isRequired());
		assertTrue(port.getExtendedPropertyType().getQualifiers().get(0) instanceof GenericPropertyQualifier);
		ConstraintSingleValuedProperty mode = (ConstraintSingleValuedProperty)p[1];
		assertArrayEquals(new String[] { "fast", "safe" }, mode.getPropertyType().getValidValues()); //$NON-NLS-1$ //$NON-NLS-2$
		// A valid value with a display value shows it ("fast" shows "Fast"); one without shows the
		// value itself ("safe").
		assertArrayEquals(new String[] { "Fast", "safe" }, mode.getValidDisplayValues()); //$NON-NLS-1$ //$NON-NLS-2$
		assertArrayEquals(new String[] { "UTC", "CET" }, ((ConstraintSingleValuedProperty)p[3]).getPropertyType().getValidValues()); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(p[4] instanceof ConstraintMultiValuedProperty);
		assertArrayEquals(new String[] { "log", "txt" }, ((FileProperty)p[5]).getValidExtensions()); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(p[6] instanceof FolderProperty);

		ExtTableProperty users = (ExtTableProperty)p[7];
		assertEquals(2, users.getColumns().length);
		assertEquals("role", users.getColumns()[1].getName()); //$NON-NLS-1$
		TableLayoutQualifier layout = (TableLayoutQualifier)users.getQualifiers().get(0);
		// The preferred height comes back as the int 80, while each column width is kept as the
		// string from the definition, keyed by column name.
		assertEquals(80, layout.getPreferredHeight());
		assertEquals("60", layout.getColumnWidths().get("user")); //$NON-NLS-1$ //$NON-NLS-2$

		// p[8], "advanced", is itself a group, and its single property "temp" is reached only
		// through it.
		IPropertyDescriptor[] nested = ((IPropertyGroup)p[8]).getProperties();
		assertEquals(1, nested.length);
		assertEquals("temp", nested[0].getName()); //$NON-NLS-1$
	}

	@Test
	public void resolvesKeysFromDocumentBundleThenUiBundle() throws Exception
	{
		ResourceBundle ui = new PropertyResourceBundle(new StringReader("server=UI server\nui.only=From UI\n")); //$NON-NLS-1$
		IPropertyGroup server = load(ui)[0];
		// The document bundle is asked first, so "Server" wins over the ui bundle's "UI server"
		// for the same key.
		assertEquals("Server", server.getDisplayName()); //$NON-NLS-1$
		// A key found in neither bundle is kept as written, percent sign included.
		assertEquals("%missing", server.getDescription()); //$NON-NLS-1$
		// The key of the second property exists only in the ui bundle, so the lookup falls back to
		// it.
		assertEquals("From UI", server.getProperties()[1].getDisplayName()); //$NON-NLS-1$
		assertEquals("Port", server.getProperties()[0].getDisplayName()); //$NON-NLS-1$
		// The third property declares no display name, so null comes back rather than an empty
		// string.
		assertNull(server.getProperties()[2].getDisplayName());
	}

	@Test
	public void vetoesValueOutOfRange() throws Exception
	{
		ConstraintSingleValuedProperty port = (ConstraintSingleValuedProperty)property("port"); //$NON-NLS-1$
		try
		{
			// 70000 lies above the limit of 65535, so setValue throws instead of storing it.
			port.setValue(new Integer(70000));
			fail();
		}
		catch (PropertyVetoException e)
		{
			assertEquals("The value must lie between 1 and 65535.", e.getMessage()); //$NON-NLS-1$
		}
		// The vetoed value is not stored, so the property keeps its earlier null.
		assertNull(port.getValue());
	}

	@Test
	public void vetoRules() throws Exception
	{
		ConstraintSingleValuedProperty port = (ConstraintSingleValuedProperty)property("port"); //$NON-NLS-1$
		// 65535 is accepted, so the upper limit is inclusive.
		port.setValue(new Integer(65535));
		assertEquals(new Integer(65535), port.getValue());
		ConstraintSingleValuedProperty code = (ConstraintSingleValuedProperty)property("code"); //$NON-NLS-1$
		// "ABCD" passes and "ABCDE" fails for length, so the maximum length of code is four
		// characters.
		code.setValue("ABCD"); //$NON-NLS-1$
		assertVeto(code, "abc", "The value does not match the pattern [A-Z]+."); //$NON-NLS-1$ //$NON-NLS-2$
		assertVeto(code, "ABCDE", "The value has too many characters."); //$NON-NLS-1$ //$NON-NLS-2$
		ConstraintMultiValuedProperty hosts = (ConstraintMultiValuedProperty)property("hosts"); //$NON-NLS-1$
		hosts.addValue("a.b"); //$NON-NLS-1$
		assertVeto(hosts, "A.B", "The value does not match the pattern [a-z.]+."); //$NON-NLS-1$ //$NON-NLS-2$
		assertVeto(hosts, "abcdefghi", "The value has too many characters."); //$NON-NLS-1$ //$NON-NLS-2$
		// Only "a.b" was stored; each vetoed addValue left the list unchanged.
		assertEquals(1, hosts.getValues().length);
	}

	private static void assertVeto(Object property, String value, String message) throws Exception
	{
		try
		{
			// Multi-valued properties are checked through addValue and single-valued ones through
			// setValue; fail(value) names the value that was wrongly accepted.
			if (property instanceof ConstraintMultiValuedProperty)
				((ConstraintMultiValuedProperty)property).addValue(value);
			else
				((ConstraintSingleValuedProperty)property).setValue(value);
			fail(value);
		}
		catch (PropertyVetoException e)
		{
			assertEquals(message, e.getMessage());
		}
	}

	@Test
	public void tableRowsAddInsertDeleteAndTellListeners() throws Exception
	{
		ExtTableProperty users = (ExtTableProperty)property("users"); //$NON-NLS-1$
		final ArrayList events = new ArrayList();
		users.addPropertyChangeListener(new IPropertyChangeListener()
		{
			public void propertyChange(PropertyChangeEvent event)
			{
				// Records the change type of each event in the order it arrives.
				events.add(new Integer(event.getPropertyChangeType()));
			}
		});
		ITableCellProperty[] first = users.createNewRow();
		users.createNewRow();
		assertEquals(2, first.length);
		// A new row's cells start from the column defaults; the second column's default is
		// "admin".
		assertEquals("admin", ((ExtTableCellProperty)first[1]).getValue()); //$NON-NLS-1$
		((ExtTableCellProperty)first[0]).setValue("ann"); //$NON-NLS-1$
		users.deleteRow(1);
		assertEquals(1, users.getRowCount());
		// One entry per change in call order: the two createNewRow calls, the setValue on a cell,
		// then deleteRow.
		assertEquals("[1, 1, 0, 2]", events.toString()); //$NON-NLS-1$
	}

	@Test
	public void rowInsertionPositions() throws Exception
	{
		ExtTableProperty users = (ExtTableProperty)property("users"); //$NON-NLS-1$
		// On an empty table -5 gives row 0, 99 appends as row 1, and then 0 puts the new row at
		// index 1, moving c to index 2.
		ITableCellProperty[] a = users.createNewRow(-5);
		ITableCellProperty[] c = users.createNewRow(99);
		ITableCellProperty[] b = users.createNewRow(0);
		assertEquals(1, b[0].getRow());
		// Right after b is inserted, c still reports row 1; only after the getRowProperties calls
		// below does it report row 2.
		assertEquals(1, c[0].getRow());
		// getRowProperties hands back the very arrays createNewRow returned, not copies.
		assertTrue(users.getRowProperties(0) == a);
		assertTrue(users.getRowProperties(1) == b);
		assertTrue(users.getRowProperties(2) == c);
		assertEquals(2, c[0].getRow());
	}

	@Test
	public void clonedGroupIsParentOfItsCells() throws Exception
	{
		ExtPropertyGroup group = new ExtPropertyGroup("grid", "Grid", ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		group.addProperty(new ExtTableCellProperty("cell", "Cell", "", String.class, group)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// The copy must take over its cells: both their property group and their parent group are
		// expected to be the copy, not the original.
		ExtPropertyGroup copy = (ExtPropertyGroup)group.clone();
		ExtTableCellProperty cell = (ExtTableCellProperty)copy.getProperties()[0];
		assertTrue(cell.getPropertyGroup() == copy);
		assertTrue(cell.getParentGroup() == copy);
	}
}
