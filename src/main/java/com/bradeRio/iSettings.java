// Written for SellDroid from its callers in iPrint (Settings and the printer checks) and the galberio print() methods.
package com.bradeRio;

import java.util.EnumSet;

/**
 * Print settings; only the paper type and the printer can be changed, the rest keep their defaults.
 */
public final class iSettings
{
	// Thermal printers get no form feed and are the only ones that take barcodes.
	protected EnumSet<iPrinters> _thermalPrinters = EnumSet.of(iPrinters.CITIZEN, iPrinters.EXTECH,
			iPrinters.INTERMEC, iPrinters.ONEIL, iPrinters.ZEBRA_CAMEO);
	// Set by iPrint from the printer type.
	protected String _formFeed = "";
	private iPaperType _paperType = iPaperType.A4;
	private iPrinters _printer = iPrinters.GENERIC_TEXT;
	private iOrientation _orientation = iOrientation.PORTRAIT;
	private iResolution _resolution = iResolution.DPI_200;
	private iColor _color = iColor.BLACK;
	private int _grayScale = 0;
	
	public void SetPaperType(iPaperType Type)
	{
		this._paperType = Type;
	}
	
	public void PrinterType(iPrinters Printer)
	{
		this._printer = Printer;
	}
	
	public iOrientation GetOrientation()
	{
		return this._orientation;
	}
	
	public iPaperType GetPaperType()
	{
		return this._paperType;
	}
	
	public iResolution GetResolution()
	{
		return this._resolution;
	}
	
	public int GetGrayScale()
	{
		return this._grayScale;
	}
	
	public iColor GetColor()
	{
		return this._color;
	}
	
	public iPrinters GetPrinter()
	{
		return this._printer;
	}
}
