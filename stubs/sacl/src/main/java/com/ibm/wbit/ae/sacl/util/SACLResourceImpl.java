/*
 * Stand-in for the state-machine (SACL) model: a .sacl file (the format is described in
 * model/sacl.ecore). It remembers the line of each object's start tag while loading.
 */
package com.ibm.wbit.ae.sacl.util;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.xmi.XMLLoad;
import org.eclipse.emf.ecore.xmi.XMLResource;
import org.eclipse.emf.ecore.xmi.impl.SAXXMLHandler;
import org.eclipse.emf.ecore.xmi.impl.XMLLoadImpl;
import org.eclipse.emf.ecore.xmi.impl.XMLResourceImpl;
import org.xml.sax.helpers.DefaultHandler;

import com.ibm.wbit.ae.sacl.SACLPackage;

public class SACLResourceImpl extends XMLResourceImpl {
	private final Map lines = new HashMap();

	public SACLResourceImpl(URI uri) {
		super(uri);
		// The package registers itself, so its namespace is known even without the platform.
		SACLPackage.eINSTANCE.eClass();
		getDefaultLoadOptions().put(XMLResource.OPTION_EXTENDED_META_DATA, Boolean.TRUE);
		getDefaultLoadOptions().put(XMLResource.OPTION_DEFER_IDREF_RESOLUTION, Boolean.TRUE);
		getDefaultLoadOptions().put(XMLResource.OPTION_RECORD_UNKNOWN_FEATURE, Boolean.TRUE);
		getDefaultSaveOptions().put(XMLResource.OPTION_EXTENDED_META_DATA, Boolean.TRUE);
	}

	/** The line of the object's start tag in the loaded file, or 0. */
	public int getLineNumber(EObject object) {
		Integer line = (Integer) lines.get(object);
		return line == null ? 0 : line.intValue();
	}

	protected XMLLoad createXMLLoad() {
		return new XMLLoadImpl(createXMLHelper()) {
			protected DefaultHandler makeDefaultHandler() {
				return new SAXXMLHandler(resource, helper, options) {
					protected void handleObjectAttribs(EObject object) {
						lines.put(object, Integer.valueOf(locator.getLineNumber()));
						super.handleObjectAttribs(object);
					}
				};
			}
		};
	}

	protected void doUnload() {
		lines.clear();
		super.doUnload();
	}
}
