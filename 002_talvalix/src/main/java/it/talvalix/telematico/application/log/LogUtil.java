package it.talvalix.telematico.application.log;

import it.talvalix.rcp.util.UserUtil;

import java.io.File;
import java.io.IOException;
import java.util.Hashtable;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;

/**
 * Classe per la gestione dei log
 *
 */
public class LogUtil {
	
	/**
	 * Same codes as ConsoleUtil, so a level is passed straight through when console output is
	 * requested.
	 */
	public static final int DEBUG = 1;
	public static final int INFO = 2;
	public static final int WARN = 3;
	public static final int ERROR = 4;
	public static final int FATAL = 5;
	
	public static String defaultLevel="INFO";
	
	public static FileHandler logStorico;
	public static FileHandler logSessione;
	
	public final static String LOG_PATH = "logs/";
	public final static String LOG_NAME = "rcp.log";
	public final static String SESSION_LOG_NAME = "sessionrcp.log";
	
	public static boolean workspaceLogSet=false;
	public static boolean workspaceLogPathSet=false;
	
	private static String completelogPath;
	private static Hashtable<String, Logger> loggers = new Hashtable<String, Logger>();
	
	private static final LogManager logManager = LogManager.getLogManager();
	
	/**
	 * Inizializza i path del log
	 */
	static {
		// Until a workspace is known, both files live under user.dir/logs/, made if missing. FileHandler without
		// the append flag overwrites the file on open. Errors are only printed, leaving any
		// handler not yet built unset.
		workspaceLogPathSet=false;
		completelogPath = System.getProperty("user.dir") + "/" + LOG_PATH;
		new File(completelogPath).mkdirs();
		try {
			logStorico = new FileHandler(completelogPath + LOG_NAME);
			logSessione = new FileHandler(completelogPath + SESSION_LOG_NAME);
			
			MyFormatter formatter=new MyFormatter();
			
			logStorico.setFormatter(formatter);
			logSessione.setFormatter(formatter);
			
			
			logManager.readConfiguration(LogUtil.class.getClassLoader().getResourceAsStream("it/talvalix/telematico/application/log/RCPlog.properties"));
						
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}	
	}
	
	/**
	 * Inizializza il log dal workspace
	 */
	private static void initWorkspaceLog() {
		// True whenever a workspace is available, even after the switch below has already
		// happened.
		workspaceLogSet=UserUtil.getUserWorkspace()!=null;
		
		// The switch to workspace files happens at most once, because workspaceLogPathSet is never
		// reset.
		if(workspaceLogSet && !workspaceLogPathSet) {
			String WORKSPACE_PATH=UserUtil.getUserWorkspace();
			// The workspace path is joined to "logs/" with no separator, so it must end with one:
			// "/ws/" gives "/ws/logs/rcp.log".
			completelogPath = WORKSPACE_PATH + LOG_PATH;
			new File(completelogPath).mkdirs();
			
			try {
				// The history log appends across runs; the session log is rewritten on every
				// start.
				logStorico = new FileHandler(completelogPath + LOG_NAME, true);
				logSessione = new FileHandler(completelogPath + SESSION_LOG_NAME); 
				
				MyFormatter formatter=new MyFormatter();
				
				logStorico.setFormatter(formatter);
				logSessione.setFormatter(formatter);
				
				
				logManager.readConfiguration(LogUtil.class.getClassLoader().getResourceAsStream("it/talvalix/telematico/application/log/RCPlog.properties"));
							
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			workspaceLogSet=true;
			workspaceLogPathSet=true;
		}
	}
	
	/**
	 * Recupera il logger
	 * 
	 * @param loggerName
	 * @return
	 */
	private static Logger getLogger(String loggerName) {
		
		// Called on every lookup, so the first call after a workspace exists moves new loggers to
		// workspace files.
		initWorkspaceLog();
		
		Logger log=null;
		
		// Cached loggers keep the handlers they got when first created, even after the switch.
		if (loggers.containsKey(loggerName))
			log=loggers.get(loggerName);
		else {
			log = Logger.getLogger(loggerName);
			loggers.put(loggerName, log);
			// Handlers are attached only when a name is first seen, so repeated calls write each
			// record once.
			log.addHandler(logStorico);	 
			log.addHandler(logSessione);
		}
		return log;
	}
	
	/**
	 * Logga sul logger
	 * 
	 * @param loggerName
	 * @param level
	 * @param message
	 * @param logToConsole
	 */
	public static void log(String loggerName, int level, String message, boolean logToConsole) {
		Logger logLogger=getLogger(loggerName);
		
		switch (level) {
		// Level.ALL is what the formatter prints as DEBUG.
		case DEBUG: logLogger.log(Level.ALL,message);
			
			break;
		case INFO: logLogger.log(Level.INFO,message);
			break;
		case WARN: logLogger.log(Level.WARNING,message);
			break;
		case ERROR: logLogger.log(Level.SEVERE,message);
			break;
		case FATAL: logLogger.log(Level.SEVERE,message);
			break;
		// An unknown level writes this fixed text instead of the message. The console still gets
		// the message, in black.
		default: logLogger.log(Level.ALL,"Il livello di log deve essere scelto tra quelli esposti dagli attributi statici di questa classe");
			break;
		}
		
		if (logToConsole)
			ConsoleUtil.logToConsole(message, level);
	}
	
	/**
	 * Logga sul logger
	 * 
	 * @param loggerName
	 * @param level
	 * @param message
	 */
	public static void log(String loggerName, int level, String message) {
		log(loggerName, level, message, false);
	}
	
	/**
	 * Logga sul logger
	 * 
	 * @param loggerInvoker
	 * @param level
	 * @param message
	 */
	public static void log(Object loggerInvoker, int level, String message) {
		// The logger name is the runtime class's full name. A null invoker throws
		// NullPointerException.
		log(loggerInvoker.getClass().getName(), level, message);
	}
	
	/**
	 * Logga sul logger
	 * 
	 * @param loggerInvoker
	 * @param level
	 * @param message
	 * @param logToConsole
	 */
	public static void log(Object loggerInvoker, int level, String message, boolean logToConsole) {
		log(loggerInvoker.getClass().getName(), level, message, logToConsole);

	}
	
	/**
	 * Logga sul logger
	 * 
	 * @param loggerName
	 * @param level
	 * @param message
	 * @param exception
	 */
	public static void log(String loggerName, int level, String message, Throwable exception, boolean logToConsole) {
		Logger logLogger=getLogger(loggerName);
		
		switch (level) {
		case DEBUG: logLogger.log(Level.ALL,message,exception);
			
			break;
		case INFO: logLogger.log(Level.INFO,message,exception);
			break;
		case WARN: logLogger.log(Level.WARNING,message,exception);
			break;
		case ERROR: logLogger.log(Level.SEVERE,message,exception);
			break;
		case FATAL: logLogger.log(Level.SEVERE,message,exception);
			break;
		default: logLogger.log(Level.ALL,"Il livello di log deve essere scelto tra quelli esposti dagli attributi statici di questa classe");
			break;
		}
		
		// Only the message and level reach the console; the exception goes to the files.
		if (logToConsole)
			ConsoleUtil.logToConsole(message, level);
	}
	
	/**
	 * Logga sul logger
	 * 
	 * @param loggerName
	 * @param level
	 * @param message
	 * @param exception
	 */
	public static void log(String loggerName, int level, String message, Throwable exception) {
		log(loggerName, level, message, exception, false);
	}
	
	/**
	 * Logga sul logger
	 * 
	 * @param loggerInvoker
	 * @param level
	 * @param message
	 * @param exception
	 */
	public static void log(Object loggerInvoker, int level, String message, Throwable exception) {
		log(loggerInvoker.getClass().getName(), level, message, exception, false);
	}
	
	/**
	 * Logga sul logger
	 * 
	 * @param loggerInvoker
	 * @param level
	 * @param message
	 * @param exception
	 * @param logToConsole
	 */
	public static void log(Object loggerInvoker, int level, String message, Throwable exception, boolean logToConsole) {
		log(loggerInvoker.getClass().getName(), level, message, exception, logToConsole);

	}
	
}
