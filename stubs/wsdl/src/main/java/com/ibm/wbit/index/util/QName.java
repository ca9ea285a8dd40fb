/* Stand-in for the IDE index's qualified name: a namespace and a local name, written "{namespace}local". */
package com.ibm.wbit.index.util;

public class QName {
	private final String namespace, localName;

	public QName(String namespace, String localName) {
		this.namespace = namespace;
		this.localName = localName;
	}

	public String toString() {
		return "{" + (namespace == null ? "" : namespace) + "}" + localName; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}
}
