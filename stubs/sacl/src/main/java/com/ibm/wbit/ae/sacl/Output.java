/* Stand-in for the state-machine (SACL) model: the output parameters of an invoke. */
package com.ibm.wbit.ae.sacl;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

public interface Output extends EObject {
	EList getParameter();
}
