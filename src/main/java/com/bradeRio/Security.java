// Written for SellDroid from its callers in iPrint: the demo-expiry file (isValidKey).
package com.bradeRio;

import android.util.Base64;

/**
 * Reversible encoding of the demo expiry date: Base64 of the UTF-8 bytes, decrypt undoes encrypt.
 */
public final class Security
{
	public String encrypt(String Text) throws Exception
	{
		return Base64.encodeToString(Text.getBytes("UTF-8"), Base64.NO_WRAP);
	}
	
	public String decrypt(String Text) throws Exception
	{
		return new String(Base64.decode(Text, Base64.NO_WRAP), "UTF-8");
	}
}
