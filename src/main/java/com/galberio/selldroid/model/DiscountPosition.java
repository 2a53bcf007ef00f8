/*
 * Works out the discount, price column and promotion that apply to one customer and product, and
 * loads synced discount and promotion data into content provider tables. getDiscountFor calls the
 * private constructor, which runs a fixed chain of content provider queries and fills the instance
 * fields through initFromCursor from the first row that matches. getPriceForList combines that
 * result with the Product's prices and the customer's discount to give a final unit price in
 * hundredths. The static bulk methods turn compact JSON arrays into ContentValues rows and hand
 * each batch to ContentResolver.bulkInsert.
 */
package com.galberio.selldroid.model;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.galberio.selldroid.contentprovider.SellDroidContentProvider.GROUPDISCOUNT_T;
import com.galberio.selldroid.contentprovider.SellDroidContentProvider.PRODUCTDISCOUNT_T;
import com.galberio.selldroid.contentprovider.SellDroidContentProvider.PRODUCTPROMOTION_T;
import com.galberio.selldroid.contentprovider.SellDroidContentProvider.PRODUCTPROMO_T;
import com.galberio.selldroid.contentprovider.SellDroidContentProvider.PROMOTIONS_T;
import com.galberio.selldroid.contentprovider.SellDroidContentProvider.PROMO_COND_T;
import com.galberio.selldroid.core.Constants;
import com.galberio.selldroid.core.managers.PermissionManager;

import java.math.BigDecimal;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiscountPosition {
	/**
	 * Stays -1 when the row that supplied the values has no id_promotion column, as discount table
	 * rows do.
	 */
	private Long promoid = -1L;
	/**
	 * Set from columns stored in hundredths, so a stored 1250 becomes 12.50.
	 */
	private BigDecimal discount = BigDecimal.ZERO;
	private BigDecimal price = BigDecimal.ZERO;
	private BigDecimal price1 = BigDecimal.ZERO;
	private BigDecimal price2 = BigDecimal.ZERO;
	private BigDecimal price3 = BigDecimal.ZERO;
	private String type = "";
	private boolean blocked = false;
	private boolean priceup = false;
	private BigDecimal Mdiscount = BigDecimal.ZERO;
	private BigDecimal Mprice = BigDecimal.ZERO;
	private BigDecimal Mprice1 = BigDecimal.ZERO;
	private BigDecimal Mprice2 = BigDecimal.ZERO;
	private BigDecimal Mprice3 = BigDecimal.ZERO;
	private String Mtype = "";
	private boolean Mblocked = false;

	/**
	 * Walks a fixed fallback order and stops at the first query that returns rows. The order is a
	 * customer promotion, then a general promotion for customer 0, then the product discount for
	 * the customer, then the product discount for customer 0, then the group discount for the
	 * customer, then a type B row for customer 0, then the group discount for customer 0. If
	 * nothing matches, the field defaults stay in place.
	 */
	private DiscountPosition(Customer cust, Product prod, String doctype, Long idpromo, Context cont) {
		Cursor cur;
		ContentResolver mResolver = cont.getContentResolver();

		cur = mResolver.query(PRODUCTPROMO_T.CONTENT_URI1, null, null, new String[]{ Long.toString(prod.getInnerId()), Long.toString(cust.getInnerId()), Long.toString(idpromo) }, null);

		// Users allowed the lowest price get a query that passes only product and customer, so the
		// promotion id does not narrow it.
		if (PermissionManager.INSTANCE.canLowestPrice(cont)) {
			cur.close();
			cur = mResolver.query(PRODUCTPROMO_T.CONTENTALL_URI, null, null, new String[]{ Long.toString(prod.getInnerId()), Long.toString(cust.getInnerId()) }, null);
		}

		// This check runs after the permission check, so for doctype "PA" the CONTENT_URI3 query
		// replaces either earlier cursor.
		if (doctype.equals("PA")) {
			cur.close();
			cur = mResolver.query(PRODUCTPROMO_T.CONTENT_URI3, null, null, new String[]{ Long.toString(prod.getInnerId()), Long.toString(cust.getInnerId()), Long.toString(idpromo) }, null);
		}

		/**
		 * Caso 1: hay promo y es de ese cliente
		 */

		if (cur.getCount() > 0) {
			cur.moveToFirst();
			initFromCursor(cur);
			// A "U" promotion row whose discount is zero takes its discount from the product
			// discount and then the group discount tables. Its type, price and promoid stay as the
			// promotion row set them.
			if (getType().equals("U") && getDiscount().compareTo(BigDecimal.ZERO) == 0) {
				cur.close();
				cur = mResolver.query(PRODUCTDISCOUNT_T.CONTENT_URI, null, "id_product=? AND id_customer=?", new String[]{ Long.toString(prod.getInnerId()), Long.toString(cust.getInnerId()) }, null);

				if (cur.getCount() > 0) {
					cur.moveToFirst();
					// Only the discount is overwritten, converted from hundredths in the same way
					// as initFromCursor.
					discount = new BigDecimal(cur.getLong(cur.getColumnIndex("discount"))).movePointLeft(2);
					cur.close();
				} else {
					cur.close();
					// The group comes from the product's getGroup1Id and is paired with this
					// customer.
					cur = mResolver.query(GROUPDISCOUNT_T.CONTENT_URI, null, "id_group=? AND id_customer=?", new String[]{ Long.toString(prod.getGroup1Id()), Long.toString(cust.getInnerId()) }, null);
					if (cur.getCount() > 0) {
						cur.moveToFirst();
						discount = new BigDecimal(cur.getLong(cur.getColumnIndex("discount"))).movePointLeft(2);
						cur.close();
					}
					cur.close();
				}
			} else {
				cur.close();
			}
		} else {
			cur.close();
			// Case 2 looks for promotions stored under customer 0, using CONTENT_URI3 for "PA"
			// documents and CONTENT_URI1 otherwise.
			cur = mResolver.query(PRODUCTPROMO_T.CONTENT_URI, null, null, new String[]{ Long.toString(prod.getInnerId()), Long.toString(0L) }, null);


			if (doctype.equals("PA")) {
				cur.close();
				cur = mResolver.query(PRODUCTPROMO_T.CONTENT_URI3, null, null, new String[]{ Long.toString(prod.getInnerId()), Long.toString(0L), Long.toString(idpromo) }, null);
			} else {
				cur.close();
				cur = mResolver.query(PRODUCTPROMO_T.CONTENT_URI1, null, null, new String[]{ Long.toString(prod.getInnerId()), Long.toString(0L), Long.toString(idpromo) }, null);
			}
			/**
			 * Caso 2: hay promo y es general - cliente 0
			 */
			if (cur.getCount() > 0) {
				cur.moveToFirst();
				initFromCursor(cur);
				if (getType().equals("U") && getDiscount().compareTo(BigDecimal.ZERO) == 0) {
					cur.close();
					// The fallback for a zero "U" discount here adds a customer 0 type "B" row
					// between the customer product discount and the customer group discount.
					cur = mResolver.query(PRODUCTDISCOUNT_T.CONTENT_URI, null, "id_product=? AND id_customer=?", new String[]{ Long.toString(prod.getInnerId()), Long.toString(cust.getInnerId()) }, null);
					if (cur.getCount() > 0) {
						cur.moveToFirst();
						discount = new BigDecimal(cur.getLong(cur.getColumnIndex("discount"))).movePointLeft(2);
						cur.close();
					} else {
						cur.close();
						cur = mResolver.query(PRODUCTDISCOUNT_T.CONTENT_URI1, null, "id_product=? AND id_customer=0 AND type=?", new String[]{ Long.toString(prod.getInnerId()), "B" }, null);
						if (cur.getCount() > 0) {
							cur.moveToFirst();
							discount = new BigDecimal(cur.getLong(cur.getColumnIndex("discount"))).movePointLeft(2);
							cur.close();
						} else {
							cur.close();
							cur = mResolver.query(GROUPDISCOUNT_T.CONTENT_URI, null, "id_group=? AND id_customer=?", new String[]{ Long.toString(prod.getGroup1Id()), Long.toString(cust.getInnerId()) }, null);
							if (cur.getCount() > 0) {
								cur.moveToFirst();
								discount = new BigDecimal(cur.getLong(cur.getColumnIndex("discount"))).movePointLeft(2);
								cur.close();
							}
							cur.close();
						}
					}
				} else {
					cur.close();
				}
			} else {
				cur.close();
				// No promotion matched, so plain discount rows are tried. These go through
				// initFromCursor, which also resets type, price, blocked state and promoid.
				cur = mResolver.query(PRODUCTDISCOUNT_T.CONTENT_URI, null, "id_product=? AND id_customer=?", new String[]{ Long.toString(prod.getInnerId()), Long.toString(cust.getInnerId()) }, null);
				if (cur.getCount() > 0) {
					cur.moveToFirst();
					initFromCursor(cur);
					cur.close();
				} else {
					cur.close();

					cur = mResolver.query(PRODUCTDISCOUNT_T.CONTENT_URI, null, "id_product=? AND id_customer=?", new String[]{ Long.toString(prod.getInnerId()), Long.toString(0L) }, null);
					if (cur.getCount() > 0) {
						cur.moveToFirst();
						initFromCursor(cur);
						cur.close();
					} else {
						cur.close();
						cur = mResolver.query(GROUPDISCOUNT_T.CONTENT_URI, null, "id_group=? AND id_customer=?", new String[]{ Long.toString(prod.getGroup1Id()), Long.toString(cust.getInnerId()) }, null);
						if (cur.getCount() > 0) {
							cur.moveToFirst();
							initFromCursor(cur);
							cur.close();
						} else {
							cur.close();
							// A type "B" row for customer 0 supplies only the discount, so type
							// and the other fields keep their defaults.
							cur = mResolver.query(PRODUCTDISCOUNT_T.CONTENT_URI1, null, "id_product=? AND id_customer=0 AND type=?", new String[]{ Long.toString(prod.getInnerId()), "B" }, null);
							if (cur.getCount() > 0) {
								cur.moveToFirst();
								discount = new BigDecimal(cur.getLong(cur.getColumnIndex("discount"))).movePointLeft(2);
								cur.close();
							} else {
								cur.close();
								cur = mResolver.query(GROUPDISCOUNT_T.CONTENT_URI, null, "id_group=? AND id_customer=?", new String[]{ Long.toString(prod.getGroup1Id()), Long.toString(0L) }, null);
								if (cur.getCount() > 0) {
									cur.moveToFirst();
									initFromCursor(cur);
								}
								cur.close();
							}
						}
					}
				}
			}
		}
	}

	public BigDecimal getDiscount() {
		return discount;
	}

	public BigDecimal getPrice() {
		return price;
	}

	public BigDecimal getPrice1() {
		return price1;
	}

	public BigDecimal getPrice2() {
		return price2;
	}

	public BigDecimal getPrice3() {
		return price3;
	}

	public String getType() {
		return type;
	}

	public Long getPromoId() {
		return promoid;
	}

	/**
	 * Reads the current cursor row. The price, discount_blocked and id_promotion columns are
	 * optional and are read only when getColumnIndex finds them. discount and type are read
	 * unconditionally.
	 */
	private void initFromCursor(Cursor cur) {
		int index = cur.getColumnIndex("price");
		discount = new BigDecimal(cur.getLong(cur.getColumnIndex("discount"))).movePointLeft(2);
		if (index >= 0) {
			price = new BigDecimal(cur.getLong(cur.getColumnIndex("price"))).movePointLeft(2);
		}
		int index1 = cur.getColumnIndex("discount_blocked");
		if (index1 >= 0) {
			long l = cur.getLong(index1);
			// discount_blocked 1 means the discount is blocked and 2 means priceup. Any other
			// value, such as 0, clears both flags.
			blocked = l==1L;
			priceup = cur.getLong(index1)==2L;
		}
		type = cur.getString(cur.getColumnIndex("type"));

		int promoIdColumn=cur.getColumnIndex("id_promotion");
		if (promoIdColumn>=0) {
			promoid = cur.getLong(cur.getColumnIndex("id_promotion"));
		} else {
			promoid = -1L;
		}
	}

	/**
	 * Maps one product discount object from its single-letter keys to product discount columns. An
	 * "f" value other than "N" stores discount_blocked 1, so these rows never carry the value 2.
	 */
	private static ContentValues jsonProductToContentValues(JSONObject o) throws JSONException {
		ContentValues mValues = new ContentValues();
		mValues.put("id_customer", o.getLong("a"));
		mValues.put("discount", o.getLong("c"));
		mValues.put("type", o.getString("e"));
		mValues.put("price", o.getLong("d"));
		mValues.put("id_product", o.getLong("b"));
		// Any value other than exactly "N" counts as blocked, including an empty string.
		mValues.put("discount_blocked",
				!o.getString("f").equals("N") ? 1 : 0);
		return mValues;
	}

	/**
	 * An empty array inserts nothing. Every object is converted before bulkInsert, so a missing
	 * key throws JSONException and nothing from the batch is written.
	 */
	public static void bulkProductDiscountUpdate(JSONArray discounts, Context c) throws JSONException {
		int length = discounts.length();
		if (length > 0) {
			ContentValues[] mValues = new ContentValues[length];
			for (int i = 0; i < length; i++) {
				mValues[i] = jsonProductToContentValues(discounts
						.getJSONObject(i));
			}
			ContentResolver mResolver = c.getContentResolver();
			mResolver.bulkInsert(PRODUCTDISCOUNT_T.CONTENT_URI, mValues);
		}
	}

	/**
	 * Maps a product promotion object, including the three extra prices and the quantity and set
	 * limits.
	 */
	private static ContentValues jsonProductPToContentValues(JSONObject o) throws JSONException {
		ContentValues mValues = new ContentValues();
		mValues.put("id_promotion", o.getLong("a"));
		mValues.put("discount", o.getLong("c"));
		mValues.put("type", o.getString("e"));
		mValues.put("price", o.getLong("d"));
		mValues.put("price1", o.getLong("g"));
		mValues.put("price2", o.getLong("h"));
		mValues.put("price3", o.getLong("i"));
		mValues.put("id_product", o.getLong("b"));
		// "N" stores 0, "D" stores 2 and anything else stores 1. These match the not blocked,
		// priceup and blocked states that initFromCursor reads back.
		if (o.getString("f").equals("N")) {
			mValues.put("discount_blocked", 0);
		} else if (o.getString("f").equals("D")) {
			mValues.put("discount_blocked", 2);
		} else {
			mValues.put("discount_blocked", 1);
		}
		mValues.put("quantity_min", o.getLong("j"));
		mValues.put("quantity_max", o.getLong("k"));
		mValues.put("set_id", o.getLong("l"));
		mValues.put("quantity_set", o.getLong("m"));
		return mValues;
	}

	/**
	 * Follows the same convert-then-insert order as bulkProductDiscountUpdate, and writes to the
	 * product promotion table.
	 */
	public static void bulkProductPromotionUpdate(JSONArray discounts,
												  Context c) throws JSONException {
		int length = discounts.length();
		if (length > 0) {
			ContentValues[] mValues = new ContentValues[length];
			for (int i = 0; i < length; i++) {
				mValues[i] = jsonProductPToContentValues(discounts
						.getJSONObject(i));
			}
			ContentResolver mResolver = c.getContentResolver();
			mResolver.bulkInsert(PRODUCTPROMOTION_T.CONTENT_URI, mValues);
		}
	}

	/**
	 * The promotion_from and promotion_to values are copied as strings without any parsing.
	 */
	private static ContentValues jsonPromotionsToContentValues(JSONObject o)
			throws JSONException {
		ContentValues mValues = new ContentValues();
		mValues.put("id_promotion", o.getLong("a"));
		mValues.put("id_customer", o.getLong("b"));
		mValues.put("type", o.getString("c"));
		mValues.put("name", o.getString("f"));
		mValues.put("promotion_from", o.getString("d"));
		mValues.put("promotion_to", o.getString("e"));
		mValues.put("description", o.getString("g"));
		return mValues;
	}

	/**
	 * Maps one promotion condition object. The product id comes from key "f" and the condition
	 * text from key "b".
	 */
	private static ContentValues jsonPromoCondToContentValues(JSONObject o)
			throws JSONException {
		ContentValues mValues = new ContentValues();
		mValues.put("id_promotion", o.getLong("a"));
		mValues.put("id_product", o.getLong("f"));
		mValues.put("type", o.getString("c"));
		mValues.put("condition", o.getString("b"));
		mValues.put("value", o.getLong("d"));
		mValues.put("quantity", o.getLong("e"));
		mValues.put("maximum", o.getLong("g"));
		mValues.put("set_count", o.getLong("h"));
		mValues.put("set_min", o.getLong("i"));
		return mValues;
	}

	/**
	 * Because every row is converted before the bulkInsert call, a bad object stops the whole
	 * batch.
	 */
	public static void bulkPromotionsUpdate(JSONArray discounts, Context c)
			throws JSONException {
		int length = discounts.length();
		if (length > 0) {
			ContentValues[] mValues = new ContentValues[length];
			for (int i = 0; i < length; i++) {
				mValues[i] = jsonPromotionsToContentValues(discounts
						.getJSONObject(i));
			}
			ContentResolver mResolver = c.getContentResolver();
			mResolver.bulkInsert(PROMOTIONS_T.CONTENT_URI, mValues);
		}
	}

	public static void bulkPromoCondUpdate(JSONArray discounts, Context c)
			throws JSONException {
		int length = discounts.length();
		if (length > 0) {
			ContentValues[] mValues = new ContentValues[length];
			for (int i = 0; i < length; i++) {
				mValues[i] = jsonPromoCondToContentValues(discounts
						.getJSONObject(i));
			}
			ContentResolver mResolver = c.getContentResolver();
			mResolver.bulkInsert(PROMO_COND_T.CONTENT_URI, mValues);
		}
	}

	/**
	 * Group discount rows carry no price or blocked flag.
	 */
	private static ContentValues jsonGroupToContentValues(JSONObject o)
			throws JSONException {
		ContentValues mValues = new ContentValues();
		mValues.put("id_customer", o.getLong("a"));
		mValues.put("discount", o.getLong("c"));
		mValues.put("type", o.getString("d"));
		mValues.put("id_group", o.getLong("b"));
		return mValues;
	}

	/**
	 * Writes the rows used by the group discount steps of the constructor's fallback chain.
	 */
	public static void bulkGroupDiscountUpdate(JSONArray discounts, Context c)
			throws JSONException {
		int length = discounts.length();
		if (length > 0) {
			ContentValues[] mValues = new ContentValues[length];
			for (int i = 0; i < length; i++) {
				mValues[i] = jsonGroupToContentValues(discounts
						.getJSONObject(i));
			}
			ContentResolver mResolver = c.getContentResolver();
			mResolver.bulkInsert(GROUPDISCOUNT_T.CONTENT_URI, mValues);
		}
	}

	/**
	 * Each call builds a new instance, which runs the full query chain again.
	 */
	public static DiscountPosition getDiscountFor(Customer c, Product p, String doctype, Long id_promo, Context context) {
		DiscountPosition mdisc = new DiscountPosition(c,p,doctype,id_promo,context);
		return mdisc;
	}

	/**
	 * Returns the selling price in hundredths of the currency unit. p is the product id, and a
	 * Product is loaded from it before the discount lookup.
	 */
	public static Long getPriceForList(Customer c, Long p, String doctype, Long id_promo, Context context) {

		Product mProduct = new Product(p, context);

		DiscountPosition mdisc = DiscountPosition.getDiscountFor(c,mProduct,doctype,id_promo,context);

		BigDecimal price1 = BigDecimal.ZERO;
		BigDecimal price2 = BigDecimal.ZERO;
		BigDecimal price3 = BigDecimal.ZERO;
		BigDecimal baseprice = BigDecimal.ZERO;
		BigDecimal discount = BigDecimal.ZERO;
		BigDecimal pricereal = BigDecimal.ZERO;

		// Types "1", "2" and "3" pick the product's matching price column. Every other type,
		// including "P", "U" and the empty default, starts from the customer's price returned by
		// getPriceFor.
		String dtype = mdisc.getType();
		if (dtype.equals("1")) {
			price1 = mProduct.getPrice1();
			baseprice = price1;
		} else {
			if (dtype.equals("2")) {
				price2 = mProduct.getPrice2();
				baseprice = price2;
			} else {
				if (dtype.equals("3")) {
					price3 = mProduct.getPrice3();
					baseprice = price3;
				} else {
					baseprice = mProduct.getPriceFor(c);

				}
			}
		}

		// btxt starts as the discount type and becomes "B" when the discount is blocked. It
		// decides below whether the customer's own discount may fill in.
		String btxt=dtype;

		// For "P" and "U" rows, a positive stored price replaces the base price even when the
		// discount is blocked. A block from the row or from the product leaves the discount at
		// zero.
		if (dtype.equals("P")) {
			if (mdisc.getPrice().compareTo(BigDecimal.ZERO)>0) {
				baseprice = mdisc.getPrice();
			}
			if (mdisc.isBlocked() || mProduct.isDiscountBlocked()) {
				btxt="B";
			} else {
				discount = mdisc.getDiscount();
			}
		} else {
			if (dtype.equals("U")) {
				if (mdisc.getPrice().compareTo(BigDecimal.ZERO)>0) {
					baseprice = mdisc.getPrice();
				}
				if (mdisc.isBlocked() || mProduct.isDiscountBlocked()) {
					btxt="B";
				} else {
					discount = mdisc.getDiscount();
				}
			} else {
				// For other types only the product's block counts, and a blocked product keeps its
				// base price instead of the row price.
				if (mProduct.isDiscountBlocked()) {
					btxt="B";
				} else {
					if (mdisc.getPrice().compareTo(BigDecimal.ZERO)>0) {
						baseprice = mdisc.getPrice();
					}
					discount = mdisc.getDiscount();
				}
			}
		}

		/*
		 * Sin descuento propio se aplica el descuento del cliente
		 */
		if (btxt == null || "".equals(btxt) || btxt.equals("U")) {
			if (mProduct.isDiscountBlocked()) {
			} else {
				if (discount.compareTo(BigDecimal.ZERO)==0 ) {
					discount = c.getDiscount();
				}
				if (discount.compareTo(BigDecimal.ZERO)!=0 && btxt.equals("U")) {
				}
			}
		}

		// Both branches use the same formula: the base price minus the base price times the
		// discount scaled by BD_001, rounded half up to two decimals.
		if (mdisc.isPriceUp()) {
			pricereal = baseprice.subtract(baseprice.multiply(
					discount.multiply(Constants.BD_001))).setScale(2,
					BigDecimal.ROUND_HALF_UP);
		} else {
			pricereal = baseprice.subtract(baseprice.multiply(
					discount.multiply(Constants.BD_001))).setScale(2,
					BigDecimal.ROUND_HALF_UP);
			if (baseprice.compareTo(BigDecimal.ZERO) > 0) {
				if ((pricereal.compareTo(mProduct.getMinSellPrice()) < 0) || (pricereal.compareTo(Constants.MIN_PRICE) < 0)) {
					BigDecimal zeroprice = BigDecimal.ZERO;
				}
			}

		}

		// The price is moved to hundredths and rounded, so 8.75 becomes 875.
		pricereal = pricereal.movePointRight(2);
		pricereal = pricereal.setScale(0, BigDecimal.ROUND_HALF_UP);

		Long priceout = pricereal.longValue();
		return priceout;
	}

	/**
	 * This is true only when the row's discount_blocked was 1.
	 */
	public boolean isBlocked() {
		return blocked;
	}

	/**
	 * This is true only when the row's discount_blocked was 2, which bulkProductPromotionUpdate
	 * stores for "D".
	 */
	public boolean isPriceUp() {
		return priceup;
	}
}
