/* Stand-in for the IDE's monitor model (com.ibm.wbit.cei.model.mon): the document root of a .mon resource. */
package com.ibm.wbit.cei.model.mon;

import org.eclipse.emf.ecore.EObject;

public interface DocumentRoot extends EObject {
	void setMonitor(MonitorType monitor);
}
