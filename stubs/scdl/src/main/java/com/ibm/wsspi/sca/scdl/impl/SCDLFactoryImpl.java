/*
 * Stand-in for the component model's factory and object implementations: thin dynamic EObjects
 * whose getters read the features of scdl.ecore.
 */
package com.ibm.wsspi.sca.scdl.impl;

import com.ibm.wbit.sca.scdl.ae.AdaptiveEntityImplementation;
import com.ibm.wbit.sca.scdl.ae.TAdaptiveEntity;
import com.ibm.wsspi.sca.scdl.ActivitySession;
import com.ibm.wsspi.sca.scdl.Component;
import com.ibm.wsspi.sca.scdl.DeliverAsyncAt;
import com.ibm.wsspi.sca.scdl.DeliverAsyncAtAttribute;
import com.ibm.wsspi.sca.scdl.DocumentRoot;
import com.ibm.wsspi.sca.scdl.Implementation;
import com.ibm.wsspi.sca.scdl.InteractionStyle;
import com.ibm.wsspi.sca.scdl.Interface;
import com.ibm.wsspi.sca.scdl.InterfaceSet;
import com.ibm.wsspi.sca.scdl.JoinActivitySession;
import com.ibm.wsspi.sca.scdl.JoinTransaction;
import com.ibm.wsspi.sca.scdl.Operation;
import com.ibm.wsspi.sca.scdl.Reference;
import com.ibm.wsspi.sca.scdl.ReferenceSet;
import com.ibm.wsspi.sca.scdl.SuspendActivitySession;
import com.ibm.wsspi.sca.scdl.Transaction;
import com.ibm.wsspi.sca.scdl.TransactionAttribute;
import com.ibm.wsspi.sca.scdl.wsdl.WSDLPortType;

import org.eclipse.emf.common.util.ECollections;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EEnumLiteral;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.impl.DynamicEObjectImpl;
import org.eclipse.emf.ecore.impl.EFactoryImpl;

public class SCDLFactoryImpl extends EFactoryImpl {
	public EObject create(EClass eClass) {
		Obj o;
		switch (eClass.getName()) {
		case "DocumentRoot": o = new DocumentRootImpl(); break; //$NON-NLS-1$
		case "Component": o = new ComponentImpl(); break; //$NON-NLS-1$
		case "InterfaceSet": o = new InterfaceSetImpl(); break; //$NON-NLS-1$
		case "ReferenceSet": o = new ReferenceSetImpl(); break; //$NON-NLS-1$
		case "Interface": o = new InterfaceImpl(); break; //$NON-NLS-1$
		case "WSDLPortType": o = new WSDLPortTypeImpl(); break; //$NON-NLS-1$
		case "Operation": o = new OperationImpl(); break; //$NON-NLS-1$
		case "Reference": o = new ReferenceImpl(); break; //$NON-NLS-1$
		case "Implementation": o = new ImplementationImpl(); break; //$NON-NLS-1$
		case "AdaptiveEntityImplementation": o = new AdaptiveEntityImplementationImpl(); break; //$NON-NLS-1$
		case "TAdaptiveEntity": o = new TAdaptiveEntityImpl(); break; //$NON-NLS-1$
		case "Transaction": o = new TransactionImpl(); break; //$NON-NLS-1$
		case "ActivitySession": o = new ActivitySessionImpl(); break; //$NON-NLS-1$
		case "JoinActivitySession": o = new JoinActivitySessionImpl(); break; //$NON-NLS-1$
		case "SuspendActivitySession": o = new SuspendActivitySessionImpl(); break; //$NON-NLS-1$
		case "JoinTransaction": o = new JoinTransactionImpl(); break; //$NON-NLS-1$
		case "DeliverAsyncAt": o = new DeliverAsyncAtImpl(); break; //$NON-NLS-1$
		// A class not listed here falls to EFactoryImpl, which builds a plain dynamic object for
		// it, while an EMF-generated factory throws IllegalArgumentException for a class it does
		// not know.
		default: return super.create(eClass);
		}
		o.eSetClass(eClass);
		return o;
	}

	/** Enumeration values are the Java enum constants, not the model's literals. */
	public Object createFromString(EDataType eDataType, String value) {
		Object o = super.createFromString(eDataType, value);
		return o instanceof EEnumLiteral ? ((EEnumLiteral) o).getInstance() : o;
	}

	/**
	 * Values sit in DynamicEObjectImpl's per-feature storage, and each getter looks its feature up
	 * by name on every call through the class set in create, while EMF-generated implementations
	 * keep fields and switch on feature IDs.
	 */
	static class Obj extends DynamicEObjectImpl {
		Object get(String feature) {
			return eGet(eClass().getEStructuralFeature(feature));
		}

		EList list(String feature) {
			return (EList) get(feature);
		}
	}

	static class DocumentRootImpl extends Obj implements DocumentRoot {
		public Component getComponent() { return (Component) get("component"); } //$NON-NLS-1$
	}

	static class ComponentImpl extends Obj implements Component {
		public InterfaceSet getInterfaceSet() { return (InterfaceSet) get("interfaceSet"); } //$NON-NLS-1$
		public ReferenceSet getReferenceSet() { return (ReferenceSet) get("referenceSet"); } //$NON-NLS-1$
		public EList getReferences() { return getReferenceSet() == null ? ECollections.EMPTY_ELIST : getReferenceSet().getReferences(); }
		public Implementation getImplementation() { return (Implementation) get("implementation"); } //$NON-NLS-1$
	}

	static class InterfaceSetImpl extends Obj implements InterfaceSet {
		public EList getInterfaceQualifiers() { return list("interfaceQualifiers"); } //$NON-NLS-1$
		public EList getInterfaces() { return list("interfaces"); } //$NON-NLS-1$
	}

	static class ReferenceSetImpl extends Obj implements ReferenceSet {
		public EList getReferenceQualifiers() { return list("referenceQualifiers"); } //$NON-NLS-1$
		public EList getReferences() { return list("references"); } //$NON-NLS-1$
	}

	static class InterfaceImpl extends Obj implements Interface {
		public InteractionStyle getPreferredInteractionStyle() { return (InteractionStyle) get("preferredInteractionStyle"); } //$NON-NLS-1$
		public EList getInterfaceQualifiers() { return list("interfaceQualifiers"); } //$NON-NLS-1$
		public EList getOperations() { return list("operations"); } //$NON-NLS-1$
	}

	static class WSDLPortTypeImpl extends InterfaceImpl implements WSDLPortType {
		public Object getPortType() { return get("portType"); } //$NON-NLS-1$
	}

	static class OperationImpl extends Obj implements Operation {
		public String getName() { return (String) get("name"); } //$NON-NLS-1$
		public EList getInterfaceQualifiers() { return list("interfaceQualifiers"); } //$NON-NLS-1$
	}

	static class ReferenceImpl extends Obj implements Reference {
		public String getName() { return (String) get("name"); } //$NON-NLS-1$
		public String getMultiplicity() { return (String) get("multiplicity"); } //$NON-NLS-1$
		public EList getInterfaces() { return list("interfaces"); } //$NON-NLS-1$
		public EList getWires() { return list("wires"); } //$NON-NLS-1$
		public EList getReferenceQualifiers() { return list("referenceQualifiers"); } //$NON-NLS-1$
	}

	static class ImplementationImpl extends Obj implements Implementation {
		public EList getImplementationQualifiers() { return list("implementationQualifiers"); } //$NON-NLS-1$
	}

	static class AdaptiveEntityImplementationImpl extends ImplementationImpl implements AdaptiveEntityImplementation {
		public TAdaptiveEntity getAdaptiveEntity() { return (TAdaptiveEntity) get("adaptiveEntity"); } //$NON-NLS-1$
	}

	static class TAdaptiveEntityImpl extends Obj implements TAdaptiveEntity {
		public String getSacl() { return (String) get("sacl"); } //$NON-NLS-1$
	}

	static class TransactionImpl extends Obj implements Transaction {
		public TransactionAttribute getValue() { return (TransactionAttribute) get("value"); } //$NON-NLS-1$
	}

	static class JoinTransactionImpl extends Obj implements JoinTransaction {
		public boolean getValue() { return ((Boolean) get("value")).booleanValue(); } //$NON-NLS-1$
	}

	static class DeliverAsyncAtImpl extends Obj implements DeliverAsyncAt {
		public DeliverAsyncAtAttribute getValue() { return (DeliverAsyncAtAttribute) get("value"); } //$NON-NLS-1$
	}

	static class ActivitySessionImpl extends Obj implements ActivitySession {
	}

	static class JoinActivitySessionImpl extends Obj implements JoinActivitySession {
	}

	static class SuspendActivitySessionImpl extends Obj implements SuspendActivitySession {
	}
}
