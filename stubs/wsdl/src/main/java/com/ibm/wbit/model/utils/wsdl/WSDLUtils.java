/*
 * Stand-in for the IDE's WSDL helpers: the parameters of an operation (document-literal wrapped
 * messages unwrapped into the wrapper's child elements), its messages, and the inline schemas of
 * a definition.
 */
package com.ibm.wbit.model.utils.wsdl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.xsd.XSDComplexTypeDefinition;
import org.eclipse.xsd.XSDCompositor;
import org.eclipse.xsd.XSDElementDeclaration;
import org.eclipse.xsd.XSDModelGroup;
import org.eclipse.xsd.XSDParticle;
import org.eclipse.xsd.XSDSchema;
import org.eclipse.xsd.XSDTypeDefinition;
import org.eclipse.wst.wsdl.Message;
import org.eclipse.wst.wsdl.Operation;
import org.eclipse.wst.wsdl.Part;

import com.ibm.etools.wsdl.Definition;
import com.ibm.etools.wsdl.impl.DefinitionImpl;

public class WSDLUtils {
	public static final int INPUT = 1;
	public static final int OUTPUT = 2;

	/** A parameter of an operation: its name, the name of its type, and the element declaration or part that carries the type. */
	public static class NameTypeWrapper {
		private final String name, typeName;
		private final EObject typeContainingEObject;

		public NameTypeWrapper(String name, String typeName, EObject typeContainingEObject) {
			this.name = name;
			this.typeName = typeName;
			this.typeContainingEObject = typeContainingEObject;
		}

		public String getName() {
			return name;
		}

		public String getTypeName() {
			return typeName;
		}

		public EObject getTypeContainingEObject() {
			return typeContainingEObject;
		}
	}

	public static List getInputs(Operation operation) {
		return getParameters(getMessage(operation, INPUT));
	}

	public static List getOutputs(Operation operation) {
		return getParameters(getMessage(operation, OUTPUT));
	}

	/** The input (1) or output (2) message of the operation, or null. */
	public static Message getMessage(Operation operation, int kind) {
		if (kind == INPUT) {
			return operation.getEInput() == null ? null : operation.getEInput().getEMessage();
		}
		return kind == OUTPUT && operation.getEOutput() != null ? operation.getEOutput().getEMessage() : null;
	}

	private static List getParameters(Message message) {
		List result = new ArrayList();
		if (message == null) {
			return result;
		}
		List parts = message.getEParts();
		XSDModelGroup wrapper = parts.size() == 1 ? getWrapperSequence(((Part) parts.get(0)).getElementDeclaration()) : null;
		if (wrapper != null) {
			for (Iterator i = wrapper.getContents().iterator(); i.hasNext();) {
				Object term = ((XSDParticle) i.next()).getTerm();
				if (term instanceof XSDElementDeclaration) {
					XSDElementDeclaration element = (XSDElementDeclaration) term;
					XSDElementDeclaration resolved = element.getResolvedElementDeclaration();
					result.add(new NameTypeWrapper(resolved.getName(), typeName(resolved.getTypeDefinition()), element));
				}
			}
			return result;
		}
		for (Iterator i = parts.iterator(); i.hasNext();) {
			Part part = (Part) i.next();
			XSDElementDeclaration element = part.getElementDeclaration();
			if (element != null) {
				result.add(new NameTypeWrapper(part.getName(), typeName(element.getTypeDefinition()), element));
			} else {
				result.add(new NameTypeWrapper(part.getName(), part.getTypeName() == null ? null : part.getTypeName().getLocalPart(), part));
			}
		}
		return result;
	}

	/** The sequence of an element whose type is an anonymous complex type with a sequence, or null. */
	private static XSDModelGroup getWrapperSequence(XSDElementDeclaration element) {
		if (element == null) {
			return null;
		}
		XSDTypeDefinition type = element.getResolvedElementDeclaration().getAnonymousTypeDefinition();
		if (type instanceof XSDComplexTypeDefinition && ((XSDComplexTypeDefinition) type).getContent() instanceof XSDParticle) {
			Object term = ((XSDParticle) ((XSDComplexTypeDefinition) type).getContent()).getTerm();
			if (term instanceof XSDModelGroup && ((XSDModelGroup) term).getCompositor() == XSDCompositor.SEQUENCE_LITERAL) {
				return (XSDModelGroup) term;
			}
		}
		return null;
	}

	private static String typeName(XSDTypeDefinition type) {
		return type == null ? null : type.getName();
	}

	/** The first inline schema of the definition, or null. */
	public static XSDSchema getInlinedSchema(org.eclipse.wst.wsdl.Definition definition) {
		List schemas = ((DefinitionImpl) definition).getInlineSchemas();
		return schemas.isEmpty() ? null : (XSDSchema) schemas.get(0);
	}

	/** The definition that holds the schema inline, or null. */
	public static Definition getEnclosingDefinition(XSDSchema schema) {
		for (EObject o = schema; o != null; o = o.eContainer()) {
			if (o instanceof Definition) {
				return (Definition) o;
			}
		}
		return null;
	}

	/** The inline schemas of the definition with the target namespace. */
	public static List getInlinedSchemas(DefinitionImpl definition, String namespace) {
		List result = new ArrayList();
		for (Iterator i = definition.getInlineSchemas().iterator(); i.hasNext();) {
			XSDSchema schema = (XSDSchema) i.next();
			if (namespace == null ? schema.getTargetNamespace() == null : namespace.equals(schema.getTargetNamespace())) {
				result.add(schema);
			}
		}
		return result;
	}
}
