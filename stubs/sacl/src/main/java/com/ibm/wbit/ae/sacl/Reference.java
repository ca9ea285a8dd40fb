/* Stand-in for the state-machine (SACL) model: a reference to a partner service. */
package com.ibm.wbit.ae.sacl;

import org.eclipse.emf.ecore.EObject;

public interface Reference extends EObject {
	String getName();
	String getTemplateName();
	Interface getInterface();
}
