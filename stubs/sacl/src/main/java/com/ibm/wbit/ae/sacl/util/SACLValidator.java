/*
 * Stand-in for the state-machine (SACL) model: its validator. The dispatch calls validateX for an
 * object or value of type X; for a class, validateX checks EMF's default constraints, for a data
 * type it accepts the value. Subclasses override validateX to add rules.
 */
package com.ibm.wbit.ae.sacl.util;

import java.util.List;
import java.util.Map;

import org.eclipse.emf.common.util.DiagnosticChain;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.util.EObjectValidator;

import com.ibm.wbit.ae.sacl.*;

public class SACLValidator extends EObjectValidator {
	protected EPackage getEPackage() {
		return SACLPackage.eINSTANCE;
	}

	protected boolean validate(int classifierID, Object value, DiagnosticChain diagnostics, Map context) {
		String name = null;
		for (EClassifier c : getEPackage().getEClassifiers()) {
			name = c.getClassifierID() == classifierID ? c.getName() : name;
		}
		switch (name) {
		case "SACLRoot": return validateSACLRoot((SACLRoot) value, diagnostics, context); //$NON-NLS-1$
		case "Describable": return validateDescribable((Describable) value, diagnostics, context); //$NON-NLS-1$
		case "StateMachineDefinition": return validateStateMachineDefinition((StateMachineDefinition) value, diagnostics, context); //$NON-NLS-1$
		case "JavaGlobals": return validateJavaGlobals((JavaGlobals) value, diagnostics, context); //$NON-NLS-1$
		case "ImportType": return validateImportType((ImportType) value, diagnostics, context); //$NON-NLS-1$
		case "Variables": return validateVariables((Variables) value, diagnostics, context); //$NON-NLS-1$
		case "Variable": return validateVariable((Variable) value, diagnostics, context); //$NON-NLS-1$
		case "InterfaceSet": return validateInterfaceSet((InterfaceSet) value, diagnostics, context); //$NON-NLS-1$
		case "Interface": return validateInterface((Interface) value, diagnostics, context); //$NON-NLS-1$
		case "WSDLPortType": return validateWSDLPortType((WSDLPortType) value, diagnostics, context); //$NON-NLS-1$
		case "ReferenceSet": return validateReferenceSet((ReferenceSet) value, diagnostics, context); //$NON-NLS-1$
		case "Reference": return validateReference((Reference) value, diagnostics, context); //$NON-NLS-1$
		case "CorrelationSet": return validateCorrelationSet((CorrelationSet) value, diagnostics, context); //$NON-NLS-1$
		case "Property": return validateProperty((Property) value, diagnostics, context); //$NON-NLS-1$
		case "PropertyAlias": return validatePropertyAlias((PropertyAlias) value, diagnostics, context); //$NON-NLS-1$
		case "StateMachine": return validateStateMachine((StateMachine) value, diagnostics, context); //$NON-NLS-1$
		case "CompositeStateMachine": return validateCompositeStateMachine((CompositeStateMachine) value, diagnostics, context); //$NON-NLS-1$
		case "GenericState": return validateGenericState((GenericState) value, diagnostics, context); //$NON-NLS-1$
		case "State": return validateState((State) value, diagnostics, context); //$NON-NLS-1$
		case "CompositeState": return validateCompositeState((CompositeState) value, diagnostics, context); //$NON-NLS-1$
		case "InitialState": return validateInitialState((InitialState) value, diagnostics, context); //$NON-NLS-1$
		case "FinalState": return validateFinalState((FinalState) value, diagnostics, context); //$NON-NLS-1$
		case "TerminateState": return validateTerminateState((TerminateState) value, diagnostics, context); //$NON-NLS-1$
		case "Transition": return validateTransition((Transition) value, diagnostics, context); //$NON-NLS-1$
		case "Automatic": return validateAutomatic((Automatic) value, diagnostics, context); //$NON-NLS-1$
		case "Operation": return validateOperation((Operation) value, diagnostics, context); //$NON-NLS-1$
		case "Correlations": return validateCorrelations((Correlations) value, diagnostics, context); //$NON-NLS-1$
		case "Correlation": return validateCorrelation((Correlation) value, diagnostics, context); //$NON-NLS-1$
		case "Method": return validateMethod((Method) value, diagnostics, context); //$NON-NLS-1$
		case "Action": return validateAction((Action) value, diagnostics, context); //$NON-NLS-1$
		case "Guard": return validateGuard((Guard) value, diagnostics, context); //$NON-NLS-1$
		case "Entry": return validateEntry((Entry) value, diagnostics, context); //$NON-NLS-1$
		case "Exit": return validateExit((Exit) value, diagnostics, context); //$NON-NLS-1$
		case "Timeout": return validateTimeout((Timeout) value, diagnostics, context); //$NON-NLS-1$
		case "Duration": return validateDuration((Duration) value, diagnostics, context); //$NON-NLS-1$
		case "Expiration": return validateExpiration((Expiration) value, diagnostics, context); //$NON-NLS-1$
		case "Invoke": return validateInvoke((Invoke) value, diagnostics, context); //$NON-NLS-1$
		case "Input": return validateInput((Input) value, diagnostics, context); //$NON-NLS-1$
		case "Output": return validateOutput((Output) value, diagnostics, context); //$NON-NLS-1$
		case "Parameter": return validateParameter((Parameter) value, diagnostics, context); //$NON-NLS-1$
		case "AutoDelete": return validateAutoDelete((AutoDelete) value, diagnostics, context); //$NON-NLS-1$
		case "PropertiesType": return validatePropertiesType((List) value, diagnostics, context); //$NON-NLS-1$
		case "JavaCode": return validateJavaCode((String) value, diagnostics, context); //$NON-NLS-1$
		default: return true;
		}
	}

	public boolean validateSACLRoot(SACLRoot saclRoot, DiagnosticChain diagnostics, Map context) { return validate_EveryDefaultConstraint(saclRoot, diagnostics, context); }
	public boolean validateDescribable(Describable describable, DiagnosticChain diagnostics, Map context) { return validate_EveryDefaultConstraint(describable, diagnostics, context); }
	public boolean validateStateMachineDefinition(StateMachineDefinition stateMachineDefinition, DiagnosticChain diagnostics, Map context) { return validate_EveryDefaultConstraint(stateMachineDefinition, diagnostics, context); }
	public boolean validateJavaGlobals(JavaGlobals javaGlobals, DiagnosticChain diagnostics, Map context) { return validate_EveryDefaultConstraint(javaGlobals, diagnostics, context); }
	public boolean validateImportType(ImportType importType, DiagnosticChain diagnostics, Map context) { return validate_EveryDefaultConstraint(importType, diagnostics, context); }
	public boolean validateVariables(Variables variables, DiagnosticChain diagnostics, Map context) { return validate_EveryDefaultConstraint(variables, diagnostics, context); }
	public boolean validateVariable(Variable variable, DiagnosticChain diagnostics, Map context) { return validate_EveryDefaultConstraint(variable, diagnostics, context); }
	public boolean validateInterfaceSet(InterfaceSet interfaceSet, DiagnosticChain diagnostics, Map context) { return validate_EveryDefaultConstraint(interfaceSet, diagnostics, context); }
	public boolean validateInterface(Interface interfac, DiagnosticChain diagnostics, Map context) { return validate_EveryDefaultConstraint(interfac, diagnostics, context); }
	public boolean validateWSDLPortType(WSDLPortType wsdlPortType, DiagnosticChain diagnostics, Map context) { return validate_EveryDefaultConstraint(wsdlPortType, diagnostics, context); }
	public boolean validateReferenceSet(ReferenceSet referenceSet, DiagnosticChain diagnostics, Map context) { return validate_EveryDefaultConstraint(referenceSet, diagnostics, context); }
	public boolean validateReference(Reference reference, DiagnosticChain diagnostics, Map context) { return validate_EveryDefaultConstraint(reference, diagnostics, context); }
	public boolean validateCorrelationSet(CorrelationSet correlationSet, DiagnosticChain diagnostics, Map context) { return validate_EveryDefaultConstraint(correlationSet, diagnostics, context); }
	public boolean validateProperty(Property property, DiagnosticChain diagnostics, Map context) { return validate_EveryDefaultConstraint(property, diagnostics, context); }
	public boolean validatePropertyAlias(PropertyAlias propertyAlias, DiagnosticChain diagnostics, Map context) { return validate_EveryDefaultConstraint(propertyAlias, diagnostics, context); }
	public boolean validateStateMachine(StateMachine stateMachine, DiagnosticChain diagnostics, Map context) { return validate_EveryDefaultConstraint(stateMachine, diagnostics, context); }
	public boolean validateCompositeStateMachine(CompositeStateMachine compositeStateMachine, DiagnosticChain diagnostics, Map context) { return validate_EveryDefaultConstraint(compositeStateMachine, diagnostics, context); }
	public boolean validateGenericState(GenericState genericState, DiagnosticChain diagnostics, Map context) { return validate_EveryDefaultConstraint(genericState, diagnostics, context); }
	public boolean validateState(State state, DiagnosticChain diagnostics, Map context) { return validate_EveryDefaultConstraint(state, diagnostics, context); }
	public boolean validateCompositeState(CompositeState compositeState, DiagnosticChain diagnostics, Map context) { return validate_EveryDefaultConstraint(compositeState, diagnostics, context); }
	public boolean validateInitialState(InitialState initialState, DiagnosticChain diagnostics, Map context) { return validate_EveryDefaultConstraint(initialState, diagnostics, context); }
	public boolean validateFinalState(FinalState finalState, DiagnosticChain diagnostics, Map context) { return validate_EveryDefaultConstraint(finalState, diagnostics, context); }
	public boolean validateTerminateState(TerminateState terminateState, DiagnosticChain diagnostics, Map context) { return validate_EveryDefaultConstraint(terminateState, diagnostics, context); }
	public boolean validateTransition(Transition transition, DiagnosticChain diagnostics, Map context) { return validate_EveryDefaultConstraint(transition, diagnostics, context); }
	public boolean validateAutomatic(Automatic automatic, DiagnosticChain diagnostics, Map context) { return validate_EveryDefaultConstraint(automatic, diagnostics, context); }
	public boolean validateOperation(Operation operation, DiagnosticChain diagnostics, Map context) { return validate_EveryDefaultConstraint(operation, diagnostics, context); }
	public boolean validateCorrelations(Correlations correlations, DiagnosticChain diagnostics, Map context) { return validate_EveryDefaultConstraint(correlations, diagnostics, context); }
	public boolean validateCorrelation(Correlation correlation, DiagnosticChain diagnostics, Map context) { return validate_EveryDefaultConstraint(correlation, diagnostics, context); }
	public boolean validateMethod(Method method, DiagnosticChain diagnostics, Map context) { return validate_EveryDefaultConstraint(method, diagnostics, context); }
	public boolean validateAction(Action action, DiagnosticChain diagnostics, Map context) { return validate_EveryDefaultConstraint(action, diagnostics, context); }
	public boolean validateGuard(Guard guard, DiagnosticChain diagnostics, Map context) { return validate_EveryDefaultConstraint(guard, diagnostics, context); }
	public boolean validateEntry(Entry entry, DiagnosticChain diagnostics, Map context) { return validate_EveryDefaultConstraint(entry, diagnostics, context); }
	public boolean validateExit(Exit exit, DiagnosticChain diagnostics, Map context) { return validate_EveryDefaultConstraint(exit, diagnostics, context); }
	public boolean validateTimeout(Timeout timeout, DiagnosticChain diagnostics, Map context) { return validate_EveryDefaultConstraint(timeout, diagnostics, context); }
	public boolean validateDuration(Duration duration, DiagnosticChain diagnostics, Map context) { return validate_EveryDefaultConstraint(duration, diagnostics, context); }
	public boolean validateExpiration(Expiration expiration, DiagnosticChain diagnostics, Map context) { return validate_EveryDefaultConstraint(expiration, diagnostics, context); }
	public boolean validateInvoke(Invoke invoke, DiagnosticChain diagnostics, Map context) { return validate_EveryDefaultConstraint(invoke, diagnostics, context); }
	public boolean validateInput(Input input, DiagnosticChain diagnostics, Map context) { return validate_EveryDefaultConstraint(input, diagnostics, context); }
	public boolean validateOutput(Output output, DiagnosticChain diagnostics, Map context) { return validate_EveryDefaultConstraint(output, diagnostics, context); }
	public boolean validateParameter(Parameter parameter, DiagnosticChain diagnostics, Map context) { return validate_EveryDefaultConstraint(parameter, diagnostics, context); }
	public boolean validateAutoDelete(AutoDelete autoDelete, DiagnosticChain diagnostics, Map context) { return true; }
	public boolean validatePropertiesType(List propertiesType, DiagnosticChain diagnostics, Map context) { return true; }
	public boolean validateJavaCode(String javaCode, DiagnosticChain diagnostics, Map context) { return true; }
}
