/*
 * Checked exception with no message, fields or constructors of its own.
 */
package com.galberio.selldroid.core.exception;

public class QuantityTooBigException extends Exception {}
