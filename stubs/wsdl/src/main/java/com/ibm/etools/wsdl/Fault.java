/* Stand-in for the older WSDL EMF model: the fault of an operation. */
package com.ibm.etools.wsdl;

public interface Fault extends org.eclipse.wst.wsdl.Fault, WSDLElement {
	Message getEMessage();
}
