/* Stand-in for the WSDL 1.1 EMF model (org.eclipse.wst.wsdl): a port type. */
package org.eclipse.wst.wsdl;

import org.eclipse.emf.common.util.EList;

public interface PortType extends WSDLElement, javax.wsdl.PortType {
	EList getEOperations();
}
