/* Stand-in for the older WSDL EMF model: the output of an operation. */
package com.ibm.etools.wsdl;

public interface Output extends org.eclipse.wst.wsdl.Output, WSDLElement {
	Message getEMessage();
}
