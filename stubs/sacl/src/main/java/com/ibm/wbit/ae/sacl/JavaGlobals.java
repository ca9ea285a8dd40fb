/* Stand-in for the state-machine (SACL) model: the Java imports of a definition. */
package com.ibm.wbit.ae.sacl;

import org.eclipse.emf.ecore.EObject;

public interface JavaGlobals extends EObject {
}
