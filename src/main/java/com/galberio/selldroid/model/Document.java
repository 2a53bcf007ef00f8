/*
 * Contract for sendable documents: whether they can be edited, their customer, a type label, and
 * sent state with pre-sent and sent marks.
 */
package com.galberio.selldroid.model;

import android.content.Context;

public interface Document {
	public boolean canBeEdited();

	public Customer getCustomer();

	public String getDocumentType();

	public boolean isSent();

	public void markAsPreSent(Context c);

	public void markAsSent(Context c);
}
