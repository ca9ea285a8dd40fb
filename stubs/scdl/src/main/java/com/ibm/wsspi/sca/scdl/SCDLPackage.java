/* Stand-in for the component model's package: the features that markers name. */
package com.ibm.wsspi.sca.scdl;

import com.ibm.wsspi.sca.scdl.impl.SCDLPackageImpl;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;

public interface SCDLPackage extends EPackage {
	String eNS_URI = "urn:ide:scdl"; //$NON-NLS-1$

	SCDLPackage eINSTANCE = SCDLPackageImpl.init();

	EAttribute getInterface_PreferredInteractionStyle();

	EAttribute getInterface_InterfaceType();

	EReference getInterface_InterfaceQualifiers();

	EAttribute getReference_Multiplicity();

	EReference getImplementation_ImplementationQualifiers();
}
