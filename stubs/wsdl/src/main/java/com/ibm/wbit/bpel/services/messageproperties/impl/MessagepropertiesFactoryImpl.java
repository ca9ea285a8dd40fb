/* Stand-in for the BPEL message properties extension of WSDL (BPEL4WS 1.1): the factory and the model classes. */
package com.ibm.wbit.bpel.services.messageproperties.impl;

import org.eclipse.emf.ecore.impl.DynamicEObjectImpl;
import org.eclipse.xsd.XSDTypeDefinition;

import com.ibm.etools.wsdl.Message;

import com.ibm.etools.wsdl.impl.WSDLElementImpl;
import com.ibm.wbit.bpel.services.messageproperties.MessagepropertiesFactory;
import com.ibm.wbit.bpel.services.messageproperties.Property;
import com.ibm.wbit.bpel.services.messageproperties.PropertyAlias;
import com.ibm.wbit.bpel.services.messageproperties.Query;

public class MessagepropertiesFactoryImpl implements MessagepropertiesFactory {
	public Property createProperty() {
		return new PropertyImpl();
	}

	public PropertyAlias createPropertyAlias() {
		return new PropertyAliasImpl();
	}

	public Query createQuery() {
		return new QueryImpl();
	}

	public static class PropertyImpl extends WSDLElementImpl implements Property {
		private Object type;

		public Object getType() {
			return resolved(this, type, XSDTypeDefinition.class);
		}

		public void setType(Object type) {
			this.type = type;
		}
	}

	public static class PropertyAliasImpl extends WSDLElementImpl implements PropertyAlias {
		private Object property, message;
		private String part;

		public Object getPropertyName() {
			return resolved(this, property, Property.class);
		}

		public void setPropertyName(Object property) {
			this.property = property;
		}

		public Object getMessageType() {
			return resolved(this, message, Message.class);
		}

		public void setMessageType(Object message) {
			this.message = message;
		}

		public String getPart() {
			return part;
		}

		public void setPart(String part) {
			this.part = part;
		}

		public Query getQuery() {
			return (Query) first(Query.class);
		}

		public void setQuery(Query query) {
			set(Query.class, query);
		}
	}

	public static class QueryImpl extends DynamicEObjectImpl implements Query {
		private String value;

		public QueryImpl() {
			super(WSDLElementImpl.ECLASS);
		}

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}
	}
}
