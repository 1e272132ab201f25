package it.talvalix.telematico.application.log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.logging.Formatter;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.regex.Pattern;

/**
 * Classe per la formattazione dei messaggi da loggare
 * 
 *
 */
class MyFormatter extends Formatter {
	
	/* (non-Javadoc)
	 * @see java.util.logging.Formatter#format(java.util.logging.LogRecord)
	 */
	@Override
	public String format(LogRecord record) {
		StringBuilder sb = new StringBuilder();
		
		// A new SimpleDateFormat per record, since that class is not thread-safe.
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss,SSS");
		
		sb.append(df.format(record.getMillis()))
		.append(" ")
		.append((Level.ALL==record.getLevel())?"DEBUG":record.getLevel())
		.append(" ");
		
		// Only the last dot-separated part of the logger name is kept: "a.b.Foo" gives "Foo", and
		// a name without dots stays whole.
		String[] percorsoClasse=record.getLoggerName().split(Pattern.quote("."));
		
		sb.append(percorsoClasse[percorsoClasse.length-1])
		.append(" - ");
		
		sb.append(record.getMessage());
		
		sb.append('\n');
		
		// The stack trace of a record logged with a Throwable follows its line.
		if (record.getThrown() != null) {
			StringWriter trace = new StringWriter();
			record.getThrown().printStackTrace(new PrintWriter(trace));
			sb.append(trace);
		}
		
		return sb.toString();
	}
}
