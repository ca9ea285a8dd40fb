/* Stand-in for the WSDL 1.1 EMF model (org.eclipse.wst.wsdl): the factory of the model objects. */
package org.eclipse.wst.wsdl;

public interface WSDLFactory {
	// Taken from the older model's factory, which is created first: its bridge methods make the JVM
	// initialise it with the implementation class, and it must not then read this field half made.
	WSDLFactory eINSTANCE = com.ibm.etools.wsdl.WSDLFactory.eINSTANCE;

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
