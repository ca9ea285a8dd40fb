package com.ibm.wbit.sib.mediation.smoschemafactory.utils;

import com.ibm.etools.wsdl.Message;
import com.ibm.etools.wsdl.Part;

import java.util.Iterator;

import javax.xml.namespace.QName;

import org.eclipse.xsd.XSDElementDeclaration;
import org.eclipse.xsd.XSDNamedComponent;
import org.eclipse.xsd.XSDSchema;
import org.eclipse.xsd.XSDTypeDefinition;

/**
 * Encapsulates the XSD type of a message source. Sources of typed messages are xsd:type
 * objects, xsd:element objects, schemas, WSDL messages and WSDL message parts.
 * <p>
 * The type is cloned from the source, and the original name, namespace and declaring
 * schema are kept.
 * </p>
 */
public class XSDTypedElement {

	public static final String copyright =
		"Licensed Material - Property of IBM " + //$NON-NLS-1$
		" 5724-I66 " + //$NON-NLS-1$
		"(C) Copyright IBM Corporation 2005, 2006 - All Rights Reserved. " + //$NON-NLS-1$
		"Note to U.S. Government Users Restricted Rights - Use, duplication or disclosure " +  //$NON-NLS-1$
		"restricted by GSA ADP Schedule Contract with IBM Corp.".intern(); //$NON-NLS-1$

	
	private XSDSchema declaringSchema;
	private XSDTypeDefinition type;
	
	protected String originalNamespace;
	protected String originalName;
		
	public static XSDTypedElement create(final XSDTypeDefinition typedef) {
		return typedef == null ? null : new XSDTypedElement(typedef);
	}
	public static XSDTypedElement create(final XSDElementDeclaration element) {
		return element == null ? null : new XSDTypedElement(element);
	}
	public static XSDTypedElement create(final XSDSchema schema) {
		return schema == null ? null : new XSDTypedElement(schema);
	}
	/**
	 * For WSDL objects, create a wrapped XSD typed WSDL object 
	 */
	public static XSDTypedElement create(final Message outMessage) {
		// Unlike the other factory methods this one has no null check, so a null message reaches
		// setMessage and fails there instead of returning null.
		return new NewWSDLMessageParts(outMessage);
	}
	public static XSDTypedElement create(final Part part) {
		return part == null ? null : new XSDTypedElement(part);
	}

	/**
	 * Derived classes can skip the setting the type and elements
	 */
	protected XSDTypedElement() { }
	public XSDTypedElement(XSDTypeDefinition xsdType) {
		setType(xsdType);
	}
	public XSDTypedElement(XSDElementDeclaration xsdElement) {
		setElement(xsdElement);
	}
	public XSDTypedElement(XSDSchema xsdSchema) {
		// The root is the first element of the schema, or else its first type.
		// Identify these cases:
		final XSDNamedComponent root = XSDUtils.getRootDefinition(xsdSchema);
		if (root instanceof XSDElementDeclaration) {
			setElement((XSDElementDeclaration)root);
		}
		else if (root instanceof XSDTypeDefinition) {
			setType((XSDTypeDefinition)root);
		}
		else {
			// A schema with no element and no type declarations yields a null root, so this also
			// rejects empty schemas.
			throw new IllegalArgumentException("Invalid root for schema: " + root);
		}
	}
	public XSDTypedElement(Message message) {
		setMessage(message);
	}
	public XSDTypedElement(Part wsdlPart) {
		setPart(wsdlPart);
	}
	
	public XSDTypeDefinition getType() {
		return type;		
	}
	
	public XSDSchema getDeclaringSchema() {
		return declaringSchema;
	}
	
	public String getOriginalNamespace() {
		return originalNamespace;
	}
	
	public String getOriginalName() {
		return originalName;
	}
	
	public QName getOriginalQName() {
		return new QName(originalNamespace, originalName);
	}
	
	/**
	 * @return true if the type is an anonymous type
	 */
	public boolean isAnonymous() {
		// Holds only after one of the setters ran; a message with no parts, or the protected
		// constructor, leaves type null and this throws.
		return type.getName() == null;
	}
	
	/**
	 * Sets the type of the given element, the element can be anonymous or non-anonymous, depending.
	 */
	public void applyTypeToElement(XSDElementDeclaration element) {
		// An anonymous type is placed inside the element, so imports its content may need are
		// copied from the declaring schema before the type moves over.
		if (isAnonymous()) {
			// Copy over the imports of the declaring schema, since the anonymous type may reference types of other schemas. 
			XSDUtils.updateSchemaImports(element.getSchema(), declaringSchema, true);
			XSDUtils.addImport(element.getSchema(), declaringSchema, true);
			element.setAnonymousTypeDefinition(type);
		}
		else {
			// A named type is referenced by QName, so the target schema needs an import of the
			// declaring schema for the reference to resolve.
			XSDUtils.addImport(element.getSchema(), declaringSchema, true);
			element.setTypeDefinition(type);
		}
	}
	
	/**
	 * Sets the internal type to use in this object based on the given XSD type definition. Will not overwrite
	 * the original name if an equivalent setter is called before this method.
	 */
	void setType(final XSDTypeDefinition xsdType) {
		// setPart sets the part name first, and this guard keeps that name instead of the type's
		// own name.
		if (originalName == null) {
			originalName = xsdType.getName();
		}
		originalNamespace = xsdType.getTargetNamespace();
		declaringSchema = xsdType.getSchema();
		// The clone drops the original container, so the type's target namespace is reset from the
		// saved value right after.
		type = (XSDTypeDefinition)xsdType.cloneConcreteComponent(true,false);
		type.setTargetNamespace(originalNamespace);		
	}

	/**
	 * The internal type to use will be set to the element's type. Will not overwrite the
	 * original name if an equivalent setter is called before this method.
	 */
	void setElement(final XSDElementDeclaration xsdElement) {
		if (originalName == null) {
			originalName = xsdElement.getName();
		}
		XSDTypeDefinition xsdType = xsdElement.getTypeDefinition();
		// The namespace comes from the element's type, not the element, so for a type declared in
		// another schema the two can differ.
		originalNamespace = xsdType.getTargetNamespace();
		declaringSchema = xsdElement.getSchema();
		type = (XSDTypeDefinition)xsdType.cloneConcreteComponent(true,false);
		type.setTargetNamespace(originalNamespace);		
	}

	/**
	 * The internal type to use will be set to the message part's type or element. The original
	 * name is set to the part's name.
	 */
	void setPart(final Part wsdlPart) {
		// Set before delegating so setType or setElement keep the part name; a part with neither
		// type nor element fails inside setElement.
		originalName = wsdlPart.getName();
		XSDTypeDefinition xsdType =	wsdlPart.getTypeDefinition();
		if (xsdType != null) {
			setType(xsdType);
		}
		else {
			setElement(wsdlPart.getElementDeclaration());
		}
	}
	
	/**
	 * If a WSDL message is provided, load up the first part if available
	 */
	void setMessage(final Message message) {
		// Only the first part is used; with no parts every field stays null.
		Iterator i = message.getParts().values().iterator();
		if (i.hasNext()){
			Part part = (Part) i.next();
			setPart(part);
		}
	}

	
}
