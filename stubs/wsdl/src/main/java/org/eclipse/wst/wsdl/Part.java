/* Stand-in for the WSDL 1.1 EMF model (org.eclipse.wst.wsdl): a message part, typed by an XSD element or type. */
package org.eclipse.wst.wsdl;

import org.eclipse.xsd.XSDElementDeclaration;
import org.eclipse.xsd.XSDTypeDefinition;

public interface Part extends WSDLElement, javax.wsdl.Part {
	/** The type of a type part; null for an element part. */
	XSDTypeDefinition getTypeDefinition();

	void setTypeDefinition(XSDTypeDefinition type);

	XSDElementDeclaration getElementDeclaration();

	void setElementDeclaration(XSDElementDeclaration element);
}
