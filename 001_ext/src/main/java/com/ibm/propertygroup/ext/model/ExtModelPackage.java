package com.ibm.propertygroup.ext.model;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;

/**
 * The package of the property-group definition model (model/ExtModel.ecore).
 */
public interface ExtModelPackage extends EPackage
{
	String eNAME = "model"; //$NON-NLS-1$

	String eNS_URI = "http://propertygroup.ext/model"; //$NON-NLS-1$

	String eNS_PREFIX = "model"; //$NON-NLS-1$

	/**
	 * Building the instance loads model/ExtModel.ecore and registers the package, so a missing or
	 * unreadable model fails initialization of this interface.
	 */
	ExtModelPackage eINSTANCE = com.ibm.propertygroup.ext.model.impl.ExtModelPackageImpl.init();

	EClass getBasePropertyGroups();
}
