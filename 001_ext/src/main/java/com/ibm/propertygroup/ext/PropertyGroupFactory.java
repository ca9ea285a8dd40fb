/*
 * Builds runtime property groups from an XMI document: getPropertyGroups loads the document with
 * EMF, takes the first root groups object and hands it to createPropertyGroups, which builds each
 * group through createPropertyGroup, createProperty, createImpl and setAttributes, recursing into
 * nested groups. createImpl picks the runtime class for each model element, and setAttributes then
 * copies IDs, flags, constraints, qualifiers, valid values and table columns onto it. Strings
 * starting with % are resolved by getResourceString, first against the resource bundle named in
 * the document and then against the UI bundle given to the constructor. A failure while building
 * one element is logged and that element is left out rather than aborting the document. Cached
 * Class objects in static fields are shared by all instances.
 */
package com.ibm.propertygroup.ext;

import com.ibm.propertygroup.api.IPropertyDescriptor;
import com.ibm.propertygroup.api.IPropertyGroup;
import com.ibm.propertygroup.api.IPropertyType;
import com.ibm.propertygroup.api.ITableProperty;
import com.ibm.propertygroup.ext.api.IValidValuesGenerator;
import com.ibm.propertygroup.ext.model.BasePropertyGroups;
import com.ibm.propertygroup.ext.model.BaseSingleTypedProperty;
import com.ibm.propertygroup.ext.model.BaseSingleValuedProperty;
import com.ibm.propertygroup.ext.model.ConstraintMultiValuedProperty;
import com.ibm.propertygroup.ext.model.ConstraintSingleValuedProperty;
import com.ibm.propertygroup.ext.model.CustomProperty;
import com.ibm.propertygroup.ext.model.CustomPropertyGroup;
import com.ibm.propertygroup.ext.model.ExtModelPackage;
import com.ibm.propertygroup.ext.model.File;
import com.ibm.propertygroup.ext.model.FileProperty;
import com.ibm.propertygroup.ext.model.FolderProperty;
import com.ibm.propertygroup.ext.model.GenericPropertyQualifier;
import com.ibm.propertygroup.ext.model.PropertyClassificationQualifier;
import com.ibm.propertygroup.ext.model.PropertyDescriptor;
import com.ibm.propertygroup.ext.model.PropertyGroup;
import com.ibm.propertygroup.ext.model.Qualifier;
import com.ibm.propertygroup.ext.model.TableColumnQualifier;
import com.ibm.propertygroup.ext.model.TableLayoutQualifier;
import com.ibm.propertygroup.ext.model.TableProperty;
import com.ibm.propertygroup.ext.model.ValidValue;
import com.ibm.propertygroup.ext.spi.BaseColumnDescriptor;
import com.ibm.propertygroup.ext.spi.ExtPropertyGroup;
import com.ibm.propertygroup.ext.spi.ExtPropertyType;
import com.ibm.propertygroup.ext.spi.ExtTableProperty;
import com.ibm.propertygroup.spi.BasePropertyGroup;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Platform;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceImpl;
import org.osgi.framework.Bundle;

/**
 * PropertyGroupFactory is used to read an external XMI-modelled document 
 * containing descriptors of the various property components declared in the 
 * plug-in, viz, IPropertyGroup, IPropertyDescriptor and (optionally) ICustomProperty
 */
public class PropertyGroupFactory
{
	/**
	 * Creates a Property Group Factory
	 * 
	 * @param bundle The plug-in bundle whose resources (including Java classes)
	 * are used when building the property components
	 * @param uiResourceBundle The UI's ResourceBundle, used to locate
	 * any externalized strings in the XMI-based definition of the property components
	 * in this plug-in
	 */
	public PropertyGroupFactory(Bundle bundle, ResourceBundle uiResourceBundle)
	{
		super();		
		this.bundle = bundle; 
		this.uiResourceBundle = uiResourceBundle;
		// resourceLoader wraps the bundle and is used as the class loader when
		// createPropertyGroups looks up the resource bundle named in the document.
		this.resourceLoader = new BundleDelegatedLoader(bundle);
	}

	/**
	 * Given a column descriptor read from the EMF document containing property
	 * component objects, produce a column descriptor corresponding to the
	 * source column descriptor
	 * 
	 * @param bvp The column descriptor read in from the EMF parsed XMI document,
	 * scanned for this plug-in
	 * 
	 * @return The column descriptor built from the source
	 * 
	 * @throws CoreException If an error occurs building the column
	 */
	protected ITableProperty.ColumnDescriptor createColumnDescriptor(BaseSingleValuedProperty bvp) throws CoreException
	{
		// The type name may itself be a %key; getClassByName returns null for names that match
		// none of its four supported classes.
		ExtPropertyType pt = new ExtPropertyType(getClassByName(getResourceString(bvp.getPropertyType())));
		// The default value is stored as read, with no %key resolution or type conversion, unlike
		// setAttributes, which converts it through the property type.
		pt.setDefaultValue(bvp.getDefaultValue());
		pt.setExpert(bvp.isExpert());
		pt.setReadOnly(bvp.isReadOnly());
		pt.setRequired(bvp.isRequired());
		pt.setSensitive(bvp.isSensitive());
		// Valid values are first taken from the declared list, each resolved and converted to the
		// column's type by getValidValues.
		pt.setValidValues(getValidValues(bvp, pt), null);
		if (bvp instanceof ConstraintSingleValuedProperty)
		{
			ConstraintSingleValuedProperty csvp = (ConstraintSingleValuedProperty)bvp;			
			pt.setValidDisplayValues(getValidDisplayValue(csvp));			
			// The generator is assigned before generateValidValues is called, and that call's
			// result replaces the list set from the declared values above.
			pt.setValidValuesGenerator(createValidValuesGenerator(csvp.getValidValuesGeneratorClass()));
			pt.setValidValues(pt.generateValidValues(), null);			
		}		
		pt.setValidValuesEditable(bvp.isValidValuesEditable());
		pt.setQualifiers(getQualifiers(bvp.getQualifier()));
		pt.setId(bvp.getId());
		
		BaseColumnDescriptor cd;
		// Name, display name and description all pass through getResourceString, so each may be a
		// %key.
		cd = new BaseColumnDescriptor(getResourceString(bvp.getName()), getResourceString(bvp.getDisplayName()), getResourceString(bvp.getDescription()), pt);
		cd.assignID(bvp.getId());
		return cd;		
	}

	protected IPropertyDescriptor createCustomProperty(CustomProperty customProperty, IPropertyGroup owningGroup)
	{
		try
		{
			// The class name may be a %key; the created instance must implement ICustomProperty,
			// otherwise the cast throws and the catch below logs it and returns null.
			String sClass = getResourceString(customProperty.getClass_());
			ICustomProperty cp = (ICustomProperty)PropertyGroupUtils.createClassInstance(bundle, sClass);
			// A null instance gives null, which createPropertyGroup skips.
			return cp != null ? cp.createProperty(owningGroup) : null;
		}
		catch (Exception e) 
		{
			ExtPlugin.logError(e.getLocalizedMessage(), e);
			return null;
		}
	}
	
	/**
	 * Chooses the runtime descriptor by the first model type in the order below that the source
	 * matches; a source matching none yields null. Plain properties get an empty description,
	 * while groups get their own resolved description. owningGroup is cast to BasePropertyGroup,
	 * so it must be one or null.
	 */
	protected IPropertyDescriptor createImpl(PropertyDescriptor source, IPropertyGroup owningGroup) throws CoreException
	{
		if (source instanceof ConstraintSingleValuedProperty)	
			return new com.ibm.propertygroup.ext.spi.ConstraintSingleValuedProperty(
					getResourceString(source.getName()),
					getResourceString(source.getDisplayName()),
					"", //$NON-NLS-1$
					getClassByName(getResourceString(((ConstraintSingleValuedProperty)source).getPropertyType())),					
					(BasePropertyGroup)owningGroup);
		else if (source instanceof ConstraintMultiValuedProperty)
		{
			ConstraintMultiValuedProperty cmvp = ((ConstraintMultiValuedProperty)source);
			return new com.ibm.propertygroup.ext.spi.ConstraintMultiValuedProperty(
					getResourceString(source.getName()),
					getResourceString(source.getDisplayName()),
					"", //$NON-NLS-1$
					getClassByName(getResourceString(((ConstraintMultiValuedProperty)source).getPropertyType())),					
					(BasePropertyGroup)owningGroup, 
					getInt(getResourceString(cmvp.getBoundedSize()), Integer.MAX_VALUE),
					false);
		}		
		else if (source instanceof FileProperty)
		{
			FileProperty fp = (FileProperty)source;
			// Each extension may be a %key; null entries are skipped by getValidExtensions.
			String[] validExtensions = getValidExtensions(fp);
			return new com.ibm.propertygroup.common.properties.FileProperty(
					getResourceString(source.getName()),
					getResourceString(source.getDisplayName()),
					"", //$NON-NLS-1$
					(BasePropertyGroup)owningGroup, validExtensions);
		}
		else if (source instanceof FolderProperty)
		{
			return new com.ibm.propertygroup.common.properties.FolderProperty(
					getResourceString(source.getName()),
					getResourceString(source.getDisplayName()),
					"", //$NON-NLS-1$
					(BasePropertyGroup)owningGroup);
		}
	else if (source instanceof com.ibm.propertygroup.ext.model.BasePropertyGroup)
		{
			// Groups built here have no owning group; their children are added afterwards by
			// createPropertyGroup.
			return new ExtPropertyGroup(
					getResourceString(source.getName()),
					getResourceString(source.getDisplayName()),
					getResourceString(source.getDescription()));
		}		
		else if (source instanceof TableProperty)
		{
			return new ExtTableProperty(
					getResourceString(source.getName()),
					getResourceString(source.getDisplayName()),
					"", //$NON-NLS-1$
					(BasePropertyGroup)owningGroup);
		}
		else 
			return null;
	}
	
	/**
	 * Groups go through createPropertyGroup and all other elements through createImpl, then
	 * setAttributes assigns the ID and type-specific settings. Any exception is logged and null is
	 * returned, including a failed cast in setAttributes or a null result from createImpl reaching
	 * assignID. Callers skip null.
	 */
	protected IPropertyDescriptor createProperty(PropertyDescriptor source, IPropertyDescriptor owningGroup)
	{
		IPropertyDescriptor pd = null;
		try 
		{
			pd = source instanceof PropertyGroup ? createPropertyGroup((PropertyGroup)source) : createImpl(source, (IPropertyGroup)owningGroup);
			setAttributes(pd, source);
			return pd;			
		}
		catch (Exception e) 
		{
			ExtPlugin.logError(e.getLocalizedMessage(), e);
			return null;
		}
	}
		
	protected IPropertyGroup createPropertyGroup(PropertyGroup source)
	{
		try 
		{
			// A custom group is produced by a class named in the model and instantiated from this
			// plug-in's bundle; a failed cast or instantiation is caught below, logged, and gives
			// null.
			if (source instanceof CustomPropertyGroup)
			{
				String sClass = getResourceString(((CustomPropertyGroup)source).getClass_()); 
				ICustomPropertyGroup cp = (ICustomPropertyGroup)PropertyGroupUtils.createClassInstance(bundle, sClass);
				return cp != null ? cp.createPropertyGroup() : null;
			}
			else if (source instanceof com.ibm.propertygroup.ext.model.BasePropertyGroup)
			{
				com.ibm.propertygroup.ext.model.BasePropertyGroup bpg = (com.ibm.propertygroup.ext.model.BasePropertyGroup)source;
				// createImpl returns an empty ExtPropertyGroup that the two loops below fill.
				BasePropertyGroup pg = (BasePropertyGroup)createImpl(bpg, null);
				IPropertyDescriptor cp;				
				
				for (Iterator iterProp = bpg.getProperty().iterator(); iterProp.hasNext();)
				{
					PropertyDescriptor propertySource = (PropertyDescriptor) iterProp.next();
					// Each child gets this group as owner, and nested groups recurse through
					// createProperty; children that fail to build come back null and are left out.
					cp = createProperty(propertySource, pg);
					if (cp != null)
						pg.addProperty(cp);
				}
				// Custom properties are added after all regular properties, so they always follow
				// them in the group.
				for (Iterator iterProp = bpg.getCustomProperty().iterator(); iterProp.hasNext();)
				{
					CustomProperty customSource = (CustomProperty) iterProp.next();
					cp = createCustomProperty(customSource, pg);
					if (cp != null)
						pg.addProperty(cp);
				}
				return pg;				
			}	
 			else
 				return null;
		}
		catch (Exception e) 
		{
			ExtPlugin.logError(e.getLocalizedMessage(), e);
			return null;
		}
	}
	
	protected IPropertyGroup[] createPropertyGroups(BasePropertyGroups propertyGroups)
	{
		// A missing root or group list gives an empty array, never null.
		if (propertyGroups == null || propertyGroups.getPropertyGroup() == null)
			return new IPropertyGroup[0];
		
		// The document may name its own resource bundle. Any failure loading it is ignored, so
		// lookups fall back to the UI bundle. The field is never cleared, so a later document
		// without a bundle still resolves against the last one loaded by this factory.
		if (propertyGroups.getResourceBundle() != null && propertyGroups.getResourceBundle().length() > 0)
		{
			try 
			{
				ResourceBundle rb = ResourceBundle.getBundle(propertyGroups.getResourceBundle(), Locale.getDefault(), resourceLoader);
				if (rb != null)
					xmlResourceBundle = rb;
			}
			catch (Throwable t) {}
		}
		
		ArrayList allGroups = new ArrayList();
		IPropertyGroup pg;
		// Groups keep document order; those that fail to build are dropped.
		for (Iterator iterGroups=propertyGroups.getPropertyGroup().iterator(); iterGroups.hasNext(); )
		{
			PropertyGroup source = (PropertyGroup) iterGroups.next();
			pg = createPropertyGroup(source);
			if (pg != null)
				allGroups.add(pg);
		} 
		return (IPropertyGroup[])allGroups.toArray(new IPropertyGroup[allGroups.size()]);
	}

	/**
	 * The descriptor has the form bundle/class. For example, "my.bundle/my.pkg.Gen" loads
	 * my.pkg.Gen from bundle my.bundle, and a single token "my.pkg.Gen" loads it from this
	 * plug-in's bundle. Tokens after the second are ignored.
	 */
	protected IValidValuesGenerator createValidValuesGenerator(String desc)
	{
		if (desc == null)
			return null;
		
		java.util.StringTokenizer tz = new java.util.StringTokenizer(desc, "/"); //$NON-NLS-1$
		String fBundleName = tz.nextToken();
		String fullyQualifiedClassName = null;
		if (tz.hasMoreTokens())
			fullyQualifiedClassName = tz.nextToken();
		else
		{
			// No bundle given: the single token is the class name, looked up in this plug-in's bundle
			fullyQualifiedClassName = fBundleName;
			fBundleName = bundle.getSymbolicName();
		}

		// An unknown bundle, or an instantiation or cast failure (which is logged), gives null,
		// meaning no generator.
		Bundle declaringBundle = Platform.getBundle(fBundleName);
		if (declaringBundle != null)
		{
			try 
			{
				return (IValidValuesGenerator)PropertyGroupUtils.createClassInstance(declaringBundle, fullyQualifiedClassName);
			}
			catch (Throwable t)
			{
				ExtPlugin.logError(t.getLocalizedMessage(), t);
			}
		}
		return null;
	}
	
	/**
	 * Class objects cached across all instances, filled lazily by getClassByName and
	 * getValidValues.
	 */
	static Class stringClass;
	static Class booleanClass;
	static Class integerClass;
	static Class floatClass;
	
	/**
	 * Maps a type name to String, Boolean, Integer or Float by a case-insensitive suffix match
	 * against each full class name, tried in that order, and returns null if none matches. For
	 * example, "boolean" matches java.lang.Boolean and "java.lang.Integer" matches Integer. A null
	 * name becomes empty, and since every name ends with the empty string, it yields String.
	 * Because the first match wins, a short fragment such as "ng" also yields String.
	 */
	protected Class getClassByName(String name)
	{
		if (name == null)
			name = "";
		if (stringClass == null)
		{
			try
			{
				stringClass = Class.forName("java.lang.String");
			}
			catch (ClassNotFoundException e)
			{
				throw new NoClassDefFoundError(e.getMessage());
			}
		}
		if (stringClass.getName().toLowerCase().endsWith(name.toLowerCase()))
		{
			if (stringClass == null)
			{
				try
				{
					stringClass = Class.forName("java.lang.String");
				}
				catch (ClassNotFoundException e)
				{
					throw new NoClassDefFoundError(e.getMessage());
				}
			}
			return stringClass;
		}

		if (booleanClass == null)
		{
			try
			{
				booleanClass = Class.forName("java.lang.Boolean");
			}
			catch (ClassNotFoundException e)
			{
				throw new NoClassDefFoundError(e.getMessage());
			}
		}
		if (booleanClass.getName().toLowerCase().endsWith(name.toLowerCase()))
		{
			if (booleanClass == null)
			{
				try
				{
					booleanClass = Class.forName("java.lang.Boolean");
				}
				catch (ClassNotFoundException e)
				{
					throw new NoClassDefFoundError(e.getMessage());
				}
			}
			return booleanClass;
		}
		
		if (integerClass == null)
		{
			try
			{
				integerClass = Class.forName("java.lang.Integer");
			}
			catch (ClassNotFoundException e)
			{
				throw new NoClassDefFoundError(e.getMessage());
			}
		}
		if (integerClass.getName().toLowerCase().endsWith(name.toLowerCase()))
		{
			if (integerClass == null)
			{
				try
				{
					integerClass = Class.forName("java.lang.Integer");
				}
				catch (ClassNotFoundException e)
				{
					throw new NoClassDefFoundError(e.getMessage());
				}
			}
			return integerClass;
		}
		
		if (floatClass == null)
		{
			try
			{
				floatClass = Class.forName("java.lang.Float");
			}
			catch (ClassNotFoundException e)
			{
				throw new NoClassDefFoundError(e.getMessage());
			}
		}
		if (floatClass.getName().toLowerCase().endsWith(name.toLowerCase()))
		{
			if (floatClass == null)
			{
				try
				{
					floatClass = Class.forName("java.lang.Float");
				}
				catch (ClassNotFoundException e)
				{
					throw new NoClassDefFoundError(e.getMessage());
				}
			}
			return floatClass;
		}
		
		return null;
	}
	
	/**
	 * Walks the whole content tree in EMF's depth-first order and returns the first object whose
	 * class equals eClass exactly, so instances of subclasses do not match. A null resource or no
	 * match gives null.
	 */
	protected EObject getFirstInstanceOfEObjectFromResource(EClass eClass, Resource resource) 
	{
		if (resource == null)
			return null;
		Iterator allObjects = resource.getAllContents();
		while (allObjects.hasNext()) {
			EObject object = (EObject) allObjects.next();
			if (object.eClass().equals(eClass))
				return object;
		}
		return null;
	}
		
	/**
	 * Any parse failure, including a null value, returns defaultValue; for example "12" gives 12
	 * and "12a" gives defaultValue.
	 */
	protected int getInt(String value, int defaultValue)
	{
		try
		{
			return Integer.parseInt(value);
		}
		catch (Exception e)
		{
		/* Do nothing -- we just keep defaultValue */
		}
		return defaultValue;
	}

	/**
	 * Maps each column's name, as read without %key resolution, to its preferred width; when two
	 * columns share a name, the later width is kept.
	 */
	protected HashMap getPreferredWidthsForTable(List tableColumnQualifiers)
	{
		HashMap result = new HashMap();
		for (Iterator iter = tableColumnQualifiers.iterator(); iter.hasNext();)
		{
			TableColumnQualifier tcq = (TableColumnQualifier) iter.next();
			result.put(tcq.getName(), tcq.getPreferredWidth());
		}
		return result;
	}
	
	/**
	 * Returns the set of root property groups declared for this plug-in
	 * @param uri The location of the XMI document to read
	 * @return The property groups built from the document
	 */
	public IPropertyGroup[] getPropertyGroups(URI uri) throws IOException
	{
		BasePropertyGroups file = null;
		// A fresh resource per call means nothing from an earlier document is reused at the EMF
		// level.
		Resource r = new XMIResourceImpl(uri);	
		try
		{
			// Call XMIResourceImpl's load method
			r.load(Collections.EMPTY_MAP);
			// Only the first BasePropertyGroups object found is used; a document without one
			// yields null here and therefore an empty array.
			file = (BasePropertyGroups) getFirstInstanceOfEObjectFromResource(ExtModelPackage.eINSTANCE.getBasePropertyGroups(), r);
			return createPropertyGroups(file);
		}
		finally
		{
			// Unloading in finally releases the loaded model whether building succeeds or throws.
			r.unload();
		}
	}

	/**
	 * Converts the three supported qualifier kinds into their runtime counterparts in list order;
	 * any other kind is dropped without notice.
	 */
	protected ArrayList getQualifiers(EList source)
	{
		ArrayList qualifiers = new ArrayList();
		for (Iterator iterQualifiers = source.iterator(); iterQualifiers.hasNext();)
		{
			Qualifier q = (Qualifier) iterQualifiers.next();
			if (q instanceof PropertyClassificationQualifier)
			{
				PropertyClassificationQualifier pcq = (PropertyClassificationQualifier) q;
				qualifiers.add(new com.ibm.propertygroup.ext.spi.qualifiers.PropertyClassificationQualifier(pcq.getName()));
			}
			else if (q instanceof GenericPropertyQualifier)
			{
				GenericPropertyQualifier gpq = (GenericPropertyQualifier) q;
				qualifiers.add(new com.ibm.propertygroup.ext.spi.qualifiers.GenericPropertyQualifier(gpq.getName(), gpq.getValue()));
			}
			else if (q instanceof TableLayoutQualifier)
			{
				TableLayoutQualifier tlq = (TableLayoutQualifier) q;
				// The layout qualifier carries the preferred height plus a column-name-to-width
				// map.
				qualifiers.add(new com.ibm.propertygroup.ext.spi.qualifiers.TableLayoutQualifier(tlq.getPreferredHeight(),getPreferredWidthsForTable(tlq.getColumn())));
			}
		}
		return qualifiers;
	}
	/**
	 * Attempts to retrieve a displayable string via this plug-in's resource bundle.
	 * If none is found (or none is available), the string is passed through as
	 * is.  This method is a convenience intended for resolving the display and 
	 * descriptive strings declared in the Property Model via %x references to 
	 * externalized strings
	 * 
	 * @param s The resource key or string to translate
	 * @return A string
	 */
	protected String getResourceString(String s) 
	{
		// Only values starting with % are looked up, using the text after it as the key. For
		// example, "%label" looks up "label" in the document's bundle, then in the UI bundle. A
		// missing key throws inside the try and is swallowed, so lookup falls through, and if
		// neither bundle has it "%label" is returned unchanged. null comes back as null.
		if (s == null || !s.startsWith("%")) //$NON-NLS-1$
			return s;
		else 
		{
			if (xmlResourceBundle != null)
			{
				try 
				{
					String rr = xmlResourceBundle.getString(s.substring(1));
					if (rr != null)
						return rr;
				}
				catch (Throwable t) {}		
			}
			if (uiResourceBundle != null)
			{
				try 
				{
					String rr = uiResourceBundle.getString(s.substring(1));
					if (rr != null)
						return rr;
				}
				catch (Throwable t) {}		
			}		
			return s;
		}			
	}

	/**
	 * Produces one entry per valid value in declaration order. Each entry is the resolved display
	 * value when present and non-empty, otherwise the raw value, which is not passed through
	 * getResourceString. When built from the same property as getValidValues, both arrays
	 * therefore line up index by index.
	 */
	protected String [] getValidDisplayValue(ConstraintSingleValuedProperty csvp)
	{
		ArrayList items = new ArrayList();
		for (Iterator iter = csvp.getValidValue().iterator(); iter.hasNext();)
		{
			 ValidValue vv = (ValidValue) iter.next();
			 if (vv.getDisplayValue() != null && vv.getDisplayValue().length() > 0)
			 {
			 	items.add(getResourceString(vv.getDisplayValue()));
			 }
			 else
			 	items.add(vv.getValue());
		}
		String[] result = new String[items.size()];
		return (String[])items.toArray(result);
	}

	/**
	 * Null extensions are skipped, so the array can be shorter than the declared list.
	 */
	protected String[] getValidExtensions(FileProperty descriptor)
	{
		ArrayList items = new ArrayList();
		for (Iterator iter = descriptor.getFileExtension().iterator(); iter.hasNext();)
		{
			File element = (File) iter.next();
			if (element.getExtension() != null)
				items.add(getResourceString(element.getExtension()));
		}
		String[] result = new String[items.size()];
		return (String[])items.toArray(result);
	}

	/**
	 * Each declared value is resolved and converted with the property type. The array's runtime
	 * component type is then chosen to match that type, String, Integer, Float or Boolean, and
	 * falls back to Object[] for any other type. For example, an Integer type with values "1" and
	 * "2" returns an Integer[] of length two.
	 */
	protected Object [] getValidValues(BaseSingleTypedProperty bvp, IPropertyType type)
	{
		ArrayList items = new ArrayList();
		for (Iterator iter = bvp.getValidValue().iterator(); iter.hasNext();)
		{
			 ValidValue vv = (ValidValue) iter.next();
			 items.add(PropertyGroupUtils.getPropertyValueFromString(type, getResourceString(vv.getValue())));
		}
		
		// The cache fields are filled here too, since getClassByName can return at the String
		// check before the later fields are set.
		if (stringClass == null)
		{
			try
			{
				stringClass = Class.forName("java.lang.String");
			}
			catch (ClassNotFoundException e)
			{
				throw new NoClassDefFoundError(e.getMessage());
			}
		}
		if (type.getType() == stringClass)
			return items.toArray(new String[items.size()]);
		if (integerClass == null)
		{
			try
			{
				integerClass = Class.forName("java.lang.Integer");
			}
			catch (ClassNotFoundException e)
			{
				throw new NoClassDefFoundError(e.getMessage());
			}
		}
		if (type.getType() == integerClass)
			return items.toArray(new Integer[items.size()]);
		if (floatClass == null)
		{
			try
			{
				floatClass = Class.forName("java.lang.Float");
			}
			catch (ClassNotFoundException e)
			{
				throw new NoClassDefFoundError(e.getMessage());
			}
		}
		if (type.getType() == floatClass)
			return items.toArray(new Float[items.size()]);
		if (booleanClass == null)
		{
			try
			{
				booleanClass = Class.forName("java.lang.Boolean");
			}
			catch (ClassNotFoundException e)
			{
				throw new NoClassDefFoundError(e.getMessage());
			}
		}
		if (type.getType() == booleanClass)
			return items.toArray(new Boolean[items.size()]);

		return items.toArray();
	}
	/**
	 * Runs after createImpl, so each cast below assumes the object is the runtime type createImpl
	 * chose for that model type; a mismatch throws ClassCastException, which createProperty
	 * catches. A null ID becomes DEFAULT_PROPERTY_IDENTIFIER. Single-typed properties then get
	 * their default value, flags and valid values, and the constraint and table cases add their
	 * own settings on top.
	 */
	protected void setAttributes(IPropertyDescriptor impl, PropertyDescriptor source) throws CoreException
	{
		if (source instanceof PropertyDescriptor)
		{
			PropertyDescriptor pd = source;
			impl.assignID(pd.getId() == null ? "DEFAULT_PROPERTY_IDENTIFIER" : pd.getId()); //$NON-NLS-1$
		}
		
		if (source instanceof BaseSingleTypedProperty)
		{
			BaseSingleTypedProperty btp = (BaseSingleTypedProperty)source;
			com.ibm.propertygroup.spi.BaseSingleTypedProperty propImpl = (com.ibm.propertygroup.spi.BaseSingleTypedProperty)impl;
			// The default value string is resolved first, then converted to the property's own
			// type.
			propImpl.setDefaultValue(PropertyGroupUtils.getPropertyValueFromString(propImpl.getPropertyType(), getResourceString(btp.getDefaultValue())));
			propImpl.setReadOnly(btp.isReadOnly());
			propImpl.setExpert(btp.isExpert());
			propImpl.setRequired(btp.isRequired());
			propImpl.setSensitive(btp.isSensitive());
			propImpl.setHidden(btp.isHidden());
			propImpl.setValidValuesEditable(btp.isValidValuesEditable());
						
			propImpl.setValidValues(getValidValues(btp, propImpl.getPropertyType()));
		}

		if (source instanceof ConstraintSingleValuedProperty)
		{
			ConstraintSingleValuedProperty csvp = (ConstraintSingleValuedProperty)source;
			com.ibm.propertygroup.ext.spi.ConstraintSingleValuedProperty propImpl = (com.ibm.propertygroup.ext.spi.ConstraintSingleValuedProperty)impl;
			ExtPropertyType pt = (ExtPropertyType)propImpl.getPropertyType();
			// Absent bounds and lengths become the int extremes; for example, no minimum gives
			// Integer.MIN_VALUE.
			int minValue = csvp.getMinValue() == null ? Integer.MIN_VALUE : csvp.getMinValue().intValue();
			int maxValue = csvp.getMaxValue() == null ? Integer.MAX_VALUE : csvp.getMaxValue().intValue();
			int maxLength = csvp.getMaxLength() == null ? Integer.MAX_VALUE :csvp.getMaxLength().intValue();
			pt.setMinValue(minValue);
			pt.setMaxValue(maxValue);
			pt.setPattern(getResourceString(csvp.getPattern()));
			pt.setMaxLength(maxLength);
			
			pt.setValidDisplayValues(getValidDisplayValue((ConstraintSingleValuedProperty)source));
			pt.setQualifiers(getQualifiers(csvp.getQualifier()));
			// The generator is assigned before generateValidValues is called, and that call's
			// result replaces the valid values set in the single-typed block above.
			pt.setValidValuesGenerator(createValidValuesGenerator(csvp.getValidValuesGeneratorClass()));
			pt.setValidValues(pt.generateValidValues(), null);
			
		}
		else if (source instanceof ConstraintMultiValuedProperty)
		{
			ConstraintMultiValuedProperty cmvp = (ConstraintMultiValuedProperty)source;
			com.ibm.propertygroup.ext.spi.ConstraintMultiValuedProperty propImpl = (com.ibm.propertygroup.ext.spi.ConstraintMultiValuedProperty)impl;			
			// Same defaults as the single-valued case, but bounds and pattern go on the property
			// itself, while qualifiers go on its type.
			int minValue = cmvp.getMinValue() == null ? Integer.MIN_VALUE : cmvp.getMinValue().intValue();
			int maxValue = cmvp.getMaxValue() == null ? Integer.MAX_VALUE : cmvp.getMaxValue().intValue();
			int maxLength = cmvp.getMaxLength() == null ? Integer.MAX_VALUE : cmvp.getMaxLength().intValue();
			propImpl.setMinValue(minValue);
			propImpl.setMaxValue(maxValue);
			propImpl.setPattern(getResourceString(cmvp.getPattern()));
			propImpl.setMaxLength(maxLength);
			
			ExtPropertyType pt = (ExtPropertyType)propImpl.getPropertyType();
			pt.setQualifiers(getQualifiers(cmvp.getQualifier()));
		}
		else if (source instanceof TableProperty)
		{
			TableProperty tp = (TableProperty)source;
			ExtTableProperty propImpl = (ExtTableProperty)impl;
			
			// Each column is a full single-valued definition turned into a descriptor by
			// createColumnDescriptor; a failure there leaves setAttributes, and createProperty
			// then drops the whole table.
			for (Iterator iter = tp.getColumn().iterator(); iter.hasNext();)
			{
				BaseSingleValuedProperty child = (BaseSingleValuedProperty) iter.next();
				propImpl.addColumn(createColumnDescriptor(child));
			}
			propImpl.setQualifiers(getQualifiers(tp.getQualifier()));				
		}
	}

	/**
	 * Used to instantiate custom property and group classes, and supplies the default bundle name
	 * for valid-values generators.
	 */
	protected Bundle bundle;
	protected ClassLoader resourceLoader;
	protected ResourceBundle uiResourceBundle;
	/**
	 * Set by createPropertyGroups from the bundle named in the document, and checked before
	 * uiResourceBundle by getResourceString.
	 */
	protected ResourceBundle xmlResourceBundle;
	public static final String copyright = "Licensed Material - Property of Example Vendor  " //$NON-NLS-1$
		+ "5724-I66 (C) Copyright Example Vendor 2005, 2006 - All Rights Reserved. " //$NON-NLS-1$
		+ "Note to U.S. Government Users Restricted Rights - " //$NON-NLS-1$
		+ "Use, duplication or disclosure ".intern() + //$NON-NLS-1$
		"restricted by GSA ADP Schedule Contract with Example Vendor.".intern(); //$NON-NLS-1$
}
