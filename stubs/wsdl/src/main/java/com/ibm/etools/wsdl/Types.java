/* Stand-in for the older WSDL EMF model: the types section. */
package com.ibm.etools.wsdl;

public interface Types extends org.eclipse.wst.wsdl.Types, WSDLElement {
}
