/*
 * Stand-in for the directory's value type of string syntax, handed out by the directory
 * stand-in in the naming package.
 */
package com.novell.service.nds;

public class NdsString {

	private final String value;

	public NdsString(String value) {
		this.value = value;
	}

	public String stringValue() {
		return value;
	}
}
