/* Stand-in for the IDE's monitor model (com.ibm.wbit.cei.model.mon): the Monitor element. */
package com.ibm.wbit.cei.model.mon;

import org.eclipse.emf.ecore.EObject;

public interface MonitorType extends EObject {
	void setKind(String kind);

	void setName(String name);

	void setTargetName(String targetName);

	void setTargetNamespace(String targetNamespace);

	void setEnableDefaultEvents(boolean enableDefaultEvents);
}
