/* Stand-in for the BPEL partner link type extension of WSDL (BPEL4WS 1.1): a role of a partner link type. */
package com.ibm.wbit.bpel.services.partnerlinktype;

import com.ibm.etools.wsdl.WSDLElement;

public interface Role extends WSDLElement {
	String getName();

	void setName(String name);

	RolePortType getPortType();

	void setPortType(RolePortType portType);
}
