package com.ibm.wbis.statemachine.deployment.translator;

import com.ibm.wbit.ae.sacl.Method;
import com.ibm.wbit.ae.sacl.Property;
import com.ibm.wbit.ae.sacl.PropertyAlias;
import com.ibm.wbit.ae.sacl.Reference;
import com.ibm.wbit.ae.sacl.StateMachine;
import com.ibm.wbit.ae.sacl.StateMachineDefinition;
import com.ibm.wbit.ae.sacl.Transition;
import com.ibm.wbit.ae.sacl.WSDLPortType;
import com.ibm.wbit.bpel.services.messageproperties.MessagepropertiesFactory;
import com.ibm.wbit.bpel.services.messageproperties.Query;
import com.ibm.wbit.bpel.services.messageproperties.util.MessagepropertiesConstants;
import com.ibm.wbit.bpel.services.partnerlinktype.PartnerLinkType;
import com.ibm.wbit.bpel.services.partnerlinktype.PartnerlinktypeFactory;
import com.ibm.wbit.bpel.services.partnerlinktype.Role;
import com.ibm.wbit.bpel.services.partnerlinktype.RolePortType;
import com.ibm.wbit.bpel.services.partnerlinktype.util.PartnerlinktypeConstants;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

import org.eclipse.emf.common.CommonPlugin;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.xml.type.util.XMLTypeUtil;
import org.eclipse.wst.wsdl.Definition;
import org.eclipse.wst.wsdl.Import;
import org.eclipse.wst.wsdl.Types;
import org.eclipse.wst.wsdl.WSDLFactory;
import org.eclipse.wst.wsdl.XSDSchemaExtensibilityElement;
import org.eclipse.xsd.XSDComplexTypeDefinition;
import org.eclipse.xsd.XSDCompositor;
import org.eclipse.xsd.XSDElementDeclaration;
import org.eclipse.xsd.XSDFactory;
import org.eclipse.xsd.XSDModelGroup;
import org.eclipse.xsd.XSDParticle;
import org.eclipse.xsd.XSDSchema;
import org.eclipse.xsd.XSDTypeDefinition;
import org.eclipse.xsd.util.XSDConstants;
import org.eclipse.xsd.util.XSDUtil;

/**
 * Transformation of the SMSM to a WSDL file.
 * <p>
 * Resources:
 *  this.saclDefinition - SMSM.
 *  this.shadowWsdlResource - transformed SMSM
 */

public class SACL2WSDLTransformer {
	public final WSDLFactory wsdlObjectFactory = WSDLFactory.eINSTANCE;
	
	  final static public String COPYRIGHT = "(C) Copyright IBM Corporation 2005, 2009.";
	
	String wsdlTNS;
	String wsdlName;
	Resource shadowWsdlResource;
	File shadowWsdlFile;
	StateMachineDefinition saclDefinition;
	ResourceSet resourceSet;
		
	/**
	 * The <code>StateMachineDefinition</code> is to be transformed to
	 * corresponding WSDL interfaces definitions which will be written to the <code>shadowWsdlFile</code>
	 * ecore WSDL resource.
	 * 
	 * @param sacl - StateMachineDefinition objects built from [or to] a SACL XML file
	 * @param shadowWsdlFile - WSDL model
	 * @param resourceSet - set of resources involved in the transformation
	 */
	
	public SACL2WSDLTransformer(StateMachineDefinition sacl, File shadowWsdlFile, ResourceSet resourceSet) {
		super();
		this.saclDefinition = sacl;
		this.shadowWsdlFile = shadowWsdlFile;
		this.resourceSet = resourceSet;
		this.wsdlName = sacl.getName();
		
		StringBuilder sb = new StringBuilder()
		.append(sacl.getTargetNamespace())
		.append("-")
		.append(wsdlName)
		.append("-")
		.append("bpelartifacts");
		wsdlTNS = sb.toString();
	}
	
	/**
	 * Create the resource for the transformed WSDL
	 * 
	 * @return Resource WSDL resource containing the transformed SACL schemas and namespaces
	 */
	
	public Resource transform() throws Exception {
		// The resource must exist before the definition is built, because add() computes import
		// paths relative to shadowWsdlResource's URI.
		shadowWsdlResource = createWSDLResource();
		Definition wsdlDefinition = createWSDLDefinition();
		buildSchemaTypes(wsdlDefinition);
		processInterfaces(wsdlDefinition);
		processReferences(wsdlDefinition);
		processProperties(wsdlDefinition);
		// The definition is attached only after it is fully populated, and save writes the whole
		// model to shadowWsdlFile.
		shadowWsdlResource.getContents().add(wsdlDefinition);
		shadowWsdlResource.setModified(true);
		shadowWsdlResource.save(Collections.EMPTY_MAP);

		return shadowWsdlResource;
	}
	
	/**
	 * Create file resource for the target WSDL file.
	 */
	
	Resource createWSDLResource() {
		URI uri = URI.createFileURI(shadowWsdlFile.getAbsolutePath());
		// Passing false looks the resource up without loading it from disk.
		Resource shadowWsdlResource = resourceSet.getResource(uri, false);
	
		// create the resource, or unload it in case it exists and is loaded
		if (shadowWsdlResource == null) {
			shadowWsdlResource = resourceSet.createResource(uri);
		} else {
			// An existing loaded resource is unloaded so its old contents are dropped and this
			// run's definition replaces them.
			if (shadowWsdlResource.isLoaded())
				shadowWsdlResource.unload();
		}

		return shadowWsdlResource;
	}

	/**
	 * Create WSDL definition - name and target namesapace
	 */
	
	Definition createWSDLDefinition() {
		Definition wsdlDefinition = wsdlObjectFactory.createDefinition();
		URI nameURI = URI.createFileURI(shadowWsdlFile.getAbsolutePath());
		// The definition name is the file name without its extension, e.g. ".../M.wsdl" gives "M".
		String name = nameURI.trimFileExtension().lastSegment();
		wsdlDefinition.setQName(new QName("http://schemas.xmlsoap.org/wsdl/", name));
	
		// The "tns" prefix is registered only when a target namespace exists.
		if (wsdlTNS != null) {
			wsdlDefinition.setTargetNamespace(wsdlTNS);
			wsdlDefinition.getNamespaces().put("tns", wsdlTNS);
		}

		return wsdlDefinition;
	}
	
	/**
	 * Create the XSD schema holding the runtimeFailureType and runtimeStateType complex type definitions
	 */
	
	void buildSchemaTypes(Definition wsdlDefinition) {
		Types types = WSDLFactory.eINSTANCE.createTypes();
		wsdlDefinition.setTypes(types);
		
		XSDSchemaExtensibilityElement schemaEx = WSDLFactory.eINSTANCE.createXSDSchemaExtensibilityElement();
		types.getEExtensibilityElements().add(schemaEx);
	
		XSDSchema schema = XSDFactory.eINSTANCE.createXSDSchema();
		schemaEx.setSchema(schema);
		schema.setTargetNamespace(wsdlTNS);
	
		schema.setSchemaForSchemaQNamePrefix("xsd");
		Map namespaces = schema.getQNamePrefixToNamespaceMap();
		namespaces.put("tns", wsdlTNS);
		// The "xsd" prefix is mapped to the 2001 schema namespace so the built-in string, int,
		// boolean and long types resolve under it.
		namespaces.put(schema.getSchemaForSchemaQNamePrefix(), XSDConstants.SCHEMA_FOR_SCHEMA_URI_2001);
		
		// add the runtime types needed especially runtimeFailureType
		schema.getContents().add(buildRuntimeFailureType());
		
		schema.getContents().add(buildRuntimeStateType());
	
	}
	
	/**
	 * Build a runtimeFailureType complex type definition holding the
	 * string elements faultName, faultNameUri, messageText and rootException.
	 */
	XSDComplexTypeDefinition buildRuntimeFailureType() {
		
		XSDComplexTypeDefinition ctd = XSDFactory.eINSTANCE.createXSDComplexTypeDefinition();
		ctd.setName("runtimeFailureType");

		XSDFactory xsdFactory = XSDFactory.eINSTANCE;
		
		XSDModelGroup faultModelGroup = xsdFactory.createXSDModelGroup();
		faultModelGroup.setCompositor(XSDCompositor.SEQUENCE_LITERAL);

		// add the XSDParticle that contains all elements.
		XSDParticle faultParticle = xsdFactory.createXSDParticle();
		faultParticle.setContent(faultModelGroup);

		XSDTypeDefinition stringType = XSDUtil.getSchemaForSchema(org.eclipse.xsd.util.XSDConstants.SCHEMA_FOR_SCHEMA_URI_2001).resolveTypeDefinition("string");
		String[] elementNames = {"faultName", "faultNameUri", "messageText", "rootException"};
		
		for (int i=0; i<elementNames.length; i++) {
			XSDElementDeclaration faultPartElemDcl = xsdFactory.createXSDElementDeclaration();
			faultPartElemDcl.setName(elementNames[i]);
			faultPartElemDcl.setTypeDefinition(stringType);
			XSDParticle faultPartParticle = xsdFactory.createXSDParticle();
			faultPartParticle.setContent(faultPartElemDcl);
			faultModelGroup.getContents().add(faultPartParticle);				
		}

		ctd.setContent(faultParticle);
			
		return ctd;
	}
	
	/**
	 * Method buildRuntimeStateType.
	 * @return XSDComplexTypeDefinition
	 */
	XSDComplexTypeDefinition buildRuntimeStateType() {
		
		XSDComplexTypeDefinition ctd = XSDFactory.eINSTANCE.createXSDComplexTypeDefinition();
		ctd.setName("runtimeStateType");
	
		XSDFactory xsdFactory = XSDFactory.eINSTANCE;
		
		XSDModelGroup modelGroup = xsdFactory.createXSDModelGroup();
		modelGroup.setCompositor(XSDCompositor.SEQUENCE_LITERAL);
	
		// add the XSDParticle that contains all elements.
		XSDParticle runtimeStateParticle = xsdFactory.createXSDParticle();
		runtimeStateParticle.setContent(modelGroup);
	
		// Get the Schema For Schema, from the URI for W3C Schema
		XSDTypeDefinition stringType = XSDUtil.getSchemaForSchema(XSDConstants.SCHEMA_FOR_SCHEMA_URI_2001).resolveTypeDefinition("string");
		XSDTypeDefinition intType = XSDUtil.getSchemaForSchema(XSDConstants.SCHEMA_FOR_SCHEMA_URI_2001).resolveTypeDefinition("int");
		XSDTypeDefinition booleanType = XSDUtil.getSchemaForSchema(XSDConstants.SCHEMA_FOR_SCHEMA_URI_2001).resolveTypeDefinition("boolean");
	
		String elementNames[]={
			"Id",
			"ActState",
			"DisplayState",
			"ActTrans",
			"NxtState",
			"NxtTrans",
			"GuardName",
			"SkipEntry",
			"InEntry",
			"InExit",
			"InTransition",
			"GuardCnt"
		};
	
		// This array runs parallel to elementNames: entry i gives the type of element i, so both
		// must keep the same length and order.
		XSDTypeDefinition[] elementTypes={
			stringType,
			stringType,
			stringType,
			stringType,
			stringType,
			stringType,
			stringType,	
			booleanType,
			booleanType,
			booleanType,
			booleanType,
			intType
		};
	
		for (int i=0; i<elementNames.length; i++) {
			XSDElementDeclaration partElemDcl = xsdFactory.createXSDElementDeclaration();
			partElemDcl.setName(elementNames[i]);
			partElemDcl.setTypeDefinition(elementTypes[i]);
			XSDParticle partParticle = xsdFactory.createXSDParticle();
			partParticle.setContent(partElemDcl);
			modelGroup.getContents().add(partParticle);
		}

		// add the timers - These are long values
		
		XSDTypeDefinition longType = XSDUtil.getSchemaForSchema(XSDConstants.SCHEMA_FOR_SCHEMA_URI_2001).resolveTypeDefinition("long");
		// Timer elements follow the fixed elements, one long element per timed transition.
		List timerNames = getTimerNames();
		Iterator it = timerNames.iterator();
		while (it.hasNext()) {
			
			String nextTimerName = (String)it.next();
			XSDElementDeclaration partElemDcl = xsdFactory.createXSDElementDeclaration();
			partElemDcl.setName(nextTimerName);
			partElemDcl.setTypeDefinition(longType);
			XSDParticle partParticle = xsdFactory.createXSDParticle();
			partParticle.setContent(partElemDcl);
			modelGroup.getContents().add(partParticle);	
		}
		
		ctd.setContent(runtimeStateParticle);
			
		return ctd;
	}

	/**
	 * Collect the timer names of the main and all composite state machines.
	 */
	List getTimerNames() {
		
		List timerNames;
		
		// The main machine's list is a fresh ArrayList, so the composite machines' names can be
		// appended to it. Duplicate names are kept.
		StateMachine sm = saclDefinition.getMainStateMachine();
		timerNames = getTimerNameForStateMachine(sm);
		
		List composites = saclDefinition.getCompositeStateMachines();
		Iterator it = composites.iterator();
		while (it.hasNext()) {
			sm = (StateMachine)it.next();
			timerNames.addAll(getTimerNameForStateMachine(sm));
		}

		return timerNames;
	}
	
	List getTimerNameForStateMachine(StateMachine sm) {
		
		ArrayList timerNames = new ArrayList();
		List transitions = sm.getTransitions();
		Iterator it = transitions.iterator();
		while (it.hasNext()) {
			Transition nextTransition = (Transition)it.next();
			// A duration takes precedence over an expiration. A transition with neither gets no
			// timer.
			Object duration = nextTransition.getDuration();
			if (duration == null) {
				duration = nextTransition.getExpiration();
			}
			if (duration != null) {
				StringBuilder sb = new StringBuilder(); 
				// The timer name is the method name plus "TimerValue", e.g. method "wait" gives
				// "waitTimerValue".
				sb.append(((Method)duration).getName()).append("TimerValue");
				
				timerNames.add(sb.toString());				
			}
		}
		
		return timerNames;
	}

	/**
	 * Create WSDL partner link types corresponding to the SACL interfaces
	 */
	
	void processInterfaces(Definition wsdlDefinition) {
		
		List interfaces = saclDefinition.getInterfaces().getInterface();
		for (int i=0; i<interfaces.size(); i++) {
			WSDLPortType iface = (WSDLPortType)interfaces.get(i);
			Object portTypeQName = iface.getPortTypeQName();
			String portTypeLocalPart = XMLTypeUtil.getQNameLocalPart(portTypeQName);
			// The partner link type is named after the port type's local part, e.g. "OrderPT"
			// gives "OrderPTPLT".
			addPartnerLink(portTypeLocalPart + "PLT", iface, wsdlDefinition);
		}
	}

	/**
	 * Create WSDL partner link types corresponding to the SACL references
	 */
	
	void processReferences(Definition wsdlDefinition) {
		
		// A state machine that calls no services may have no reference set.
		if (saclDefinition.getReferences() == null)
			return;
		List references = saclDefinition.getReferences().getReference();
		for (int i=0; i<references.size(); i++) {
			Reference reference = (Reference)references.get(i);
			WSDLPortType iface = (WSDLPortType)reference.getInterface();
			// Here the name comes from the reference rather than the port type, so two references
			// to one interface get separate partner link types.
			addPartnerLink(reference.getName() + "PLT", iface, wsdlDefinition);
		}
	}

	/**
	 * Add a partner link with a single role. This role
	 * has only one port type. This method also adds namespaces to the
	 * WSDLDefinition for the interfaces namespaces.
	 */
	
	void addPartnerLink(String partnerLinkName, WSDLPortType iface, Definition wsdlDefinition) {
		
		PartnerLinkType type = PartnerlinktypeFactory.eINSTANCE.createPartnerLinkType();
		wsdlDefinition.addExtensibilityElement(type);
		type.setName(partnerLinkName);
		
		// add partner link role
		Role role = PartnerlinktypeFactory.eINSTANCE.createRole();
		type.getRole().add(role);
		// The single role is named after the port type's local part with "Role" appended.
		role.setName(iface.getPortType().getQName().getLocalPart()+"Role");

		// add port type to the role
		RolePortType rpt = PartnerlinktypeFactory.eINSTANCE.createRolePortType();
		role.setPortType(rpt);
		rpt.setName(iface.getPortType());
		// process the namespace for this interface involved in the role
		add(wsdlDefinition, iface.getPortType().getQName().getNamespaceURI(), iface.getPortType());

		// setup the PLT namespace only if one is not already defined
		if (wsdlDefinition.getPrefix(PartnerlinktypeConstants.NAMESPACE) == null)
			wsdlDefinition.addNamespace("plnk", PartnerlinktypeConstants.NAMESPACE);
	}
	
	/**
	 * Declares a namespace prefix for the document holding resource and imports that document,
	 * each at most once.
	 */
	void add(Definition wsdlDefinition, String namespace, EObject resource) {

		// is the namespace already defined in the current WSDL file? if not then add it to the current WSDL.
		Map nsmap = wsdlDefinition.getNamespaces();
		// A namespace already mapped under any prefix is not mapped again.
		if (!nsmap.containsValue(namespace)) {
			// The prefix number is the current map size, e.g. with "tns" and "plnk" present the
			// next is "ns2".
			String nsprefix = "ns" + wsdlDefinition.getNamespaces().size();
			nsmap.put(nsprefix, namespace);
		}
		
		// import the document of the resource unless it is already imported
		if (!XSDConstants.isSchemaForSchemaNamespace(namespace)) {
			URI uri = resource.eResource().getURI();
			String interfaceRelPath = getRelativePath(uri, shadowWsdlResource.getURI());
			List imports = wsdlDefinition.getImports(namespace);
			// getImports may return null when the namespace has no imports yet, which counts as
			// zero.
			int numbImports = ((imports == null) ? 0 : imports.size());
			boolean found = false;
			// An import is a duplicate only when both its namespace and its relative location
			// match.
			for (int i=0; i<numbImports && !found; i++) {
				Import nextImport = (Import)imports.get(i);
				if (nextImport.getLocationURI().equals(interfaceRelPath))
					found = true;
			}
			if (!found) {
				Import imprt = wsdlObjectFactory.createImport();
				imprt.setNamespaceURI(namespace); 
				imprt.setLocationURI(interfaceRelPath);
				wsdlDefinition.addImport(imprt);
			}
		}
	}

	/**
	 * Create BPEL properties and properties aliases based on the SACL XML properties and property alias definitions.
	 */

	void processProperties (Definition wsdlDefinition) {

		// create reusable message property factory
		MessagepropertiesFactory messagePropertiesFactory = MessagepropertiesFactory.eINSTANCE;
	
		List propertyAliases = saclDefinition.getPropertyAliases();
		List properties = saclDefinition.getProperties();

		wsdlDefinition.getNamespaces();
		
		// property elements and aliases
		
		for (int j=0; j<properties.size(); j++) {
			
			Property property = (Property)properties.get(j);
	
			com.ibm.wbit.bpel.services.messageproperties.Property bpelMessageProperty;
			bpelMessageProperty = messagePropertiesFactory.createProperty();
	
			// make sure the property namespaces are within the definition
			
			XSDTypeDefinition propertyType = property.getType();
			String propertyTNS = propertyType.getTargetNamespace();
			// The namespace and document of the property type are registered before the property
			// refers to the type.
			add( wsdlDefinition, propertyTNS, propertyType);
				
			bpelMessageProperty.setName(property.getName());
			bpelMessageProperty.setType(propertyType);
			wsdlDefinition.addExtensibilityElement(bpelMessageProperty);
	
			// find the property alias
			for (int i=0; i<propertyAliases.size(); i++) {
				PropertyAlias saclPropertyAlias = (PropertyAlias)propertyAliases.get(i);
				// is SACL property associated with the property
				if (saclPropertyAlias.getProperty().equals(property)) {
					
					com.ibm.wbit.bpel.services.messageproperties.PropertyAlias bpelPropertyAlias;
					bpelPropertyAlias = messagePropertiesFactory.createPropertyAlias();
					
					Query query;
					query = messagePropertiesFactory.createQuery();
					query.setValue(saclPropertyAlias.getQuery());
					
					bpelPropertyAlias.setQuery(query);
					bpelPropertyAlias.setPart(saclPropertyAlias.getPart());
					bpelPropertyAlias.setMessageType(saclPropertyAlias.getMessage());
					bpelPropertyAlias.setPropertyName(bpelMessageProperty);
					
					wsdlDefinition.addExtensibilityElement(bpelPropertyAlias);
				}
			}
			
		}
		
		// register message properties namespace
		if (wsdlDefinition.getPrefix(MessagepropertiesConstants.NAMESPACE)==null)	
			wsdlDefinition.addNamespace("vprop", MessagepropertiesConstants.NAMESPACE);
	}

	public File getResource(EObject object) {
		
		File file = null;
		// Any failure while turning the resource URI into a file is reported as an
		// IllegalArgumentException.
		try {
			// A platform URI is resolved to the file URI of its location.
			URI uri = CommonPlugin.resolve(object.eResource().getURI());
			file = new File(uri.toFileString());
		} catch (Exception e) {
			throw new IllegalArgumentException("Internal error cannot create File from URI " + object);
		}
		
		return file;

	}

	/**
	 * Compute the path of <code>uri</code> relative to the folder of <code>relativeTo</code>.
	 */
	public String getRelativePath(URI uri, URI relativeTo) {
		
		String strImport = "";

		String segs[] = uri.segments();
		String segsRelative[] = relativeTo.segments();

		// find the first difference
		
		int firstDiff=-1;
		// The scan stops at the first differing segment or at the end of the shorter path.
		for (int i=0; i<segs.length && i<segsRelative.length && firstDiff==-1; i++)
			if (!segs[i].equals(segsRelative[i]))
				firstDiff = i;
					
		// When no segment differs, e.g. both files sit in the same folder, nothing is prefixed and
		// only the file name is returned.
		if (firstDiff > -1 && firstDiff <= segs.length-1) {
			// The last segment is left out here because it is the file name, which is appended at
			// the end.
			for (int i=firstDiff; i<segs.length-1; i++) {
				strImport = strImport + segs[i] + "/";
			}
			// One "../" is added for each folder of relativeTo below the shared part. Its own last
			// segment is its file name, so it is not counted.
			for (int i=firstDiff; i<segsRelative.length-1; i++) {
				strImport = "../" + strImport;
			}
		}
			
		strImport = strImport + uri.lastSegment();
		return strImport;
	}
}
