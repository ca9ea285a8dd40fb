/* Stand-in for the older WSDL EMF model: a message part. */
package com.ibm.etools.wsdl;

public interface Part extends org.eclipse.wst.wsdl.Part, WSDLElement {
}
