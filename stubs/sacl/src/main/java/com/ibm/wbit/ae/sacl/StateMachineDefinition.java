/* Stand-in for the state-machine (SACL) model: a state machine definition. */
package com.ibm.wbit.ae.sacl;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

public interface StateMachineDefinition extends EObject {
	String getName();
	String getTargetNamespace();
	AutoDelete getAutoDelete();
	String getValidFrom();
	InterfaceSet getInterfaces();
	ReferenceSet getReferences();
	CorrelationSet getCorrelationSet();
	EList getProperties();
	EList getPropertyAliases();
	StateMachine getMainStateMachine();
	EList getCompositeStateMachines();
}
