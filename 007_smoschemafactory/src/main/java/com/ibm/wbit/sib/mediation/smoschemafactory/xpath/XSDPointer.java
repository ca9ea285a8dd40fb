/*
 * Presents one XSD element declaration as a JXPath node whose properties are its child elements.
 * Root pointers come from a schema or a declaration and carry a locale but no parent. Child
 * pointers take their parent from the caller. Steps into children go through the
 * XSDPropertyPointer returned by getPropertyPointer, which lists and resolves the child names of
 * the declaration's complex type.
 */
package com.ibm.wbit.sib.mediation.smoschemafactory.xpath;

import java.util.Locale;

import org.apache.commons.jxpath.JXPathContext;
import org.apache.commons.jxpath.Pointer;
import org.apache.commons.jxpath.ri.QName;
import org.apache.commons.jxpath.ri.model.NodePointer;
import org.apache.commons.jxpath.ri.model.beans.PropertyOwnerPointer;
import org.apache.commons.jxpath.ri.model.beans.PropertyPointer;
import org.eclipse.xsd.XSDElementDeclaration;
import org.eclipse.xsd.XSDSchema;

public class XSDPointer extends PropertyOwnerPointer {
    public static final String copyright = new StringBuffer("Licensed Material - Property of Example Corp  5724-I66 (C) Copyright Example Corp 2005, 2006 - All Rights Reserved. Note to U.S. Government Users Restricted Rights - Use, duplication or disclosure ")
            .append("restricted by GSA ADP Schedule Contract with Example Corp.".intern()).toString();
    private QName name;
    private XSDElementDeclaration element;
   
    public XSDPointer(QName name, XSDSchema schema, Locale locale) {
        // The root is the schema's global element declaration named "smo", so every path over a
        // schema starts from that element.
        this(name, schema.resolveElementDeclaration("smo"), locale);
    }
    
    public XSDPointer(QName name, XSDElementDeclaration element, Locale locale) {
        super(null, locale);
        this.name = name;
        this.element = element;
    }
    
    public XSDPointer(NodePointer parent, QName name, XSDElementDeclaration element) {
        super(parent);
        this.name = name;
        this.element = element;
    }

    public QName getName() {
        return name;
    }
    
    public PropertyPointer getPropertyPointer() {
        // A new property pointer is built on each call, so its cached names and position are never
        // shared between path steps.
        return new XSDPropertyPointer(this, element);
    }
    
    /**
     * The pointer is a single non-leaf node, so JXPath always steps into its properties rather
     * than into collection items.
     */
    public boolean isLeaf() {
        return false;
    }

    public boolean isCollection() {
        return false;
    }

    public int getLength() {
        return 1;
    }

    /**
     * The node and its base value are both the element declaration itself, not any instance data.
     */
    public Object getImmediateNode() {
        return element;
    }

    public Object getBaseValue() {
        return element;
    }
	/**
	 * Lookup by ID is not supported here, so it always yields null.
	 */
	public Pointer getPointerByID(JXPathContext context, String id) {
		return null;
	}
}
