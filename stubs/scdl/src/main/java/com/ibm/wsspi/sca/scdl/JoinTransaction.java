/* Stand-in for the JoinTransaction interface qualifier of the component model. */
package com.ibm.wsspi.sca.scdl;

import org.eclipse.emf.ecore.EObject;

public interface JoinTransaction extends EObject {
	boolean getValue();
}
