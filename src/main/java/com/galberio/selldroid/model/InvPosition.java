/*
 * Loads invoice line items from a JSON array into the INVPOSITIONS table in a single bulkInsert,
 * converting each object with jsonToContentValues. The class also exposes BigDecimal getters for
 * quantity, cost with tax and real price.
 */
package com.galberio.selldroid.model;

import android.content.ContentValues;
import android.content.Context;

import com.galberio.selldroid.contentprovider.SellDroidContentProvider;

import java.math.BigDecimal;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InvPosition {
	private BigDecimal priceReal;
	private BigDecimal costreal;
	private BigDecimal quantity;

	private InvPosition() {
	};

	private static ContentValues jsonToContentValues(JSONObject o)
			throws JSONException {

		// Amounts such as quantity, price, discount and vat are read with getLong, so a fractional
		// JSON number is truncated toward zero (2.5 becomes 2), while inv_date is stored as a
		// string.
		ContentValues mValues = new ContentValues();
		// JSON key x becomes _id, so the rows keep the ids sent in the payload.
		mValues.put("_id", o.getLong("x"));
		mValues.put("inv_id", o.getLong("a"));
		mValues.put("id_customer", o.getLong("k"));
		mValues.put("inv_date", o.getString("l"));
		mValues.put("inv_no", o.getString("m"));
		mValues.put("id_product", o.getLong("b"));
		mValues.put("product_id", o.getString("c"));
		mValues.put("quantity", o.getLong("d"));
		mValues.put("price", o.getLong("e"));
		mValues.put("discount", o.getLong("f"));
		mValues.put("price_real", o.getLong("g"));
		mValues.put("cost_real", o.getLong("h"));
		mValues.put("vat", o.getLong("i"));
		mValues.put("product_name", o.getString("j"));

		return mValues;
	}

	public static void bulkUpdate(JSONArray positions, Context c)
			throws JSONException {
		// An empty array inserts nothing, and a JSONException on any element aborts before the
		// bulkInsert.
		int length = positions.length();
		if (length > 0) {
			ContentValues[] mValues = new ContentValues[length];
			for (int i = 0; i < length; i++) {
				mValues[i] = jsonToContentValues(positions.getJSONObject(i));
			}
			c.getContentResolver().bulkInsert(
					SellDroidContentProvider.INVPOSITIONS.CONTENT_URI, mValues);
		}
	}

	public BigDecimal getQuantity() {
		return this.quantity;
	}

	public BigDecimal getCostWithTax() {
		return this.costreal;
	}

	public BigDecimal getPriceReal() {
		return this.priceReal;
	}
}
