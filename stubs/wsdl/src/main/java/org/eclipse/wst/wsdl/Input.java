/* Stand-in for the WSDL 1.1 EMF model (org.eclipse.wst.wsdl): the input of an operation. */
package org.eclipse.wst.wsdl;

public interface Input extends WSDLElement, javax.wsdl.Input {
	Message getEMessage();

	void setEMessage(Message message);
}
