/*
 * Stand-in for the XPath model API: options whose root may be a WSDL operation. Its children are the
 * parameters of the operation's input and output (the parts, or the elements that wrap them), so the
 * first step of a query names a parameter; "/" alone selects a whole part of its messages.
 */
package com.ibm.msl.xml.xpath.eclipse;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.wst.wsdl.Message;
import org.eclipse.wst.wsdl.Operation;

import com.ibm.msl.xml.xpath.XPathModelOptions;
import com.ibm.wbit.model.utils.wsdl.WSDLUtils;

public class XPathModelOptionsWithWSDLSupport extends XPathModelOptions {
	protected Object rootChild(EObject root, String name) {
		if (!(root instanceof Operation)) {
			return null;
		}
		if (name == null) {
			for (int kind = WSDLUtils.INPUT; kind <= WSDLUtils.OUTPUT; kind++) {
				Message message = WSDLUtils.getMessage((Operation) root, kind);
				if (message != null && !message.getEParts().isEmpty()) {
					return message.getEParts().get(0);
				}
			}
			return null;
		}
		List parameters = new ArrayList(WSDLUtils.getInputs((Operation) root));
		parameters.addAll(WSDLUtils.getOutputs((Operation) root));
		for (int i = 0; i < parameters.size(); i++) {
			WSDLUtils.NameTypeWrapper parameter = (WSDLUtils.NameTypeWrapper) parameters.get(i);
			if (name.equals(parameter.getName())) {
				return parameter.getTypeContainingEObject();
			}
		}
		return null;
	}
}
