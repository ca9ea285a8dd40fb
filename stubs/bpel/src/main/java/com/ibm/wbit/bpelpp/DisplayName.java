/* Stand-in for the IDE's BPEL extension model (com.ibm.wbit.bpelpp): the display name of an activity or process. */
package com.ibm.wbit.bpelpp;

import org.eclipse.emf.ecore.EObject;

public interface DisplayName extends EObject {
	String getText();

	void setText(String text);
}
