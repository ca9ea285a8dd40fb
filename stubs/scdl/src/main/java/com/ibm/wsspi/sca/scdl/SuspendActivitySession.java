/* Stand-in for the SuspendActivitySession qualifier of the component model. */
package com.ibm.wsspi.sca.scdl;

import org.eclipse.emf.ecore.EObject;

public interface SuspendActivitySession extends EObject {
}
