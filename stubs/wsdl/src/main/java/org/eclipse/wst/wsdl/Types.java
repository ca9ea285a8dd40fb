/* Stand-in for the WSDL 1.1 EMF model (org.eclipse.wst.wsdl): the types section. */
package org.eclipse.wst.wsdl;

public interface Types extends WSDLElement, javax.wsdl.Types {
}
