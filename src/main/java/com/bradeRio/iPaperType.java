// Written for SellDroid from its callers in iPrint (PaperType) and the galberio print() methods.
package com.bradeRio;

/**
 * Paper types that can be selected.
 */
public enum iPaperType
{
	A3, 
	A4, 
	A5, 
	A6, 
	B5, 
	C5, 
	COMMERCIAL_10, 
	CUSTOM, 
	EXECUTIVE, 
	INTERNATIONAL_C5, 
	INTERNATIONAL_DL, 
	LEGAL, 
	LETTER
}
