/* Stand-in for the state-machine (SACL) model: a correlation of an operation. */
package com.ibm.wbit.ae.sacl;

import org.eclipse.emf.ecore.EObject;

public interface Correlation extends EObject {
	String getInitiate();
	String getSet();
}
