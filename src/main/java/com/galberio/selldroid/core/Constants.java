/*
 * Shared numeric settings for money and quantity arithmetic: decimal scales for prices, discounts,
 * VAT, quantities and box counts, one rounding mode, and fixed BigDecimal bounds.
 */
package com.galberio.selldroid.core;

import java.math.BigDecimal;

final public class Constants {
	private Constants(){}
	
	public static final int PRICE_PRECISION = 2;
	public static final int DISCOUNT_PRECISION = 2;
	public static final int VAT_PRECISION = 2;
	public static final int QUANTITY_PRECISION = 3;
	public static final int COUNTINBOX_PRECISION = 2;
	/**
	 * Uses the legacy int rounding constant, so it fits BigDecimal calls that take the rounding
	 * mode as an int.
	 */
	public static final int ROUNDING_STRATEGY = BigDecimal.ROUND_HALF_UP;
	public static final BigDecimal MIN_PRICE = new BigDecimal("0.01");
	
	public static final BigDecimal BD_001 = MIN_PRICE;
	public static final BigDecimal BD_100 = BigDecimal.valueOf(100);
	public static final BigDecimal MIN_DISCOUNT = new BigDecimal("-99.99");
	public static final BigDecimal MAX_DISCOUNT = new BigDecimal("99.99");
	
	public static final BigDecimal MAX_NUMBER = new BigDecimal("9999999999");
}
