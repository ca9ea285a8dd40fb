/*
 * Builds the text of a monitor document for a business process from a QName, placing the local
 * part and namespace URI into fixed XML text. The line separator inside that text comes from the
 * static nl that create sets, or from the system line.separator property when nl is null.
 */
package com.ibm.wbis.statemachine.deployment.templates;

import javax.xml.namespace.QName;

public class BpelMonTemplate {
  protected static String nl;
  /**
   * Sets the shared static nl only while the new instance's fields initialize, then clears it.
   * Synchronized keeps two callers from mixing their separators.
   */
  public static synchronized BpelMonTemplate create(String lineSeparator) {
    nl = lineSeparator;
    BpelMonTemplate result = new BpelMonTemplate();
    nl = null;
    return result;
  }
  
  /**
   * Read once during construction, so an instance made with plain new uses the system separator.
   */
  public final String NL = nl == null ? (System.getProperties().getProperty("line.separator")) : nl;
  protected final String TEXT_1 = "<Monitor xmlns=\"http://www.ibm.com/xmlns/prod/websphere/monitoring/6.0.0/mon\" " + NL + "  kind=\"http://www.ibm.com/xmlns/prod/websphere/scdl/business-process/6.0.0\" " + NL + "  name=\"";
  protected final String TEXT_2 = "\" " + NL + "  targetName=\"";
  protected final String TEXT_3 = "\" " + NL + "  targetNamespace=\"";
  protected final String TEXT_4 = ":";
  protected final String TEXT_5 = "\">" + NL + "  <EnableDefaultEvents>false</EnableDefaultEvents>" + NL + "</Monitor>";
  
  /**
   * The argument must be a QName, or the cast fails. For example, QName("urn:x", "P") gives
   * name="P", targetName="P" and targetNamespace="urn:x:P".
   */
  public String generate(Object argument)
  {
    final StringBuffer stringBuffer = new StringBuffer();
     QName qn = (QName) argument; 
    stringBuffer.append(TEXT_1);
    stringBuffer.append( qn.getLocalPart());
    stringBuffer.append(TEXT_2);
    stringBuffer.append( qn.getLocalPart());
    stringBuffer.append(TEXT_3);
    stringBuffer.append(qn.getNamespaceURI());
    stringBuffer.append(TEXT_4);
    stringBuffer.append(qn.getLocalPart());
    stringBuffer.append(TEXT_5);
    return stringBuffer.toString();
  }
}
