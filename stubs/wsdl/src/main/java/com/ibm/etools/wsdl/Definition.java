/* Stand-in for the older WSDL EMF model: a WSDL document. */
package com.ibm.etools.wsdl;

public interface Definition extends org.eclipse.wst.wsdl.Definition, WSDLElement {
	Types getTypes();
}
