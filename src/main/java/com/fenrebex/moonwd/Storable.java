/*
 * Lets a value be written to and restored from a string.
 */
package com.fenrebex.moonwd;

public interface Storable {

	String toStoreString();
	void fromStoreString(String value);

}
