/*
 * Writes leveled log messages, with optional stack frames, to one named console in the Eclipse
 * workbench. logToConsole finds or registers that console, opens a new stream, colors it by level,
 * prints the message and any exception frames, then brings the console view forward. Nothing is
 * written unless the workbench is running. The color constants are taken from the default display
 * when the class loads.
 */
package it.talvalix.telematico.application.log;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.console.ConsolePlugin;
import org.eclipse.ui.console.IConsole;
import org.eclipse.ui.console.IConsoleManager;
import org.eclipse.ui.console.MessageConsole;
import org.eclipse.ui.console.MessageConsoleStream;

/**
 * Classe per la gestione della console
 * 
 * 
 */

public class ConsoleUtil {
	
	public static final int DEBUG = 1;
	public static final int INFO = 2;
	public static final int WARN = 3;
	public static final int ERROR = 4;
	public static final int FATAL = 5;
	private final static Color BLUE = Display.getDefault().getSystemColor(SWT.COLOR_BLUE);
	private final static Color RED = Display.getDefault().getSystemColor(SWT.COLOR_RED);
	private final static Color DARK_YELLOW = Display.getDefault().getSystemColor(SWT.COLOR_DARK_YELLOW);
	private final static Color BLACK = Display.getDefault().getSystemColor(SWT.COLOR_BLACK);
	
	public static final String VIEWID = "org.eclipse.ui.console.ConsoleView"; //$NON-NLS-1$
	private static final String CONSOLE_NAME ="RCP";
	
	/**
	 * Returns the first registered console whose name matches; otherwise creates one with no image
	 * and registers it, so later calls reuse it.
	 */
	private static MessageConsole findConsole(String name) {
		ConsolePlugin plugin = ConsolePlugin.getDefault();
		IConsoleManager conMan = plugin.getConsoleManager();
		IConsole[] existing = conMan.getConsoles();
		for (int i = 0; i < existing.length; i++)
		   if (name.equals(existing[i].getName()))
		      return (MessageConsole) existing[i];
		//no console found, so create a new one
		MessageConsole myConsole = new MessageConsole(name, null);
		
		conMan.addConsoles(new IConsole[]{myConsole});
		return myConsole;
	}
	
	/**
	 * Logga su console
	 * 
	 * @param message
	 * @param level
	 */
	public static void logToConsole(String message, int level){
		// Passes no throwable, so only the message line is printed.
		logToConsole(message, level, null);
	}
	
	/**
	 * Logga su console
	 * 
	 * @param message
	 * @param level
	 * @param ex
	 */
	public static void logToConsole(String message, int level, Throwable ex) {
		if (PlatformUI.isWorkbenchRunning()) {
			StackTraceElement[] stackTrace;
			MessageConsole myConsole = findConsole(CONSOLE_NAME);
			MessageConsoleStream out = myConsole.newMessageStream();
			
			// DEBUG and INFO share blue, ERROR and FATAL share red; any other level value prints
			// in black.
			switch (level) {
			case DEBUG:
				out.setColor(BLUE);
				break;
			case INFO:
				out.setColor(BLUE);
				break;
			case WARN:
				out.setColor(DARK_YELLOW);
				break;
			case ERROR:
				out.setColor(RED);
				break;
			case FATAL:
				out.setColor(RED);
				break;
			default:
				out.setColor(BLACK);
				break;
			}
			
			out.print(message + "\n");
			
			
			if (ex != null) {
				out.setColor(RED);
				
				// The first frame is printed flush and the rest tab-indented; a three-frame trace
				// gives one plain line and two indented ones.
				stackTrace = ex.getStackTrace();
				out.print(stackTrace[0].toString() + "\n");
				for (int i = 1; i < stackTrace.length; i++) {
					out.print("\t" + stackTrace[i].toString() + "\n");
				}
			}
			
			showConsoleView(myConsole);
		}
	}
	
	public static void showConsoleView( MessageConsole console ){ 
		ConsolePlugin.getDefault().getConsoleManager().showConsoleView( console );   
	}	
}
