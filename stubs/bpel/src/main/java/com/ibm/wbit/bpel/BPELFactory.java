/* Stand-in for the IDE's BPEL model (com.ibm.wbit.bpel): the factory. */
package com.ibm.wbit.bpel;

import org.eclipse.emf.ecore.EFactory;

public interface BPELFactory extends EFactory {
	BPELFactory eINSTANCE = (BPELFactory) ide.bpel.Models.BPEL.getEFactoryInstance();

	Copy createCopy();

	From createFrom();

	To createTo();

	Condition createCondition();

	Invoke createInvoke();

	PartnerLink createPartnerLink();

	Scope createScope();

	FaultHandler createFaultHandler();

	CatchAll createCatchAll();

	BPELVariable createBPELVariable();

	Throw createThrow();

	Catch createCatch();

	Import createImport();
}
