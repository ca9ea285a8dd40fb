/* Stand-in for the JoinActivitySession qualifier of the component model. */
package com.ibm.wsspi.sca.scdl;

import org.eclipse.emf.ecore.EObject;

public interface JoinActivitySession extends EObject {
}
