/* Stand-in for the WSDL 1.1 EMF model (org.eclipse.wst.wsdl): the fault of an operation. */
package org.eclipse.wst.wsdl;

public interface Fault extends WSDLElement, javax.wsdl.Fault {
	Message getEMessage();

	void setEMessage(Message message);
}
