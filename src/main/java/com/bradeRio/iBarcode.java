/*
 * Builds a text command script for a label printer inside a StringBuilder, where each public
 * method appends one or more newline-terminated lines. StartBarcode writes the header line, and
 * EndBarcode appends the closing lines, so drawing calls such as Text, Line, Box, Barcode and
 * Justify belong between them. New and the constructor both replace the buffer, so any earlier
 * commands are dropped. Enum arguments become keywords or numbers through if-chains, and a null or
 * unmatched value yields an empty keyword or no line at all.
 */
package com.bradeRio;

public final class iBarcode {
  public enum iFont {
    STANDARD,
    SCRIPT,
    OCR_A,
    UNISON,
    MANHATTAN,
    MIRC,
    WARWICK
  };

    /**
     * Holds every command appended so far. It is protected, so package peers and subclasses can
     * read the finished script from it. Resetting swaps in a new builder rather than clearing this
     * one.
     */
    protected StringBuilder _data = null;

    public iBarcode() {
        newBarcode();
    }

    private void newBarcode() {
        _data = new StringBuilder();
    }

    /**
     * Starts a fresh script. Anything appended before this call is discarded with the old builder.
     */
    public void New() {
        newBarcode();
    }

    public void Rotate(int Angle) {
        _data.append("ROTATE " + Integer.toString(Angle) + "\n");
    }

    /**
     * Header line in which DPI is written twice. For example, StartBarcode(0, 200, 400) appends "!
     * 0 200 200 400 1".
     */
    public void StartBarcode(int OffSet, int DPI, int BarcodePrintAreaHeight) {
        _data.append("! " + OffSet + " " + DPI + " " + DPI + " " + BarcodePrintAreaHeight + " 1\n");
    }

    /**
     * Rotation picks the keyword and Font picks a number: 0, 1 and 2 for the first three fonts,
     * then 4 to 7, with 3 never produced. For example, Text(DEGREES_90, OCR_A, 0, 10, 20, "Hi")
     * appends "TEXT90 2 0 10 20 Hi". A null rotation leaves the keyword empty, and Text is copied
     * verbatim, so an embedded newline splits it into extra lines.
     */
    public void Text(iRotation Rotation, iFont Font, int FontSize, int X, int Y, String Text) {
        String _command = "";
        if (Rotation == iRotation.DEGREES_0)
            _command = "TEXT ";
        if (Rotation == iRotation.DEGREES_90)
            _command = "TEXT90 ";
        if (Rotation == iRotation.DEGREES_180)
            _command = "TEXT180 ";
        if (Rotation == iRotation.DEGREES_270)
            _command = "TEXT270 ";

        int _font = 0;
        if (Font == iFont.STANDARD)
            _font = 0;
        if (Font == iFont.SCRIPT)
            _font = 1;
        if (Font == iFont.OCR_A)
            _font = 2;
        if (Font == iFont.UNISON)
            _font = 4;
        if (Font == iFont.MANHATTAN)
            _font = 5;
        if (Font == iFont.MIRC)
            _font = 6;
        if (Font == iFont.WARWICK)
            _font = 7;

        _data.append(_command + _font + " " + FontSize + " " + X + " " + Y + " " + Text + "\n");
    }

    /**
     * Appends exactly one alignment line for a non-null value and nothing for null.
     */
    public void Justify(iJustify Justify) {
        if (Justify == iJustify.LEFT)
            _data.append("LEFT\n");
        if (Justify == iJustify.CENTER)
            _data.append("CENTER\n");
        if (Justify == iJustify.RIGHT)
            _data.append("RIGHT\n");
    }

    /**
     * Line, Box and this method share one field order: two corner points followed by the stroke
     * width.
     */
    public void InverseLine(int X1, int Y1, int X2, int Y2, int Width) {
        _data.append("INVERSE-LINE " + Integer.toString(X1) + " " + Integer.toString(Y1) + " " + Integer.toString(X2) + " " + Integer.toString(Y2) + " " + Integer.toString(Width) + "\n");
    }

    public void Line(int X1, int Y1, int X2, int Y2, int Width) {
        _data.append("LINE " + Integer.toString(X1) + " " + Integer.toString(Y1) + " " + Integer.toString(X2) + " " + Integer.toString(Y2) + " " + Integer.toString(Width) + "\n");
    }

    public void Box(int X1, int Y1, int X2, int Y2, int Width) {
        _data.append("BOX " + Integer.toString(X1) + " " + Integer.toString(Y1) + " " + Integer.toString(X2) + " " + Integer.toString(Y2) + " " + Integer.toString(Width) + "\n");
    }

    /**
     * The keyword depends on orientation, and a null orientation appends nothing. For example,
     * HORIZONTAL with CODE_128, widths 1 and 1, height 50, position 10,20 and data "123" gives
     * "BARCODE 128 1 1 50 10 20 123".
     */
    public void Barcode(iBarcodeType Barcode, iBarcodeOrientation Orientation, int NarrowBarWidth, int NarrowWideBarRatio, int Height, int X, int Y, String Data) {
        if (Orientation == iBarcodeOrientation.HORIZONTAL)
            _data.append("BARCODE " + getBarcode(Barcode) + " " + NarrowBarWidth + " " + NarrowWideBarRatio + " " + Height + " " + X + " " + Y + " " + Data + "\n");

        if (Orientation == iBarcodeOrientation.VERTICAL)
            _data.append("VBARCODE " + getBarcode(Barcode) + " " + NarrowBarWidth + " " + NarrowWideBarRatio + " " + Height + " " + X + " " + Y + " " + Data + "\n");
    }


    /**
     * Maps each symbology to its command token. Several tokens drop the CODE_ prefix, e.g. CODE_39
     * gives "39". Null returns an empty string.
     */
    private String getBarcode(iBarcodeType Barcode) {
        String _barcode = "";
        if (Barcode == iBarcodeType.UPCA)
            _barcode = "UPCA";
        if (Barcode == iBarcodeType.UPC2A)
            _barcode = "UPC2A";
        if (Barcode == iBarcodeType.UPCA5)
            _barcode = "UPCA5";
        if (Barcode == iBarcodeType.UPCE)
            _barcode = "UPCE";
        if (Barcode == iBarcodeType.UPCE2)
            _barcode = "UPCE2";
        if (Barcode == iBarcodeType.UPCE5)
            _barcode = "UPCE5";
        if (Barcode == iBarcodeType.EAN13)
            _barcode = "EAN13";
        if (Barcode == iBarcodeType.EAN132)
            _barcode = "EAN132";
        if (Barcode == iBarcodeType.EAN135)
            _barcode = "EAN135";
        if (Barcode == iBarcodeType.EAN8)
            _barcode = "EAN8";
        if (Barcode == iBarcodeType.EAN82)
            _barcode = "EAN82";
        if (Barcode == iBarcodeType.EAN85)
            _barcode = "EAN85";
        if (Barcode == iBarcodeType.CODE_39)
            _barcode = "39";
        if (Barcode == iBarcodeType.CODE_39C)
            _barcode = "39C";
        if (Barcode == iBarcodeType.CODE_F39)
            _barcode = "F39";
        if (Barcode == iBarcodeType.CODE_F39C)
            _barcode = "F39C";
        if (Barcode == iBarcodeType.CODE_93)
            _barcode = "93";
        if (Barcode == iBarcodeType.I2OF5)
            _barcode = "I2OF5";
        if (Barcode == iBarcodeType.I2OF5C)
            _barcode = "I2OF5C";
        if (Barcode == iBarcodeType.CODE_128)
            _barcode = "128";
        if (Barcode == iBarcodeType.UCCEAN128)
            _barcode = "UCCEAN128";
        if (Barcode == iBarcodeType.CODABAR)
            _barcode = "CODABAR";
        if (Barcode == iBarcodeType.CODABAR16)
            _barcode = "CODABAR16";
        if (Barcode == iBarcodeType.MSI)
            _barcode = "MSI";
        if (Barcode == iBarcodeType.MSI10)
            _barcode = "MSI10";
        if (Barcode == iBarcodeType.MSI1010)
            _barcode = "MSI1010";
        if (Barcode == iBarcodeType.MSI1110)
            _barcode = "MSI1110";
        if (Barcode == iBarcodeType.POSTNET)
            _barcode = "POSTNET";
        if (Barcode == iBarcodeType.FIM)
            _barcode = "FIM";

        return _barcode;
    }

    /**
     * Closes the script with three lines, so it should be the last call before the buffer is read.
     */
    public void EndBarcode() {
        _data.append("SETFF 2.5\n");
        _data.append("FORM\n");
        _data.append("PRINT\n");
    }
}
