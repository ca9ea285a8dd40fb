/* Stand-in for the IDE's monitor model (com.ibm.wbit.cei.model.mon): the factory. */
package com.ibm.wbit.cei.model.mon;

import org.eclipse.emf.ecore.EFactory;

public interface MonFactory extends EFactory {
	MonFactory eINSTANCE = (MonFactory) ide.bpel.Models.MON.getEFactoryInstance();

	DocumentRoot createDocumentRoot();

	MonitorType createMonitorType();
}
