/* Stand-in for the WSDL 1.1 EMF model (org.eclipse.wst.wsdl): an operation of a port type. */
package org.eclipse.wst.wsdl;

import org.eclipse.emf.common.util.EList;

public interface Operation extends WSDLElement, javax.wsdl.Operation {
	Input getEInput();

	void setEInput(Input input);

	Output getEOutput();

	void setEOutput(Output output);

	EList getEFaults();
}
