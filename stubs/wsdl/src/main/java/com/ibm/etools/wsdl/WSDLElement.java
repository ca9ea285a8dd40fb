/* Stand-in for the older WSDL EMF model: the base of every model object, narrowing the enclosing definition to this model. */
package com.ibm.etools.wsdl;

public interface WSDLElement extends org.eclipse.wst.wsdl.WSDLElement {
	Definition getEnclosingDefinition();
}
