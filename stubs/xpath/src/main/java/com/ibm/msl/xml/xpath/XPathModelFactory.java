/*
 * Stand-in for the XPath model API: parses an absolute location path such as "/order/customer/@id"
 * and resolves its steps, the first one through the root objects of the options, the others through
 * the XSD type of the part or element reached: child element declarations of its content model, or
 * (with "@") its attribute declarations.
 */
package com.ibm.msl.xml.xpath;

import java.util.Iterator;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.wst.wsdl.Part;
import org.eclipse.xsd.XSDAttributeUse;
import org.eclipse.xsd.XSDComplexTypeDefinition;
import org.eclipse.xsd.XSDElementDeclaration;
import org.eclipse.xsd.XSDModelGroup;
import org.eclipse.xsd.XSDModelGroupDefinition;
import org.eclipse.xsd.XSDParticle;
import org.eclipse.xsd.XSDTypeDefinition;

public class XPathModelFactory {
	public static IXPathModel createXPathModel(String xpath, XPathModelOptions options) {
		return new Model(xpath, options);
	}

	private static class Model implements IXPathModel {
		private final String xpath;
		private final XPathModelOptions options;
		private Object lastResolved;

		Model(String xpath, XPathModelOptions options) {
			this.xpath = xpath;
			this.options = options;
		}

		public XPathValidationStatus validateXPath() {
			lastResolved = null;
			String path = xpath.trim();
			if (!path.startsWith("/")) { //$NON-NLS-1$
				return error("The path " + xpath + " does not start at the root."); //$NON-NLS-1$ //$NON-NLS-2$
			}
			String[] steps = path.length() == 1 ? new String[0] : path.substring(1).split("/", -1); //$NON-NLS-1$
			Object node = steps.length == 0 ? rootChild(null) : null;
			for (int i = 0; i < steps.length; i++) {
				String step = steps[i].trim();
				if (!options.simpleElementLanguage && step.indexOf('[') > 0) {
					step = step.substring(0, step.indexOf('[')); // predicates do not change the type reached
				}
				if (!step.matches("@?([\\w.-]+:)?[\\w.-]+")) { //$NON-NLS-1$
					return error("The step " + steps[i] + " of " + xpath + " is not an element or attribute name."); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				}
				boolean attribute = step.startsWith("@"); //$NON-NLS-1$
				String name = step.substring(step.indexOf(':') + 1).replace("@", ""); //$NON-NLS-1$ //$NON-NLS-2$
				node = i > 0 ? child(node, name, attribute) : attribute ? null : rootChild(name);
				if (node == null) {
					return error("The step " + steps[i] + " of " + xpath + " does not resolve."); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				}
			}
			if (node == null) {
				return error("The path " + xpath + " selects nothing."); //$NON-NLS-1$ //$NON-NLS-2$
			}
			lastResolved = node;
			return new XPathValidationStatus(XPathValidationStatus.OK, xpath);
		}

		public Object getLastResolvedFeature() {
			return lastResolved;
		}

		private XPathValidationStatus error(String message) {
			return new XPathValidationStatus(XPathValidationStatus.ERROR, message);
		}

		private Object rootChild(String name) {
			for (Iterator i = options.roots.iterator(); i.hasNext();) {
				Object child = options.rootChild((EObject) i.next(), name);
				if (child != null) {
					return child;
				}
			}
			return null;
		}

		private Object child(Object node, String name, boolean attribute) {
			XSDTypeDefinition type = null;
			if (node instanceof Part) {
				Part part = (Part) node;
				type = part.getTypeDefinition();
				if (type == null && part.getElementDeclaration() != null) {
					type = part.getElementDeclaration().getResolvedElementDeclaration().getTypeDefinition();
				}
			} else if (node instanceof XSDElementDeclaration) {
				type = ((XSDElementDeclaration) node).getResolvedElementDeclaration().getTypeDefinition();
			}
			if (!(type instanceof XSDComplexTypeDefinition)) {
				return null;
			}
			XSDComplexTypeDefinition complexType = (XSDComplexTypeDefinition) type;
			if (!attribute) {
				return element(complexType.getContentType(), name);
			}
			for (Iterator i = complexType.getAttributeUses().iterator(); i.hasNext();) {
				XSDAttributeUse use = (XSDAttributeUse) i.next();
				if (name.equals(use.getAttributeDeclaration().getResolvedAttributeDeclaration().getName())) {
					return use.getAttributeDeclaration();
				}
			}
			return null;
		}

		/** The element declaration with the name among the particles of a content model. */
		private Object element(Object content, String name) {
			if (content instanceof XSDParticle) {
				return element(((XSDParticle) content).getContent(), name);
			}
			if (content instanceof XSDModelGroupDefinition) {
				return element(((XSDModelGroupDefinition) content).getResolvedModelGroupDefinition().getModelGroup(), name);
			}
			if (content instanceof XSDModelGroup) {
				for (Iterator i = ((XSDModelGroup) content).getContents().iterator(); i.hasNext();) {
					Object found = element(i.next(), name);
					if (found != null) {
						return found;
					}
				}
			}
			if (content instanceof XSDElementDeclaration && name.equals(((XSDElementDeclaration) content).getResolvedElementDeclaration().getName())) {
				return content;
			}
			return null;
		}
	}
}
