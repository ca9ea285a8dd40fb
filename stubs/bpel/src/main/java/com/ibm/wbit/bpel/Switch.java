/* Stand-in for the IDE's BPEL model (com.ibm.wbit.bpel): a switch. */
package com.ibm.wbit.bpel;

import org.eclipse.emf.common.util.EList;

public interface Switch extends Activity {
	/** Of Case. */
	EList getCases();

	Otherwise getOtherwise();

	void setOtherwise(Otherwise otherwise);
}
