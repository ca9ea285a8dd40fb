/*
 * Stand-in for the component model's package implementation. The model is read from scdl.ecore
 * (beside this class; it also describes the XML of .component files), in the way EMF's "initialize
 * by loading" packages do; the Java types are named by instanceClassName there.
 */
package com.ibm.wsspi.sca.scdl.impl;

import com.ibm.wbit.sca.scdl.ae.AdaptiveEntityPackage;
import com.ibm.wsspi.sca.scdl.SCDLPackage;

import java.io.IOException;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.common.util.WrappedException;
import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.impl.EPackageImpl;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.xmi.impl.EcoreResourceFactoryImpl;

public class SCDLPackageImpl extends EPackageImpl implements SCDLPackage, AdaptiveEntityPackage {
	private SCDLPackageImpl() {
		super(eNS_URI, new SCDLFactoryImpl());
	}

	/** Creates, loads and registers the package (once, through SCDLPackage.eINSTANCE). */
	public static SCDLPackage init() {
		SCDLPackageImpl p = new SCDLPackageImpl();
		Resource r = new EcoreResourceFactoryImpl().createResource(URI.createURI("scdl.ecore")); //$NON-NLS-1$
		try {
			r.load(SCDLPackageImpl.class.getResourceAsStream("scdl.ecore"), null); //$NON-NLS-1$
		} catch (IOException e) {
			throw new WrappedException(e);
		}
		p.initializeFromLoadedEPackage(p, (EPackage) r.getContents().get(0));
		p.fixEClassifiers();
		p.createResource(eNS_URI);
		EPackage.Registry.INSTANCE.put(eNS_URI, p);
		return p;
	}

	/** Every Java type is named in scdl.ecore; the classes without one stay dynamic. */
	protected void fixInstanceClass(EClassifier eClassifier) {
	}

	private EStructuralFeature feature(String eClass, String name) {
		return ((EClass) getEClassifier(eClass)).getEStructuralFeature(name);
	}

	public EAttribute getInterface_PreferredInteractionStyle() {
		return (EAttribute) feature("Interface", "preferredInteractionStyle"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public EAttribute getInterface_InterfaceType() {
		return (EAttribute) feature("Interface", "interfaceType"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public EReference getInterface_InterfaceQualifiers() {
		return (EReference) feature("Interface", "interfaceQualifiers"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public EAttribute getReference_Multiplicity() {
		return (EAttribute) feature("Reference", "multiplicity"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public EReference getImplementation_ImplementationQualifiers() {
		return (EReference) feature("Implementation", "implementationQualifiers"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public EReference getAdaptiveEntityImplementation_AdaptiveEntity() {
		return (EReference) feature("AdaptiveEntityImplementation", "adaptiveEntity"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public EAttribute getTAdaptiveEntity_Sacl() {
		return (EAttribute) feature("TAdaptiveEntity", "sacl"); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
