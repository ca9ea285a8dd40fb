/*
 * Stand-in for the WSDL model's definition class: a WSDL document with its namespaces, imports,
 * types, messages, port types and extension elements. QName references are looked up here, in
 * this document and in the documents it imports.
 */
package com.ibm.etools.wsdl.impl;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.namespace.QName;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.xsd.XSDElementDeclaration;
import org.eclipse.xsd.XSDNamedComponent;
import org.eclipse.xsd.XSDSchema;
import org.eclipse.xsd.util.XSDConstants;
import org.eclipse.xsd.util.XSDResourceImpl;
import org.eclipse.xsd.util.XSDUtil;

import com.ibm.etools.wsdl.Definition;
import com.ibm.etools.wsdl.Import;
import com.ibm.etools.wsdl.Message;
import com.ibm.etools.wsdl.PortType;
import com.ibm.etools.wsdl.Types;
import com.ibm.etools.wsdl.XSDSchemaExtensibilityElement;
import com.ibm.etools.wsdl.util.WSDLResourceImpl;

public class DefinitionImpl extends WSDLElementImpl implements Definition {
	private String targetNamespace;
	private final Map namespaces = new LinkedHashMap();

	public String getTargetNamespace() {
		return targetNamespace;
	}

	public void setTargetNamespace(String namespace) {
		targetNamespace = namespace;
	}

	public Map getNamespaces() {
		return namespaces;
	}

	public void addNamespace(String prefix, String namespace) {
		if (namespace == null) {
			namespaces.remove(prefix);
		} else {
			namespaces.put(prefix, namespace);
		}
	}

	public String getNamespace(String prefix) {
		return (String) namespaces.get(prefix);
	}

	public String getPrefix(String namespace) {
		for (Iterator i = namespaces.entrySet().iterator(); i.hasNext();) {
			Map.Entry e = (Map.Entry) i.next();
			if (e.getValue().equals(namespace)) {
				return (String) e.getKey();
			}
		}
		return null;
	}

	public Types getTypes() {
		return (Types) first(Types.class);
	}

	public void setTypes(org.eclipse.wst.wsdl.Types types) {
		set(Types.class, types);
	}

	public void addImport(org.eclipse.wst.wsdl.Import imp) {
		contents().add(imp);
	}

	public List getImports(String namespace) {
		return (List) getImports().get(namespace);
	}

	public Map getImports() {
		Map result = new LinkedHashMap();
		for (Iterator i = getEImports().iterator(); i.hasNext();) {
			Import imp = (Import) i.next();
			List l = (List) result.get(imp.getNamespaceURI());
			if (l == null) {
				result.put(imp.getNamespaceURI(), l = new ArrayList());
			}
			l.add(imp);
		}
		return result;
	}

	/**
	 * This list is read-only in this stub, unlike the generated model's containment list. Add
	 * imports through addImport.
	 */
	public EList getEImports() {
		return typed(Import.class);
	}

	public org.eclipse.wst.wsdl.Message getMessage(QName name) {
		return (Message) resolve(name, Message.class);
	}

	public EList getEMessages() {
		return typed(Message.class);
	}

	public org.eclipse.wst.wsdl.PortType getPortType(QName name) {
		return (PortType) resolve(name, PortType.class);
	}

	public Map getPortTypes() {
		return byName(getEPortTypes());
	}

	public EList getEPortTypes() {
		return typed(PortType.class);
	}

	/** The inline schemas of the types section. */
	public List getInlineSchemas() {
		List result = new ArrayList();
		if (getTypes() != null) {
			for (Iterator i = getTypes().getEExtensibilityElements().iterator(); i.hasNext();) {
				Object o = i.next();
				if (o instanceof XSDSchemaExtensibilityElement && ((XSDSchemaExtensibilityElement) o).getSchema() != null) {
					result.add(((XSDSchemaExtensibilityElement) o).getSchema());
				}
			}
		}
		return result;
	}

	/**
	 * Finds a message, port type, property, XSD element declaration or XSD type definition by QName, in this
	 * document, its inline schemas and the documents it imports; XSD built-ins come from the schema
	 * for schemas. Null when there is none.
	 */
	public Object resolve(QName name, Class kind) {
		if (name == null) {
			return null;
		}
		if (XSDNamedComponent.class.isAssignableFrom(kind) && XSDConstants.isSchemaForSchemaNamespace(name.getNamespaceURI())) {
			return find(XSDUtil.getSchemaForSchema(name.getNamespaceURI()), name, kind);
		}
		return resolve(name, kind, new HashSet());
	}

	private Object resolve(QName name, Class kind, Set visited) {
		if (!visited.add(this)) {
			return null;
		}
		if (!XSDNamedComponent.class.isAssignableFrom(kind)) {
			for (Iterator i = typed(kind).iterator(); i.hasNext();) {
				WSDLElementImpl e = (WSDLElementImpl) i.next();
				if (e.qName != null ? name.equals(e.qName) : name.getLocalPart().equals(e.name) && name.getNamespaceURI().equals(targetNamespace == null ? "" : targetNamespace)) { //$NON-NLS-1$
					return e;
				}
			}
		} else {
			for (Iterator i = getInlineSchemas().iterator(); i.hasNext();) {
				Object found = find((XSDSchema) i.next(), name, kind);
				if (found != null) {
					return found;
				}
			}
		}
		for (Iterator i = getEImports().iterator(); i.hasNext();) {
			Object o = load((Import) i.next());
			Object found = o instanceof DefinitionImpl ? ((DefinitionImpl) o).resolve(name, kind, visited)
					: o instanceof XSDSchema ? find((XSDSchema) o, name, kind) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The component of the schema (or of the schemas it imports or includes), or null. */
	public static Object find(XSDSchema schema, QName name, Class kind) {
		if (schema == null) {
			return null;
		}
		String ns = name.getNamespaceURI().length() == 0 ? null : name.getNamespaceURI();
		XSDNamedComponent c = kind == XSDElementDeclaration.class ? (XSDNamedComponent) schema.resolveElementDeclaration(ns, name.getLocalPart())
				: schema.resolveTypeDefinition(ns, name.getLocalPart());
		// A component that is not found comes back as a placeholder outside any schema.
		return c.getContainer() == null ? null : c;
	}

	/** Loads the imported document into the importer's resource set: its definition or its schema, or null. */
	static Object load(Import imp) {
		Resource r = imp.eResource();
		if (imp.getLocationURI() == null || r == null || r.getResourceSet() == null) {
			return null;
		}
		URI uri = URI.createURI(imp.getLocationURI());
		if (uri.isRelative() && r.getURI() != null && r.getURI().isHierarchical()) {
			uri = uri.resolve(r.getURI());
		}
		ResourceSet rs = r.getResourceSet();
		WSDLResourceImpl.register(rs);
		try {
			Resource loaded = rs.getResource(uri, true);
			return loaded instanceof WSDLResourceImpl ? (Object) ((WSDLResourceImpl) loaded).getDefinition()
					: loaded instanceof XSDResourceImpl ? ((XSDResourceImpl) loaded).getSchema() : null;
		} catch (RuntimeException e) {
			return null;
		}
	}
}
