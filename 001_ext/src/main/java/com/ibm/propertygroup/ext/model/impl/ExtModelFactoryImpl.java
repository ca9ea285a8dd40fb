/*
 * Creates the objects of a model whose classes are loaded at run time, so each object is a dynamic
 * EObject whose typed getters read its features by name. create turns the EClass name into the
 * name of a nested class ending in "Impl", makes that class by reflection and gives it the EClass,
 * and every getter then goes through ModelObject.get, which looks the feature up on that same
 * EClass. The nested classes follow the inheritance of the model interfaces, so getters shared by
 * several kinds, such as name or propertyType, are written once in the abstract
 * PropertyDescriptorImpl and BaseSingleTypedPropertyImpl.
 */
package com.ibm.propertygroup.ext.model.impl;

import com.ibm.propertygroup.ext.model.BasePropertyGroup;
import com.ibm.propertygroup.ext.model.BasePropertyGroups;
import com.ibm.propertygroup.ext.model.BaseSingleTypedProperty;
import com.ibm.propertygroup.ext.model.BaseSingleValuedProperty;
import com.ibm.propertygroup.ext.model.ConstraintMultiValuedProperty;
import com.ibm.propertygroup.ext.model.ConstraintSingleValuedProperty;
import com.ibm.propertygroup.ext.model.CustomProperty;
import com.ibm.propertygroup.ext.model.CustomPropertyGroup;
import com.ibm.propertygroup.ext.model.File;
import com.ibm.propertygroup.ext.model.FileProperty;
import com.ibm.propertygroup.ext.model.FolderProperty;
import com.ibm.propertygroup.ext.model.GenericPropertyQualifier;
import com.ibm.propertygroup.ext.model.PropertyClassificationQualifier;
import com.ibm.propertygroup.ext.model.PropertyDescriptor;
import com.ibm.propertygroup.ext.model.TableColumnQualifier;
import com.ibm.propertygroup.ext.model.TableLayoutQualifier;
import com.ibm.propertygroup.ext.model.TableProperty;
import com.ibm.propertygroup.ext.model.ValidValue;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.impl.DynamicEObjectImpl;
import org.eclipse.emf.ecore.impl.EFactoryImpl;

/**
 * The model's factory. Each class of the model is made as the nested class named after it
 * (XImpl), whose getters read the features of the same name.
 */
public class ExtModelFactoryImpl extends EFactoryImpl
{
	/**
	 * The class is found by its binary name: an EClass named "FileProperty" loads
	 * ExtModelFactoryImpl$FilePropertyImpl, so each concrete model class needs a nested class
	 * spelled exactly that way.
	 */
	public EObject create(EClass eClass)
	{
		try
		{
			// An abstract class such as PropertyDescriptorImpl cannot be instantiated, and a class
			// that is not a ModelObject fails the cast; both land in the catch, so create on the
			// EClass "PropertyDescriptor" throws as if the class were unknown.
			ModelObject result = (ModelObject)Class.forName(ExtModelFactoryImpl.class.getName() + "$" + eClass.getName() + "Impl").newInstance(); //$NON-NLS-1$ //$NON-NLS-2$
			// The getters resolve their feature names against this EClass, so it must be set
			// before the object is handed out.
			result.eSetClass(eClass);
			return result;
		}
		catch (Exception e)
		{
			// Any failure above, whether the nested class is missing, abstract, of the wrong type
			// or not accessible, ends with this same message naming only the EClass.
			throw new IllegalArgumentException("The class '" + eClass.getName() + "' is not a valid classifier"); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	/**
	 * Base of every object the factory makes; the subclasses add only getters that read features
	 * by name.
	 */
	static class ModelObject extends DynamicEObjectImpl
	{
		protected Object get(String feature)
		{
			// The name must match a feature of the EClass read from the .ecore file; a feature
			// renamed there breaks a getter only when it is called, not when the class is loaded.
			return eGet(eClass().getEStructuralFeature(feature));
		}

		protected boolean is(String feature)
		{
			// The value is cast to Boolean and unboxed, so the feature must be boolean-valued and
			// a null value would fail here.
			return ((Boolean)get(feature)).booleanValue();
		}
	}

	/**
	 * The root object: the resource bundle name and the list of declared groups.
	 */
	static class BasePropertyGroupsImpl extends ModelObject implements BasePropertyGroups
	{
		public String getResourceBundle() { return (String)get("resourceBundle"); } //$NON-NLS-1$
		public EList getPropertyGroup() { return (EList)get("propertyGroup"); } //$NON-NLS-1$
	}

	/**
	 * Holds the getters shared by groups, single-typed properties and tables, matching the
	 * interfaces that extend PropertyDescriptor.
	 */
	static abstract class PropertyDescriptorImpl extends ModelObject implements PropertyDescriptor
	{
		public String getName() { return (String)get("name"); } //$NON-NLS-1$
		public String getDisplayName() { return (String)get("displayName"); } //$NON-NLS-1$
		public String getDescription() { return (String)get("description"); } //$NON-NLS-1$
		public String getId() { return (String)get("id"); } //$NON-NLS-1$
		public EList getQualifier() { return (EList)get("qualifier"); } //$NON-NLS-1$
	}

	/**
	 * Gets its names, id and qualifiers from PropertyDescriptorImpl because a BasePropertyGroup is
	 * also a PropertyDescriptor.
	 */
	static class BasePropertyGroupImpl extends PropertyDescriptorImpl implements BasePropertyGroup
	{
		public EList getProperty() { return (EList)get("property"); } //$NON-NLS-1$
		public EList getCustomProperty() { return (EList)get("customProperty"); } //$NON-NLS-1$
	}

	/**
	 * getClass_ reads the feature "class"; the underscore is needed because Object.getClass() is
	 * final and cannot be redeclared to return a String.
	 */
	static class CustomPropertyGroupImpl extends ModelObject implements CustomPropertyGroup
	{
		public String getClass_() { return (String)get("class"); } //$NON-NLS-1$
	}

	static class CustomPropertyImpl extends ModelObject implements CustomProperty
	{
		public String getClass_() { return (String)get("class"); } //$NON-NLS-1$
	}

	/**
	 * Shared by every property with one value type; the is-getters go through ModelObject.is, so
	 * each flag feature must yield a Boolean.
	 */
	static abstract class BaseSingleTypedPropertyImpl extends PropertyDescriptorImpl implements BaseSingleTypedProperty
	{
		public String getPropertyType() { return (String)get("propertyType"); } //$NON-NLS-1$
		public String getDefaultValue() { return (String)get("defaultValue"); } //$NON-NLS-1$
		public boolean isReadOnly() { return is("readOnly"); } //$NON-NLS-1$
		public boolean isExpert() { return is("expert"); } //$NON-NLS-1$
		public boolean isRequired() { return is("required"); } //$NON-NLS-1$
		public boolean isSensitive() { return is("sensitive"); } //$NON-NLS-1$
		public boolean isHidden() { return is("hidden"); } //$NON-NLS-1$
		public boolean isValidValuesEditable() { return is("validValuesEditable"); } //$NON-NLS-1$
		public EList getValidValue() { return (EList)get("validValue"); } //$NON-NLS-1$
	}

	/**
	 * Has no members of its own but must exist so that create finds a class for this EClass, and
	 * it is the base of the single-valued constraint class.
	 */
	static class BaseSingleValuedPropertyImpl extends BaseSingleTypedPropertyImpl implements BaseSingleValuedProperty
	{
	}

	/**
	 * The limit getters repeat those of ConstraintMultiValuedPropertyImpl because the two classes
	 * extend different bases.
	 */
	static class ConstraintSingleValuedPropertyImpl extends BaseSingleValuedPropertyImpl implements ConstraintSingleValuedProperty
	{
		public String getValidValuesGeneratorClass() { return (String)get("validValuesGeneratorClass"); } //$NON-NLS-1$
		public Integer getMinValue() { return (Integer)get("minValue"); } //$NON-NLS-1$
		public Integer getMaxValue() { return (Integer)get("maxValue"); } //$NON-NLS-1$
		public Integer getMaxLength() { return (Integer)get("maxLength"); } //$NON-NLS-1$
		public String getPattern() { return (String)get("pattern"); } //$NON-NLS-1$
	}

	/**
	 * Extends BaseSingleTypedPropertyImpl directly, so a multi-valued property is not a
	 * BaseSingleValuedProperty.
	 */
	static class ConstraintMultiValuedPropertyImpl extends BaseSingleTypedPropertyImpl implements ConstraintMultiValuedProperty
	{
		public String getBoundedSize() { return (String)get("boundedSize"); } //$NON-NLS-1$
		public Integer getMinValue() { return (Integer)get("minValue"); } //$NON-NLS-1$
		public Integer getMaxValue() { return (Integer)get("maxValue"); } //$NON-NLS-1$
		public Integer getMaxLength() { return (Integer)get("maxLength"); } //$NON-NLS-1$
		public String getPattern() { return (String)get("pattern"); } //$NON-NLS-1$
	}

	static class FilePropertyImpl extends BaseSingleTypedPropertyImpl implements FileProperty
	{
		public EList getFileExtension() { return (EList)get("fileExtension"); } //$NON-NLS-1$
	}

	static class FileImpl extends ModelObject implements File
	{
		public String getExtension() { return (String)get("extension"); } //$NON-NLS-1$
	}

	static class FolderPropertyImpl extends BaseSingleTypedPropertyImpl implements FolderProperty
	{
	}

	/**
	 * Extends only PropertyDescriptorImpl, so a table has no type, default or flags of its own,
	 * only its column list.
	 */
	static class TablePropertyImpl extends PropertyDescriptorImpl implements TableProperty
	{
		public EList getColumn() { return (EList)get("column"); } //$NON-NLS-1$
	}

	static class ValidValueImpl extends ModelObject implements ValidValue
	{
		public String getValue() { return (String)get("value"); } //$NON-NLS-1$
		public String getDisplayValue() { return (String)get("displayValue"); } //$NON-NLS-1$
	}

	static class PropertyClassificationQualifierImpl extends ModelObject implements PropertyClassificationQualifier
	{
		public String getName() { return (String)get("name"); } //$NON-NLS-1$
	}

	static class GenericPropertyQualifierImpl extends ModelObject implements GenericPropertyQualifier
	{
		public String getName() { return (String)get("name"); } //$NON-NLS-1$
		public String getValue() { return (String)get("value"); } //$NON-NLS-1$
	}

	/**
	 * The height is read as a String, and the column list holds the per-column width entries.
	 */
	static class TableLayoutQualifierImpl extends ModelObject implements TableLayoutQualifier
	{
		public String getPreferredHeight() { return (String)get("preferredHeight"); } //$NON-NLS-1$
		public EList getColumn() { return (EList)get("column"); } //$NON-NLS-1$
	}

	static class TableColumnQualifierImpl extends ModelObject implements TableColumnQualifier
	{
		public String getName() { return (String)get("name"); } //$NON-NLS-1$
		public String getPreferredWidth() { return (String)get("preferredWidth"); } //$NON-NLS-1$
	}
}
