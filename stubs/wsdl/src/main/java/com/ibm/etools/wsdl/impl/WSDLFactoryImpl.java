/* Stand-in for the WSDL model's factory: one instance serves both model generations. */
package com.ibm.etools.wsdl.impl;

import com.ibm.etools.wsdl.Definition;
import com.ibm.etools.wsdl.Fault;
import com.ibm.etools.wsdl.Import;
import com.ibm.etools.wsdl.Input;
import com.ibm.etools.wsdl.Message;
import com.ibm.etools.wsdl.Operation;
import com.ibm.etools.wsdl.Output;
import com.ibm.etools.wsdl.Part;
import com.ibm.etools.wsdl.PortType;
import com.ibm.etools.wsdl.Types;
import com.ibm.etools.wsdl.WSDLFactory;
import com.ibm.etools.wsdl.XSDSchemaExtensibilityElement;

/**
 * Bindings, services and ports, which the public WSDL factory creates, have no create method here;
 * this stub keeps them as DOM elements instead.
 */
public class WSDLFactoryImpl implements WSDLFactory {
	public Definition createDefinition() {
		return new DefinitionImpl();
	}

	public Types createTypes() {
		return new WSDLElementImpl.TypesImpl();
	}

	public XSDSchemaExtensibilityElement createXSDSchemaExtensibilityElement() {
		return new WSDLElementImpl.XSDSchemaExtensibilityElementImpl();
	}

	public Import createImport() {
		return new WSDLElementImpl.ImportImpl();
	}

	public Message createMessage() {
		return new WSDLElementImpl.MessageImpl();
	}

	public Part createPart() {
		return new WSDLElementImpl.PartImpl();
	}

	public PortType createPortType() {
		return new WSDLElementImpl.PortTypeImpl();
	}

	public Operation createOperation() {
		return new WSDLElementImpl.OperationImpl();
	}

	public Input createInput() {
		return new WSDLElementImpl.InputImpl();
	}

	public Output createOutput() {
		return new WSDLElementImpl.OutputImpl();
	}

	public Fault createFault() {
		return new WSDLElementImpl.FaultImpl();
	}
}
