/* Stand-in for the older WSDL EMF model: an inline XML schema. */
package com.ibm.etools.wsdl;

public interface XSDSchemaExtensibilityElement extends org.eclipse.wst.wsdl.XSDSchemaExtensibilityElement, ExtensibilityElement {
}
