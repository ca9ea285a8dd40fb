/* Stand-in for the WSDL 1.1 EMF model (org.eclipse.wst.wsdl): the factory of the model objects. */
package org.eclipse.wst.wsdl;

public interface WSDLFactory {
	WSDLFactory eINSTANCE = new com.ibm.etools.wsdl.impl.WSDLFactoryImpl();

	Definition createDefinition();

	Types createTypes();

	XSDSchemaExtensibilityElement createXSDSchemaExtensibilityElement();

	Import createImport();

	Message createMessage();

	Part createPart();

	PortType createPortType();

	Operation createOperation();

	Input createInput();

	Output createOutput();

	Fault createFault();
}
