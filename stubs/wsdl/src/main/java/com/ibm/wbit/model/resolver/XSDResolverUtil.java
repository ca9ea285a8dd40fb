/*
 * Stand-in for the IDE's XSD resolver: finds a global XSD type or element by QName in the .xsd
 * files and the inline schemas of the .wsdl files of the context's project, and the XSD built-ins.
 */
package com.ibm.wbit.model.resolver;

import java.util.Iterator;

import javax.xml.namespace.QName;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.xml.type.util.XMLTypeUtil;
import org.eclipse.xsd.XSDElementDeclaration;
import org.eclipse.xsd.XSDTypeDefinition;
import org.eclipse.xsd.util.XSDConstants;
import org.eclipse.xsd.util.XSDResourceImpl;
import org.eclipse.xsd.util.XSDUtil;

import com.ibm.etools.wsdl.impl.DefinitionImpl;
import com.ibm.etools.wsdl.util.WSDLResourceImpl;

public class XSDResolverUtil {
	public static XSDTypeDefinition getXSDTypeDefinition(Object qname, EObject context) {
		return (XSDTypeDefinition) find(qname, context, XSDTypeDefinition.class);
	}

	public static XSDElementDeclaration getXSDElementDeclaration(Object qname, EObject context) {
		return (XSDElementDeclaration) find(qname, context, XSDElementDeclaration.class);
	}

	private static Object find(Object qname, EObject context, final Class kind) {
		if (qname == null) {
			return null;
		}
		final QName name = new QName(XMLTypeUtil.getQNameNamespaceURI(qname), XMLTypeUtil.getQNameLocalPart(qname));
		if (XSDConstants.isSchemaForSchemaNamespace(name.getNamespaceURI())) {
			return DefinitionImpl.find(XSDUtil.getSchemaForSchema(name.getNamespaceURI()), name, kind);
		}
		Resolver resolver = Resolver.getResolver(context);
		Object found = resolver.resolve(qname, new Finder(name, kind, "xsd")); //$NON-NLS-1$
		return found != null ? found : resolver.resolve(qname, new Finder(name, kind, "wsdl")); //$NON-NLS-1$
	}

	private static class Finder implements Resolver.ReferenceResolver {
		private final QName name;
		private final Class kind;
		private final String type;

		Finder(QName name, Class kind, String type) {
			this.name = name;
			this.kind = kind;
			this.type = type;
		}

		public Object resolve(Resource resource, String namespaceURI, String localPart) {
			if (resource instanceof XSDResourceImpl) {
				return DefinitionImpl.find(((XSDResourceImpl) resource).getSchema(), name, kind);
			}
			if (resource instanceof WSDLResourceImpl && ((WSDLResourceImpl) resource).getDefinition() != null) {
				for (Iterator i = ((DefinitionImpl) ((WSDLResourceImpl) resource).getDefinition()).getInlineSchemas().iterator(); i.hasNext();) {
					Object found = DefinitionImpl.find((org.eclipse.xsd.XSDSchema) i.next(), name, kind);
					if (found != null) {
						return found;
					}
				}
			}
			return null;
		}

		public String getArtifactType() {
			return type;
		}
	}
}
