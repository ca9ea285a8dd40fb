/* Stand-in for the DeliverAsyncAt reference qualifier of the component model. */
package com.ibm.wsspi.sca.scdl;

import org.eclipse.emf.ecore.EObject;

public interface DeliverAsyncAt extends EObject {
	DeliverAsyncAtAttribute getValue();
}
