package com.ibm.wbit.sib.mediation.smoschemafactory;

import com.ibm.etools.wsdl.Message;
import com.ibm.wbit.sib.mediation.smoschemafactory.utils.SMOSchemaFactoryUtils;
import com.ibm.wbit.sib.mediation.smoschemafactory.utils.XSDTypedElement;
import com.ibm.wbit.sib.mediation.smoschemafactory.utils.XSDUtils;
import com.ibm.wbit.sib.mediation.smoschemafactory.xpath.XSDNodePointerFactory;

import org.apache.commons.jxpath.JXPathContext;
import org.eclipse.core.runtime.Assert;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.xsd.XSDAttributeDeclaration;
import org.eclipse.xsd.XSDAttributeGroupDefinition;
import org.eclipse.xsd.XSDAttributeUse;
import org.eclipse.xsd.XSDComplexTypeDefinition;
import org.eclipse.xsd.XSDElementDeclaration;
import org.eclipse.xsd.XSDFactory;
import org.eclipse.xsd.XSDInclude;
import org.eclipse.xsd.XSDSchema;
import org.eclipse.xsd.XSDTypeDefinition;
import org.eclipse.xsd.util.XSDResourceFactoryImpl;
import org.eclipse.xsd.util.XSDResourceImpl;

/**
 * Factory class to produce a schema representation of SMO 
 */
public class SMOSchemaFactory {

    private final static String copyright = "Licensed Material - Property of IBM " + " 5724-I66 " + "(C) Copyright IBM Corporation 2005, 2006 - All Rights Reserved. "
            + "Note to U.S. Government Users Restricted Rights - Use, duplication or disclosure "
            + "restricted by GSA ADP Schedule Contract with IBM Corp.".intern();
    
	protected static SMOSchemaFactory instance = null;
	
	/** The name of the global complex type in which the context and body are wrapped */
	public static final String SMO_TYPE_NAME = "ServiceMessageObject";
	
	/** Separator char to be used in the constructed namespace between its parts */
	static final String NAMESPACE_PART_SEPARATOR = "_";
	
	/** Separator chars to be used between the namespace and local name in the fragments */
	static final String FRAGMENT_SEPARATOR = "_";
	
	/** Symbols to be replaced with an underscore (in classnames) */
	final char[] URI_SYMBOLS = {'-', '~', '#', '/', '.'};
	
	final char UNDERSCORE = '_';
	
	/** Representation of null element in the generated namespace */
	static final String NULL_SEPARATOR = "==";
	
	/** Platform URI to the SMO envelope schema */
	final String smoEnvelopeSchemaURI = "platform:/plugin/com.ibm.ws.sibx.smo/smo.xsd";
	
    /** Platform URI to the SMO schema parts */
    final String smoPartsSchemaURI = "platform:/plugin/com.ibm.ws.sibx.smo/smo-parts.xsd"; 	
	
	/** Parsed SMO Envelope schema */
	final XSDSchema smoEnvelope;

	/** XSD model factory */
	final XSDFactory xsdFactory;
	
	/** Resource set */
	final ResourceSet resourceSet;

	/** Name of the attribute wrapper group in the top-level SMO schema */
	public static final String SMO_ATTRIBUTE_GROUP_NAME = "smoInstance";
		
	/**
	 * Protected constructor to create instances of this class.
	 * Use SMOSchemaFactory.getInstance().
	 */
	protected SMOSchemaFactory() {
		// Create new resourceSet
		resourceSet = new ResourceSetImpl();
		
		// Register the XSD resource factory for the xsd file extension.
		resourceSet.getResourceFactoryRegistry().getExtensionToFactoryMap().put
		  ("xsd", new XSDResourceFactoryImpl());
		// The xsd factory must be registered before this call so the envelope loads as an
		// XSDResourceImpl; passing true loads the resource if it is not already in the set.
		XSDResourceImpl smoResource = 
		  (XSDResourceImpl)resourceSet.getResource(URI.createURI(smoEnvelopeSchemaURI), true);
		
		// The shared XSD model factory, so components built here can be mixed with those the other
		// methods create.
		xsdFactory = XSDFactory.eINSTANCE;
		smoEnvelope = smoResource.getSchema();
	}
	
	/**
	 * Protected constructor to create instances of this class with provided resourceSet.
	 * @param resourceSet	resource set from which envelope and other schemas will be loaded.
	 */
	protected SMOSchemaFactory(ResourceSet resourceSet) {
	    // A null resource set is rejected here rather than failing later in getResource.
	    Assert.isNotNull(resourceSet);
	    this.resourceSet = resourceSet;
	    // No extension factory is registered in this constructor, so the supplied set must already
	    // map .xsd to a factory that yields an XSDResourceImpl, or this cast fails.
	    XSDResourceImpl smoResource = (XSDResourceImpl)resourceSet.getResource(URI.createURI(smoEnvelopeSchemaURI), true);
	  
	    xsdFactory = XSDFactory.eINSTANCE;
	    smoEnvelope = smoResource.getSchema();	    
	}
	
		
	/**
	 * @return 	the singleton instance of this class
	 */
	public static SMOSchemaFactory getInstance() {
		// The first call builds the instance, which loads and parses the envelope schema; later
		// calls reuse it and its resource set.
		if (instance == null) {
			synchronized (SMOSchemaFactory.class) {
				if (instance == null)
					instance = new SMOSchemaFactory();
			}
		}
		return instance;
	}
	
	/**
	 * Creates instance of SMOSchemaFactory with specified resourceSet.
	 * @param resourceSet
	 * @return instance of schema factory
	 */
	public static SMOSchemaFactory createSMOSchemaFactory(ResourceSet resourceSet) {
	    // Not cached, so every call creates a new factory and loads the envelope into the given
	    // set again.
	    return new SMOSchemaFactory(resourceSet);
	}

	
	/**
	 * Generates SMO schema based on supplied wsdl and parts. 
	 * 
	 * @param context The context
	 * @param body	WSDL message to be wrapped in the SMO body part (optional)
	 * @param transientPart	transient schema to be included in the transient fragment of the SMO (optional)
	 * @param correlationPart	correlation schema to be included in the correlation fragment of the SMO (optional)
	 * @param rootElementXPath	optional XPath to the element that should serve as the root of the generated SMO schema
	 * @return SMO schema
	 */
	public XSDSchema generateSMOSchema(
			SMOSchemaFactoryContext context, 
			Message body,
			XSDSchema transientPart,
			XSDSchema correlationPart,
			String rootElementXPath) {
		// Each overload wraps its inputs with XSDTypedElement.create and passes a null namespace,
		// so the schema gets no target namespace and tns stays unbound.
		return generateSMOSchema(context, null, XSDTypedElement.create(body), XSDTypedElement
				.create(transientPart), XSDTypedElement.create(correlationPart),
				rootElementXPath);
	}	
    
	/**
	 * Generates SMO schema based on supplied wsdl and parts. 
	 * 
	 * @param context The context
	 * @param body	WSDL message to be wrapped in the SMO body part (optional)
	 * @param transientPart	transient type to be included in the transient fragment of the SMO (optional)
	 * @param correlationPart	correlation type to be included in the correlation fragment of the SMO (optional)
	 * @param rootElementXPath	optional XPath to the element that should serve as the root of the generated SMO schema
	 * @return SMO schema
	 */
	public XSDSchema generateSMOSchema(
			SMOSchemaFactoryContext context, 
			Message body,
			XSDTypeDefinition transientPart,
			XSDTypeDefinition correlationPart,
			String rootElementXPath) {
		return generateSMOSchema(context, null, XSDTypedElement.create(body), XSDTypedElement
				.create(transientPart), XSDTypedElement.create(correlationPart),
				rootElementXPath);
	}	
	
	/**
	 * Generates SMO schema based on supplied element and parts. 
	 * 
	 * @param context The context
	 * @param body	Element to be wrapped in the SMO body part (optional)
	 * @param transientPart	transient type to be included in the transient fragment of the SMO (optional)
	 * @param correlationPart	correlation type to be included in the correlation fragment of the SMO (optional)
	 * @param rootElementXPath	optional XPath to the element that should serve as the root of the generated SMO schema
	 * @return SMO schema
	 */
	public XSDSchema generateSMOSchema(
			SMOSchemaFactoryContext context, 
			XSDElementDeclaration body,
			XSDTypeDefinition transientPart,
			XSDTypeDefinition correlationPart,
			String rootElementXPath) {
		return generateSMOSchema(context, null, XSDTypedElement.create(body), XSDTypedElement
				.create(transientPart), XSDTypedElement.create(correlationPart),
				rootElementXPath);
	}	
		
	/**
	 * Generates SMO schema based on supplied type definitions. 
	 * 
	 * @param context The context
	 * @param body	Type definition to be wrapped in the SMO body part (optional)
	 * @param transientPart	transient type to be included in the transient fragment of the SMO (optional)
	 * @param correlationPart	correlation type to be included in the correlation fragment of the SMO (optional)
	 * @param rootElementXPath	optional XPath to the element that should serve as the root of the generated SMO schema
	 * @return SMO schema
	 */
	public XSDSchema generateSMOSchema(
			SMOSchemaFactoryContext context, 
			XSDTypeDefinition body,
			XSDTypeDefinition transientPart,
			XSDTypeDefinition correlationPart,
			String rootElementXPath) {
		return generateSMOSchema(context, null, XSDTypedElement.create(body), XSDTypedElement
				.create(transientPart), XSDTypedElement.create(correlationPart),
				rootElementXPath);
	}	
	
    /**
     * Generates SMO schema based on supplied body, transient fragment, correlation fragment and namespace. 
     * 
     * @param context The context
     * @param namespace Namespace to be used for the SMO type schema
     * @param body  Type Definition to be used for the body of the SMO
     * @param transientType Type Definition to be used for the transient fragment of the SMO
     * @param correlationType Type Definition to be used for the correlation fragment of the SMO
     * @param rootElementXPath XPath to the element that should serve as the root of the generated SMO schema
     * @return  SMO schema
     */
    public XSDSchema generateSMOSchema
    	(SMOSchemaFactoryContext context, 
    			String namespace,
    			XSDTypeDefinition body, 
    			XSDTypeDefinition transientType, 
    			XSDTypeDefinition correlationType, 
    			String rootElementXPath) {
    	return generateSMOSchema(context, namespace, XSDTypedElement.create(body), XSDTypedElement.create(transientType), XSDTypedElement.create(correlationType), rootElementXPath);
    }
    
    /**
     * Generates SMO schema based on supplied body, transient fragment, correlation fragment and namespace. 
     * Body, transient, correlation and namespace are optional.
     * 
     * @param context  
     *  <ul>
     *  <li>using a <code>null</code> value (or a context without schema) will cause the target schema to be created </li>
     *  <li>using a context with a schema will cause the SMO components to be added to the supplied schema
     *  </ul>
     * @param namespace namespace to be used.  If <code>null</code> is specified, the alias tns will not be bound to any namespace.
     * @param body  part to be used for the body. If <code>null</code>, the body element is left as in the envelope.
     * @param transientType part to be used for the transient fragment.
     * @param correlationType part to be used for the correlation fragment.
     *     If both the transient and correlation parts are <code>null</code>, the context type is left as in the envelope.
     * @param rootElementXPath a XPath to the element that should serve as the root of the generated smo schema. 
     * If <code>null</code> or "/" is specified, the Smo root element is set as the root.    
     *  
     * @return The SMO schema based on the supplied parameters
     */
    public XSDSchema generateSMOSchema(SMOSchemaFactoryContext context, String namespace, XSDTypedElement body, 
    		XSDTypedElement transient_, XSDTypedElement correlation, String rootElementXPath) {

    	// do we create a subschema or new schema?
    	if (context == null) {
    		// A missing context means a new schema whose outer type name is ServiceMessageObject.
    		context = new SMOSchemaFactoryContext(null, SMO_TYPE_NAME);
    	}
    	XSDSchema xsdSchema = context.getSchema();
    	
    	// Without a schema in the context, a new one is built; otherwise the SMO components are
    	// added to the given schema and its own target namespace wins over the argument.
    	if (xsdSchema == null) {
    		// create schema from scratch
    		xsdSchema = XSDFactory.eINSTANCE.createXSDSchema();
    		xsdSchema.setSchemaForSchemaQNamePrefix("xsd");
    		// Binds the xsd prefix to the XML Schema namespace so built-in type references
    		// serialize with that prefix.
    		xsdSchema.getQNamePrefixToNamespaceMap().put(xsdSchema.getSchemaForSchemaQNamePrefix(),"http://www.w3.org/2001/XMLSchema");
    		
    		if (namespace != null) {
    			xsdSchema.setTargetNamespace(namespace);
    			// Only bound when a namespace is given, so a null namespace leaves tns unbound.
    			xsdSchema.getQNamePrefixToNamespaceMap().put("tns", namespace); // refer to target namespace as tns
    		}

    		
    	} else {
    		// parsing an existing schema
    		namespace = xsdSchema.getTargetNamespace();
    		
    		// With no target namespace, a tns binding left in the existing schema would point
    		// generated references at the wrong namespace, so it is dropped.
    		if (namespace == null && xsdSchema.getQNamePrefixToNamespaceMap().containsKey("tns")) 
    			xsdSchema.getQNamePrefixToNamespaceMap().remove("tns");
    		
    	}
    	
    	// add the necessary import of the smo namespace or, alternatively for the "main" smo type schema include parts 
    	if ("http://www.ibm.com/websphere/sibx/smo/v6.0.1".equals(namespace)) {

    		// this is the main SMO schema, so include the parts instead of importing the envelope
        	XSDInclude parts = XSDFactory.eINSTANCE.createXSDInclude();
        	// The main SMO namespace would otherwise import its own namespace; including the parts
        	// schema brings those components in directly.
        	parts.setSchemaLocation(smoPartsSchemaURI);
        	xsdSchema.getContents().add(parts);
    		
    	    	
    	} else {
    		// add envelope schema import
    		XSDUtils.addImport(xsdSchema, "http://www.ibm.com/websphere/sibx/smo/v6.0.1", smoEnvelopeSchemaURI, true);
    	}
    	
    	// clone envelope complex type
    	XSDComplexTypeDefinition clone = (XSDComplexTypeDefinition)smoEnvelope.resolveComplexTypeDefinition("ServiceMessageObject").cloneConcreteComponent(true, false);
    	// The cloned type must be in the schema before the body and context elements inside it are
    	// resolved and retyped.
    	xsdSchema.getContents().add(clone);

    	// clone root element and connect it to clone
    	XSDElementDeclaration cloneElement = (XSDElementDeclaration)smoEnvelope.resolveElementDeclaration(SMOSchemaFactoryUtils.createSMOElementName(context.getXsdTypeName(), rootElementXPath)).cloneConcreteComponent(true, false);
    	// The cloned root element points at the cloned type, so changes made to the clone never
    	// touch the shared envelope.
    	cloneElement.setTypeDefinition(clone);
    	
    	// Added before the XPath step, which searches this schema and may select this very
    	// element.
    	xsdSchema.getContents().add(cloneElement);
    	    	
    	// setup body
    	if (body != null)
    		body.applyTypeToElement(XSDUtils.resolveElement(clone, "body"));
    	
    	// setup context (if either transient or correlation is non-null)
    	if (transient_ != null || correlation != null) {
    		// clone context type and apply it to the element
    		XSDComplexTypeDefinition cloneContext = (XSDComplexTypeDefinition)smoEnvelope.resolveComplexTypeDefinition("ContextType").cloneConcreteComponent(true, false);
    		// The clone becomes nameless so it can act as the anonymous type of the context
    		// element rather than a second global ContextType.
    		cloneContext.setName(null);
    		// The context is replaced only when transient or correlation is given; otherwise the
    		// envelope's context type stays as it is.
    		XSDUtils.resolveElement(clone, "context").setAnonymousTypeDefinition(cloneContext);
   			
    		// apply transient and correlation to elements
        	if (transient_ != null)
        		transient_.applyTypeToElement(XSDUtils.resolveElement(cloneContext, "transient"));

        	// Either part may be null; only the given one is retyped.
        	if (correlation != null) 
        		correlation.applyTypeToElement(XSDUtils.resolveElement(cloneContext, "correlation"));
    	} 
    
    	
    	// now we have to set the new root element
    	if (rootElementXPath != null && !rootElementXPath.equals("/")) {
    		// resolve the target root element
    		XSDNodePointerFactory.init();
    		// The XPath runs over the finished schema, so body and context must be applied first;
    		// the pointer factory init above must run before the context is created.
    		JXPathContext _pathCtx = JXPathContext.newContext(xsdSchema);
    		// The path must select an element declaration, or this cast throws.
    		XSDElementDeclaration targetXSDElement = (XSDElementDeclaration)_pathCtx.getValue(rootElementXPath); 
    		// If the path selects the SMO root itself, the clone type is still in use and is kept.
    		if (targetXSDElement != cloneElement) {
    			// set the new root element
    			setRootElement(cloneElement, targetXSDElement);
    			// remove the unnecessary clone type
    			xsdSchema.getContents().remove(clone);
    		}
    	}
    	
    	return xsdSchema;
    }

	/**
	 * Sets the <code>target</code> to represent <code>source</code>
	 * @param target
	 * @param source
	 */
	void setRootElement(XSDElementDeclaration target, XSDElementDeclaration source) {
		// take over the type of the source, anonymous if it has no name
		if (source.getTypeDefinition().getName() == null) {
			// An unnamed type cannot be referenced by name, so it is attached as an anonymous
			// type.
			target.setAnonymousTypeDefinition(source.getTypeDefinition());
		} else {
			target.setTypeDefinition(source.getTypeDefinition());
		}

		// set name to the root element
		target.setName(source.getName());		
	}

	/**
	 * Adds a root Element node to the schema
	 * @param schema
	 * @param rootElementDeclaration
	 */
	void addRootElement(XSDSchema schema, XSDElementDeclaration rootElementDeclaration) {
		// The new element is always named root and takes the schema's target namespace; null is
		// allowed there.
		XSDElementDeclaration root = xsdFactory.createXSDElementDeclaration();
		root.setName("root");
		root.setTargetNamespace(schema.getTargetNamespace());
		
		// set type
		if (rootElementDeclaration.getTypeDefinition().getName() == null) {
			root.setAnonymousTypeDefinition(rootElementDeclaration.getTypeDefinition());
		} else {
			root.setTypeDefinition(rootElementDeclaration.getTypeDefinition());
		}
		
		schema.getContents().add(root);
		
	}

	/**
	 * Adds the root attribute group wrapping all of the envelope attributes 
	 * @param newSchema schema to be added to
	 */
	void addMarkerAttribute(XSDSchema newSchema)
	{
		// generate attribute group element 
		XSDAttributeGroupDefinition attrGroup = xsdFactory.createXSDAttributeGroupDefinition();
		attrGroup.setName(SMO_ATTRIBUTE_GROUP_NAME);
		XSDAttributeUse attrUse = xsdFactory.createXSDAttributeUse();
		XSDAttributeDeclaration attrDecl = xsdFactory.createXSDAttributeDeclaration();
		// The declaration refers to the envelope's smo attribute rather than copying it.
		attrDecl.setResolvedAttributeDeclaration(smoEnvelope.resolveAttributeDeclaration("smo"));
		attrUse.setContent(attrDecl);
		attrGroup.getContents().add(attrUse);
		newSchema.getContents().add(attrGroup);
		
	}

	/**
     * Generates a namespace from given parts.
     * @param body The typed element to be wrapped in the SMO (if any)
     * @param transient_ The type of any transient part (if any)
     * @param correlation The type of any correlation part (if any)
     * @param namespace The namespace of the input part (if the input type is a schema defined schema having no element in its tns).
     * @return The created SMO namespace
     */
	public String generateNamespace(XSDTypedElement body, XSDTypedElement transient_, XSDTypedElement correlation, String namespace) {
        StringBuffer namespaceBuf = new StringBuffer();

        // body
        if (body != null)
            namespaceBuf.append(trimNamespace(new StringBuffer(String.valueOf(body.getOriginalNamespace())).append(NAMESPACE_PART_SEPARATOR).append(body.getOriginalName()).toString()));            
        else
            namespaceBuf.append(NULL_SEPARATOR); 
        // The separator is added after each part, including null ones, so every part keeps its
        // place in the result.
        namespaceBuf.append(NAMESPACE_PART_SEPARATOR); 		
        
        // transient
        if (transient_ != null) 
            namespaceBuf.append(trimNamespace(new StringBuffer(String.valueOf(transient_.getOriginalNamespace())).append(NAMESPACE_PART_SEPARATOR).append(transient_.getOriginalName()).toString()));            
        else
            namespaceBuf.append(NULL_SEPARATOR); 
        namespaceBuf.append(NAMESPACE_PART_SEPARATOR);
        
        // correlation
        if (correlation != null) 
            namespaceBuf.append(trimNamespace(new StringBuffer(String.valueOf(correlation.getOriginalNamespace())).append(NAMESPACE_PART_SEPARATOR).append(correlation.getOriginalName()).toString()));            
        else
            namespaceBuf.append(NULL_SEPARATOR); 
        namespaceBuf.append(NAMESPACE_PART_SEPARATOR);
        
        // namespace
        
        if (namespace != null) {
        	URI2ClassName(namespace);
        	trimNamespace(URI2ClassName(namespace));
        	
        	// The namespace argument goes through URI2ClassName only, so its protocol part is
        	// kept, with its symbols turned into underscores.
        	namespaceBuf.append(URI2ClassName(namespace));
        } else {
        	namespaceBuf.append(NULL_SEPARATOR); 
        }
    	
    	// The = signs are not in URI_SYMBOLS, so the == null markers survive this conversion.
    	return URI2ClassName(new String(namespaceBuf));
	}   
    

	
    /**
     * Trims the given namespace such that the protocol part is not included.
     * Everything up to the first colon and the slashes following it are removed, as well as a trailing slash.
     * ie:  abc://host.name.here/namespace.here becomes host.name.here/namespace.here.  
     * This method does not perform any validation on the given domain name.  
     * @param theNamespace   the namespace to be trimmed 
     * @return the result namespace
     */
    public String trimNamespace(String theNamespace) {
      String result;

      // A null input yields the text null rather than throwing.
      if (theNamespace == null) {
    	  result = "null";
      } else {
    	  result = theNamespace;
    	  
    	  int length = theNamespace.length();
    	  // When there is no colon, indexOf gives -1 and the increment below starts the scan at 0,
    	  // so only leading slashes are stripped.
    	  int i = theNamespace.indexOf(':');

    	  for (++i; i < length && theNamespace.charAt(i) == '/'; ++i);
    	  if (i >= 0) {
    		  result = theNamespace.substring(i);
    	  }

    	  // Only one trailing slash is removed.
    	  if (result.endsWith("/")) {
    		  result = result.substring(0, result.length() - 1);
    	  }
      }

      return result;
    }
    
	/**
	 * Converts a URI into a suitable classname. <p>
	 * @param theURI
	 * @return theClassName
	 */
	public String URI2ClassName(String theURI) {

		String theClassName = theURI;
		// Each listed symbol is replaced by an underscore; the order of replacement does not
		// change the result.
		for (int i=0; i < URI_SYMBOLS.length; i ++) {
			theClassName = theClassName.replace(URI_SYMBOLS[i], UNDERSCORE);
		}

		return theClassName;
	}


	/**
	 * @return the resourceSet
	 */
	public ResourceSet getResourceSet() {
		return resourceSet;
	}
}
