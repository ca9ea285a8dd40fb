/* Stand-in for the IDE's BPEL extension model (com.ibm.wbit.wpc): the process resolver extension element. */
package com.ibm.wbit.wpc;

import org.eclipse.emf.ecore.EObject;

public interface ProcessResolver extends EObject {
	/** A javax.xml.namespace.QName. */
	Object getProcessTemplateName();

	void setProcessTemplateName(Object processTemplateName);
}
