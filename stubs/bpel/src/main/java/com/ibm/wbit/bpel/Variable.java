/* Stand-in for the IDE's BPEL model (com.ibm.wbit.bpel): a variable as referred to by name. */
package com.ibm.wbit.bpel;

import org.eclipse.emf.ecore.EObject;

public interface Variable extends EObject {
	String getName();
}
