/* Stand-in for the BPEL message properties extension of WSDL (BPEL4WS 1.1): the query of a property alias. */
package com.ibm.wbit.bpel.services.messageproperties;

import org.eclipse.emf.ecore.EObject;

public interface Query extends EObject {
	String getValue();

	void setValue(String value);
}
