/*
 * Computes a to the power n modulo mod by repeated squaring, keeping intermediates in long so
 * products of residues fit.
 */
package com.galberio.selldroid.helpers;

public class Algorithms
{
    static public int binPow(int a, int n, int mod)
    {
        long ret = 1;
        long aa = a;
        while(n > 0)
        {
            if(n % 2 == 1)
            {
                ret *= aa;
                ret %= mod;
            }
            aa *= aa;
            aa %= mod;
            n /= 2;
        }
        return (int)ret;
    }
}
