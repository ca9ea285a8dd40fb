/* Stand-in for the state-machine (SACL) model: its factory. */
package com.ibm.wbit.ae.sacl;

import org.eclipse.emf.ecore.EFactory;

public interface SACLFactory extends EFactory {
	SACLFactory eINSTANCE = (SACLFactory) SACLPackage.eINSTANCE.getEFactoryInstance();

	SACLPackage getSACLPackage();
}
