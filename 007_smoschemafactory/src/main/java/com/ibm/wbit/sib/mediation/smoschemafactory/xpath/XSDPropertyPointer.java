package com.ibm.wbit.sib.mediation.smoschemafactory.xpath;

import com.ibm.wbit.sib.mediation.smoschemafactory.utils.XSDUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.jxpath.ri.model.NodePointer;
import org.apache.commons.jxpath.ri.model.beans.PropertyPointer;
import org.apache.commons.jxpath.util.ValueUtils;
import org.eclipse.xsd.XSDComplexTypeDefinition;
import org.eclipse.xsd.XSDElementDeclaration;
import org.eclipse.xsd.XSDParticle;
import org.eclipse.xsd.XSDTerm;
import org.eclipse.xsd.XSDTypeDefinition;

/**
 * Walks the child element declarations of an element's complex type as JXPath properties, matched
 * by local name.
 */
public class XSDPropertyPointer extends PropertyPointer {

	public static final String copyright = new StringBuffer("Licensed Material - Property of Example Corp  5724-I66 (C) Copyright Example Corp 2005, 2006 - All Rights Reserved. Note to U.S. Government Users Restricted Rights - Use, duplication or disclosure ")
			.append("restricted by GSA ADP Schedule Contract with Example Corp.".intern()).toString();

	private String name;

	private String[] names;

	private final XSDElementDeclaration element;

	/**
	 * Constructor.
	 * 
	 * @param parent
	 *            The parent node pointer
	 * @param element
	 *            The element whose child elements are the properties
	 */
	public XSDPropertyPointer(NodePointer parent, XSDElementDeclaration element) {
		super(parent);
		this.element = element;
	}

	@Override
	public boolean isContainer() {
		if (getPropertyNames().length > 0) {
			return true;
		}
		return false;
	}

	@Override
	public String getPropertyName() {
		// Name is cached; an index outside the names array gives the wildcard "*".
		if (name == null) {
			if (propertyIndex >= 0 && propertyIndex < getPropertyNames().length) {
				name = names[propertyIndex];
			}
			else {
				name = "*"; //$NON-NLS-1$
			}
		}
		return name;
	}

	@Override
	public void setPropertyName(String propertyName) {
		this.name = propertyName;
	}

	/**
	 * A new index drops the cached name, so that it is read again for the new index.
	 */
	public void setPropertyIndex(int index) {
		if (propertyIndex != index) {
			super.setPropertyIndex(index);
			name = null;
		}
	}

	public int getPropertyIndex() {
		// When only a name was set, the index is found from the first matching child name; if none
		// matches, the index stays UNSPECIFIED_PROPERTY.
		if (propertyIndex == UNSPECIFIED_PROPERTY) {
			String[] propertyNames = getPropertyNames();
			for (int i = 0; i < propertyNames.length; i++) {
				if (propertyNames[i].equals(name)) {
					setPropertyIndex(i);
					break;
				}
			}
		}

		return super.getPropertyIndex();
	}

	public int getPropertyCount() {
		return getPropertyNames().length;
	}

	/**
	 * Names are computed once; later changes to the element's type are not seen.
	 */
	public String[] getPropertyNames() {
		if (names == null) {
			names = getElementNames(element);
		}
		return names;
	}

	protected boolean isActualProperty() {
		return true;
	}

	public Object getBaseValue() {
		XSDElementDeclaration fieldElement = null;
		if (getPropertyNames().length > 0) {
			// The cast holds only because a non-empty names array comes from a complex type; the
			// lookup uses the set name, or else the name at the index.
			fieldElement = XSDUtils.resolveElement((XSDComplexTypeDefinition) element.getTypeDefinition(), getPropertyName());
		}
		return fieldElement;
	}

	/**
	 * Read afresh each time, as the inherited value is cached and not dropped when the index changes.
	 */
	public Object getImmediateNode() {
		return index == WHOLE_COLLECTION ? ValueUtils.getValue(getBaseValue()) : ValueUtils.getValue(getBaseValue(), index);
	}

	/**
	 * Values cannot be written; this is a no-op.
	 */
	public void setValue(Object value) {
	}

	String[] getElementNames(XSDElementDeclaration element) {
		XSDTypeDefinition td = element.getType();
		if (td instanceof XSDComplexTypeDefinition) {
			Iterator iter = XSDUtils.getParticles((XSDComplexTypeDefinition) td).iterator();
			List<String> elementNames = new ArrayList<String>();
			while (iter.hasNext()) {
				XSDTerm term = ((XSDParticle) iter.next()).getTerm();
				// Only element particles count; wildcards and model groups returned as terms are
				// skipped.
				if (term instanceof XSDElementDeclaration) {
					elementNames.add(((XSDElementDeclaration) term).getName());
				}
			}

			return elementNames.toArray(new String[elementNames.size()]);
		}
		else {
			// Simple or absent complex types have no properties, giving an empty array.
			return new String[] {};
		}

	}
}
