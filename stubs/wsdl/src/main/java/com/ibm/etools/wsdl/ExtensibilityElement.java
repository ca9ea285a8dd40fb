/* Stand-in for the older WSDL EMF model: an extension element. */
package com.ibm.etools.wsdl;

public interface ExtensibilityElement extends org.eclipse.wst.wsdl.ExtensibilityElement, WSDLElement {
}
