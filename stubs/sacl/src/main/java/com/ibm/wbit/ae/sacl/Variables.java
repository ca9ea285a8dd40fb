/* Stand-in for the state-machine (SACL) model: the variables of a definition. */
package com.ibm.wbit.ae.sacl;

import org.eclipse.emf.ecore.EObject;

public interface Variables extends EObject {
}
