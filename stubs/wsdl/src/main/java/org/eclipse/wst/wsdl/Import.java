/* Stand-in for the WSDL 1.1 EMF model (org.eclipse.wst.wsdl): an import of another WSDL or XSD document. */
package org.eclipse.wst.wsdl;

public interface Import extends WSDLElement {
	String getNamespaceURI();

	void setNamespaceURI(String namespace);

	String getLocationURI();

	void setLocationURI(String location);
}
