package com.ibm.wbis.statemachine.deployment.helpers;

public class SACLNameToBPELNameConverter {

	public static final String COPYRIGHT = "(C) Copyright Sample Vendor 2003, 2006.";

	public SACLNameToBPELNameConverter() {
		super();
	}

}
