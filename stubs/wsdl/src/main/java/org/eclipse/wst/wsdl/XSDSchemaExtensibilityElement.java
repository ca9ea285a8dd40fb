/* Stand-in for the WSDL 1.1 EMF model (org.eclipse.wst.wsdl): an inline XML schema in the types section. */
package org.eclipse.wst.wsdl;

import org.eclipse.xsd.XSDSchema;

public interface XSDSchemaExtensibilityElement extends ExtensibilityElement {
	XSDSchema getSchema();

	void setSchema(XSDSchema schema);
}
