/* Stand-in for the state-machine (SACL) model: a call of an operation of a reference. */
package com.ibm.wbit.ae.sacl;

import org.eclipse.emf.ecore.EObject;

public interface Invoke extends EObject {
	String getOperation();
	String getReferenceName();
	/** The reference of the definition with the reference name, or null. */
	Reference getReference();
	Input getInput();
	Output getOutput();
}
