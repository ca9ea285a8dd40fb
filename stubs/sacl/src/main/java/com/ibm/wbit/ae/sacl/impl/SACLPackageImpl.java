/*
 * Stand-in for the state-machine (SACL) model: its package. The classifiers come from
 * model/sacl.ecore (which also describes the XML format); the instance classes are the interfaces
 * of com.ibm.wbit.ae.sacl.
 */
package com.ibm.wbit.ae.sacl.impl;

import java.io.IOException;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.common.util.WrappedException;
import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.impl.EPackageImpl;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.xmi.impl.EcoreResourceFactoryImpl;
import org.eclipse.emf.ecore.xml.type.XMLTypePackage;

import com.ibm.wbit.ae.sacl.SACLPackage;

public class SACLPackageImpl extends EPackageImpl implements SACLPackage {
	private SACLPackageImpl() {
		super(eNS_URI, new SACLFactoryImpl());
	}

	public static SACLPackage init() {
		XMLTypePackage.eINSTANCE.eClass();
		SACLPackageImpl p = new SACLPackageImpl();
		Resource ecore = new EcoreResourceFactoryImpl().createResource(URI.createURI(SACLPackageImpl.class.getResource("/model/sacl.ecore").toString())); //$NON-NLS-1$
		try {
			ecore.load(null);
		} catch (IOException e) {
			throw new WrappedException(e);
		}
		p.initializeFromLoadedEPackage(p, (EPackage) ecore.getContents().get(0));
		p.createResource(eNS_URI);
		p.fixEClassifiers();
		p.freeze();
		EPackage.Registry.INSTANCE.put(eNS_URI, p);
		return p;
	}

	private EStructuralFeature feature(String eClass, String name) {
		return ((EClass) getEClassifier(eClass)).getEStructuralFeature(name);
	}

	public EAttribute getCompositeStateMachine_Name() { return (EAttribute) feature("CompositeStateMachine", "name"); } //$NON-NLS-1$ //$NON-NLS-2$
	public EAttribute getCorrelationSet_Name() { return (EAttribute) feature("CorrelationSet", "name"); } //$NON-NLS-1$ //$NON-NLS-2$
	public EAttribute getCorrelation_Initiate() { return (EAttribute) feature("Correlation", "initiate"); } //$NON-NLS-1$ //$NON-NLS-2$
	public EAttribute getCorrelation_Set() { return (EAttribute) feature("Correlation", "set"); } //$NON-NLS-1$ //$NON-NLS-2$
	public EAttribute getExpiration_Value() { return (EAttribute) feature("Expiration", "value"); } //$NON-NLS-1$ //$NON-NLS-2$
	public EAttribute getGenericState_Name() { return (EAttribute) feature("GenericState", "name"); } //$NON-NLS-1$ //$NON-NLS-2$
	public EAttribute getImportType_Packages() { return (EAttribute) feature("ImportType", "packages"); } //$NON-NLS-1$ //$NON-NLS-2$
	public EReference getInterfaceSet_Interface() { return (EReference) feature("InterfaceSet", "interface"); } //$NON-NLS-1$ //$NON-NLS-2$
	public EReference getInvoke_Input() { return (EReference) feature("Invoke", "input"); } //$NON-NLS-1$ //$NON-NLS-2$
	public EAttribute getInvoke_Operation() { return (EAttribute) feature("Invoke", "operation"); } //$NON-NLS-1$ //$NON-NLS-2$
	public EReference getInvoke_Output() { return (EReference) feature("Invoke", "output"); } //$NON-NLS-1$ //$NON-NLS-2$
	public EAttribute getInvoke_ReferenceName() { return (EAttribute) feature("Invoke", "referenceName"); } //$NON-NLS-1$ //$NON-NLS-2$
	public EReference getOperation_Correlations() { return (EReference) feature("Operation", "correlations"); } //$NON-NLS-1$ //$NON-NLS-2$
	public EAttribute getOperation_Name() { return (EAttribute) feature("Operation", "name"); } //$NON-NLS-1$ //$NON-NLS-2$
	public EAttribute getOperation_PortTypeQName() { return (EAttribute) feature("Operation", "portTypeQName"); } //$NON-NLS-1$ //$NON-NLS-2$
	public EAttribute getParameter_Name() { return (EAttribute) feature("Parameter", "name"); } //$NON-NLS-1$ //$NON-NLS-2$
	public EAttribute getParameter_Variable() { return (EAttribute) feature("Parameter", "variable"); } //$NON-NLS-1$ //$NON-NLS-2$
	public EAttribute getPropertyAlias_MessageQName() { return (EAttribute) feature("PropertyAlias", "messageQName"); } //$NON-NLS-1$ //$NON-NLS-2$
	public EAttribute getPropertyAlias_Part() { return (EAttribute) feature("PropertyAlias", "part"); } //$NON-NLS-1$ //$NON-NLS-2$
	public EAttribute getPropertyAlias_PropertyQName() { return (EAttribute) feature("PropertyAlias", "propertyQName"); } //$NON-NLS-1$ //$NON-NLS-2$
	public EAttribute getPropertyAlias_Query() { return (EAttribute) feature("PropertyAlias", "query"); } //$NON-NLS-1$ //$NON-NLS-2$
	public EAttribute getProperty_TypeQName() { return (EAttribute) feature("Property", "typeQName"); } //$NON-NLS-1$ //$NON-NLS-2$
	public EAttribute getReference_Name() { return (EAttribute) feature("Reference", "name"); } //$NON-NLS-1$ //$NON-NLS-2$
	public EAttribute getReference_TemplateName() { return (EAttribute) feature("Reference", "templateName"); } //$NON-NLS-1$ //$NON-NLS-2$
	public EAttribute getStateMachineDefinition_AutoDelete() { return (EAttribute) feature("StateMachineDefinition", "autoDelete"); } //$NON-NLS-1$ //$NON-NLS-2$
	public EReference getStateMachineDefinition_CorrelationSet() { return (EReference) feature("StateMachineDefinition", "correlationSet"); } //$NON-NLS-1$ //$NON-NLS-2$
	public EReference getStateMachineDefinition_Interfaces() { return (EReference) feature("StateMachineDefinition", "interfaces"); } //$NON-NLS-1$ //$NON-NLS-2$
	public EReference getStateMachineDefinition_MainStateMachine() { return (EReference) feature("StateMachineDefinition", "mainStateMachine"); } //$NON-NLS-1$ //$NON-NLS-2$
	public EAttribute getStateMachineDefinition_Name() { return (EAttribute) feature("StateMachineDefinition", "name"); } //$NON-NLS-1$ //$NON-NLS-2$
	public EAttribute getStateMachineDefinition_TargetNamespace() { return (EAttribute) feature("StateMachineDefinition", "targetNamespace"); } //$NON-NLS-1$ //$NON-NLS-2$
	public EReference getStateMachine_InitialState() { return (EReference) feature("StateMachine", "initialState"); } //$NON-NLS-1$ //$NON-NLS-2$
	public EReference getStateMachine_Transitions() { return (EReference) feature("StateMachine", "transitions"); } //$NON-NLS-1$ //$NON-NLS-2$
	public EReference getTransition_Automatic() { return (EReference) feature("Transition", "automatic"); } //$NON-NLS-1$ //$NON-NLS-2$
	public EReference getTransition_Guard() { return (EReference) feature("Transition", "guard"); } //$NON-NLS-1$ //$NON-NLS-2$
	public EAttribute getTransition_Internal() { return (EAttribute) feature("Transition", "internal"); } //$NON-NLS-1$ //$NON-NLS-2$
	public EAttribute getTransition_Name() { return (EAttribute) feature("Transition", "name"); } //$NON-NLS-1$ //$NON-NLS-2$
	public EReference getTransition_SourceState() { return (EReference) feature("Transition", "sourceState"); } //$NON-NLS-1$ //$NON-NLS-2$
	public EReference getTransition_TargetState() { return (EReference) feature("Transition", "targetState"); } //$NON-NLS-1$ //$NON-NLS-2$
	public EAttribute getVariable_ElementQName() { return (EAttribute) feature("Variable", "elementQName"); } //$NON-NLS-1$ //$NON-NLS-2$
	public EAttribute getVariable_Name() { return (EAttribute) feature("Variable", "name"); } //$NON-NLS-1$ //$NON-NLS-2$
	public EAttribute getVariable_TypeQName() { return (EAttribute) feature("Variable", "typeQName"); } //$NON-NLS-1$ //$NON-NLS-2$
	public EAttribute getWSDLPortType_PortTypeQName() { return (EAttribute) feature("WSDLPortType", "portTypeQName"); } //$NON-NLS-1$ //$NON-NLS-2$
}
