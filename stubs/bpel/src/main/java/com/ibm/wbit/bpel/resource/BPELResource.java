/* Stand-in for the IDE's BPEL model (com.ibm.wbit.bpel): the resource of a .bpel file (ide.bpel.Models lists the XML). */
package com.ibm.wbit.bpel.resource;

import java.util.Map;

import org.eclipse.emf.ecore.resource.Resource;

public interface BPELResource extends Resource {
	/** Prefix to namespace of the document: filled on load, declared on the process element on save. */
	Map getPrefixToNamespaceMap();
}
