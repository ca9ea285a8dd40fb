package com.ibm.propertygroup.ext.spi.qualifiers;

/**
 * Transient qualifier that holds a reference to an editor.
 */
public class ActiveEditorQualifier extends TransientQualifier
{
	public static final String copyright = "Licensed Material - Property of Acme Ltd  5724-I66 (C)" + " Copyright Acme Ltd 2005, 2006 - All Rights Reserved." + " Note to U.S. Government Users Restricted Rights -" + " Use, duplication or disclosure restricted by GSA ADP Schedule" + " Contract with Acme Ltd.".intern();

	/** The editor */
	protected Object editor = null;

	/**
	 * Creates the qualifier for the given editor.
	 */
	public ActiveEditorQualifier(Object editor)
	{
		this.editor = editor;
	}

	/**
	 * Gets the editor
	 * 
	 * @return the editor
	 */
	public Object getEditor()
	{
		return editor;
	}

	public void setEditor(Object editor)
	{
		this.editor = editor;
	}

}
