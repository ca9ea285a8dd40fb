/* Stand-in for the state-machine (SACL) model: the trigger of an automatic transition. */
package com.ibm.wbit.ae.sacl;

import org.eclipse.emf.ecore.EObject;

public interface Automatic extends EObject {
}
