/*
 * Supplies the Java side of a Xalan XSLT transformation that turns a state machine definition into
 * generated process code. Stylesheets call its extension functions and elements, and it answers
 * them from the loaded SACL model. Most methods take the SACL root from BPELTranslator's SACL
 * resource, walk the state machine's interfaces or references to a WSDL port type and operation,
 * and return prefixed names built from the translator's namespace map through getAliasFor. An
 * event string carries a namespace alias before its first ':' and an operation name after its
 * first '.'. Methods that return node lists build them as children of a detached "noname" element
 * in a new DOM document.
 */
package com.ibm.wbis.statemachine.deployment;

import com.ibm.etools.wsdl.Fault;
import com.ibm.etools.wsdl.Operation;
import com.ibm.etools.wsdl.Part;
import com.ibm.etools.wsdl.PortType;
import com.ibm.wbit.ae.sacl.Reference;
import com.ibm.wbit.ae.sacl.ReferenceSet;
import com.ibm.wbit.ae.sacl.SACLRoot;
import com.ibm.wbit.ae.sacl.WSDLPortType;
import com.ibm.wbit.model.utils.wsdl.WSDLUtils;
import com.ibm.wbit.model.utils.wsdl.WSDLUtils.NameTypeWrapper;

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
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.xml.type.internal.QName;
import org.eclipse.xsd.XSDElementDeclaration;
import org.eclipse.xsd.XSDTypeDefinition;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Apart from the ID set, an instance keeps no model state. Every lookup rereads the translator's
 * current SACL resource and namespace map, so results follow whatever the translator holds at call
 * time.
 */
public class BSMXSLHelper {
	/**
	 * Set to generate (much!) tracing output
	 */
	private boolean trace=true;
	/**
	 * Integers already handed out by getDebugID, seeded by the constructor with the two reserved
	 * values. It is never cleared, so IDs are distinct only within one instance and the set grows
	 * for the life of that instance.
	 */
	private HashSet IDSet=new HashSet();
	public static final String COPYRIGHT = "(C) Copyright Example Vendor 2003, 2006.";


	/**
	 * Adds an IDSet to store ID already used in the current XSLT processing
	 *
	 */
	public BSMXSLHelper(){
		/** Reserved ID, never generated **/
		IDSet.add(new Integer(0));
		/** Reserved ID, never generated **/
		IDSet.add(new Integer(5000));
	}

	/**
	 * Given an operation node, resolve the associated interface (port type)
	 * from the references in the SACL. The first port type of the named
	 * reference that has an operation of the desired name, and whose input
	 * and output part names all appear among the node's input/output
	 * children, is returned as prefix:localName.
	 * 
	 * @param opNode the operation node
	 * @return the prefixed port type name, or "" if none matches
	 */
	public String resolvePortType(Node opNode){
		StateMachineDeploymentPlugin.trace(">resolvePortType");
		Element operationEl=(Element)opNode;
		StateMachineDeploymentPlugin.trace("Attempting to resolve the port type which contains the operation "+
				operationEl.getAttribute("operation")+
				" and matching input/output types");
		StateMachineDeploymentPlugin.trace("    Will check the referenced port types for a match");
		//Iterate through references
		
		SACLRoot root = (SACLRoot) BPELTranslator.getBPELTranslator().getSaclResource().getContents().get(0);
		// The first content object of the SACL resource is taken as the root. Only references
		// whose name equals the node's reference attribute are searched further.
		List references=root.getStateMachineDefinition().getReferences().getReference();
		for (int i = 0; i < references.size(); i++) {
			Reference _reference=(Reference)references.get(i);
			if(_reference.getName().equals(operationEl.getAttribute("reference"))){
				// List.of wraps the reference's single interface in a one-element list, so the
				// loop below runs once per matching reference. List.of throws NullPointerException
				// for a null element.
				List interfaces = List.of(_reference.getInterface());
				//	Match names
				for (int j = 0; j < interfaces.size(); j++) {
					WSDLPortType iface = (WSDLPortType)interfaces.get(j);
					PortType portType=iface.getPortType();
					List operations=portType.getOperations();
					for (int k = 0; k < operations.size(); k++) {
						Operation operation=(Operation) operations.get(k);
						if(operation.getName().equals(operationEl.getAttribute("operation"))){
							//match param types
							StateMachineDeploymentPlugin.trace("Found operation with a matching name. Now will detect if this matches the desired input/output types");
							// The flag starts true and can only be cleared. Every input and output
							// child is checked, and a later matching child cannot restore a
							// mismatch found earlier.
							boolean typesMatch=true;
							//Check that the part names are in the signature for the messages
							for (int l = 0; l < operationEl.getChildNodes().getLength(); l++) {
								// Every child node of the operation element must be an Element, or
								// the cast throws ClassCastException. Children named other than
								// input or output are passed over.
								Element child=(Element) operationEl.getChildNodes().item(l);
								if(child.getLocalName().equals("input")){
									//match input variable and message
									if(!typesMatch(WSDLUtils.getInputs(operation),child)){
										typesMatch = false;
									}
								}else if (child.getLocalName().equals("output")){
									//match output variable and message
									if(!typesMatch(WSDLUtils.getOutputs(operation),child)){
										typesMatch = false;
									}									
								}
								
							}
							if(typesMatch){
								// The result is alias:localName. For example, a port type
								// {urn:a}Shop with urn:a bound to p1 in the namespace map gives
								// "p1:Shop". The first match in reference, interface and operation
								// order is returned.
								return getAliasFor(portType.getQName().getNamespaceURI())+":"+portType.getQName().getLocalPart();
							}							
						}
					}
					
				}
			}
		}
		StateMachineDeploymentPlugin.trace("< resolvePortType (could not resolve porttype");
		// This is reached when no operation of the named reference has both the wanted name and
		// part names contained in the node's input and output children.
		return "";
	}

	/**
	 *  Lookup model based input/output message(s) to see if wrapper is a superset of those in model
	 *
	 * @param nameTypes
	 * @param variableWrapper
	 * @return
	 * 
	 */
	private boolean typesMatch(List nameTypes,Element variableWrapper){
		StateMachineDeploymentPlugin.trace(">typesMatch");
		//get a list of all the variables represented by the wrapper
		//Create a hashmap indexed by parameter name containing the variable in the wrapper
		//then simply check each name for containment
		HashMap saclParams=new HashMap();
		// Each child of the wrapper must be an Element carrying name and variable attributes. A
		// later child with the same name overwrites the variable stored for an earlier one.
		NodeList children=variableWrapper.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Element parameter=(Element)children.item(i);
			String name=parameter.getAttribute("name");
			String variable=parameter.getAttribute("variable");
			saclParams.put(name,variable);
		}
		// The match is by name only. Every model name must be a key of saclParams, but extra
		// wrapper parameters are allowed: a wrapper with a, b and c matches model parts a and b.
		// An empty model list matches any wrapper.
		for (int l = 0; l < nameTypes.size(); l++) {
			NameTypeWrapper nameType=(NameTypeWrapper) nameTypes.get(l);
			EObject wrapperType=nameType.getTypeContainingEObject();
			XSDTypeDefinition xsdTypeDef = null;
			if (wrapperType instanceof Part) {
				xsdTypeDef = ((Part)wrapperType).getTypeDefinition();
			} else if (wrapperType instanceof XSDElementDeclaration) {
				xsdTypeDef = ((XSDElementDeclaration)wrapperType).getTypeDefinition();
			}
			if(!saclParams.containsKey(nameType.getName())){
				StateMachineDeploymentPlugin.trace("Types do not match for "+nameType.getName());					
				StateMachineDeploymentPlugin.trace("<typesMatch false");
				return false;
			}
		}
		StateMachineDeploymentPlugin.trace("<typesMatch true");
		return true;
	}
	
	/**
	 * Returns one part element per distinct input name of the operation that the event resolves
	 * to, as the child list of a detached parent. parts builds the children.
	 */
	public NodeList inputParts(String event ) throws Exception {
		StateMachineDeploymentPlugin.trace(">inputParts("+event+")");
		// A new document is built on every call, so the returned nodes share no owner document
		// with earlier results.
		Document doc	= DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element parent	= doc.createElement("noname");

		Operation op	= getWsdlOperation(event);
		List inputInfo	= WSDLUtils.getInputs(op);
		parts(op, doc, parent, inputInfo);

		NodeList nodelist = parent.getChildNodes();

		StateMachineDeploymentPlugin.trace("<inputParts("+event+")["+nodelist+"]");
		return nodelist;
	}



	/**
	 * Mirrors inputParts, but collects the operation's output names and types.
	 */
	public NodeList outputParts(String event ) throws Exception {

		StateMachineDeploymentPlugin.trace(">outputParts("+event+")");
		Document doc	= DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element parent	= doc.createElement("noname");

		Operation op	= getWsdlOperation(event);
		List outputInfo	= WSDLUtils.getOutputs(op);
		parts(op, doc, parent, outputInfo);

		NodeList nodelist = parent.getChildNodes();

		StateMachineDeploymentPlugin.trace("<outputParts("+event+")["+nodelist+"]");
		return nodelist;
	}


	/**
	 * Appends one "part" element to parent for each distinct name in variableList, in list order,
	 * each with name, operation and type attributes.
	 */
	private void parts(Operation op,Document doc, Element parent, List variableList) {

		// Names already emitted. With duplicate names the first wrapper's type is used and later
		// ones are dropped.
		HashSet names	= new HashSet();

		for (int i = 0;i < variableList.size();i++) {

			NameTypeWrapper nameTypeWrapper	= (NameTypeWrapper)variableList.get(i);

			// 1st variable wins
			if (!names.contains(nameTypeWrapper.getName())) {

				names.add(nameTypeWrapper.getName());

				Element element	= doc.createElement("part");
				parent.appendChild(element);

				element.setAttribute("name", nameTypeWrapper.getName());
				element.setAttribute("operation", op.getName());

				EObject eObj	= nameTypeWrapper.getTypeContainingEObject();
				XSDTypeDefinition	xsdTypeDef	= null;

				// The type definition comes from a Part or from an element declaration. Any other
				// holder leaves it null.
				if (eObj instanceof Part) {
					xsdTypeDef	= ((Part)eObj).getTypeDefinition();
				} else if (eObj instanceof XSDElementDeclaration) {
					xsdTypeDef	= ((XSDElementDeclaration)eObj).getTypeDefinition();
				}

				// The type is the alias of the type definition's target namespace plus the
				// wrapper's type name, for example "xsd:string" when xsd is bound to that
				// namespace. The holder must therefore be a Part or an XSDElementDeclaration for
				// this line to complete.
				element.setAttribute("type", getAliasFor(xsdTypeDef.getTargetNamespace()) + ":" + nameTypeWrapper.getTypeName());
			}
		}
	}



	/**
	 * Extension element that writes a trace line: the literal message attribute, followed by the
	 * string value of the select XPath.
	 */
	public void trace(XSLProcessorContext context, ElemExtensionCall elem) throws Exception {

		String selectPart = null;

		String messageexp = elem.getAttribute("select");
		if (messageexp!=null) {

			XPathContext xctxt = context.getTransformer().getXPathContext();
			// The select expression is compiled with the element's own namespace bindings and
			// evaluated against the current context node, so prefixes resolve as they do in the
			// stylesheet.
			XPath myxpath = new XPath(messageexp, elem, xctxt.getNamespaceContext(), XPath.SELECT);
			XObject xobj = myxpath.execute(xctxt, context.getContextNode(), elem);
			selectPart = xobj.str();
		}

		String messagePart =  elem.getAttribute("message");
		// A missing attribute adds nothing. With neither attribute present, an empty message is
		// traced.
		String message = "";

		if (messagePart!=null) {
			message+=messagePart;
		}

		if (selectPart!=null) {
			message+=selectPart;
		}

		StateMachineDeploymentPlugin.trace(message);
	}

	/**
	 * replace the namespace prefix of each qname with artifacts:
	 * 
	 * @param itemString qnames seperated by spaces
	 */
	public String convertNamespacePrefixForProperties(String itemString) {

		String ret = "";

		// Leading whitespace is trimmed first, so it does not produce an empty first item.
		String[] items = itemString.trim().split("\\s+");

		for (int i = 0; i < items.length; i++) {

			// The text after the first ':' is kept. An item without a colon has indexOf -1, so the
			// whole item is kept. For example, "tns:a b" becomes "artifacts:a artifacts:b ", with
			// a trailing space. An empty or blank input still yields one empty item, giving
			// "artifacts: ".
			String localname = items[i].substring(items[i].indexOf(":")+1);
			String newname = "artifacts:"+localname;
			ret += newname+" ";
		}

		return ret;

	}

	/**
	 * True when some interface of the state machine has a getDisplayState operation, using the
	 * same search as displayStatusQueryPortType.
	 */
	public boolean displayStatusQueryPortExists(){

		if (displayStatusQueryPortType() != null) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * Expects displayStatusQueryPortExists to be true. The port type is looked up twice, once for
	 * its namespace alias and once for its local name.
	 */
	public String displayStatusQueryPortTypeQname(){

		String alias = getAliasFor(displayStatusQueryPortType().getQName().getNamespaceURI());

		return alias + ":" + displayStatusQueryPortType().getQName().getLocalPart();

	}

	/**
	 * Returns the local name of the first state machine interface whose port type has
	 * getDisplayState, or null if none has it.
	 */
	public String displayStatusQueryPartnerName(){

		SACLRoot root = (SACLRoot) BPELTranslator.getBPELTranslator().getSaclResource().getContents().get(0);
		List interfaces = root.getStateMachineDefinition().getInterfaces().getInterface();

		for (int i=0; i<interfaces.size(); i++) {

			WSDLPortType wsdlinterface = (WSDLPortType) interfaces.get(i);
			PortType portType=wsdlinterface.getPortType();			
			Operation op = SACLResolver.getOperation(portType,"getDisplayState");
			if (op != null) {
				return portType.getQName().getLocalPart();
			}

		}

		return null;
	}

	/**
	 * Searches in interface order and returns the first port type that offers getDisplayState, as
	 * found by SACLResolver.getOperation.
	 */
	public PortType displayStatusQueryPortType(){

		SACLRoot root = (SACLRoot) BPELTranslator.getBPELTranslator().getSaclResource().getContents().get(0);
		List interfaces = root.getStateMachineDefinition().getInterfaces().getInterface();

		for (int i=0; i<interfaces.size(); i++) {

			WSDLPortType wsdlinterface = (WSDLPortType) interfaces.get(i);
			PortType portType=wsdlinterface.getPortType();			
			Operation op = SACLResolver.getOperation(portType,"getDisplayState");
			if (op != null) {
				return portType;
			}

		}

		return null;
	}

	/**
	 * The getState counterpart of displayStatusQueryPortExists.
	 */
	public boolean statusQueryPortExists(){

		if (statusQueryPortType() != null) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * Expects statusQueryPortExists to be true. The result is built as alias:localName of the port
	 * type found by statusQueryPortType.
	 */
	public String statusQueryPortTypeQname(){

		String alias = getAliasFor(statusQueryPortType().getQName().getNamespaceURI());

		return alias + ":" + statusQueryPortType().getQName().getLocalPart();

	}

	/**
	 * Returns the local name of the first interface whose port type has getState, or null if none
	 * has it.
	 */
	public String statusQueryPartnerName(){

		SACLRoot root = (SACLRoot) BPELTranslator.getBPELTranslator().getSaclResource().getContents().get(0);
		List interfaces = root.getStateMachineDefinition().getInterfaces().getInterface();

		for (int i=0; i<interfaces.size(); i++) {

			WSDLPortType wsdlinterface = (WSDLPortType) interfaces.get(i);
			PortType portType=wsdlinterface.getPortType();			
			Operation op = SACLResolver.getOperation(portType,"getState");
			if (op != null) {
				return portType.getQName().getLocalPart();
			}

		}

		return null;
	}

	/**
	 * Returns the first state machine interface's port type that offers getState, in interface
	 * order.
	 */
	public PortType statusQueryPortType(){

		SACLRoot root = (SACLRoot) BPELTranslator.getBPELTranslator().getSaclResource().getContents().get(0);
		List interfaces = root.getStateMachineDefinition().getInterfaces().getInterface();

		for (int i=0; i<interfaces.size(); i++) {

			WSDLPortType wsdlinterface = (WSDLPortType) interfaces.get(i);
			PortType portType=wsdlinterface.getPortType();			
			Operation op = SACLResolver.getOperation(portType,"getState");
			if (op != null) {
				return portType;
			}

		}

		return null;
	}

	/**
	 * Resolves an event against the state machine's own interfaces. For example, "p1:Shop.order"
	 * gives alias "p1", looked up in the namespace map, and operation "order".
	 */
	private Operation getWsdlOperation(String event) {

		StateMachineDeploymentPlugin.trace(">getWsdlOperation("+event+")");
		String alias		= event.split(":")[0];
		String operationName	= event.substring(event.indexOf(".")+1);

		// An alias that is not in the map gives a null namespace. No interface then matches, and
		// the method returns null.
		String namespace	= (String) BPELTranslator.getBPELTranslator().getNsmap().get(alias);

		Resource saclResource	= BPELTranslator.getBPELTranslator().getSaclResource();
		SACLRoot root		= (SACLRoot) saclResource.getContents().get(0);
		List    interfaces	= root.getStateMachineDefinition().getInterfaces().getInterface();

		WSDLPortType iface = null;

		for (int i=0; i<interfaces.size(); i++) {

			WSDLPortType _iface	= (WSDLPortType) interfaces.get(i);
			QName qname		= (QName)_iface.getPortTypeQName();

			// There is no break, so when several interfaces share the namespace, the last one in
			// the list is used.
			if (qname.getNamespaceURI().equals(namespace)) {
				iface = _iface;
			}
		}

		if (iface!=null) {

			return getOperation(iface.getPortType(), operationName);
		}

		return null;
	}


	/**
	 * Returns the same XPath "/state" for every reference.
	 */
	public String retrieveGetStateQuery(String reference) {
		return "/state";
	}

	/**
	 * Takes the first key in the output message's part map iteration order. The event's operation
	 * must have an output message with at least one part.
	 */
	public String getFirstPartInOutput(String event){
		Operation op = getWsdlOperation(event);
		Map parts = op.getEOutput().getEMessage().getParts();
		Part part = (Part) parts.get(parts.keySet().iterator().next());
		return part.getName();
	}

	/**
	 * Returns the name of the first part of the BSM fault's message, or null when getBSMFault
	 * finds none.
	 */
	public String getBSMFaultPartName(String event) {

		Fault fault = getBSMFault(event);
		if (fault!=null) {
			Part part = (Part) fault.getMessage().getParts().get(fault.getMessage().getParts().keySet().iterator().next());
			return part.getName();
		}
		return null;
	}

	/**
	 * Uses the operation's first fault, at index 0, and the first part of that fault's message in
	 * map iteration order. The operation must declare at least one fault.
	 */
	public String faultPartName(String event) {
		Operation op = getWsdlOperation(event);
		String targetNamespace	= op.getEnclosingDefinition().getTargetNamespace();
		Fault   fault	= (Fault) op.getEFaults().get(0);
		Part part = (Part) fault.getMessage().getParts().get(fault.getMessage().getParts().keySet().iterator().next());
		return part.getName();
	}

	/**
	 * True only when outputType is null, that is, when the operation has no output. An
	 * unresolvable event returns "notresolvable", which is not null, so it counts as two-way here.
	 */
	public boolean isOneWay(String event) throws Exception {

		String out	= outputType(event);

		if (out==null) { 
			return true;
		} else {
			return false;
		}
	}

	/**
	 * The complement of isOneWay for the same event.
	 */
	public boolean isTwoWay(String event) throws Exception {

		String out	= outputType(event);

		if (out!=null) { 
			return true;
		} else {
			return false;
		}
	}

	/**
	 * False both for an event that does not resolve to an operation and for an operation without
	 * faults.
	 */
	public boolean hasFault(String event) {

		Operation op = getWsdlOperation(event);
		if  (op==null) return false;
		if  (op.getEFaults().size()>0) return true;
		return false;
	}

	/**
	 * Returns the message QName of the operation's first fault as alias:localName.
	 */
	public String faultType(String event) {
		Operation op = getWsdlOperation(event);
		String targetNamespace	= op.getEnclosingDefinition().getTargetNamespace();
		Fault   fault	= (Fault) op.getEFaults().get(0);
		String messageTypeString = getAliasFor(fault.getMessage().getQName().getNamespaceURI())+":"+fault.getMessage().getQName().getLocalPart();
		return messageTypeString;
	}
	
	/**
	 * Combines the alias of the fault message's namespace with the fault's own name. For example,
	 * message {urn:a}ErrMsg bound to p1 and fault "err" give "p1:err".
	 */
	public String faultName(String event) {
		Operation op = getWsdlOperation(event);
		String targetNamespace	= op.getEnclosingDefinition().getTargetNamespace();
		Fault   fault	= (Fault) op.getEFaults().get(0);
		String faultQName = getAliasFor(fault.getMessage().getQName().getNamespaceURI())+":"+fault.getName();
		return faultQName;
	}

	/**
	 * Resolves the input message type through messagetypeforevent.
	 */
	public String inputType(String event) throws Exception {

		return messagetypeforevent(event, true);

	}

	/**
	 * Resolves the output message type through messagetypeforevent. A null result marks a one-way
	 * operation for isOneWay and isTwoWay.
	 */
	public String outputType(String event) throws Exception {

		return messagetypeforevent(event, false);

	}



	/**
	 * Determine the message type of the WSDL operation represented by an event to be processed.
	 * The text before the first ':' of the event is an alias resolved through the namespace map
	 * (or used as the namespace itself if unknown), the text after the first '.' is the operation name.
	 * @param event The event to resolve to a type
	 * @param input If true it resolves the type by looking at the input parameter (else the output)
	 * @return The prefixed message type name, "notresolvable" if no interface matches,
	 * or null if the operation has no such message
	 */
	public String messagetypeforevent(String event,boolean input) throws Exception {

		String alias		= event.split(":")[0];
		String operationName	= event.substring(event.indexOf(".")+1);

		String namespace	= (String) BPELTranslator.getBPELTranslator().getNsmap().get(alias);

		// Unlike getWsdlOperation, an alias that is not in the map is used as the namespace URI
		// itself.
		if (namespace==null) {
			namespace	= alias;
		}

		Resource saclResource	= BPELTranslator.getBPELTranslator().getSaclResource();
		SACLRoot root		= (SACLRoot) saclResource.getContents().get(0);
		List    interfaces	= root.getStateMachineDefinition().getInterfaces().getInterface();

		WSDLPortType iface = null;

		for (int i=0; i<interfaces.size(); i++) {

			WSDLPortType _iface	= (WSDLPortType) interfaces.get(i);
			QName qname		= (QName)_iface.getPortTypeQName();

			// There is no break, so the last interface whose port type namespace matches is used.
			if (qname.getNamespaceURI().equals(namespace)) {
				iface = _iface;
			}
		}

		if (iface==null) {

			StateMachineDeploymentPlugin.trace("Could not resolve " + event +" to a type (interface may not be specified correctly).");

			// This marker string is returned instead of null, so callers that test for null treat
			// an unresolved event as having a type.
			return "notresolvable";
		}

		Operation op = getOperation(iface.getPortType(), operationName);
		String targetNamespace	= iface.getPortType().getEnclosingDefinition().getTargetNamespace();
		if (input==true) {

			if (op.getEInput()==null) {

				StateMachineDeploymentPlugin.trace("Cannot get input message type for port type "+ ((PortType)op.eContainer()).getQName()+" and operation "+ op.getName()+". There probably are no inputs defined");
				return null;
			}

			// The result is the alias of the message's namespace plus its local name. For example,
			// {urn:a}OrderRequest with urn:a bound to p1 gives "p1:OrderRequest".
			String messageTypeString = getAliasFor(op.getEInput().getMessage().getQName().getNamespaceURI())+":"+op.getEInput().getMessage().getQName().getLocalPart();
			return messageTypeString;

		} else {

			if (op.getEOutput()==null) {

				StateMachineDeploymentPlugin.trace("Cannot get output message type for port type "+ ((PortType)op.eContainer()).getQName()+" and operation "+ op.getName()+". There probably are no inputs defined");
				return null;
			}

			String messageTypeString = getAliasFor(op.getEOutput().getMessage().getQName().getNamespaceURI())+":"+op.getEOutput().getMessage().getQName().getLocalPart();
			return messageTypeString;

		}
	}

	/**
	 * A reverse lookup in the namespace map. It returns the first prefix, in key iteration order,
	 * that is bound to uri, or null. When two prefixes share a URI, which one is returned depends
	 * on that order. uri must not be null.
	 */
	private String getAliasFor(String uri) {

		Map nsmap	= BPELTranslator.getBPELTranslator().getNsmap();
		Iterator iter	= nsmap.keySet().iterator();

		while (iter.hasNext()) {

			String _prefix	= (String) iter.next();
			String _uri		= (String) nsmap.get(_prefix);

			if (uri.equals(_uri)) {
				return _prefix;
			}
		}

		return null;	
	}

	/**
	 * A forward lookup from prefix to namespace URI in the translator's map. It returns null for
	 * an unknown prefix.
	 */
	private String getNamespaceFor(String alias) {

		Map nsmap	= BPELTranslator.getBPELTranslator().getNsmap();

		return (String)nsmap.get(alias);
	}




	/**
	 * Returns the first operation of the port type with exactly that name, or null if none has it.
	 */
	private Operation getOperation(PortType portType, String operationName ) {

		if (portType==null) {
			StateMachineDeploymentPlugin.trace("Null port type found. Usually indicates that the artifact loader could not resolve a interface or reference");
		}
		List operations = portType.getOperations();

		for (int i=0; i<operations.size(); i++) {

			Operation op = (Operation)operations.get(i);
			if (op.getName().equals(operationName)) {
				return op;
			}
		}

		return null;
	}



	/**
	 * Extension element that prints "attribute" to standard output and creates an xmlns:prefix
	 * attribute in a new standalone document. Nothing is added to the transformation result.
	 */
	public void attribute(XSLProcessorContext context, ElemExtensionCall elem) throws Exception {

		System.out.println("attribute");

		context.getTransformer().getXPathContext().getVarStack();

		Document doc	= DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();

		Attr attr	= doc.createAttributeNS ("http://www.w3.org/2000/xmlns/", "xmlns:prefix");
		attr.setValue("namespace");

	}

	/**
	 * @param context
	 * @throws TransformerException
	 */
	public void method(ExpressionContext context) throws TransformerException {

		// Selects the context node's namespace nodes whose name equals the prefix part of
		// $trans/sacl:operation/@portType. Prefixes resolve against the context node, and the
		// result of the evaluation is discarded.
		XPath xpath = new XPath("namespace::*[name()=substring-before($trans/sacl:operation/@portType,':')]", null, new PrefixResolverDefault(context.getContextNode()), XPath.SELECT);

		xpath.getExpression().execute(context.getXPathContext());
	}

	/**
	 * Prints an empty line and does nothing else.
	 */
	public void   copyAttributes(ExpressionContext context, NodeList iter) {

		System.out.println();
	}

	/**
	 * Prints the first node's name and prefix and the context node's namespace URI. It returns the
	 * same fixed string whatever the input. The list must not be empty.
	 */
	public String namespaceUri(ExpressionContext context, NodeList iter) {

		System.out.println(iter.item(0).getNodeName());
		System.out.println(iter.item(0).getPrefix());
		System.out.println(context.getContextNode().getNamespaceURI());
		return "xxxx";
	}


	/**
	 * Prints the list and returns null.
	 */
	public Node location(NodeList list){

		System.out.println(list);
		return null;
	}

	/**
	 * Returns null for every prefix.
	 */
	public Node namespace(String prefix)
	{
		return null;
	}

	/**
	 * Return a unique ID based on the hashcode of the state attribute
	 * ("nostate" if the attribute is missing).
	 * 
	 * @param context
	 * @param elem
	 * @return the ID as a decimal string
	 * @throws ParserConfigurationException
	 * @throws FactoryConfigurationError
	 */
	public String id(XSLProcessorContext context, ElemExtensionCall elem) throws ParserConfigurationException, FactoryConfigurationError{
		String state=elem.getAttribute("state");
		if(state==null) state="nostate";
		return getDebugID(state);
	}

	/**
	 * For example, if the state's hash has low 16 bits equal to 100 and 100 is already taken, 101
	 * is returned and recorded. The same state asked for twice gets two different IDs. Values 0
	 * and 5000 are skipped because the constructor reserves them. Probing can pass 65535.
	 */
	public String getDebugID(String state){
		if(trace){
			StateMachineDeploymentPlugin.trace("> getDebugID "+state);
		}
		// Start from the low 16 bits of the hash and take the next ID not used yet
		int id=state.hashCode()&0x0000ffff;
		while(IDSet.contains(new Integer(id))) id++;
		// Recording the ID here is what makes later calls step past it.
		IDSet.add(new Integer(id));
		if(trace){
			StateMachineDeploymentPlugin.trace("< getDebugID "+Integer.toString(id));
		}
		return Integer.toString(id);
	}

	/**
	 * Static helper that writes the string to standard output.
	 */
	public static void println( String s ) {

		System.out.println(s );
	}


	/**
	 * Emits one fault element per fault in the operation's fault map, in map iteration order. The
	 * event must resolve to an operation.
	 */
	public NodeList faults(final String event) throws Exception {

		StateMachineDeploymentPlugin.trace(">faults("+event+")");

		Document doc	= DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element parent	= doc.createElement("noname");
		Operation op = getWsdlOperation(event);
		Map faults = op.getFaults();

		Iterator keys = faults.keySet().iterator();

		while (keys.hasNext()) {

			Fault fault	= (Fault)faults.get(keys.next());

			Element element	= doc.createElement("fault");
			parent.appendChild(element);

			javax.xml.namespace.QName qname = fault.getMessage().getQName();
			final String strqname	= getAliasFor(qname.getNamespaceURI()) + ":" + qname.getLocalPart();

			element.setAttribute("MessageQName", strqname);
			element.setAttribute("FaultName", fault.getName());
			// FaultQName takes its prefix from the fault's enclosing definition, while
			// MessageQName takes its prefix from the message's namespace, so the two can carry
			// different aliases.
			element.setAttribute("FaultQName", getAliasFor(fault.getEnclosingDefinition().getTargetNamespace()) + ":" + fault.getName());
		}

		NodeList nodelist = parent.getChildNodes();

		StateMachineDeploymentPlugin.trace("<faults("+event+")");
		return nodelist;

	}

	/**
	 * Searches the interfaces of every reference. A later match replaces an earlier one, so when
	 * several references offer the operation, the last reference in the list supplies it. Returns
	 * null when none offers it.
	 */
	public Operation getWsdlOperation(final String reference, final String operation) {

		StateMachineDeploymentPlugin.trace(">getWsdlOperation("+operation+","+reference+")");
		Operation op = null ;

		Resource saclResource = BPELTranslator.getBPELTranslator().getSaclResource();
		SACLRoot root = (SACLRoot) saclResource.getContents().get(0);

		List esReferences = root.getStateMachineDefinition().getReferences().getReference();

		for (int i=0; i<esReferences.size(); i++) {

			Reference ref = (Reference)esReferences.get(i);
			List    referenceInterfaces = List.of(ref.getInterface());

			for (int j=0; j<referenceInterfaces.size(); j++) {
				WSDLPortType wsdlPt = (WSDLPortType)referenceInterfaces.get(j);
				final Operation _operation = SACLResolver.getOperation(wsdlPt.getPortType(), operation);

				if (_operation != null) {
					op = _operation;
				}
			}
		}

		StateMachineDeploymentPlugin.trace("<getWsdlOperation("+operation+","+reference+")");
		return op;
	}

	/**
	 * Takes operation before reference, the reverse of getWsdlOperation's order, and the call
	 * below passes them in that method's order. It builds the same elements as faults(event), but
	 * an unresolved operation yields an empty list.
	 */
	public NodeList faults(final String operation, final String reference) throws Exception {

		StateMachineDeploymentPlugin.trace(">faults("+operation+","+reference+")");
		Document doc	= DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element parent	= doc.createElement("noname");
		final Operation op = getWsdlOperation(reference,operation);

		if (op!=null) {

			Map faults = op.getFaults();

			Iterator keys = faults.keySet().iterator();

			while (keys.hasNext()) {

				Fault fault	= (Fault)faults.get(keys.next());

				Element element	= doc.createElement("fault");
				parent.appendChild(element);

				javax.xml.namespace.QName qname = fault.getMessage().getQName();
				final String strqname	= getAliasFor(qname.getNamespaceURI()) + ":" + qname.getLocalPart();

				element.setAttribute("MessageQName", strqname);
				element.setAttribute("FaultName", fault.getName());
				element.setAttribute("FaultQName", getAliasFor(fault.getEnclosingDefinition().getTargetNamespace()) + ":" + fault.getName());
			}
		}

		NodeList nodelist = parent.getChildNodes();

		StateMachineDeploymentPlugin.trace("<faults("+operation+","+reference+")");
		return nodelist;
	}


	/**
	 * With exactly one fault, that fault qualifies only if its message has exactly one part typed
	 * as the built-in string simple type. With several faults, the one named "BSMFault" is chosen,
	 * and the last such fault if the name repeats. With no faults, or an unresolved event, the
	 * result is null.
	 */
	public Fault getBSMFault(final String event) {

		StateMachineDeploymentPlugin.trace(">getBSMFault("+event+")");
		final Operation op = getWsdlOperation(event);

		if  (op==null) {
			return null;
		}

		final String targetNamespace = op.getEnclosingDefinition().getTargetNamespace();
		Fault fault = null;

		if (op.getEFaults().size()==1) {
			final Fault faultCanditate = (Fault)op.getEFaults().get(0);
			final List parts = faultCanditate.getEMessage().getEParts();
			if (parts.size()==1){
				Part part = (Part)parts.get(0);
				// A part declared by element gives the element's type; one declared by type gives
				// that type.
				Object partValue = part.getElementDeclaration() != null ? part.getElementDeclaration().getType() : part.getTypeDefinition();
				// The comparison uses equals against BPELUtility's string simple type, so a
				// single-part fault of any other type gives null.
				if (partValue.equals(BPELUtility.getSimpleType("string"))){
					fault = faultCanditate;
				}
			}

		} else if (op.getEFaults().size() >1) {

			for (int i=0; i<op.getEFaults().size(); i++) {

				final Fault faultCanditate = (Fault)op.getEFaults().get(i);
				if(faultCanditate.getName() !=null && faultCanditate.getName().equals("BSMFault")){
					fault = faultCanditate;
				}
			}
		}

		StateMachineDeploymentPlugin.trace("<getBSMFaultQName("+event+")");
		return fault;
	}


	/**
	 * Returns the alias of the BSM fault's enclosing definition namespace plus the fault name, or
	 * null when there is no BSM fault.
	 */
	public String getBSMFaultQName(final String event) {

		StateMachineDeploymentPlugin.trace(">getBSMFaultQName("+event+")");
		final Fault fault = getBSMFault(event);
		if (fault!=null) {

			final String faultQName = getAliasFor(fault.getEnclosingDefinition().getTargetNamespace())+":"+ fault.getName();

			StateMachineDeploymentPlugin.trace("<getBSMFaultQName("+event+")");
			return faultQName;
		}

		StateMachineDeploymentPlugin.trace("<getBSMFaultQName("+event+")");
		return null;
	}


	/**
	 * Returns the BSM fault's message QName as alias:localName, or null when getBSMFault finds
	 * none.
	 */
	public String getBSMFaultMessageQName(final String event) {

		StateMachineDeploymentPlugin.trace(">getBSMFaultMessageQName("+event+")");
		final Fault fault = getBSMFault(event);
		if (fault!=null) {

			final String messageTypeString = 
				getAliasFor(fault.getMessage().getQName().getNamespaceURI())
				+":"+fault.getMessage().getQName().getLocalPart(); 

			StateMachineDeploymentPlugin.trace("<getBSMFaultMessageQName("+event+")");
			return messageTypeString;
		}

		StateMachineDeploymentPlugin.trace("<getBSMFaultMessageQName("+event+")");
		return null;
	}


	/**
	 * True exactly when getBSMFaultQName returns a value, which in turn means getBSMFault found a
	 * fault.
	 */
	public boolean hasBSMFault(final String event) {

		StateMachineDeploymentPlugin.trace(">hasBSMFault("+event+")");
		final boolean value = getBSMFaultQName(event)!=null;
		StateMachineDeploymentPlugin.trace("<hasBSMFault("+event+")");
		return value;
	}


	/**
	 * Returns whether the first operation with that name, across all references' interfaces, has
	 * an output. It throws a RuntimeException without a message when no reference offers the
	 * operation.
	 */
	public boolean isTwoWay(final String reference,final String operation) 
	throws Exception{

		StateMachineDeploymentPlugin.trace(">isTwoWay("+reference+","+operation+")");

		SACLRoot root = (SACLRoot) BPELTranslator.getBPELTranslator().getSaclResource().getContents().get(0);

		ReferenceSet set = root.getStateMachineDefinition().getReferences();
		List referenceArray = set.getReference();
		for (int i=0; i<referenceArray.size(); i++) {
			Reference ref = (Reference)referenceArray.get(i);
			List ifacesArray = List.of(ref.getInterface());
			for (int j=0; j<ifacesArray.size(); j++) {
				final WSDLPortType iface = (WSDLPortType)ifacesArray.get(j);
				final Operation op = getOperation(iface.getPortType(),operation);
				if (op!=null) {
					// The exit trace is written before the output check, because both branches
					// return.
					StateMachineDeploymentPlugin.trace("<isTwoWay("+reference+","+operation+")");
					if (op.getEOutput()!=null){
						return true;
					}else{
						return false;
					}
				}
			}
		}
		throw new RuntimeException();
	}

	/**
	 * Always returns an empty node list. The node only appears in the trace output.
	 */
	public NodeList faultTypes(final Node node) throws Exception {

		StateMachineDeploymentPlugin.trace(">faultTypes("+node+")");
		Document doc	= DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element parent	= doc.createElement("noname");

		NodeList nodelist = parent.getChildNodes();

		StateMachineDeploymentPlugin.trace("<faultTypes("+node+")["+nodelist+"]");
		return nodelist;

	}

	/**
	 * True when some fault message of the event's operation, written as alias:localName, equals
	 * messageName, for example "p1:ErrMsg". An unresolved event gives false.
	 */
	public boolean rethrowCompatible(final String eventCrossingScope,final String messageName){

		StateMachineDeploymentPlugin.trace(">rethrowCompatible("+eventCrossingScope+","+messageName+")");
		boolean isCompatible = false;
		final Operation bsmOp = getWsdlOperation(eventCrossingScope);
		if (bsmOp!=null) {
			final List bsmOpFaults = bsmOp.getEFaults();

			for (int i=0; i<bsmOpFaults.size(); i++) {
				final Fault fault = (Fault)bsmOpFaults.get(i);
				final javax.xml.namespace.QName qname = fault.getEMessage().getQName();
				final String qnameString = getAliasFor(qname.getNamespaceURI()) + ":" + qname.getLocalPart();
				if (qnameString.equals(messageName)) {
					isCompatible=true;
					StateMachineDeploymentPlugin.trace(">rethrowCompatible("+eventCrossingScope+","+messageName+")["+true+"]");
					return isCompatible;
				}
			}
		}
		StateMachineDeploymentPlugin.trace(">rethrowCompatible("+eventCrossingScope+","+messageName+")["+false+"]");
		return false;
	}

	/**
	 * Uses the same message matching as rethrowCompatible, but returns the matching fault's own
	 * alias:name from its enclosing definition, or null. The event must resolve to an operation.
	 */
	public String getFaultQName(final String eventCrossingScope,final String messageName){

		StateMachineDeploymentPlugin.trace(">getFaultQName("+eventCrossingScope+","+messageName+")");
		final Operation bsmOp = getWsdlOperation(eventCrossingScope);
		final List bsmOpFaults = bsmOp.getEFaults();
		for (int i=0; i<bsmOpFaults.size(); i++) {
			final Fault fault = (Fault)bsmOpFaults.get(i);
			final javax.xml.namespace.QName qname = fault.getEMessage().getQName();
			final String qnameString = getAliasFor(qname.getNamespaceURI()) + ":" + qname.getLocalPart();
			if (qnameString.equals(messageName)) {
				final String faultQName = getAliasFor(fault.getEnclosingDefinition().getTargetNamespace()) + ":" + fault.getName();
				StateMachineDeploymentPlugin.trace("<getFaultQName("+eventCrossingScope+","+messageName+")["+faultQName+"]");
				return faultQName;
			}
		}
		StateMachineDeploymentPlugin.trace("<getFaultQName("+eventCrossingScope+","+messageName+")["+ null +"]");
		return null;
	}

	/**
	 * Looks up a message string by key through Messages and traces both the key and the result.
	 */
	public String getMessage(final String key) {

		StateMachineDeploymentPlugin.trace(">getMessage("+key+")");

		final String message = Messages.getString(key);

		StateMachineDeploymentPlugin.trace("<getMessage("+key+")["+message+"]");

		return message;
	}

	/**
	 * Returns the version reported by the deployment plugin's default instance.
	 */
	public String getPluginVersion() {

		return StateMachineDeploymentPlugin.getDefault().getVersion();
	}

}
