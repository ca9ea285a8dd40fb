/*
 * Opens resource streams from an OSGi bundle instead of the class path: the bundle resolves the
 * name to a URL, which is then opened, and a missing resource or an I/O failure both yield null.
 */
package com.ibm.propertygroup.ext;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.osgi.framework.Bundle;

/**
 * Class loader that resolves resources through an OSGi bundle.
 * 
 */
public class BundleDelegatedLoader extends ClassLoader   {


	static final public String copyright = "Licensed Material - Property of ExampleSoft  5724-I66 (C) Copyright ExampleSoft Inc. 2005, 2006 - All Rights Reserved. Note to U.S. Government Users Restricted Rights - Use, duplication or disclosure " //$NON-NLS-1$
			+ "restricted by GSA ADP Schedule Contract with ExampleSoft Inc."; //$NON-NLS-1$
	protected final Bundle bundle;

	
	public BundleDelegatedLoader(Bundle bundle) {
		// The parent is the system class loader, and only getResourceAsStream is routed to the
		// bundle.
		super();
		this.bundle = bundle;
	}

	/* ====================== superclass overrides =========================*/

	@Override
	public InputStream getResourceAsStream(String name) {
		URL url = bundle.getResource(name);
		InputStream is;
		try {
			is = (url != null) ? url.openStream() : null;
		} catch (IOException e) {
			return null;
		}
		return is;
	}
	
}
