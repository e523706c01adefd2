/*
 * Stand-in for the directory's value type of distinguished name syntax, handed out by the
 * directory stand-in in the naming package.
 */
package com.novell.service.nds;

public class NdsDistinguishedName {

	private final String distinguishedName;

	public NdsDistinguishedName(String distinguishedName) {
		this.distinguishedName = distinguishedName;
	}

	public String getDistinguishedName() {
		return distinguishedName;
	}
}
