/*
 * Stand-in for the collector host's API, which no registry serves: the base class that the host
 * calls a collector through, with the services that a collector calls back. Written from what
 * nw.multi.AuditconV1 calls. Trace lines go to java.util.logging, messages to standard error.
 */
package com.ibm.jac;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class CollectorV2 {

	private static final Logger LOGGER = Logger.getLogger(CollectorV2.class.getName());

	public abstract String[] getCompatibleOS();

	public abstract int getReleaseNumber();

	public abstract String getDescription();

	public abstract Vector getParameters();

	public abstract CollectorTable[] getTables();

	public abstract Message[] executeV2();

	protected void entry(Object caller, String method) {
		trace("entry", caller, method);
	}

	protected void exit(Object caller, String method) {
		trace("exit", caller, method);
	}

	protected void entryExit(Object caller, String method) {
		trace("entry and exit", caller, method);
	}

	protected void stackTrace(Throwable thrown, Object caller, String method) {
		LOGGER.log(Level.FINE, caller.getClass().getName() + "." + method, thrown);
	}

	private void trace(String what, Object caller, String method) {
		LOGGER.fine(() -> what + " " + caller.getClass().getName() + "." + method);
	}

	/**
	 * Writes the text of the key, from the catalog or else the key and the default text, to
	 * standard error.
	 */
	protected void logMessage(String key, String catalog, String defaultText, Object[] args) {
		System.err.println(text(key, catalog, defaultText, args));
	}

	protected Message errorMessage(String key, String catalog, String defaultText) {
		return errorMessage(key, catalog, defaultText, null);
	}

	protected Message errorMessage(String key, String catalog, String defaultText, Object[] args) {
		return new Message(null, key, text(key, catalog, defaultText, args));
	}

	private String text(String key, String catalog, String defaultText, Object[] args) {
		String pattern;
		try {
			pattern = ResourceBundle.getBundle(catalog).getString(key);
		}
		catch (MissingResourceException e) {
			pattern = key + " " + defaultText;
		}
		return MessageFormat.format(pattern, args);
	}

	/**
	 * A table that the collector returns rows for; the host creates it from its columns.
	 */
	public static class CollectorTable {

		private final String name;
		private final Vector<Column> columns = new Vector<>();

		public CollectorTable(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}

		public void addColumn(Column column) {
			columns.addElement(column);
		}

		public Vector<Column> getColumns() {
			return columns;
		}

		/**
		 * A column with its java.sql.Types code and length.
		 */
		public static class Column {

			private final String name;
			private final int sqlType;
			private final int length;

			public Column(String name, int sqlType, int length) {
				this.name = name;
				this.sqlType = sqlType;
				this.length = length;
			}

			public String getName() {
				return name;
			}

			public int getSqlType() {
				return sqlType;
			}

			public int getLength() {
				return length;
			}
		}
	}
}
