/*
 * IOException subtype whose only constructor passes a required message to IOException.
 */
package com.galberio.selldroid.core.exception;

import java.io.IOException;

public class No200Exception extends IOException {

	public No200Exception(String message)
	{
		super(message);
	}
}
