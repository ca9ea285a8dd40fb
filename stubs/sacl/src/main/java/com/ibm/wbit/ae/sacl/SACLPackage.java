/* Stand-in for the state-machine (SACL) model: its package, with the features the validation names. */
package com.ibm.wbit.ae.sacl;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;

import com.ibm.wbit.ae.sacl.impl.SACLPackageImpl;

public interface SACLPackage extends EPackage {
	String eNS_URI = "http://www.ibm.com/xmlns/prod/websphere/wbi/sacl/6.0.0"; //$NON-NLS-1$

	SACLPackage eINSTANCE = SACLPackageImpl.init();

	EAttribute getCompositeStateMachine_Name();
	EAttribute getCorrelationSet_Name();
	EAttribute getCorrelation_Initiate();
	EAttribute getCorrelation_Set();
	EAttribute getExpiration_Value();
	EAttribute getGenericState_Name();
	EAttribute getImportType_Packages();
	EReference getInterfaceSet_Interface();
	EReference getInvoke_Input();
	EAttribute getInvoke_Operation();
	EReference getInvoke_Output();
	EAttribute getInvoke_ReferenceName();
	EReference getOperation_Correlations();
	EAttribute getOperation_Name();
	EAttribute getOperation_PortTypeQName();
	EAttribute getParameter_Name();
	EAttribute getParameter_Variable();
	EAttribute getPropertyAlias_MessageQName();
	EAttribute getPropertyAlias_Part();
	EAttribute getPropertyAlias_PropertyQName();
	EAttribute getPropertyAlias_Query();
	EAttribute getProperty_TypeQName();
	EAttribute getReference_Name();
	EAttribute getReference_TemplateName();
	EAttribute getStateMachineDefinition_AutoDelete();
	EReference getStateMachineDefinition_CorrelationSet();
	EReference getStateMachineDefinition_Interfaces();
	EReference getStateMachineDefinition_MainStateMachine();
	EAttribute getStateMachineDefinition_Name();
	EAttribute getStateMachineDefinition_TargetNamespace();
	EReference getStateMachine_InitialState();
	EReference getStateMachine_Transitions();
	EReference getTransition_Automatic();
	EReference getTransition_Guard();
	EAttribute getTransition_Internal();
	EAttribute getTransition_Name();
	EReference getTransition_SourceState();
	EReference getTransition_TargetState();
	EAttribute getVariable_ElementQName();
	EAttribute getVariable_Name();
	EAttribute getVariable_TypeQName();
	EAttribute getWSDLPortType_PortTypeQName();
}
