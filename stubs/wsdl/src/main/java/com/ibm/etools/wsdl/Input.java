/* Stand-in for the older WSDL EMF model: the input of an operation. */
package com.ibm.etools.wsdl;

public interface Input extends org.eclipse.wst.wsdl.Input, WSDLElement {
	Message getEMessage();
}
