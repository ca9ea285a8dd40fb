/* Stand-in for the IDE's BPEL model (com.ibm.wbit.bpel): a pick. */
package com.ibm.wbit.bpel;

import org.eclipse.emf.common.util.EList;

public interface Pick extends Activity {
	/** Of OnMessage. */
	EList getMessages();
}
