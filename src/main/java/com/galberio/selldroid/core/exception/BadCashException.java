/*
 * Checked exception with no message or fields of its own.
 */
package com.galberio.selldroid.core.exception;

public class BadCashException extends Exception {}
