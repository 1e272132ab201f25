package it.talvalix.rcp.core.interfaces;

/**
 * The window's life-cycle hooks that the desktop handles.
 */
public interface IWindowAdvisor {

	void preWindowOpen();

	void postWindowCreate();

	void postWindowOpen();

	void postWindowClose();
}
