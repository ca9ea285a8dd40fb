/*
 * Stand-in for the state-machine (SACL) model: a .sacl file (the format is described in
 * model/sacl.ecore). It remembers the line of each object's start tag while loading.
 */
package com.ibm.wbit.ae.sacl.util;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.xmi.XMLResource;

import com.ibm.wbit.ae.sacl.SACLPackage;

import ide.emf.LinedXMLResourceImpl;

public class SACLResourceImpl extends LinedXMLResourceImpl {

	public SACLResourceImpl(URI uri) {
		super(uri);
		// The package registers itself, so its namespace is known even without the platform.
		SACLPackage.eINSTANCE.eClass();
		getDefaultLoadOptions().put(XMLResource.OPTION_EXTENDED_META_DATA, Boolean.TRUE);
		getDefaultLoadOptions().put(XMLResource.OPTION_DEFER_IDREF_RESOLUTION, Boolean.TRUE);
		getDefaultLoadOptions().put(XMLResource.OPTION_RECORD_UNKNOWN_FEATURE, Boolean.TRUE);
		getDefaultSaveOptions().put(XMLResource.OPTION_EXTENDED_META_DATA, Boolean.TRUE);
	}
}
