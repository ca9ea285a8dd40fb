/* Stand-in for the IDE's BPEL model (com.ibm.wbit.bpel): an invoke. */
package com.ibm.wbit.bpel;

import org.eclipse.emf.common.util.EList;

public interface Invoke extends Activity {
	/** Stored as the port type's QName. */
	void setPortType(javax.wsdl.PortType portType);

	/** Stored as the operation's name. */
	void setOperation(javax.wsdl.Operation operation);

	/** Stored as the partner link's name. */
	void setPartnerLink(PartnerLink partnerLink);

	/** Of extension elements (DisplayName, JavaScriptActivity, ProcessResolver). */
	EList getExtensibilityElements();
}
