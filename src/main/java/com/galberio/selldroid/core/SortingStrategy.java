/*
 * Sort order convertible to and from strings and ints, exposing a sample column.
 */
package com.galberio.selldroid.core;

public interface SortingStrategy<C> {
	public SortingStrategy<C> fromString(String repr);
	public String getStringRepresentation();
	public SortingStrategy<C> fromInt(int index);
	public int toInt();
	public C getSomeColumn();
}
