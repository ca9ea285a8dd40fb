/* Stand-in for the older WSDL EMF model: an operation of a port type. */
package com.ibm.etools.wsdl;

public interface Operation extends org.eclipse.wst.wsdl.Operation, WSDLElement {
	Input getEInput();

	Output getEOutput();
}
