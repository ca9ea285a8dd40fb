/* Stand-in for the state-machine (SACL) model: an interface given by a WSDL port type. */
package com.ibm.wbit.ae.sacl;

import com.ibm.etools.wsdl.PortType;

public interface WSDLPortType extends Interface {
	Object getPortTypeQName();
	/** The resolved port type, or null. */
	PortType getPortType();
}
