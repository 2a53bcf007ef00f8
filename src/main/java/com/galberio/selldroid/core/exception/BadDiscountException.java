/*
 * Checked exception carrying no message or extra state of its own.
 */
package com.galberio.selldroid.core.exception;

public class BadDiscountException extends Exception {}
