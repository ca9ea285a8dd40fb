package com.ibm.wbit.sib.mediation.smoschemafactory;

import org.eclipse.xsd.XSDSchema;

/**
 * Class represents the context of a SMO generation
 */
public class SMOSchemaFactoryContext {

	private final static String copyright = "Licensed Material - Property of IBM " + " 5724-I66 " + "(C) Copyright IBM Corporation 2005, 2006 - All Rights Reserved. "
            + "Note to U.S. Government Users Restricted Rights - Use, duplication or disclosure "
            + "restricted by GSA ADP Schedule Contract with IBM Corp.".intern();

	
	private XSDSchema schema;
	private String xsdTypeName;

	/**
	 * Creates a context 
	 * @param schema input XSD schema (may be <code>null</code>)
	 * @param xsdTypeName xsd type name of the outer type
	 */
	public SMOSchemaFactoryContext(XSDSchema schema, String xsdTypeName) {
		// The schema may be null, which makes the factory build a new schema.
		this.schema = schema;
		// Used to pick the envelope root element, together with the root XPath.
		this.xsdTypeName = xsdTypeName;
	}
	
	/**
	 * @return the schema
	 */
	public XSDSchema getSchema() {
		return schema;
	}

	/**
	 * @return the xsdTypeName
	 */
	public String getXsdTypeName() {
		return xsdTypeName;
	}


}
