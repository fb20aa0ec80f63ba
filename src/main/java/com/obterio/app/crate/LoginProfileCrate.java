/*
 * Plain holder of profile strings, each starting at the placeholder so isEmpty treats unset ones
 * as empty.
 */
package com.obterio.app.crate;

public class LoginProfileCrate extends BaseCrate {
	public String id = DEFAULT_STRING;
	public String email = DEFAULT_STRING;
	public String fullName = DEFAULT_STRING;
	public String birthday = DEFAULT_STRING;
	public String gender = DEFAULT_STRING;
    public String relationship_status = DEFAULT_STRING;
}
