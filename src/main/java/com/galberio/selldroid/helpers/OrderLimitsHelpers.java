/*
 * Validates order lines against limits in Constants using BigDecimal arithmetic. A discount is
 * applied as price - price * discount / 100, and the result must reach both MIN_PRICE and the
 * given minimum sell price. The line total is checked against MAX_NUMBER. Each check returns false
 * on the first limit broken.
 */
package com.galberio.selldroid.helpers;

import com.galberio.selldroid.core.Constants;

import java.math.BigDecimal;

public class OrderLimitsHelpers
{
    /**
     * Accepts only a product strictly below MAX_NUMBER; the total checks in the other two methods
     * allow a total equal to it.
     */
    public static boolean isQuantityOk(BigDecimal quantity, BigDecimal pricer)
    {
        return quantity.multiply(pricer).compareTo(Constants.MAX_NUMBER) < 0;
    }

    /**
     * The discount must lie within MIN_DISCOUNT and MAX_DISCOUNT inclusive; the checks after that
     * match isPriceOk's first three.
     */
    public static boolean isDiscountOk(BigDecimal discount, BigDecimal price, BigDecimal quantity, BigDecimal minSellPrice)
    {
        if(discount.compareTo(Constants.MAX_DISCOUNT) > 0)
            return false;

        if(discount.compareTo(Constants.MIN_DISCOUNT) < 0)
            return false;

        //upusc wartosc
        BigDecimal rprice = price.subtract(price.multiply(discount).divide(Constants.BD_100));
        if(rprice.compareTo(Constants.MIN_PRICE) < 0)
            return false;

        //cena hurtowa
        if(rprice.compareTo(minSellPrice) < 0)
            return false;

        //kwota zakupów
        if((price.multiply(quantity).compareTo(Constants.MAX_NUMBER)) > 0)
            return false;

        return true;
    }

    /**
     * Checks the discounted price and the line total, then bounds the undiscounted price itself to
     * MIN_PRICE..MAX_NUMBER inclusive; the discount's own range is not checked here.
     */
    public static boolean isPriceOk(BigDecimal price, BigDecimal discount, BigDecimal quantity, BigDecimal minSellPrice)
    {
        //upusc wartosc
        BigDecimal rprice = price.subtract(price.multiply(discount).divide(Constants.BD_100));
        if(rprice.compareTo(Constants.MIN_PRICE) < 0)
            return false;

        //cena hurtowa
        if(rprice.compareTo(minSellPrice) < 0)
            return false;

        //kwota zakupów
        if((price.multiply(quantity).compareTo(Constants.MAX_NUMBER)) > 0)
            return false;
        if(price.compareTo(Constants.MIN_PRICE) < 0)
            return false;
        if(price.compareTo(Constants.MAX_NUMBER) > 0)
            return false;
        return true;
    }
}
