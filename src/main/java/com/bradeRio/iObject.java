// Written for SellDroid from its callers in iPrint (Add(iObject)) and the galberio print() methods.
package com.bradeRio;

/**
 * Text collected for one iPrint.Add call; iPrint clears the text and the styles after adding it.
 * Nothing sets the line, position, font or styles, so they keep their empty defaults.
 */
public final class iObject
{
	private StringBuilder _text = new StringBuilder();
	private String _line = "";
	private String _coordinates = "";
	private String _column = "";
	private String _fontSize = "";
	private String _characterPerInch = "";
	private String _color = "";
	private boolean _bold = false;
	private boolean _italic = false;
	private boolean _underline = false;
	private boolean _underlineDouble = false;
	
	// Appends to the text already collected.
	public void Text(String Text)
	{
		this._text.append(Text);
	}
	
	public String GetText()
	{
		return this._text.toString();
	}
	
	public String GetLine()
	{
		return this._line;
	}
	
	public String GetCoordinates()
	{
		return this._coordinates;
	}
	
	public String GetColumn()
	{
		return this._column;
	}
	
	public String GetFontSize()
	{
		return this._fontSize;
	}
	
	public String GetCharacterPerInch()
	{
		return this._characterPerInch;
	}
	
	public boolean GetBold()
	{
		return this._bold;
	}
	
	public boolean GetItalic()
	{
		return this._italic;
	}
	
	public boolean GetUnderline()
	{
		return this._underline;
	}
	
	public boolean GetUnderlineDouble()
	{
		return this._underlineDouble;
	}
	
	public String GetColor()
	{
		return this._color;
	}
	
	public void SetText()
	{
		this._text = new StringBuilder();
	}
	
	public void SetLine()
	{
		this._line = "";
	}
	
	public void SetBold()
	{
		this._bold = false;
	}
	
	public void SetItalic()
	{
		this._italic = false;
	}
	
	public void SetUnderline()
	{
		this._underline = false;
	}
	
	public void SetUnderlineDouble()
	{
		this._underlineDouble = false;
	}
	
	public void SetDefaultColor()
	{
		this._color = "";
	}
}
