package com.ibm.wbis.statemachine.validation.validator;

import com.ibm.msl.xml.xpath.IXPathModel;
import com.ibm.msl.xml.xpath.XPathModelFactory;
import com.ibm.msl.xml.xpath.XPathModelOptions;
import com.ibm.msl.xml.xpath.XPathValidationStatus;
import com.ibm.msl.xml.xpath.eclipse.XPathModelOptionsWithWSDLSupport;
import com.ibm.wbis.statemachine.base.AbstractPlugin;
import com.ibm.wbis.statemachine.base.SACLValidationDiagnostic;
import com.ibm.wbit.ae.sacl.Action;
import com.ibm.wbit.ae.sacl.AutoDelete;
import com.ibm.wbit.ae.sacl.Automatic;
import com.ibm.wbit.ae.sacl.CompositeState;
import com.ibm.wbit.ae.sacl.CompositeStateMachine;
import com.ibm.wbit.ae.sacl.Correlation;
import com.ibm.wbit.ae.sacl.CorrelationSet;
import com.ibm.wbit.ae.sacl.Correlations;
import com.ibm.wbit.ae.sacl.Describable;
import com.ibm.wbit.ae.sacl.Duration;
import com.ibm.wbit.ae.sacl.Entry;
import com.ibm.wbit.ae.sacl.Exit;
import com.ibm.wbit.ae.sacl.Expiration;
import com.ibm.wbit.ae.sacl.FinalState;
import com.ibm.wbit.ae.sacl.GenericState;
import com.ibm.wbit.ae.sacl.Guard;
import com.ibm.wbit.ae.sacl.ImportType;
import com.ibm.wbit.ae.sacl.InitialState;
import com.ibm.wbit.ae.sacl.Interface;
import com.ibm.wbit.ae.sacl.InterfaceSet;
import com.ibm.wbit.ae.sacl.Invoke;
import com.ibm.wbit.ae.sacl.JavaGlobals;
import com.ibm.wbit.ae.sacl.Method;
import com.ibm.wbit.ae.sacl.Operation;
import com.ibm.wbit.ae.sacl.Parameter;
import com.ibm.wbit.ae.sacl.Property;
import com.ibm.wbit.ae.sacl.PropertyAlias;
import com.ibm.wbit.ae.sacl.Reference;
import com.ibm.wbit.ae.sacl.ReferenceSet;
import com.ibm.wbit.ae.sacl.SACLFactory;
import com.ibm.wbit.ae.sacl.SACLRoot;
import com.ibm.wbit.ae.sacl.State;
import com.ibm.wbit.ae.sacl.StateMachine;
import com.ibm.wbit.ae.sacl.StateMachineDefinition;
import com.ibm.wbit.ae.sacl.TerminateState;
import com.ibm.wbit.ae.sacl.Timeout;
import com.ibm.wbit.ae.sacl.Transition;
import com.ibm.wbit.ae.sacl.Variable;
import com.ibm.wbit.ae.sacl.Variables;
import com.ibm.wbit.ae.sacl.WSDLPortType;
import com.ibm.wbit.ae.sacl.util.SACLValidator;
import com.ibm.wbit.model.resolver.XSDResolverUtil;
import com.ibm.wbit.model.utils.wsdl.WSDLUtils;
import com.ibm.wbit.model.utils.wsdl.WSDLUtils.NameTypeWrapper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.wsdl.Input;
import javax.wsdl.Output;
import javax.xml.namespace.QName;

import org.eclipse.core.resources.IMarker;
import org.eclipse.emf.common.util.DiagnosticChain;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.xml.type.util.XMLTypeUtil;
import org.eclipse.wst.wsdl.Definition;
import org.eclipse.wst.wsdl.Fault;
import org.eclipse.wst.wsdl.Message;
import org.eclipse.wst.wsdl.Part;
import org.eclipse.wst.wsdl.PortType;
import org.eclipse.xsd.XSDAttributeDeclaration;
import org.eclipse.xsd.XSDComplexTypeDefinition;
import org.eclipse.xsd.XSDElementDeclaration;
import org.eclipse.xsd.XSDNamedComponent;
import org.eclipse.xsd.XSDSimpleTypeDefinition;
import org.eclipse.xsd.XSDTypeDefinition;
import org.eclipse.xsd.util.XSDConstants;

public class SaclValidatorHelper extends SACLValidator {
	public static final String COPYRIGHT = "(C) Copyright Example Corporation 2004, 2009.";  //$NON-NLS-1$

	/**
	 * validateGenericState gives warning validation_119a to a state whose name is longer than this
	 * many characters, so a 33-character name is flagged and a 32-character one is not.
	 */
	static final int DEBUG_STATE_NAME_LIMIT = 32;

	/**
	 * validateOperation gives warning validation_118a to an operation name longer than this, so a
	 * 39-character name is flagged and a 38-character one is not.
	 */
	static final int DEBUG_OPERATION_NAME_LIMIT = 38;

	/**
	 * validateTransition gives warning validation_120a to a transition name longer than this, so a
	 * 38-character name is flagged and a 37-character one is not.
	 */
	static final int DEBUG_TRANSITION_NAME_LIMIT = 37;

	protected HashSet dependencies;

	/**
	 * Cache of the state maps built by getStates, keyed by machine. A map is built on first
	 * request and is never rebuilt afterwards.
	 */
	private HashMap stateMaps = new HashMap();

	/**
	 * Maps each reserved variable name to a type label. validateVariables fills it and
	 * validateVariable reads it, so a variable checked before validateVariables has run is not
	 * tested against these names.
	 */
	private Map reservedVariables = new HashMap();

	/**
	 * Holds the first Variable seen for each name. validateInvoke resolves parameter bindings
	 * against it before falling back to the variables derived from the enclosing transition's
	 * operation.
	 */
	private Map usedVariables = new HashMap();

	/**
	 * Holds the names whose first holder in usedVariables has already received its duplicate-name
	 * error, so third and later duplicates flag only themselves.
	 */
	private HashMap markedVariables = new HashMap();

	/**
	 * Maps an expanded port type QName (namespace:local) to the WSDLPortType that declares it in
	 * the interface set. The first one wins, and a second with the same QName gets validation_43a.
	 * validateOperation uses it to check that an operation's port type is one of the interfaces.
	 */
	private Map interfacePortTypeByQName = new HashMap();

	/**
	 * Maps a WSDL operation name to the expanded QName of the first port type that declares it.
	 * validateOperation compares against this to report validation_46a.
	 */
	private Map qNameByOperation = new HashMap();

	/**
	 * Maps a WSDL operation name to the WSDL operation itself. It is used to derive the
	 * <name>_Input_ and <name>_Output_ variables for invokes inside a transition.
	 */
	private Map wsdlOperationByOperation = new HashMap();

	/**
	 * Maps a property name to the expanded QNames of every message aliased for it by
	 * validatePropertyAlias. completeValidation checks that these cover the operation messages.
	 */
	private Map msgAliasByPropertyMap = new HashMap();

	/**
	 * Maps an expanded message QName to the first property alias registered for it.
	 * completeValidation uses that alias as the target object of its alias-related diagnostics.
	 */
	private Map propertyAliasByMessageQName = new HashMap();

	/**
	 * Holds the WSDL operation names from the interfaces that no SACL operation has referenced
	 * yet. validateInterfaceSet adds names, validateOperation removes them, and completeValidation
	 * reports whatever is left with validation_82a.
	 */
	private List unusedOperations = new ArrayList();

	/**
	 * Holds every WSDL operation from every interface port type in declaration order, including
	 * ones whose name duplicates another. completeValidation walks it once per defined property.
	 */
	private List allWSDLOperations = new ArrayList();

	/**
	 * Maps property name to Property. getPropertyMap builds it lazily on the first call and
	 * returns it unchanged afterwards.
	 */
	private Map propertyElementsMap = null;

	/**
	 * Maps a reference name to a map of operation name to WSDL operation for that reference's port
	 * type. validateReference fills it and validateInvoke reads it.
	 */
	private Map referenceOperationMap = new HashMap();

	/**
	 * Holds one FaultInfo per WSDL operation seen in the interfaces. They are collected while the
	 * interface set is validated and checked together in finalFaultValidation.
	 */
	private List faultInfoByOperation = new ArrayList();

	/**
	 * Maps a state name to the transitions leaving any state of that name, across the main machine
	 * and all composite machines. populateTransitionCaches rebuilds it.
	 */
	private Map transitionsBySourceCache = new HashMap();
	
	/**
	 * Maps a state name to the transitions entering any state of that name, across all machines.
	 * It is rebuilt together with the source cache.
	 */
	private Map transitionsByTargetCache = new HashMap();
	
	/**
	 * Holds the correlation set name recorded by validateCorrelationSet. validateOperation
	 * compares the initial operation's correlation against it, and a null value skips that
	 * comparison.
	 */
	private String correlationSetName = null;
	
	/**
	 * Holds the name of the operation that starts the instance, copied from initialOperation when
	 * validateOperation first sees it. completeValidation treats the WSDL operation with this name
	 * specially.
	 */
	private String initialOperationName = null;
	
	/**
	 * Holds the operation on the main machine's initial transition, set by validateInitialState.
	 * When there are several outgoing transitions, the last one seen is kept.
	 */
	private Operation initialOperation = null;
	
	/**
	 * Set when the initial operation's correlation is initiated on the response. It makes
	 * completeValidation check the response message of the initial operation, and makes
	 * validateOperation reject other operations with the same name.
	 */
	private boolean isCorrelatedOnRsp = false;
	
	/**
	 * Ensures the initial operation's correlation is examined only once, on the first
	 * validateOperation call after initialOperation is known.
	 */
	private boolean initialOperationValidated = false;
	
	/**
	 * Counts the SACL operations passed to validateOperation. completeValidation uses the value 1
	 * to demand aliases on both messages of the initial operation.
	 */
	private int operationCnt = 0;
	
	/**
	 * Receives all trace and exception logging, and is passed to every diagnostic call.
	 */
	AbstractPlugin plugin;
	String className = "SaclValidatorHelper";

	protected static final Object[] EMPTY_ARRAY = new Object[0];
		 
	/**
	 * Keeps the plugin. All other state starts empty, so one instance accumulates what it has seen
	 * across every validate call made on it.
	 */
	public SaclValidatorHelper(AbstractPlugin plugin){
		this.plugin = plugin;
	}
	
	/**
	 * Runs the cross-checks that need everything collected earlier: unreferenced WSDL operations,
	 * property aliases against operation messages, and operation faults. It reads
	 * unusedOperations, allWSDLOperations, msgAliasByPropertyMap, initialOperationName,
	 * isCorrelatedOnRsp, operationCnt and faultInfoByOperation, so it must run after the element
	 * validators have filled them.
	 */
	public boolean completeValidation(StateMachineDefinition documentRoot, DiagnosticChain diagnostics, Map context) {
		plugin.logTrace(className, ">completeValidation");
		
		// getState and getDisplayState are exempt from the unreferenced-operation error.
		// validateOperation reports them with validation_25a and validation_123a if a transition
		// does use them.
		unusedOperations.remove("getState");
		unusedOperations.remove("getDisplayState");

		// Each remaining name is a WSDL operation that no transition operation referred to, and it
		// is reported against the definition.
		for (int i = 0; i < unusedOperations.size(); i++)
			SACLValidationDiagnostic.addDiagnostic(plugin, diagnostics, IMarker.SEVERITY_ERROR, "validation_82a", unusedOperations.get(i), documentRoot, null);

		// For each property, every WSDL operation must carry an alias for its request message, or
		// for its response when it is the response-correlated initial operation. unusedMessageList
		// starts as all aliased messages and shrinks as operations claim them.
		Map propertiesMap = getPropertyMap(documentRoot, diagnostics, context);
		Iterator i = propertiesMap.values().iterator();
		while (i.hasNext()) {
			Property prop = (Property) i.next();
			String propertyName = prop.getName();
			List messageList = (List) msgAliasByPropertyMap.get(propertyName);
			// A property with no aliases gets an empty list, so each operation with a message is
			// then reported as lacking an alias for it.
			if (messageList == null)
				messageList = new ArrayList();
			List unusedMessageList = new ArrayList(messageList);
			// Example: property orderId is aliased to urn:o:submitRequest, and operation submit
			// has input urn:o:submitRequest, so the input branch matches and removes it from
			// unusedMessageList. An operation status whose input urn:o:statusRequest and output
			// urn:o:statusResponse are both unaliased gets validation_87a.
			for (int j = 0; j < allWSDLOperations.size(); j++) {
				javax.wsdl.Operation wsdlOperation = (javax.wsdl.Operation)allWSDLOperations.get(j);
				if (wsdlOperation == null)
					continue;
				
				String opName = wsdlOperation.getName();
				if (opName == null)
					continue;
				
				// The initial operation, when correlated on the response, is judged first on its
				// output message instead of its input.
				if (opName.equals(initialOperationName) && isCorrelatedOnRsp) {
					// With only one SACL operation, both the output and the input message of the
					// initial operation must be aliased, and any gap is validation_134a on the
					// property.
					if (operationCnt == 1) {
						Output opOutput = wsdlOperation.getOutput();
						if (opOutput == null || opOutput.getMessage() == null) {
							SACLValidationDiagnostic.addDiagnostic(plugin, diagnostics, IMarker.SEVERITY_ERROR, "validation_134a", new Object[] {opName,
									propertyName }, prop, null);
							continue;
						}

						String wsdlMessageName = expandedQName(opOutput.getMessage().getQName());
						if (messageList.contains(wsdlMessageName)) {
							unusedMessageList.remove(wsdlMessageName);
							Input opInput = wsdlOperation.getInput();
							if (opInput == null || opInput.getMessage() == null) {
								SACLValidationDiagnostic.addDiagnostic(plugin, diagnostics, IMarker.SEVERITY_ERROR, "validation_134a", new Object[] {opName,
										propertyName }, prop, null);
								continue;
							}

							wsdlMessageName = expandedQName(opInput.getMessage().getQName());
							if (messageList.contains(wsdlMessageName)) {
								unusedMessageList.remove(wsdlMessageName);
								continue;
							} else {
								SACLValidationDiagnostic.addDiagnostic(plugin, diagnostics, IMarker.SEVERITY_ERROR, "validation_134a", new Object[] {opName,
										propertyName }, prop, null);
								continue;
							}
						} else {
							SACLValidationDiagnostic.addDiagnostic(plugin, diagnostics, IMarker.SEVERITY_ERROR, "validation_134a", new Object[] {opName,
									propertyName }, prop, null);
							continue;
						}
					} else {
						// With more operations, an output alias is enough. An alias only on the
						// input is validation_136a at that alias, and no alias at all is
						// validation_87a. If the operation has no output message, nothing is
						// reported.
						Output opOutput = wsdlOperation.getOutput();
						if (opOutput != null && opOutput.getMessage() != null) {
							String wsdlMessageName = expandedQName(opOutput.getMessage().getQName());
							if (messageList.contains(wsdlMessageName)) {
								unusedMessageList.remove(wsdlMessageName);
								continue;
							} else {
								Input opInput = wsdlOperation.getInput();
								if (opInput != null && opInput.getMessage() != null
										&& messageList.contains(expandedQName(opInput.getMessage().getQName()))) {
									wsdlMessageName = expandedQName(opInput.getMessage().getQName());
									unusedMessageList.remove(wsdlMessageName);
									// Falls back to the definition when no alias object was
									// recorded for the message.
									EObject contextObject = (EObject) propertyAliasByMessageQName.get(wsdlMessageName);
									if (contextObject == null)
										contextObject = documentRoot;
									SACLValidationDiagnostic.addDiagnostic(plugin, diagnostics, IMarker.SEVERITY_ERROR, "validation_136a", new Object[] {propertyName,
											opName }, contextObject, SACLFactory.eINSTANCE.getSACLPackage().getPropertyAlias_MessageQName());
									continue;
								} else {
									SACLValidationDiagnostic.addDiagnostic(plugin, diagnostics, IMarker.SEVERITY_ERROR, "validation_87a", new Object[] {opName,
											propertyName }, documentRoot, null);
									continue;
								}
							}
						}
					}
				} else {
					// Every other operation must alias its input message. Aliasing only the output
					// gives validation_133a at the alias, aliasing neither gives validation_87a,
					// and an operation without an input message is skipped.
					Input opInput = wsdlOperation.getInput();
					if (opInput != null && opInput.getMessage() != null) {
						String wsdlMessageName = expandedQName(opInput.getMessage().getQName());
						if (messageList.contains(wsdlMessageName)) {
							unusedMessageList.remove(wsdlMessageName);
							continue;
						} else {
							Output opOutput = wsdlOperation.getOutput();
							if (opOutput != null && opOutput.getMessage() != null
									&& messageList.contains(expandedQName(opOutput.getMessage().getQName()))) {
								wsdlMessageName = expandedQName(opOutput.getMessage().getQName());
								unusedMessageList.remove(wsdlMessageName);
								EObject contextObject = (EObject) propertyAliasByMessageQName.get(wsdlMessageName);
								if (contextObject == null)
									contextObject = documentRoot;
								SACLValidationDiagnostic.addDiagnostic(plugin, diagnostics, IMarker.SEVERITY_ERROR, "validation_133a", new Object[] {propertyName,
										opName }, contextObject, SACLFactory.eINSTANCE.getSACLPackage().getPropertyAlias_MessageQName());
								continue;
							} else {
								SACLValidationDiagnostic.addDiagnostic(plugin, diagnostics, IMarker.SEVERITY_ERROR, "validation_87a", new Object[] {opName,
										propertyName }, documentRoot, null);
								continue;
							}
						}
					}
				}
			}
			// Aliases whose message no operation claimed are a warning on the property name.
			if (unusedMessageList.size() > 0)
				SACLValidationDiagnostic.addDiagnostic(plugin, diagnostics, IMarker.SEVERITY_WARNING, "validation_88a", propertyName, documentRoot, null);
		}

		// Fault checks run last so that every operation collected from the interfaces is covered.
		finalFaultValidation(diagnostics, context);
		
		plugin.logTrace(className, "<completeValidation ");
		
		return true;
	}

	public boolean validateDocumentRoot(StateMachineDefinition documentRoot, DiagnosticChain diagnostics, Map context) {
		plugin.logTrace(className, "validateDocumentRoot " + documentRoot);
		return true;
	}

	/**
	 * Entry, exit, guard and action all delegate to validateMethod for the rule that exactly one
	 * of Java code or invoke is present.
	 */
	public boolean validateAction(Action action, DiagnosticChain diagnostics, Map context) {
		plugin.logTrace(className, "validateAction " + debugId(action));
		validateMethod(action, diagnostics, context);
		return true;
	}

	public boolean validateAutomatic(Automatic automatic, DiagnosticChain diagnostics, Map context) {
		plugin.logTrace(className, "validateAutomatic " + automatic);
		return true;
	}

	/**
	 * Adds the composite-specific checks on outgoing transitions after the common state checks,
	 * then requires a composite state machine bearing the same name.
	 */
	public boolean validateCompositeState(CompositeState compositeState, DiagnosticChain diagnostics, Map context) {
		plugin.logTrace(className, "validateCompositeState " + compositeState);

		validateGenericState(compositeState, diagnostics, context);

		boolean automaticFound = false;
		boolean secondAutomaticFound = false;
		Transition firstAutoTrans = null;

		StateMachine machine = (StateMachine) compositeState.eContainer();
		List transOut = getTransitionsBySource(compositeState.getName(), diagnostics, context);
		
		for(int i = 0; i < transOut.size(); i++) {
			Transition transition = (Transition)transOut.get(i);
			
			// An internal self-transition leaving a composite state is what produces
			// validation_15a here, since the faulty case is the condition passed.
			SACLValidationDiagnostic.assertTrue(plugin, transition.getSourceState() == transition.getTargetState() && transition.isInternal(), diagnostics, IMarker.SEVERITY_ERROR, "validation_15a", null,
					transition, SACLFactory.eINSTANCE.getSACLPackage().getTransition_Internal());

			// An automatic transition out of a composite state is reported when it targets the
			// state itself (validation_31a) or carries a guard (validation_09a).
			if (transition.getAutomatic() != null) {
				
				SACLValidationDiagnostic.assertTrue(plugin, transition.getSourceState() == transition.getTargetState(), diagnostics, IMarker.SEVERITY_ERROR, "validation_31a", null, transition,
						SACLFactory.eINSTANCE.getSACLPackage().getTransition_TargetState());

				SACLValidationDiagnostic.assertTrue(plugin, transition.getGuard() != null, diagnostics, IMarker.SEVERITY_ERROR, "validation_09a", null, transition,
						SACLFactory.eINSTANCE.getSACLPackage().getTransition_Guard());

				// Only one automatic transition may leave a composite state. Example: with
				// automatic transitions A, B and C, the loop reports validation_05a on B and C,
				// and the check afterwards reports it on A, so every one of them is marked.
				if (!automaticFound) {
					automaticFound = true;
					firstAutoTrans = transition;
				} else {
					secondAutomaticFound = true;
					SACLValidationDiagnostic.addDiagnostic(plugin, diagnostics, IMarker.SEVERITY_ERROR, "validation_05a", null, transition,
							SACLFactory.eINSTANCE.getSACLPackage().getTransition_Automatic());
				}
			}
		}

		if (secondAutomaticFound)
			SACLValidationDiagnostic.addDiagnostic(plugin, diagnostics, IMarker.SEVERITY_ERROR, "validation_05a", null, firstAutoTrans,
					SACLFactory.eINSTANCE.getSACLPackage().getTransition_Automatic());

		// A composite state is linked to its composite machine only by equal names. validation_22a
		// is reported when no composite machine of the definition carries this state's name, and a
		// null name on either side never matches.
		StateMachineDefinition stateMachineDefintion = (StateMachineDefinition) compositeState.eContainer().eContainer();
		List compositeStateMachines = stateMachineDefintion.getCompositeStateMachines();
		boolean compositeFound = false;
		for(int j = 0; j < compositeStateMachines.size(); j++) {
			CompositeStateMachine compositeStateMachine = (CompositeStateMachine)compositeStateMachines.get(j);
			String compositeStateName = compositeState.getName();
			String compositeStateMachineName = compositeStateMachine.getName();
			if(compositeStateName != null && compositeStateMachineName != null && compositeStateMachineName.equals(compositeStateName)) {
				compositeFound = true;
				break;
			}
		}
		SACLValidationDiagnostic.assertTrue(plugin, !compositeFound, diagnostics, IMarker.SEVERITY_ERROR, "validation_22a", null, compositeState, null);
		
		return true;
	}

	/**
	 * A composite machine is reported when it has no initial state (50a), fewer than two states
	 * (51a), no transitions (52a) or no name (54a).
	 */
	public boolean validateCompositeStateMachine(CompositeStateMachine compositeStateMachine, DiagnosticChain diagnostics, Map context) {
		plugin.logTrace(className, "validateCompositeStateMachine " + compositeStateMachine);

		SACLValidationDiagnostic.assertTrue(plugin, compositeStateMachine.getInitialState() == null, diagnostics, IMarker.SEVERITY_ERROR, "validation_50a", null,
				compositeStateMachine, SACLFactory.eINSTANCE.getSACLPackage().getStateMachine_InitialState());

		Map states = getStates(compositeStateMachine, diagnostics, context);
		
		SACLValidationDiagnostic.assertTrue(plugin, states.size() < 2, diagnostics, IMarker.SEVERITY_ERROR, "validation_51a", null, compositeStateMachine, null);

		SACLValidationDiagnostic.assertTrue(plugin, compositeStateMachine.getTransitions().isEmpty(), diagnostics, IMarker.SEVERITY_ERROR, "validation_52a", null,
				compositeStateMachine, SACLFactory.eINSTANCE.getSACLPackage().getStateMachine_Transitions());

			SACLValidationDiagnostic.assertTrue(plugin, compositeStateMachine.getName() == null, diagnostics, IMarker.SEVERITY_ERROR, "validation_54a", null,
					compositeStateMachine, SACLFactory.eINSTANCE.getSACLPackage().getCompositeStateMachine_Name());

		// The machine's name is looked up as a state name, so this returns the transitions leaving
		// states of that name, which include the matching composite state in its parent machine.
		List transOut = getTransitionsBySource(compositeStateMachine.getName(), diagnostics, context);
			boolean hasDefaultTrans = false;
		for(int i = 0; i < transOut.size(); i++){
			Transition transition = (Transition)transOut.get(i);
			if (transition.getAutomatic() != null)
				hasDefaultTrans = true;
		}
			
		// When an automatic transition leaves the composite, a machine with no final states is
		// validation_21a. Without such a transition, having no final states is only warning 20a,
		// and having final states is error validation_102a.
		if (hasDefaultTrans)
			SACLValidationDiagnostic.assertTrue(plugin, compositeStateMachine.getFinalStates().size() == 0, diagnostics, IMarker.SEVERITY_ERROR, "validation_21a", null, compositeStateMachine,
					null);
		else {
			if (compositeStateMachine.getFinalStates().size() == 0) {
				SACLValidationDiagnostic.addDiagnostic(plugin, diagnostics, IMarker.SEVERITY_WARNING, "validation_20a", null, compositeStateMachine, null);
			} else {
				SACLValidationDiagnostic.addDiagnostic(plugin, diagnostics, IMarker.SEVERITY_ERROR, "validation_102a", null, compositeStateMachine, null);
			}
		}

		return true;
	}

	/**
	 * Records the correlation set name for validateOperation, then checks that the set lists every
	 * defined property exactly once and nothing else.
	 */
	public boolean validateCorrelationSet(CorrelationSet correlationSet, DiagnosticChain diagnostics, Map context) {
		plugin.logTrace(className, "validateCorrelationSet " + correlationSet);

		correlationSetName = correlationSet.getName();
		
		SACLValidationDiagnostic.assertTrue(plugin, correlationSetName == null, diagnostics, IMarker.SEVERITY_ERROR, "validation_55a", null, correlationSet,
				SACLFactory.eINSTANCE.getSACLPackage().getCorrelationSet_Name());

		// Property definitions come from the cached map, which may have been built from the
		// definition passed on an earlier call.
		Map propertiesDefinedMap = getPropertyMap((StateMachineDefinition) correlationSet.eContainer(), diagnostics, context);

		Map propertiesDefinedUnusedMap = new HashMap(propertiesDefinedMap);
		
		List correlationProperties = correlationSet.getProperties();
		if (correlationProperties == null || correlationProperties.size() == 0)
			SACLValidationDiagnostic.addDiagnostic(plugin, diagnostics, IMarker.SEVERITY_ERROR, "validation_60a", null, correlationSet, null);
		else {
			
			Map propertiesOnCorrelation = new HashMap();
			for (int i = 0; i < correlationProperties.size(); i++) {
				Object qName = correlationProperties.get(i);
				// Only the local part of each property QName is compared, so names with the same
				// local part in different namespaces match the same property.
				String name = XMLTypeUtil.getQNameLocalPart(qName);
				// Example: with properties a, b and c defined and a set listing a, a and d, the
				// second a gives 57a and d gives 58a. b and c stay in the unused map and each get
				// 59a at its definition.
				if (propertiesDefinedMap.containsKey(name)) {
					if (propertiesOnCorrelation.containsKey(name))
						SACLValidationDiagnostic.addDiagnostic(plugin, diagnostics, IMarker.SEVERITY_ERROR, "validation_57a", name, correlationSet, null);
					else
						propertiesOnCorrelation.put(name, qName);
					propertiesDefinedUnusedMap.remove(name);
				} else
					SACLValidationDiagnostic.addDiagnostic(plugin, diagnostics, IMarker.SEVERITY_ERROR, "validation_58a", name, correlationSet, null);
			}
		}

		Iterator j = propertiesDefinedUnusedMap.keySet().iterator();
		while (j.hasNext()) {
			String name = (String) j.next();
			Property property = (Property) propertiesDefinedUnusedMap.get(name);
			SACLValidationDiagnostic.addDiagnostic(plugin, diagnostics, IMarker.SEVERITY_ERROR, "validation_59a", name, property, null);
		}

		return true;
	}

	public boolean validateDescribable(Describable describable, DiagnosticChain diagnostics, Map context) {
		plugin.logTrace(className, "validateDescribable " + describable);
		return true;
	}

	/**
	 * A duration must be given either as Java code or as a value, not both and not neither (27a),
	 * and an attached invoke is validation_14a.
	 */
	public boolean validateDuration(Duration duration, DiagnosticChain diagnostics, Map context) {
		plugin.logTrace(className, "validateDuration " + duration);

		int count = 0;

		if (duration.getJavaCode() != null)
			count++;
		if (duration.getValue() != null) {
			count++;
		}

		if (count != 1) {
			SACLValidationDiagnostic.addDiagnostic(plugin, diagnostics, IMarker.SEVERITY_ERROR, "validation_27a", null, duration, null);
		}
		if (duration.getInvoke() != null) {
			SACLValidationDiagnostic.addDiagnostic(plugin, diagnostics, IMarker.SEVERITY_ERROR, "validation_14a", null, duration, null);
		}
		return true;
	}

	public boolean validateEntry(Entry entry, DiagnosticChain diagnostics, Map context) {
		plugin.logTrace(className, "validateEntry " + debugId(entry));
		validateMethod(entry, diagnostics, context);
		return true;
	}

	public boolean validateExit(Exit exit, DiagnosticChain diagnostics, Map context) {
		plugin.logTrace(className, "validateExit " + debugId(exit));
		validateMethod(exit, diagnostics, context);
		return true;
	}

	/**
	 * Applies the same one-of rule and invoke check as durations, then parses a literal value as a
	 * calendar date.
	 */
	public boolean validateExpiration(Expiration expiration, DiagnosticChain diagnostics, Map context) {
		plugin.logTrace(className, "validateExpiration " + expiration);
		int count = 0;

		if (expiration.getJavaCode() != null)
			count++;
		if (expiration.getValue() != null) {
			count++;
		}

		if (count != 1) {
			SACLValidationDiagnostic.addDiagnostic(plugin, diagnostics, IMarker.SEVERITY_ERROR, "validation_27a", null, expiration, null);
		}
		if (expiration.getInvoke() != null) {
			SACLValidationDiagnostic.addDiagnostic(plugin, diagnostics, IMarker.SEVERITY_ERROR, "validation_14a", null, expiration, null);
		}

		// The value is six comma-separated integers fed to Calendar.set(year, month, day, hour,
		// minute, second), where month counts from 0. Example: 2030,0,31,12,0,0 is 31 January 2030
		// at 12:00 and passes, while 2030,1,30,0,0,0 asks for 30 February, which the non-lenient
		// calendar rejects, so it is validation_94a.
		String dateString = expiration.getValue();
		if (dateString != null) {
			boolean invalidDate = false;
			String[] result = dateString.split(",");
			// A count other than six, for example 2030,0,31,12,0, is invalid at once. split drops
			// trailing empty fields, so a trailing comma still yields five.
			if (result.length == 6) {
				Calendar cal = Calendar.getInstance();
				try {
					// Non-lenient mode makes out-of-range fields throw when the calendar computes
					// its time, which happens inside before(). A non-numeric field throws
					// NumberFormatException from the Integer constructor. Both cases land in the
					// catch.
					cal.setLenient(false);
					cal.set(new Integer(result[0]).intValue(), new Integer(result[1]).intValue(), new Integer(result[2]).intValue(), new Integer(result[3]).intValue(), new Integer(
							result[4]).intValue(), new Integer(result[5]).intValue());
					// A date already in the past is only warning validation_95a.
					SACLValidationDiagnostic.assertTrue(plugin, cal.before(Calendar.getInstance()), diagnostics, IMarker.SEVERITY_WARNING, "validation_95a", null, expiration,
							SACLFactory.eINSTANCE.getSACLPackage().getExpiration_Value());
				} catch (Exception e) {
					invalidDate = true;
				}
			} else
				invalidDate = true;

			SACLValidationDiagnostic.assertTrue(plugin, invalidDate, diagnostics, IMarker.SEVERITY_ERROR, "validation_94a", null, expiration, SACLFactory.eINSTANCE.getSACLPackage().getExpiration_Value());
		}

		return true;
	}

	/**
	 * Beyond the common state checks, a final state is reported when it has outgoing transitions
	 * (28a).
	 */
	public boolean validateFinalState(FinalState finalState, DiagnosticChain diagnostics, Map context) {
		plugin.logTrace(className, "validateFinalState " + finalState);

		validateGenericState(finalState, diagnostics, context);

		StateMachine machine = (StateMachine) finalState.eContainer();

		List transOut = getTransitionsBySource(finalState.getName(), diagnostics, context);
		
		SACLValidationDiagnostic.assertTrue(plugin, transOut.size() != 0, diagnostics, IMarker.SEVERITY_ERROR, "validation_28a", null, finalState, null);

		return true;

	}

	/**
	 * getState must return exactly one output part, named state and of type string. Each failed
	 * step reports validation_67a on the port type and stops, and the F-numbered traces show which
	 * step failed.
	 */
	public boolean validateGetStateOperation(org.eclipse.wst.wsdl.Operation getStateOperation, WSDLPortType wsdlPortType, DiagnosticChain diagnostics, Map context) {plugin.logTrace(className,	"validateGetStateOperation");
			org.eclipse.wst.wsdl.Output opEOutput = getStateOperation.getEOutput();
			if (opEOutput == null) {
				SACLValidationDiagnostic.addDiagnostic(plugin, diagnostics, IMarker.SEVERITY_ERROR, "validation_67a", null, wsdlPortType, null);
				plugin.logTrace(className, "validateGetStateOperation(F1)");
				return true;
			}

			Message msgOutput = opEOutput.getEMessage();
			if (msgOutput == null) {
				SACLValidationDiagnostic.addDiagnostic(plugin, diagnostics, IMarker.SEVERITY_ERROR, "validation_67a", null, wsdlPortType, null);
				plugin.logTrace(className, "validateGetStateOperation(F2)");
				return true;
			}

			// Both the raw message part count and the wrapper-level output count from WSDLUtils
			// must be one before the output's name and type are read.
			if (msgOutput.getEParts().size() != 1) {
				SACLValidationDiagnostic.addDiagnostic(plugin, diagnostics, IMarker.SEVERITY_ERROR, "validation_67a", null, wsdlPortType, null);
				plugin.logTrace(className, "validateGetStateOperation(F3)");
				return true;
			}

			List opOutputs = WSDLUtils.getOutputs(getStateOperation);
			if (opOutputs.size() != 1) {
				SACLValidationDiagnostic.addDiagnostic(plugin, diagnostics, IMarker.SEVERITY_ERROR, "validation_67a", null, wsdlPortType, null);
				plugin.logTrace(className, "validateGetStateOperation(F4)");
				return true;
			}

			NameTypeWrapper opOutput = (NameTypeWrapper) opOutputs.get(0);
			if (!opOutput.getName().equals("state")) {
				SACLValidationDiagnostic.addDiagnostic(plugin, diagnostics, IMarker.SEVERITY_ERROR, "validation_67a", null, wsdlPortType, null);
				plugin.logTrace(className, "validateGetStateOperation(F5)");
				return true;
			}

			// TODO Check to see if the output type def is ok.
			SACLValidationDiagnostic.assertTrue(plugin, !("string").equals(opOutput.getTypeName()), diagnostics, IMarker.SEVERITY_ERROR, "validation_67a", null, wsdlPortType, null);plugin.logTrace(className,	"validateGetStateOperation(F6)");return true;
	}

	/**
	 * Applies the same shape rules as for getState, using message id validation_124a.
	 */
	public boolean validateGetDisplayStateOperation(org.eclipse.wst.wsdl.Operation getDisplayStateOperation, WSDLPortType wsdlPortType, DiagnosticChain diagnostics, Map context) {
		plugin.logTrace(className, "validateGetDisplayStateOperation");

		org.eclipse.wst.wsdl.Output opEOutput = getDisplayStateOperation.getEOutput();
		if (opEOutput == null) {
			SACLValidationDiagnostic.addDiagnostic(plugin, diagnostics, IMarker.SEVERITY_ERROR, "validation_124a", null, wsdlPortType, null);
			plugin.logTrace(className, "validateGetDisplayStateOperation(F1)");
			return true;
		}

		Message msgOutput = opEOutput.getEMessage();
		if (msgOutput == null) {
			SACLValidationDiagnostic.addDiagnostic(plugin, diagnostics, IMarker.SEVERITY_ERROR, "validation_124a", null, wsdlPortType, null);
			plugin.logTrace(className, "validateGetDisplayStateOperation(F2)");
			return true;
		}

		if (msgOutput.getEParts().size() != 1) {
			SACLValidationDiagnostic.addDiagnostic(plugin, diagnostics, IMarker.SEVERITY_ERROR, "validation_124a", null, wsdlPortType, null);
			plugin.logTrace(className, "validateGetDisplayStateOperation(F3)");
			return true;
		}

		List opOutputs = WSDLUtils.getOutputs(getDisplayStateOperation);
		if (opOutputs.size() != 1) {
			SACLValidationDiagnostic.addDiagnostic(plugin, diagnostics, IMarker.SEVERITY_ERROR, "validation_124a", null, wsdlPortType, null);
			plugin.logTrace(className, "validateGetDisplayStateOperation(F4)");
			return true;
		}

		NameTypeWrapper opOutput = (NameTypeWrapper) opOutputs.get(0);
		// The name and type are tested independently here, so one operation can receive
		// validation_124a twice.
		SACLValidationDiagnostic.assertTrue(plugin, !opOutput.getName().equals("state"), diagnostics, IMarker.SEVERITY_ERROR, "validation_124a", null, wsdlPortType, null);
		SACLValidationDiagnostic.assertTrue(plugin, !("string").equals(opOutput.getTypeName()), diagnostics, IMarker.SEVERITY_ERROR, "validation_124a", null, wsdlPortType, null);
		// TODO Check to see if the output type def is ok.
		plugin.logTrace(className, "validateGetDisplayStateOperation");

		return true;

	}

	/**
	 * Holds the checks shared by every state kind: the name, the outgoing transitions and the
	 * incoming transitions, all read from the caches filled by populateTransitionCaches.
	 */
	public boolean validateGenericState(GenericState genericState, DiagnosticChain diagnostics, Map context) {plugin.logTrace(className,	"validateGenericState " + genericState);

		String stateName = genericState.getName();
		// A blank or null name is error validation_121a, while a usable name longer than
		// DEBUG_STATE_NAME_LIMIT only warns.
		if (stateName != null && (!stateName.trim().equals(""))) {
			if (stateName.length() > DEBUG_STATE_NAME_LIMIT) {
				SACLValidationDiagnostic.addDiagnostic(plugin, diagnostics, IMarker.SEVERITY_WARNING, "validation_119a", stateName, genericState,
						SACLFactory.eINSTANCE.getSACLPackage().getGenericState_Name());
			}
		} else {
			SACLValidationDiagnostic.addDiagnostic(plugin, diagnostics, IMarker.SEVERITY_ERROR, "validation_121a", null, genericState,
					SACLFactory.eINSTANCE.getSACLPackage().getGenericState_Name());
		}

		StateMachine stateMachine = (StateMachine) genericState.eContainer();

		List transOut = getTransitionsBySource(genericState.getName(), diagnostics, context);

		boolean fullyAutomatic = false;
		// fullyAutomatic marks an automatic transition without a guard. allTimeouts stays true
		// only while every outgoing transition is timer-driven and guarded.
		// alreadyCheckedOperations stops a repeated operation name from being reported twice.
		Transition fullyAutoTrans = null;List alreadyCheckedOperations = new ArrayList();boolean allTimeouts = true;for(int i = 0; i < transOut.size(); i++)
		{
			Transition transition = (Transition) transOut.get(i); 

			//
			// guard is optional
			//

			if (transition.getAutomatic() != null && transition.getGuard() == null) {
				fullyAutomatic = true;
				fullyAutoTrans = transition;

			}

			// && binds tighter than ||, so allTimeouts is cleared when a transition has neither a
			// duration nor an expiration, or when it has no guard. Example: a guarded transition
			// with a duration keeps it true, while an unguarded one with a duration clears it.
			if (transition.getDuration() == null && transition.getExpiration() == null || transition.getGuard() == null) {
				allTimeouts = false;
			}

			//
			// There should not be 2 operations with the same name if guards
			// don't exist
			//
			if (transition.getGuard() == null && transition.getOperation() != null && transition.getOperation().getName() != null) {
				// check to see if the name already exists
				String name = transition.getOperation().getName();
				// Example: unguarded transitions A and B both use operation submit. At A, every
				// other transition with operation submit (here B) gets 97a and submit is recorded,
				// so B's own turn is skipped and A itself is not flagged.
				if (!alreadyCheckedOperations.contains(name)) {

					for( int j = 0; j < transOut.size(); j++)
					{
						if (i != j) {
							Transition otherTransition = (Transition) transOut.get(j);

							if (otherTransition.getOperation() != null && otherTransition.getOperation().getName() != null) {
								String otherName = otherTransition.getOperation().getName();
								if (name.equals(otherName))
									SACLValidationDiagnostic.addDiagnostic(plugin, diagnostics, IMarker.SEVERITY_ERROR, "validation_97a", null, otherTransition, null);
							}
						}
					}

					alreadyCheckedOperations.add(name);
				}
			}
		}

		// In a non-composite state, an unguarded automatic transition makes every other outgoing
		// transition validation_06a. When several such transitions exist, only the last one seen
		// is spared.
		if (!(genericState instanceof CompositeState)) {
			if (fullyAutomatic) {
				for( int k = 0; k < transOut.size(); k++)
				{
					Transition transition = (Transition)transOut.get(k);
							if (transition != fullyAutoTrans)
								SACLValidationDiagnostic.addDiagnostic(plugin, diagnostics, IMarker.SEVERITY_ERROR, "validation_06a", null, transition, null);
						}
			}
		}

		// A state with no outgoing transition is warning 08a unless it is a final or terminate
		// state. A non-initial state inside a composite machine is excused when the enclosing
		// composite state has a non-automatic outgoing transition, found by the machine's name.
		if (transOut.size() == 0) {
			if (genericState instanceof TerminateState || genericState instanceof FinalState) {
				//In this case, this must be a terminate state or final state. But, these have no outgoing trans by definition. Nothing else to check.
			}
			else if (stateMachine instanceof CompositeStateMachine && !(genericState instanceof InitialState)) {
				String machineName = ((CompositeStateMachine) stateMachine).getName();
				
				List compositeTransOut = getTransitionsBySource(getMachineName(stateMachine), diagnostics, context);
				
				boolean wayOut = false;
				for(int k = 0; k < compositeTransOut.size(); k++) {
					if (((Transition)compositeTransOut.get(k)).getAutomatic() == null) {
						wayOut = true;
						break;
					}
				}
				
				SACLValidationDiagnostic.assertTrue(plugin, !wayOut, diagnostics, IMarker.SEVERITY_WARNING, "validation_08a", null, genericState, null);
			} else 
				SACLValidationDiagnostic.addDiagnostic(plugin, diagnostics, IMarker.SEVERITY_WARNING, "validation_08a", null, genericState, null);
		}

		// A state whose exits are all guarded timers gets warning validation_17a. With no exits
		// the check is skipped.
		SACLValidationDiagnostic.assertTrue(plugin, allTimeouts && transOut.size() != 0, diagnostics, IMarker.SEVERITY_WARNING, "validation_17a", null, genericState, null);

		// For incoming transitions, validation_35a is reported when every incoming transition is a
		// self-transition, and validation_07a when there are none and the state is not initial.
		List transIn = getTransitionsByTarget(genericState.getName(), diagnostics, context);

		boolean onlySelfTrans = true;
		for(int j = 0; j < transIn.size(); j++){
			Transition transition = (Transition)transIn.get(j); 
				if (transition.getSourceState() != transition.getTargetState())
					onlySelfTrans = false;
			}
		SACLValidationDiagnostic.assertTrue(plugin, transIn.size() != 0 && onlySelfTrans, diagnostics, IMarker.SEVERITY_ERROR, "validation_35a", null, genericState, null);

		SACLValidationDiagnostic.assertTrue(plugin, transIn.size() == 0 && !(genericState instanceof InitialState), diagnostics, IMarker.SEVERITY_ERROR, "validation_07a", null, genericState, null);


		return true;
	}

	
	public boolean validateGuard(Guard guard, DiagnosticChain diagnostics, Map context) {
		plugin.logTrace(className, "validateGuard " + debugId(guard));
		validateMethod(guard, diagnostics, context);
		return true;
	}

	public boolean validateImportType(ImportType importType, DiagnosticChain diagnostics, Map context) {
		plugin.logTrace(className, "validateImportType " + importType);

			SACLValidationDiagnostic.assertTrue(plugin, importType.getPackages() == null, diagnostics, IMarker.SEVERITY_ERROR, "validation_64a", null, importType, SACLFactory.eINSTANCE.getSACLPackage()
					.getImportType_Packages());

		return true;
	}

	/**
	 * Adds the initial-state rules: exactly one outgoing transition, unguarded, and no incoming
	 * transitions. In the main machine it also records the transition's operation for the
	 * correlation checks in validateOperation.
	 */
	public boolean validateInitialState(InitialState initialState, DiagnosticChain diagnostics, Map context) {
		plugin.logTrace(className, "validateInitialState " + initialState);
	
		validateGenericState(initialState, diagnostics, context);
	
			StateMachine machine = (StateMachine) initialState.eContainer();

			List outTrans = getTransitionsBySource(initialState.getName(), diagnostics, context);

			for(int i = 0; i < outTrans.size(); i++) {
				Transition transition = (Transition)outTrans.get(i);
	
				// With two outgoing transitions both are reported with 33a. With none the loop
				// body never runs, so only the 08a warning from validateGenericState appears.
				SACLValidationDiagnostic.assertTrue(plugin, outTrans.size() != 1, diagnostics, IMarker.SEVERITY_ERROR, "validation_33a", null, transition, null);
	
				// Inside a composite machine the initial transition must be automatic (03a). In
				// the main machine it must carry an operation (01a), and that operation becomes
				// initialOperation even when it is null.
				if (machine instanceof CompositeStateMachine)
					SACLValidationDiagnostic.assertTrue(plugin, transition.getAutomatic() == null, diagnostics, IMarker.SEVERITY_ERROR, "validation_03a", null, transition, null);
				else {
					initialOperation = transition.getOperation();
					SACLValidationDiagnostic.assertTrue(plugin, initialOperation == null, diagnostics, IMarker.SEVERITY_ERROR, "validation_01a", null, transition, null);
				}
					SACLValidationDiagnostic.assertTrue(plugin, transition.getGuard() != null, diagnostics, IMarker.SEVERITY_ERROR, "validation_10a", null, transition, SACLFactory.eINSTANCE.getSACLPackage()
						.getTransition_Guard());
			}
	
			List inTrans = getTransitionsByTarget(initialState.getName(), diagnostics, context);
			for(int i = 0; i < inTrans.size(); i++) {
				Transition transition = (Transition)inTrans.get(i);
				SACLValidationDiagnostic.addDiagnostic(plugin, diagnostics, IMarker.SEVERITY_ERROR, "validation_65a", null, transition, null);
			}
	
		return true;
	
	}

	public boolean validateInput(com.ibm.wbit.ae.sacl.Input input, DiagnosticChain diagnostics, Map context) {
		plugin.logTrace(className, "validateInput " + input);
		return true;

	}

	public boolean validateInterface(Interface interfac, DiagnosticChain diagnostics, Map context) {
		plugin.logTrace(className, "validateInterface " + interfac);
		return true;
	}

	/**
	 * Registers every WSDL port type interface and its operations in the shared maps, and checks
	 * each operation's shape and faults along the way. Only WSDLPortType interfaces are supported,
	 * and any other kind is validation_42a.
	 */
	public boolean validateInterfaceSet(InterfaceSet interfaceSet, DiagnosticChain diagnostics, Map context) {
		plugin.logTrace(className, "validateInterfaceSet " + " " + interfaceSet);

		List interfaceList = interfaceSet.getInterface();

		if (interfaceList.size() == 0) {
			SACLValidationDiagnostic.addDiagnostic(plugin, diagnostics, IMarker.SEVERITY_ERROR, "validation_39a", null, interfaceSet, SACLFactory.eINSTANCE.getSACLPackage().getInterfaceSet_Interface());
		} else {

			for( int i = 0; i < interfaceList.size(); i++) {
				Interface interfac = (Interface)interfaceList.get(i);
	
				if (interfac instanceof WSDLPortType) {
					// wsdl type
					WSDLPortType wsdlPortType = (WSDLPortType) interfac;

					// A port type with a null QName, or one that does not resolve, is skipped
					// silently here. validateWSDLPortType reports those cases as 68a and 18a.
					if (wsdlPortType.getPortTypeQName() != null) {
						String qNameExpanded = expandedQName(wsdlPortType.getPortTypeQName());
						if (interfacePortTypeByQName.containsKey(qNameExpanded)) {
							SACLValidationDiagnostic.addDiagnostic(plugin, diagnostics, IMarker.SEVERITY_ERROR, "validation_43a", null, wsdlPortType, null);
						} else {
							interfacePortTypeByQName.put(qNameExpanded, wsdlPortType);
	
							if (wsdlPortType.getPortType() != null) {
								List operations = wsdlPortType.getPortType().getOperations();
								for(int j = 0; j < operations.size(); j++){
									javax.wsdl.Operation wsdlOperation = (javax.wsdl.Operation)operations.get(j);
	
									if (wsdlOperation != null) {
										String operationName = wsdlOperation.getName();
	
										// An operation name already declared by another port type
										// is validation_45a, and the first port type keeps the
										// mapping. The operation is still added to the unused and
										// all-operations lists and is still validated.
										if (qNameByOperation.containsKey(operationName)) {
											SACLValidationDiagnostic.addDiagnostic(plugin, diagnostics, IMarker.SEVERITY_ERROR, "validation_45a", operationName, wsdlPortType, null);
										} else {
											qNameByOperation.put(operationName, qNameExpanded);
											wsdlOperationByOperation.put(operationName, wsdlOperation);
										}
	
										unusedOperations.add(operationName);
										allWSDLOperations.add(wsdlOperation);

										// The port type's list is read as javax.wsdl.Operation.
										// The cast to the EMF operation gives the fault and
										// getState checks access to getEOutput and getEFaults.
										validateWsdlOperation((org.eclipse.wst.wsdl.Operation) wsdlOperation, operationName,
												wsdlPortType, diagnostics, context);
									}
								}
							} else {
								// PortType ref not found
							}
						}
					} else {
						// PortType name null
					}
				} else {
					// type not supported
					SACLValidationDiagnostic.addDiagnostic(plugin, diagnostics, IMarker.SEVERITY_ERROR, "validation_42a", null, interfac, null);
	
				}
			}
		}
		return true;
	}

	/**
	 * 
	 * Validate the invoke command by making sure the referenced operation
	 * exists and that every parameter can be resolved to a variable.
	 * 
	 * Once the parameter has been resolved to a variable (inParmsType) the type
	 * of the parameter must match the expected type of the adapter.
	 * 
	 */

	public boolean validateInvoke(Invoke invoke, DiagnosticChain diagnostics, Map context) {
		plugin.logTrace(className, "validateInvoke " + invoke);

		// A missing operation is reported (76a) but checking goes on. A missing reference name or
		// an unresolved reference ends the method.
		SACLValidationDiagnostic.assertTrue(plugin, invoke.getOperation() == null, diagnostics, IMarker.SEVERITY_ERROR, "validation_76a", null, invoke, SACLFactory.eINSTANCE.getSACLPackage().getInvoke_Operation());

		if (invoke.getReferenceName() == null) {
			SACLValidationDiagnostic.addDiagnostic(plugin, diagnostics, IMarker.SEVERITY_ERROR, "validation_77a", null, invoke, SACLFactory.eINSTANCE.getSACLPackage().getInvoke_ReferenceName());
			return true;
		}

		Reference reference = invoke.getReference();
		if (reference == null) {
			SACLValidationDiagnostic.addDiagnostic(plugin, diagnostics, IMarker.SEVERITY_ERROR, "validation_78a", null, invoke, SACLFactory.eINSTANCE.getSACLPackage().getInvoke_ReferenceName());
			return true;
		}

		// A reference whose interface is not a WSDL port type has no map here, so none of its
		// operations is known.
		Map operationsByName = (Map) referenceOperationMap.get(reference.getName());

		 // An operation name not found in the reference's port type is validation_81a and ends the
		 // check, since the expected parameters come from that operation.
		 javax.wsdl.Operation operation = operationsByName == null ? null : (javax.wsdl.Operation) operationsByName.get(invoke.getOperation());
		if (operation == null) {
			SACLValidationDiagnostic.addDiagnostic(plugin, diagnostics, IMarker.SEVERITY_ERROR, "validation_81a", new Object[] { invoke.getOperation(), reference.getName() }, invoke,
					SACLFactory.eINSTANCE.getSACLPackage().getInvoke_Operation());
			return true;
		}
		List opInputs = WSDLUtils.getInputs( (org.eclipse.wst.wsdl.Operation) operation);
		List opOutputs = WSDLUtils.getOutputs( (org.eclipse.wst.wsdl.Operation) operation);

		
		// Besides declared variables, parameters may bind to variables derived from the enclosing
		// transition's operation, named <operation>_Input_<part> and <operation>_Output_<part>.
		// Inside a guard they may also bind to GuardValue, whose type is the plain string boolean
		// rather than a schema component.
		Map otherInputVariables = new HashMap();
		Map otherOutputVariables = new HashMap();

		try {
			EObject container = invoke.eContainer();

			// In entry and exit actions the enclosing transition is unknown, so only declared
			// variables resolve.
			if (container instanceof Entry || container instanceof Exit) {
				// cannot analyze
			} else {
				if (container instanceof Guard) {
					otherOutputVariables.put("GuardValue", "boolean");
				}

				// The invoke's container is a guard or action whose own container is cast to
				// Transition. If the cast or the variable derivation throws, validation_105a is
				// reported and only declared variables resolve.
				Operation containingOperation = ((Transition) invoke.eContainer().eContainer()).getOperation();

				if (containingOperation != null) {
					addOperationInputVariables(containingOperation, otherInputVariables);
					addOperationOutputVariables(containingOperation, otherOutputVariables);
				}
			}
		} catch (Exception e) {
			plugin.logException(className, "validateInvoke",  "Unexpected exception during validation", e);
			SACLValidationDiagnostic.addDiagnostic(plugin, diagnostics, IMarker.SEVERITY_ERROR, "validation_105a", null, invoke, null);
		}

		// A missing input element counts as no parameters, so every WSDL input is then reported
		// missing with 111a.
		List inputParmList = null;
		
		if (invoke.getInput() != null)
			inputParmList = invoke.getInput().getParameter();
		else
			inputParmList = new ArrayList();

		Map inputParmsToType = new HashMap();
		Map inputParmsToEObject = new HashMap();
		Map alreadyUsedVars = new HashMap();
		
		// Each named input parameter is mapped to the type of its bound variable. A repeated
		// parameter name gives 114a, a variable bound by two parameters gives 137a, and an
		// unresolvable variable gives 106a. Parameters with blank names are skipped here;
		// validateParameter reports them.
		for(int i = 0; i < inputParmList.size(); i++) {
			Parameter parameter = (Parameter)inputParmList.get(i);
			String parmName = parameter.getName();
			if (parmName != null && (!"".equals(parmName.trim()))) {
				inputParmsToEObject.put(parmName, parameter);
				SACLValidationDiagnostic.assertTrue(plugin, inputParmsToType.containsKey(parmName), diagnostics, IMarker.SEVERITY_ERROR, "validation_114a", parmName, invoke.getInput(), null);
				String variableName = parameter.getVariable();
				XSDNamedComponent varType = null;
	
				// check if the variable is a defined variable in the SACL
				Variable refVariable = (Variable) usedVariables.get(variableName);
				if (refVariable == null) {
					varType = (XSDNamedComponent) otherInputVariables.get(variableName);
	
				} else {
					varType = getNamedComponentFromVariable(refVariable);
				}
	
				String otherParmName = (String) alreadyUsedVars.get(variableName);
				if (otherParmName != null) {
					SACLValidationDiagnostic.addDiagnostic(plugin, diagnostics, IMarker.SEVERITY_ERROR, "validation_137a", new Object[] { variableName, otherParmName }, parameter,
							SACLFactory.eINSTANCE.getSACLPackage().getParameter_Variable());
				} else {
					alreadyUsedVars.put(variableName, parmName);
					if (varType == null) {
						SACLValidationDiagnostic.addDiagnostic(plugin, diagnostics, IMarker.SEVERITY_ERROR, "validation_106a", null, parameter,
								SACLFactory.eINSTANCE.getSACLPackage().getParameter_Variable());
					}
				}
				// The type is stored even when it is null, so the WSDL input loop still finds the
				// parameter and does not report it as missing.
				inputParmsToType.put(parmName, varType);
			}
		}

		// Each WSDL input must be supplied by a parameter of the same name (111a). Matched entries
		// are removed from the map. A null type skips the compatibility check because 106a already
		// covers that parameter.
		for(int i = 0; i < opInputs.size(); i++) {
			NameTypeWrapper opInput = (NameTypeWrapper)opInputs.get(i);

			String inputName = opInput.getName();
			if (!inputParmsToType.containsKey(inputName)) {
				SACLValidationDiagnostic.addDiagnostic(plugin, diagnostics, IMarker.SEVERITY_ERROR, "validation_111a", inputName, invoke, SACLFactory.eINSTANCE.getSACLPackage().getInvoke_Input());
			}
			else {
				XSDNamedComponent varType = (XSDNamedComponent) inputParmsToType.remove(inputName);
	
				if (varType != null) {
					XSDNamedComponent inputType = getNamedComponentFromParmater(opInput);

					if (areCompatible(varType, inputType)) {
						plugin.logTrace(className, "validateInvoke", new Object[] { "Types are equal", varType, inputType });
					}
					else {
						SACLValidationDiagnostic.addDiagnostic(plugin, diagnostics, IMarker.SEVERITY_ERROR, "validation_107a", new Object[] { inputName, inputType.getQName(), varType.getQName() },
								(EObject) inputParmsToEObject.get(inputName), null);
						
						plugin.logTrace(className, "validateInvoke", new Object[] { "Types are not equal", varType, inputType });
					}
				}
			}
		}

		// Whatever remains names no input of the operation. Example: with operation inputs order
		// and customer and parameters order and note, customer gives 111a, and note is left here
		// and gives 110a.
		if (inputParmsToType.size() > 0) {
			Iterator j = inputParmsToType.keySet().iterator();
			while (j.hasNext()) {
				String unusedParm = (String) j.next();
				SACLValidationDiagnostic.addDiagnostic(plugin, diagnostics, IMarker.SEVERITY_ERROR, "validation_110a", unusedParm, (EObject) inputParmsToEObject.get(unusedParm), SACLFactory.eINSTANCE
						.getSACLPackage().getParameter_Name());
			}
		}

		// Outputs follow the same pattern as inputs, with 112a for a WSDL output that has no
		// parameter and 113a for a parameter that names no output.
		List outputParmList = null;

		if (invoke.getOutput() != null)
			outputParmList = invoke.getOutput().getParameter();
		else
			outputParmList = new ArrayList();

		Map outputParmsToType = new HashMap();
		Map outputParmsToEObject = new HashMap();

		for( int i = 0; i < outputParmList.size(); i++)
		{
			Parameter parameter = (Parameter)outputParmList.get(i);
			String parmName = parameter.getName();

			if (parmName != null && (!"".equals(parmName.trim()))) {
				outputParmsToEObject.put(parmName, parameter);

				SACLValidationDiagnostic.assertTrue(plugin, outputParmsToType.containsKey(parmName), diagnostics, IMarker.SEVERITY_ERROR, "validation_114a", parmName, invoke.getOutput(), null);

				String variableName = parameter.getVariable();
				Object varType = null;

				// check if the variable is a defined variable in the SACL
				Variable refVariable = (Variable) usedVariables.get(variableName);

				if (refVariable == null) {
					varType = otherOutputVariables.get(variableName);

				} else {
					varType = getNamedComponentFromVariable(refVariable);
				}

				if (varType == null) {
					SACLValidationDiagnostic.addDiagnostic(plugin, diagnostics, IMarker.SEVERITY_ERROR, "validation_106a", null, parameter,
							SACLFactory.eINSTANCE.getSACLPackage().getParameter_Variable());
				}
				outputParmsToType.put(parmName, varType);
			}
		}

		for( int i = 0; i < opOutputs.size(); i++)
		{
			NameTypeWrapper opOutput = (NameTypeWrapper)opOutputs.get(i); 

			String outputName = opOutput.getName();
			if (!outputParmsToType.containsKey(outputName)) {
				SACLValidationDiagnostic.addDiagnostic(plugin, diagnostics, IMarker.SEVERITY_ERROR, "validation_112a", outputName, invoke, SACLFactory.eINSTANCE.getSACLPackage().getInvoke_Output());
			}else {
				Object varType = outputParmsToType.remove(outputName);

				if (varType != null) {
					XSDNamedComponent outputType = getNamedComponentFromParmater(opOutput);

					// GuardValue's type is the string boolean. It matches an output whose type is
					// in the XML Schema namespace with that local name, or the ur-type. Example:
					// an xsd:boolean output bound to GuardValue passes, while an xsd:string one is
					// 107a.
					if (varType instanceof String) {
						if ((XSDConstants.isSchemaForSchemaNamespace(outputType.getTargetNamespace()) && ((String) varType).equals(outputType.getName()))
								|| (outputType instanceof XSDTypeDefinition && XSDConstants.isURType((XSDTypeDefinition) outputType))) {
							plugin.logTrace(className, "validateInvoke", new Object[] { "Types are equal", varType, outputType });
						}
						else {

							SACLValidationDiagnostic.addDiagnostic(plugin, diagnostics, IMarker.SEVERITY_ERROR, "validation_107a", new Object[] {outputName, outputType.getQName(), varType },
									(EObject) outputParmsToEObject.get(outputName), null);
							
							plugin.logTrace(className, "validateInvoke", new Object[] { "Types are not equal", varType, outputType });
						}
					}
					else {	
						if (areCompatible( (XSDNamedComponent) varType, outputType)) {
							plugin.logTrace(className, "validateInvoke", new Object[] { "Types are equal", varType, outputType });
						}
						else {
							SACLValidationDiagnostic.addDiagnostic(plugin, diagnostics, IMarker.SEVERITY_ERROR, "validation_107a", new Object[] {outputName, outputType.getQName(), ((XSDNamedComponent)varType).getQName() },
									(EObject) outputParmsToEObject.get(outputName), null);
							
							plugin.logTrace(className, "validateInvoke", new Object[] { "Types are not equal", varType, outputType });
						}
					}
				}
			}
		}

		if (outputParmsToType.size() > 0) {
			Iterator j = outputParmsToType.keySet().iterator();
			while (j.hasNext()) {
				String unusedParm = (String) j.next();
				SACLValidationDiagnostic.addDiagnostic(plugin, diagnostics, IMarker.SEVERITY_ERROR, "validation_113a", unusedParm, (EObject) outputParmsToEObject.get(unusedParm), SACLFactory.eINSTANCE
						.getSACLPackage().getParameter_Name());
			}
		}

		return true;
	}

	// Utility method for validateInvoke
	boolean areCompatible(XSDNamedComponent nc1, XSDNamedComponent nc2) {
		
		// anyType on either side accepts anything. anySimpleType on one side accepts anything
		// except a complex type, or an element of complex type, that is not anyType. Otherwise
		// both sides must share name and target namespace. Example: xsd:anySimpleType against an
		// element of complex type OrderType is false, and against xsd:int is true.
		plugin.logEntering(className, "areCompatible", new Object[] { nc1, nc2 });
		
		if (nc1 instanceof XSDTypeDefinition) {
			XSDTypeDefinition nc1TypeDef = (XSDTypeDefinition)nc1;
			
			if (XSDConstants.isAnyType(nc1TypeDef)){
				return true;
			}
			
			if (XSDConstants.isAnySimpleType(nc1TypeDef)) {
				if (nc2 instanceof XSDComplexTypeDefinition) {
					if (XSDConstants.isAnyType((XSDComplexTypeDefinition)nc2)) {
						return true;
					}
					return false;
				}
				else if (nc2 instanceof XSDElementDeclaration) {
					XSDTypeDefinition elemTypeDef = ((XSDElementDeclaration)nc2).getTypeDefinition();
					if ( elemTypeDef instanceof XSDComplexTypeDefinition) {
						if (XSDConstants.isAnyType(elemTypeDef)) {
							return true;
						}
						return false;
					}
				}
				
				return true;
			}
		}
		
		if (nc2 instanceof XSDTypeDefinition) {
			XSDTypeDefinition nc2TypeDef = (XSDTypeDefinition)nc2;
			
			if (XSDConstants.isAnyType(nc2TypeDef)){
				return true;
			}
			
			if (XSDConstants.isAnySimpleType(nc2TypeDef)) {
				if (nc1 instanceof XSDComplexTypeDefinition) {
					if (XSDConstants.isAnyType((XSDComplexTypeDefinition)nc1)) {
						return true;
					}
					return false;
				}
				else if (nc1 instanceof XSDElementDeclaration) {
					XSDTypeDefinition elemTypeDef = ((XSDElementDeclaration)nc1).getTypeDefinition();
					if ( elemTypeDef instanceof XSDComplexTypeDefinition) {
						if (XSDConstants.isAnyType(elemTypeDef)) {
							return true;
						}
						return false;
					}
				}
				
				return true;
			}
		}
		
		// Components are compared by name and namespace alone, so an element and a type with the
		// same name and namespace also count as compatible.
		return nc1.hasSameNameAndTargetNamespace(nc2);
	}

	public boolean validateJavaCode(String javaCode, DiagnosticChain diagnostics, Map context) {
		plugin.logTrace(className, "validateJavaCode " + "JavaCode");
		// we can not validate if the java code is a valid one.
		return true;
	}

	public boolean validateJavaGlobals(JavaGlobals javaGlobals, DiagnosticChain diagnostics, Map context) {
		plugin.logTrace(className, "validateJavaGlobals " + javaGlobals);
		return true;
	}

	public boolean validateMethod(Method method, DiagnosticChain diagnostics, Map context) {
		int count = 0;

		// exactly one of java code and invoke must be present
		if (method.getJavaCode() != null)
			count++;
		if (method.getInvoke() != null)
			count++;

		if (count != 1) {
			SACLValidationDiagnostic.addDiagnostic(plugin, diagnostics, IMarker.SEVERITY_ERROR, "validation_16a", null, method, null);
		}
		return true;
	}

	/**
	 * Checks one transition operation against the interfaces registered by validateInterfaceSet.
	 * On the first call after validateInitialState has set initialOperation, it also checks that
	 * operation's correlation.
	 */
	public boolean validateOperation(Operation operation, DiagnosticChain diagnostics, Map context) {

		plugin.logTrace(className, "validateOperation " + operation);

		// The count is taken before any check, so completeValidation sees how many operations
		// exist whether valid or not.
		operationCnt++;
		
		String operationName = operation.getName();
		
		if (operationName == null)
			SACLValidationDiagnostic.addDiagnostic(plugin, diagnostics, IMarker.SEVERITY_ERROR, "validation_40a", null, operation, SACLFactory.eINSTANCE.getSACLPackage().getOperation_Name());
		else {
			if (operationName.length() > DEBUG_OPERATION_NAME_LIMIT)
				SACLValidationDiagnostic.addDiagnostic(plugin, diagnostics, IMarker.SEVERITY_WARNING, "validation_118a", operationName, operation, SACLFactory.eINSTANCE.getSACLPackage().getOperation_Name());
		}

		if (operation.getPortTypeQName() == null) {
			SACLValidationDiagnostic.addDiagnostic(plugin, diagnostics, IMarker.SEVERITY_ERROR, "validation_41a", null, operation, SACLFactory.eINSTANCE.getSACLPackage()
					.getOperation_PortTypeQName());
		} else {
			String expandedQName = expandedQName(operation.getPortTypeQName());
			// validation_44a is reported when the port type QName is not one registered by
			// validateInterfaceSet; the remaining checks still run.
			if (!interfacePortTypeByQName.containsKey(expandedQName)) {
					SACLValidationDiagnostic.addDiagnostic(plugin, diagnostics, IMarker.SEVERITY_ERROR, "validation_44a", null, operation, SACLFactory.eINSTANCE.getSACLPackage()
							.getOperation_PortTypeQName());
			}
		
			// A transition may not use getState (25a) or getDisplayState (123a) as its operation.
			SACLValidationDiagnostic.assertTrue(plugin, operationName != null && operationName.equals("getState"), diagnostics, IMarker.SEVERITY_ERROR, "validation_25a", null, operation, SACLFactory.eINSTANCE.getSACLPackage().getOperation_Name());
			SACLValidationDiagnostic.assertTrue(plugin, operationName != null && operationName.equals("getDisplayState"), diagnostics, IMarker.SEVERITY_ERROR, "validation_123a", null, operation, SACLFactory.eINSTANCE.getSACLPackage().getOperation_Name());
		
			if (operation.getPortType() == null) {
				SACLValidationDiagnostic.addDiagnostic(plugin, diagnostics, IMarker.SEVERITY_ERROR, "validation_18a", null, operation, SACLFactory.eINSTANCE.getSACLPackage()
						.getOperation_PortTypeQName());
			} else {
				if (operationName != null) {
					// Example: operation submit names port type urn:o:A, but submit was first
					// registered under urn:o:B, so it is 46a. A name declared by no port type maps
					// to null and is also 46a.
					if (!expandedQName.equals((String) qNameByOperation.get(operationName))) {
						SACLValidationDiagnostic.addDiagnostic(plugin, diagnostics, IMarker.SEVERITY_ERROR, "validation_46a", operationName, operation, SACLFactory.eINSTANCE.getSACLPackage()
								.getOperation_Name());
					}
				}
			}
		}
		
		// If validateInitialState has not run yet, this block waits. The first operation validated
		// afterwards, whichever it is, triggers it once.
		if (!initialOperationValidated && initialOperation != null) {	
			initialOperationValidated = true;
			
			initialOperationName = initialOperation.getName();
			
			Correlations correlations = initialOperation.getCorrelations();
			if (correlations != null) {
				Correlation correlation = correlations.getCorrelation();
				if (correlation == null)
					SACLValidationDiagnostic.addDiagnostic(plugin, diagnostics, IMarker.SEVERITY_ERROR, "validation_127a", null,
							initialOperation, null);
				else {
					String initValue = correlation.getInitiate();
					String setName = correlation.getSet();
					
					// When no correlation set name was recorded, validation_128a is not checked.
					if (correlationSetName != null && !correlationSetName.equals(setName))
						SACLValidationDiagnostic.addDiagnostic(plugin, diagnostics, IMarker.SEVERITY_ERROR, "validation_128a", null,
							initialOperation, SACLFactory.eINSTANCE.getSACLPackage().getCorrelation_Set());
					
					if ("request".equals(initValue)) {
						//should be on the request - just keep going
					} else {
						if ("response".equals(initValue)) {
							//set flag to check on final pass of validation that the name of the SACL op is not the same as 
							//the operation name - which its couldn't be in the case of 'response'.
							isCorrelatedOnRsp = true;
						} else {
							// Any initiate value other than request or response, including no and
							// null, is validation_129a.
							if ("no".equals(initValue))
								SACLValidationDiagnostic.addDiagnostic(plugin, diagnostics, IMarker.SEVERITY_ERROR, "validation_129a", null,
										initialOperation, SACLFactory.eINSTANCE.getSACLPackage().getCorrelation_Initiate());
							else
								SACLValidationDiagnostic.addDiagnostic(plugin, diagnostics, IMarker.SEVERITY_ERROR, "validation_129a", null,
										initialOperation, SACLFactory.eINSTANCE.getSACLPackage().getCorrelation_Initiate());
						}
					}
				}
			} 
		}
		
		if (operationName != null) {
			// Removing the name tells completeValidation that this WSDL operation is used.
			unusedOperations.remove(operationName);
			// With response correlation, a second SACL operation reusing the initial operation's
			// name is validation_130a.
			if (isCorrelatedOnRsp && !operation.equals(initialOperation) && operationName.equals(initialOperationName)) {
				SACLValidationDiagnostic.addDiagnostic(plugin, diagnostics, IMarker.SEVERITY_ERROR, "validation_130a", null, operation,
				SACLFactory.eINSTANCE.getSACLPackage().getOperation_Name());
			}
		}
			
		// Only the initial operation may declare correlations (131a). When no initial operation
		// was recorded, every operation with correlations is reported.
		if (!operation.equals(initialOperation) && operation.getCorrelations() != null)
			SACLValidationDiagnostic.addDiagnostic(plugin, diagnostics, IMarker.SEVERITY_ERROR, "validation_131a", null,
					operation, SACLFactory.eINSTANCE.getSACLPackage().getOperation_Correlations());
		
		return true;
	}

	public boolean validateOutput(com.ibm.wbit.ae.sacl.Output output, DiagnosticChain diagnostics, Map context) {
		plugin.logTrace(className, "validateOutput " + output);

		return true;
	}

	/**
	 * A blank or missing parameter name is 74a, and a blank or missing variable is 75a.
	 */
	public boolean validateParameter(Parameter parameter, DiagnosticChain diagnostics, Map context) {
		plugin.logTrace(className, "validateParameter " + parameter);

			SACLValidationDiagnostic.assertTrue(plugin, parameter.getName() == null || "".equals(parameter.getName().trim()), diagnostics, IMarker.SEVERITY_ERROR, "validation_74a", null, parameter,
					SACLFactory.eINSTANCE.getSACLPackage().getParameter_Name());
			SACLValidationDiagnostic.assertTrue(plugin, parameter.getVariable() == null || "".equals(parameter.getVariable().trim()), diagnostics, IMarker.SEVERITY_ERROR, "validation_75a", null,
					parameter, SACLFactory.eINSTANCE.getSACLPackage().getParameter_Variable());

		return true;
	}

	public boolean validatePropertiesType_ItemType(List propertiesType, DiagnosticChain diagnostics, Map context) {
		plugin.logTrace(className, "validatePropertiesType_ItemType " + propertiesType);
		return true;
	}

	public boolean validatePropertiesType(List propertiesType, DiagnosticChain diagnostics, Map context) {
		plugin.logTrace(className, "validatePropertiesType " + propertiesType);
		return true;
	}

	/**
	 * A property needs a name (61a) and a type QName (62a) that resolves (63a) to a simple type
	 * that is neither the ur-type, a list nor a union (96a). Example: xsd:string passes, while a
	 * list of xsd:int has an item type and fails.
	 */
	public boolean validateProperty(Property property, DiagnosticChain diagnostics, Map context) {plugin.logTrace(className, "validateProperty", property);

			String propName = property.getName();

			SACLValidationDiagnostic.assertTrue(plugin, propName == null, diagnostics, IMarker.SEVERITY_ERROR, "validation_61a", null, property, null);

			if (property.getTypeQName() == null) {
				SACLValidationDiagnostic.addDiagnostic(plugin, diagnostics, IMarker.SEVERITY_ERROR, "validation_62a", new Object[] { propName }, property, null);
				return true;
			}

			XSDNamedComponent typeDef = property.getType();
			plugin.logTrace(className, "validateProperty", typeDef);

			if (typeDef == null) {
				SACLValidationDiagnostic.addDiagnostic(plugin, diagnostics, IMarker.SEVERITY_ERROR, "validation_63a", new Object[] { propName }, property, null);
				return true;
			}

			if (!(typeDef instanceof XSDSimpleTypeDefinition)) {
				SACLValidationDiagnostic.addDiagnostic(plugin, diagnostics, IMarker.SEVERITY_ERROR, "validation_96a", new Object[] { propName }, property,
						SACLFactory.eINSTANCE.getSACLPackage().getProperty_TypeQName());
				return true;
			}

			XSDSimpleTypeDefinition simpType = (XSDSimpleTypeDefinition) typeDef;

			XSDSimpleTypeDefinition baseType = simpType.getBaseTypeDefinition();

			XSDSimpleTypeDefinition itemType = simpType.getItemTypeDefinition();

			List memberTypes = simpType.getMemberTypeDefinitions();

			plugin.logTrace(className, "validateProperty", new Object[] { baseType, itemType, memberTypes });

			if ((XSDConstants.isURType(simpType)) || (itemType != null) || (memberTypes != null && memberTypes.isEmpty() == false)) {

				SACLValidationDiagnostic.addDiagnostic(plugin, diagnostics, IMarker.SEVERITY_ERROR, "validation_96a", new Object[] { propName }, property,
						SACLFactory.eINSTANCE.getSACLPackage().getProperty_TypeQName());
			}

		return true;
	}

	/**
	 * This method will check to see that a valid property alias has been used.
	 * It does that by checking to see that the qname referenced is known by the
	 * current document root. It will then validate the part to make sure it is
	 * part of the corresponding wsdl message. Finally it will validate the xpath
	 * and insure that the interim type can be derived before moving on to the
	 * next message alias check
	 * 
	 * @param propertyAlias
	 * @param diagnostics
	 * @param context
	 * @return
	 */
	public boolean validatePropertyAlias(PropertyAlias propertyAlias, DiagnosticChain diagnostics, Map context) {

		plugin.logEntering(className, "validatePropertyAlias", propertyAlias);
		
		// Problems with the property, message and part are all collected before returning, so one
		// alias can show several of 83a, 84a, 85a, 86a and 98a together.
		boolean failure = false;

		String propertyName = null;
		Property definedProperty = null;
		Message message = null;

		if (propertyAlias.getPropertyQName() == null) {
			SACLValidationDiagnostic.addDiagnostic(plugin, diagnostics, IMarker.SEVERITY_ERROR, "validation_83a", null, propertyAlias, SACLFactory.eINSTANCE.getSACLPackage()
					.getPropertyAlias_PropertyQName());
			failure = true;
		}
		else {
			Object propQName = propertyAlias.getPropertyQName();
			propertyName = XMLTypeUtil.getQNameLocalPart(propQName);
			// The property is looked up by the local part of its QName only.
			Map definedProperties = getPropertyMap((StateMachineDefinition) propertyAlias.eContainer(), diagnostics, context);
			definedProperty = (Property) definedProperties.get(propertyName);
	
			if (definedProperty == null) {
				SACLValidationDiagnostic.addDiagnostic(plugin, diagnostics, IMarker.SEVERITY_ERROR, "validation_84a", null, propertyAlias, SACLFactory.eINSTANCE.getSACLPackage()
						.getPropertyAlias_PropertyQName());
				failure = true;
			}
		}
		/** **********************************************************************************************************************************
		 * Validation for message qname *
		 ************************************************************************************************************************************/
		if (propertyAlias.getMessageQName() == null) {
			SACLValidationDiagnostic.addDiagnostic(plugin, diagnostics, IMarker.SEVERITY_ERROR, "validation_85a", null, propertyAlias, SACLFactory.eINSTANCE.getSACLPackage()
					.getPropertyAlias_MessageQName());
			failure = true;
		} else {
			message = propertyAlias.getMessage();
			if (message == null) {
				SACLValidationDiagnostic.addDiagnostic(plugin, diagnostics, IMarker.SEVERITY_ERROR, "validation_86a", null, propertyAlias, SACLFactory.eINSTANCE.getSACLPackage()
						.getPropertyAlias_MessageQName());
				failure = true;
			}
		}

		/** **********************************************************************************************************************************
		 * Validation for part *
		 ************************************************************************************************************************************/
		String aliasPart = propertyAlias.getPart();

		if (aliasPart == null) {
			SACLValidationDiagnostic.addDiagnostic(plugin, diagnostics, IMarker.SEVERITY_ERROR, "validation_98a", null, propertyAlias, SACLFactory.eINSTANCE.getSACLPackage()
					.getPropertyAlias_Part());
			failure = true;
		}
		
		// Past this point message and definedProperty are non-null, which the part search and the
		// final type comparison rely on.
		if (failure) {
			plugin.logTrace(className, "validatePropertyAlias(F1) " + propertyAlias);
			return true;
		}

		plugin.logTrace(className, "validatePropertyAlias", message);

		// Registers this message under the property for completeValidation. A second alias of one
		// property on the same message is validation_132a and is not registered again.
		List msgAliasList = (List) msgAliasByPropertyMap.get(propertyName);

		if (msgAliasList == null) {
			msgAliasList = new ArrayList();
			msgAliasByPropertyMap.put(propertyName, msgAliasList);
		}

		if (propertyAlias.getMessage() != null) {
			// Messages are keyed by expanded QName, so completeValidation can match them against
			// the operation messages in the same form.
			String msgQName = expandedQName(propertyAlias.getMessage().getQName());

			if (msgAliasList.contains(msgQName)) {
				SACLValidationDiagnostic.addDiagnostic(plugin, diagnostics, IMarker.SEVERITY_ERROR, "validation_132a", null, propertyAlias,
						SACLFactory.eINSTANCE.getSACLPackage().getPropertyAlias_MessageQName());
			} else {
				msgAliasList.add(msgQName);
				propertyAliasByMessageQName.put(msgQName, propertyAlias);
			}
		}

		boolean found = false;
		List parts = message.getEParts();

		Part part = null;
		// Parts are matched by name, and an unknown part stops the check with 99a.
		for (int i = 0; i < parts.size(); i++){
			part = (Part)parts.get(i);
			if (part.getName().equals(aliasPart)) {
				found = true;
				break;
			}
		}

		if (!found) {
			SACLValidationDiagnostic.addDiagnostic(plugin, diagnostics, IMarker.SEVERITY_ERROR, "validation_99a", null, propertyAlias, SACLFactory.eINSTANCE.getSACLPackage()
					.getPropertyAlias_Part());
			plugin.logTrace(className, "validatePropertyAlias(F2) " + propertyAlias);
			return true;
		}

		String query = propertyAlias.getQuery();
		// An empty query addresses the part itself.
		if (query == null || query.trim().equals("")) {
			query = "/";
		}

		// Retrieve corresponding wsdl operation for given Part and Message
		org.eclipse.wst.wsdl.Operation operation = getOperation(part, message);

		// validation_138a is reported when no operation in the part's definition sends or receives
		// this message, since the XPath needs an operation as its root.
		if (operation == null) {
			SACLValidationDiagnostic.addDiagnostic(plugin, diagnostics, IMarker.SEVERITY_ERROR, "validation_138a", null, propertyAlias,
					SACLFactory.eINSTANCE.getSACLPackage().getPropertyAlias_MessageQName());
			return true;
		}

		// The query is validated with the operation as its root and without namespace awareness.
		XPathModelOptions options = new XPathModelOptionsWithWSDLSupport();
		options.setNamespaceAware(false);
		options.setXPathSDOMustResolveToSimpleElementLanguage();
		options.addRootEObject(operation);

		IXPathModel model = XPathModelFactory.createXPathModel(query, options);
		XPathValidationStatus validationStatus = model.validateXPath();

		int status = validationStatus.getCode();
		String msg = validationStatus.getMessage();
		String msgId = validationStatus.getSourceId();

		plugin.logTrace(className, "validatePropertyAlias", new Object[] { "xpath result", Integer.valueOf(status), msg, msgId });

		// XPath errors use the validator's own source id and text as the message key and end the
		// check. Warnings are reported the same way and checking continues.
		if (validationStatus.isError()) {
			msg = msgId + ": " + msg;
			SACLValidationDiagnostic.addDiagnostic(plugin, diagnostics, IMarker.SEVERITY_ERROR, msg, null, propertyAlias, SACLFactory.eINSTANCE.getSACLPackage().getPropertyAlias_Query());
			return true;
		} else if (validationStatus.isWarning()) {
			msg = msgId + ": " + msg;
			SACLValidationDiagnostic.addDiagnostic(plugin, diagnostics, IMarker.SEVERITY_WARNING, msg, null, propertyAlias, SACLFactory.eINSTANCE.getSACLPackage().getPropertyAlias_Query());
		}

		// The last feature the XPath resolved decides the query's type: a Part gives the part's
		// type definition (103a when the part has none), and an element or attribute declaration
		// gives its type.
		Object parent = model.getLastResolvedFeature();

		plugin.logTrace(className, "validatePropertyAlias", new Object[] { "last feature", parent, parent.getClass().getName() });

		String queryType = null;

		// check that the property qname matches the query type
		try {
			if (parent instanceof Part) {
				XSDNamedComponent typeDef = part.getTypeDefinition();
				if (typeDef == null) {
					SACLValidationDiagnostic.addDiagnostic(plugin, diagnostics, IMarker.SEVERITY_ERROR, "validation_103a", new Object[] {query}, propertyAlias, SACLFactory.eINSTANCE.getSACLPackage().getPropertyAlias_Query());
					return true;
				}
				queryType = typeDef.getURI();
			} else if (parent instanceof XSDElementDeclaration)
			{
				XSDNamedComponent typeDef = getTypeFromElementDeclaration((XSDElementDeclaration) parent);
				queryType = typeDef.getURI();
			} else if (parent instanceof XSDAttributeDeclaration)
			{
				XSDNamedComponent typeDef = getTypeFromAttributeDeclaration((XSDAttributeDeclaration) parent);
				queryType = typeDef.getURI();
			}

			// An unresolved property type compares as the empty string, so the comparison then
			// reports 101a.
			String propertyType = "";
			if (definedProperty.getType() != null)
				propertyType = definedProperty.getType().getURI();

			plugin.logTrace(className, "validatePropertyAlias", new Object[] { "type validation", queryType, propertyType });
			// Types are compared by URI, namespace plus name, so a query ending on an xsd:int
			// element for an xsd:string property is 101a. Any exception in this block, including
			// equals on a null queryType when the feature is of another kind, becomes
			// validation_100a.
			SACLValidationDiagnostic.assertTrue(plugin, !queryType.equals(propertyType), diagnostics, IMarker.SEVERITY_ERROR, "validation_101a", new Object[]{queryType, propertyType}, propertyAlias, SACLFactory.eINSTANCE.getSACLPackage().getPropertyAlias_Query());

		} catch (Exception e) {
			SACLValidationDiagnostic.addDiagnostic(plugin, diagnostics, IMarker.SEVERITY_ERROR, "validation_100a", null, propertyAlias, SACLFactory.eINSTANCE.getSACLPackage().getPropertyAlias_Query());
		}
		
		return true;
	}

	/**
	 * Records, per reference name, the operations of its WSDL port type so validateInvoke can
	 * resolve invoke operations. A reference with a null name is validation_80a and is not
	 * recorded.
	 */
	public boolean validateReference(Reference reference, DiagnosticChain diagnostics, Map context) {
		plugin.logTrace(className, "validateReference " + reference);

		String refName = reference.getName();

		if (refName != null) {
			Map interfaceMap = new HashMap();

			Interface intFace = reference.getInterface();
			// A non-WSDL interface stores no map, while a WSDL port type that does not resolve
			// stores an empty one. Either way, every invoke through that reference gets 81a.
			if (intFace != null && intFace instanceof WSDLPortType) {
				WSDLPortType wsdlPortType = (WSDLPortType) intFace;
				PortType portType = wsdlPortType.getPortType();
				if (portType != null) {
					List operationList = portType.getOperations();
					plugin.logTrace(className, "validateReference op list = " + operationList);
					for (int j = 0; j < operationList.size(); j++)
					{
						javax.wsdl.Operation nextOp = (javax.wsdl.Operation)operationList.get(j);
						String nextOpName = nextOp.getName();
						interfaceMap.put(nextOpName, nextOp);
					}
				}

				// Map the reference with the operations for later use when
				// validating invokes.
				referenceOperationMap.put(refName, interfaceMap);
			}
		} else {
			SACLValidationDiagnostic.addDiagnostic(plugin, diagnostics, IMarker.SEVERITY_ERROR, "validation_80a", null, reference, SACLFactory.eINSTANCE.getSACLPackage().getReference_Name());
		}


		String templateName = reference.getTemplateName();
		// A template name may be absent but not blank (140a).
		if (templateName != null && ("".equals(templateName.trim()))){
			SACLValidationDiagnostic.addDiagnostic(plugin, diagnostics, IMarker.SEVERITY_ERROR, "validation_140a", templateName, reference, SACLFactory.eINSTANCE.getSACLPackage().getReference_TemplateName());
		}
		
		return true;
	}

	public boolean validateReferenceSet(ReferenceSet referenceSet, DiagnosticChain diagnostics, Map context) {
		plugin.logTrace(className, "validateReferenceSet " + referenceSet);

		return true;
	}

	public boolean validateSACLRoot(SACLRoot saclRoot, DiagnosticChain diagnostics, Map context) {
		plugin.logTrace(className, "validateSACLRoot " + saclRoot);

		return true;
	}

	public boolean validateState(State state, DiagnosticChain diagnostics, Map context) {
		plugin.logTrace(className, "validateState " + state);

		validateGenericState(state, diagnostics, context);

		return true;
	}

	/**
	 * The main machine is reported when it has no initial state (50a), fewer than two states (51a)
	 * or no transitions (52a). Having no final states is only warning 34a.
	 */
	public boolean validateStateMachine(StateMachine stateMachine, DiagnosticChain diagnostics, Map context) {
		plugin.logTrace(className, "validateStateMachine " + stateMachine);

		SACLValidationDiagnostic.assertTrue(plugin, stateMachine.getInitialState() == null, diagnostics, IMarker.SEVERITY_ERROR, "validation_50a", null, stateMachine,
				SACLFactory.eINSTANCE.getSACLPackage().getStateMachine_InitialState());

		Map states = getStates(stateMachine, diagnostics, context);

		SACLValidationDiagnostic.assertTrue(plugin, states.size() < 2, diagnostics, IMarker.SEVERITY_ERROR, "validation_51a", null, stateMachine, null);

		SACLValidationDiagnostic.assertTrue(plugin, stateMachine.getTransitions().isEmpty(), diagnostics, IMarker.SEVERITY_ERROR, "validation_52a", null, stateMachine, SACLFactory.eINSTANCE
				.getSACLPackage().getStateMachine_Transitions());

		SACLValidationDiagnostic.assertTrue(plugin, stateMachine.getFinalStates().size() == 0, diagnostics, IMarker.SEVERITY_WARNING, "validation_34a", null, stateMachine, null);

		return true;
	}

	/**
	 * Fills the transition caches first, because the per-state validators read them. It then
	 * checks required parts, autoDelete, state-name uniqueness across machines, composite machines
	 * without a matching composite state, and display names.
	 */
	public boolean validateStateMachineDefinition(StateMachineDefinition stateMachineDefinition, DiagnosticChain diagnostics, Map context) {
		plugin.logTrace(className, "validateStateMachineDefinition " + stateMachineDefinition);
		
		populateTransitionCaches(stateMachineDefinition, diagnostics, context);

		SACLValidationDiagnostic.assertTrue(plugin, stateMachineDefinition.getInterfaces() == null, diagnostics, IMarker.SEVERITY_ERROR, "validation_47a", null, stateMachineDefinition,
				SACLFactory.eINSTANCE.getSACLPackage().getStateMachineDefinition_Interfaces());

		SACLValidationDiagnostic.assertTrue(plugin, stateMachineDefinition.getCorrelationSet() == null, diagnostics, IMarker.SEVERITY_ERROR, "validation_48a", null, stateMachineDefinition,
				SACLFactory.eINSTANCE.getSACLPackage().getStateMachineDefinition_CorrelationSet());

		SACLValidationDiagnostic.assertTrue(plugin, stateMachineDefinition.getMainStateMachine() == null, diagnostics, IMarker.SEVERITY_ERROR, "validation_49a", null, stateMachineDefinition,
				SACLFactory.eINSTANCE.getSACLPackage().getStateMachineDefinition_MainStateMachine());

		SACLValidationDiagnostic.assertTrue(plugin, stateMachineDefinition.getTargetNamespace() == null, diagnostics, IMarker.SEVERITY_ERROR, "validation_53a", null, stateMachineDefinition,
				SACLFactory.eINSTANCE.getSACLPackage().getStateMachineDefinition_TargetNamespace());

		SACLValidationDiagnostic.assertTrue(plugin, stateMachineDefinition.getName() == null, diagnostics, IMarker.SEVERITY_ERROR, "validation_56a", null, stateMachineDefinition,
				SACLFactory.eINSTANCE.getSACLPackage().getStateMachineDefinition_Name());

		AutoDelete autoDelete = stateMachineDefinition.getAutoDelete();

		// A null autoDelete is accepted; any value other than yes, no and on successful completion
		// is validation_139a.
		if (autoDelete != null && (!AutoDelete.YES_LITERAL.equals(autoDelete) && !AutoDelete.NO_LITERAL.equals(autoDelete) && !AutoDelete.ON_SUCCESSFUL_COMPLETION_LITERAL.equals(autoDelete))) {
			SACLValidationDiagnostic.addDiagnostic(plugin, diagnostics, IMarker.SEVERITY_ERROR, "validation_139a", autoDelete, stateMachineDefinition,
					SACLFactory.eINSTANCE.getSACLPackage().getStateMachineDefinition_AutoDelete());

		}

		// The map is copied because getStates returns the cached map of the main machine, and the
		// loop below adds composite-machine states to it.
		Map states = new HashMap(getStates(stateMachineDefinition.getMainStateMachine(), diagnostics, context));

		List compositeStateMachines = stateMachineDefinition.getCompositeStateMachines();

		Map unusedCompositeStateMachines = new HashMap();
		List compositeStateMachineNames = new ArrayList();

		// A composite machine becomes a candidate for 23a when the main machine has no composite
		// state of its name. A repeated machine name is 36a, and only the first machine with that
		// name is considered.
		for( int i = 0; i < compositeStateMachines.size(); i++ ){
			
			CompositeStateMachine compositeStateMachine = (CompositeStateMachine) compositeStateMachines.get(i);

			String name = compositeStateMachine.getName();
			if (compositeStateMachineNames.contains(name)) {
				SACLValidationDiagnostic.addDiagnostic(plugin, diagnostics, IMarker.SEVERITY_ERROR, "validation_36a", name, compositeStateMachine, null);
			} else {
				compositeStateMachineNames.add(name);

				GenericState potentialCompositeState = (GenericState) states.get(name);

				if (potentialCompositeState == null || (!(potentialCompositeState instanceof CompositeState))) {
					unusedCompositeStateMachines.put(name, compositeStateMachine);
				}
			}
		}

		// State names must be unique across all machines, and a clash flags both states with 24a.
		// A candidate is cleared when a state of its name appears in any composite machine, so a
		// machine referenced from inside another composite machine is not reported.
		for(int i = 0; i < compositeStateMachines.size(); i++){
			CompositeStateMachine compositeStateMachine = (CompositeStateMachine)compositeStateMachines.get(i);

			Map compositeStates = getStates(compositeStateMachine, diagnostics, context);

			Iterator j = compositeStates.keySet().iterator();
			while (j.hasNext()) {
				String stateToTryKey = (String) j.next();
				GenericState stateToTry = (GenericState) compositeStates.get(stateToTryKey);
				if (states.containsKey(stateToTryKey)) {
					if (stateToTry != states.get(stateToTryKey)) {
						SACLValidationDiagnostic.addDiagnostic(plugin, diagnostics, IMarker.SEVERITY_ERROR, "validation_24a", stateToTryKey, stateToTry, null);
						SACLValidationDiagnostic.addDiagnostic(plugin, diagnostics, IMarker.SEVERITY_ERROR, "validation_24a", stateToTryKey, (GenericState) states.get(stateToTryKey), null);
					}
				} else {
					states.put(stateToTryKey, stateToTry);
					if (unusedCompositeStateMachines.containsKey(stateToTryKey))
						unusedCompositeStateMachines.remove(stateToTryKey);
				}
			}
		}

		// Remaining candidates that have a name are validation_23a. Unnamed machines are left to
		// 54a.
		Iterator j = unusedCompositeStateMachines.values().iterator();
		while (j.hasNext()) {
			CompositeStateMachine compositeStateMachine = (CompositeStateMachine) j.next();
			SACLValidationDiagnostic.assertTrue(plugin, compositeStateMachine.getName() != null, diagnostics, IMarker.SEVERITY_ERROR, "validation_23a", compositeStateMachine.getName(),
					compositeStateMachine, null);
		}

		validateStateDisplayNames(stateMachineDefinition, diagnostics, context);

		return true;
	}

	/**
	 * Terminate states get info validation_12a inside a composite machine, and error 29a when they
	 * have outgoing transitions.
	 */
	public boolean validateTerminateState(TerminateState terminateState, DiagnosticChain diagnostics, Map context) {plugin.logTrace(className,"validateTerminateState " + terminateState);

			validateGenericState(terminateState, diagnostics, context);



			Object container = terminateState.eContainer();
				SACLValidationDiagnostic.assertTrue(plugin, !(container instanceof CompositeStateMachine), diagnostics, IMarker.SEVERITY_INFO, "validation_12a", null, terminateState, null);

			StateMachine machine = (StateMachine) terminateState.eContainer();

			List transOut = getTransitionsBySource(terminateState.getName(), diagnostics, context);
				SACLValidationDiagnostic.assertTrue(plugin, transOut.size() != 0, diagnostics, IMarker.SEVERITY_ERROR, "validation_29a", null, terminateState, null);

	
		return true;

	}

	public boolean validateTimeout(Timeout timeout, DiagnosticChain diagnostics, Map context) {
		plugin.logTrace(className, "validateTimeout " + timeout);

		return true;

	}

	/**
	 * Checks the transition's name, its endpoints, the self and internal rules, and that exactly
	 * one trigger is set.
	 */
	public boolean validateTransition(Transition transition, DiagnosticChain diagnostics, Map context) {
		plugin.logTrace(className, "validateTransition " + transition);


			String transitionName = transition.getName(); 
			// A null name is 122a and the literal undef is 135a. A name longer than
			// DEBUG_TRANSITION_NAME_LIMIT only warns.
			if (transitionName == null) {
				SACLValidationDiagnostic.addDiagnostic(plugin, diagnostics, IMarker.SEVERITY_ERROR, "validation_122a", null, transition, SACLFactory.eINSTANCE.getSACLPackage()
						.getTransition_Name());
			} else if (transitionName.equals("undef"))
				SACLValidationDiagnostic.addDiagnostic(plugin, diagnostics, IMarker.SEVERITY_ERROR, "validation_135a", null, transition, SACLFactory.eINSTANCE.getSACLPackage().getTransition_Name());
			else if (transitionName.length() > DEBUG_TRANSITION_NAME_LIMIT) {
				SACLValidationDiagnostic.addDiagnostic(plugin, diagnostics, IMarker.SEVERITY_WARNING, "validation_120a", transitionName, transition, SACLFactory.eINSTANCE.getSACLPackage().getTransition_Name());
			}

			SACLValidationDiagnostic.assertTrue(plugin, transition.getSourceState() == null, diagnostics, IMarker.SEVERITY_ERROR, "validation_72a", null, transition, SACLFactory.eINSTANCE
					.getSACLPackage().getTransition_SourceState());

			SACLValidationDiagnostic.assertTrue(plugin, transition.getTargetState() == null, diagnostics, IMarker.SEVERITY_ERROR, "validation_73a", null, transition, SACLFactory.eINSTANCE
					.getSACLPackage().getTransition_TargetState());

			// An automatic self-transition is accepted only on a composite state (otherwise 02a),
			// and an internal transition must be a self-transition (30a).
			if (!(transition.getSourceState() instanceof CompositeState) && transition.getSourceState() == transition.getTargetState() && transition.getAutomatic() != null) {
				SACLValidationDiagnostic.addDiagnostic(plugin, diagnostics, IMarker.SEVERITY_ERROR, "validation_02a", null, transition, SACLFactory.eINSTANCE.getSACLPackage()
						.getTransition_Automatic());
			}

			if (transition.getSourceState() != transition.getTargetState() && transition.isInternal()) {
				SACLValidationDiagnostic.addDiagnostic(plugin, diagnostics, IMarker.SEVERITY_ERROR, "validation_30a", null, transition, SACLFactory.eINSTANCE.getSACLPackage()
						.getTransition_Internal());
			}

			// Exactly one of automatic, operation, duration and expiration must be set. Example:
			// an operation plus a duration counts 2 and a transition with none counts 0; both are
			// 04a.
			int count = 0;

			if (transition.getAutomatic() != null)
				count++;
			if (transition.getOperation() != null)
				count++;
			if (transition.getDuration() != null)
				count++;
			if (transition.getExpiration() != null)
				count++;

			SACLValidationDiagnostic.assertTrue(plugin, count != 1, diagnostics, IMarker.SEVERITY_ERROR, "validation_04a", null, transition, null);

		return true;
	}

	/**
	 * Checks the name against reserved and generated names and for uniqueness, then checks that
	 * exactly one of type and element is given and that it resolves.
	 */
	public boolean validateVariable(Variable variable, DiagnosticChain diagnostics, Map context) {
		plugin.logTrace(className, "validateVariable " + variable);

		String variableName = variable.getName();

		if (variableName == null) {
			SACLValidationDiagnostic.addDiagnostic(plugin, diagnostics, IMarker.SEVERITY_ERROR, "validation_69a", null, variable, SACLFactory.eINSTANCE.getSACLPackage().getVariable_Name());
		} else {

			// the variable name must not be one of the reservedVariables
			SACLValidationDiagnostic.assertTrue(plugin, reservedVariables.containsKey(variableName), diagnostics, IMarker.SEVERITY_ERROR, "validation_11a", variableName, variable, null);

			// _Input_ and _Output_ are the infixes of the variables validateInvoke derives from
			// operations, so a name containing either is 108a. A name ending in TimerValue is
			// 109a.
			SACLValidationDiagnostic.assertTrue(plugin, variableName.indexOf("_Input_") != -1, diagnostics, IMarker.SEVERITY_ERROR, "validation_108a", "_Input_", variable, null);

			SACLValidationDiagnostic.assertTrue(plugin, variableName.indexOf("_Output_") != -1, diagnostics, IMarker.SEVERITY_ERROR, "validation_108a", "_Output_", variable, null);

			SACLValidationDiagnostic.assertTrue(plugin, variableName.endsWith("TimerValue"), diagnostics, IMarker.SEVERITY_ERROR, "validation_109a", "TimerValue", variable, null);

			//
			// ENSURE VARIABLE NAMES ARE UNIQUE
			//
			if (usedVariables.containsKey(variableName)) {
				// Example: with three variables named x, the second gets 13a, and the first gets
				// 13a once and is marked. The third gets 13a, but the first is not flagged again.
				// Only the first stays in usedVariables.
				SACLValidationDiagnostic.addDiagnostic(plugin, diagnostics, IMarker.SEVERITY_ERROR, "validation_13a", variableName, variable, null);

				if (!markedVariables.containsKey(variableName)) {
					SACLValidationDiagnostic.addDiagnostic(plugin, diagnostics, IMarker.SEVERITY_ERROR, "validation_13a", variableName, (Variable) usedVariables.get(variableName), null);
					markedVariables.put(variableName, variable);
				}
			} else {
				usedVariables.put(variableName, variable);
			}
		}

		// Exactly one of type QName and element QName must be set (70a). When it does not resolve,
		// 71a is placed on whichever feature was used.
		if (((variable.getTypeQName() == null) && (variable.getElementQName() == null)) || (variable.getTypeQName() != null && variable.getElementQName() != null)) {
			SACLValidationDiagnostic.addDiagnostic(plugin, diagnostics, IMarker.SEVERITY_ERROR, "validation_70a", null, variable, null);

		} else {
			if (variable.getType() == null) {
				// there is no type
				if (variable.getTypeQName() == null) {
					SACLValidationDiagnostic.addDiagnostic(plugin, diagnostics, IMarker.SEVERITY_ERROR, "validation_71a", null, variable, SACLFactory.eINSTANCE.getSACLPackage()
							.getVariable_ElementQName());
				} else {
					SACLValidationDiagnostic.addDiagnostic(plugin, diagnostics, IMarker.SEVERITY_ERROR, "validation_71a", null, variable, SACLFactory.eINSTANCE.getSACLPackage()
							.getVariable_TypeQName());
				}
			}
		}

		return true;
	}

	/**
	 * Fills the reserved names; validateVariable only rejects them once this has run.
	 */
	public boolean validateVariables(Variables variables, DiagnosticChain diagnostics, Map context) {
		plugin.logTrace(className, "validateVariables " + variables);

		reservedVariables.put("ActState", "string");
		reservedVariables.put("DisplayState", "string");
		reservedVariables.put("NxtState", "string");
		reservedVariables.put("NxtTrans", "string");
		reservedVariables.put("SkipEntry", "boolean");
		reservedVariables.put("InstanceInitialized", "boolean");
		reservedVariables.put("GuardValue", "boolean");
		reservedVariables.put("TransitionFailure", "string");
		reservedVariables.put("RuntimeFailureData", "artifacts:runtimeFailureType");

		return true;
	}

	/**
	 * Records the operation for the final fault check, then applies the shape rules for getState
	 * and getDisplayState. Any exception is downgraded to warning validation_92a naming the
	 * operation.
	 */
	public boolean validateWsdlOperation(org.eclipse.wst.wsdl.Operation wsdlOperation, String operationName, WSDLPortType wsdlPortType, DiagnosticChain diagnostics, Map context) {
		plugin.logTrace(className, "validateWsdlOperation " + wsdlOperation);

		try {
			initialFaultValidation(wsdlOperation, wsdlPortType, diagnostics, context);

			if (operationName.equals("getState"))
				validateGetStateOperation(wsdlOperation, wsdlPortType, diagnostics, context);

			if (operationName.equals("getDisplayState"))
				validateGetDisplayStateOperation(wsdlOperation, wsdlPortType, diagnostics, context);
		} catch (Exception e) {
			SACLValidationDiagnostic.addDiagnostic(plugin, diagnostics, IMarker.SEVERITY_WARNING, "validation_92a", operationName, wsdlPortType, null);
		}
		return true;
	}

	/**
	 * A null QName is 68a, and a QName that does not resolve to a port type is 18a.
	 */
	public boolean validateWSDLPortType(WSDLPortType wsdlPortType, DiagnosticChain diagnostics, Map context) {
		plugin.logTrace(className, "validateWSDLPortType " + wsdlPortType);

		if (wsdlPortType.getPortTypeQName() == null) {
			SACLValidationDiagnostic.addDiagnostic(plugin, diagnostics, IMarker.SEVERITY_ERROR, "validation_68a", null, wsdlPortType, SACLFactory.eINSTANCE.getSACLPackage()
					.getWSDLPortType_PortTypeQName());
		} else {
			SACLValidationDiagnostic.assertTrue(plugin, wsdlPortType.getPortType() == null, diagnostics, IMarker.SEVERITY_ERROR, "validation_18a", null, wsdlPortType,
					SACLFactory.eINSTANCE.getSACLPackage().getWSDLPortType_PortTypeQName());
		}

		return true;
	}

	/**
	 * The main machine is named MAIN. A composite machine uses its own name, which may be null.
	 */
	public String getMachineName(StateMachine machine) {
		String machineName = "MAIN";
	
		if (machine instanceof CompositeStateMachine) {
			machineName = ((CompositeStateMachine) machine).getName();
		}
	
		return machineName;
	}

	/**
	 * Builds a name-to-state map for a machine once and caches it by machine identity, so
	 * duplicate-name errors from addState appear only on the first call. The returned map is the
	 * cached one and callers must not change it. A null machine gives a fresh empty map that is
	 * not cached.
	 */
	public Map getStates(StateMachine machine, DiagnosticChain diagnostics, Map context) {
		plugin.logTrace(className, "getStates ");
		Map result = new HashMap();
	
		if (machine != null) {
			
			String machineName = getMachineName(machine);
			
			Map tempResult = (Map)stateMaps.get(machine);
			
			if (tempResult == null) {
				List states = machine.getStates();
				for( int i = 0; i < states.size(); i++)
				{
					GenericState state = (GenericState)states.get(i); 
					
					// States are added in the order plain, initial, composite, final, terminate,
					// so on a name clash the kind added earlier stays in the map.
					addState(result, state.getName(), state, diagnostics, context);
				}
	
				GenericState state = machine.getInitialState();
				if (state != null){
						addState(result, state.getName(), state, diagnostics, context);
				}
	
				states = machine.getCompositeStates();
				for( int i = 0; i < states.size(); i++)
				{
					state = (GenericState)states.get(i); 
					
					addState(result, state.getName(), state, diagnostics, context);
				}
				
				states = machine.getFinalStates();
				for( int i = 0; i < states.size(); i++)
				{
					state = (GenericState)states.get(i); 
					
					addState(result, state.getName(), state, diagnostics, context);
				}
				
				states = machine.getTerminateStates();
				for( int i = 0; i < states.size(); i++)
				{
					state = (GenericState)states.get(i); 
					
					addState(result, state.getName(), state, diagnostics, context);
				}
				
				stateMaps.put(machine, result);
			}
			else
				result = tempResult;
		}
	
		return result;
	}

	/**
	 * Keeps the first state under each name. Another object with the same name flags both with
	 * 24a, while the same object added twice is ignored. A null name is stored under the null key.
	 */
	public void addState(Map result, String name, GenericState state, DiagnosticChain diagnostics, Map context) {
		if (result.containsKey(name)) {
			if (state != result.get(name)) {
				// The condition passed is the constant true, since reaching this branch already
				// establishes the clash.
				SACLValidationDiagnostic.assertTrue(plugin, true, diagnostics, IMarker.SEVERITY_ERROR, "validation_24a", name, state, null);
				
				SACLValidationDiagnostic.assertTrue(plugin, true, diagnostics, IMarker.SEVERITY_ERROR, "validation_24a", name, (GenericState) result.get(name), null);
			}
		} else {
			result.put(name, state);
		}
	}

	/**
	 * Requires a non-blank display name on every state (126a), unique across the main machine and
	 * all composite machines (warning 38a on both states).
	 */
	public void validateStateDisplayNames(StateMachineDefinition stateMachineDefinition, DiagnosticChain diagnostics, Map context) {
		plugin.logTrace(className, "validateDisplayNames ");

		Map displayNames = new HashMap();

		// validate main machine
		Map states = getStates(stateMachineDefinition.getMainStateMachine(), diagnostics, context);

		Iterator j = states.values().iterator();
		while (j.hasNext())
			addStateDisplayName(displayNames, (GenericState) j.next(), diagnostics, context);

		// validate composite machines
		List compositeStateMachines = stateMachineDefinition.getCompositeStateMachines();
		for(int i = 0; i < compositeStateMachines.size(); i++){
			CompositeStateMachine compositeStateMachine = (CompositeStateMachine)compositeStateMachines.get(i);
			Map compositeStates = getStates(compositeStateMachine, diagnostics, context);

			Iterator stateIter = compositeStates.values().iterator();
			while(stateIter.hasNext())
				addStateDisplayName(displayNames, (GenericState) stateIter.next(), diagnostics, context);
		}
	}

	/**
	 * Remembers the first holder of each display name. A later, different state with the same name
	 * warns on itself and on the first holder, so a name used three times warns on the first
	 * holder twice.
	 */
	public void addStateDisplayName(Map displayNames, GenericState state, DiagnosticChain diagnostics, Map context) {
		String name = state.getDisplayName();
		if (name != null && !(name.trim().equals("")))
		{
			if (displayNames.containsKey(name)) {
				if (state != displayNames.get(name)) {
					SACLValidationDiagnostic.addDiagnostic(plugin, diagnostics, IMarker.SEVERITY_WARNING, "validation_38a", name, state, null);
					SACLValidationDiagnostic.addDiagnostic(plugin, diagnostics, IMarker.SEVERITY_WARNING, "validation_38a", name, (GenericState) displayNames.get(name), null);
				}
			} else
				displayNames.put(name, state);
		}
		else
		{
			SACLValidationDiagnostic.addDiagnostic(plugin, diagnostics, IMarker.SEVERITY_ERROR, "validation_126a", name, state, null);
		}
	}

	/**
	 * Returns the live cached list, or a new empty list for a name with no transitions or a null
	 * name. Because the cache is keyed by name only, same-named states in different machines share
	 * one list.
	 */
	public List getTransitionsBySource(String stateName, DiagnosticChain diagnostics, Map context) {
		List result = (List) transitionsBySourceCache.get(stateName);
		if (result==null) result = new ArrayList();
		return result;
	}

	public List getTransitionsByTarget(String stateName, DiagnosticChain diagnostics, Map context) {
		List result = (List) transitionsByTargetCache.get(stateName);
		if (result==null) result = new ArrayList();
		return result;
	}

	/**
	 * Replaces both caches, so each definition validated on this instance starts from its own
	 * transitions. The main machine is read first, then each composite machine.
	 */
	public void populateTransitionCaches(StateMachineDefinition stateMachineDefinition, DiagnosticChain diagnostics, Map context){
		
		transitionsByTargetCache = new HashMap();
		transitionsBySourceCache = new HashMap();
		
		populateTransitionCachesForStateMachine(stateMachineDefinition.getMainStateMachine(), diagnostics, context);
		
		List compositeStates = stateMachineDefinition.getCompositeStateMachines();
		
		for (int i = 0; i < compositeStates.size(); i++)
			populateTransitionCachesForStateMachine((StateMachine)compositeStates.get(i), diagnostics, context);
	}
	
	/**
	 * A transition with no source or target, or with an unnamed endpoint, is left out of that
	 * side's cache only.
	 */
	public void populateTransitionCachesForStateMachine(StateMachine stateMachine, DiagnosticChain diagnostics, Map context) {
		
		if (stateMachine==null)
			return;
		
		List transitions = stateMachine.getTransitions();
		for (int i = 0; i < transitions.size(); i++) {
			Transition transition = (Transition)transitions.get(i);
				
				if (transition.getSourceState()!=null) {
					String sourceName = transition.getSourceState().getName();
					if (sourceName!=null) {
						List sourceTransList = (List) transitionsBySourceCache.get(sourceName);
						if (sourceTransList==null) {
							sourceTransList = new ArrayList();
							transitionsBySourceCache.put(sourceName, sourceTransList);
						}
						sourceTransList.add(transition);
					}
				}
				
				if (transition.getTargetState()!=null) {
					String targetName = transition.getTargetState().getName();
					if (targetName!=null) {
						List targetTransList = (List) transitionsByTargetCache.get(targetName);
						if (targetTransList==null) {
							targetTransList = new ArrayList();
							transitionsByTargetCache.put(targetName, targetTransList);
						}
						targetTransList.add(transition);
					}
				}
		}
	}
	
	/**
	 * Builds a trace label of the form name=<name> display name=<display name> DebugId=<hex hash>.
	 * The hash only tells objects apart within one run.
	 */
	public String debugId(Method method) {
		StringBuffer result = new StringBuffer("name=");
		result.append(method.getName());
		result.append(" display name=");
		result.append(method.getDisplayName());
		result.append(" DebugId=");
		result.append(Integer.toHexString(method.hashCode()));
		return result.toString();
	}

	/**
	 * Renders a QName as namespace:local, e.g. {urn:orders}submit becomes urn:orders:submit. Both
	 * overloads produce the same form, so QNames from the SACL model and from the WSDL model
	 * compare equal as strings.
	 */
	public String expandedQName(Object qname) {
		StringBuffer result = new StringBuffer(XMLTypeUtil.getQNameNamespaceURI(qname));
		result.append(':');
		result.append(XMLTypeUtil.getQNameLocalPart(qname));
		return result.toString();
	}

	public String expandedQName(QName qname) {
		StringBuffer result = new StringBuffer(qname.getNamespaceURI());
		result.append(':');
		result.append(qname.getLocalPart());
		return result.toString();
	}

	/**
	 * Built from the definition passed on the first call only; later calls return the same map
	 * whatever definition they pass. Duplicate names are reported once, on both properties, and
	 * properties without a name are left out.
	 */
	public Map getPropertyMap(StateMachineDefinition stateMachineDefinition, DiagnosticChain diagnostics, Map context) {

		if (propertyElementsMap == null) {
			propertyElementsMap = new HashMap();

			List propertiesDefined = stateMachineDefinition.getProperties();
			if (propertiesDefined.size() != 0) {
				for(int i = 0; i < propertiesDefined.size(); i++){
					Property property = (Property)propertiesDefined.get(i);
					String name = property.getName();
					if (name != null) {
						if (propertyElementsMap.containsKey(name)) {
							SACLValidationDiagnostic.addDiagnostic(plugin, diagnostics, IMarker.SEVERITY_ERROR, "validation_37a", name, property, null);
							SACLValidationDiagnostic.addDiagnostic(plugin, diagnostics, IMarker.SEVERITY_ERROR, "validation_37a", name, (Property) propertyElementsMap.get(name), null);
						} else {
							propertyElementsMap.put(property.getName(), property);
						}
					}
				}
			}
		}

		return propertyElementsMap;
	}

	/**
	 * Checks an ISO-8601-style duration: an optional leading minus, then P, then Y, M, D and,
	 * after T, the H, M, S fields, each an integer before its letter. Example: P1Y2M3DT4H5M6S
	 * moves the cursor through 1, 3, 5, 7, 8, 10, 12 and 14 and ends at length 14, so it passes;
	 * PT1.5S fails because parseInt throws on 1.5.
	 */
	public boolean validateDuration(String duration) {
		boolean durationValid = true;
		try {
			int pIndex = duration.indexOf("P");
			// P must be the first character, or the second after a minus, and a minus anywhere
			// else fails.
			if (pIndex == -1 || pIndex > 1) {
				return false;
			}
			int negIndex = duration.indexOf("-");
			if (negIndex != -1 && negIndex != 0) {
				return false;
			}
			if (negIndex == 0 && pIndex != 1) {
				return false;
			}

			int cursor = pIndex + 1;
			int tIndex = duration.indexOf("T");

			int nextIndex = duration.indexOf("Y");

			if (nextIndex != -1) {
				if (nextIndex <= cursor) {
					return false;
				}
				Integer.parseInt(duration.substring(cursor, nextIndex));
				cursor = nextIndex + 1;
			}

			nextIndex = duration.indexOf("M");

			// The first M counts as months only when it comes before T. In PT5M the M lies after
			// T, at index 3, and is read later as minutes.
			if (nextIndex != -1 && (tIndex == -1 || nextIndex < tIndex)) {
				if (nextIndex <= cursor) {
					return false;
				}
				Integer.parseInt(duration.substring(cursor, nextIndex));
				cursor = nextIndex + 1;
			}

			nextIndex = duration.indexOf("D");

			if (nextIndex != -1) {
				if (nextIndex <= cursor) {
					return false;
				}
				Integer.parseInt(duration.substring(cursor, nextIndex));
				cursor = nextIndex + 1;
			}
			// T must come right after the date fields. In P1DT2H, T at index 3 equals the cursor
			// after D.
			if (tIndex != -1) {

				if (tIndex != cursor) {
					return false;
				}
				cursor++;

				nextIndex = duration.indexOf("H", cursor);
				if (nextIndex != -1) {
					if (nextIndex <= cursor) {
						return false;
					}
					Integer.parseInt(duration.substring(cursor, nextIndex));
					cursor = nextIndex + 1;
				}

				nextIndex = duration.indexOf("M", cursor);
				if (nextIndex != -1) {
					if (nextIndex <= cursor) {
						return false;
					}
					Integer.parseInt(duration.substring(cursor, nextIndex));
					cursor = nextIndex + 1;
				}

				nextIndex = duration.indexOf("S", cursor);
				if (nextIndex != -1) {
					if (nextIndex <= cursor) {
						return false;
					}
					Integer.parseInt(duration.substring(cursor, nextIndex));
					cursor = nextIndex + 1;
				}
			}
			// Any characters left after the last field, such as the trailing 5 in PT1H5, fail the
			// check.
			if (cursor == duration.length()) {

			} else {
				return false;
			}
		} catch (Exception e) {
			durationValid = false;			
		}
		return durationValid;
	}

	/**
	 * Adds one entry per input part of the operation's WSDL operation, named
	 * <operation>_Input_<part>; e.g. operation submit with part order gives submit_Input_order.
	 * The WSDL operation is found by name in wsdlOperationByOperation, which validateInterfaceSet
	 * fills.
	 */
	public void addOperationInputVariables(Operation operation, Map mapOfVariables) {
		plugin.logEntering(className, "addOperationInputVariables", operation.getName());
				
		String namePrefix = operation.getName() + "_Input_";
	
		org.eclipse.wst.wsdl.Operation wsdlOperation = (org.eclipse.wst.wsdl.Operation)wsdlOperationByOperation.get(operation.getName());
		List opInputs = WSDLUtils.getInputs(wsdlOperation);
		for(int i = 0; i < opInputs.size(); i++){
			NameTypeWrapper opInput = (NameTypeWrapper)opInputs.get(i); 
	
			createVariableType(namePrefix + opInput.getName(), opInput, mapOfVariables);
		}
	}

	/**
	 * Works like the input variant, with names of the form <operation>_Output_<part> built from
	 * the WSDL operation's outputs.
	 */
	public void addOperationOutputVariables(Operation operation, Map mapOfVariables){
		
		plugin.logEntering(className, "addOperationOutputVariables", operation.getName());
		
		String namePrefix = operation.getName() + "_Output_";
	
		org.eclipse.wst.wsdl.Operation wsdlOperation = (org.eclipse.wst.wsdl.Operation)wsdlOperationByOperation.get(operation.getName());
		List opOutputs = WSDLUtils.getOutputs(wsdlOperation);
		for(int i = 0; i < opOutputs.size(); i++){
			NameTypeWrapper opOutput = (NameTypeWrapper)opOutputs.get(i); 
	
			createVariableType(namePrefix + opOutput.getName(), opOutput, mapOfVariables);
		}
	}

	/**
	 * Maps the variable name to the part's schema component, which is null when it cannot be
	 * resolved. tns and typeName feed only the trace.
	 */
	public void createVariableType(String name, NameTypeWrapper opParm, Map mapOfVariables) {
		
		plugin.logEntering(className, "createVariableType", name);
				
		String tns = null;
		String typeName = null;			
		XSDNamedComponent varType = getNamedComponentFromParmater(opParm);

		if (varType != null) {
			tns = varType.getTargetNamespace();
			typeName = varType.getName();
		}
		mapOfVariables.put(name, varType);
		plugin.logTrace(className, "createVariableType", "name = " + name + " type = " + tns + ":" + typeName);
	}

	/**
	 * @param opParm
	 * @return the XSDNamedComponent for the specified WSDL parm unless one
	 *         cannot be resolved in which case null is returned.
	 */
	public XSDNamedComponent getNamedComponentFromParmater(NameTypeWrapper opParm) {
		// An element-based part resolves through getNamedComponentFromElementDec, and a type-based
		// Part resolves to its type definition. Any other container gives null.
		EObject typeContainingEObject = opParm.getTypeContainingEObject();
		XSDNamedComponent result = null;
		XSDElementDeclaration elemDec = null;
		XSDTypeDefinition typeDef = null;
		XSDElementDeclaration resElemDec = null;
		XSDTypeDefinition resTypeDef = null;
		
		if (typeContainingEObject instanceof XSDElementDeclaration) {
			elemDec = (XSDElementDeclaration)typeContainingEObject;
			result = getNamedComponentFromElementDec(elemDec);
		}
		else if (typeContainingEObject instanceof Part) {
			result = ((Part)typeContainingEObject).getTypeDefinition();
		}

		plugin.logExiting(className, "getNamedComponentFromParmater", new Object[] { typeContainingEObject, result, elemDec, typeDef, resElemDec, resTypeDef });
		
		return result;
	}
	
	
	/**
	 * @param variable
	 * @return the XSDNamedComponent for the specified Variable unless one
	 *         cannot be resolved in which case null is returned.
	 */
	public XSDNamedComponent getNamedComponentFromVariable(Variable variable) {
		
		XSDNamedComponent result = null;
		if (variable != null) {
				Object qname = variable.getTypeQName();
				if (qname != null) {
					result = XSDResolverUtil.getXSDTypeDefinition(qname, variable);
				}
				else if (variable.getElementQName() != null) {
					XSDElementDeclaration element = XSDResolverUtil.getXSDElementDeclaration(variable.getElementQName(), variable);
					result = getNamedComponentFromElementDec(element);
				}
		}

		plugin.logExiting(className, "getNamedComponentFromVariable", new Object[] { variable, result });
	
		return result;
	}
	
	/**
	 * Prefers a named type over the element: element order of type OrderType gives OrderType,
	 * while an element with an anonymous type gives the element itself. A declaration without a
	 * name is resolved first and the same rule applied; if nothing resolves, the result is null.
	 */
	public XSDNamedComponent getNamedComponentFromElementDec(XSDElementDeclaration elemDec) {
		
		plugin.logEntering(className, "getNamedComponentFromElementDec", elemDec);
		
		if (elemDec == null)
			return null;
	
		Object o = null;
	
		XSDTypeDefinition typeDef = elemDec.getTypeDefinition();
		XSDElementDeclaration resElemDec = elemDec.getResolvedElementDeclaration();
		XSDTypeDefinition resTypeDef = null;
	
		if (elemDec.getName() != null) {
			if (typeDef != null && typeDef.getName() != null)
				o = typeDef;
			else
				o = elemDec;
		} else {
			if (resElemDec != null) {
				resTypeDef = resElemDec.getTypeDefinition();
				if (resTypeDef != null && resTypeDef.getName() != null)
					o = resTypeDef;
				else
					o = resElemDec;
			}
		}
		
		plugin.logExiting(className, "getNamedComponentFromElementDec", new Object[] { o, typeDef, resElemDec, resTypeDef });
	
		return (XSDNamedComponent)o;
	}

	/**
	 * Only records the operation; its faults are checked in finalFaultValidation once all
	 * interfaces are known.
	 */
	public void initialFaultValidation(org.eclipse.wst.wsdl.Operation wsdlOperation, WSDLPortType wsdlPortType, DiagnosticChain diagnostics, Map context) {
		FaultInfo faultInfo = new FaultInfo(wsdlOperation, wsdlPortType);
		faultInfoByOperation.add(faultInfo);
	}

	/**
	 * An operation may declare at most one fault, and more is validation_90a. A single fault goes
	 * to validateBSMFault, and no fault is accepted. Entries already marked validated are skipped.
	 */
	public void finalFaultValidation(DiagnosticChain diagnostics, Map context) {
		Iterator i = faultInfoByOperation.iterator();
		while (i.hasNext()) {
			FaultInfo faultInfo = (FaultInfo) i.next();
			if (faultInfo.isValidated())
				continue;

			List wsdlFaults = faultInfo.getFaultList();
			WSDLPortType wsdlPortType = faultInfo.getWsdlPortType();
			String operationName = faultInfo.getOperationName();
			int noOfFaults = wsdlFaults.size();

			if (noOfFaults == 1) {
				Fault firstWSDLFault = (Fault) wsdlFaults.get(0);
				validateBSMFault(firstWSDLFault, faultInfo, diagnostics, context);
			} else if (noOfFaults > 1) {
				SACLValidationDiagnostic.addDiagnostic(plugin, diagnostics, IMarker.SEVERITY_ERROR, "validation_90a", operationName, wsdlPortType, null);
			}
		}
	}

	/**
	 * The single fault's message must have exactly one part whose type is named string, taken from
	 * the part's type or from the type of its element. Only the local name is compared, and each
	 * failure is 91a on the port type.
	 */
	public void validateBSMFault(Fault bsmFault, FaultInfo faultInfo, DiagnosticChain diagnostics, Map context) {
		if (bsmFault == null || bsmFault.getEMessage() == null) {
			SACLValidationDiagnostic.addDiagnostic(plugin, diagnostics, IMarker.SEVERITY_ERROR, "validation_91a", faultInfo.getOperationName(), faultInfo.getWsdlPortType(), null);
			return;
		}

		// the fault message must have exactly one part of type string
		List wsdlFaultParts = bsmFault.getEMessage().getEParts();
		if (wsdlFaultParts.size() != 1) {
			SACLValidationDiagnostic.addDiagnostic(plugin, diagnostics, IMarker.SEVERITY_ERROR, "validation_91a", faultInfo.getOperationName(), faultInfo.getWsdlPortType(), null);
			return;
		}

		Part firstWSDLFaultPart = (Part) wsdlFaultParts.get(0);
		if (firstWSDLFaultPart.getTypeDefinition() != null) {
			String faultType = firstWSDLFaultPart.getTypeDefinition().getName();
			if (faultType == null || !faultType.equals("string"))
				SACLValidationDiagnostic.addDiagnostic(plugin, diagnostics, IMarker.SEVERITY_ERROR, "validation_91a", faultInfo.getOperationName(), faultInfo.getWsdlPortType(), null);
		} else if (firstWSDLFaultPart.getElementDeclaration() != null) {
			QName qName = firstWSDLFaultPart.getElementName();
			// The element QName is rebuilt as an EMF QName object with an empty prefix, the form
			// the resolver calls in this class take, and is resolved relative to the operation.
			Object qNameNew = XMLTypeUtil.createQName(qName.getNamespaceURI(), qName.getLocalPart(), "");
			XSDElementDeclaration faultElementDec = XSDResolverUtil.getXSDElementDeclaration(qNameNew, faultInfo.getWsdlOperation());
			XSDTypeDefinition xsdTypeDef = faultElementDec == null ? null : faultElementDec.getTypeDefinition();
			String xsdTypeName = xsdTypeDef == null ? null : xsdTypeDef.getName();
			if (xsdTypeName == null || !xsdTypeName.equals("string"))
				SACLValidationDiagnostic.addDiagnostic(plugin, diagnostics, IMarker.SEVERITY_ERROR, "validation_91a", faultInfo.getOperationName(), faultInfo.getWsdlPortType(), null);
		} else {
			SACLValidationDiagnostic.addDiagnostic(plugin, diagnostics, IMarker.SEVERITY_ERROR, "validation_91a", faultInfo.getOperationName(), faultInfo.getWsdlPortType(), null);
		}
	}

	/**
	 * Finds the first operation in the message's own definition that uses the message as input,
	 * then as output. It labels it wsdl.operation.input or wsdl.operation.output followed directly
	 * by the operation name, e.g. wsdl.operation.inputsubmit. An unused message gives the empty
	 * string.
	 */
	public String getWSDLMessageLabel(Message message) {
		Definition definition = message.getEnclosingDefinition();
		List portTypes = definition.getEPortTypes();
		Iterator ptIter = portTypes.iterator();
		while (ptIter.hasNext()) {
			PortType pt = (PortType) ptIter.next();
			List ops = pt.getOperations();
			Iterator opsIter = ops.iterator();
			while (opsIter.hasNext()) {
				org.eclipse.wst.wsdl.Operation op = (org.eclipse.wst.wsdl.Operation) opsIter.next();
				if (message.equals(WSDLUtils.getMessage(op, WSDLUtils.INPUT)))
					return "wsdl.operation.input" + op.getName();
				if (message.equals(WSDLUtils.getMessage(op, WSDLUtils.OUTPUT)))
					return "wsdl.operation.output" + op.getName();
			}
		}
		return "";
	}

	/**
	 * Searches every port type of the part's definition for an operation whose input or output
	 * message has the same expanded QName. Input is checked before output and the first match
	 * wins, and only the definition that holds the part is searched.
	 */
	public org.eclipse.wst.wsdl.Operation getOperation(Part part, Message message) {
		plugin.logEntering(className, "getOperation", null);

		Definition def = part.getEnclosingDefinition();
		PortType[] portTypes = (PortType[]) def.getPortTypes().values().toArray(new PortType[0]);
		String messageName = expandedQName(message.getQName());

		for (int i = 0; i < portTypes.length; i++) {
			PortType portType = portTypes[i];
			org.eclipse.wst.wsdl.Operation[] operations = (org.eclipse.wst.wsdl.Operation[]) portType.getOperations().toArray(new org.eclipse.wst.wsdl.Operation[0]);
			for (int j = 0; j < operations.length; j++) {
				org.eclipse.wst.wsdl.Input input = operations[j].getEInput();
				org.eclipse.wst.wsdl.Output output = operations[j].getEOutput();
				String inputMessageName = null;
				String outputMessageName = null;

				if (input != null) {
					inputMessageName = expandedQName(input.getEMessage().getQName());
					if (messageName.equals(inputMessageName)) {
						plugin.logExiting(className, "getOperation", new Object[] { "input", inputMessageName, operations[j] });
						return operations[j];
					}
				}

				if (output != null) {
					outputMessageName = expandedQName(output.getEMessage().getQName());
					if (messageName.equals(outputMessageName)) {
						plugin.logExiting(className, "getOperation", new Object[] { "output", outputMessageName, operations[j] });
						return operations[j];
					}
				}
			}
		}

		plugin.logExiting(className, "getOperation", null);
		return null;
	}

	/**
	 * Pairs a WSDL operation with the port type it came from, so fault diagnostics can point at
	 * the port type. The fault list and the name are read from the operation on each call.
	 */
	public class FaultInfo {

		/**
		 * Starts false; finalFaultValidation skips entries set to true.
		 */
		private boolean validated;

		private WSDLPortType wsdlPortType;

		private org.eclipse.wst.wsdl.Operation wsdlOperation;

		FaultInfo(org.eclipse.wst.wsdl.Operation wsdlOperation, WSDLPortType wsdlPortType) {
			super();
			this.wsdlPortType = wsdlPortType;
			this.wsdlOperation = wsdlOperation;
			this.validated = false;
		}

		public List getFaultList() {
			return wsdlOperation.getEFaults();
		}

		public String getOperationName() {
			return wsdlOperation.getName();
		}

		public WSDLPortType getWsdlPortType() {
			return wsdlPortType;
		}

		public org.eclipse.wst.wsdl.Operation getWsdlOperation() {
			return wsdlOperation;
		}

		/**
		 * @return Returns the validated.
		 */
		public boolean isValidated() {
			return validated;
		}

		/**
		 * @param validated
		 *            The validated to set.
		 */
		public void setValidated(boolean validated) {
			this.validated = validated;
		}

	}

	/**
	 * utility method to get the type definition for a SACL property alias.
	 * 
	 * @param inputElemDec
	 * @return
	 */
	public XSDNamedComponent getTypeFromElementDeclaration(XSDElementDeclaration inputElemDec) {
		// Tries, in order: the type of a named element, then its anonymous type, then the resolved
		// referenced declaration, recursively. For a nameless declaration with no resolved one, it
		// returns the anonymous type, possibly null.
		plugin.logEntering(className, "getTypeFromElementDeclaration", inputElemDec);
		XSDElementDeclaration elemDec = inputElemDec;
		XSDNamedComponent typeDef = elemDec.getTypeDefinition();
	
		String elemDecName = elemDec.getName();
	
		if (typeDef != null && elemDecName != null) {
			plugin.logExiting(className, "getTypeFromElementDeclaration", new Object[] { "Type from named element declaration", typeDef });
			return typeDef;
		}
	
		typeDef = elemDec.getAnonymousTypeDefinition();
		if (typeDef != null && elemDecName != null) {
			plugin.logExiting(className, "getTypeFromElementDeclaration", new Object[] { "Anonymous type from element declaration", typeDef });
			return typeDef;
		}
	
		XSDElementDeclaration refElemDec = elemDec.getResolvedElementDeclaration();
		if (refElemDec != null) {
			plugin.logExiting(className, "getTypeFromElementDeclaration", "Resolving referenced element declaration");
			return getTypeFromElementDeclaration(refElemDec);
		}
	
		plugin.logExiting(className, "getTypeFromElementDeclaration", new Object[] { "Type from unnamed element declaration", typeDef });
		return typeDef;
	}
	
	/**
	 * utility method to get the type definition for a SACL property alias.
	 * 
	 * @param inputAttributeDec
	 * @return
	 */
	public XSDNamedComponent getTypeFromAttributeDeclaration(XSDAttributeDeclaration inputAttributeDec) {
		// Follows the same order for attributes: declared type, then anonymous type, then the
		// resolved referenced declaration, recursively.
		plugin.logEntering(className, "getTypeFromAttributeDeclaration", inputAttributeDec);
		XSDNamedComponent typeDef = null;
		XSDAttributeDeclaration attributeDec = inputAttributeDec;
		
		typeDef = attributeDec.getTypeDefinition();
		
		String attributeDecName = attributeDec.getName();
	
		if (typeDef != null && attributeDecName != null) {
			plugin.logExiting(className, "getTypeFromAttributeDeclaration", new Object[] { "Type from named attribute declaration", typeDef });
			return typeDef;
		} 
	
		typeDef = attributeDec.getAnonymousTypeDefinition();
		if (typeDef != null && attributeDecName != null) {
			plugin.logExiting(className, "getTypeFromAttributeDeclaration", new Object[] { "Anonymous type from named attribute declaration", typeDef });
			return typeDef;
		} 
		
		XSDAttributeDeclaration refAttributeDec = attributeDec.getResolvedAttributeDeclaration();
			if (refAttributeDec != null) {
				plugin.logExiting(className, "getTypeFromAttributeDeclaration", "Resolving referenced attribute declaration");
				return getTypeFromAttributeDeclaration(refAttributeDec);
			}
	
		plugin.logExiting(className, "getTypeFromAttributeDeclaration", new Object[] { "Type from unnamed attribute declaration", typeDef });
		return typeDef;
	}
}
