/*
 * UserException subclass whose toString yields a fixed Polish message text.
 */
package com.galberio.selldroid.core.exception;

public class NoUserException extends UserException {

	@Override
	public String toString()
	{
		return "Nie ma licencji dla \u017cadnego u\u017cytkownika";
	}
}
