/*
 * Chooses whether iBarcode.Barcode writes a BARCODE or a VBARCODE command line.
 */
package com.bradeRio;

public enum iBarcodeOrientation
{
	HORIZONTAL, 
	VERTICAL
}
