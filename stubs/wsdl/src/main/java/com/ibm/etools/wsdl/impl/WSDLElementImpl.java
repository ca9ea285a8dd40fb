/*
 * Stand-in for the WSDL model's implementation classes. Every model object is a dynamic EObject of
 * one class whose single containment list "contents" holds its children (parts, operations,
 * extension elements, inline schemas...); the typed getters are views of that list, so eContainer()
 * and eResource() work as in a generated model. Simple values are fields. References by QName
 * (a message of an input, the element of a part) are resolved on demand through the definition.
 */
package com.ibm.etools.wsdl.impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.wsdl.OperationType;
import javax.xml.namespace.QName;

import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.ECollections;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.ecore.impl.DynamicEObjectImpl;
import org.eclipse.xsd.XSDElementDeclaration;
import org.eclipse.xsd.XSDSchema;
import org.eclipse.xsd.XSDTypeDefinition;
import org.w3c.dom.Element;

import com.ibm.etools.wsdl.Definition;
import com.ibm.etools.wsdl.ExtensibilityElement;
import com.ibm.etools.wsdl.Fault;
import com.ibm.etools.wsdl.Import;
import com.ibm.etools.wsdl.Input;
import com.ibm.etools.wsdl.Message;
import com.ibm.etools.wsdl.Operation;
import com.ibm.etools.wsdl.Output;
import com.ibm.etools.wsdl.Part;
import com.ibm.etools.wsdl.PortType;
import com.ibm.etools.wsdl.Types;
import com.ibm.etools.wsdl.WSDLElement;
import com.ibm.etools.wsdl.XSDSchemaExtensibilityElement;

/**
 * Backs every stub WSDL model object with the same dynamic EClass, whose only structural feature
 * is the unbounded containment list "contents". Typed getters such as getEParts, getEOperations,
 * getEImports and getEFaults filter that list into a new read-only EList, so adding to them fails.
 * This differs from the generated EMF model, where each of these getters returns a live
 * containment list. Children can only be added through the add and set methods, which write to
 * contents().
 */
public class WSDLElementImpl extends DynamicEObjectImpl implements WSDLElement {
	public static final EClass ECLASS = EcoreFactory.eINSTANCE.createEClass();
	private static final EReference CONTENTS = EcoreFactory.eINSTANCE.createEReference();
	static {
		EPackage p = EcoreFactory.eINSTANCE.createEPackage();
		p.setName("wsdl"); //$NON-NLS-1$
		p.setNsURI("http://schemas.xmlsoap.org/wsdl/"); //$NON-NLS-1$
		ECLASS.setName("WSDLElement"); //$NON-NLS-1$
		CONTENTS.setName("contents"); //$NON-NLS-1$
		CONTENTS.setContainment(true);
		CONTENTS.setUpperBound(-1);
		CONTENTS.setEType(EcorePackage.Literals.EOBJECT);
		ECLASS.getEStructuralFeatures().add(CONTENTS);
		p.getEClassifiers().add(ECLASS);
	}

	protected String name;
	protected QName qName;
	protected boolean undefined;
	private Element documentation;
	private final Map extensionAttributes = new HashMap();
	private QName elementType;
	private Boolean required;

	public WSDLElementImpl() {
		super(ECLASS);
	}

	/** The children, live. */
	public EList contents() {
		return (EList) eGet(CONTENTS);
	}

	/** The children of a kind, as a read-only list. */
	public EList typed(Class kind) {
		EList result = new BasicEList();
		for (Iterator i = contents().iterator(); i.hasNext();) {
			Object o = i.next();
			if (kind.isInstance(o)) {
				result.add(o);
			}
		}
		return ECollections.unmodifiableEList(result);
	}

	protected Object first(Class kind) {
		EList l = typed(kind);
		return l.isEmpty() ? null : l.get(0);
	}

	/** Replaces the child of a kind. */
	protected void set(Class kind, Object child) {
		contents().removeAll(typed(kind));
		if (child != null) {
			contents().add(child);
		}
	}

	/** Name (or QName) to child, in document order. */
	protected static Map byName(List children) {
		Map result = new LinkedHashMap();
		for (Iterator i = children.iterator(); i.hasNext();) {
			WSDLElementImpl e = (WSDLElementImpl) i.next();
			result.put(e.qName != null ? (Object) e.qName : e.name, e);
		}
		return result;
	}

	/** The value, or when it is a QName, what it names in the object's definition (the QName when nothing). */
	public static Object resolved(EObject object, Object value, Class kind) {
		for (EObject o = object; value instanceof QName && o != null; o = o.eContainer()) {
			if (o instanceof DefinitionImpl) {
				Object found = ((DefinitionImpl) o).resolve((QName) value, kind);
				return found != null ? found : value;
			}
		}
		return value;
	}

	public Definition getEnclosingDefinition() {
		for (EObject o = this; o != null; o = o.eContainer()) {
			if (o instanceof Definition) {
				return (Definition) o;
			}
		}
		return null;
	}

	public EList getEExtensibilityElements() {
		return typed(javax.wsdl.extensions.ExtensibilityElement.class);
	}

	public List getExtensibilityElements() {
		return getEExtensibilityElements();
	}

	public void addExtensibilityElement(javax.wsdl.extensions.ExtensibilityElement element) {
		contents().add(element);
	}

	public javax.wsdl.extensions.ExtensibilityElement removeExtensibilityElement(javax.wsdl.extensions.ExtensibilityElement element) {
		return contents().remove(element) ? element : null;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public QName getQName() {
		return qName;
	}

	public void setQName(QName name) {
		this.qName = name;
	}

	public boolean isUndefined() {
		return undefined;
	}

	public void setUndefined(boolean undefined) {
		this.undefined = undefined;
	}

	public Element getDocumentationElement() {
		return documentation;
	}

	public void setDocumentationElement(Element element) {
		documentation = element;
	}

	public Object getExtensionAttribute(QName name) {
		return extensionAttributes.get(name);
	}

	public void setExtensionAttribute(QName name, Object value) {
		extensionAttributes.put(name, value);
	}

	public Map getExtensionAttributes() {
		return extensionAttributes;
	}

	public List getNativeAttributeNames() {
		return new ArrayList();
	}

	public QName getElementType() {
		return elementType;
	}

	public void setElementType(QName type) {
		elementType = type;
	}

	public Boolean getRequired() {
		return required;
	}

	public void setRequired(Boolean required) {
		this.required = required;
	}

	public String toString() {
		return getClass().getSimpleName() + "(" + (qName != null ? qName.toString() : name) + ")"; //$NON-NLS-1$ //$NON-NLS-2$
	}

	public static class TypesImpl extends WSDLElementImpl implements Types {
		public EList getEExtensibilityElements() {
			return contents();
		}
	}

	public static class XSDSchemaExtensibilityElementImpl extends WSDLElementImpl implements XSDSchemaExtensibilityElement {
		public XSDSchema getSchema() {
			return (XSDSchema) first(XSDSchema.class);
		}

		public void setSchema(XSDSchema schema) {
			set(XSDSchema.class, schema);
		}
	}

	/** An extension element the model does not know, kept as its DOM element. */
	public static class UnknownExtensibilityElementImpl extends WSDLElementImpl implements ExtensibilityElement {
		public Element element;
	}

	public static class ImportImpl extends WSDLElementImpl implements Import {
		private String namespace, location;

		public String getNamespaceURI() {
			return namespace;
		}

		public void setNamespaceURI(String namespace) {
			this.namespace = namespace;
		}

		public String getLocationURI() {
			return location;
		}

		public void setLocationURI(String location) {
			this.location = location;
		}
	}

	public static class MessageImpl extends WSDLElementImpl implements Message {
		public EList getEParts() {
			return typed(Part.class);
		}

		public Map getParts() {
			return byName(getEParts());
		}

		public void addPart(javax.wsdl.Part part) {
			contents().add(part);
		}

		public javax.wsdl.Part getPart(String name) {
			return (javax.wsdl.Part) getParts().get(name);
		}

		public javax.wsdl.Part removePart(String name) {
			javax.wsdl.Part part = getPart(name);
			contents().remove(part);
			return part;
		}

		public List getOrderedParts(List names) {
			if (names == null) {
				return getEParts();
			}
			List result = new ArrayList();
			for (Iterator i = names.iterator(); i.hasNext();) {
				result.add(getPart((String) i.next()));
			}
			return result;
		}
	}

	public static class PartImpl extends WSDLElementImpl implements Part {
		private QName elementName, typeName;
		private XSDElementDeclaration element;
		private XSDTypeDefinition type;

		public QName getElementName() {
			return element != null ? new QName(element.getTargetNamespace(), element.getName()) : elementName;
		}

		public void setElementName(QName name) {
			elementName = name;
			element = null;
		}

		public QName getTypeName() {
			return type != null ? new QName(type.getTargetNamespace(), type.getName()) : typeName;
		}

		public void setTypeName(QName name) {
			typeName = name;
			type = null;
		}

		public XSDElementDeclaration getElementDeclaration() {
			if (element == null && elementName != null && getEnclosingDefinition() != null) {
				return (XSDElementDeclaration) ((DefinitionImpl) getEnclosingDefinition()).resolve(elementName, XSDElementDeclaration.class);
			}
			return element;
		}

		public void setElementDeclaration(XSDElementDeclaration element) {
			this.element = element;
			elementName = null;
		}

		public XSDTypeDefinition getTypeDefinition() {
			if (type == null && typeName != null && getEnclosingDefinition() != null) {
				return (XSDTypeDefinition) ((DefinitionImpl) getEnclosingDefinition()).resolve(typeName, XSDTypeDefinition.class);
			}
			return type;
		}

		public void setTypeDefinition(XSDTypeDefinition type) {
			this.type = type;
			typeName = null;
		}
	}

	public static class PortTypeImpl extends WSDLElementImpl implements PortType {
		public EList getEOperations() {
			return typed(Operation.class);
		}

		public List getOperations() {
			return getEOperations();
		}

		public void addOperation(javax.wsdl.Operation operation) {
			contents().add(operation);
		}

		public javax.wsdl.Operation getOperation(String name, String inputName, String outputName) {
			for (Iterator i = getEOperations().iterator(); i.hasNext();) {
				Operation op = (Operation) i.next();
				if (op.getName().equals(name) && (inputName == null || op.getEInput() != null && inputName.equals(op.getEInput().getName()))
						&& (outputName == null || op.getEOutput() != null && outputName.equals(op.getEOutput().getName()))) {
					return op;
				}
			}
			return null;
		}

		public javax.wsdl.Operation removeOperation(String name, String inputName, String outputName) {
			javax.wsdl.Operation op = getOperation(name, inputName, outputName);
			contents().remove(op);
			return op;
		}
	}

	public static class OperationImpl extends WSDLElementImpl implements Operation {
		private OperationType style;
		private List parameterOrdering;

		public Input getEInput() {
			return (Input) first(Input.class);
		}

		public void setEInput(org.eclipse.wst.wsdl.Input input) {
			set(Input.class, input);
		}

		public Output getEOutput() {
			return (Output) first(Output.class);
		}

		public void setEOutput(org.eclipse.wst.wsdl.Output output) {
			set(Output.class, output);
		}

		public EList getEFaults() {
			return typed(Fault.class);
		}

		public javax.wsdl.Input getInput() {
			return getEInput();
		}

		public void setInput(javax.wsdl.Input input) {
			set(Input.class, input);
		}

		public javax.wsdl.Output getOutput() {
			return getEOutput();
		}

		public void setOutput(javax.wsdl.Output output) {
			set(Output.class, output);
		}

		public Map getFaults() {
			return byName(getEFaults());
		}

		public void addFault(javax.wsdl.Fault fault) {
			contents().add(fault);
		}

		public javax.wsdl.Fault getFault(String name) {
			return (javax.wsdl.Fault) getFaults().get(name);
		}

		public javax.wsdl.Fault removeFault(String name) {
			javax.wsdl.Fault fault = getFault(name);
			contents().remove(fault);
			return fault;
		}

		public OperationType getStyle() {
			return style;
		}

		public void setStyle(OperationType style) {
			this.style = style;
		}

		public List getParameterOrdering() {
			return parameterOrdering;
		}

		public void setParameterOrdering(List ordering) {
			parameterOrdering = ordering;
		}
	}

	/** The input, output or fault of an operation: a reference to a message, a QName until resolved. */
	public static class MessageReferenceImpl extends WSDLElementImpl {
		private Object message;

		public Message getEMessage() {
			if (message instanceof QName && getEnclosingDefinition() != null) {
				return (Message) getEnclosingDefinition().getMessage((QName) message);
			}
			return message instanceof Message ? (Message) message : null;
		}

		public void setEMessage(org.eclipse.wst.wsdl.Message message) {
			this.message = message;
		}

		public javax.wsdl.Message getMessage() {
			return getEMessage();
		}

		public void setMessage(javax.wsdl.Message message) {
			this.message = message;
		}

		/** The QName of the message, resolved or not. */
		public QName getMessageName() {
			return message instanceof QName ? (QName) message : message == null ? null : ((javax.wsdl.Message) message).getQName();
		}

		public void setMessageName(QName name) {
			message = name;
		}
	}

	public static class InputImpl extends MessageReferenceImpl implements Input {
	}

	public static class OutputImpl extends MessageReferenceImpl implements Output {
	}

	public static class FaultImpl extends MessageReferenceImpl implements Fault {
	}
}
