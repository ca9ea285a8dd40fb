/*
 * Declares namespace prefixes on a DOM document's root element and searches a DOM tree for an
 * element by its name attribute; the two methods share no state.
 */
package com.ibm.wbis.statemachine.deployment;

import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XSLTPreprocessor {

  public static final String COPYRIGHT =
    "(C) Copyright IBM Corporation 2003, 2006."; //$NON-NLS-1$

  public void addNamespaces(Node source, Map namespaces) throws Exception {
    Document doc = source.getOwnerDocument();
    // A Document has no owner document, so a null owner means the source is itself the document
    // and the cast holds.
    if (doc == null) {
      doc = (Document) source;
    }
    Element node;
    node = doc.getDocumentElement();
    // declare each namespace on the root element
    Iterator iterator = namespaces.keySet().iterator();
    while (iterator.hasNext()) {
      String alias = (String) iterator.next();
      String uri = (String) namespaces.get(alias);
      // Creating the attribute in the xmlns namespace makes it a prefix declaration; alias "tns"
      // yields xmlns:tns, and setAttributeNode replaces any existing one of that name.
      Attr attribute = doc.createAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns:" + alias);
      attribute.setNodeValue(uri);
      node.setAttributeNode(attribute);
    }
  }

  /**
   * Depth-first search for the first element whose name attribute is "process".
   */
  private Node findProcessNode(Node start) {
    NodeList list = start.getChildNodes();
    for (int i = 0; i < list.getLength(); i++) {
      Node node = list.item(i);
      if (node.getNodeType() == Node.ELEMENT_NODE) {
        Element element = (Element) node;
        if (element.getAttribute("name")!=null && element.getAttribute("name").equals("process")) {
          return node;
        }
        // Recursing before checking later siblings makes the first match in document order win;
        // null means the subtree has none.
        Node childNode = findProcessNode(node);
        if (childNode != null) {
          return childNode;
        }
      }
    }
    return null;
  }
}
