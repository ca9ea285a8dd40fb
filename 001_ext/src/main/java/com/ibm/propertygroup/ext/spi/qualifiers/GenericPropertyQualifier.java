/*
 * Carries a mutable name and value as a qualifier; the constructor sets both, and the setters
 * replace either without any check.
 */
package com.ibm.propertygroup.ext.spi.qualifiers;

/**
 * Non-transient qualifier that carries a name and a value.
 */
public class GenericPropertyQualifier extends Qualifier
{
	protected String name = null;
	protected String value = null;

	public GenericPropertyQualifier(String name, String value)
	{
		this.name = name;
		this.value = value;
	}

	public String getName()
	{
		return name;
	}

	public String getValue()
	{
		return value;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public void setValue(String value)
	{
		this.value = value;
	}
}
