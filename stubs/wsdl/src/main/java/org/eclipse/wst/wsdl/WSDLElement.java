/* Stand-in for the WSDL 1.1 EMF model (org.eclipse.wst.wsdl): the base of every WSDL model object. */
package org.eclipse.wst.wsdl;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

public interface WSDLElement extends EObject, javax.wsdl.WSDLElement {
	/** The definition this object belongs to (itself for a definition). */
	Definition getEnclosingDefinition();

	EList getEExtensibilityElements();
}
