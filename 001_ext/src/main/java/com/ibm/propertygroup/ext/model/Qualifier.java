package com.ibm.propertygroup.ext.model;

import org.eclipse.emf.ecore.EObject;

/**
 * A qualifier of a property.
 */
public interface Qualifier extends EObject
{
}
