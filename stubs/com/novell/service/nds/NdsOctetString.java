/*
 * Stand-in for the directory's value type of octet string syntax, handed out by the directory
 * stand-in in the naming package.
 */
package com.novell.service.nds;

public class NdsOctetString {

	private final byte[] octetString;

	public NdsOctetString(byte[] octetString) {
		this.octetString = octetString;
	}

	public byte[] getOctetString() {
		return octetString;
	}
}
