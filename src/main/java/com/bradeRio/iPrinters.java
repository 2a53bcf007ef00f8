/*
 * Printer families kept as plain constants, including generic text and generic PCL entries.
 */
package com.bradeRio;

public enum iPrinters
{
	CITIZEN, 
	EPSON, 
	EXTECH, 
	GENERIC_TEXT, 
	GENERIC_PCL, 
	HP, 
	INTERMEC, 
	ONEIL, 
	RICOH,
	ZEBRA_CAMEO
}
