package com.ibm.wbis.statemachine.deployment.translator;

import com.ibm.etools.wsdl.Fault;
import com.ibm.etools.wsdl.Operation;
import com.ibm.etools.wsdl.Part;
import com.ibm.etools.wsdl.PortType;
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

import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilder;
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
import org.eclipse.xsd.XSDElementDeclaration;
import org.eclipse.xsd.XSDNamedComponent;
import org.eclipse.xsd.XSDTypeDefinition;
import org.eclipse.xsd.util.XSDConstants;
import org.eclipse.xsd.util.XSDUtil;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A helper class used by BSMXSL to perform various tasks that are not easily done in XSL
 */
public class BSMXSLHelper 
{
	private boolean trace = true;
	private HashSet IDSet = new HashSet();
	SACLRoot root;
	Map nsmap;
	AbstractPlugin plugin;
	public static final String COPYRIGHT = "(C) Copyright Example Vendor 2005, 2006."; //$NON-NLS-1$
	
	
	public BSMXSLHelper()
	{
		plugin = StateMachineDeploymentPlugin.getDefault();
		IDSet.add(new Integer(0));
		IDSet.add(new Integer(5000));
	}

	public BSMXSLHelper(SACLRoot root, Map nsmap)
	{
		this.root = root;
		this.nsmap = nsmap;
		plugin = StateMachineDeploymentPlugin.getDefault();
		IDSet.add(new Integer(0));
		IDSet.add(new Integer(5000));
	}

	/**
	 * Returns true if a deadlock is possible in state 'state'.  This happens if there is not an automatic
	 * route from 'state' to the end of the state machine (so that if no BPC event comes, no transition happens)
	 */
	public boolean isDeadlockPossible(String state)
	{
	    StateMachine mainStateMachine = root.getStateMachineDefinition().getMainStateMachine();
	    CompositeState nextState;
	    StateMachine    sm;
	    List compositeSMs = root.getStateMachineDefinition().getCompositeStateMachines();
	    HashMap statesToStateMachine = new HashMap();
	    List states = mainStateMachine.getStates();
	    List compositeStates = mainStateMachine.getCompositeStates();
	    // A simple state of the main state machine has no composite parent to escape through, so
	    // it counts as a possible deadlock straight away.
	    for (int i=0; i < states.size(); i++)
	    {
	        State simpleState = (State)states.get(i);
	        if (simpleState.getName().equals(state))
	        {
	            plugin.logTrace("BSMXSLHelper", "isDeadlockPossible", "true for state "+state);
	            return true;
	        }
	    }
	    // Collect direct parents of the state of interest
	    for (int i=0; i<compositeStates.size(); i++)
	    {
	        nextState = (CompositeState)compositeStates.get(i);
	        plugin.logTrace("BSMXSLHelper", "isDeadlockPossible", "adding 1st level composite state "+nextState.getName());
	        statesToStateMachine.put(nextState.getName(), mainStateMachine);
	    }
	    for (int i=0; i<compositeSMs.size(); i++)
	    {
	        CompositeStateMachine csm = (CompositeStateMachine)compositeSMs.get(i);
	        states = csm.getStates();
	        compositeStates = csm.getCompositeStates();
            for (int j=0; j<states.size(); j++)
            {
                State simpleState = (State)states.get(j);
                if (simpleState.getName().equals(state))
                {
                    // The state of interest is mapped to the composite machine that directly holds
                    // it. If several machines hold a state with this name, the last one wins.
                    statesToStateMachine.put(state, csm);
                    plugin.logTrace("BSMXSLHelper", "isDeadlockPossible", "adding direct parent "+simpleState.getName() + " of state " + state);
                }
            }
            for (int j=0; j<compositeStates.size(); j++)
            {
                nextState = (CompositeState)compositeStates.get(j);
                // Every nested composite state name is mapped to the machine that holds it, so the
                // loop below can climb one level at a time by name.
                statesToStateMachine.put(nextState.getName(), csm);
                plugin.logTrace("BSMXSLHelper", "isDeadlockPossible", "adding direct parent "+nextState.getName() + " of composite state " + csm.getName());
            }
	    }
	    sm = (StateMachine)statesToStateMachine.get(state);
	    // Climb from the state's direct parent machine toward the main machine. At each level,
	    // look at the transitions out of the enclosing composite state.
	    while (sm!=null)
	    {
	        if (!(sm instanceof CompositeStateMachine))
                // we have reached the top of the tree
	            break;
	        String parentName = ((CompositeStateMachine)sm).getName();
	        
	        // The enclosing composite state is found in the machine that contains it, and that
	        // machine's transitions are the ones that can leave it. If the name is not in the map,
	        // sm becomes null here and the next line fails.
	        sm = (StateMachine)statesToStateMachine.get(parentName);
	        plugin.logTrace("BSMXSLHelper", "isDeadlockPossible", "checking transitions of "+parentName);
	        List transitions = sm.getTransitions();
	        for (int i=0; i<transitions.size(); i++)
	        {
	            Transition nextTransition = (Transition)transitions.get(i);
	            plugin.logTrace("BSMXSLHelper", "isDeadlockPossible", "checking transition "+nextTransition.getName()+" source of transition is "+nextTransition.getSourceState().getName());
	            // Only transitions whose source is the enclosing composite state matter. Any one
	            // of them without an automatic trigger makes the method return false.
	            if (nextTransition.getSourceState().getName().equals(parentName))
	            {
	                if (nextTransition.getAutomatic()==null)
	                {
	                    plugin.logTrace("BSMXSLHelper", "isDeadlockPossible", "transition  "+nextTransition.getName()+" is not automatic");
	                    return false;
	                }
	            }
	        }
	    }
	    // Reached when the state is in no composite machine, or when every enclosing level has
	    // only automatic exits.
	    plugin.logTrace("BSMXSLHelper", "isDeadlockPossible", "true(2) for state "+state);
	    return true;
	    
	}

	/**
	 * Resolve the reference named by the node's reference attribute to its porttype QName
	 */
	public String resolvePortType(Node node)
	{
		plugin.logEntering("BSMXSLHelper","resolvePortType",new Object []{"resolvePortType"});
		Element element = (Element)node;
		plugin.logTrace("BSMXSLHelper","resolvePortType","Attempting to resolve the port type which contains the operation "+element.getAttribute("operation")+" and matching input/output types");
		List references = root.getStateMachineDefinition().getReferences().getReference();
		Reference _reference = null;
		for (int i=0; i<references.size(); i++)
		{
			_reference = (Reference)references.get(i);
			// Only the first reference with a matching name that has a WSDL port type is used. A
			// matching reference with another kind of interface is skipped and the search goes on.
			if (_reference.getName().equals(element.getAttribute("reference"))) 
			{
				Interface nextSACLIntF = _reference.getInterface();
				if (nextSACLIntF != null && nextSACLIntF instanceof WSDLPortType) 
				{
					WSDLPortType iface = (WSDLPortType)nextSACLIntF;
					PortType portType = iface.getPortType();
					// Result is "prefix:localName", where the prefix comes from nsmap. If the
					// namespace has no alias, the prefix part is the text "null".
					return getAliasFor(portType.getQName().getNamespaceURI())+":"+portType.getQName().getLocalPart();
				}
			}
		}
		plugin.logExiting("BSMXSLHelper","resolvePortType",new Object []{" resolvePortType (could not resolve porttype"});
		return "";		
	}

	//next two methods sort the composite states so that they can be exited in the right order
	public NodeList compositeExitOrder() throws Exception
	{
	    // Sentinel key for the main state machine in the children map. It must differ from every
	    // composite state machine name, or the main machine's entry would overwrite or be
	    // overwritten by a composite one.
	    String uniqueSMName = "MaIn StAtE MaChInE zZqQ 192837465 -_-!@#$%^&*()-_-";
	    StateMachine mainStateMachine = root.getStateMachineDefinition().getMainStateMachine();
	    String         compStateName;
	    List compositeSMs = root.getStateMachineDefinition().getCompositeStateMachines();
	    CompositeStateMachine csm;
	    //Map of all state machines to their child compsite states
	    HashMap stateMachinesToChildren = new HashMap();
	    // The main machine's composite states are the roots of the tree that orderStates walks
	    // from the sentinel key.
	    stateMachinesToChildren.put(uniqueSMName, mainStateMachine.getCompositeStates());
	    plugin.logTrace("BSMXSLHelper", "compositeExitOrder", "states in main state machine = " + mainStateMachine.getStates().size());
	    plugin.logTrace("BSMXSLHelper", "compositeExitOrder", "no. of composite states in main state machine = " + compositeSMs.size());
	    for (int i=0; i<compositeSMs.size(); i++)
	    {
	    	csm = (CompositeStateMachine)compositeSMs.get(i);
	    	stateMachinesToChildren.put(csm.getName(), csm.getCompositeStates());
	    	plugin.logTrace("BSMXSLHelper", "compositeExitOrder", "add composite state "+csm.getName()+" with # substates = "+csm.getStates().size());
	    }
	    // orderStates returns parents before their children (pre-order), so the loop below walks
	    // it backwards to put children first. Example: A contains B, B contains C; orderStates
	    // gives [A, B, C], and the node list becomes C, B, A.
	    List reverseOderedStates = orderStates(uniqueSMName, stateMachinesToChildren);
	    int noOfCompStates = reverseOderedStates.size();
	    plugin.logTrace("BSMXSLHelper", "compositeExitOrder", "no. of sorted states = "+noOfCompStates+" states={"+reverseOderedStates+"}");
	    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
	    DocumentBuilder db = dbf.newDocumentBuilder();
	    Document doc = db.newDocument();
	    Element el = doc.createElement("noname");
	    Element child;
	    //generate the nodelist from the stack (to reverse the ordering)
	    for (int i=noOfCompStates; i>0; i--)
	    {
	    	compStateName = (String)reverseOderedStates.get(i-1);
    		child = doc.createElement("composite");
    	    el.appendChild(child);
    	    child.setAttribute("name",compStateName);    		
	    }
	    NodeList nodelist = el.getChildNodes();
	    return nodelist;
	}
	
	/**
	 * Returns the topologically ordered of all children within the state machine identified by parent
	 * Also removes all the children from the map of trees
	 * @param parent the state machine to be processed
	 * @param stateMachinesToChildren the map of state machine names to their child composite states
	 * @return List of the compsitestate machines in the order they must be exited
	 */
	private List orderStates(String parent, HashMap stateMachinesToChildren)
	{  
	    ArrayList result = new ArrayList();
	    CompositeState nextState;
	    List children = (List)stateMachinesToChildren.get(parent);
	    plugin.logTrace("BSMXSLHelper", "orderStates", "processing parent ="+parent+" with # substates = "+(children == null ? 0 : children.size()));
	    if ((children==null)||(children.size()==0))
	    	return result;
	    // Removing the entry before recursing means each state machine is expanded at most once,
	    // even if a name is reached twice.
	    stateMachinesToChildren.remove(parent);
	    for (int i=0; i<children.size(); i++)
	    {
	    	nextState = (CompositeState)children.get(i);
	    	plugin.logTrace("BSMXSLHelper", "orderStates", "adding child = "+nextState.getName());
	        String compStateName = nextState.getName();
	        result.add(compStateName);
	        // Recursion keys on the composite state's name, which relies on each composite state
	        // machine having the same name as the composite state it belongs to.
	        result.addAll(orderStates(compStateName, stateMachinesToChildren));
	    }
	    return result;
	}

	/**
	 * Return the input parts for a BPC request. A part is never processed more than once.
	 * eventName is the qualified BPC operation
	 */
	public NodeList inputParts(String eventName,String buildQueryProperties) throws Exception
	{

		plugin.logEntering("BSMXSLHelper","inputParts",new Object []{"inputParts("+eventName+")"});
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		DocumentBuilder db = dbf.newDocumentBuilder();
		Document doc = db.newDocument();

		Element el = doc.createElement("noname");
		Operation op = getWsdlOperation(eventName);		
		List list = WSDLUtils.getInputs(op);
		parts(op, doc, el, list,buildQueryProperties,true);
		NodeList nodelist = el.getChildNodes();
		plugin.logExiting("BSMXSLHelper","inputParts",new Object []{"inputParts("+eventName+")["+nodelist+"]"});
		return nodelist;
	}

	/**
	 * Return the output parts for a BPC request. A part is never processed more than once.
	 * eventName is the qualified BPC operation
	 */
	public NodeList outputParts(String eventName,String buildQueryProperties) throws Exception
	{
		plugin.logEntering("BSMXSLHelper","outputParts",new Object []{"outputParts("+eventName+")"});
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		DocumentBuilder db = dbf.newDocumentBuilder();
		Document doc = db.newDocument();
		Element el = doc.createElement("noname");
		Operation op = getWsdlOperation(eventName);
		List list = WSDLUtils.getOutputs(op);
		parts(op,doc,el, list,buildQueryProperties,false);
		NodeList nodelist = el.getChildNodes();
		plugin.logExiting("BSMXSLHelper","outputParts",new Object []{"outputParts("+eventName+")["+nodelist+"]"});

		return nodelist;
	}

    private void parts(Operation op, Document doc, Element el, List list, String buildQueryProperties, boolean buildingInputs)
    {
        // Wrappers can repeat a name; only the first one with a given name produces a part
        // element.
        HashSet names = new HashSet();
        HashMap parmsToPropertyAliases = null;
        // Property aliases are gathered only when the caller passes exactly "yes".
        if (buildQueryProperties.equals("yes"))
            parmsToPropertyAliases = getPropertyAliasesForParms(op,buildingInputs);

        for (int i=0; i<list.size(); i++)
        {
            WSDLUtils.NameTypeWrapper wrapper = (WSDLUtils.NameTypeWrapper)list.get(i);
            if (!names.contains(wrapper.getName()))
            {
                names.add(wrapper.getName());
                Element child = doc.createElement("part");
                el.appendChild(child);
                child.setAttribute("name", wrapper.getName());
                child.setAttribute("operation", op.getName());
                
                // getTypeFromTypeContainingObject returns null for anything other than an element
                // declaration or a WSDL part, and the next line then fails on it.
                XSDNamedComponent namedComp = getTypeFromTypeContainingObject(wrapper.getTypeContainingEObject());
                    child.setAttribute("type", getAliasFor(namedComp.getTargetNamespace()) + ":" + wrapper.getTypeName());
                if (parmsToPropertyAliases != null)
                    buildQueryPropertyForParm(parmsToPropertyAliases, wrapper.getName(), doc,child);
            }
        }
    }
    
    public XSDNamedComponent getTypeFromTypeContainingObject(EObject typeContainingEObject)
	{
		XSDNamedComponent typeDef = null;
		// Element declarations resolve through their type, anonymous type or ref chain. Parts
		// carry their type directly. Any other object gives null.
		if ( typeContainingEObject instanceof XSDElementDeclaration )
		{
			typeDef = getTypeFromElementDeclaration((XSDElementDeclaration)typeContainingEObject);
		}
		else if ( typeContainingEObject instanceof Part )
		{
			typeDef = ((Part)typeContainingEObject).getTypeDefinition();
		}
		return typeDef;
	}

	public XSDNamedComponent getTypeFromElementDeclaration(XSDElementDeclaration inputElemDec)
	{
		XSDNamedComponent typeDef = null;
		XSDElementDeclaration elemDec = inputElemDec;

		// if ref is not null, we can't get the type def of the ref element and have to resolve to the element declaration first
		// which may itself have a reference.

		typeDef = elemDec.getTypeDefinition();
		
		String elemDecName = elemDec.getName();
		// A named type is used only when the declaration itself has a name. A ref declaration has
		// no name, so it falls through to the resolved declaration.
		if ( typeDef != null && elemDecName != null )
		{
			return typeDef;
		}
		else
		{
			typeDef = elemDec.getAnonymousTypeDefinition();
			if ( typeDef != null && elemDecName != null )
			{
				return typeDef;
			}
			else
			{
				 // Follows an element ref. The resolved declaration may itself be a ref, so this
				 // recurses until a named declaration with a type is reached. A declaration that is
				 // not a ref resolves to itself and is not followed.
				 XSDElementDeclaration refElemDec = elemDec.getResolvedElementDeclaration();
				 if ( refElemDec != null && refElemDec != elemDec )
				 {
					 return getTypeFromElementDeclaration(refElemDec);
				 }
			}
		}
		return typeDef;
	}
    private HashMap getPropertyAliasesForParms(Operation op, boolean buildingInputs)
    {
        // This method returns a map of lists of PropertyAlias  obj. Map is keyed by parameter name. PropertyAlias objects
        // are generated for all matching (i.e. same messagename and on the parameter name)
        HashMap parmsToPropertyAliases = new HashMap();
        String opName = op.getName();
        String initStateName = root.getStateMachineDefinition().getMainStateMachine().getInitialState().getName();
        List transitions = root.getStateMachineDefinition().getMainStateMachine().getTransitions();
        plugin.logTrace("BSMXSLHelper", "getPropertyAliasesForParms","opName="+opName+", initStateName="+initStateName);
        // If there is no initial state name, operation name or transition list, an empty map is
        // returned.
        if (initStateName != null && opName != null && transitions !=null)
        {
            boolean found = false;
            // Only the first transition out of the initial state is examined; found stops the loop
            // after it.
            for (int i=0; !found && i<transitions.size(); i++)
            {
                Transition tran = (Transition)transitions.get(i);
                if (initStateName.equals(tran.getSourceState().getName()))
                {
                    // found the initial state's transition
                    found = true;
                    com.ibm.wbit.ae.sacl.Operation initOper = tran.getOperation();
                    // Aliases are built only when op is the operation that triggers the initial
                    // transition. Otherwise the map stays empty.
                    if (initOper == null || !opName.equals(initOper.getName()))
                        // this isn't the op we are looking for 
                        return parmsToPropertyAliases;
                    // found the initial operation for the BPC - now see if we need the request or response msg
                    boolean needInputMsg = true;
                    Correlations correlations = initOper.getCorrelations();
                    if (correlations != null)
                    {
                            String initiate = correlations.getCorrelation().getInitiate();
                            plugin.logTrace("BSMXSLHelper", "getPropertyAliasesForParms","initiate="+initiate);
                            if ("response".equals(initiate))
                                needInputMsg = false;
                    }
                    plugin.logTrace("BSMXSLHelper", "getPropertyAliasesForParms","needInputMsg="+needInputMsg);
                    
                    String msgName = null;
                    // Inputs get aliases only when the request initiates correlation; outputs only
                    // when the response does.
                    if (buildingInputs)
                    {
                        if (!needInputMsg)
                            return parmsToPropertyAliases;
                        msgName = op.getEInput().getEMessage().getQName().getLocalPart();
                    }
                    else
                    {
                        if (needInputMsg)
                            return parmsToPropertyAliases;
                        msgName = op.getEOutput().getEMessage().getQName().getLocalPart();
                    }
                    plugin.logTrace("BSMXSLHelper", "getPropertyAliasesForParms","msgName="+msgName);
                    // found the needed message name for the operation of the initial transition
                    // now collect all the PropertyAlias objs for the msg
                    List propertyAliases = root.getStateMachineDefinition().getPropertyAliases();
                    for (int j=0; j<propertyAliases.size(); j++)
                    {
                        PropertyAlias propertyAlias = (PropertyAlias)propertyAliases.get(j);
                        String propAliasMsgName = XMLTypeUtil.getQNameLocalPart(propertyAlias.getMessageQName());
                        plugin.logTrace("BSMXSLHelper", "getPropertyAliasesForParms","checking "+propAliasMsgName);
                        if (msgName.equals(propAliasMsgName))
                        {
                            // found a matching PropertyAlias
                            String query = propertyAlias.getQuery();
                            // The first path step of the query names the part. Example:
                            // "/order/id" and "order/id" both give the key "order". A query with
                            // no slash is used whole.
                            if (query.startsWith("/"))
                                query = query.substring(1);
                            int index = query.indexOf("/");
                            if (index > 0)
                                query = query.substring(0,index);
                            
                            // Several property aliases can target the same part, so each key holds
                            // a list in definition order.
                            List aliasesForParm = (List)parmsToPropertyAliases.get(query);
                            if (aliasesForParm == null)
                            {
                                aliasesForParm = new ArrayList();
                                parmsToPropertyAliases.put(query, aliasesForParm);
                            }
                                aliasesForParm.add(propertyAlias);
                                plugin.logTrace("BSMXSLHelper", "getPropertyAliasesForParms","adding property alias number "+aliasesForParm.size()+" for parm "+query);
                            
                        }
                    }
                    return parmsToPropertyAliases;
                }                
            }
        }
        return parmsToPropertyAliases;
    }
    
    private void buildQueryPropertyForParm(HashMap parmsToPropertyAliases, String parmName, Document doc,Element parent)
    {
        plugin.logTrace("BSMXSLHelper", "buildQueryPropertyForParm","checking "+parmName);
        List propertyAliases = (List)parmsToPropertyAliases.get(parmName);
        if (propertyAliases == null)
            return;
        for (int i=0; i<propertyAliases.size(); i++)
        {
            PropertyAlias propertyAlias = (PropertyAlias)propertyAliases.get(i);
            Element child = doc.createElement("property");
            Object qname = propertyAlias.getProperty().getTypeQName();
            StringBuffer stringQName = new StringBuffer(getAliasFor(XMLTypeUtil.getQNameNamespaceURI(qname)));
            stringQName.append(':');
            stringQName.append(XMLTypeUtil.getQNameLocalPart(qname));
            child.setAttribute("type",stringQName.toString());   
            child.setAttribute("name", propertyAlias.getProperty().getName());
            String query = propertyAlias.getQuery();
            if (query.startsWith("/"))
                query = query.substring(1);
            //extract off the parameter name % keep the remainder
            int index = query.indexOf("/");
            if (index > 0)
                query = query.substring(index);
            else
                query = "";
            if (query.length() > 0)
            child.setAttribute("query", query);
            plugin.logTrace("BSMXSLHelper", "buildQueryPropertyForParm","property "+i+" name="+propertyAlias.getProperty().getName()+" query="+query+" type="+stringQName.toString());
            parent.appendChild(child);
            
        }
    }

	/**
	 * The select= attribute of the element is evaluated and traced.
	 * A message= attribute is also appended
	 */
	public void trace(XSLProcessorContext context, ElemExtensionCall call) throws Exception
	{
		String selectPart = null;
		String messageexp = call.getAttribute("select");
		if (messageexp != null) 
		{
			XPathContext xctxt = context.getTransformer().getXPathContext();
			// The select expression is evaluated against the current context node, with the
			// namespace prefixes in scope at the extension element.
			XPath myxpath = new XPath(messageexp, call, xctxt.getNamespaceContext(), XPath.SELECT);
			XObject xobj = myxpath.execute(xctxt, context.getContextNode(), call);
			selectPart = xobj.str();
		}
		String messagePart = call.getAttribute("message");				
		// The message attribute comes first, then the select result. Either may be absent.
		String message = "";
		if (messagePart != null)
			message+=messagePart;
		if (selectPart != null)
			message+=selectPart;
		plugin.logTrace("BSMXSLHelper", "trace", message);
	}

	/**
	 *  A whitespace separated list of properties is converted into a whitespace separated list of namespace prefixed values 
	 */
	public String convertNamespacePrefixForProperties(String input)
	{
		String result = "";
		// A leading space yields an empty first token, which still becomes "artifacts:". The
		// result always ends in a space.
		String[] elements = input.split("\\s+");
		
		for (int i=0; i<elements.length; i++)
		{
			// Whatever prefix a name had, it is replaced by "artifacts". A name with no colon is
			// kept whole, because indexOf gives -1 and +1 gives 0.
			String localname = elements[i].substring(elements[i].indexOf(":")+1);
			String newname = "artifacts:"+localname;
			result+=newname+" ";			
		}
		return result;
	}

	/**
	 * Returns a nodelist of property elements for a whitespace separated list of property names
	 */
	public NodeList correlationProperties(String properties) throws Exception
	{
		plugin.logEntering("BSMXSLHelper","correlationProperties",new Object [] {properties});		
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		DocumentBuilder db = dbf.newDocumentBuilder();
		Document doc = db.newDocument();
		
		Element el = doc.createElement("noname");    
		Element child;		
		String traceResult="";
		
		// Same prefix rewrite as convertNamespacePrefixForProperties, but each name becomes a
		// property element.
		String[] elements = properties.split("\\s+");
		
		for (int i=0; i<elements.length; i++)
		{
			String localname = elements[i].substring(elements[i].indexOf(":")+1);
			String newname = "artifacts:"+localname;
			traceResult+=newname+" ";			
			child = doc.createElement("property");
    	    el.appendChild(child);
    	    child.setAttribute("PropertyName",newname);			
		}
	    NodeList nodelist = el.getChildNodes();
		plugin.logExiting("BSMXSLHelper","correlationProperties",new Object [] {traceResult});		

		return nodelist;
	}

    /**
     * Return true if the main BSM interface provides the status query port.
     */
	public boolean statusQueryPortExists()
	{
		if (statusQueryPortType() != null)
			return true;
		else
			return false;
	}

    /**
     * Return true if the main BSM interface provides the display status query port.
     */
	public boolean displayStatusQueryPortExists()
	{
		if (displayStatusQueryPortType() != null)
			return true;
		else
			return false;
	}
	
    /**
     * Return the qualified PortType QName of the provided status query port
     */
	public String statusQueryPortTypeQname()
	{
		// Throws a NullPointerException when no interface has a getState operation. Check
		// statusQueryPortExists first.
		String alias = getAliasFor(statusQueryPortType().getQName().getNamespaceURI());
		return alias+":"+statusQueryPortType().getQName().getLocalPart();
	}

	/**
	 * Return the qualified PortType QName of the provided display status query port
	 */
	public String displayStatusQueryPortTypeQname()
	{
		// Throws a NullPointerException when no interface has a getDisplayState operation. Check
		// displayStatusQueryPortExists first.
		String alias = getAliasFor(displayStatusQueryPortType().getQName().getNamespaceURI());
		return alias+":"+displayStatusQueryPortType().getQName().getLocalPart();
	}
	
    /**
     * Return the partner name of the status query port
     */
	public String statusQueryPartnerName()	
	{
		List interfaces = root.getStateMachineDefinition().getInterfaces().getInterface();
		WSDLPortType wsdlinterface;
		for (int i=0; i<interfaces.size(); i++)
		{
			// Every interface is cast to WSDLPortType. The first one that defines getState wins.
			wsdlinterface = (WSDLPortType)interfaces.get(i);
			PortType portType = wsdlinterface.getPortType();
			Operation op = SACLResolver.getOperation(portType,"getState");
			if (op != null)
				return portType.getQName().getLocalPart();
		}
		return null;		
	}
	
	/**
	 * Return the partner name of the display status query port
	 */
		public String displayStatusQueryPartnerName()	
		{
			List interfaces = root.getStateMachineDefinition().getInterfaces().getInterface();
			WSDLPortType wsdlinterface;
			for (int i=0; i<interfaces.size(); i++)
			{
				wsdlinterface = (WSDLPortType)interfaces.get(i);
				PortType portType = wsdlinterface.getPortType();
				Operation op = SACLResolver.getOperation(portType,"getDisplayState");
				if (op != null)
					return portType.getQName().getLocalPart();
			}
			return null;		
		}
		
	/**
	 * Return the PortType of the provided status query port
	 */	
	public PortType statusQueryPortType()
	{
		// The status query port is the first interface that defines an operation named getState.
		List interfaces = root.getStateMachineDefinition().getInterfaces().getInterface();
		WSDLPortType wsdlinterface;
		for (int i=0; i<interfaces.size(); i++)
		{
			wsdlinterface = (WSDLPortType)interfaces.get(i);
			PortType portType = wsdlinterface.getPortType();
			Operation op = SACLResolver.getOperation(portType,"getState");
			if (op != null)
				return portType;
		}
		return null;
	}
	
	/**
	 * Return the PortType of the provided display status query port
	 */		
	public PortType displayStatusQueryPortType()
	{
		// The display status query port is the first interface that defines an operation named
		// getDisplayState.
		List interfaces = root.getStateMachineDefinition().getInterfaces().getInterface();
		WSDLPortType wsdlinterface;
		for (int i=0; i<interfaces.size(); i++)
		{
			wsdlinterface = (WSDLPortType)interfaces.get(i);
			PortType portType = wsdlinterface.getPortType();
			Operation op = SACLResolver.getOperation(portType,"getDisplayState");
			if (op != null)
				return portType;
		}
		return null;
	}

	
	/**
	 * Return the operation for a qualified event name (alias:interface.operation)
	 * @param eventName Qualified event name
	 * @return WSDLToolkit Operation
	 */
	private Operation getWsdlOperation(String eventName)
	{
		plugin.logEntering("BSMXSLHelper","getWsdlOperation",new Object [] {"getWsdlOperation("+eventName+")"});
		// The expected form is alias:interface.operation. Only the first colon and the first
		// period are used, so an interface name containing a period would be split wrongly.
		int colonIndex = eventName.indexOf(":");
		int periodIndex = eventName.indexOf(".");
		if (colonIndex != -1 && periodIndex != -1)
		{
			String alias = eventName.substring(0, colonIndex);
			String interfaceName = eventName.substring(colonIndex+1,periodIndex);
			String operationName = eventName.substring(periodIndex+1);
			String namespace = (String)nsmap.get(alias);
			plugin.logTrace("BSMXSLHelper","getWsdlOperation","alias="+alias+", namespace="+namespace+", interface name="+interfaceName+", operation="+operationName);			
			List interfaces = root.getStateMachineDefinition().getInterfaces().getInterface();
			WSDLPortType _iface,iface = null;
			for (int i=0; i<interfaces.size() && iface==null; i++)
			{
				_iface = (WSDLPortType)interfaces.get(i);
			    Object qname = _iface.getPortTypeQName();
			    // If the alias is not in nsmap, namespace is null and nothing matches, so null is
			    // returned. Unlike messagetypeforevent, this method does not fall back to the
			    // alias.
			    if (XMLTypeUtil.getQNameNamespaceURI(qname).equals(namespace) && 
			         XMLTypeUtil.getQNameLocalPart(qname).equals(interfaceName))
					iface = _iface;
			}
			if (iface!=null)			
			{
				Operation op = getOperation(iface.getPortType(),operationName);						
				return op;
			}
			else
				return null;
		}
		else
			return null;
	}

	/**
	 * Return the XPath bpc getState() stylsheet query for an event.
	 */
	public String retrieveGetStateQuery(String eventName)
	{
	    return "/state";
	}

    /**
     * Return the part name of the first part in the output message of a two way message event.
     */
	public String getFirstPartInOutput(String eventName)
	{
		Operation op = getWsdlOperation(eventName);
		Map parts = op.getEOutput().getEMessage().getParts();
		// Takes whichever part the map's iterator yields first. With several parts this depends on
		// the map's ordering. Fails on a one-way operation or an unresolved event.
		Part part = (Part)parts.get(parts.keySet().iterator().next());
		return part.getName();
	}
	
    /**
     * Return the part name of the part in the bsm fault.
     */
	public String getBSMFaultPartName(String eventName)
	{
		Fault fault = getBSMFault(eventName);
		if (fault!=null)
		{
			Part part = (Part)fault.getMessage().getParts().get(fault.getMessage().getParts().keySet().iterator().next());
			return part.getName();
		}
		else
			return null;
	}

    /**
     * Return the part name of the part in the customer fault.
     */	
	public String faultPartName(String eventName)
	{
		Operation op = getWsdlOperation(eventName);
		op.getEnclosingDefinition().getTargetNamespace();
		// Uses the first declared fault and its first part. Fails if the operation has no faults.
		Fault fault = (Fault)op.getEFaults().get(0);
		Part part = (Part)fault.getMessage().getParts().get(fault.getMessage().getParts().keySet().iterator().next());
		return part.getName();
	}

    /**
     * Return true if the event is one way
     */
	public boolean isOneWay(String eventName) throws Exception
	{
		// outputType returns "notresolvable", which is not null, for an unknown interface. Such an
		// event counts as two-way, not one-way.
		if (outputType(eventName)==null)
			return true;
		else
			return false;
	}

    /**
     * Return true if the event is two way
     */
	public boolean isTwoWay(String eventName) throws Exception
	{
		if (outputType(eventName)!=null)
			return true;
		else
			return false;		
	}

	/**
	 * Return true if the event has at least one customer fault
	 */
	public boolean hasFault(String eventName)
	{
		Operation op = getWsdlOperation(eventName);
		if (op == null) return false;
		if (op.getEFaults().size()>0)
			return true;
		else
			return false;
	}
	
	/**
	 * Return the qualified fault message qname of the first customer fault of an operation
	 */
	public String faultType(String eventName)
	{
		Operation op = getWsdlOperation(eventName);
		op.getEnclosingDefinition().getTargetNamespace();
		Fault fault = (Fault)op.getEFaults().get(0);
		String messageTypeString = getAliasFor(fault.getMessage().getQName().getNamespaceURI())+":"+fault.getMessage().getQName().getLocalPart();			
		return messageTypeString;
	}

    /**
     * Return the qualified name of the first customer fault of an operation
     */	
	public String faultName(String eventName)
	{
		Operation op = getWsdlOperation(eventName);
		op.getEnclosingDefinition().getTargetNamespace();
		Fault fault = (Fault)op.getEFaults().get(0);
		String messageTypeString = getAliasFor(fault.getMessage().getQName().getNamespaceURI())+":"+fault.getName();					
		return messageTypeString;
	}

    /**
     * Return the fully qualified type name of the operation's input message
     */
	public String inputType(String eventName) throws Exception
	{
		return messagetypeforevent(eventName,true);
	}

    /**
     * Return the fully qualified type name of the operation's output message
     */	
	public String outputType(String eventName) throws Exception
	{
		return messagetypeforevent(eventName,false);
	}

    /**
     * Return the message name of the message type given the event and input/output flag
     */    
	public String messagetypeforevent(String eventName, boolean input) throws Exception
	{		
			int colonIndex = eventName.indexOf(":");
			int periodIndex = eventName.indexOf(".");
			if (colonIndex != -1 && periodIndex != -1) 
			{
				String alias = eventName.substring(0, colonIndex);
				String interfaceName = eventName.substring(colonIndex+1,periodIndex);
				String operationName = eventName.substring(periodIndex+1);
				String namespace = (String)nsmap.get(alias);
				plugin.logTrace("BSMXSLHelper","messagetypeforevent","alias="+alias+", namespace="+namespace+", interface name="+interfaceName+", operation="+operationName);
	                        // Falls back to treating the alias text itself as the namespace URI
	                        // when nsmap has no entry for it.
	                        if (namespace == null) namespace = alias;
				List interfaces = root.getStateMachineDefinition().getInterfaces().getInterface();
				WSDLPortType _iface,iface = null;
				for (int i=0; i<interfaces.size() && iface==null; i++)
				{
					_iface = (WSDLPortType)interfaces.get(i);
				    Object qname = _iface.getPortTypeQName();
				    if (XMLTypeUtil.getQNameNamespaceURI(qname).equals(namespace) && 
				         (XMLTypeUtil.getQNameLocalPart(qname).equals(interfaceName)))
						iface = _iface;
			    }
				if (iface==null)
				{
					plugin.logTrace("BSMXSLHelper","messagetypeforevent","Could not resolve "+eventName+" to a type (interface may not be specified correctly).");
					// Returns this marker string instead of null, so callers that test for null
					// treat an unresolved interface as having a message type.
					return "notresolvable";
				}
				// An unknown operation name gives null here, and the input/output checks below
				// then fail.
				Operation op = getOperation(iface.getPortType(),operationName);			
					
				iface.getPortType().getEnclosingDefinition().getTargetNamespace();
			
				if (input)
				{
				    if (op.getEInput() != null)
				    {
						String messageTypeString = getAliasFor(op.getEInput().getMessage().getQName().getNamespaceURI())+":"+op.getEInput().getMessage().getQName().getLocalPart();
						return messageTypeString;
				    }
				    else
				    {
						plugin.logTrace("BSMXSLHelper","messagetypeforevent","Cannot get input message type for port type "+((PortType)op.eContainer()).getQName()+" and operation "+op.getName()+". There probably are no inputs defined");
						return null;
				    }
				}
				else
				{
				    if (op.getEOutput() != null)
				    {
						String messageTypeString = getAliasFor(op.getEOutput().getMessage().getQName().getNamespaceURI())+":"+op.getEOutput().getMessage().getQName().getLocalPart();
						return messageTypeString;
				    }
				    else
				    {
						plugin.logTrace("BSMXSLHelper","messagetypeforevent","Cannot get output message type for port type "+((PortType)op.eContainer()).getQName()+" and operation "+op.getName()+". There probably are no inputs defined");
						return null;
				    }
				}
			}
			else
			{
				return null;
			}
	}

    /**
     * Return the alias for a namespace URI
     */
	private String getAliasFor(String uri)
	{
		String _prefix;
		String _uri;
		// Reverse lookup through the map. If several prefixes map to the URI, the one returned
		// depends on the map's iteration order. Returns null when none does.
		for (Iterator iter=nsmap.keySet().iterator();iter.hasNext();)
		{
		    _prefix = (String)iter.next();
		    _uri = (String)nsmap.get(_prefix);
		    if (uri.equals(_uri))
		        return _prefix;
		}
		return null;
	}

	/**
	 * Return the namespace for an alias
	 */
	private String getNamespaceFor(String alias)
	{
		return (String)nsmap.get(alias);
	}		
	
	/**
	 * Return the WSDLTool Operation given a PortType and an operation name
	 */
	private Operation getOperation(PortType portType, String name)
	{
	    // A null port type is logged and has no operation to return.
	    if (portType == null) 
	    {
	        plugin.logTrace("BSMXSLHelper","getNamespaceFor","Null port type found. Usually indicates that the artifact loader could not resolve a interface or reference");
	        return null;
	    }
	    Operation op;
		List operations = portType.getOperations();
		for (int i=0; i<operations.size(); i++)
		{
			op = (Operation)operations.get(i);
			if (op.getName().equals(name))
			{					
				return op;
			}
		}
		return null;
	}	

	public void method(ExpressionContext context) throws TransformerException
	{
		String xpathStr = "namespace::*[name()=substring-before($trans/sacl:operation/@portType,':')]";
		XPath xPath = new XPath(xpathStr,
		null, new PrefixResolverDefault(context.getContextNode()), XPath.SELECT);
		xPath.getExpression().execute(context.getXPathContext());
	}


	public Node namespace(String qname)
	{
	        return null;
	}
	    
	/**
	 * Return the debug ID for an element
	 */
	public String id(XSLProcessorContext context, ElemExtensionCall elem) throws ParserConfigurationException, FactoryConfigurationError
	{
	        String state = elem.getAttribute("state");
	        if (state == null) state = "nostate";
	        return getDebugID(state);
	}

    /**
     * Return the debugID for identifier 'state'
     */
	public String getDebugID(String state)
	{
		// The ID starts from the low 16 bits of the string hash and moves up past any ID already
		// taken on this instance. 0 and 5000 are reserved by the constructors. Example: if the
		// hash gives 4999 twice, the calls return 4999 and then 5001. IDs can grow past 0xFFFF.
		int id = state.hashCode() & 0xFFFF;
		while (IDSet.contains(new Integer(id)))
			id++;
		IDSet.add(new Integer(id));
		String strId = Integer.toString(id);
		if (trace)
			plugin.logTrace("BSMXSLHelper","getDebugID","input="+state+" debugId="+strId);
		return strId;
	}	

	/**
	 * Return the fault type information for all faults for the event
	 * @return nodeList containing fault node objects of the type (qname, namesapce-qualified name, namespace): <fault MessageQName="prefix:something" FaultName="fname" FaultQName="ns:name"/>
	 */
	public NodeList faults(String eventName) throws Exception
	{
		plugin.logEntering("BSMXSLHelper","faults",new Object []{"faults("+eventName+")"});
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		DocumentBuilder db = dbf.newDocumentBuilder();
		Document doc = db.newDocument();

		Element el = doc.createElement("noname");
		Operation op = getWsdlOperation(eventName);		
		// Faults come out in the map's key order, not necessarily the order they were declared.
		Map faults = op.getFaults();

		Iterator keys = faults.keySet().iterator();
		Fault fault;
		QName qname;
		String strqname;
		while(keys.hasNext()) 
		{

			fault = (Fault)faults.get(keys.next());
			Element child = doc.createElement("fault");
			el.appendChild(child);
			
			
	        qname = fault.getMessage().getQName();
	        strqname = getAliasFor(qname.getNamespaceURI())+":"+qname.getLocalPart();

	   	    child.setAttribute("MessageQName",strqname);
	   	    child.setAttribute("FaultName",fault.getName());
	   	    child.setAttribute("FaultQName",getAliasFor(fault.getEnclosingDefinition().getTargetNamespace())+":"+fault.getName());
		}
		NodeList nodelist = el.getChildNodes();
		plugin.logExiting("BSMXSLHelper","faults",new Object []{"faults("+eventName+")"});
		return nodelist;
	}

        /**
	 * Return the WSDLTool Operation with the given name from the first matching reference of the state machine
	 */
	public Operation getWsdlOperation(String reference,String operation)
	{
		plugin.logEntering("BSMXSLHelper","getWsdlOperation",new Object [] {"getWsdlOperation("+operation+","+reference + ")"});
		Operation op = null;
		List references = root.getStateMachineDefinition().getReferences().getReference();
		// The reference argument is never compared. The first reference whose port type has the
		// operation is used.
		for (int i=0; i<references.size() && op==null; i++)
		{
			Reference ref = (Reference)references.get(i);
			Interface nextSACLIntF = ref.getInterface();
			if (nextSACLIntF!=null&&nextSACLIntF instanceof WSDLPortType)
			{
				WSDLPortType wsdlPt = (WSDLPortType)nextSACLIntF;
				Operation _operation = SACLResolver.getOperation(wsdlPt.getPortType(),operation);
				if (_operation !=null)
				{
					op = _operation;
				}
			}
		}					
		plugin.logExiting("BSMXSLHelper","getWsdlOperation",new Object [] {"getWsdlOperation("+operation+","+reference + ")"});
		return op;		
	}
	
	/**
	 * Return the fault type information for all faults of an operation found through the references
	 * @return nodeList containing fault node objects of the type (qname, namesapce-qualified name, namespace): <fault MessageQName="prefix:something" FaultName="fname" FaultQName="ns:name"/>
	 */
	public NodeList faults(String operation, String reference) throws Exception
	{
		plugin.logEntering("BSMXSLHelper","faults",new Object []{"faults("+operation+","+reference + ")"});
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		DocumentBuilder db = dbf.newDocumentBuilder();
		Document doc = db.newDocument();

		Element el = doc.createElement("noname");
		Operation op = getWsdlOperation(reference,operation);
		if (op != null)
		{
			Map faults = op.getFaults();
	
			Iterator keys = faults.keySet().iterator();
			Fault fault;
			QName qname;
			String strqname;
			while(keys.hasNext()) 
			{
	
				fault = (Fault)faults.get(keys.next());
				Element child = doc.createElement("fault");
				el.appendChild(child);
				
				
	          qname = fault.getMessage().getQName();
	          strqname = getAliasFor(qname.getNamespaceURI())+":"+qname.getLocalPart();
	
	          child.setAttribute("MessageQName",strqname);
	          child.setAttribute("FaultName",fault.getName());
	          child.setAttribute("FaultQName",getAliasFor(fault.getEnclosingDefinition().getTargetNamespace())+":"+fault.getName());
			}
		}
		NodeList nodelist = el.getChildNodes();
		plugin.logExiting("BSMXSLHelper","faults",new Object []{"faults("+operation+","+reference + ")"});
		return nodelist;		
	}
	
	/**
	 * Return the bsm fault or bsm fault list
	 */
	public Fault getBSMFault(String operation)
	{
			plugin.logEntering("BSMXSLHelper","getBSMFault",new Object [] {"getBSMFault("+operation+")"});
			Operation op = getWsdlOperation(operation);
			if (op == null) return null;
			op.getEnclosingDefinition().getTargetNamespace();
			Fault fault = null;
			// A single fault counts as the BSM fault only when its message has exactly one part.
			if (op.getEFaults().size()==1)
			{
				Fault _fault = (Fault)op.getEFaults().get(0);
				List parts = _fault.getEMessage().getEParts();
				if (parts.size()==1)
					// a single fault with a single part is used
				{
					Part part = (Part)parts.get(0);
					fault = _fault;
				}
			}
			else if (op.getEFaults().size()>1)
			// multiple faults. Use the (last) fault with name = BSMFault.
			{
				// With several faults, the last one named "BSMFault" is taken. If none has that
				// name, the result is null.
				for (int i=0; i<op.getEFaults().size(); i++)
				{
					Fault _fault = (Fault)op.getEFaults().get(i);
					if (_fault.getName()!=null && _fault.getName().equals("BSMFault"))
					{
						fault = _fault;
					}
				}
			}

			plugin.logExiting("BSMXSLHelper","getBSMFault",new Object [] {"getBSMFaultQName("+operation+")"});
			return fault;
	}
	
	public static XSDTypeDefinition getSimpleType(String type)
	{
		XSDTypeDefinition xsdType = XSDUtil.getSchemaForSchema(XSDConstants.SCHEMA_FOR_SCHEMA_URI_2001).resolveTypeDefinition(type);
		return xsdType;
	}
	
	/**
	 * Return the bsm fault type
	 */
	public String getBSMFaultQName(String operation)
	{
		plugin.logEntering("BSMXSLHelper","getBSMFaultQName",new Object [] {"getBSMFaultQName("+operation+")"});
		Fault fault = getBSMFault(operation);
		if (fault != null)
		{
			String messageTypeString = getAliasFor(fault.getEnclosingDefinition().getTargetNamespace())+":"+fault.getName();			
			plugin.logExiting("BSMXSLHelper","getBSMFaultQName",new Object [] {"getBSMFaultQName("+operation+")"});

			return messageTypeString;			
		}
		else
		{
			plugin.logExiting("BSMXSLHelper","getBSMFaultQName",new Object [] {"getBSMFaultQName("+operation+")"});

			return null;
		}
	}
	
	/**
	 * Return the bsm fault parent message qualified name
	 */
	public String getBSMFaultMessageQName(String operation)
	{
		plugin.logEntering("BSMXSLHelper","getBSMFaultMessageQName",new Object [] {"getBSMFaultMessageQName("+operation+")"});
		String messageTypeString; 
		Fault fault = getBSMFault(operation);
		if (fault != null)
		{
			messageTypeString = getAliasFor(fault.getMessage().getQName().getNamespaceURI())+":"+fault.getMessage().getQName().getLocalPart();			
			plugin.logExiting("BSMXSLHelper","getBSMFaultMessageQName",new Object [] {"getBSMFaultMessageQName("+operation+")"});

			return messageTypeString;			
		}
		else
		{
			plugin.logExiting("BSMXSLHelper","getBSMFaultMessageQName",new Object [] {"getBSMFaultMessageQName("+operation+")"});

			return null;
		}
	}

	/**
	 * Return true for operations requiring a bsm fault and false otherwise
	 */
	public boolean hasBSMFault(String operation)
	{
		plugin.logEntering("BSMXSLHelper","hasBSMFault",new Object [] {"hasBSMFault("+operation+")"});
		boolean value = getBSMFaultQName(operation)!=null;
		plugin.logExiting("BSMXSLHelper","hasBSMFault",new Object [] {"hasBSMFault("+operation+")"});

		return value;
	}

		/**
		 * The reference argument is ignored; the first reference that defines the operation
		 * decides. If none defines it, a RuntimeException is thrown.
		 */
		public boolean isTwoWay(String reference, String operation) throws Exception
		{
			plugin.logEntering("BSMXSLHelper","isTwoWay",new Object [] {"isTwoWay("+reference+","+operation+")"});
				ReferenceSet set = root.getStateMachineDefinition().getReferences();
				List references = set.getReference();
				for (int i=0; i<references.size(); i++)
				{
					Reference ref = (Reference)references.get(i);
					Interface nextSACLIntF = ref.getInterface();
					if (nextSACLIntF!=null&&nextSACLIntF instanceof WSDLPortType)
					{
						WSDLPortType iface = (WSDLPortType)nextSACLIntF;			
						Operation op = getOperation(iface.getPortType(),operation);
						if (op !=null)
						{
							plugin.logExiting("BSMXSLHelper","isTwoWay",new Object [] {"isTwoWay("+reference+","+operation+")"});
							if (op.getEOutput()!=null)
							return true;
							else
								return false;
						}
					}
				}				
			throw new RuntimeException();
		}	

    
    
	public NodeList faultTypes(Node invokeOrSnippet) throws Exception
		{
			plugin.logEntering("BSMXSLHelper","faultTypes",new Object [] {"faultTypes("+invokeOrSnippet+")"});
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.newDocument();
			Element el = doc.createElement("noname");
			// Always an empty node list; the argument is only logged.
			NodeList nodelist = el.getChildNodes();
			plugin.logExiting("BSMXSLHelper","faultTypes",new Object [] {"faultTypes("+invokeOrSnippet+")"+"["+nodelist+"]"});

			return nodelist;
		
		}
	/**
		 * Returns true if one of the event's faults has the message messageQName, false otherwise.
		 */
		public boolean rethrowCompatible(String event, String messageQName)
		{
			plugin.logEntering("BSMXSLHelper","rethrowCompatible",new Object [] {"rethrowCompatible("+event+","+messageQName+")"});			
			Operation bsmOp = getWsdlOperation(event);
			if (bsmOp != null)
			{
				List bsmOpFaults = bsmOp.getEFaults();
				for (int i=0; i<bsmOpFaults.size(); i++)
				{
					Fault fault = (Fault)bsmOpFaults.get(i);
					QName qname = fault.getEMessage().getQName();
					String qnameString = getAliasFor(qname.getNamespaceURI())+":"+qname.getLocalPart();
					// The fault message is compared as an alias-qualified "prefix:local" string,
					// so messageQName must use the same aliases as nsmap.
					if (qnameString.equals(messageQName))
					{
						plugin.logExiting("BSMXSLHelper","rethrowCompatible",new Object [] {"rethrowCompatible("+event+","+messageQName+")["+true+"]"});			
						return true;
					}
				}
			}					
			plugin.logExiting("BSMXSLHelper","rethrowCompatible",new Object [] {"rethrowCompatible("+event+","+messageQName+")["+false+"]"});			
			return false;
		}

		/**
		 * Returns the qualified name of the event's fault whose message is messageQName, null otherwise.
		 */
		public String getFaultQName(String event, String messageQName)
		{
			plugin.logEntering("BSMXSLHelper","getFaultQName",new Object [] {"getFaultQName("+event+","+messageQName+")"});			
			Operation bsmOp = getWsdlOperation(event);
			// Unlike rethrowCompatible, this method has no null check, so an unresolved event
			// throws a NullPointerException.
			List bsmOpFaults = bsmOp.getEFaults();
			for (int i=0; i<bsmOpFaults.size(); i++)
			{
				Fault fault = (Fault)bsmOpFaults.get(i);
				QName qname = fault.getEMessage().getQName();
				String qnameString = getAliasFor(qname.getNamespaceURI())+":"+qname.getLocalPart();
				if (qnameString.equals(messageQName))
				{
				    String faultQName=getAliasFor(fault.getEnclosingDefinition().getTargetNamespace())+":"+fault.getName(); 
					plugin.logExiting("BSMXSLHelper","getFaultQName",new Object [] {"getFaultQName("+event+","+messageQName+")["+faultQName+"]"});			
					return faultQName;
				}
			}
			plugin.logExiting("BSMXSLHelper","getFaultQName",new Object [] {"getFaultQName("+event+","+messageQName+")["+null+"]"});					
			return null;
		}
	/**
	 * Return a message by looking up its key in the plugin's NL catalog
	 */
    public String getMessage(String key)
    {
    	 plugin.logEntering("BSMXSLHelper","getMessage",new Object [] {"getMessage("+key+")"});    	
    	 String message = plugin.getResourceString(key);
    	 plugin.logExiting("BSMXSLHelper","getMessage",new Object [] {"getMessage("+key+")[" + message + "]"});    	 
    	 return message;
    }
    
    /** 
     * Return the plugin version
     * @return plugin version
     */
    public String getPluginVersion()
    {
    	return plugin.getVersion();
    }
	
    /**
     * Allows access to this helper class via reference in the generated XSL file
     */
	public BSMXSLHelper getBSMXSLHelper()
	{
		// Lets the stylesheet get back to this same instance, which keeps the debug ID set shared
		// across calls.
		return this;
	}
	
}
