package com.ibm.wbis.statemachine.deployment.translator;

import com.ibm.wbis.statemachine.base.AbstractPlugin;
import com.ibm.wbis.statemachine.deployment.SACLResolver;
import com.ibm.wbis.statemachine.deployment.StateMachineDeploymentPlugin;
import com.ibm.wbit.ae.sacl.CompositeState;
import com.ibm.wbit.ae.sacl.CompositeStateMachine;
import com.ibm.wbit.ae.sacl.Correlations;
import com.ibm.wbit.ae.sacl.Interface;
import com.ibm.wbit.ae.sacl.PropertyAlias;
import com.ibm.wbit.ae.sacl.Reference;
import com.ibm.wbit.ae.sacl.ReferenceSet;
import com.ibm.wbit.ae.sacl.SACLRoot;
import com.ibm.wbit.ae.sacl.State;
import com.ibm.wbit.ae.sacl.StateMachine;
import com.ibm.wbit.ae.sacl.Transition;
import com.ibm.wbit.ae.sacl.WSDLPortType;
import com.ibm.wbit.model.utils.wsdl.WSDLUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.apache.xalan.extensions.ExpressionContext;
import org.apache.xalan.extensions.XSLProcessorContext;
import org.apache.xalan.templates.ElemExtensionCall;
import org.apache.xml.utils.PrefixResolverDefault;
import org.apache.xpath.XPath;
import org.apache.xpath.XPathContext;
import org.apache.xpath.objects.XObject;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.xml.type.util.XMLTypeUtil;
import org.eclipse.wst.wsdl.Fault;
import org.eclipse.wst.wsdl.Operation;
import org.eclipse.wst.wsdl.Part;
import org.eclipse.wst.wsdl.PortType;
import org.eclipse.xsd.XSDElementDeclaration;
import org.eclipse.xsd.XSDNamedComponent;
import org.eclipse.xsd.XSDTypeDefinition;
import org.eclipse.xsd.util.XSDUtil;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * XSL extension helper used while translating a SACL state machine. Resolves interfaces, operations, parts,
 * faults and property aliases and hands out unique debug IDs.
 */
public class BSMXSLHelper {
	// boolean flag for turning on the logging of the IDs
	private boolean trace = true;
	/**
	 * Holds every debug ID handed out so far, plus the reserved values 0 and 5000. Uniqueness
	 * holds only within one helper instance.
	 */
	private HashSet IDSet = new HashSet();

	// Java part of the SACL document resolved from the .sacl file instantiated in the constructor
	SACLRoot root;

	/**
	 * A data structure that captures a mapping from namespace prefixes to namespaces. Used to look up namespaces.
	 */
	Map nsmap;
	AbstractPlugin plugin;

	public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2005, 2008."; //$NON-NLS-1$

	/** Creates a helper without a model. */
	public BSMXSLHelper() {
		plugin = StateMachineDeploymentPlugin.getDefault();
		// initialize Id list with reserved values
		IDSet.add(new Integer(0));
		// 0 and 5000 are never returned by getDebugID, because the probe loop steps past anything
		// already in this set.
		IDSet.add(new Integer(5000));
	}

	/**
	 * Creates a helper for the given SACL model and namespace map.
	 * 
	 * @param root
	 * @param nsmap
	 */
	public BSMXSLHelper(SACLRoot root, Map nsmap) {
		this.root = root;
		this.nsmap = nsmap;
		plugin = StateMachineDeploymentPlugin.getDefault();
		// initialize Id list with reserved values
		IDSet.add(new Integer(0));
		IDSet.add(new Integer(5000));
	}

	/**
	 * Determines if a deadlock is possible for a state. Deadlock is possible if the state or any of its ancestors always
	 * contains an automatic transition. The state is specified by name -> therefore, the state must not be equally named
	 * to any of its parents.
	 * 
	 * @param state
	 * @return true if a deadlock is possible in the context of the state
	 */
	public boolean isDeadlockPossible(String state) {
		// build direct parent map
		StateMachine mainStateMachine = root.getStateMachineDefinition().getMainStateMachine();
		List compositeSMs = root.getStateMachineDefinition().getCompositeStateMachines();
		HashMap statesToStateMachine = new HashMap();
		List states = mainStateMachine.getStates();
		List compositeStates = mainStateMachine.getCompositeStates();
		// A plain state that sits directly in the main state machine has no composite ancestors,
		// so it is reported as deadlock-possible straight away.
		for (int i = 0 ; i < states.size(); i++) {
			State nextState = (State) states.get(i);
			if (nextState.getName().equals(state)) {
				plugin.logTrace("BSMXSLHelper","isDeadlockPossible","true for state "+state);
				return true;
			}
		}
		for (int i = 0 ; i < compositeStates.size(); i++) {
			CompositeState nextState = (CompositeState) compositeStates.get(i);
			plugin.logTrace("BSMXSLHelper", "isDeadlockPossible", "adding 1st level composite state "+nextState.getName());
			statesToStateMachine.put(nextState.getName(), mainStateMachine);
		}
		for (int i = 0; i < compositeSMs.size(); i++) {
			CompositeStateMachine csm = (CompositeStateMachine)compositeSMs.get(i);
			states = csm.getStates();
			compositeStates = csm.getCompositeStates();
			for (int j = 0 ; j < states.size(); j++) {
				State nextState = (State) states.get(j);
				if (nextState.getName().equals(state)) {
					// The leaf state is mapped to the composite state machine that directly holds
					// it. If the name appears in several composite machines, the last one wins.
					statesToStateMachine.put(state, csm);
					plugin.logTrace("BSMXSLHelper", "isDeadlockPossible", "adding direct parent "+nextState.getName()+" of state "+state);
			}
			}
			for (int j = 0 ; j < compositeStates.size(); j++) {
				CompositeState nextState = (CompositeState) compositeStates.get(j);
				// Each composite state is mapped to the machine that contains it, so the climb
				// below can step from a composite to its parent. This relies on composite state
				// names matching their composite state machine names.
				statesToStateMachine.put(nextState.getName(), csm);
				plugin.logTrace("BSMXSLHelper", "isDeadlockPossible", "adding direct parent "+nextState.getName()+" of composite state "+csm.getName());
			}
			
		}
		// Null when the state is not found in any composite machine. The loop is then skipped and
		// true is returned.
		StateMachine parent =  (StateMachine) statesToStateMachine.get(state);
		// The climb goes up through composite ancestors and stops at the main state machine, which
		// is not a CompositeStateMachine, or at a name with no entry.
		while (parent != null && parent instanceof CompositeStateMachine) {
			String parentName = ((CompositeStateMachine)parent).getName();
			StateMachine grandParent =  (StateMachine) statesToStateMachine.get(parentName);
			plugin.logTrace("BSMXSLHelper", "isDeadlockPossible", "checking transitions of "+parentName);
			// grandParent is null if parentName has no entry in the map, and this line then throws
			// a NullPointerException.
			List transitions = grandParent.getTransitions();
			for (int i = 0; i < transitions.size(); i++) {
				Transition nextTransition = (Transition) transitions.get(i);
				plugin.logTrace("BSMXSLHelper", "isDeadlockPossible", "checking transition "+nextTransition.getName()+" source of transition is "+nextTransition.getSourceState().getName());
				// Only transitions that leave the ancestor matter. A single non-automatic outgoing
				// transition on any ancestor is enough to rule out the deadlock.
				if (nextTransition.getSourceState().getName().equals(parentName)) {
					if (nextTransition.getAutomatic() == null) {
						plugin.logTrace("BSMXSLHelper",  "isDeadlockPossible", "transition  "+nextTransition.getName()+" is not automatic");
						return false;
					}
				}
			}
			parent = (StateMachine) statesToStateMachine.get(((CompositeStateMachine)parent).getName());
				
		}
		plugin.logTrace("BSMXSLHelper","isDeadlockPossible", "true(2) for state "+state);
		return true;

	}

	/**
	 * Resolves the port type of the reference named by the element's reference attribute.
	 * 
	 * @param node
	 *          element with operation and reference attributes
	 * @return name of the port type
	 */
	public String resolvePortType(Node node) {
		plugin.logEntering("BSMXSLHelper", "resolvePortType", new Object[]{"resolvePortType"});
	
		Element element = (Element) node;
		plugin.logTrace("BSMXSLHelper","resolvePortType","Attempting to resolve the port type which contains the operation " + element.getAttribute("operation") + " and matching input/output types");//$NON-NLS-2$ //$NON-NLS-3$ 
		List references = root.getStateMachineDefinition().getReferences().getReference();
		for(int i=0; i< references.size(); i++)
		{
			Reference _reference = (Reference)references.get(i);
			if (_reference.getName().equals(element.getAttribute("reference")))
			{
				Interface nextSACLIntF = _reference.getInterface();
				if (nextSACLIntF != null && nextSACLIntF instanceof WSDLPortType)
				{
					WSDLPortType iface = (WSDLPortType)nextSACLIntF;
					PortType portType = iface.getPortType();
					return getAliasFor(portType.getQName().getNamespaceURI()) + ":" + portType.getQName().getLocalPart(); //$NON-NLS-1$
				}
			}
		}
		plugin.logExiting("BSMXSLHelper", "resolvePortType", new Object[]{" resolvePortType (could not resolve porttype"}); //$NON-NLS-1$ //$NON-NLS-2$
		return ""; //$NON-NLS-1$
	}

	/**
	 * Creates a NodeList which contains the composite states in an order where the execution of the exit onSnippets always
	 * follows the order from the nodeList. That allows XSL to use <code>for-each select=nodeList</code>.
	 * 
	 * @return
	 * @throws Exception
	 */
	public NodeList compositeExitOrder() throws Exception {
		// Map key for the main state machine's children. It only has to differ from every
		// composite state machine name so the two cannot collide in the map.
		String uniqueSMName = "MaIn StAtE MaChInE zZqQ 192837465 -_-!@#$%^&*()-_-";
		StateMachine mainStateMachine = root.getStateMachineDefinition().getMainStateMachine();
		List compositeSMs = root.getStateMachineDefinition().getCompositeStateMachines();
		HashMap stateMachinesToChildren = new HashMap();
		stateMachinesToChildren.put(uniqueSMName,mainStateMachine.getCompositeStates());
		plugin.logTrace("BSMXSLHelper", "compositeExitOrder", "states in main state machine = "+mainStateMachine.getStates().size());
		plugin.logTrace("BSMXSLHelper", "compositeExitOrder", "no. of composite states in main state machine = "+compositeSMs.size());
		for (int i = 0; i < compositeSMs.size(); i++) {
			CompositeStateMachine csm = (CompositeStateMachine)compositeSMs.get(i);
			stateMachinesToChildren.put(csm.getName(),csm.getCompositeStates());
			plugin.logTrace("BSMXSLHelper", "compositeExitOrder", "add composite state "+csm.getName()+" with # substates = "+csm.getStates().size());
		}
	
		//build dataset of composite names
		List reverseOderedStates = orderStates(uniqueSMName,stateMachinesToChildren);
		int noOfCompStates = reverseOderedStates.size();
		plugin.logTrace("BSMXSLHelper", "compositeExitOrder", "no. of sorted states = "+noOfCompStates+" states={"+reverseOderedStates+"}");
	
	
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element parent = doc.createElement("noname");
	
		// Reverse iteration: for a main-level composite A holding composite B, the list is [A, B]
		// and the output is B then A, so inner states exit first.
		for (int i = noOfCompStates; i > 0; i--) {
			String nextStateName = (String) reverseOderedStates.get(i-1);
			Element element = doc.createElement("composite");
			parent.appendChild(element);
			element.setAttribute("name", nextStateName);
		}
	
		return parent.getChildNodes();
	}

	/**
	 * Creates a list of composite state names in reverse exit order: each parent is followed by its descendants.
	 * 
	 * @param parent
	 * @param stateMachinesToChildren
	 * @return
	 */
	private List orderStates(String parent, HashMap stateMachinesToChildren) {
		ArrayList result = new ArrayList();
		List children = (List) stateMachinesToChildren.get(parent);
		plugin.logTrace("BSMXSLHelper", "orderStates", "processing parent ="+parent+" with # substates = "+(children == null ? 0 : children.size()));
		// An unknown name or one with no composite children ends the recursion with an empty list.
		if (children == null || children.size() == 0)
			return result;
	
		// Removing the entry before recursing means each state machine's children are expanded at
		// most once, which also stops a name cycle from recursing forever.
		stateMachinesToChildren.remove(parent);
	
		for (int i = 0; i < children.size(); i++) {
			CompositeState nextState = (CompositeState) children.get(i);
			plugin.logTrace("BSMXSLHelper", "orderStates", "adding child = "+nextState.getName());
			String compStateName = nextState.getName();
			result.add(compStateName);
			result.addAll(orderStates(compStateName, stateMachinesToChildren));
		}
		return result;
	}

	/**
	 * Creates a NodeList of parts extracted from a WSDL operation's input parameters. The result is a set of part elements
	 * that have following attributes: <part name="operationParmName" operation="operationName" type="qualified(typeTNS+typeName)" />
	 * 
	 * Additionally, for each property that is mapped to an operation parameter or part of an operation parameter,
	 * a property element is added as child element to the part element.
	 * For example:
	 * 
	 * <property name="customerID" type="pfmsm:ID" query="/CustomerRecord/ID"/>
	 * 
	 * This means that a property named @name, defined in a pfmsm namespace with the XSD type defined in @type
	 * with an XPath correlation expression relative to the parameter beeing @query
	 * 
	 * @param eventName
	 * @return NodeList of parts with property children if operation
	 * @throws Exception
	 */
	public NodeList inputParts(String eventName, String buildQueryProperties) throws Exception {
		plugin.logEntering("BSMXSLHelper", "inputParts", new Object[]{"inputParts("+eventName+")"});
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element parent = doc.createElement("noname");
		Operation op = getWsdlOperation(eventName);
		List list = WSDLUtils.getInputs(op);
		parts(op, doc, parent, list, buildQueryProperties, true);
		NodeList nodelist=parent.getChildNodes();
		plugin.logExiting("BSMXSLHelper", "inputParts", new Object[]{"inputParts("+eventName+")["+nodelist+"]"});
		return nodelist;
	}

	/**
	 * Creates a NodeList of parts extracted from a WSDL operation's output parameters. The result is a set of part elements
	 * that have following attributes: <part name="operationParmName" operation="operationName" type="qualified(typeTNS+typeName)" />
	 * 
	 * Additionally, for each property that is mapped to an operation parameter or part of an operation parameter,
	 * a property element is added as child element to the part element.
	 * For example:
	 * 
	 * <property name="customerID" type="pfmsm:ID" query="/CustomerRecord/ID"/>
	 * 
	 * This means that a property named @name, defined in a pfmsm namespace with the XSD type defined in @type
	 * with an XPath correlation expression relative to the parameter beeing @query
	 * 
	 * @param eventName
	 * @return NodeList of parts with property children if operation
	 * @throws Exception
	 */
	public NodeList outputParts(String eventName, String buildQueryProperties) throws Exception {
		plugin.logEntering("BSMXSLHelper", "outputParts", new Object[]{"outputParts("+eventName+")"});
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element parent = doc.createElement("noname");
		Operation op = getWsdlOperation(eventName);
		List list = WSDLUtils.getOutputs(op);
		parts(op, doc, parent, list, buildQueryProperties, false);
		NodeList nodelist=parent.getChildNodes();
		plugin.logExiting("BSMXSLHelper", "outputParts", new Object[]{"outputParts("+eventName+")["+nodelist+"]"});
		return nodelist;
	}


	/**
	 * creates parts for an input or an output.
	 * 
	 * @param op
	 * @param doc
	 * @param parent
	 * @param list
	 * @param buildQueryProperties
	 * @param buildingInputs
	 */
	private void parts(Operation op, Document doc, Element parent, List list, String buildQueryProperties, boolean buildingInputs) {
		String opName = op.getName();
		HashSet names = new HashSet();
		HashMap parmsToPropertyAliases = null;
		// Property children are built only for the exact string "yes". Any other value, including
		// "no", skips the alias lookup.
		if (buildQueryProperties.equals("yes")) {
			parmsToPropertyAliases = getPropertyAliasesForParms(op,buildingInputs);
		}
		for (int i=0;i<list.size();i++)
		{
			WSDLUtils.NameTypeWrapper wrapper = (WSDLUtils.NameTypeWrapper)list.get(i);
			String parmName = wrapper.getName();
			// A parameter name that appears more than once produces only one part element, the
			// first one met.
			if (!names.contains(parmName))
			{
				names.add(parmName);
				XSDNamedComponent namedComp = getNamedComponent(wrapper); 
				// Parameters whose type cannot be resolved are left out of the result rather than
				// failing the whole list.
				if (namedComp == null) {
					plugin.logTrace("BSMXSLHelper", "parts", "could not determine type for parameter "+parmName);
					continue;
				}
				String typeTNS = namedComp.getTargetNamespace();
				String typeName =  namedComp.getName();
	
				String variableType = "type";				
				// Element declarations are written to an "element" attribute and type definitions
				// to a "type" attribute, so the stylesheet can tell the two apart.
				if (namedComp instanceof XSDElementDeclaration) {
					variableType = "element";
				}
	
				plugin.logTrace("BSMXSLHelper","parts","creating element for parm: "+opName+"("+parmName+") of type "+typeTNS+":"+typeName);				
				Element element = doc.createElement("part");
				element.setAttribute("name", parmName);
				element.setAttribute("operation",opName);
				// A type without a target namespace gets the literal prefix "null" instead of a
				// looked-up alias.
				if (typeTNS == null) {
					element.setAttribute(variableType, "null:"+typeName);
				} else {
					element.setAttribute(variableType, getAliasFor(typeTNS) + ":"+typeName); //$NON-NLS-1$
				}
				parent.appendChild(element);
				
				// build property elements for this part
				if (parmsToPropertyAliases != null)
					buildQueryPropertyForParm(parmsToPropertyAliases,parmName, doc, element);
			}
		}
	}
	
	/**
	 * Gets the typeName of the operation parameter. If the parameter is an element then the type of the element is returned. If the element is a simpletype
	 * then the simpletype is returned
	 * 
	 * @param opParm
	 * @return the typeName
	 */
	public XSDNamedComponent getNamedComponent(WSDLUtils.NameTypeWrapper opParm) {

		EObject typeContainingEObject = opParm.getTypeContainingEObject();
    Object o = null;
    XSDElementDeclaration elemDec = null;
    XSDTypeDefinition typeDef = null;
    XSDElementDeclaration resElemDec = null;
    XSDTypeDefinition resTypeDef = null;

		if (typeContainingEObject instanceof XSDElementDeclaration) {
      elemDec = (XSDElementDeclaration)typeContainingEObject;
			typeDef = elemDec.getTypeDefinition();
      resElemDec = elemDec.getResolvedElementDeclaration();
      
      // Order matters here: the named type of the element is preferred over the element itself.
      // For a reference element, the resolved declaration then overrides both choices.
      if (elemDec.getName() != null) {
        if ((typeDef != null) && (typeDef.getName() != null)) {
          o = typeDef;
        } else {
			    o = elemDec;
        }
      }
      // getResolvedElementDeclaration is checked whenever it is non-null, so its result always
      // replaces what the elemDec branch picked.
      if ((resElemDec != null)) {
        resTypeDef = resElemDec.getTypeDefinition();
        if ((resTypeDef != null) && (resTypeDef.getName() != null)) {
          o = resTypeDef;
        } else {
          o = resElemDec;
        }
      }
		} else
			if (typeContainingEObject instanceof Part) {
        // For a message part, only its type definition is used. An element-based part gives null,
        // and the caller then skips that parameter.
        o =  ((Part) typeContainingEObject).getTypeDefinition();
			}
      
  		plugin.logExiting("BSMXSLHelper", "getNamedComponent", new Object[]{typeContainingEObject,o, elemDec, typeDef, resElemDec, resTypeDef});
		
		// Returns null when the type holder is neither an element declaration nor a part.
		return (XSDNamedComponent) o;

	}

	/**
	 * Inspects the state model to determine the property aliases,
	 * which map parameters of the operation with
	 * property definitions in properties.xsd
	 *
	 * @param op the wsdl operation
	 * @param buildingInputs true if this method is called when
	 *                       the input parameter are being processed.
	 *
	 * @return the map that maps the parameter names to property aliases;
	 *         empty if there are no property aliases for properties of
	 *         any of the parameters of the operation
	 */
	private HashMap getPropertyAliasesForParms(Operation op, boolean buildingInputs) {
		
		HashMap parmsToPropertyAliases = new HashMap();
		String opName = op.getName();

		// 1. determine initial state
		String initStateName = root.getStateMachineDefinition()
		                           .getMainStateMachine()
		                           .getInitialState()
		                           .getName();
		List transitions = root.getStateMachineDefinition().getMainStateMachine().getTransitions();

		// 2. determine if the operation is used on the first transition
		plugin.logTrace(
			"BSMXSLHelper", 
			"getPropertyAliasesForParms",
			"opName="+opName+", "+"initStateName="+initStateName
			);

		if (initStateName==null || opName==null || transitions==null)
			return parmsToPropertyAliases;

		com.ibm.wbit.ae.sacl.Operation initOper = null;
		boolean found = false;
		// Only the first transition leaving the initial state is looked at. If its operation is
		// not this one, no aliases are returned at all.
		for (int i=0; !found && i<transitions.size(); i++) {
			Transition tran = (Transition) transitions.get(i);
			if (initStateName.equals(tran.getSourceState().getName()))
			{
				found = true;
				initOper=tran.getOperation();
				if (initOper==null || !opName.equals(initOper.getName()))
					return parmsToPropertyAliases;
			}
		}
		if (!found)
			return parmsToPropertyAliases;

		// 3. determine whether the correlation is initiated by the response
		boolean needInputMsg=true;

		Correlations correlations = initOper.getCorrelations();
		if (correlations!=null) {
			String initiate = correlations.getCorrelation().getInitiate();
			plugin.logTrace("BSMXSLHelper","getPropertyAliasesForParms", "initiate="+initiate);
			// If the response initiates the correlation, the aliases apply to the output message.
			// Otherwise they apply to the input message, so only one side ever gets property
			// elements.
			if ("response".equals(initiate))
				needInputMsg=false;
		}
		plugin.logTrace("BSMXSLHelper","getPropertyAliasesForParms", "needInputMsg="+needInputMsg);

		// 4. determine which message type is used by the operation
		String msgName = null;
		if (buildingInputs) {
			if (!needInputMsg)
				return parmsToPropertyAliases;
			msgName =
				op.getEInput()
				  .getEMessage()
				  .getQName()
				  .getLocalPart();
		} else {
			if (needInputMsg)
				return parmsToPropertyAliases;
			msgName =
				op.getEOutput()
				  .getEMessage()
				  .getQName()
				  .getLocalPart();
		}
		plugin.logTrace("BSMXSLHelper","getPropertyAliasesForParms", "msgName="+msgName);

		// 5. finally find matching property aliases
		List propertyAliases = root.getStateMachineDefinition().getPropertyAliases();
		for (int i = 0; i < propertyAliases.size(); i++) {
			PropertyAlias propertyAlias = (PropertyAlias)propertyAliases.get(i);

			String propAliasMsgName = 
				XMLTypeUtil.getQNameLocalPart(
					propertyAlias.getMessageQName()
				);

			plugin.logTrace(
				"BSMXSLHelper",
				"getPropertyAliasesForParms",
				"checking "+propAliasMsgName
				);

			// Only the local part of the alias message QName is compared, so messages with the
			// same local name in different namespaces both match.
			if (msgName.equals(propAliasMsgName)) {

				String query = propertyAlias.getQuery();
				// The first path step of the alias query names the parameter. For example,
				// "/CustomerRecord/ID" becomes the key "CustomerRecord".
				if (query.startsWith("/"))
					query = query.substring(1);
				int index = query.indexOf("/");
				if (index>0)
					query = query.substring(0,index);

				List aliasesForParm
					= (List) parmsToPropertyAliases.get(query);

				if (aliasesForParm==null) {
					aliasesForParm = new ArrayList();
					parmsToPropertyAliases.put(query, aliasesForParm);
				}

				aliasesForParm.add(propertyAlias);

				plugin.logTrace(
					"BSMXSLHelper",
					"getPropertyAliasesForParms",
					"adding property alias number "+aliasesForParm.size()
					+" for parm "+query
					);

			}
		}

		return parmsToPropertyAliases;
	}

	/**
	 * For an operation parameter adds as many property elements to the part element
	 * as there are correlation definitions for the parameter.
	 * 
	 * For example this property definition:
	 * <property name="customerID" type="pfmsm:ID" query="/CustomerRecord/ID"/>
	 * 
	 * This means that a property named @name, defined in a pfmsm namespace with the XSD type defined in @type
	 * with an XPath correlation expression relative to the parameter beeing @query
	 * 
	 * @param parmsToPropertyAliases map from parameter names to their property aliases
	 * @param parmName
	 * @param doc
	 * @param parent
	 */
	private void buildQueryPropertyForParm(HashMap parmsToPropertyAliases, String parmName, Document doc, Element parent) {
		// define property elements and attributes for this part

		plugin.logTrace("BSMXSLHelper","buildQueryPropertyForParm","checking "+parmName);
		List propertyAliases
			= (List) parmsToPropertyAliases.get(parmName);

		if (propertyAliases==null)
			return;

		for (int i = 0; i < propertyAliases.size(); i++) {

			PropertyAlias propertyAlias
				= (PropertyAlias)propertyAliases.get(i);

			Element element = doc.createElement("property");

			// prefix the property type namespace with a prefix for the namespace
			Object qname
				= propertyAlias.getProperty().getTypeQName();
			
			StringBuffer stringQName
				= new StringBuffer(getAliasFor(XMLTypeUtil.getQNameNamespaceURI(qname))); //$NON-NLS-1$
			stringQName.append(':');
			stringQName.append(XMLTypeUtil.getQNameLocalPart(qname));

			element.setAttribute("type", stringQName.toString());
			element.setAttribute("name", propertyAlias.getProperty().getName()); //$NON-NLS-1$ //$NON-NLS-2$
			
			String query = propertyAlias.getQuery();
			// The rest of the query after the first step becomes the path relative to the part.
			// "/CustomerRecord/ID" gives "/ID", and "/CustomerRecord" gives "", in which case no
			// query attribute is set.
			if (query.startsWith("/"))
				query = query.substring(1);
			int index = query.indexOf("/");
			if (index>0)
				query = query.substring(index);
			else
				query = "";

			if (query.length()>0)
				element.setAttribute("query", query);		
			plugin.logTrace("BSMXSLHelper", "buildQueryPropertyForParm", "property "+i+" name="+propertyAlias.getProperty().getName()+" query="+query+" type="+stringQName.toString());
			parent.appendChild(element);
		}
		
	}

	public void trace(XSLProcessorContext context, ElemExtensionCall call) throws Exception {
		// looks in to the select attribute for the content;
		String selectPart = null;
		String messageexp = call.getAttribute("select");
		if (messageexp!=null){
			XPathContext xctxt = context.getTransformer().getXPathContext();
	        XPath myxpath = new XPath( messageexp, call, xctxt.getNamespaceContext(), XPath.SELECT);

	        XObject xobj = myxpath.execute(xctxt, context.getContextNode(), call);
	        selectPart = xobj.str();
		}

		// look in to the message attribute for the content
		String messagePart ="";
		messagePart = call.getAttribute("message");
		String message = "";
		if (messagePart!=null){
			message += messagePart;
		}

		if (selectPart!=null)
			message += selectPart;
		plugin.logTrace("BSMXSLHelper", "trace", message);
	}

	/**
	 * given a space delimitered string (e.g, tns1:props tns2:props)
	 * replace the tnsN with a valid CG property URI prefix
	 * @param input
	 * @return
	 */
	public String convertNamespacePrefixForProperties(String input){
		String result = "";

	    // Tokens are split on runs of whitespace and the prefix before the first colon is
	    // replaced. For "tns1:props tns2:x" the result is "artifacts:props artifacts:x " with a
	    // trailing space. A token without a colon keeps its whole text.
	    String[] elements = input.split("\\s+");
	    for (int i =0; i< elements.length;i++){
	    	String localname = elements[i].substring(elements[i].indexOf(":")+1);
	    	String newname = "artifacts:"+localname;
	    	result += newname + " ";
	    }
	    return result;
	}


	public NodeList correlationProperties(String properties) throws Exception {
		plugin.logEntering("BSMXSLHelper", "correlationProperties", new Object[]{properties});
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element parent = doc.createElement("noname");
		String traceResult = "";

	    // Same prefix rewrite as convertNamespacePrefixForProperties, but each token becomes its
	    // own property element.
	    String[] elements = properties.split("\\s+");
	    for (int i =0; i< elements.length;i++){
	    	String localname = elements[i].substring(elements[i].indexOf(":")+1);
	    	String newname = "artifacts:"+localname;
	    	traceResult = traceResult+newname + " ";
			Element element = doc.createElement("property");
			parent.appendChild(element);
			element.setAttribute("PropertyName", newname); //$NON-NLS-1$ //$NON-NLS-2$
	    }
	
		NodeList nodelist=parent.getChildNodes();
		plugin.logExiting("BSMXSLHelper", "correlationProperties", new Object[]{traceResult});
		return nodelist;
	}
	/**
	 * returns true if a state query port exists.
	 * This port is identified by having a getState operation.
	 * 
	 * @return
	 */
	public boolean statusQueryPortExists(){
		if (statusQueryPortType() != null){
			return true;
		}
		else return false;
	}
	
	public boolean displayStatusQueryPortExists(){
		if (displayStatusQueryPortType() != null){
			return true;
		}
		else return false;
	}

	public String statusQueryPortTypeQname(){
		// Fails with a NullPointerException when no getState port exists, so statusQueryPortExists
		// should be checked first.
		String alias = getAliasFor(statusQueryPortType().getQName().getNamespaceURI());
		return alias + ":" + statusQueryPortType().getQName().getLocalPart();
	}


	public String displayStatusQueryPortTypeQname(){
		String alias = getAliasFor(displayStatusQueryPortType().getQName().getNamespaceURI());
		return alias + ":" + displayStatusQueryPortType().getQName().getLocalPart();
	}

	public String statusQueryPartnerName(){
		
		List interfaces = root.getStateMachineDefinition().getInterfaces().getInterface();

		for (int i=0; i< interfaces.size(); i++)
		{
			WSDLPortType wsdlinterface = (WSDLPortType)interfaces.get(i);
			PortType portType = wsdlinterface.getPortType();

			// The first interface that has a getState operation is returned. The cast fails if an
			// interface is not a WSDLPortType.
			Operation op = SACLResolver.getOperation(portType, "getState");
			if (op != null)
			{
				return portType.getQName().getLocalPart();
			}
		}
		return null;
	}

	public String displayStatusQueryPartnerName(){
		
		List interfaces = root.getStateMachineDefinition().getInterfaces().getInterface();

		for (int i=0; i< interfaces.size(); i++)
		{
			WSDLPortType wsdlinterface = (WSDLPortType)interfaces.get(i);
			PortType portType = wsdlinterface.getPortType();

			Operation op = SACLResolver.getOperation(portType, "getDisplayState");
			if (op != null)
			{
				return portType.getQName().getLocalPart();
			}
		}
		return null;
	}

	public PortType statusQueryPortType()
	{
		List interfaces = root.getStateMachineDefinition().getInterfaces().getInterface();

		for (int i=0; i< interfaces.size(); i++)
		{
			WSDLPortType wsdlinterface = (WSDLPortType)interfaces.get(i);
			PortType portType = wsdlinterface.getPortType();
			Operation op = SACLResolver.getOperation(portType, "getState");
			if (op != null)
			{
				return portType;
			}
		}
		return null;
	}

	public PortType displayStatusQueryPortType()
	{
		List interfaces = root.getStateMachineDefinition().getInterfaces().getInterface();

		for (int i=0; i< interfaces.size(); i++)
		{
			WSDLPortType wsdlinterface = (WSDLPortType)interfaces.get(i);
			PortType portType = wsdlinterface.getPortType();
			Operation op = SACLResolver.getOperation(portType, "getDisplayState");
			if (op != null)
			{
				return portType;
			}
		}
		return null;
	}

	private Operation getWsdlOperation(String eventName)
	{
		plugin.logEntering("BSMXSLHelper", "getWsdlOperation", new Object[]{"getWsdlOperation(" + eventName + ")"});
		// split interface into the alias prefix, the interface name and the operation name
		int colonIndex = eventName.indexOf(":"); //$NON-NLS-1$

		int periodIndex = eventName.indexOf("."); //$NON-NLS-1$
		// if the interface is not properly qualified
		if(colonIndex == -1 || periodIndex == -1)
		{
			return null;
		}

		String alias = eventName.substring(0,colonIndex);
		String interfaceName = eventName.substring(colonIndex+1, periodIndex);
		String operationName = eventName.substring(periodIndex + 1);

		// get the namespace for the alias

		String namespace = getNamespaceFor(alias);
		plugin.logTrace("BSMXSLHelper","getWsdlOperation","alias=" + alias + ", namespace=" + namespace +", interface name=" + interfaceName + ", operation=" + operationName);
		// As in messagetypeforevent, an alias with no entry in the namespace map is tried as the
		// namespace itself.
		if (namespace == null)
		{
			namespace = alias;
		}

		// match the namespace and interface to the appropriate call interface
		List interfaces = root.getStateMachineDefinition().getInterfaces().getInterface();

		WSDLPortType iface = null;
		for(int i=0;i<interfaces.size() && iface==null; i++)
		{
			WSDLPortType _iface = (WSDLPortType)interfaces.get(i);
			Object qname = _iface.getPortTypeQName();
			if (XMLTypeUtil.getQNameNamespaceURI(qname).equals(namespace)
						&& XMLTypeUtil.getQNameLocalPart(qname).equals(interfaceName))
				iface = _iface;
		}
		if (iface != null)
		{
			return getOperation(iface.getPortType(), operationName);
		}
		return null;
	}
	/**
	 * Returns the XPath expression which selects the state value.
	 * 
	 * @param eventName name of the port type 
	 * @return String the getXPath expression to return the value of the Status field.
	 */
	public String retrieveGetStateQuery(String eventName) {
		return "/state";
	}

	/**
	 * Returns the name of the first part of the operation belonging to the event
	 * @param eventName
	 * @return first part's name
	 */
	public String getFirstPartInOutput(String eventName) {
		Operation op = getWsdlOperation(eventName);
		Map parts = op.getEOutput().getEMessage().getParts();
		// Takes whichever part the parts map iterates first. That is the first declared part only
		// if the map keeps insertion order.
		Part part = (Part) parts.get(parts.keySet().iterator().next());
		return part.getName();
	}
	
	public String getBSMFaultPartName(String eventName) {
		Fault fault = getBSMFault(eventName);
		if (fault != null)
		{
			Part part = (Part) fault.getMessage().getParts().get(fault.getMessage().getParts().keySet().iterator().next());
			return part.getName();
		}
		else return null;
	}


	/**
	 * Returns the name of the first part of the first fault of the operation belonging to the event
	 * @param eventName
	 * @return first part's name
	 */
	public String faultPartName(String eventName) {
		Operation op = getWsdlOperation(eventName);	
		op.getEnclosingDefinition().getTargetNamespace();
		// Assumes the operation has at least one fault, otherwise get(0) throws.
		Fault fault = (Fault)op.getEFaults().get(0);
		Part part = (Part) fault.getMessage().getParts().get(fault.getMessage().getParts().keySet().iterator().next());
		return part.getName();
	}
	
	
	/**
	 * Returns true if an operation is a one way operation
	 * 
	 * @param eventName eventName of operation in form alias:interface.operation
	 * @return boolean true if operation is one way or false if operation is two way
	 */
	public boolean isOneWay(String eventName) throws Exception {
		if (outputType(eventName)== null)
			return true;
		else return false;
	}
	
	/**
	 * Returns true if an operation is a two way operation
	 * 
	 * @param eventName eventName of operation in form alias:interface.operation
	 * @return boolean true if operation is two way or false if operation is one way
	 */
	public boolean isTwoWay(String eventName) throws Exception {
		if (outputType(eventName) != null)
			return true;
		else return false;
	}	
	/**
	 * Check to see of the operation has a fault associated with it
	 * @param eventName
	 * @return boolean true if operation has a fault
	 */
	public boolean hasFault(String eventName) {
		Operation op = getWsdlOperation(eventName);
		if( op ==null)
			return false;
		if (op.getEFaults().size()>0 )
			return true;
		else return false;
	}

	public String faultType(String eventName) {
		Operation op = getWsdlOperation(eventName);
		op.getEnclosingDefinition().getTargetNamespace();
		Fault fault = (Fault)op.getEFaults().get(0);
	   	String messageTypeString = getAliasFor(fault.getMessage().getQName().getNamespaceURI()) + ":" + //$NON-NLS-1$
	   	fault.getMessage().getQName().getLocalPart();
	   return messageTypeString;
	}


	/**
	 * Returns the name of the fault belonging to an event
	 * 
	 * @param eventName
	 * @return the fault name
	 */
	public String faultName(String eventName) {
		Operation op = getWsdlOperation(eventName);
		op.getEnclosingDefinition().getTargetNamespace();
		Fault fault = (Fault)op.getEFaults().get(0);
	   	String faultQName = getAliasFor(fault.getMessage().getQName().getNamespaceURI()) + ":" + //$NON-NLS-1$
	   	fault.getName();
	   return faultQName;
	}




	/**
	 * Returns the fully resolved input message type of a given event
	 * 
	 * @param eventName eventName of operation in form alias:interface.operation
	 * @return string input message type
	 * @throws Exception 
	 */
	public String inputType(String eventName) throws Exception {
	    return messagetypeforevent(eventName, true);
	}

	/**
	 * Returns the fully resolved output message type of a given event
	 * 
	 * @param eventName eventName of operation in form alias:interface.operation
	 * @return string Output message type
	 * @throws Exception 
	 */
	public String outputType(String eventName) throws Exception {
		return messagetypeforevent(eventName, false);
   	}

	public String messagetypeforevent(String eventName, boolean input) throws Exception {

		// split interface into the alias prefix, the interface name and the operation name
		int colonIndex = eventName.indexOf(":"); //$NON-NLS-1$

		int periodIndex = eventName.indexOf("."); //$NON-NLS-1$
		// if the interface is not properly qualified
		if(colonIndex == -1 || periodIndex == -1)
		{
			return null;
		}

		String alias = eventName.substring(0,colonIndex);
		String interfaceName = eventName.substring(colonIndex+1, periodIndex);
		String operationName = eventName.substring(periodIndex + 1);

		// get the namespace for the alias

		String namespace = getNamespaceFor(alias);
		plugin.logTrace("BSMXSLHelper","messagetypeforevent","alias=" + alias + ", namespace=" + namespace +", interface name=" + interfaceName + ", operation=" + operationName);
		// An alias with no entry in the namespace map is tried as the namespace itself.
		if (namespace == null)
		{
			namespace = alias; // if the namespace is null the tns has not been qualified with a namespace;
			                    // if it doesn't have a namespace attached to it, it's probably just a sacl only reference, so check 
			                    // if the namespace is just the prefix....
		}
		// match the namespace and interface to the appropriate call interface
		List interfaces = root.getStateMachineDefinition().getInterfaces().getInterface();

		WSDLPortType iface = null;
		for(int i=0;i<interfaces.size() && iface==null; i++)
		{
			WSDLPortType _iface = (WSDLPortType)interfaces.get(i);
			Object qname = _iface.getPortTypeQName();
			if (XMLTypeUtil.getQNameNamespaceURI(qname).equals(namespace)
						&& XMLTypeUtil.getQNameLocalPart(qname).equals(interfaceName))
				iface = _iface;
		}
		if (iface == null) 
		{
			plugin.logTrace("BSMXSLHelper", "messagetypeforevent", "Could not resolve " + eventName + " to a type (interface may not be specified correctly)."); //$NON-NLS-1$ //$NON-NLS-2$
			// The string "notresolvable" is returned rather than null, so isOneWay treats an
			// unresolved interface as two-way.
			return "notresolvable";
		}
		else
		{
			// op is null if the port type lacks the operation, and the calls below then throw.
			Operation op = getOperation(iface.getPortType(), operationName);
			// Calls on the enclosing definition also throw if the port type is null.
			iface.getPortType().getEnclosingDefinition().getTargetNamespace();
			if (input)
			{
				// we found the match.  Now what is the input type?
				if (op.getEInput() == null) //the input variable could be null
				{
					plugin.logTrace("BSMXSLHelper", "messagetypeforevent", "Cannot get input message type for port type " + //$NON-NLS-1$ //$NON-NLS-2$
						  ((PortType)op.eContainer()).getQName() + " and operation " + //$NON-NLS-1$
						  op.getName() +". There probably are no inputs defined"); //$NON-NLS-1$
					return null; 
				}
				String messageTypeString = getAliasFor(op.getEInput().getMessage().getQName().getNamespaceURI()) + ":" + //$NON-NLS-1$
				op.getEInput().getMessage().getQName().getLocalPart();
				return messageTypeString;
			}
			else
			{
				// we found the match.  Now what is the output type?
				if (op.getEOutput() == null) //the output variable could be null
				{
					plugin.logTrace("BSMXSLHelper", "messagetypeforevent", "Cannot get output message type for port type " +//$NON-NLS-1$ //$NON-NLS-2$
							((PortType)op.eContainer()).getQName() + " and operation " + op.getName() +". There probably are no inputs defined"); //$NON-NLS-1$
					return null;
				}
				String messageTypeString = getAliasFor(op.getEOutput().getMessage().getQName().getNamespaceURI()) + ":" + //$NON-NLS-1$
				op.getEOutput().getMessage().getQName().getLocalPart();
				return messageTypeString;
			}
		}				
	}

	/**
	 * Get the alias for the passed namespace
	 * @param uri
	 * @return the alias
	 */
	private String getAliasFor(String uri)
	{
		// Returns the first prefix bound to the URI. The order among prefixes that share a URI
		// follows the map's iteration order. A URI with no prefix gives null, which callers
		// concatenate as the text "null".
		for(Iterator iter=nsmap.keySet().iterator(); iter.hasNext();)
		{
			String _prefix = (String)iter.next();
			String _uri = (String)nsmap.get(_prefix);

			if(uri.equals(_uri))
			{
				return _prefix;
			}
		}

		return null;
	}

	/**
	 * Get the namespace for the provided prefix
	 * @param alias
	 * @return the namespace
	 */
	private String getNamespaceFor(String alias)
	{
			return (String)nsmap.get(alias);
	}

	/**
	 * Get the operation for the provided portType and name
	 * @param portType
	 * @param name
	 * @return the wsdl operation, or null if not found
	 */
	private Operation getOperation(PortType portType, String name)
	{
		if (portType == null)
		{
			plugin.logTrace("BSMXSLHelper", "getNamespaceFor", "Null port type found. Usually indicates that the artifact loader could not resolve a interface or reference");
			return null;
		}
		for(int i=0;i<portType.getOperations().size();i++)
		{
			Operation op = (Operation)portType.getOperations().get(i);
			if (op.getName().equals(name))
			{
				return op;
			}

		}
		return null;
	}

	public void method(ExpressionContext context) throws TransformerException {
		// The expression refers to the variable $trans and the prefix sacl, which must be
		// resolvable in the calling stylesheet context, and the result is discarded.
		XPath xpath = new XPath("namespace::*[name()=substring-before($trans/sacl:operation/@portType,':')]",null,new PrefixResolverDefault(context.getContextNode()),XPath.SELECT);
		xpath.getExpression().execute(context.getXPathContext());
	}

	/** Returns null. */
	public Node namespace(String qname) {
		return null;
	}

	/**
	 * determines the ID that will be used in the deployment descriptor of this activity.
	 * If the state attribute is missing, "nostate" is used as the state.
	 * 
	 * @param context		Context of the current process
	 * @param elem		  element representing the current state in the process
	 * @return String				the debugId used in deployment descriptor
	 */
	public String id(XSLProcessorContext context, ElemExtensionCall elem)
		throws ParserConfigurationException, FactoryConfigurationError {
	  String state = elem.getAttribute("state");
	  // A missing state attribute gives the fixed key "nostate", so every such call draws the next
	  // free ID after that one name's hash.
	  if (state == null)
	  	state = "nostate";
		return getDebugID(state);
	}

	/**
	 * Checks to see if the ID is already in the list.  If it is, 
	 * increments and and tries again. 
	 * 
	 * @param state
	 * @return
	 */
	public String getDebugID(String state) {

		// ensure that only positive values are taken from the hashCode. This
		// ensures that the debugId is not larger than a given number.
		int id = state.hashCode() & 0xFFFF;

		// find the next free id
		while (IDSet.contains(new Integer(id))) {
			// Probing skips the reserved IDs 0 and 5000 seeded in the constructor, so a state
			// whose masked hash is 5000 gets 5001 or higher. The loop ends because each call adds
			// only one ID to the set.
			id++;
		}
		// Recording the ID makes the set grow for the helper's lifetime, so every ID handed out by
		// one helper instance is distinct, even when the same state name is passed twice.
		IDSet.add(new Integer(id));

		String strId = Integer.toString(id);
		
		if (trace) {
			plugin.logTrace("BSMXSLHelper", "getDebugID", "input="+state+" debugId="+strId);
		}
		return strId;
	}
	
	/**
	 * Creates a NodeList of parts extracted from a WSDL operation's faults. Each set returned by this call
	 * is ancored on a fault element child of the returned parent node. The child describes each element.
	 * This structure is maintained in a nodeList so the JPDL module can map the nodes to appropriate
	 * XPaths. The result is a set of fault elements. While it might sound more easily to get the data
	 * in this case using a CDATA node, JPDL processes XML it cannot allow sending CDATA back. JPDL
	 * will escape any entities that are in the CDATA section with JPDL results in incorrect behavior.
	 * 
	 * @param operation
	 * @return nodeList of faults
	 */
	public NodeList faults(String operation) throws Exception {
		plugin.logEntering("BSMXSLHelper", "faults", new Object[]{"faults(" + operation + ")"});
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element parent = doc.createElement("noname");
		Operation op = getWsdlOperation(operation);
			// for each fault in the operation, create an element holding the qname of the fault's message
			Map faults = op.getFaults();
			
		for (Iterator j=faults.keySet().iterator();j.hasNext();)
		{					
			Fault fault = (Fault)faults.get(j.next());
			Element element = doc.createElement("fault");
			parent.appendChild(element);
			javax.xml.namespace.QName qname = fault.getMessage().getQName();
			String strqname=getAliasFor(qname.getNamespaceURI()) + ":" + qname.getLocalPart(); //$NON-NLS-1$
			element.setAttribute("MessageQName", strqname);
			element.setAttribute("FaultName", fault.getName());
			element.setAttribute("FaultQName", getAliasFor(fault.getEnclosingDefinition().getTargetNamespace()) + ":" + fault.getName());
		}

		NodeList nodelist=parent.getChildNodes();
		plugin.logExiting("BSMXSLHelper", "faults", new Object[]{"faults(" + operation + ")"});
		return nodelist;
	}

	public Operation getWsdlOperation(String reference, String operation)
	{
		plugin.logEntering("BSMXSLHelper", "getWsdlOperation", new Object[]{"getWsdlOperation(" + operation +"," + reference + ")"});
		Operation op = null;
		
		List references = root.getStateMachineDefinition().getReferences().getReference();
		// The operation is looked up in the port type of the reference with the given name.
		for(int i=0; i<references.size() && op==null; i++)
		{
			Reference ref = (Reference)references.get(i);
			Interface nextSACLIntF = ref.getInterface();
			if (ref.getName().equals(reference) && nextSACLIntF != null && nextSACLIntF instanceof WSDLPortType)
			{
				WSDLPortType wsdlPt = (WSDLPortType)nextSACLIntF;
				Operation _operation = SACLResolver.getOperation(wsdlPt.getPortType(), operation);
				if (_operation != null)
				{
					op = _operation;
				}
			}
		}
		plugin.logExiting("BSMXSLHelper", "getWsdlOperation", new Object[]{"getWsdlOperation(" + operation +"," + reference + ")"});
		return op;
	}
	/**
	 * Creates a NodeList of parts extracted from a WSDL operation's faults. Each set returned by this call
	 * is ancored on a fault element child of the returned parent node. The child describes each element.
	 * This structure is maintained in a nodeList so the JPDL module can map the nodes to appropriate
	 * XPaths. The result is a set of fault elements. While it might sound more easily to get the data
	 * in this case using a CDATA node, JPDL processes XML it cannot allow sending CDATA back. JPDL
	 * will escape any entities that are in the CDATA section with JPDL results in incorrect behavior.
	 * 
	 * @param operation
	 * @param reference
	 * @return nodeList of faults
	 */
	public NodeList faults(String operation, String reference) throws Exception {
		plugin.logEntering("BSMXSLHelper", "faults", new Object[]{"faults(" + operation + "," + reference + ")"});
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element parent = doc.createElement("noname");
		Operation op = getWsdlOperation(reference, operation);
		if(op!=null){			// for each fault in the operation, create an element holding the qname of the fault's message
			Map faults = op.getFaults();
				
			for (Iterator j=faults.keySet().iterator();j.hasNext();)
			{					
				Fault fault = (Fault)faults.get(j.next());
				Element element = doc.createElement("fault");
				parent.appendChild(element);
				javax.xml.namespace.QName qname = fault.getMessage().getQName();
				String strqname=getAliasFor(qname.getNamespaceURI()) + ":" + qname.getLocalPart(); //$NON-NLS-1$
				element.setAttribute("MessageQName", strqname);
				element.setAttribute("FaultName", fault.getName());
				element.setAttribute("FaultQName", getAliasFor(fault.getEnclosingDefinition().getTargetNamespace()) + ":" + fault.getName());
			}
		}
		NodeList nodelist=parent.getChildNodes();
		plugin.logExiting("BSMXSLHelper", "faults", new Object[]{"faults(" + operation + "," + reference + ")"});
		return nodelist;
	}

	/**
	 * Gets the BSMFault for a a wsdl operation: the only fault if the operation has exactly one fault whose
	 * message has exactly one part, otherwise the fault named BSMFault.
	 * @param operation
	 * @return
	 */
	public Fault getBSMFault(String operation){
		plugin.logEntering("BSMXSLHelper", "getBSMFault", new Object[]{"getBSMFault("+operation+")"});
		Operation op = getWsdlOperation(operation);
		if (op==null)
			return null;
		
		op.getEnclosingDefinition().getTargetNamespace();
		Fault fault =null;
		// With exactly one fault, it is chosen only if its message has one part. With several
		// faults, the one named "BSMFault" is chosen; if there are several with that name, the
		// last one wins.
		if (op.getEFaults().size()==1){
			Fault _fault = (Fault)op.getEFaults().get(0);
			List parts = _fault.getEMessage().getEParts();
			if (parts.size()==1){ // the fault message must have exactly one part
				fault = _fault;
			}
		}
		else if (op.getEFaults().size() > 1){
			for (int i =0; i< op.getEFaults().size(); i++){
				Fault _fault = (Fault)op.getEFaults().get(i);
					if (_fault.getName()!=null && _fault.getName().equals("BSMFault")){
						fault = _fault;
					}
				}
		}
		plugin.logExiting("BSMXSLHelper", "getBSMFault", new Object[]{"getBSMFaultQName("+operation+")"});
		return fault;
	}
	
	public static XSDTypeDefinition getSimpleType(String type){
		// type is resolved as a local name against the XML Schema namespace's built-in schema.
		return XSDUtil.getSchemaForSchema("http://www.w3.org/2001/XMLSchema").resolveTypeDefinition(type);
	}
	
	/**
	 * Returns the fully qualified BSM fault for the operation.
	 * @param operation
	 * @return
	 */
	public String getBSMFaultQName(String operation) {
		plugin.logEntering("BSMXSLHelper", "getBSMFaultQName", new Object[]{"getBSMFaultQName("+operation+")"}); 
		Fault fault = getBSMFault(operation);
		if (fault!=null){
			String faultQName = getAliasFor(fault.getEnclosingDefinition().getTargetNamespace())+ ":" + fault.getName();
			plugin.logExiting("BSMXSLHelper", "getBSMFaultQName", new Object[]{"getBSMFaultQName("+operation+")"}); 
			return faultQName;
		}
		plugin.logExiting("BSMXSLHelper", "getBSMFaultQName", new Object[]{"getBSMFaultQName("+operation+")"}); 
		return null;

	}

	/**
	 * Gets the fully qualified BSMFault message for this operation
	 */
	public String getBSMFaultMessageQName(String operation) {
		plugin.logEntering("BSMXSLHelper", "getBSMFaultMessageQName", new Object[]{"getBSMFaultMessageQName("+operation+")"});
		Fault fault = getBSMFault(operation);
		if (fault!=null){
			   String messageTypeString = getAliasFor(fault.getMessage().getQName().getNamespaceURI()) + ":" + //$NON-NLS-1$
			   fault.getMessage().getQName().getLocalPart();
			   plugin.logExiting("BSMXSLHelper", "getBSMFaultMessageQName", new Object[]{"getBSMFaultMessageQName("+operation+")"});		
			   return messageTypeString;
		}
		plugin.logExiting("BSMXSLHelper", "getBSMFaultMessageQName", new Object[]{"getBSMFaultMessageQName("+operation+")"});
		return null;
	}

	/**
	 * Returns true if the operation has a BSM Fault method defined on it.
	 * 
	 * @param operation the name of the operation to check
	 * @return boolean
	 */
	public boolean hasBSMFault(String operation) {
		plugin.logEntering("BSMXSLHelper", "hasBSMFault", new Object[]{"hasBSMFault("+operation+")"});
		boolean value = (getBSMFaultQName(operation) != null);
		plugin.logExiting("BSMXSLHelper", "hasBSMFault", new Object[]{"hasBSMFault("+operation+")"});
		return value;
	}

	public boolean isTwoWay(String reference, String operation) throws Exception{
		plugin.logEntering("BSMXSLHelper", "isTwoWay", new Object[]{"isTwoWay("+reference+","+operation+")"});
		ReferenceSet set =  root.getStateMachineDefinition().getReferences();
		List references = set.getReference();
		for (int i = 0; i < references.size(); i++){
			Reference ref = (Reference)references.get(i);
			Interface nextSACLIntF = ref.getInterface();
			if (ref.getName().equals(reference) && nextSACLIntF != null && nextSACLIntF instanceof WSDLPortType)
			{
				WSDLPortType iface = (WSDLPortType)nextSACLIntF;
							
				// The port type of the named reference decides; without such a reference or
				// operation, an unchecked exception is thrown.
				Operation op = getOperation(iface.getPortType(), operation);
				if (op!=null){
					plugin.logExiting("BSMXSLHelper", "isTwoWay", new Object[]{"isTwoWay("+reference+","+operation+")"});
					if (op.getEOutput()!=null)
						return true;
					else
						return false;
				}
			}
		}
		throw new RuntimeException();
	}

	 public NodeList faultTypes(org.w3c.dom.Node invokeOrSnippet)
	 throws Exception{
		plugin.logEntering("BSMXSLHelper", "faultTypes", new Object[]{"faultTypes("+invokeOrSnippet+")"});

		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element parent            = doc.createElement("noname"); //$NON-NLS-1$

		NodeList nodelist = parent.getChildNodes();
		plugin.logExiting("BSMXSLHelper", "faultTypes", new Object[]{"faultTypes("+invokeOrSnippet+")["+nodelist+"]"});
		return nodelist;
	}

	/**
	 * Checks if the operation of the event has a fault whose message QName matches the given one
	 * @param event
	 * @param messageQName
	 * @return
	 */
	public boolean rethrowCompatible(String event, String messageQName) {
		plugin.logEntering("BSMXSLHelper", "rethrowCompatible", new Object[]{"rethrowCompatible("+event+","+messageQName+")"});
		Operation bsmOp = getWsdlOperation(event);
		if (bsmOp != null){
			List bsmOpFaults = bsmOp.getEFaults();
			for (int i =0; i< bsmOpFaults.size(); i++){
				Fault fault = (Fault)bsmOpFaults.get(i);
				javax.xml.namespace.QName qname = fault.getEMessage().getQName();
				String qnameString = getAliasFor(qname.getNamespaceURI())+ ":"+ qname.getLocalPart();
				// The fault message QName is compared as the prefixed string alias:local, so
				// messageQName must use the same prefix the namespace map gives.
				if (qnameString.equals(messageQName)){
					plugin.logExiting("BSMXSLHelper", "rethrowCompatible", new Object[]{"rethrowCompatible("+event+","+messageQName+")" +"[" + true +"]"});
					return true;
				}
			}
		}
		plugin.logExiting("BSMXSLHelper", "rethrowCompatible", new Object[]{"rethrowCompatible("+event+","+messageQName+")" +"[" + false +"]"});
		return false;
	}


	/**
	 * Return the fault name for the event given that there is a rethrow fault which catches a fault message QName
	 * @param event
	 * @param messageQName - the message assigned to the fault
	 * @return
	 */
	public String getFaultQName(String event, String messageQName) {
		plugin.logEntering("BSMXSLHelper", "getFaultQName", new Object[]{"getFaultQName("+event+","+messageQName+")"});
		Operation bsmOp = getWsdlOperation(event);
		// Unlike rethrowCompatible, there is no null check, so an unresolvable event throws.
		List bsmOpFaults = bsmOp.getEFaults();
		for (int i =0; i< bsmOpFaults.size(); i++){
			Fault fault = (Fault)bsmOpFaults.get(i);
			javax.xml.namespace.QName qname = fault.getEMessage().getQName();
			String qnameString = getAliasFor(qname.getNamespaceURI())+ ":"+ qname.getLocalPart();
			if (qnameString.equals(messageQName)){
				String faultQName = getAliasFor(fault.getEnclosingDefinition().getTargetNamespace())+ ":"+fault.getName();
				plugin.logExiting("BSMXSLHelper", "getFaultQName", new Object[]{"getFaultQName("+event+","+messageQName+")" +"[" + faultQName +"]"});
				return faultQName;
			}
		}
		plugin.logExiting("BSMXSLHelper", "getFaultQName", new Object[]{"getFaultQName("+event+","+messageQName+")" +"[" + null +"]"});
		return null;
	}

	/**
	 * Returns the user message for a deployment message key.
	 * @param key
	 * @return the user message for the key
	 */
	public String getMessage(String key){
		plugin.logEntering("BSMXSLHelper", "getMessage", new Object[]{"getMessage("+key+")"});
		String message="";
		// Any key not listed here gives an empty string.
		if ("DeployCommand.NoSelectableTransition".equals(key)
				){
			message = "The operation cannot be accepted. Either there is no transition from the current state that uses this operation, or all guards conditions evaluated to false.";
		}else if ("DeployCommand.UnknownFailure".equals(key)
				
				){
			message = "An unexpected failure occurred. See the workspace log for possible causes.";
		}else if ("DeployCommand.UnknownExceptionSeeLog".equals(key)
				
				){
			message = "An unexpected failure occurred. See the workspace log for possible causes.";
		}
		
		plugin.logExiting("BSMXSLHelper", "getMessage", new Object[]{"getMessage("+key+")"+ "["+message+"]"});
		return message;
	}
	
	/**
	 * Returns the version of the plugin
	 * @return
	 */
	public String getPluginVersion (){
		return plugin.getVersion();
	}
	
	public BSMXSLHelper getBSMXSLHelper(){
		return this;
	}
}
