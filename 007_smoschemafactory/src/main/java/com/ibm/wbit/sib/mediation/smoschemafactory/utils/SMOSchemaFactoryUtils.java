package com.ibm.wbit.sib.mediation.smoschemafactory.utils;

/**
 * 
 * IMPORTANT: This a utility class, designed to assist other SIBPM components. In no way
 * is this a public API, and the signatures may change in the future. As a result, we 
 * advocate that you do not use this API. However, should you do so, the risks are known.
 * Thanks.
 * 
 */
public class SMOSchemaFactoryUtils {

	/**
	 * Java source file copyright notice
	 */
	public static final String copyright = "Licensed Material - Property of Example Vendor  5724-I66 (C) Copyright Example Vendor 2005, 2006 - All Rights Reserved. Note to U.S. Government Users Restricted Rights - Use, duplication or disclosure " //$NON-NLS-1$
			+ "restricted by GSA ADP Schedule Contract with Example Vendor.".intern(); //$NON-NLS-1$
	/**
	 * Constants used for SMO values
	 */
	public static final String ELEMENT_NAME = "smo";
	/**
	 * Uppercase form of the element name; createSMOTypeName produces names in this case.
	 */
	public static final String SMO_STRING = "SMO";

	private static final String LABEL_XPATH_ALL = "All";
	private static final String LABEL_XPATH_HEADERS = "Headers";
	private static final String LABEL_XPATH_BODY = "Body";

	private static final String UNDER_SCORE = "_";

	
	/**
	 * Create the smo element name.
	 * @param opName the op these messages are being turned into
	 * @param xpathPrefix the entity type (All, body, headers)
	 * @return string containing the smo element name
	 */
	public static String createSMOElementName(String opName, String xpathPrefix) {
		// Both arguments are ignored; every caller gets the same element name.
		return ELEMENT_NAME;
	}
	
	/**
	 * Create the stub name for the smo types/elements in the smo xsd file.
	 * @param opName the op these messages are being turned into
	 * @param xpathPrefix the entity type (All, body, headers)
	 * @return string containing the xsd type/element stub
	 */
	private static String createSMOBaseName( String opName, String xpathPrefix ) {
		
		// Only the three exact, case-sensitive labels are used; any other prefix is dropped
		// silently rather than appended.
		String prefix = null;
		if(xpathPrefix != null){
			if (xpathPrefix.equals(LABEL_XPATH_ALL)) { 
				prefix = LABEL_XPATH_ALL;
			} else if (xpathPrefix.equals(LABEL_XPATH_BODY)) { 
				prefix = LABEL_XPATH_BODY;
			} else if (xpathPrefix.equals(LABEL_XPATH_HEADERS)) { 
				prefix = LABEL_XPATH_HEADERS;
			} 
		}
		
		String temp = ELEMENT_NAME;
		if (prefix != null) temp += UNDER_SCORE + prefix;
		// For op "getQuote" and prefix "Body" this gives "smo_Body_getQuote", which
		// createSMOTypeName turns into "SMO_BODY_GETQUOTE".
		if (opName != null) temp += UNDER_SCORE + opName;
		
		return temp;
	}
	
	/**
	 * Create the smo type name for the smo types in the smo xsd file in capitals
	 * @param opName the op these messages are being turned into
	 * @param xpathPrefix the entity type (All, body, headers)
	 * @return string containing the xsd type name
	 */
	public static String createSMOTypeName( String opName, String xpathPrefix ) {
		return createSMOBaseName(opName, xpathPrefix).toUpperCase();
	}

}
