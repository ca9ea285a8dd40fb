/* Stand-in for the XPath model API: the result of checking an XPath expression. */
package com.ibm.msl.xml.xpath;

public class XPathValidationStatus {
	public static final int OK = 0;
	public static final int WARNING = 1;
	public static final int ERROR = 2;
	public static final String SOURCE_ID = "xpath"; //$NON-NLS-1$

	private final int code;
	private final String message;

	public XPathValidationStatus(int code, String message) {
		this.code = code;
		this.message = message;
	}

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public String getSourceId() {
		return SOURCE_ID;
	}

	public boolean isError() {
		return code == ERROR;
	}

	public boolean isWarning() {
		return code == WARNING;
	}
}
