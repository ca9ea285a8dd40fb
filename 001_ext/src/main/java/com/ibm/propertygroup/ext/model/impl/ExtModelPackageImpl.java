/*
 * Builds the model package at class initialisation by loading model/ExtModel.ecore from the
 * classpath, copying its name, namespace and classes into a package that uses ExtModelFactoryImpl,
 * and registering it, so every object of these classes is made by that factory.
 */
package com.ibm.propertygroup.ext.model.impl;

import com.ibm.propertygroup.ext.model.ExtModelPackage;

import java.io.IOException;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.impl.EPackageImpl;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceImpl;

/**
 * The model's package, filled with the classes of model/ExtModel.ecore.
 */
public class ExtModelPackageImpl extends EPackageImpl implements ExtModelPackage
{
	protected ExtModelPackageImpl()
	{
		// The factory given here is the one that builds every object of this package's classes.
		super(new ExtModelFactoryImpl());
	}

	/**
	 * Reads the classes from model/ExtModel.ecore and registers the package under its nsURI.
	 */
	public static ExtModelPackage init()
	{
		ExtModelPackageImpl thePackage = new ExtModelPackageImpl();
		Resource r = new XMIResourceImpl(URI.createURI(ExtModelPackageImpl.class.getResource("/model/ExtModel.ecore").toString())); //$NON-NLS-1$
		try
		{
			r.load(null);
		}
		catch (IOException e)
		{
			throw new IllegalStateException(e);
		}
		EPackage read = (EPackage)r.getContents().get(0);
		thePackage.setName(read.getName());
		thePackage.setNsURI(read.getNsURI());
		thePackage.setNsPrefix(read.getNsPrefix());
		// Adding to this containment list moves the classifiers out of the loaded package and into
		// this one.
		thePackage.getEClassifiers().addAll(read.getEClassifiers());
		// Registered under the constant eNS_URI rather than the nsURI just read.
		EPackage.Registry.INSTANCE.put(eNS_URI, thePackage);
		return thePackage;
	}

	public EClass getBasePropertyGroups()
	{
		// Returns null when the loaded model has no classifier of this name.
		return (EClass)getEClassifier("BasePropertyGroups"); //$NON-NLS-1$
	}
}
