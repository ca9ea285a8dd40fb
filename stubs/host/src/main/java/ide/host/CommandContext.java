/* Stand-in for the IDE's builder: the context of one build, shared by all commands of that build. */
package ide.host;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;

public class CommandContext implements com.ibm.wtp.emf.common.deploy.ICommandContext {
	public static final String BUILD_KIND = "wbit.build.kind"; //$NON-NLS-1$
	public static final String REINDEX_FILES = "wbit.index.reindex.files"; //$NON-NLS-1$

	private final Map properties = new HashMap();
	private final ResourceSet resourceSet = new ResourceSetImpl();
	private final IProgressMonitor monitor;

	public CommandContext(int buildKind, IProgressMonitor monitor) {
		this.monitor = monitor == null ? new NullProgressMonitor() : monitor;
		properties.put(BUILD_KIND, String.valueOf(buildKind));
		properties.put(REINDEX_FILES, new ArrayList());
	}

	public Map getConfigurationProperties() {
		return properties;
	}

	public ResourceSet getResourceSet() {
		return resourceSet;
	}

	public IProgressMonitor getProgressMonitor() {
		return monitor;
	}
}
