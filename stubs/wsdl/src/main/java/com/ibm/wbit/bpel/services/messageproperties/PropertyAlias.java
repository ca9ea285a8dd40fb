/* Stand-in for the BPEL message properties extension of WSDL (BPEL4WS 1.1): a property alias. */
package com.ibm.wbit.bpel.services.messageproperties;

import com.ibm.etools.wsdl.ExtensibilityElement;

public interface PropertyAlias extends ExtensibilityElement {
	/** The Property, or its QName when it could not be found on load. */
	Object getPropertyName();

	void setPropertyName(Object property);

	/** The WSDL Message, or its QName when it could not be found on load. */
	Object getMessageType();

	void setMessageType(Object message);

	String getPart();

	void setPart(String part);

	Query getQuery();

	void setQuery(Query query);
}
