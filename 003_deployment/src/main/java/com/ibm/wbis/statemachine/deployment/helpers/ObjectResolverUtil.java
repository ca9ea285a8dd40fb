/*
 * Maps a few fixed path expressions onto lists held by a StateMachineDefinition, and resolves the
 * WSDL port types and operations behind its interfaces. select picks a list by exact expression
 * match, and execute returns that list's first element. The static helpers chain together:
 * getPortTypes calls getPortType for each interface, getOperations flattens the operations of
 * those port types, and getOperation searches one port type by name. When a model object holds no
 * linked port type, resolvePortType loads it by qualified name from a fixed workspace WSDL file.
 */
package com.ibm.wbis.statemachine.deployment.helpers;

import com.ibm.etools.wsdl.Definition;
import com.ibm.etools.wsdl.PortType;
import com.ibm.wbis.statemachine.ResourceUtil;
import com.ibm.wbis.statemachine.deployment.NamespaceMap;
import com.ibm.wbit.ae.sacl.Operation;
import com.ibm.wbit.ae.sacl.StateMachineDefinition;
import com.ibm.wbit.ae.sacl.WSDLPortType;

import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;

/**
 * Resolves a small fixed set of path expressions against SACL model objects.
 */
public class ObjectResolverUtil {
	
	/**
	 * Set once by the constructor and compared on every select call, so a null value makes select
	 * throw NullPointerException.
	 */
	protected String expression = null;
	public static final String COPYRIGHT = "(C) Copyright Sample Vendor 2003, 2006.";

	/**
	 * The namespace map is currently ignored.
	 */
	public ObjectResolverUtil(String expr, NamespaceMap nm) {
		expression = expr;
	}

	/**
	 * Only exact string matches are handled, and any other expression throws. The entity must be a
	 * StateMachineDefinition, and the returned list is the model's own list, not a copy, except for
	 * the WSDL port types of the interfaces, which are collected into a new list.
	 */
	public List select(Object entity) {
		if (expression.equals("*/sacl:interface")) {
			return ((StateMachineDefinition)entity).getInterfaces().getInterface();
		} else if (expression.equals("*/sacl:reference")) {
			return ((StateMachineDefinition)entity).getReferences().getReference();
		} else if (expression.equals("*/sacl:property")) {
			return ((StateMachineDefinition)entity).getProperties();
		} else if (expression.equals("*/sacl:propertyAlias")) {
			return ((StateMachineDefinition)entity).getPropertyAliases();
		} else if (expression.equals("*/wsdl:")) {
			return getPortTypes((StateMachineDefinition)entity);
		} else {
			throw new RuntimeException("No impl");
		}
	}
	/**
	 * Returns the first element of the list that select yields, or null when that list is empty;
	 * an unmatched expression still throws from select.
	 */
	public Object execute(Object entity) {
		List list = select(entity);
		if (list.size() > 0) {
			return list.get(0);
		}
		return null;
	}
	/**
	 * Only EMF's internal QName type is converted; any other object, null included, fails the
	 * instanceof test and throws.
	 */
	public static QName convert(Object qname) {
		if (qname instanceof org.eclipse.emf.ecore.xml.type.internal.QName) {
			return new QName(((org.eclipse.emf.ecore.xml.type.internal.QName)qname).getNamespaceURI(), ((org.eclipse.emf.ecore.xml.type.internal.QName)qname).getLocalPart());
		}
		throw new RuntimeException("No impl");
	}
	
	/**
	 * Prefers the port type already linked in the model and looks it up by qualified name only
	 * when that link is null, so the result may still be null.
	 */
	public static PortType getPortType(Operation operation) {
		PortType pt = operation.getPortType();
		if (pt == null) {
			pt = resolvePortType(operation.getPortTypeQName());
		}
		return pt;
	}
	/**
	 * Names are compared exactly, and the first match in the port type's own order wins; null
	 * means no operation has that name.
	 */
	public static com.ibm.etools.wsdl.Operation getOperation(Operation operation) {
		PortType portType = getPortType(operation);
		List ops = portType.getOperations();
		for (int i = 0; i < ops.size(); i++) {
			com.ibm.etools.wsdl.Operation op = (com.ibm.etools.wsdl.Operation) ops.get(i);
			if (op.getName().equals(operation.getName())) {
				return op;
			}
		}
		return null;
	}

	public static PortType getPortType(WSDLPortType wsdlPortType) {
		PortType pt = wsdlPortType.getPortType();
		if (pt == null) {
			pt = resolvePortType(wsdlPortType.getPortTypeQName());
		}
		return pt;
	}
	
	/**
	 * Keeps interface order with one entry per interface, so a port type that cannot be resolved
	 * is added as null.
	 */
	public static List getPortTypes(StateMachineDefinition smDef) {
		List pt = new ArrayList();
		List interfaces = smDef.getInterfaces().getInterface();
		for (int i = 0; i < interfaces.size(); i++) {
			WSDLPortType wsdlpt = (WSDLPortType) interfaces.get(i);
			PortType portType = getPortType(wsdlpt);
			pt.add(portType);
		}
		return pt;
	}

	
	/**
	 * Operations are appended port type by port type, so the same operation name in two port types
	 * appears twice.
	 */
	public static List getOperations(StateMachineDefinition smDef) {
		List ops = new ArrayList();
		List portTypes = getPortTypes(smDef);
		for (int i = 0; i < portTypes.size(); i++) {
			PortType portType = (PortType) portTypes.get(i);
			ops.addAll(portType.getOperations());
		}
		return ops;
	}

	/**
	 * Builds a new resource set on each call and treats the file's first root object as the WSDL
	 * Definition; any exception, such as a missing file or an unconvertible name, yields null.
	 */
	public static PortType resolvePortType(Object qname) {
		try {
			IProject project = ResourcesPlugin.getWorkspace()
					.getRoot().getProject("TestIntegration_Module");
			IFile file = project.getFile("VendingMachineInterface.wsdl");
			Resource resource = ResourceUtil.getEMFResource(new ResourceSetImpl(), file);
			Definition def = (Definition) resource.getContents().get(0);
			return (PortType) def.getPortType(convert(qname));
		} catch (Exception e) {
			return null;
		}
	}
}
