/*
 * Stand-in for the WSDL model's resource: loads and saves WSDL 1.1 documents through DOM. Inline
 * schemas become XSD schemas of the XSD model; partner link types, properties and property aliases
 * (BPEL4WS 1.1) become their extension objects; other elements (bindings, services, unknown
 * extensions) are kept as DOM elements and written back as they are. QName references are kept as
 * QNames and resolved when asked for.
 */
package com.ibm.etools.wsdl.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.XMLConstants;
import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.eclipse.emf.common.notify.impl.AdapterImpl;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceImpl;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.xsd.XSDFactory;
import org.eclipse.xsd.XSDNamedComponent;
import org.eclipse.xsd.XSDSchema;
import org.eclipse.xsd.util.XSDConstants;
import org.eclipse.xsd.util.XSDResourceFactoryImpl;
import org.eclipse.xsd.util.XSDSchemaLocator;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

import com.ibm.etools.wsdl.Definition;
import com.ibm.etools.wsdl.Import;
import com.ibm.etools.wsdl.Message;
import com.ibm.etools.wsdl.Operation;
import com.ibm.etools.wsdl.Part;
import com.ibm.etools.wsdl.PortType;
import com.ibm.etools.wsdl.WSDLFactory;
import com.ibm.etools.wsdl.XSDSchemaExtensibilityElement;
import com.ibm.etools.wsdl.impl.DefinitionImpl;
import com.ibm.etools.wsdl.impl.WSDLElementImpl;
import com.ibm.wbit.bpel.services.messageproperties.MessagepropertiesFactory;
import com.ibm.wbit.bpel.services.messageproperties.Property;
import com.ibm.wbit.bpel.services.messageproperties.PropertyAlias;
import com.ibm.wbit.bpel.services.messageproperties.Query;
import com.ibm.wbit.bpel.services.messageproperties.util.MessagepropertiesConstants;
import com.ibm.wbit.bpel.services.partnerlinktype.PartnerLinkType;
import com.ibm.wbit.bpel.services.partnerlinktype.PartnerlinktypeFactory;
import com.ibm.wbit.bpel.services.partnerlinktype.Role;
import com.ibm.wbit.bpel.services.partnerlinktype.RolePortType;
import com.ibm.wbit.bpel.services.partnerlinktype.util.PartnerlinktypeConstants;

public class WSDLResourceImpl extends ResourceImpl {
	public static final String WSDL = "http://schemas.xmlsoap.org/wsdl/"; //$NON-NLS-1$
	private static final String PLNK = PartnerlinktypeConstants.NAMESPACE, VPROP = MessagepropertiesConstants.NAMESPACE;
	private static final WSDLFactory F = WSDLFactory.eINSTANCE;

	public WSDLResourceImpl() {
		this(null);
	}

	public WSDLResourceImpl(URI uri) {
		super(uri);
		eAdapters().add(new SchemaLocator());
	}

	/** The definition held by this resource, or null. */
	public Definition getDefinition() {
		return getContents().isEmpty() || !(getContents().get(0) instanceof Definition) ? null : (Definition) getContents().get(0);
	}

	/** Maps the extensions wsdl and xsd to their resource factories in the set, unless it maps them already. */
	public static void register(ResourceSet rs) {
		Map map = rs.getResourceFactoryRegistry().getExtensionToFactoryMap();
		if (!map.containsKey("wsdl")) { //$NON-NLS-1$
			map.put("wsdl", new WSDLResourceFactoryImpl()); //$NON-NLS-1$
		}
		if (!map.containsKey("xsd")) { //$NON-NLS-1$
			map.put("xsd", new XSDResourceFactoryImpl()); //$NON-NLS-1$
		}
	}

	protected void doLoad(InputStream in, Map options) throws IOException {
		if (getResourceSet() == null) {
			new ResourceSetImpl().getResources().add(this); // where its imports load
		}
		register(getResourceSet());
		Element root;
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			InputSource source = new InputSource(in);
			source.setSystemId(getURI() == null ? null : getURI().toString());
			root = f.newDocumentBuilder().parse(source).getDocumentElement();
		} catch (Exception e) {
			throw new IOWrappedException(e);
		}
		if (!WSDL.equals(root.getNamespaceURI()) || !"definitions".equals(root.getLocalName())) { //$NON-NLS-1$
			throw new IOException("Not a WSDL 1.1 document: " + getURI()); //$NON-NLS-1$
		}
		DefinitionImpl def = (DefinitionImpl) F.createDefinition();
		String tns = attr(root, "targetNamespace"); //$NON-NLS-1$
		def.setTargetNamespace(tns);
		if (attr(root, "name") != null) { //$NON-NLS-1$
			def.setQName(new QName(tns, attr(root, "name"))); //$NON-NLS-1$
		}
		NamedNodeMap attributes = root.getAttributes();
		for (int i = 0; i < attributes.getLength(); i++) {
			Attr a = (Attr) attributes.item(i);
			if (XMLConstants.XMLNS_ATTRIBUTE_NS_URI.equals(a.getNamespaceURI())) {
				def.addNamespace(XMLConstants.XMLNS_ATTRIBUTE.equals(a.getLocalName()) ? "" : a.getLocalName(), a.getValue()); //$NON-NLS-1$
			}
		}
		getContents().add(def);
		for (Iterator i = children(root).iterator(); i.hasNext();) {
			Element e = (Element) i.next();
			String kind = WSDL.equals(e.getNamespaceURI()) ? e.getLocalName() : ""; //$NON-NLS-1$
			if (kind.equals("documentation")) { //$NON-NLS-1$
				def.setDocumentationElement(e);
			} else if (kind.equals("import")) { //$NON-NLS-1$
				Import imp = F.createImport();
				imp.setNamespaceURI(attr(e, "namespace")); //$NON-NLS-1$
				imp.setLocationURI(attr(e, "location")); //$NON-NLS-1$
				def.contents().add(imp);
			} else if (kind.equals("types")) { //$NON-NLS-1$
				WSDLElementImpl types = (WSDLElementImpl) F.createTypes();
				def.setTypes((com.ibm.etools.wsdl.Types) types);
				for (Iterator j = children(e).iterator(); j.hasNext();) {
					Element s = (Element) j.next();
					if ("schema".equals(s.getLocalName()) && XSDConstants.isSchemaForSchemaNamespace(s.getNamespaceURI())) { //$NON-NLS-1$
						// In place and located before it reads its element, so that its imports resolve against this document.
						XSDSchema schema = XSDFactory.eINSTANCE.createXSDSchema();
						schema.setSchemaLocation(getURI() == null ? null : getURI().toString());
						XSDSchemaExtensibilityElement x = F.createXSDSchemaExtensibilityElement();
						x.setSchema(schema);
						types.contents().add(x);
						schema.setElement(s);
					} else {
						types.contents().add(extension(s));
					}
				}
				// Imports between the inline schemas resolve once all of them are read.
				List schemas = def.getInlineSchemas();
				for (int j = 0; schemas.size() > 1 && j < schemas.size(); j++) {
					((XSDSchema) schemas.get(j)).reset();
				}
			} else if (kind.equals("message")) { //$NON-NLS-1$
				Message m = F.createMessage();
				m.setQName(new QName(tns, attr(e, "name"))); //$NON-NLS-1$
				for (Iterator j = children(e).iterator(); j.hasNext();) {
					Element p = (Element) j.next();
					if ("part".equals(p.getLocalName())) { //$NON-NLS-1$
						Part part = F.createPart();
						part.setName(attr(p, "name")); //$NON-NLS-1$
						part.setElementName(qname(p, attr(p, "element"))); //$NON-NLS-1$
						part.setTypeName(qname(p, attr(p, "type"))); //$NON-NLS-1$
						m.addPart(part);
					}
				}
				def.contents().add(m);
			} else if (kind.equals("portType")) { //$NON-NLS-1$
				PortType pt = F.createPortType();
				pt.setQName(new QName(tns, attr(e, "name"))); //$NON-NLS-1$
				for (Iterator j = children(e).iterator(); j.hasNext();) {
					Element o = (Element) j.next();
					if ("operation".equals(o.getLocalName())) { //$NON-NLS-1$
						Operation op = F.createOperation();
						op.setName(attr(o, "name")); //$NON-NLS-1$
						// Only input, output and fault children are read, each with just its name
						// and message. The public model implements the WSDL4J operation and so
						// keeps an operation's parameterOrder and documentation; this stub drops
						// both, and a save writes neither back.
						for (Iterator k = children(o).iterator(); k.hasNext();) {
							Element io = (Element) k.next();
							String n = io.getLocalName();
							WSDLElementImpl.MessageReferenceImpl ref = (WSDLElementImpl.MessageReferenceImpl) (n.equals("input") ? F.createInput() //$NON-NLS-1$
									: n.equals("output") ? F.createOutput() : n.equals("fault") ? F.createFault() : null); //$NON-NLS-1$ //$NON-NLS-2$
							if (ref != null) {
								ref.setName(attr(io, "name")); //$NON-NLS-1$
								ref.setMessageName(qname(io, attr(io, "message"))); //$NON-NLS-1$
								((WSDLElementImpl) op).contents().add(ref);
							}
						}
						pt.addOperation(op);
					}
				}
				def.contents().add(pt);
			} else {
				def.contents().add(extension(e));
			}
		}
	}

	/** The extension object of an element outside WSDL (or a WSDL element the model does not hold). */
	private static Object extension(Element e) {
		String ns = e.getNamespaceURI(), n = e.getLocalName();
		WSDLElementImpl result;
		if (PLNK.equals(ns) && n.equals("partnerLinkType")) { //$NON-NLS-1$
			PartnerLinkType plt = PartnerlinktypeFactory.eINSTANCE.createPartnerLinkType();
			for (Iterator i = children(e).iterator(); i.hasNext();) {
				Element r = (Element) i.next();
				Role role = PartnerlinktypeFactory.eINSTANCE.createRole();
				role.setName(attr(r, "name")); //$NON-NLS-1$
				for (Iterator j = children(r).iterator(); j.hasNext();) {
					Element p = (Element) j.next();
					RolePortType rpt = PartnerlinktypeFactory.eINSTANCE.createRolePortType();
					rpt.setName(qname(p, attr(p, "name"))); //$NON-NLS-1$
					role.setPortType(rpt);
				}
				plt.getRole().add(role);
			}
			result = (WSDLElementImpl) plt;
		} else if (VPROP.equals(ns) && n.equals("property")) { //$NON-NLS-1$
			Property p = MessagepropertiesFactory.eINSTANCE.createProperty();
			p.setType(qname(e, attr(e, "type"))); //$NON-NLS-1$
			result = (WSDLElementImpl) p;
		} else if (VPROP.equals(ns) && n.equals("propertyAlias")) { //$NON-NLS-1$
			PropertyAlias p = MessagepropertiesFactory.eINSTANCE.createPropertyAlias();
			p.setPropertyName(qname(e, attr(e, "propertyName"))); //$NON-NLS-1$
			p.setMessageType(qname(e, attr(e, "messageType"))); //$NON-NLS-1$
			p.setPart(attr(e, "part")); //$NON-NLS-1$
			if (attr(e, "query") != null) { //$NON-NLS-1$
				Query q = MessagepropertiesFactory.eINSTANCE.createQuery();
				q.setValue(attr(e, "query")); //$NON-NLS-1$
				p.setQuery(q);
			}
			result = (WSDLElementImpl) p;
		} else {
			WSDLElementImpl.UnknownExtensibilityElementImpl u = new WSDLElementImpl.UnknownExtensibilityElementImpl();
			u.element = e;
			result = u;
		}
		result.setName(attr(e, "name")); //$NON-NLS-1$
		result.setElementType(new QName(ns, n));
		return result;
	}

	private static String attr(Element e, String name) {
		return e.hasAttribute(name) ? e.getAttribute(name) : null;
	}

	private static List children(Element e) {
		List result = new ArrayList();
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				result.add(n);
			}
		}
		return result;
	}

	/** The QName of a "prefix:local" value, with the prefix looked up at the element. */
	private static QName qname(Element e, String value) {
		if (value == null) {
			return null;
		}
		int colon = value.indexOf(':');
		return new QName(e.lookupNamespaceURI(colon < 0 ? null : value.substring(0, colon)), value.substring(colon + 1));
	}

	protected void doSave(OutputStream out, Map options) throws IOException {
		DefinitionImpl def = (DefinitionImpl) getDefinition();
		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Writer w = new Writer(doc, def);
			Element root = w.element(doc, WSDL, "definitions"); //$NON-NLS-1$
			if (def.getQName() != null) {
				root.setAttribute("name", def.getQName().getLocalPart()); //$NON-NLS-1$
			}
			if (def.getTargetNamespace() != null) {
				root.setAttribute("targetNamespace", def.getTargetNamespace()); //$NON-NLS-1$
			}
			if (def.getDocumentationElement() != null) {
				root.appendChild(doc.importNode(def.getDocumentationElement(), true));
			}
			for (Iterator i = def.getEImports().iterator(); i.hasNext();) {
				Import imp = (Import) i.next();
				Element e = w.element(root, WSDL, "import"); //$NON-NLS-1$
				w.attribute(e, "namespace", imp.getNamespaceURI()); //$NON-NLS-1$
				w.attribute(e, "location", imp.getLocationURI()); //$NON-NLS-1$
			}
			if (def.getTypes() != null) {
				Element types = w.element(root, WSDL, "types"); //$NON-NLS-1$
				for (Iterator i = def.getTypes().getEExtensibilityElements().iterator(); i.hasNext();) {
					w.extension(types, i.next());
				}
			}
			for (Iterator i = def.contents().iterator(); i.hasNext();) {
				Object o = i.next();
				if (o instanceof Message) {
					Element e = w.element(root, WSDL, "message"); //$NON-NLS-1$
					e.setAttribute("name", ((Message) o).getQName().getLocalPart()); //$NON-NLS-1$
					for (Iterator j = ((Message) o).getEParts().iterator(); j.hasNext();) {
						Part part = (Part) j.next();
						Element p = w.element(e, WSDL, "part"); //$NON-NLS-1$
						p.setAttribute("name", part.getName()); //$NON-NLS-1$
						w.attribute(p, "element", w.qname(part.getElementName())); //$NON-NLS-1$
						w.attribute(p, "type", w.qname(part.getTypeName())); //$NON-NLS-1$
					}
				} else if (o instanceof PortType) {
					Element e = w.element(root, WSDL, "portType"); //$NON-NLS-1$
					e.setAttribute("name", ((PortType) o).getQName().getLocalPart()); //$NON-NLS-1$
					for (Iterator j = ((PortType) o).getEOperations().iterator(); j.hasNext();) {
						WSDLElementImpl op = (WSDLElementImpl) j.next();
						Element oe = w.element(e, WSDL, "operation"); //$NON-NLS-1$
						oe.setAttribute("name", op.getName()); //$NON-NLS-1$
						for (Iterator k = op.typed(WSDLElementImpl.MessageReferenceImpl.class).iterator(); k.hasNext();) {
							WSDLElementImpl.MessageReferenceImpl ref = (WSDLElementImpl.MessageReferenceImpl) k.next();
							Element re = w.element(oe, WSDL, ref instanceof com.ibm.etools.wsdl.Input ? "input" : ref instanceof com.ibm.etools.wsdl.Output ? "output" : "fault"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
							w.attribute(re, "name", ref.getName()); //$NON-NLS-1$
							w.attribute(re, "message", w.qname(ref.getMessageName())); //$NON-NLS-1$
						}
					}
				} else if (!(o instanceof Import) && !(o instanceof com.ibm.etools.wsdl.Types)) {
					w.extension(root, o);
				}
			}
			for (Iterator i = def.getNamespaces().entrySet().iterator(); i.hasNext();) {
				Map.Entry ns = (Map.Entry) i.next();
				String prefix = (String) ns.getKey();
				root.setAttributeNS(XMLConstants.XMLNS_ATTRIBUTE_NS_URI, prefix.length() == 0 ? "xmlns" : "xmlns:" + prefix, (String) ns.getValue()); //$NON-NLS-1$ //$NON-NLS-2$
			}
			Transformer t = TransformerFactory.newInstance().newTransformer();
			t.setOutputProperty(OutputKeys.INDENT, "yes"); //$NON-NLS-1$
			t.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2"); //$NON-NLS-1$ //$NON-NLS-2$
			t.setOutputProperty(OutputKeys.ENCODING, "UTF-8"); //$NON-NLS-1$
			t.transform(new DOMSource(doc), new StreamResult(out));
		} catch (Exception e) {
			throw new IOWrappedException(e);
		}
	}

	/** Writes the elements of one definition, declaring a prefix for each namespace it uses. */
	private static class Writer {
		private final Document doc;
		private final Definition def;

		Writer(Document doc, Definition def) {
			this.doc = doc;
			this.def = def;
		}

		/** The prefix of the namespace in the definition, declared when it has none yet. */
		String prefix(String ns) {
			String prefix = def.getPrefix(ns);
			if (prefix == null) {
				String suggested = WSDL.equals(ns) ? "wsdl" : PLNK.equals(ns) ? "plnk" : VPROP.equals(ns) ? "vprop" : XSDConstants.isSchemaForSchemaNamespace(ns) ? "xsd" : null; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				prefix = suggested;
				for (int i = def.getNamespaces().size(); prefix == null || def.getNamespace(prefix) != null; i++) {
					prefix = (suggested == null ? "ns" : suggested) + i; //$NON-NLS-1$
				}
				def.addNamespace(prefix, ns);
			}
			return prefix;
		}

		Element element(Node parent, String ns, String name) {
			String prefix = prefix(ns);
			Element e = doc.createElementNS(ns, prefix.length() == 0 ? name : prefix + ":" + name); //$NON-NLS-1$
			parent.appendChild(e);
			return e;
		}

		void attribute(Element e, String name, String value) {
			if (value != null) {
				e.setAttribute(name, value);
			}
		}

		String qname(QName name) {
			if (name == null) {
				return null;
			}
			String prefix = prefix(name.getNamespaceURI());
			return prefix.length() == 0 ? name.getLocalPart() : prefix + ":" + name.getLocalPart(); //$NON-NLS-1$
		}

		/** The QName of a port type, message, property or XSD component, or the QName itself. */
		String qname(Object o) {
			if (o instanceof XSDNamedComponent) {
				return qname(new QName(((XSDNamedComponent) o).getTargetNamespace(), ((XSDNamedComponent) o).getName()));
			}
			if (o instanceof Property) {
				Definition d = ((Property) o).getEnclosingDefinition();
				return qname(new QName(d == null ? def.getTargetNamespace() : d.getTargetNamespace(), ((Property) o).getName()));
			}
			return qname(o instanceof javax.wsdl.Message ? ((javax.wsdl.Message) o).getQName() : o instanceof javax.wsdl.PortType ? ((javax.wsdl.PortType) o).getQName() : (QName) o);
		}

		void extension(Element parent, Object o) {
			if (o instanceof XSDSchemaExtensibilityElement) {
				XSDSchema schema = ((XSDSchemaExtensibilityElement) o).getSchema();
				if (schema.getElement() == null) {
					schema.updateElement();
				}
				parent.appendChild(doc.importNode(schema.getElement(), true));
			} else if (o instanceof PartnerLinkType) {
				Element e = element(parent, PLNK, "partnerLinkType"); //$NON-NLS-1$
				e.setAttribute("name", ((PartnerLinkType) o).getName()); //$NON-NLS-1$
				for (Iterator i = ((PartnerLinkType) o).getRole().iterator(); i.hasNext();) {
					Role role = (Role) i.next();
					Element r = element(e, PLNK, "role"); //$NON-NLS-1$
					r.setAttribute("name", role.getName()); //$NON-NLS-1$
					if (role.getPortType() != null) {
						element(r, PLNK, "portType").setAttribute("name", qname(role.getPortType().getName())); //$NON-NLS-1$ //$NON-NLS-2$
					}
				}
			} else if (o instanceof Property) {
				Element e = element(parent, VPROP, "property"); //$NON-NLS-1$
				e.setAttribute("name", ((Property) o).getName()); //$NON-NLS-1$
				attribute(e, "type", qname(((Property) o).getType())); //$NON-NLS-1$
			} else if (o instanceof PropertyAlias) {
				PropertyAlias a = (PropertyAlias) o;
				Element e = element(parent, VPROP, "propertyAlias"); //$NON-NLS-1$
				attribute(e, "propertyName", qname(a.getPropertyName())); //$NON-NLS-1$
				attribute(e, "messageType", qname(a.getMessageType())); //$NON-NLS-1$
				attribute(e, "part", a.getPart()); //$NON-NLS-1$
				attribute(e, "query", a.getQuery() == null ? null : a.getQuery().getValue()); //$NON-NLS-1$
			} else if (o instanceof WSDLElementImpl.UnknownExtensibilityElementImpl) {
				parent.appendChild(doc.importNode(((WSDLElementImpl.UnknownExtensibilityElementImpl) o).element, true));
			}
		}
	}

	/** Finds an inline schema of this document for an XSD import without a location. */
	private class SchemaLocator extends AdapterImpl implements XSDSchemaLocator {
		public XSDSchema locateSchema(XSDSchema schema, String namespace, String rawLocation, String resolvedLocation) {
			if (rawLocation == null && getDefinition() != null) {
				for (Iterator i = ((DefinitionImpl) getDefinition()).getInlineSchemas().iterator(); i.hasNext();) {
					XSDSchema s = (XSDSchema) i.next();
					if (s != schema && (namespace == null ? s.getTargetNamespace() == null : namespace.equals(s.getTargetNamespace()))) {
						return s;
					}
				}
			}
			return null;
		}

		public boolean isAdapterForType(Object type) {
			return type == XSDSchemaLocator.class;
		}
	}
}
