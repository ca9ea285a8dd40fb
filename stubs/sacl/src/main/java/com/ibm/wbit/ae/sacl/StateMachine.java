/* Stand-in for the state-machine (SACL) model: a state machine. */
package com.ibm.wbit.ae.sacl;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

public interface StateMachine extends EObject {
	InitialState getInitialState();
	EList getStates();
	EList getCompositeStates();
	EList getFinalStates();
	EList getTerminateStates();
	EList getTransitions();
}
