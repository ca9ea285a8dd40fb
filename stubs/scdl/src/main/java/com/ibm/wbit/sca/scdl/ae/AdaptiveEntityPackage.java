/* Stand-in for the package of the state-machine implementation kind; one package holds the whole component model. */
package com.ibm.wbit.sca.scdl.ae;

import com.ibm.wsspi.sca.scdl.SCDLPackage;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;

public interface AdaptiveEntityPackage extends EPackage {
	AdaptiveEntityPackage eINSTANCE = (AdaptiveEntityPackage) SCDLPackage.eINSTANCE;

	EReference getAdaptiveEntityImplementation_AdaptiveEntity();

	EAttribute getTAdaptiveEntity_Sacl();
}
