/*
 * Barcode symbologies that iBarcode.getBarcode maps one by one to the token written into the
 * command line.
 */
package com.bradeRio;

public enum iBarcodeType
{
	UPCA,
	UPC2A,
	UPCA5,
	UPCE, 
	UPCE2, 
	UPCE5, 
	EAN13, 
	EAN132,
	EAN135,
	EAN8,
	EAN82,
	EAN85,
	CODE_39,
	CODE_39C,
	CODE_F39,
	CODE_F39C,
	CODE_93,
	I2OF5,
	I2OF5C,
	CODE_128,
	UCCEAN128,
	CODABAR,
	CODABAR16,
	MSI,
	MSI10,
	MSI1010,
	MSI1110,
	POSTNET,
	FIM
}
