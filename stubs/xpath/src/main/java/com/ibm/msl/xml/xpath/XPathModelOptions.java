/* Stand-in for the XPath model API: the objects an XPath expression starts from and how it may be written. */
package com.ibm.msl.xml.xpath;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.ecore.EObject;

public class XPathModelOptions {
	final List roots = new ArrayList();
	boolean simpleElementLanguage;

	/** Steps are matched by their local name; a prefix is not resolved in either mode. */
	public void setNamespaceAware(boolean namespaceAware) {
	}

	/** Allows only child element steps and a final attribute step: no axes, predicates or functions. */
	public void setXPathSDOMustResolveToSimpleElementLanguage() {
		simpleElementLanguage = true;
	}

	public void addRootEObject(EObject root) {
		roots.add(root);
	}

	/** The child of a root object named by the first step, or (name null) the node "/" selects; plain options know no kind of root. */
	protected Object rootChild(EObject root, String name) {
		return null;
	}
}
