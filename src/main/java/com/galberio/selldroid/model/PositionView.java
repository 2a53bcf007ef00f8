/*
 * PositionView is a read-only view of one order line, built from a provider cursor or a Bundle and
 * written back to a Bundle. Quantities are stored as thousandths and money and tax rates as
 * hundredths. Values are scaled into BigDecimal on the way in and back to longs on the way out.
 * Net cost, tax and gross unit price are computed on demand from the regular and promotional
 * quantity and price pairs. A static helper maps downloaded JSON lines to content values for
 * insertion.
 */
package com.galberio.selldroid.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;

import java.math.BigDecimal;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PositionView {
	private String name;
	private BigDecimal quantity;
	private BigDecimal priceReal;
	private BigDecimal priceFiscal;
	private BigDecimal discount;
	private BigDecimal costWithoutTax;
	private BigDecimal tax;
	private BigDecimal vat;
	private BigDecimal costreal;
	private String promotion;
	private int promoid;
	private BigDecimal quantityP;
	private BigDecimal priceP;
	
	public PositionView(Cursor posCur,Context c){
		name=posCur.getString(posCur.getColumnIndex("name"));
		// Quantity is kept in thousandths, e.g. 1500 is 1.500 units; prices, discount and rates
		// use hundredths.
		quantity=new BigDecimal(posCur.getLong(posCur.getColumnIndex("quantity"))).movePointLeft(3);
		priceReal=new BigDecimal(posCur.getLong(posCur.getColumnIndex("price_real"))).movePointLeft(2);
		priceFiscal=new BigDecimal(posCur.getLong(posCur.getColumnIndex("price_fiscal"))).movePointLeft(2);
		discount=new BigDecimal(posCur.getLong(posCur.getColumnIndex("discount"))).movePointLeft(2);
		costWithoutTax=priceReal.multiply(quantity);
		// The rate is read as a percentage with two decimals, e.g. 2300 becomes 23.00, and is
		// turned into a fraction only inside the calculations.
		tax=new BigDecimal(posCur.getLong(posCur.getColumnIndex("vat"))).movePointLeft(2);
		vat=new BigDecimal(posCur.getLong(posCur.getColumnIndex("vat"))).movePointLeft(2);
		costreal=new BigDecimal(posCur.getLong(posCur.getColumnIndex("cost_real"))).movePointLeft(2);
		promotion=posCur.getString(posCur.getColumnIndex("promotion"));
		promoid = posCur.getInt(posCur.getColumnIndex("promo_id"));
		quantityP=new BigDecimal(posCur.getLong(posCur.getColumnIndex("quantity_promo"))).movePointLeft(3);
		priceP=new BigDecimal(posCur.getLong(posCur.getColumnIndex("price_promo"))).movePointLeft(2);
	}
	
	/**
	 * Absent numeric keys read as 0, giving zero values, and absent strings read as null.
	 */
	public PositionView(Bundle b, Context c){
		name=b.getString("com.galberio.selldroid.name");
		quantity=new BigDecimal(b.getLong("com.galberio.selldroid.quantity")).movePointLeft(3);
		costWithoutTax=new BigDecimal(b.getLong("com.galberio.selldroid.cost_without_tax")).movePointLeft(2);
		priceReal=new BigDecimal(b.getLong("com.galberio.selldroid.price_real")).movePointLeft(2);
		discount=new BigDecimal(b.getLong("com.galberio.selldroid.discount")).movePointLeft(2);
		priceFiscal=new BigDecimal(b.getLong("com.galberio.selldroid.price_fiscal")).movePointLeft(2);
		tax=new BigDecimal(b.getLong("com.galberio.selldroid.tax")).movePointLeft(2);
		vat=new BigDecimal(b.getLong("com.galberio.selldroid.vat")).movePointLeft(2);
		promotion=b.getString("com.galberio.selldroid.promotion");
		quantityP=new BigDecimal(b.getLong("com.galberio.selldroid.quantityP")).movePointLeft(3);
		priceP=new BigDecimal(b.getLong("com.galberio.selldroid.priceP")).movePointLeft(2);
	}
	
	/**
	 * Converts back to the stored scales by moving the decimal point right; extra decimals are
	 * truncated, not rounded.
	 */
	public Bundle toBundle(){
		Bundle ret=new Bundle();
		ret.putString("com.galberio.selldroid.name", this.name);
		ret.putLong("com.galberio.selldroid.quantity",this.quantity.movePointRight(3).longValue());
		ret.putLong("com.galberio.selldroid.cost_without_tax", this.costWithoutTax.movePointRight(2).longValue());
		ret.putLong("com.galberio.selldroid.price_real", this.priceReal.movePointRight(2).longValue());
		ret.putLong("com.galberio.selldroid.discount", this.discount.movePointRight(2).longValue());
		ret.putLong("com.galberio.selldroid.tax", this.tax.movePointRight(2).longValue());
		ret.putLong("com.galberio.selldroid.vat", this.vat.movePointRight(2).longValue());
		ret.putString("com.galberio.selldroid.promotion", this.promotion);
		ret.putLong("com.galberio.selldroid.price_fiscal", this.priceFiscal.movePointRight(2).longValue());
		ret.putLong("com.galberio.selldroid.quantityP", this.quantityP.movePointRight(3).longValue());
		ret.putLong("com.galberio.selldroid.priceP", this.priceP.movePointRight(2).longValue());		
		return ret;
	}

	public String getName() {
		return name;
	}
	

	public BigDecimal getQuantity() {
		return quantity;
	}

	public BigDecimal getPriceP(){
		return priceP;
	}

	public BigDecimal getQuantityP(){
		return quantityP;
	}
	
	/**
	 * Sums the regular and promotional line amounts, each rounded half-up to cents. Example: 2.50
	 * × 1.500 = 3.75 and 1.99 × 2.000 = 3.98, giving 7.73.
	 */
	public BigDecimal getCostWithoutTax() {
		return this.getPriceReal().multiply(quantity).setScale(2,BigDecimal.ROUND_HALF_UP)
				.add(priceP.multiply(quantityP).setScale(2,BigDecimal.ROUND_HALF_UP));
	}

	public BigDecimal getPriceReal() {
		return priceReal;
	}

	public BigDecimal getPriceFiscal() {
		return priceFiscal;
	}

	/**
	 * Moves the rate two more places to get a fraction and applies it to the unrounded line total,
	 * then rounds once. Example: 23.00 gives 0.23, and 0.23 × 7.73 = 1.7779, which rounds to 1.78.
	 */
	public BigDecimal getTax() {
		return tax.movePointLeft(2).multiply(quantity.multiply(priceReal).add(quantityP.multiply(priceP))).setScale(2,BigDecimal.ROUND_HALF_UP);

	}

	/**
	 * Gross unit price is the net price plus its rounded tax. Example: 2.50 + 0.575, which rounds
	 * to 0.58, giving 3.08.
	 */
	public BigDecimal getPriceRealB() {
		return priceReal.add(tax.movePointLeft(2).multiply(priceReal).setScale(2,BigDecimal.ROUND_HALF_UP));
	}

	/**
	 * Builds one ContentValues per JSON object, copying the scaled long values unchanged. Every
	 * listed key must be present or JSONException is thrown; an empty array gives an empty result.
	 */
	public static ContentValues[] jsonToContentValues(JSONArray a) throws JSONException {
		ContentValues[] ret=new ContentValues[a.length()];
		JSONObject o=null;
		ContentValues vals=null;
		for(int counter=0;counter<a.length();counter++){
			o=a.getJSONObject(counter);
			vals=new ContentValues();
			vals.put("buy_price", o.getLong("j"));
			vals.put("cost_real", o.getLong("g"));
			vals.put("discount", o.getLong("e"));
			vals.put("min_sell_price", o.getLong("k"));
			vals.put("name",o.getString("l"));
			vals.put("order_id", o.getLong("a"));
			vals.put("other_info", o.getString("i"));
			vals.put("price", o.getLong("d"));
			vals.put("price_real", o.getLong("f"));
			vals.put("product_id", o.getString("b"));
			vals.put("quantity", o.getLong("c"));
			vals.put("vat", o.getLong("h"));
			vals.put("price_fiscal", o.getLong("m"));
			vals.put("quantity_promo", o.getLong("q"));
			vals.put("price_promo", o.getLong("p"));
			vals.put("magasine_id",o.getLong("r"));
			vals.put("id_magasine",o.getString("s"));
			vals.put("promo_id", o.getLong("t"));
			ret[counter]=vals;
		}
		return ret;
	}

	public BigDecimal getVat() {
		return tax.movePointLeft(2).multiply(quantity.multiply(priceReal).add(quantityP.multiply(priceP))).setScale(2,BigDecimal.ROUND_HALF_UP);
	}

	/**
	 * Returns the rate as a percentage, e.g. 23.00, not the fraction used in getTax.
	 */
	public BigDecimal getStVat(){
		return tax;
	}
	
	public BigDecimal getCostWithTax(){
		return costreal;
	}
	
	public BigDecimal getDiscount() {
		return discount;
	}
	
	public String getDiscountType(){
		return promotion;
	}
	
}
