/* Stand-in for the WSDL 1.1 EMF model (org.eclipse.wst.wsdl): a WSDL document. Its members follow javax.wsdl.Definition. */
package org.eclipse.wst.wsdl;

import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

import org.eclipse.emf.common.util.EList;

public interface Definition extends WSDLElement {
	QName getQName();

	void setQName(QName name);

	String getTargetNamespace();

	void setTargetNamespace(String namespace);

	/** Prefix to namespace, live. */
	Map getNamespaces();

	void addNamespace(String prefix, String namespace);

	String getNamespace(String prefix);

	String getPrefix(String namespace);

	Types getTypes();

	void setTypes(Types types);

	void addImport(Import imp);

	/** The imports of the namespace, or null when there are none. */
	List getImports(String namespace);

	/** Namespace to list of imports. */
	Map getImports();

	EList getEImports();

	/** The message of this definition or of a definition it imports. */
	Message getMessage(QName name);

	EList getEMessages();

	/** The port type of this definition or of a definition it imports. */
	PortType getPortType(QName name);

	Map getPortTypes();

	EList getEPortTypes();
}
