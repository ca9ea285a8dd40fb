/*
 * Stand-in for the IDE's builder: the context of one build, shared by all commands of that build.
 * Its resource set is the workspace's one shared set, kept current as the IDE keeps it.
 */
package ide.host;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;

public class CommandContext implements com.ibm.wtp.emf.common.deploy.ICommandContext {
	public static final String BUILD_KIND = "wbit.build.kind"; //$NON-NLS-1$
	public static final String REINDEX_FILES = "wbit.index.reindex.files"; //$NON-NLS-1$

	private final Map properties = new HashMap();
	/** The resource set of every build and deploy: it lives as long as the workspace and grows as files are loaded. */
	private static final ResourceSet resourceSet = new ResourceSetImpl();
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

	/**
	 * Workspace listener (POST_CHANGE): a file that is added, removed or whose contents change loses
	 * the model loaded from it, under its file or platform resource URI, so the next command loads it afresh.
	 */
	public static void forgetChanged(IResourceChangeEvent event) {
		if (event.getDelta() == null) {
			return;
		}
		try {
			event.getDelta().accept(d -> {
				IResource file = d.getResource();
				if (file.getType() == IResource.FILE && (d.getKind() != IResourceDelta.CHANGED
						|| (d.getFlags() & (IResourceDelta.CONTENT | IResourceDelta.REPLACED | IResourceDelta.ENCODING)) != 0)) {
					forget(file);
				}
				return true;
			});
		} catch (CoreException e) {
			e.printStackTrace();
		}
	}

	private static void forget(IResource file) {
		IPath location = file.getLocation();
		for (Resource r : new ArrayList<Resource>(resourceSet.getResources())) {
			URI uri = r.getURI();
			if (uri != null && (uri.isPlatformResource() ? uri.toPlatformString(true).equals(file.getFullPath().toString())
					: uri.isFile() && location != null && uri.toFileString().equals(location.toOSString()))) {
				r.unload();
				resourceSet.getResources().remove(r);
			}
		}
	}
}
