package com.ibm.wbis.statemachine.deployment.translator;

import com.ibm.etools.wsdl.Definition;
import com.ibm.etools.wsdl.Import;
import com.ibm.etools.wsdl.PortType;
import com.ibm.etools.wsdl.Types;
import com.ibm.etools.wsdl.WSDLFactory;
import com.ibm.etools.wsdl.XSDSchemaExtensibilityElement;
import com.ibm.wbit.ae.sacl.Property;
import com.ibm.wbit.ae.sacl.PropertyAlias;
import com.ibm.wbit.ae.sacl.Reference;
import com.ibm.wbit.ae.sacl.StateMachineDefinition;
import com.ibm.wbit.ae.sacl.WSDLPortType;
import com.ibm.wbit.bpel.services.messageproperties.MessagepropertiesFactory;
import com.ibm.wbit.bpel.services.messageproperties.Query;
import com.ibm.wbit.bpel.services.partnerlinktype.PartnerLinkType;
import com.ibm.wbit.bpel.services.partnerlinktype.PartnerlinktypeFactory;
import com.ibm.wbit.bpel.services.partnerlinktype.Role;
import com.ibm.wbit.bpel.services.partnerlinktype.RolePortType;
import com.ibm.wtp.emf.common.deploy.ICommandContext;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.xml.type.util.XMLTypeUtil;
import org.eclipse.xsd.XSDComplexTypeDefinition;
import org.eclipse.xsd.XSDCompositor;
import org.eclipse.xsd.XSDElementDeclaration;
import org.eclipse.xsd.XSDFactory;
import org.eclipse.xsd.XSDModelGroup;
import org.eclipse.xsd.XSDParticle;
import org.eclipse.xsd.XSDSchema;
import org.eclipse.xsd.XSDTypeDefinition;
import org.eclipse.xsd.util.XSDUtil;

public class SACL2WSDLTransformer {
	public final WSDLFactory wsdlObjectFactory = WSDLFactory.eINSTANCE;  					
		
	public static final String COPYRIGHT = "(C) Copyright Example Vendor " + "2005, 2007.";
	
	String wsdlTNS;
	String wsdlName;
	
	IFile shadowWsdlFile;
	ICommandContext commandContext;
	StateMachineDefinition saclDefinition;
	
	
	public SACL2WSDLTransformer(StateMachineDefinition saclDefinition, IFile shadowWsdlFile, ICommandContext commandContext){
		this.saclDefinition=saclDefinition;
		this.shadowWsdlFile=shadowWsdlFile;
		this.commandContext=commandContext;
		
		this.wsdlName=saclDefinition.getName();	
		// Worked example: namespace "urn:a" and name "M" give "urn:a-M-bpelartifacts". The shadow
		// WSDL gets its own namespace, distinct from the state machine's.
		this.wsdlTNS=saclDefinition.getTargetNamespace() + "-" + wsdlName + "-" + "bpelartifacts";
	}
	
	public Resource transform() throws Exception{
		// Steps run in this order because each one writes into the definition created just before.
		// The file is marked derived only after a successful save, so an exception leaves it
		// unmarked.
		Resource shadowWsdlResource = createWSDLResource();
		Definition wsdlDefinition = createWSDLDefinition(shadowWsdlResource);
		processFaultDefinition(wsdlDefinition);
		processInterfaces(wsdlDefinition);
		processReferences(wsdlDefinition);
		processProperties(wsdlDefinition);
		shadowWsdlResource.save(Collections.EMPTY_MAP);
		shadowWsdlFile.setDerived(true);
		return shadowWsdlResource;
	}
	
	//create wsdl resource
	Resource createWSDLResource(){
		URI uri = URI.createPlatformResourceURI(shadowWsdlFile.getFullPath().toString());
		Resource shadowWsdlResource = new ResourceSetImpl().createResource(uri);		
		return shadowWsdlResource;
	}
	
	//create Definition and add it to the resource
	Definition createWSDLDefinition(Resource shadowWsdlResource){
		Definition wsdlDefinition =  wsdlObjectFactory.createDefinition();
		shadowWsdlResource.getContents().add(wsdlDefinition);
		
		//set QName with the WSDL namespace and the file name
		wsdlDefinition.setQName(new QName("http://schemas.xmlsoap.org/wsdl/", shadowWsdlFile.getProjectRelativePath().removeFileExtension().lastSegment()));
		
		//index this new WSDL
		Map properties = commandContext.getConfigurationProperties();
		// The context must already hold a mutable List under this key; a missing entry throws
		// NullPointerException here. Adding the shadow file schedules it for reindexing after
		// generation.
		List filesToIndex = (List) properties.get("wbit.index.reindex.files");
		filesToIndex.add(shadowWsdlFile);

		//TODO: translator
		//perhaps create a separate namespace for the wsdl that capture 
		//a copy of interfaces referenced through wsdl import instead of import in the shadow wsdl???
		if(wsdlTNS != null){
			wsdlDefinition.setTargetNamespace(wsdlTNS);
			wsdlDefinition.getNamespaces().put("tns", wsdlTNS);
		}
		
		return wsdlDefinition;
	}
	
	//FIXME: translator
	//currently fault declaration is hardcoded, 
	//should query the Global Error Catcher for the fault info
	void processFaultDefinition(Definition wsdlDefinition){
		// This replaces any Types element on the definition. It must run first so the
		// runtimeFailureType schema exists before partner links and properties are added.
		Types types = WSDLFactory.eINSTANCE.createTypes();
		wsdlDefinition.setTypes(types);
		
		//create xsd
		XSDSchemaExtensibilityElement schemaEx = WSDLFactory.eINSTANCE.createXSDSchemaExtensibilityElement();
		types.getEExtensibilityElements().add(schemaEx);
		
		XSDSchema schema = XSDFactory.eINSTANCE.createXSDSchema();
		schemaEx.setSchema(schema);
		schema.setTargetNamespace(wsdlTNS);
		schema.setSchemaForSchemaQNamePrefix("xsd");
		Map namespaces = schema.getQNamePrefixToNamespaceMap();
		// "tns" in the schema maps to the same namespace as "tns" on the definition, so references
		// to runtimeFailureType resolve against the shadow WSDL.
		namespaces.put("tns", wsdlTNS);
		namespaces.put(schema.getSchemaForSchemaQNamePrefix(), "http://www.w3.org/2001/XMLSchema");

		//define element
		XSDComplexTypeDefinition ctd = XSDFactory.eINSTANCE.createXSDComplexTypeDefinition();
		ctd.setName("runtimeFailureType");
		schema.getContents().add(ctd);
		
		XSDFactory xsdFactory = XSDFactory.eINSTANCE;
		XSDModelGroup faultModelGroup = xsdFactory.createXSDModelGroup();
		faultModelGroup.setCompositor(XSDCompositor.SEQUENCE_LITERAL);
		
		XSDParticle faultParticle = xsdFactory.createXSDParticle();
		faultParticle.setContent(faultModelGroup);
		
		XSDTypeDefinition stringType = 
			XSDUtil.getSchemaForSchema("http://www.w3.org/2001/XMLSchema").resolveTypeDefinition("string");
		
		// The sequence keeps this order. Every element is an xsd:string, and no occurrence bounds
		// are set, so the XSD defaults apply.
		String[] elementNames = new String[] {
				"faultName",
				"faultNameUri",
				"messageText",
				"rootException",
		};
		
		for (int i=0; i<elementNames.length; i++) {
			XSDElementDeclaration faultPartElemDcl = xsdFactory.createXSDElementDeclaration();
			faultPartElemDcl.setName(elementNames[i]);
			faultPartElemDcl.setTypeDefinition(stringType);		
			
			XSDParticle faultPartParticle = xsdFactory.createXSDParticle();
			faultPartParticle.setContent(faultPartElemDcl);		

			faultModelGroup.getContents().add(faultPartParticle);
		}
		
		ctd.setContent(faultParticle);

	}
	
	//map each state machine interface to a partner link type
	void processInterfaces(Definition wsdlDefinition){
		List interfaces = saclDefinition.getInterfaces().getInterface();
		for(int i=0; i<interfaces.size(); i++){
			WSDLPortType iface = (WSDLPortType) interfaces.get(i);
			Object portTypeQName = iface.getPortTypeQName();
			String portTypeLocalPart = XMLTypeUtil.getQNameLocalPart(portTypeQName);
			// Worked example: port type "Order" becomes the partner link type "OrderPLT". An
			// interface and a reference whose names give the same string would both be emitted
			// under that name.
			addPartnerLink(portTypeLocalPart + "PLT", iface, wsdlDefinition);
		}		
	}
	
	//map each state machine reference to a partner link type
	void processReferences(Definition wsdlDefinition){
		List references = saclDefinition.getReferences().getReference();
		for(int i=0; i<references.size(); i++){
			Reference reference = (Reference) references.get(i);
			WSDLPortType iface = (WSDLPortType)reference.getInterface();
			addPartnerLink(reference.getName() + "PLT", iface, wsdlDefinition);				
		}
	}
	
	//add partnerlink from partnerlink name (model) and partnerlink type (role and port)
	void addPartnerLink(String partnerLinkName, WSDLPortType iface, Definition wsdlDefinition){
		PartnerLinkType type = PartnerlinktypeFactory.eINSTANCE.createPartnerLinkType();
		wsdlDefinition.addExtensibilityElement(type);
		type.setName(partnerLinkName);
		
		Role role = PartnerlinktypeFactory.eINSTANCE.createRole();
		type.getRole().add(role);

		// The role name is always the port type local part plus "Role", independent of the partner
		// link name.
		role.setName(iface.getPortType().getQName().getLocalPart() + "Role");
		RolePortType rpt = PartnerlinktypeFactory.eINSTANCE.createRolePortType();
		role.setPortType(rpt);
		rpt.setName(iface.getPortType());

		add(wsdlDefinition, iface);
	}
	
	//add namespace and import for portType definition
	void add(Definition wsdlDefinition, WSDLPortType iface){
		//add namespace
		String namespace = iface.getPortType().getQName().getNamespaceURI();
		Map nsmap = wsdlDefinition.getNamespaces();
		if (!nsmap.containsValue(namespace)) {
			// Prefixes are numbered from the current map size. With only "tns" declared, the map
			// size is 1 and the first new namespace gets "ns1". The containsValue check keeps one
			// prefix per namespace, so a port type shared by several interfaces and references is
			// declared once.
			String nsprefix = new StringBuffer("ns").append(wsdlDefinition.getNamespaces().size()).toString();
			nsmap.put(nsprefix, namespace);
		}
		
		//add import
		PortType portType = iface.getPortType();
		
		// The cast assumes the port type lives in a workspace file. getRelativePath dereferences
		// the result without a null check.
		IFile interfaceWsdlFile = (IFile) SACL2WSDLTransformer.getResource(portType);

		String interfaceRelPath = SACL2WSDLTransformer.getRelativePath(interfaceWsdlFile, shadowWsdlFile);
		List imports = wsdlDefinition.getImports(namespace);
		int numbImports = (imports == null)? 0 : imports.size();
		boolean found = false;
		// An import is added only once per namespace and location pair. A second partner link on
		// the same interface therefore reuses the existing import.
		for (int i=0; i<numbImports && !found; i++) {
			Import nextImport = (Import)imports.get(i);
			if (nextImport.getLocationURI().equals(interfaceRelPath)) {
				found = true;
			}
		}
	
		if (!found) {
			Import imprt = wsdlObjectFactory.createImport();
			imprt.setNamespaceURI(namespace);
			imprt.setLocationURI(interfaceRelPath);
			wsdlDefinition.addImport(imprt);
		}
	}

	//add properties and property aliases
	void processProperties(Definition wsdlDefinition){
		MessagepropertiesFactory messagePropertiesFactory = MessagepropertiesFactory.eINSTANCE;
		
		List propertyAliases = saclDefinition.getPropertyAliases();
		List properties = saclDefinition.getProperties();
		Map nsmap = wsdlDefinition.getNamespaces();
		
		//properties are used to mark trasfer variable for correlation
		//defined by correlation sets
		for(int j=0; j<properties.size(); j++){
			Property property = (Property) properties.get(j);
			com.ibm.wbit.bpel.services.messageproperties.Property bpelMessageProperty = messagePropertiesFactory.createProperty();
			bpelMessageProperty.setName(property.getName());
			bpelMessageProperty.setType(property.getType());

			//declare a prefix for the property type namespace so that no prefix in the shadow wsdl stays undeclared
			String propertyTNS = property.getType().getTargetNamespace();
			if (!nsmap.containsValue(propertyTNS)) {
				// Same numbering as in add(). Because nsmap is the live definition map, prefixes
				// assigned here continue after those created for interfaces and references.
				nsmap.put(new StringBuffer("ns").append(nsmap.size()).toString(), propertyTNS);
			}
			
			wsdlDefinition.addExtensibilityElement(bpelMessageProperty);	
	
			//put property alias under respective property
			for(int i=0;i<propertyAliases.size(); i++){
				PropertyAlias saclPropertyAlias = (PropertyAlias)propertyAliases.get(i);
				if(saclPropertyAlias.getProperty().equals(property)){
					com.ibm.wbit.bpel.services.messageproperties.PropertyAlias bpelPropertyAlias =  messagePropertiesFactory.createPropertyAlias();
					Query query= messagePropertiesFactory.createQuery();
					query.setValue(saclPropertyAlias.getQuery());
					bpelPropertyAlias.setQuery(query);
					bpelPropertyAlias.setPart(saclPropertyAlias.getPart());
					bpelPropertyAlias.setMessageType(saclPropertyAlias.getMessage());
					// The alias points at the new BPEL property object, not the SACL one, so the
					// name it serializes is the one set above.
					bpelPropertyAlias.setPropertyName(bpelMessageProperty);
					wsdlDefinition.addExtensibilityElement(bpelPropertyAlias);	
				}
			}		
		}
	}

	/**
	 * Return a resource in a IResource given an EObject whose resource object is of a supported type 
	 * 
	 * @param object the EObject whose file you are trying to get
	 * @return the file 
	 */
	public static final IResource getResource(EObject object) {
		IResource resource = null;
		
		Path path = null;
		String uriStr = null;
		StringBuffer uriStrBuf = new StringBuffer();
		// The object must belong to a resource, because eResource() is dereferenced directly here.
		URI uri = object.eResource().getURI();
		String scheme = uri.scheme();
		try {
			if ("platform".equals(scheme)) {
				//Since the resource is resident in the workspace, extract the relevant
				//path from the URI to get to the resource
				int segCnt = uri.segmentCount();
				if (segCnt <= 1) {
					throw new IllegalArgumentException("Internal error converting URI " + uri + " to IResource");
				}
				for (int i=1; i< segCnt; i++) {
					uriStrBuf.append('/');
					uriStrBuf.append(uri.segment(i));
				}
				// Segments may be percent-encoded, so the path is decoded before it becomes a
				// Path. Otherwise a name like "my%20file" would not match "my file" in the
				// workspace.
				uriStr = URI.decode(uriStrBuf.toString());
				path = new Path(uriStr);
				resource = ResourcesPlugin.getWorkspace().getRoot().getFile(path);
			}
			else if ("file".equals(scheme)) {
				//Since the resource is resident in the filesystem, extract the relevant
				//path from the URI to get to the resource
				if (uri.hasDevice()) {
					uriStrBuf.append(uri.device());
				}
				if (uri.hasAbsolutePath()) {
					uriStrBuf.append(File.separatorChar);
				}
				int segCnt = uri.segmentCount();
				for (int i=0; i< segCnt; i++) {
					if (i != 0) {
						uriStrBuf.append(File.separatorChar);
					}
					uriStrBuf.append(uri.segment(i));
				}
				uriStr = URI.decode(uriStrBuf.toString());
				path = new Path(uriStr);
				// A file-system location is mapped back into the workspace. Eclipse returns null
				// when that location lies outside every project.
				resource = ResourcesPlugin.getWorkspace().getRoot().getFileForLocation(path);
			}
			else {
				throw new IllegalArgumentException("Internal error converting URI " + uri + " with scheme " + scheme + "to IResource path");		
			}
		} catch(IllegalArgumentException e) {
			throw new IllegalArgumentException("Internal error converting URI " + uri + " to IResource path " + path);		
		}
		return resource;
	}

	
	/**
	 * Return a string that represents the file "resource" as a path that is relative to the
	 * project-relative location of "relativeTo".
	 * 
	 * @param resource the file to get the relative path to
	 * @param relativeTo the file that you want the resource path relative-to
	 * @return string that contains the resource referenced by "resource" in a path relative to "relativeTo"
	 */
	public static final String getRelativePath(IResource resource, IResource relativeTo) {
		// Worked example: relativeTo is a/b/x.wsdl and resource is a/c/y.wsdl. They share one
		// leading segment, so filePath is b/x.wsdl and relativeToPath is c/y.wsdl. One "../" is
		// emitted and the result is "../c/y.wsdl". Both paths are project-relative, so the project
		// name never counts toward the shared segments.
		int commonSegments = relativeTo.getProjectRelativePath().matchingFirstSegments(resource.getProjectRelativePath());
		IPath filePath = relativeTo.getProjectRelativePath().removeFirstSegments(commonSegments);
		IPath relativeToPath = resource.getProjectRelativePath().removeFirstSegments(commonSegments);
		String newPath = "";
		// The last segment of filePath is the file name itself, so the loop adds one "../" per
		// remaining folder only. A file in the same folder gets no "../" prefix at all.
		for (int i=0; i < (filePath.segmentCount() -1); i++) {
			newPath = newPath + "../";
		}
		newPath = newPath + relativeToPath.toString();
		return newPath;
	}
}
