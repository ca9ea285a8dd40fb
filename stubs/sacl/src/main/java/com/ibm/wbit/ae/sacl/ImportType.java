/* Stand-in for the state-machine (SACL) model: a Java import. */
package com.ibm.wbit.ae.sacl;

import org.eclipse.emf.ecore.EObject;

public interface ImportType extends EObject {
	String getPackages();
}
