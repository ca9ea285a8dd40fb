package com.ibm.wbit.sib.mediation.smoschemafactory.utils;

import com.ibm.etools.wsdl.Definition;
import com.ibm.etools.wsdl.Types;
import com.ibm.etools.wsdl.XSDSchemaExtensibilityElement;
import com.ibm.etools.wsdl.impl.DefinitionImpl;
import com.ibm.etools.wsdl.util.WSDLResourceImpl;
import com.ibm.wbit.al.nsfederation.FederatedSchemaManager;
import com.ibm.wbit.model.utils.wsdl.WSDLUtils;
import com.ibm.wbit.sib.mediation.smoschemafactory.SmoschemafactoryPlugin;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.xsd.XSDComplexTypeDefinition;
import org.eclipse.xsd.XSDCompositor;
import org.eclipse.xsd.XSDConcreteComponent;
import org.eclipse.xsd.XSDElementDeclaration;
import org.eclipse.xsd.XSDFactory;
import org.eclipse.xsd.XSDImport;
import org.eclipse.xsd.XSDInclude;
import org.eclipse.xsd.XSDModelGroup;
import org.eclipse.xsd.XSDNamedComponent;
import org.eclipse.xsd.XSDParticle;
import org.eclipse.xsd.XSDSchema;
import org.eclipse.xsd.XSDTerm;
import org.eclipse.xsd.XSDTypeDefinition;
import org.eclipse.xsd.impl.XSDImportImpl;
import org.eclipse.xsd.util.XSDResourceImpl;

/**
 * Utility functions used to handle XSD processing
 *
 */
@SuppressWarnings("unchecked")
public class XSDUtils {

	public static final String copyright =
		"Licensed Material - Property of IBM " + //$NON-NLS-1$
		" 5724-I66 " + //$NON-NLS-1$
		"(C) Copyright IBM Corporation 2005, 2006 - All Rights Reserved. " + //$NON-NLS-1$
		"Note to U.S. Government Users Restricted Rights - Use, duplication or disclosure " +  //$NON-NLS-1$
		"restricted by GSA ADP Schedule Contract with IBM Corp.".intern(); //$NON-NLS-1$
	
	/**
	 * Clones a given XSD schema to a new target namespace. The target namespace is set on the
	 * source schema, which is then copied with EMF's cloneConcreteComponent.
	 * 
	 * @param sourceSchema the source XSD schema
	 * @param targetNamespace replacement target namespace value for the schema, can be set to null for no replacement
	 * 
	 * @return a clone copy of the source schema with the target namespace
	 */
	public static XSDSchema clone(final XSDSchema sourceSchema, final String targetNamespace) {		
		// This changes the caller's schema as well as the clone, since the namespace is set before
		// cloning.
		if(targetNamespace!=null) {
			sourceSchema.setTargetNamespace(targetNamespace);
		}
		
		XSDSchema tempSchema = (XSDSchema)sourceSchema.cloneConcreteComponent(true,false);
		
		// Update the prefix to the same as tns
		if(targetNamespace!=null) {
			// Maps "tns" to the new namespace so references written with that prefix resolve in
			// the clone.
			tempSchema.getQNamePrefixToNamespaceMap().put("tns", targetNamespace);//$NON-NLS-1$
		}		
		
		return tempSchema;
	}

	/**
	 * Retrieves a list of child elements from a given element.
	 */
	public static List getChildElements(final XSDElementDeclaration parentElement) {		
		final XSDTypeDefinition type = parentElement.getType();
		// Only complex types have child elements; simple types and null types give an immutable
		// empty list.
		if (type != null && type instanceof XSDComplexTypeDefinition) {
			Iterator iParticle = getParticles((XSDComplexTypeDefinition)type).iterator();
			List elements = new ArrayList();
			while (iParticle.hasNext()) {
				XSDTerm term = ((XSDParticle)iParticle.next()).getTerm();
				if (term instanceof XSDElementDeclaration) {
					elements.add(term);
				}
			}
			return elements;
		}
		return Collections.EMPTY_LIST;
	}
	
	/**
	 * @return  the XSD element declaration by given name in the given parent complex type
	 * 			or null if not found
	 */
	public static XSDElementDeclaration resolveElement(final XSDComplexTypeDefinition parentType, final String elementName) {
		XSDElementDeclaration result = null;
		
		// Load up the children of the parent complex type to resolve the element
		Iterator iParticle = getParticles(parentType).iterator();
		// Stops at the first match, so with a null name the first child element is returned.
		while (iParticle.hasNext() && result == null) {
			XSDTerm term = ((XSDParticle)iParticle.next()).getTerm();
			if (term instanceof XSDElementDeclaration) {
				XSDElementDeclaration childElement = (XSDElementDeclaration)term;
				// If name not provided, then use the first available element
				if (elementName == null || elementName.equals(childElement.getName())) {
					result = childElement;
				}
				
			}
		}
		return result;
	}	
		
	/**
	 * Utility for accessing particles, this collection represents the list of all fields of a complex type
	 */
	public static List getParticles(final XSDComplexTypeDefinition xsdComplexType) {
		final XSDParticle pParent = (XSDParticle)xsdComplexType.getContent();
		if (pParent != null) {
			// Assumes the content particle's term is a model group; other content, such as simple
			// content, causes a ClassCastException here.
			return ((XSDModelGroup)pParent.getTerm()).getContents();
		}
		return Collections.EMPTY_LIST;
	}
	
	/**
	 * <p>This method considers only the following cases:
	 * <ul>
	 * <li>elements</li>
	 * <li>complex types/simple types</li>
	 * </ul>
	 * </p>
	 * 
	 * <p>The method prioritizes the element over the types.</p>
	 *  
	 * @return the type of the first found element or root type definition if specified by the given schema in a general
	 * linear traversal, returns null if none is found
	 */
	public static XSDTypeDefinition getRootTypeDefinition(final XSDSchema schema) {
		XSDTypeDefinition rootType = null;
		
		if (schema != null) {
			// First priority: return the type of the first element
			EList roots = schema.getElementDeclarations();
			if (roots.size() > 0) {
				rootType = ((XSDElementDeclaration)roots.get(0)).getTypeDefinition();
			}
			else {
				// Second priority: if no elements can be found, default to the first listed type
				roots = schema.getTypeDefinitions();
				if (roots.size() > 0) {
					rootType = ((XSDTypeDefinition)roots.get(0));
				}
			}
		}
		return rootType;
	}
	
	/**
	 * <p>This method considers only the following cases:
	 * <ul>
	 * <li>elements</li>
	 * <li>complex types/simple types</li>
	 * </ul>
	 * </p>
	 * 
	 * <p>The method prioritizes the element over the types.</p>
	 * 
	 * @return the first found element or root type definition if specified by the given schema in a general
	 * linear traversal, returns null if none is found
	 */
	public static XSDNamedComponent getRootDefinition(final XSDSchema schema) {
		// First priority: look for root elements
		XSDNamedComponent rootComponent = null;
		
		if (schema != null) {
			EList roots = schema.getElementDeclarations();
			if (roots.size() > 0) {
				rootComponent = (XSDElementDeclaration)roots.get(0);
			}
			else {
				// Second priority: if no elements can be found, default to the first listed type
				roots = schema.getTypeDefinitions();
				if (roots.size() > 0) {
					rootComponent = (XSDTypeDefinition)roots.get(0);
				}
			}
		}
		return rootComponent;
	}
	
	/**
	 * Load, or reload, any new imports missing in the original schemas	
	 */
	public static void updateSchemaImports(final XSDSchema target, final XSDSchema origin) {
		updateSchemaImports(target,origin,false);
	}
	
	/**
	 * Load, or reload, any new imports missing in the original schemas. The imports of origin
	 * are added to target, each with a prefix mapped to its namespace.
	 */
	public static void updateSchemaImports(final XSDSchema target, final XSDSchema origin, final boolean useOriginalPrefix) {		
		Iterator i = origin.getContents().iterator();
		while (i.hasNext()) {
			Object o = i.next();
			if (o instanceof XSDImport) {
				XSDImport existingImport = (XSDImport)o;
				String schemaLocation = existingImport.getSchemaLocation();
				final XSDSchema sourceSchema = existingImport.getResolvedSchema();
				if (sourceSchema != null) {
					schemaLocation = sourceSchema.getSchemaLocation();		
				}

				// Imports without a usable location may refer to a schema inlined in the WSDL of origin
				if (schemaLocation == null || (isInvalidSchema(sourceSchema))){
					// The missing location is replaced with the WSDL's own location only when the
					// namespace is inlined in that WSDL; otherwise a warning is logged and the
					// import is still added with the old location.
					if (origin.getSchemaLocation() != null && origin.getSchemaLocation().endsWith(".wsdl")){ //$NON-NLS-1$
						// in this case we fix the schema location for the import as the original schema which is a wsdl 
						if(findEnclosingWSDL(origin, existingImport.getNamespace())){
							schemaLocation = origin.getSchemaLocation();
						}else{
							SmoschemafactoryPlugin.getDefault().getLog().
								log(new Status(IStatus.WARNING, SmoschemafactoryPlugin.getDefault().getBundle().getSymbolicName(), 0, 
									"No definition of namespace " + existingImport.getNamespace() + " found in " + origin.getSchemaLocation(), null)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

						}
					}
				}
					
				addImport(target,existingImport.getNamespace(),schemaLocation,true);
			}
		}		
	}
	
	/**
	 * Return whether the schema is invalid
	 */
	private static boolean isInvalidSchema(final XSDSchema schema){
		// A resolved but empty schema counts as invalid; a null schema does not, because it was
		// never resolved.
		if (schema != null && (schema.getContents() == null || schema.getContents().size() == 0 )) {
			return true;
		}
		return false;
	}
		
	/**
	 * Helper function to determine if an import exists
	 */
	public static boolean importExists(final XSDSchema schema, final String namespace) {
		// Checks prefix mappings rather than import declarations, so a namespace that already has
		// a prefix is treated as imported.
		return schema.getQNamePrefixToNamespaceMap().containsValue(namespace);
	}

	public static XSDImport addImport(final XSDSchema targetSchema, final XSDNamedComponent component, final boolean determineAvailablePrefix) {
		return addImport(targetSchema,component.getSchema(),determineAvailablePrefix);
	}
	
	public static XSDImport addImport(final XSDSchema targetSchema, final XSDSchema importSchema, final boolean determineAvailablePrefix) {
		if (importSchema == null) {
			return null;
		}
		final String namespace = importSchema.getTargetNamespace();
		String schemaLocation = getSchemaLocation(importSchema);
		if (schemaLocation != null) {	
			if (targetSchema.eResource() != null) {
				// The parsed URI is discarded, so this only fails fast on a malformed location.
				URI.createURI(schemaLocation);
			}		
		}		
		return addImport(targetSchema,namespace,schemaLocation,determineAvailablePrefix);
	}
	
	/**
	 * Explicitly adds the import to the given schema
	 */
	public static XSDImport addImport(final XSDSchema targetSchema, final String namespace, final String schemaLocation, final boolean determineAvailablePrefix) {
		XSDImport schemaImport = null;
		// When the import already exists, null is returned even though the prefix step below still
		// runs.
		if (!importExists(targetSchema,namespace)) {
			// Added import
			schemaImport = createImport(namespace,schemaLocation);
			// New imports go first because XSD requires imports before other top-level
			// declarations.
			targetSchema.getContents().add(0,schemaImport);// Insert in first position
			((XSDImportImpl)schemaImport).importSchema();		
		}
		
		// Map prefixes to the import namespace's
		if (determineAvailablePrefix && namespace != null) {
			Map qNamePrefixMap = targetSchema.getQNamePrefixToNamespaceMap();
			// Adds a generated prefix only when the namespace has no prefix yet, so prefixes set
			// earlier are kept.
			if (!qNamePrefixMap.containsValue(namespace)) {
				qNamePrefixMap.put(getNewNamespacePrefix(targetSchema),namespace);
			}
		}
				
		return schemaImport;
	}
	
	/**
	 * Helper function use to get a WSDL definition from an XSD embedded in a WSDL 
	 */
	private static Definition findEnclosingDefinition(final XSDSchema schema) {
		Definition definition = null;
		EObject container = schema.eContainer();
				
		while (container != null && definition == null) {
			if (container instanceof Definition) {
				definition = (Definition)container;
			}
			else {
				container = container.eContainer();
			}
		}
		return definition;
	}
	
	/**
	 * Creates an import for the given namespace element
	 */
	public static XSDImport createImport(final XSDNamedComponent component) {
		final String namespace = component.getTargetNamespace();
		final String schemaLocation = getSchemaLocation(component.getSchema());
		return createImport(namespace,schemaLocation);
	}

	/**
	 * Creates the import for the given namespace
	 */
	public static XSDImport createImport(final String namespace, final String schemaLocation) {	
		XSDFactory factory = XSDFactory.eINSTANCE;
		final XSDImport xsdImport = factory.createXSDImport();
		xsdImport.setNamespace(namespace);
		xsdImport.setSchemaLocation(schemaLocation);
		return xsdImport;
	}

	
	/**
	 * Explicitly adds the include to the given schema
	 */
	public static XSDInclude addInclude(final XSDSchema targetSchema, final XSDNamedComponent component, final boolean determineAvailablePrefix) {
		return addInclude(targetSchema,component.getSchema(),determineAvailablePrefix);
	}
	
	/**
	 * Explicitly adds the include to the given schema
	 */
	public static XSDInclude addInclude(final XSDSchema targetSchema, final XSDSchema importSchema, final boolean determineAvailablePrefix) {
		if (importSchema == null) {
			System.out.println("** addInclude: source schema is null"); //$NON-NLS-1$
			return null;
		}
		String schemaLocation = getSchemaLocation(importSchema);
		if (schemaLocation != null) {	
			if (targetSchema.eResource() != null) {
				// The parsed URI is discarded, so this only fails fast on a malformed location.
				URI.createURI(schemaLocation);
			}		
		}
		return addInclude(targetSchema,schemaLocation);
	}
	
	/**
	 * Add include to target schema 
	 */
	public static XSDInclude addInclude(final XSDSchema targetSchema, final String schemaLocation) {
		XSDFactory factory = XSDFactory.eINSTANCE;
		final XSDInclude xsdInclude = factory.createXSDInclude();
		xsdInclude.setSchemaLocation(schemaLocation);
		// New includes go first because XSD requires includes before other top-level declarations.
		targetSchema.getContents().add(0,xsdInclude);// Insert in first position
		return xsdInclude;		
	}
	
	/**
	 * Constructs a complex type
	 * @param name name of the complex type
	 * @return a complex type definition
	 */
	public static XSDComplexTypeDefinition createComplexType(String name) {
		XSDFactory xsdFact = XSDFactory.eINSTANCE;
		
		XSDComplexTypeDefinition xsdComplexTypeDef = xsdFact.createXSDComplexTypeDefinition();
		XSDParticle xsdParticle = xsdFact.createXSDParticle();
		XSDModelGroup xsdModelGrp = xsdFact.createXSDModelGroup();
		xsdModelGrp.setCompositor(XSDCompositor.SEQUENCE_LITERAL);
		xsdParticle.setContent(xsdModelGrp);
		xsdComplexTypeDef.setContent(xsdParticle);
		// The same particle serves as both content and content type, so particles added through
		// getParticles appear in both.
		xsdComplexTypeDef.setContentType(xsdParticle);
		
		xsdComplexTypeDef.setName(name);
		
		return xsdComplexTypeDef;
	}
	
	/**
	 * Add element to complex type
	 * @param xsdComplexTypeDef
	 * @param xsdElementDecl
	 */
	public static void addElementToType(XSDComplexTypeDefinition xsdComplexTypeDef,XSDElementDeclaration xsdElementDecl) {
		XSDFactory xsdFact = XSDFactory.eINSTANCE;
		XSDParticle xsdParticle = xsdFact.createXSDParticle();
		xsdParticle.setContent(xsdElementDecl);
		XSDUtils.getParticles(xsdComplexTypeDef).add(xsdParticle);		
	}
	
	/**
	 * Changes the target namespace of the source schema to be the same as the 
	 * target namespace of the namespaceSource schema, by cloning it.
	 * @param namespaceSource 
	 * @param source
	 */
	public static void cloneSchema(final XSDSchema namespaceSource, final XSDSchema source) {
		final String targetNamespace = namespaceSource.getTargetNamespace();
		// The returned clone is discarded; the only lasting effect is the namespace change on
		// source made inside clone.
		clone(source, targetNamespace);
	}
	

	/**
	 * Returns the embedded schema of a WSDL file. It will return the first
	 * found embedded schema, or null if none is available.
	 */
	public static XSDSchema getEmbeddedSchema(final Definition definition) {
		XSDSchema embeddedSchema = null;
		
		final Types types = (Types) definition.getTypes();
		if (types != null) {
			try {
				Iterator i = types.getExtensibilityElements().iterator();
				
				while (i.hasNext() && embeddedSchema == null) {
					final Object nextExtension = i.next();
					if (nextExtension != null && 
						nextExtension instanceof XSDSchemaExtensibilityElement) {
						
						embeddedSchema = ((XSDSchemaExtensibilityElement)nextExtension).getSchema();
					}
				}			
			} catch (Exception e) {
				// Do nothing.
			}
		}
				
		return embeddedSchema;
	}
	
	/**
	 * Helper function, provides a new prefix value based on the existing prefixes in the schema,
	 */
	public static String getNewNamespacePrefix(final XSDSchema schema) {
		// Find the max value of the found prefix to generate a semi-unique prefix to be used next
		Collection c = schema.getQNamePrefixToNamespaceMap().keySet();
		String nextQId = NS_PREFIX;
		if (c.size() > 0) {
			// Keys without the prefix pattern count as zero, so with keys {"tns", "i3"} the max is
			// 3 and the result is "i4"; if no key matches, the result is "i1".
			Object maxId = Collections.max(c,new Comparator() {
				public int compare(Object o1, Object o2) {
					return getQNumber(o1) - getQNumber(o2);
				}} );
			// Only the largest number is tracked, so a gap such as i2 left by i1 and i3 is never
			// reused.
			nextQId += Integer.toString(getQNumber(maxId)+1);
		}
		
		return nextQId;
	}
	
	/**
	 * Returns the location of the given schema, used for referencing
	 */
	public static String getSchemaLocation(final XSDSchema schema) {
		Resource resource = schema.eResource();
		String result = null;
		if (resource != null) {
			final String location = resource.getURI().toString();
			// WSDL resources are referenced by their own URI, since the federation lookup only
			// applies to standalone schema files.
			if (location.endsWith(".wsdl")) { //$NON-NLS-1$
				result = location;
			}else if (resource instanceof WSDLResourceImpl) {
				result = location;
			} else {
				// Retrieve the file location from the federation service
				IFile epArtfact = 
					FederatedSchemaManager.instance().
						getFederatedSchema(schema.getTargetNamespace(), resource);
				if (epArtfact != null) {
					IPath filePath = epArtfact.getLocation().makeAbsolute();
					// A workspace file is turned into an absolute file URI so the import location
					// can be resolved outside the workspace.
					result = URI.createFileURI(filePath.toString()).toString();
				}
				else {
					result = resource.getURI().toString();
				}
			}
		}
		return result;
	}


	/**
	 * Returns the q-number portion of the given key object, if none can be found, returns zero
	 * @param o
	 */
	private static int getQNumber(final Object o) {
		if (o != null && o instanceof String) {
			String v = (String)o;
			
			// Parse the number after the prefix stands
			if (v.length() > 1 && v.startsWith(NS_PREFIX)) {
				String n = v.substring(NS_PREFIX.length());
				try {
					return Integer.parseInt(n);
				}
				catch (NumberFormatException be) { }
			}			
		}
		return 0;
	}
	
	/**
	 * Returns the generic prefix for the schema
	 */
	private static String NS_PREFIX = "i"; //$NON-NLS-1$
	
	
	/**
	 * Save the given XSD component to an output stream, mainly used for debugging purposes
	 * @param component the component to save
	 * @param location if the component does not reside in a resource, a resource is created with this location
	 * @throws IOException if saving the resource fails
	 */
	public static Resource save(final XSDConcreteComponent component, String location) throws IOException {
		component.updateElement();
		Resource resource = component.eResource();
		if (resource == null) {
			resource = new XSDResourceImpl();
			resource.setURI(org.eclipse.emf.common.util.URI.createURI(location));
			resource.getContents().add(component);
		}
		System.out.println("  - resource contents: " + resource.getContents()); //$NON-NLS-1$
		// Writes to standard output even when a location is given; the location only sets the URI
		// of a newly created resource.
		resource.save(System.out, Collections.EMPTY_MAP);
		return resource;
	}

	/**
	 * Find if the original schema has an enclosing WSDL with inline schema defined
	 * @param schema the original schema
	 * @param namespace namespace of the import
	 * @return true if the imported namespace is defined in the enclosing WSDL
	 */
	private static boolean findEnclosingWSDL(final XSDSchema schema, final String namespace){
		Definition definition = WSDLUtils.getEnclosingDefinition(schema);
		if (definition instanceof DefinitionImpl){
			DefinitionImpl definitionImpl = (DefinitionImpl) definition;
			// True when the enclosing WSDL inlines at least one schema for the namespace; any
			// other Definition type returns false.
			List<XSDSchema> inlinedSchemas = WSDLUtils.getInlinedSchemas(definitionImpl, namespace);
			if (!inlinedSchemas.isEmpty()){
				return true;
			}
		}
		return false;
	}
}
