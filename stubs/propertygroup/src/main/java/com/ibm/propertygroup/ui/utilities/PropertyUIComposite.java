/* Stand-in for the framework's UI composite that shows a property group (a type only here). */
package com.ibm.propertygroup.ui.utilities;

public class PropertyUIComposite {
}
