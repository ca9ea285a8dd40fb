/* Stand-in for the XPath model API: a parsed XPath expression checked against the model objects of its options. */
package com.ibm.msl.xml.xpath;

public interface IXPathModel {
	/** Resolves every step of the expression; an error names the first step that does not resolve. */
	XPathValidationStatus validateXPath();

	/** The WSDL part, XSD element or XSD attribute declaration that the last step resolved to, or null. */
	Object getLastResolvedFeature();
}
