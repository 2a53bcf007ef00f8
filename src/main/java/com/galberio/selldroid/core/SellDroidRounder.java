/*
 * Rounding and formatting helpers for prices and quantities, working on doubles, longs,
 * comma-decimal strings and box counts.
 */
package com.galberio.selldroid.core;

import android.util.Log;

import com.galberio.selldroid.model.Product;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;

public class SellDroidRounder {
	public static double round2(double value) {
		// Rounds to cents: 1.236 becomes 123.6, rounds to 124, giving 1.24.
		return Math.round(value * 100) / 100.0;
	}

	public static boolean equal2(double a, double b) {
		return Math.round(a * 100) == Math.round(b * 100);
	}

	public static long round(double value) {
		return Math.round(value);
	}

	public static boolean isLong(double value) {
		return SellDroidRounder.round(value) == value;
	}
	

	/**
	 * Only strings with a comma decimal separator change: trailing zeros go, then the comma if
	 * nothing follows it, so "12,500" gives "12,5" and "3,00" gives "3".
	 */
	public static String trim0(String s) {
		if (!s.contains(",")) {
			return s;
		}
		ArrayList<String> el = new ArrayList<String>(Arrays.asList(s.split("")));
		for (int i = el.size() - 1; i >= 0; i--) {
			if (el.get(i).equals("0")) {
				el.remove(i);
			} else if (el.get(i).equals(",")) {
				el.remove(i);
				break;
			} else {
				break;
			}
		}
		String ret = "";
		for (String x : el)
			ret = ret + x;
		Log.e("devuser debug",ret);
		return ret;
	}

	public static long roundDivision(long a, long b) {
		// Adds one when the remainder is at least half the divisor: 7/2 gives 3 plus 1, so 4.
		return a / b + (((((a % b) * 2) >= b) ? 1 : 0));
	}

	public static BigDecimal roundQuantityFor(BigDecimal quantity, Product product) {
		if(product.getCountInBox().compareTo(BigDecimal.ZERO)==0)
			return quantity;
		
		BigDecimal boxes = quantity.divide(product.getCountInBox(),6,RoundingMode.CEILING);

		return boxes.multiply(product.getCountInBox());
	}
	
	
}
