/*
 * Checks the monitor text BpelMonTemplate generates for a process QName and which line separator
 * it uses.
 */
package com.ibm.wbis.statemachine.deployment.templates;

import static org.junit.Assert.assertEquals;

import javax.xml.namespace.QName;

import org.junit.Test;

public class BpelMonTemplateTest {
	@Test
	public void monitorTextNamesTheProcess() {
		// The local part fills name and targetName, targetNamespace joins namespace and local part
		// with ":", and each line ends with the separator given to create.
		assertEquals("<Monitor xmlns=\"http://www.ibm.com/xmlns/prod/websphere/monitoring/6.0.0/mon\" \n"
				+ "  kind=\"http://www.ibm.com/xmlns/prod/websphere/scdl/business-process/6.0.0\" \n"
				+ "  name=\"OrderProcess\" \n"
				+ "  targetName=\"OrderProcess\" \n"
				+ "  targetNamespace=\"http://example.org/order-process:OrderProcess\">\n"
				+ "  <EnableDefaultEvents>false</EnableDefaultEvents>\n"
				+ "</Monitor>", BpelMonTemplate.create("\n").generate(new QName("http://example.org/order-process", "OrderProcess")));
	}

	@Test
	public void lineSeparatorIsTheGivenOneOnlyForCreate() {
		assertEquals("\r\n", BpelMonTemplate.create("\r\n").NL);
		// Without create, NL is the platform's line.separator.
		assertEquals(System.getProperty("line.separator"), new BpelMonTemplate().NL);
	}
}
