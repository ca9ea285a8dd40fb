package com.ibm.propertygroup.ext.model;

import org.eclipse.emf.ecore.EObject;

/**
 * A declared group: a BasePropertyGroup or a CustomPropertyGroup.
 */
public interface PropertyGroup extends EObject
{
}
