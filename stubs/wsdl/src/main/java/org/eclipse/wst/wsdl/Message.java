/* Stand-in for the WSDL 1.1 EMF model (org.eclipse.wst.wsdl): a message. */
package org.eclipse.wst.wsdl;

import org.eclipse.emf.common.util.EList;

public interface Message extends WSDLElement, javax.wsdl.Message {
	/** The parts in document order. */
	EList getEParts();
}
