/*
 * A plain holder that pairs a name with an integer type code and has no behavior.
 */
package com.security.mymodule;

public class FileType {
	public String name;
	public int type;
}
