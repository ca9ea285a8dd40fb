/* Stand-in for the older WSDL EMF model: a port type. */
package com.ibm.etools.wsdl;

public interface PortType extends org.eclipse.wst.wsdl.PortType, WSDLElement {
}
