/*
 * Lets JXPath evaluate paths over XSD schemas and element declarations by wrapping them in
 * XSDPointer nodes. init registers one instance with JXPath's static factory list. The first
 * method builds root pointers without a parent. The second builds child pointers under a parent
 * and turns a null child into a NullPointer.
 */
package com.ibm.wbit.sib.mediation.smoschemafactory.xpath;

import java.util.Locale;

import org.apache.commons.jxpath.ri.JXPathContextReferenceImpl;
import org.apache.commons.jxpath.ri.QName;
import org.apache.commons.jxpath.ri.model.NodePointer;
import org.apache.commons.jxpath.ri.model.NodePointerFactory;
import org.apache.commons.jxpath.ri.model.beans.NullPointer;
import org.eclipse.xsd.XSDElementDeclaration;
import org.eclipse.xsd.XSDSchema;

public class XSDNodePointerFactory implements NodePointerFactory{
	public static final String copyright = new StringBuffer("Licensed Material - Property of Example Corp  5724-I66 (C) Copyright Example Corp 2005, 2006 - All Rights Reserved. Note to U.S. Government Users Restricted Rights - Use, duplication or disclosure ")
			.append("restricted by GSA ADP Schedule Contract with Example Corp.".intern()).toString();
	/**
	 * Set after the first registration, so later init calls add no second factory.
	 */
	private static boolean initialized = false;
	public static void init() {
		if (initialized == false) {
	        JXPathContextReferenceImpl.addNodePointerFactory(new XSDNodePointerFactory());
	        initialized = true;
		}
	}
	
	/**
	 * JXPath consults factories in ascending order, so 0 puts this one ahead of higher-numbered
	 * factories.
	 */
	public int getOrder() {
		return 0;
	}
	
	public NodePointer createNodePointer(QName name, Object object, Locale locale) {
		if (object instanceof XSDSchema)
			return new XSDPointer(name, ((XSDSchema)object), locale);
		else if (object instanceof XSDElementDeclaration) {
			return new XSDPointer(name, ((XSDElementDeclaration)object), locale);
		}		

		// Returning null lets JXPath pass any other object type to the next factory.
		return null;
	}

	public NodePointer createNodePointer(NodePointer parent,
			QName name, Object object) {
		if (object instanceof XSDElementDeclaration) {
			return new XSDPointer(parent, name, (XSDElementDeclaration)object);
		}		
		else if (object == null) {
			// A missing child becomes an empty node under the parent rather than being left to
			// other factories.
			return new NullPointer(parent, name);
		}
		return null;
	}
}
