/*
 * Holds one deployment's state: the SACL resource, the namespace map given to the constructor, and
 * a shared XSL helper. It is also a HashMap, so callers can store extra keyed values in it.
 */
package com.ibm.wbis.statemachine.deployment;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.emf.ecore.resource.Resource;

public class BSMDeploymentContext extends HashMap {
	
	/**
	 * Only saclResource and nsmap are set by the constructor; the other resource fields and the
	 * snippet file stay null unless package code assigns them.
	 */
	Resource saclResource ;
	Resource generatedBpelResource ;
	Resource generatedWsdlResource ;
	IFile javaSnippetClass;
	Map nsmap;

	BSMXSLHelper xslHelper = new BSMXSLHelper();
	public static final String COPYRIGHT = "(C) Copyright Example Vendor 2003, 2006.";

	public BSMDeploymentContext(Resource saclResource, Map nsmap) {
		this.saclResource = saclResource;
		this.nsmap = nsmap;
	}

	
	public Resource getGeneratedBpelResource() {
		return this.generatedBpelResource;
	}
	
	public Resource getGeneratedWsdlResource() {
		return this.generatedWsdlResource;
	}
	
	public Resource getSaclResource() {
		return saclResource;
	}
	
	public IFile getJavaSnippetClass() {
		return javaSnippetClass;
	}
	
	public Object getCurrentNode() {
		return null;
	}
	
	public Map getNsmap() {
		return nsmap;
	}
	
	public BSMXSLHelper getBSMXSLHelper() {
		return xslHelper;
	}
	
}
