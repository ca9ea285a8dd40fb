/* Stand-in for the BPEL partner link type extension of WSDL (BPEL4WS 1.1): a partner link type. */
package com.ibm.wbit.bpel.services.partnerlinktype;

import org.eclipse.emf.common.util.EList;

import com.ibm.etools.wsdl.ExtensibilityElement;

public interface PartnerLinkType extends ExtensibilityElement {
	String getName();

	void setName(String name);

	/** The roles (Role), live. */
	EList getRole();
}
