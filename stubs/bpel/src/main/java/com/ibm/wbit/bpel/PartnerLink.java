/* Stand-in for the IDE's BPEL model (com.ibm.wbit.bpel): a partner link. */
package com.ibm.wbit.bpel;

import org.eclipse.emf.ecore.EObject;

public interface PartnerLink extends EObject {
	String getName();

	void setName(String name);
}
