/* Stand-in for the older WSDL EMF model: an import of another document. */
package com.ibm.etools.wsdl;

public interface Import extends org.eclipse.wst.wsdl.Import, WSDLElement {
}
