/* Stand-in for the BPEL partner link type extension of WSDL (BPEL4WS 1.1): the factory. */
package com.ibm.wbit.bpel.services.partnerlinktype;

import com.ibm.wbit.bpel.services.partnerlinktype.impl.PartnerlinktypeFactoryImpl;

public interface PartnerlinktypeFactory {
	PartnerlinktypeFactory eINSTANCE = new PartnerlinktypeFactoryImpl();

	PartnerLinkType createPartnerLinkType();

	Role createRole();

	RolePortType createRolePortType();
}
