/* Stand-in for the BPEL partner link type extension of WSDL (BPEL4WS 1.1): the port type of a role. */
package com.ibm.wbit.bpel.services.partnerlinktype;

import org.eclipse.emf.ecore.EObject;

public interface RolePortType extends EObject {
	/** The port type: a WSDL PortType, or its QName when it could not be found on load. */
	Object getName();

	void setName(Object portType);
}
