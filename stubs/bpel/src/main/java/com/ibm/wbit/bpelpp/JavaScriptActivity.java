/* Stand-in for the IDE's BPEL extension model (com.ibm.wbit.bpelpp): Java code of a snippet (element javaScript). */
package com.ibm.wbit.bpelpp;

import org.eclipse.emf.ecore.EObject;

public interface JavaScriptActivity extends EObject {
	String getJavaCode();

	void setJavaCode(String javaCode);
}
