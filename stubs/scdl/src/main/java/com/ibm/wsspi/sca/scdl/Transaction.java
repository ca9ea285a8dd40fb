/* Stand-in for the Transaction implementation qualifier of the component model. */
package com.ibm.wsspi.sca.scdl;

import org.eclipse.emf.ecore.EObject;

public interface Transaction extends EObject {
	TransactionAttribute getValue();
}
