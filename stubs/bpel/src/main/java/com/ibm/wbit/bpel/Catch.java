/* Stand-in for the IDE's BPEL model (com.ibm.wbit.bpel): a catch of fault handlers. */
package com.ibm.wbit.bpel;

import javax.xml.namespace.QName;

import org.eclipse.emf.ecore.EObject;

public interface Catch extends EObject {
	void setActivity(Activity activity);

	/** Stored as the message's QName. */
	void setFaultMessageType(javax.wsdl.Message message);

	void setFaultName(QName faultName);

	/** Stored as the variable's name. */
	void setFaultVariable(BPELVariable variable);
}
