/* Stand-in for the state-machine (SACL) model: a parameter of an invoke bound to a variable. */
package com.ibm.wbit.ae.sacl;

import org.eclipse.emf.ecore.EObject;

public interface Parameter extends EObject {
	String getName();
	String getVariable();
}
