/* Stand-in for the WSDL 1.1 EMF model (org.eclipse.wst.wsdl): the output of an operation. */
package org.eclipse.wst.wsdl;

public interface Output extends WSDLElement, javax.wsdl.Output {
	Message getEMessage();

	void setEMessage(Message message);
}
