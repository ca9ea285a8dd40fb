/* Stand-in for the component model's document root: holds the top element of a .component file. */
package com.ibm.wsspi.sca.scdl;

import org.eclipse.emf.ecore.EObject;

public interface DocumentRoot extends EObject {
	Component getComponent();
}
