/*
 * The property-group example: loads examples/propertygroup/connection.xmi through the factory of
 * 001 inside the running platform, prints each group, property, type, default and valid values,
 * and gives a constrained property a bad value once. The nested classes are the client classes
 * that the definition names; its texts (texts.properties) are found through this bundle.
 */
package ide.start;

import java.io.File;
import java.util.Arrays;

import org.eclipse.emf.common.util.URI;
import org.osgi.framework.FrameworkUtil;

import com.ibm.propertygroup.api.IPropertyDescriptor;
import com.ibm.propertygroup.api.IPropertyGroup;
import com.ibm.propertygroup.api.IPropertyType;
import com.ibm.propertygroup.api.ITableProperty;
import com.ibm.propertygroup.common.properties.FileProperty;
import com.ibm.propertygroup.ext.ICustomProperty;
import com.ibm.propertygroup.ext.ICustomPropertyGroup;
import com.ibm.propertygroup.ext.PropertyGroupFactory;
import com.ibm.propertygroup.ext.api.IValidValuesGenerator;
import com.ibm.propertygroup.ext.spi.ConstraintSingleValuedProperty;
import com.ibm.propertygroup.ext.spi.ExtPropertyGroup;
import com.ibm.propertygroup.ext.spi.ExtPropertyType;
import com.ibm.propertygroup.spi.BaseBoundedMultiValuedProperty;
import com.ibm.propertygroup.spi.BasePropertyGroup;
import com.ibm.propertygroup.spi.BaseSingleTypedProperty;
import com.ibm.propertygroup.spi.PropertyVetoException;

public class PropertyGroupExample {
	/** Valid values generator: the encodings every Java runtime has. */
	public static class Encodings implements IValidValuesGenerator {
		public Object[] generateValidValues(IPropertyType type) {
			return new String[] { "UTF-8", "ISO-8859-1", "US-ASCII", "UTF-16" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		}
	}

	/** Custom property: how often to retry, 0 to 5. */
	public static class Retries implements ICustomProperty {
		public IPropertyDescriptor createProperty(IPropertyGroup group) {
			try {
				ConstraintSingleValuedProperty retries = new ConstraintSingleValuedProperty("retries", "Retries", "", Integer.class, (BasePropertyGroup) group); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				retries.getExtendedPropertyType().setMinValue(0);
				retries.getExtendedPropertyType().setMaxValue(5);
				retries.setDefaultValue(Integer.valueOf(3));
				return retries;
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** Custom group: the Java runtime the connection runs on (read only). */
	public static class Runtime implements ICustomPropertyGroup {
		public IPropertyGroup createPropertyGroup() {
			try {
				ExtPropertyGroup group = new ExtPropertyGroup("runtime", "Runtime", "The Java runtime"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				ConstraintSingleValuedProperty version = new ConstraintSingleValuedProperty("javaVersion", "Java version", "", String.class, group); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				version.setDefaultValue(System.getProperty("java.version")); //$NON-NLS-1$
				version.setReadOnly(true);
				group.addProperty(version);
				return group;
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
	}

	public static void run(File examples) throws Exception {
		File definition = new File(examples, "propertygroup/connection.xmi"); //$NON-NLS-1$
		PropertyGroupFactory factory = new PropertyGroupFactory(FrameworkUtil.getBundle(PropertyGroupExample.class), null);
		IPropertyGroup[] groups = factory.getPropertyGroups(URI.createFileURI(definition.getPath()));
		System.out.println("Property groups of " + definition + ":"); //$NON-NLS-1$ //$NON-NLS-2$
		for (IPropertyGroup group : groups) {
			print(group, "  "); //$NON-NLS-1$
		}
		for (IPropertyDescriptor p : groups[0].getProperties()) {
			if (p.getName().equals("port")) { //$NON-NLS-1$
				try {
					((ConstraintSingleValuedProperty) p).setValue(Integer.valueOf(70000));
					System.out.println("port = 70000 was accepted"); //$NON-NLS-1$
				} catch (PropertyVetoException e) {
					System.out.println("port = 70000 vetoed: " + e.getMessage()); //$NON-NLS-1$
				}
			}
		}
	}

	private static void print(IPropertyDescriptor p, String indent) {
		String head = indent + p.getName() + " \"" + p.getDisplayName() + "\""; //$NON-NLS-1$ //$NON-NLS-2$
		if (p instanceof IPropertyGroup) {
			System.out.println(head + " group" + (p.getDescription() != null ? ": " + p.getDescription() : "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			for (IPropertyDescriptor child : ((IPropertyGroup) p).getProperties()) {
				print(child, indent + "  "); //$NON-NLS-1$
			}
		} else if (p instanceof ITableProperty) {
			System.out.println(head + " table"); //$NON-NLS-1$
			for (ITableProperty.ColumnDescriptor column : ((ITableProperty) p).getColumns()) {
				System.out.println(indent + "  column " + column.getName() + " \"" + column.getDisplayName() + "\": " + type(column.getType())); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			}
		} else if (p instanceof BaseSingleTypedProperty) {
			String kind = p instanceof BaseBoundedMultiValuedProperty ? " multi-valued" : ""; //$NON-NLS-1$ //$NON-NLS-2$
			String extensions = p instanceof FileProperty ? ", file extensions " + Arrays.asList(((FileProperty) p).getValidExtensions()) : ""; //$NON-NLS-1$ //$NON-NLS-2$
			System.out.println(head + kind + ": " + type(((BaseSingleTypedProperty) p).getPropertyType()) + extensions); //$NON-NLS-1$
		}
	}

	private static String type(IPropertyType type) {
		String s = type.getType().getSimpleName() + (type.getDefaultValue() != null ? ", default " + type.getDefaultValue() : ""); //$NON-NLS-1$ //$NON-NLS-2$
		if (type.getValidValues() != null && type.getValidValues().length > 0) {
			s += ", valid values " + Arrays.asList(type.getValidValues()); //$NON-NLS-1$
			String[] shown = type instanceof ExtPropertyType ? ((ExtPropertyType) type).getValidDisplayValues() : null;
			if (shown != null && shown.length > 0) {
				s += " shown as " + Arrays.asList(shown); //$NON-NLS-1$
			}
		}
		return s;
	}
}
