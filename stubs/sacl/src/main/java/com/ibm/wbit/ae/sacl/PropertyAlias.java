/* Stand-in for the state-machine (SACL) model: a property alias on a WSDL message part. */
package com.ibm.wbit.ae.sacl;

import org.eclipse.emf.ecore.EObject;

import com.ibm.etools.wsdl.Message;

public interface PropertyAlias extends EObject {
	Object getPropertyQName();
	/** The property of the definition named by the local part of the property QName, or null. */
	Property getProperty();
	Object getMessageQName();
	/** The resolved message, or null. */
	Message getMessage();
	String getPart();
	String getQuery();
}
