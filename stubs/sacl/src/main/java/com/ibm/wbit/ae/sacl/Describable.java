/* Stand-in for the state-machine (SACL) model: an element with a display name. */
package com.ibm.wbit.ae.sacl;

import org.eclipse.emf.ecore.EObject;

public interface Describable extends EObject {
	String getDisplayName();
}
