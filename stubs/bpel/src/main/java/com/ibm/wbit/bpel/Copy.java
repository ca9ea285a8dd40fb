/* Stand-in for the IDE's BPEL model (com.ibm.wbit.bpel): a copy of an assign. */
package com.ibm.wbit.bpel;

import org.eclipse.emf.ecore.EObject;

public interface Copy extends EObject {
	void setFrom(From from);

	void setTo(To to);
}
