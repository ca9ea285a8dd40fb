/* Stand-in for the state machine named by a state-machine implementation. */
package com.ibm.wbit.sca.scdl.ae;

import org.eclipse.emf.ecore.EObject;

public interface TAdaptiveEntity extends EObject {
	/** The path of the .sacl file (may be URL-encoded). */
	String getSacl();
}
