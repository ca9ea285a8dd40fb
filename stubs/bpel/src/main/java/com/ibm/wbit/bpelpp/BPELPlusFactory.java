/* Stand-in for the IDE's BPEL extension model (com.ibm.wbit.bpelpp): the factory. */
package com.ibm.wbit.bpelpp;

import org.eclipse.emf.ecore.EFactory;

public interface BPELPlusFactory extends EFactory {
	BPELPlusFactory eINSTANCE = (BPELPlusFactory) ide.bpel.Models.EXT.getEFactoryInstance();

	JavaScriptActivity createJavaScriptActivity();
}
