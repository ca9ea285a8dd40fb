/*
 * Shared by the stand-in model resources (.sacl and .component files): an XML resource that
 * remembers, while loading, the line of each object's start tag (from the SAX locator).
 */
package ide.emf;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.xmi.XMLLoad;
import org.eclipse.emf.ecore.xmi.impl.SAXXMLHandler;
import org.eclipse.emf.ecore.xmi.impl.XMLLoadImpl;
import org.eclipse.emf.ecore.xmi.impl.XMLResourceImpl;
import org.xml.sax.helpers.DefaultHandler;

public class LinedXMLResourceImpl extends XMLResourceImpl {
	private final Map lines = new HashMap();

	public LinedXMLResourceImpl(URI uri) {
		super(uri);
	}

	/** The line of the object's start tag in the loaded file, or 0 if it was not loaded from XML. */
	public int getLineNumber(EObject object) {
		Integer line = (Integer) lines.get(object);
		return line == null ? 0 : line.intValue();
	}

	protected XMLLoad createXMLLoad() {
		return new XMLLoadImpl(createXMLHelper()) {
			protected DefaultHandler makeDefaultHandler() {
				return new SAXXMLHandler(resource, helper, options) {
					protected void handleObjectAttribs(EObject object) {
						lines.put(object, Integer.valueOf(locator.getLineNumber()));
						super.handleObjectAttribs(object);
					}
				};
			}
		};
	}

	protected void doUnload() {
		lines.clear();
		super.doUnload();
	}
}
