package com.ibm.wbit.sib.mediation.smoschemafactory.utils;

import com.ibm.etools.wsdl.Definition;
import com.ibm.etools.wsdl.Message;
import com.ibm.etools.wsdl.Part;

import java.util.Iterator;
import java.util.List;

import org.eclipse.xsd.XSDComplexTypeDefinition;
import org.eclipse.xsd.XSDElementDeclaration;
import org.eclipse.xsd.XSDFactory;
import org.eclipse.xsd.XSDSchema;
import org.eclipse.xsd.XSDTypeDefinition;

/**
 * 
 * IMPORTANT: This a utility class, designed to assist other SIBPM components. In no way
 * is this a public API, and the signatures may change in the future. As a result, we 
 * advocate that you do not use this API. However, should you do so, the risks are known.
 * Thanks.
 */

class WSDLMessageParts extends XSDTypedElement {

    private List parts;
    private Definition definition;
    
    public WSDLMessageParts(Message message) {
        super();
        originalName = message.getQName().getLocalPart();
        parts = message.getEParts();
        definition = message.getEnclosingDefinition();
        originalNamespace = message.getQName().getNamespaceURI();
    }

    /**
     * 
     * @see com.ibm.wbit.sib.mediation.smoschemafactory.utils.XSDTypedElement#applyTypeToElement(org.eclipse.xsd.XSDElementDeclaration)
     */
    public void applyTypeToElement(XSDElementDeclaration element) {
        // Unlike the newer variant, the type is only added to the schema after all children are
        // built.
        XSDComplexTypeDefinition newType = XSDUtils.createComplexType(originalName);
        // A message with zero parts takes this branch as well and produces an empty type.
        if(parts.size()!=1){
        	System.out.println("** applyTypeToElement: multi part ("+parts.size()+" parts)");
        	for (Iterator iter = parts.iterator(); iter.hasNext();) {
        		Part part = (Part) iter.next();
        		XSDElementDeclaration childElement = XSDFactory.eINSTANCE.createXSDElementDeclaration();
        		XSDElementDeclaration elementDeclaration = part.getElementDeclaration();
        		XSDTypeDefinition typeDefinition = null;
	        	if(elementDeclaration!=null)
	        		typeDefinition = elementDeclaration.getTypeDefinition();
	        	else
	        		typeDefinition = part.getTypeDefinition();
	        	childElement.setName(part.getName());
	        	XSDSchema embeddedSchema = XSDUtils.getEmbeddedSchema(definition);
	        	XSDSchema fromSchema = typeDefinition.getSchema();
	        	// Types from the WSDL's embedded schema are copied into the target schema, with
	        	// their dependencies, so the output does not depend on the WSDL; types from other
	        	// schemas, or from none, are referenced as they are.
	        	if(fromSchema!=null && fromSchema.equals(embeddedSchema)){
	        		typeDefinition = XSDDependencies.addDependencies(element.getSchema(), typeDefinition);
		        }
	        	if(typeDefinition.getName()==null) // Cloned, as in the single part case, so the source element keeps its type
	        		childElement.setAnonymousTypeDefinition((XSDTypeDefinition) typeDefinition.cloneConcreteComponent(true, false));
	        	else
	        		childElement.setTypeDefinition(typeDefinition);
	        	XSDUtils.addElementToType(newType, childElement);
        	}
        }else{
        	System.out.println("** applyTypeToElement: single part");
	        Part part = (Part)parts.get(0);
		    
	        XSDElementDeclaration childElement = XSDFactory.eINSTANCE.createXSDElementDeclaration();
	        XSDElementDeclaration elementDeclaration = part.getElementDeclaration();
	        XSDTypeDefinition typeDefinition = null;
	        if(elementDeclaration!=null){
	        	childElement.setName(elementDeclaration.getName());
	        	// For a single part the element's own name and declared type are used directly,
	        	// without resolving a reference first.
	        	typeDefinition = elementDeclaration.getType();
	        }else{
	        	childElement.setName(part.getName());
	    	    typeDefinition = part.getTypeDefinition();
	        }
	        XSDSchema embeddedSchema = XSDUtils.getEmbeddedSchema(definition);
	    	XSDSchema fromSchema = typeDefinition.getSchema();
	    	if(fromSchema!=null && fromSchema.equals(embeddedSchema)){
	    		typeDefinition = XSDDependencies.addDependencies(element.getSchema(), typeDefinition);
	        }
	    	if(typeDefinition.getName()==null){
	    		// An anonymous type is cloned, not moved, because setting it as an anonymous type
	    		// would take it away from its source element; the clone is given the message
	    		// namespace.
	    		XSDTypeDefinition ct = (XSDTypeDefinition) typeDefinition.cloneConcreteComponent(true, false);
	    		ct.setTargetNamespace(originalNamespace);
	    		childElement.setAnonymousTypeDefinition(ct);
	    	}
	    	else
	    		childElement.setTypeDefinition(typeDefinition);
	    	XSDUtils.addElementToType(newType, childElement);
        }
        element.getSchema().getContents().add(newType);
        element.setTypeDefinition(newType);
    }
}
