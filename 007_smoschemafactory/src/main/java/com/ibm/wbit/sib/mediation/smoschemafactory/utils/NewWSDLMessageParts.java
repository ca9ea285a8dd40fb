package com.ibm.wbit.sib.mediation.smoschemafactory.utils;

import com.ibm.etools.wsdl.Definition;
import com.ibm.etools.wsdl.Message;
import com.ibm.etools.wsdl.Part;
import com.ibm.wbit.index.util.QName;
import com.ibm.wbit.model.utils.wsdl.WSDLUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.List;

import org.eclipse.emf.common.util.URI;
import org.eclipse.xsd.XSDComplexTypeDefinition;
import org.eclipse.xsd.XSDElementDeclaration;
import org.eclipse.xsd.XSDFactory;
import org.eclipse.xsd.XSDForm;
import org.eclipse.xsd.XSDSchema;
import org.eclipse.xsd.XSDTypeDefinition;

/**
 * 
 * IMPORTANT: This a utility class, designed to assist other SIBPM components. In no way
 * is this a public API, and the signatures may change in the future. As a result, we 
 * advocate that you do not use this API. However, should you do so, the risks are known.
 * Thanks.
 */

class NewWSDLMessageParts extends XSDTypedElement {

    /**
     * Raw list taken live from the message, so later changes to the message's parts are seen here
     * when the type is applied.
     */
    private List parts;
    private Definition definition;
    
    /**
     * Captures the message's local name and namespace as the original name and namespace; the new
     * complex type is later named after the local name.
     */
    public NewWSDLMessageParts(Message message) {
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
        // The new type is added to the target element's schema before any children, so imports
        // added below land in the same schema that holds the type.
        XSDComplexTypeDefinition newType = XSDUtils.createComplexType(originalName);
        element.getSchema().getContents().add(newType);
        // A single part takes the element's own name for its child, while several parts are named
        // by part name; an empty part list falls to the loop and yields a type with no children.
        if(parts.size()==1){
	        Part part = (Part)parts.get(0);
	        addChildElementForPart(newType,part, true);
        }else{
            for (Iterator iter = parts.iterator(); iter.hasNext();) {
		        Part part = (Part) iter.next();
		        addChildElementForPart(newType, part, false);
	        }
        }
        element.setTypeDefinition(newType);
    }

    /**
     * Adds a child element describing the given part to the new type.
     * 
     * @param newType
     * @param part
     * @param isSinglePart
     */
    private void addChildElementForPart(XSDComplexTypeDefinition newType, Part part, boolean isSinglePart) {
    	XSDSchema newSchema = newType.getSchema();
        XSDElementDeclaration childElement = XSDFactory.eINSTANCE.createXSDElementDeclaration();
        XSDElementDeclaration elementDeclaration = part.getElementDeclaration();
        XSDTypeDefinition newTypeCopy=null;
        
        // An element-typed part is resolved through any reference first, so the name, namespace
        // and type come from the actual declaration.
        if(elementDeclaration!=null){
        	elementDeclaration = elementDeclaration.getResolvedElementDeclaration();
        	XSDTypeDefinition typeDefinition = elementDeclaration.getTypeDefinition();
        	// An element with no type adds no child at all for this part, and no import.
        	if(typeDefinition==null) return;
        	if (isSinglePart)
        		childElement.setName(elementDeclaration.getName());
        	else
        		childElement.setName(part.getName());

            // Import if unnamed type so that we refer to it but do not include.
        	if (typeDefinition.getName()==null ){
	    		// Anonymous types are not copied in; a placeholder named type points, through an
	    		// import with an SMO location, at the namespace that holds the real content.
	    		URI smoLocation = createSMOURI(originalNamespace, originalName, elementDeclaration.getTargetNamespace());
	    		// Now create an import for the namespace.
	    		XSDUtils.addImport(newSchema, elementDeclaration.getTargetNamespace(), smoLocation.toString(),true);
        		if(typeDefinition instanceof XSDComplexTypeDefinition){
        			newTypeCopy = XSDFactory.eINSTANCE.createXSDComplexTypeDefinition();
        		}else{
        			newTypeCopy = XSDFactory.eINSTANCE.createXSDSimpleTypeDefinition();
        		}
        		// For a part named "order" the placeholder type is called "_order_".
        		newTypeCopy.setName("_"+part.getName()+"_");
        		newTypeCopy.setTargetNamespace(elementDeclaration.getTargetNamespace());        		
        	    childElement.setTypeDefinition(newTypeCopy);
        	} else 
        	{ // Named Type (i.e. local, reference or imported type)
		        XSDSchema schemaToImport = typeDefinition.getSchema();
		        // A type with no schema of its own is taken to live in the schema inlined in the
		        // enclosing definition.
		        if (schemaToImport == null) schemaToImport = WSDLUtils.getInlinedSchema(definition);
		        XSDUtils.addImport(newSchema, schemaToImport, true);
		        childElement.setTypeDefinition(typeDefinition);
	        } 
        } else {
            XSDTypeDefinition typeDefinition = part.getTypeDefinition();
	    	childElement.setName(part.getName());
	    	childElement.setTypeDefinition(typeDefinition);
        	// Type-based parts become unqualified locals, unlike element-based parts, whose form
        	// is left unset.
        	childElement.setForm(XSDForm.UNQUALIFIED_LITERAL);
    		
        	XSDSchema schemaToImport = typeDefinition.getSchema();
            if (schemaToImport == null) schemaToImport = WSDLUtils.getInlinedSchema(definition);
            XSDUtils.addImport(newSchema, schemaToImport, true);
        }
        XSDUtils.addElementToType(newType, childElement);
    }
    
    /**
	 * @return the smo URI used as the location of the import
	 */
	private URI createSMOURI(String porttypeNamespace, String opName, String partNamespace) {
	    URI wrapperURI = URI.createHierarchicalURI("smo", "smo", null,null,null);
	    // Format the message name into a qname.
	    QName qname = new QName(porttypeNamespace, opName);
	    StringBuffer modelString = new StringBuffer();

	    // //////////////////////////////////////////
	    // Set the name of the wrapper.
	    // //////////////////////////////////////////
	    modelString.append("name");
	    modelString.append("=");
	    modelString.append(this.encodeModelString("smo-wrapper"));
	    // append name segment
	    URI curURI = wrapperURI.appendSegment(this.encodeModelString(modelString.toString()));
	    modelString.setLength(0);
	    // /////////////////////////////////////////
	    // Set the transient context. If there is one
	    // /////////////////////////////////////////
	    modelString.append("transientContext");
	    modelString.append("=");
	    // The transient context segment is always empty, yet it is still appended so the segment
	    // order stays fixed.
	    curURI = curURI.appendSegment(this.encodeModelString(modelString.toString()));
	    modelString.setLength(0);

	    // /////////////////////////////////////////
	    // Set the correlation context.
	    // /////////////////////////////////////////
	    modelString.append("correlationContext");
	    modelString.append("=");
	    modelString.append(this.encodeModelString(partNamespace));
	    curURI = curURI.appendSegment(this.encodeModelString(modelString.toString()));
	    modelString.setLength(0);
	    // /////////////////////////////////////////
	    // Set the message the wrapper pertains to.
	    // /////////////////////////////////////////
	    modelString.append("message");
	    modelString.append("=");
	    modelString.append(this.encodeModelString(qname.toString()));
	    curURI = curURI.appendSegment(this.encodeModelString(modelString.toString()));
	    modelString.setLength(0);
	    // /////////////////////////////////////////
	    // Set the xpath. If there is one
	    // /////////////////////////////////////////
	    modelString.append("xpath");
	    modelString.append("=");
	    // append the xpath as a segment
	    curURI = curURI.appendSegment(this.encodeModelString(modelString.toString()));
	    modelString.setLength(0);

	    modelString.append("smo.xsd");
	    // The last segment is left unencoded so the location ends in a plain file name.
	    curURI = curURI.appendSegment(modelString.toString());
	    modelString.setLength(0);
	    
	   return curURI;
	}

    /**
     * Null, or an encoding failure, yields an empty string rather than an exception, so a missing
     * namespace gives an empty value after "=".
     */
    private String encodeModelString(String decodedModelString) {

        if (decodedModelString == null) {
            return "";
        }

        try {
            return URLEncoder.encode(decodedModelString, "UTF-8");
        } catch (final UnsupportedEncodingException e) {
            return "";
        }
    }

}
