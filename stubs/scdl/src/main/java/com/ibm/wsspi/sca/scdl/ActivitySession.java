/* Stand-in for the ActivitySession qualifier of the component model. */
package com.ibm.wsspi.sca.scdl;

import org.eclipse.emf.ecore.EObject;

public interface ActivitySession extends EObject {
}
