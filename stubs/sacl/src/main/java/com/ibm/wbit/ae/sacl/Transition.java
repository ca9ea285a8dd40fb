/* Stand-in for the state-machine (SACL) model: a transition. */
package com.ibm.wbit.ae.sacl;

import org.eclipse.emf.ecore.EObject;

public interface Transition extends EObject {
	String getName();
	GenericState getSourceState();
	GenericState getTargetState();
	boolean isInternal();
	Automatic getAutomatic();
	Operation getOperation();
	Duration getDuration();
	Expiration getExpiration();
	Guard getGuard();
	Action getAction();
}
