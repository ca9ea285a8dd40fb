/*
 * Stand-in for the state-machine (SACL) model: the implementation classes. Each getter reads the
 * feature of the same name; QName references resolve in the files of the project (WSDL port types
 * and messages, XSD types and elements), names (invoke reference, alias property) in the definition.
 */
package com.ibm.wbit.ae.sacl.impl;

import javax.xml.namespace.QName;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.EMap;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.impl.DynamicEObjectImpl;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.xml.type.util.XMLTypeUtil;
import org.eclipse.wst.wsdl.Definition;
import org.eclipse.xsd.XSDNamedComponent;
import org.eclipse.xsd.XSDTypeDefinition;

import com.ibm.etools.wsdl.Message;
import com.ibm.etools.wsdl.PortType;
import com.ibm.wbit.ae.sacl.*;
import com.ibm.wbit.model.resolver.Resolver;
import com.ibm.wbit.model.resolver.XSDResolverUtil;

public class SACLObjects {
	/** Finds a port type (or a message) by QName in the WSDL files of the project. */
	static class WSDLResolver implements Resolver.ReferenceResolver {
		private final boolean portType;

		WSDLResolver(boolean portType) {
			this.portType = portType;
		}

		public Object resolve(Resource resource, String namespaceURI, String localPart) {
			for (Object o : resource.getContents()) {
				if (o instanceof Definition) {
					QName name = new QName(namespaceURI, localPart);
					return portType ? ((Definition) o).getPortType(name) : ((Definition) o).getMessage(name);
				}
			}
			return null;
		}

		public String getArtifactType() {
			return "wsdl"; //$NON-NLS-1$
		}
	}

	static final Resolver.ReferenceResolver PORT_TYPES = new WSDLResolver(true), MESSAGES = new WSDLResolver(false);

	abstract static class Base extends DynamicEObjectImpl {
		Object get(String feature) {
			return eGet(eClass().getEStructuralFeature(feature));
		}

		Object resolve(Object qname, Resolver.ReferenceResolver resolver) {
			return qname == null ? null : Resolver.getResolver(this).resolve(qname, resolver);
		}

		StateMachineDefinition definition() {
			EObject o = this;
			while (o != null && !(o instanceof StateMachineDefinition)) {
				o = o.eContainer();
			}
			return (StateMachineDefinition) o;
		}
	}

	static class SACLRootImpl extends Base implements SACLRoot {
		public EMap getXMLNSPrefixMap() { return (EMap) get("xMLNSPrefixMap"); } //$NON-NLS-1$
		public StateMachineDefinition getStateMachineDefinition() { return (StateMachineDefinition) get("stateMachineDefinition"); } //$NON-NLS-1$
	}

	abstract static class DescribableImpl extends Base implements Describable {
		public String getDisplayName() { return (String) get("displayName"); } //$NON-NLS-1$
	}

	static class StateMachineDefinitionImpl extends Base implements StateMachineDefinition {
		public String getName() { return (String) get("name"); } //$NON-NLS-1$
		public String getTargetNamespace() { return (String) get("targetNamespace"); } //$NON-NLS-1$
		public AutoDelete getAutoDelete() { return (AutoDelete) get("autoDelete"); } //$NON-NLS-1$
		public String getValidFrom() { return (String) get("validFrom"); } //$NON-NLS-1$
		public InterfaceSet getInterfaces() { return (InterfaceSet) get("interfaces"); } //$NON-NLS-1$
		public ReferenceSet getReferences() { return (ReferenceSet) get("references"); } //$NON-NLS-1$
		public CorrelationSet getCorrelationSet() { return (CorrelationSet) get("correlationSet"); } //$NON-NLS-1$
		public EList getProperties() { return (EList) get("properties"); } //$NON-NLS-1$
		public EList getPropertyAliases() { return (EList) get("propertyAliases"); } //$NON-NLS-1$
		public StateMachine getMainStateMachine() { return (StateMachine) get("mainStateMachine"); } //$NON-NLS-1$
		public EList getCompositeStateMachines() { return (EList) get("compositeStateMachines"); } //$NON-NLS-1$
	}

	static class JavaGlobalsImpl extends Base implements JavaGlobals {
	}

	static class ImportTypeImpl extends Base implements ImportType {
		public String getPackages() { return (String) get("packages"); } //$NON-NLS-1$
	}

	static class VariablesImpl extends Base implements Variables {
	}

	static class VariableImpl extends Base implements Variable {
		public String getName() { return (String) get("name"); } //$NON-NLS-1$
		public Object getTypeQName() { return get("typeQName"); } //$NON-NLS-1$
		public Object getElementQName() { return get("elementQName"); } //$NON-NLS-1$

		public XSDNamedComponent getType() {
			if (getTypeQName() != null) {
				return XSDResolverUtil.getXSDTypeDefinition(getTypeQName(), this);
			}
			return getElementQName() == null ? null : XSDResolverUtil.getXSDElementDeclaration(getElementQName(), this);
		}
	}

	static class InterfaceSetImpl extends Base implements InterfaceSet {
		public EList getInterface() { return (EList) get("interface"); } //$NON-NLS-1$
	}

	static class WSDLPortTypeImpl extends Base implements WSDLPortType {
		public Object getPortTypeQName() { return get("portTypeQName"); } //$NON-NLS-1$
		public PortType getPortType() { return (PortType) resolve(getPortTypeQName(), PORT_TYPES); }
	}

	static class ReferenceSetImpl extends Base implements ReferenceSet {
		public EList getReference() { return (EList) get("reference"); } //$NON-NLS-1$
	}

	static class ReferenceImpl extends Base implements Reference {
		public String getName() { return (String) get("name"); } //$NON-NLS-1$
		public String getTemplateName() { return (String) get("templateName"); } //$NON-NLS-1$
		public Interface getInterface() { return (Interface) get("interface"); } //$NON-NLS-1$
	}

	static class CorrelationSetImpl extends Base implements CorrelationSet {
		public String getName() { return (String) get("name"); } //$NON-NLS-1$
		public java.util.List getProperties() { return (java.util.List) get("properties"); } //$NON-NLS-1$
	}

	static class PropertyImpl extends Base implements Property {
		public String getName() { return (String) get("name"); } //$NON-NLS-1$
		public Object getTypeQName() { return get("typeQName"); } //$NON-NLS-1$
		public XSDTypeDefinition getType() { return getTypeQName() == null ? null : XSDResolverUtil.getXSDTypeDefinition(getTypeQName(), this); }
	}

	static class PropertyAliasImpl extends Base implements PropertyAlias {
		public Object getPropertyQName() { return get("propertyQName"); } //$NON-NLS-1$
		public Object getMessageQName() { return get("messageQName"); } //$NON-NLS-1$
		public Message getMessage() { return (Message) resolve(getMessageQName(), MESSAGES); }
		public String getPart() { return (String) get("part"); } //$NON-NLS-1$
		public String getQuery() { return (String) get("query"); } //$NON-NLS-1$

		public Property getProperty() {
			StateMachineDefinition definition = definition();
			if (definition != null && getPropertyQName() != null) {
				for (Object p : definition.getProperties()) {
					if (XMLTypeUtil.getQNameLocalPart(getPropertyQName()).equals(((Property) p).getName())) {
						return (Property) p;
					}
				}
			}
			return null;
		}
	}

	static class StateMachineImpl extends Base implements StateMachine {
		public InitialState getInitialState() { return (InitialState) get("initialState"); } //$NON-NLS-1$
		public EList getStates() { return (EList) get("states"); } //$NON-NLS-1$
		public EList getCompositeStates() { return (EList) get("compositeStates"); } //$NON-NLS-1$
		public EList getFinalStates() { return (EList) get("finalStates"); } //$NON-NLS-1$
		public EList getTerminateStates() { return (EList) get("terminateStates"); } //$NON-NLS-1$
		public EList getTransitions() { return (EList) get("transitions"); } //$NON-NLS-1$
	}

	static class CompositeStateMachineImpl extends StateMachineImpl implements CompositeStateMachine {
		public String getName() { return (String) get("name"); } //$NON-NLS-1$
	}

	abstract static class GenericStateImpl extends DescribableImpl implements GenericState {
		public String getName() { return (String) get("name"); } //$NON-NLS-1$
	}

	static class StateImpl extends GenericStateImpl implements State {
		public Entry getEntry() { return (Entry) get("entry"); } //$NON-NLS-1$
		public Exit getExit() { return (Exit) get("exit"); } //$NON-NLS-1$
	}

	static class CompositeStateImpl extends StateImpl implements CompositeState {
	}

	static class InitialStateImpl extends GenericStateImpl implements InitialState {
	}

	static class FinalStateImpl extends GenericStateImpl implements FinalState {
		public Entry getEntry() { return (Entry) get("entry"); } //$NON-NLS-1$
	}

	static class TerminateStateImpl extends GenericStateImpl implements TerminateState {
		public Entry getEntry() { return (Entry) get("entry"); } //$NON-NLS-1$
	}

	static class TransitionImpl extends Base implements Transition {
		public String getName() { return (String) get("name"); } //$NON-NLS-1$
		public GenericState getSourceState() { return (GenericState) get("sourceState"); } //$NON-NLS-1$
		public GenericState getTargetState() { return (GenericState) get("targetState"); } //$NON-NLS-1$
		public boolean isInternal() { return ((Boolean) get("internal")).booleanValue(); } //$NON-NLS-1$
		public Automatic getAutomatic() { return (Automatic) get("automatic"); } //$NON-NLS-1$
		public Operation getOperation() { return (Operation) get("operation"); } //$NON-NLS-1$
		public Duration getDuration() { return (Duration) get("duration"); } //$NON-NLS-1$
		public Expiration getExpiration() { return (Expiration) get("expiration"); } //$NON-NLS-1$
		public Guard getGuard() { return (Guard) get("guard"); } //$NON-NLS-1$
		public Action getAction() { return (Action) get("action"); } //$NON-NLS-1$
	}

	static class AutomaticImpl extends Base implements Automatic {
	}

	static class OperationImpl extends Base implements Operation {
		public String getName() { return (String) get("name"); } //$NON-NLS-1$
		public Object getPortTypeQName() { return get("portTypeQName"); } //$NON-NLS-1$
		public PortType getPortType() { return (PortType) resolve(getPortTypeQName(), PORT_TYPES); }
		public Correlations getCorrelations() { return (Correlations) get("correlations"); } //$NON-NLS-1$
	}

	static class CorrelationsImpl extends Base implements Correlations {
		public Correlation getCorrelation() { return (Correlation) get("correlation"); } //$NON-NLS-1$
	}

	static class CorrelationImpl extends Base implements Correlation {
		public String getInitiate() { return (String) get("initiate"); } //$NON-NLS-1$
		public String getSet() { return (String) get("set"); } //$NON-NLS-1$
	}

	abstract static class MethodImpl extends DescribableImpl implements Method {
		public String getName() { return (String) get("name"); } //$NON-NLS-1$
		public String getJavaCode() { return (String) get("javaCode"); } //$NON-NLS-1$
		public Invoke getInvoke() { return (Invoke) get("invoke"); } //$NON-NLS-1$
	}

	static class ActionImpl extends MethodImpl implements Action {
	}

	static class GuardImpl extends MethodImpl implements Guard {
	}

	static class EntryImpl extends MethodImpl implements Entry {
	}

	static class ExitImpl extends MethodImpl implements Exit {
	}

	abstract static class TimeoutImpl extends MethodImpl implements Timeout {
		public String getValue() { return (String) get("value"); } //$NON-NLS-1$
	}

	static class DurationImpl extends TimeoutImpl implements Duration {
	}

	static class ExpirationImpl extends TimeoutImpl implements Expiration {
	}

	static class InvokeImpl extends Base implements Invoke {
		public String getOperation() { return (String) get("operation"); } //$NON-NLS-1$
		public String getReferenceName() { return (String) get("referenceName"); } //$NON-NLS-1$
		public Input getInput() { return (Input) get("input"); } //$NON-NLS-1$
		public Output getOutput() { return (Output) get("output"); } //$NON-NLS-1$

		public Reference getReference() {
			StateMachineDefinition definition = definition();
			if (definition != null && definition.getReferences() != null) {
				for (Object r : definition.getReferences().getReference()) {
					if (((Reference) r).getName() != null && ((Reference) r).getName().equals(getReferenceName())) {
						return (Reference) r;
					}
				}
			}
			return null;
		}
	}

	static class InputImpl extends Base implements Input {
		public EList getParameter() { return (EList) get("parameter"); } //$NON-NLS-1$
	}

	static class OutputImpl extends Base implements Output {
		public EList getParameter() { return (EList) get("parameter"); } //$NON-NLS-1$
	}

	static class ParameterImpl extends Base implements Parameter {
		public String getName() { return (String) get("name"); } //$NON-NLS-1$
		public String getVariable() { return (String) get("variable"); } //$NON-NLS-1$
	}
}
