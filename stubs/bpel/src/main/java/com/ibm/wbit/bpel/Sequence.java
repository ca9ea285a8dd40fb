/* Stand-in for the IDE's BPEL model (com.ibm.wbit.bpel): a sequence. */
package com.ibm.wbit.bpel;

import org.eclipse.emf.common.util.EList;

public interface Sequence extends Activity {
	/** Of Activity, every kind in document order. */
	EList getActivities();
}
