/* Stand-in for the WSDL port type interface of the component model. */
package com.ibm.wsspi.sca.scdl.wsdl;

import com.ibm.wsspi.sca.scdl.Interface;

public interface WSDLPortType extends Interface {
	/** The port type's QName (javax.xml.namespace.QName). */
	Object getPortType();
}
