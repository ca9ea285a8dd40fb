/* Stand-in for the BPEL message properties extension of WSDL (BPEL4WS 1.1): a property. */
package com.ibm.wbit.bpel.services.messageproperties;

import com.ibm.etools.wsdl.ExtensibilityElement;

public interface Property extends ExtensibilityElement {
	String getName();

	void setName(String name);

	/** The XSD type definition, or its QName when it could not be found on load. */
	Object getType();

	void setType(Object type);
}
