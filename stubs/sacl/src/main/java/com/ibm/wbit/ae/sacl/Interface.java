/* Stand-in for the state-machine (SACL) model: an interface. */
package com.ibm.wbit.ae.sacl;

import org.eclipse.emf.ecore.EObject;

public interface Interface extends EObject {
}
