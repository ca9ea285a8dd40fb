/* Stand-in for the BPEL partner link type extension of WSDL (BPEL4WS 1.1): its namespace. */
package com.ibm.wbit.bpel.services.partnerlinktype.util;

public final class PartnerlinktypeConstants {
	public static final String NAMESPACE = "http://schemas.xmlsoap.org/ws/2003/05/partner-link/"; //$NON-NLS-1$

	private PartnerlinktypeConstants() {
	}
}
