/* Stand-in for the older WSDL EMF model: the factory of the model objects (the same instance as the newer model's). */
package com.ibm.etools.wsdl;

public interface WSDLFactory extends org.eclipse.wst.wsdl.WSDLFactory {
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
