/*
 * Stand-in for the XML resources of the IDE's BPEL and monitor models: .bpel files (a BPELResource
 * whose first root is the process) and .mon files (first root the document root), in the XML that
 * Models describes. Unknown content is recorded on load and written back on save.
 */
package ide.bpel;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import org.eclipse.emf.common.util.BasicEMap;
import org.eclipse.emf.common.util.EMap;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceFactoryImpl;
import org.eclipse.emf.ecore.xmi.XMLHelper;
import org.eclipse.emf.ecore.xmi.XMLLoad;
import org.eclipse.emf.ecore.xmi.XMLResource;
import org.eclipse.emf.ecore.xmi.XMLSave;
import org.eclipse.emf.ecore.xmi.impl.ElementHandlerImpl;
import org.eclipse.emf.ecore.xmi.impl.XMLLoadImpl;
import org.eclipse.emf.ecore.xmi.impl.XMLResourceImpl;
import org.eclipse.emf.ecore.xmi.impl.XMLSaveImpl;

import com.ibm.wbit.bpel.resource.BPELResource;

public class ModelResource extends XMLResourceImpl {
	public ModelResource(URI uri) {
		super(uri);
		setEncoding("UTF-8"); //$NON-NLS-1$
		getDefaultLoadOptions().put(OPTION_EXTENDED_META_DATA, Boolean.TRUE);
		getDefaultLoadOptions().put(OPTION_RECORD_UNKNOWN_FEATURE, Boolean.TRUE);
		getDefaultSaveOptions().put(OPTION_EXTENDED_META_DATA, Boolean.TRUE);
		// writes an activity or extension element added through its group under its own element name
		getDefaultSaveOptions().put(OPTION_ELEMENT_HANDLER, new ElementHandlerImpl(false));
	}

	/** The factory registered for bpel and mon (plugin.xml). */
	public static class Factory extends ResourceFactoryImpl {
		public Resource createResource(URI uri) {
			return "bpel".equals(uri.fileExtension()) ? new Bpel(uri) : new ModelResource(uri); //$NON-NLS-1$
		}
	}

	/** A .bpel resource: the process is the root; the document's namespace declarations are kept. */
	static class Bpel extends ModelResource implements BPELResource {
		private final EMap prefixes = new BasicEMap();
		private XMLHelper loadHelper;

		Bpel(URI uri) {
			super(uri);
			getDefaultLoadOptions().put(OPTION_SUPPRESS_DOCUMENT_ROOT, Boolean.TRUE);
		}

		public Map getPrefixToNamespaceMap() {
			return prefixes.map();
		}

		protected XMLLoad createXMLLoad() {
			return new XMLLoadImpl(loadHelper = createXMLHelper());
		}

		public void doLoad(InputStream in, Map options) throws IOException {
			super.doLoad(in, options);
			prefixes.clear();
			prefixes.putAll(loadHelper.getPrefixToNamespaceMap());
		}

		protected XMLSave createXMLSave() {
			return new XMLSaveImpl(createXMLHelper()) {
				protected void init(XMLResource resource, Map options) {
					super.init(resource, options);
					helper.setPrefixToNamespaceMap(prefixes);
				}
			};
		}
	}
}
