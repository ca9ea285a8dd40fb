/*
 * Loads and instantiates classes through an OSGi bundle, copies a property type's settings into an
 * ExtPropertyType, and converts strings or missing defaults into values of a type's class. The
 * constraint properties call createExtPropertyType from their constructors and copyExtPropertyType
 * from clone. Both value converters choose a branch by comparing the type's class with String,
 * Boolean, Integer and Float. Each of those Class objects is loaded on first use into a static
 * cache field and then reused by both converters.
 */
package com.ibm.propertygroup.ext;

import com.ibm.propertygroup.api.IPropertyType;
import com.ibm.propertygroup.ext.spi.ExtPropertyType;
import com.ibm.propertygroup.ext.spi.qualifiers.Qualifier;
import com.ibm.propertygroup.spi.BasePropertyType;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.core.runtime.CoreException;
import org.osgi.framework.Bundle;

public class PropertyGroupUtils
{
	// Copyright
	public static final String copyright = new StringBuffer("Licensed Material - Property of Example Corp  5724-I66 (C) Copyright Example Corporation 2005, 2006 - All Rights Reserved. Note to U.S. Government Users Restricted Rights - Use, duplication or disclosure ")
			.append("restricted by GSA ADP Schedule Contract with Example Corp.".intern()).toString();

	/**
	 * Filled by loadClass on first use and compared by identity (==), so only a type whose class
	 * is exactly that class takes the matching branch.
	 */
	static Class stringClassCache;
	static Class booleanClassCache;
	static Class integerClassCache;
	static Class floatClassCache;

	/**
	 * Any failure, in loading through the bundle's class loader or in calling the no-argument
	 * constructor, is logged and yields null rather than an exception, so callers must check for
	 * null.
	 */
	public static Object createClassInstance(Bundle bundle, String className)
	{
		Class classInstance = null;

		try
		{
			classInstance = bundle.loadClass(className);
		}
		catch (Throwable exception)
		{
			ExtPlugin.logError(exception.getLocalizedMessage(), exception);
		}

		if (classInstance == null)
		{
			return null;
		}

		Object provider = null;
		try
		{
			provider = classInstance.newInstance();
		}
		catch (Exception exception)
		{
			ExtPlugin.logError(exception.getLocalizedMessage(), exception);
		}
		return provider;
	}

	public static void copyExtPropertyType(IPropertyType sourceType, ExtPropertyType targetType) throws CoreException
	{
		targetType.setDefaultValue(sourceType.getDefaultValue());
		targetType.setDefaultValueDerived(sourceType.isDefaultValueDerived());
		targetType.setExpert(sourceType.isExpert());
		targetType.setHidden(sourceType.isHidden());
		targetType.setPrimitive(sourceType.isPrimitive());
		targetType.setReadOnly(sourceType.isReadOnly());
		targetType.setRequired(sourceType.isRequired());
		targetType.setSensitive(sourceType.isSensitive());
		// Seeds the target with the source's stored valid values. The ExtPropertyType branch below
		// may replace them, and generateValidValues falls back to exactly these when there is no
		// generator or it returns null.
		targetType.setValidValues(sourceType.getValidValues(), null);
		targetType.setValidValuesEditable(sourceType.isValidValuesEditable());

		if (sourceType instanceof ExtPropertyType)
		{
			ExtPropertyType sourceExtType = (ExtPropertyType) sourceType;

			targetType.setId(sourceExtType.getId());
			targetType.setValidValuesGenerator(sourceExtType.getValidValuesGenerator());
			targetType.setValidDisplayValues(sourceExtType.getValidDisplayValues());

			ArrayList sourceQualifiers = sourceExtType.getQualifiers();
			for (Iterator iterator = sourceQualifiers.iterator(); iterator.hasNext();)
			{
				Qualifier qualifier = (Qualifier) iterator.next();
				// Appends the same Qualifier objects to whatever the target already holds, so
				// source and target share qualifier instances.
				targetType.getQualifiers().add(qualifier);
			}

			// This must run after the generator and qualifiers are copied, because the generator
			// is called with the target itself. With no generator, it simply stores back the
			// values set above.
			targetType.setValidValues(targetType.generateValidValues(), null);
		}
	}

	public static ExtPropertyType createExtPropertyType(BasePropertyType propType, String propId) throws CoreException
	{
		ExtPropertyType extPropType = new ExtPropertyType(propType.getType());
		copyExtPropertyType(propType, extPropType);
		extPropType.setId(propId);
		return extPropType;
	}

	/**
	 * Parses the string into the type's value class: String and unknown classes get the string
	 * back, and a null string stays null in every branch. For an Integer type, "42" becomes
	 * Integer 42, while "4x" throws NumberFormatException to the caller.
	 */
	public static Object getPropertyValueFromString(IPropertyType type, String strValue)
	{
		Object value = null;

		if (type.getType() == (stringClassCache == null ? stringClassCache = loadClass("java.lang.String") : stringClassCache))
		{
			value = strValue;
		}
		else if (type.getType() == (booleanClassCache == null ? booleanClassCache = loadClass("java.lang.Boolean") : booleanClassCache))
		{
			if (strValue != null)
			{
				// Boolean(String) is true only for "true" in any letter case, so "TRUE" gives
				// true, and "yes" or "" give false. It never throws.
				value = new Boolean(strValue);
			}
			else
			{
				value = strValue;

			}
		}
		else if (type.getType() == (integerClassCache == null ? integerClassCache = loadClass("java.lang.Integer") : integerClassCache))
		{
			if (strValue != null)
			{
				value = new Integer(strValue);
			}
			else
			{
				value = strValue;
			}
		}
		else if (type.getType() == (floatClassCache == null ? floatClassCache = loadClass("java.lang.Float") : floatClassCache))
		{
			if (strValue != null)
			{
				value = new Float(strValue);
			}
			else
			{
				value = strValue;
			}
		}
		else
		{
			value = strValue;
		}
		return value;
	}

	/**
	 * Supplies a zero-like default when none is set: "" for String, 0 for Integer, false for
	 * Boolean and 0.0 for Float. A String default on the other three is parsed, so "7" on an
	 * Integer type becomes Integer 7. Any other class always returns "", discarding the stored
	 * default.
	 */
	public static Object getDefaultValue(IPropertyType type)
	{
		Object defaultValue = type.getDefaultValue();

		if (type.getType() == (stringClassCache == null ? stringClassCache = loadClass("java.lang.String") : stringClassCache))
		{
			if (defaultValue == null)
			{
				defaultValue = "";
			}
		}
		else if (type.getType() == (integerClassCache == null ? integerClassCache = loadClass("java.lang.Integer") : integerClassCache))
		{
			if (defaultValue == null)
			{
				defaultValue = new Integer(0);
			}
			else if (defaultValue instanceof String)
			{
				defaultValue = Integer.valueOf((String) defaultValue);
			}
		}
		else if (type.getType() == (booleanClassCache == null ? booleanClassCache = loadClass("java.lang.Boolean") : booleanClassCache))
		{
			if (defaultValue == null)
			{
				defaultValue = new Boolean(false);
			}
			else if (defaultValue instanceof String)
			{
				defaultValue = Boolean.valueOf((String) defaultValue);
			}
		}
		else if (type.getType() == (floatClassCache == null ? floatClassCache = loadClass("java.lang.Float") : floatClassCache))
		{
			if (defaultValue == null)
			{
				defaultValue = new Float(0.0);
			}
			else if (defaultValue instanceof String)
			{
				defaultValue = Float.valueOf((String) defaultValue);
			}
		}
		else
		{
			defaultValue = "";
		}
		return defaultValue;
	}

    /**
     * Turns the checked ClassNotFoundException into the unchecked NoClassDefFoundError, so the
     * conditional expressions that fill the caches need no try block.
     */
    private static Class loadClass(String className) throws NoClassDefFoundError {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
