/*
 * UserException subclass whose toString returns a fixed Polish user-facing message.
 */
package com.galberio.selldroid.core.exception;

public class BadLicenseException extends UserException {
	
	@Override
	public String toString()
	{
		return "Nieprawid\u0142owa licencja";
	}
}
