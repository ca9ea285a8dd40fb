/* Stand-in for the WSDL 1.1 EMF model (org.eclipse.wst.wsdl): an extension element inside a WSDL element. */
package org.eclipse.wst.wsdl;

public interface ExtensibilityElement extends WSDLElement, javax.wsdl.extensions.ExtensibilityElement {
}
