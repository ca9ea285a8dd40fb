/* Stand-in for the older WSDL EMF model: a message. */
package com.ibm.etools.wsdl;

public interface Message extends org.eclipse.wst.wsdl.Message, WSDLElement {
}
