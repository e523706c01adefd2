/*
 * Stand-in for the collector host's API: what executeV2() returns, either the rows of a table
 * (the first row holds the column names) or an error with its key and text.
 */
package com.ibm.jac;

import java.util.Vector;

public class Message {

	private final String tableName;
	private final String key;
	private final String text;
	private final Vector<Object[]> dataVector = new Vector<>();

	public Message(String tableName) {
		this(tableName, null, null);
	}

	Message(String tableName, String key, String text) {
		this.tableName = tableName;
		this.key = key;
		this.text = text;
	}

	public String getTableName() {
		return tableName;
	}

	public Vector<Object[]> getDataVector() {
		return dataVector;
	}

	/**
	 * The error's key, or null where the message holds a table.
	 */
	public String getKey() {
		return key;
	}

	public String getText() {
		return text;
	}
}
