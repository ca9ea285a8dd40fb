/* Stand-in for an interface of the component model (a plain one; WSDLPortType is the port type kind). */
package com.ibm.wsspi.sca.scdl;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

public interface Interface extends EObject {
	InteractionStyle getPreferredInteractionStyle();

	EList getInterfaceQualifiers();

	EList getOperations();
}
