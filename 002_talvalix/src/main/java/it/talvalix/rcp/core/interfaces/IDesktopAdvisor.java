package it.talvalix.rcp.core.interfaces;

/**
 * The workbench's life-cycle hooks that the desktop handles.
 */
public interface IDesktopAdvisor {

	void preStartup();

	void postStartup();

	/** True to let the workbench close. */
	boolean preShutdown();

	void postShutdown();
}
