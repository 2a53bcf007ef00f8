/*
 * Text helpers: joining values with spaces and printing a long count of minor units as a decimal
 * with a fixed number of fraction digits.
 */
package com.galberio.selldroid.helpers;

public class Formatter
{
    /**
     * Joins each object's toString with single spaces; no arguments gives an empty string.
     */
    public static String concat(Object... objects)
    {
        StringBuilder b = new StringBuilder();

        {
            boolean first = true;
            for(Object o : objects)
            {
                if(first)
                {
                    first = false;
                }
                else
                {
                    b.append(" ");
                }
                b.append(o.toString());
            }
        }

        return b.toString();
    }

    public static String format2(long num)
    {
        return format(num, 2);
    }

    public static String format3(long num)
    {
        return format(num, 3);
    }

    /**
     * Splits the absolute value by 10^pos and zero-pads the remainder to pos digits, e.g.
     * format(-12345, 2): 12345 / 100 = 123, remainder 45, giving "-123.45".
     */
    public static String format(long num, int pos)
    {
        long number = num >= 0 ? num : -num;
        // The power is reduced modulo 100000, so the divisor is exact only for pos up to 4.
        long mod = Algorithms.binPow(10, pos, 100000);
        long rem = number % mod;
        long div = number / mod;
        if(num >= 0)
            return String.format(String.format("%%d.%%0,%dd", pos), div, rem);
        else
            return String.format(String.format("-%%d.%%0,%dd", pos), div, rem);
    }
}
