/* Stand-in for the BPEL message properties extension of WSDL (BPEL4WS 1.1): its namespace. */
package com.ibm.wbit.bpel.services.messageproperties.util;

public final class MessagepropertiesConstants {
	public static final String NAMESPACE = "http://schemas.xmlsoap.org/ws/2003/03/business-process/"; //$NON-NLS-1$

	private MessagepropertiesConstants() {
	}
}
