/*
 * Stand-in for the resource of .component files: XML of the component model (described in
 * com/ibm/wsspi/sca/scdl/impl/scdl.ecore), with the line of each object's element taken from the
 * SAX locator during load.
 */
package com.ibm.ws.sca.deploy.scdl.impl;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceFactoryImpl;
import org.eclipse.emf.ecore.xmi.XMLLoad;
import org.eclipse.emf.ecore.xmi.impl.SAXXMLHandler;
import org.eclipse.emf.ecore.xmi.impl.XMLLoadImpl;
import org.eclipse.emf.ecore.xmi.impl.XMLResourceImpl;
import org.xml.sax.helpers.DefaultHandler;

public class SCDLReferencedResourceImpl extends XMLResourceImpl {
	private final Map lines = new HashMap();

	public SCDLReferencedResourceImpl(URI uri) {
		super(uri);
		getDefaultLoadOptions().put(OPTION_EXTENDED_META_DATA, Boolean.TRUE);
		getDefaultSaveOptions().put(OPTION_EXTENDED_META_DATA, Boolean.TRUE);
	}

	/** The line where the start tag of the object's element ends, or 0 if it was not loaded from XML. */
	public int getLineNumber(EObject object) {
		Integer line = (Integer) lines.get(object);
		return line == null ? 0 : line.intValue();
	}

	protected XMLLoad createXMLLoad() {
		return new XMLLoadImpl(createXMLHelper()) {
			protected DefaultHandler makeDefaultHandler() {
				return new SAXXMLHandler(resource, helper, options) {
					protected void processObject(EObject object) {
						if (object != null && locator != null) {
							lines.put(object, Integer.valueOf(locator.getLineNumber()));
						}
						super.processObject(object);
					}
				};
			}
		};
	}

	protected void doUnload() {
		lines.clear();
		super.doUnload();
	}

	/** Registered for the file extension "component". */
	public static class Factory extends ResourceFactoryImpl {
		public Resource createResource(URI uri) {
			return new SCDLReferencedResourceImpl(uri);
		}
	}
}
