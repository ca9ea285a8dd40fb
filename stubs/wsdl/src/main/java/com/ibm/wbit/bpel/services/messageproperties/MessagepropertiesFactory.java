/* Stand-in for the BPEL message properties extension of WSDL (BPEL4WS 1.1): the factory. */
package com.ibm.wbit.bpel.services.messageproperties;

import com.ibm.wbit.bpel.services.messageproperties.impl.MessagepropertiesFactoryImpl;

public interface MessagepropertiesFactory {
	MessagepropertiesFactory eINSTANCE = new MessagepropertiesFactoryImpl();

	Property createProperty();

	PropertyAlias createPropertyAlias();

	Query createQuery();
}
