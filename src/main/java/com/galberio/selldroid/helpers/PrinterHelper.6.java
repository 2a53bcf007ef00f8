package com.galberio.selldroid.helpers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.pdf.PdfDocument;
import android.print.PrintAttributes;
import android.print.pdf.PrintedPdfDocument;
import com.galberio.selldroid.core.managers.InvoiceManager;
import com.galberio.selldroid.core.managers.PermissionManager;
import com.galberio.selldroid.core.managers.PreferencesManager;
import com.galberio.selldroid.model.Order;
import com.galberio.selldroid.model.OrderPosition;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;

/**
 * Renders one order as a monospaced text layout on A4 PDF pages. Columns line up only because
 * every field is padded to a fixed width and the font is monospaced, so header strings and row
 * format widths must change together.
 */
public class PrinterHelper {
    /**
     * Full-width rule drawn above and below the position table and before each page break.
     */
    static private String Ipager1 = "====================================================================================================================================";
    /**
     * Alternate two-line column headers, drawn only on continuation pages when print option 1 is
     * not '1'. The first page uses the Idtitle pair in that case.
     */
    static private String Iatitle = "      Kod kreskowy                                                        ~Cena         Cena     Wartość   PODATEK-VAT     Wartość ";
    static private String Iatitle2 = "lp.   PKWiU/kod CN        Wyszczególnienie                  Ilość  JM      brutto       bez pod.  bez pod   %       kwota   z podat.";
    static private String Iatitle2B = "lp.   PKWiU/kod CN        Wyszczególnienie                  Ilość  JM      brutto        z pod.    z pod    %       kwota bez podat.";
    static private String Ipager2 = "------------------------------------------------------------------------------------------------------------------------------------";

    /**
     * Header pair for the layout without price and discount columns, used when print option 1 is
     * not '1'. The product name gets 60 columns here.
     */
    static private String Idtitle = "       Kod EAN                                                                                Cena    Wartość  PODATEK-VAT  Wartość ";
    static private String Idtitle2 =  "lp.  PKWiU/kod CN        Wyszczególnienie                                         Ilość JM   bez pod.  bez pod %    kwota   z podat.";
    static private String Idtitle2B = "lp.  PKWiU/kod CN        Wyszczególnienie                                         Ilość JM    z pod.   z pod   %    kwota bez podat.";

    /**
     * Header pair for the layout with price and discount columns, used when print option 1 is '1'.
     * The product name gets 50 columns here.
     */
    static private String Ietitle = "       Kod EAN                                                                    Cena  Rabat Cena z  Wartość  PODATEK-VAT  Wartość ";
    static private String Ietitle2 = "lp.  PKWiU/kod CN        Wyszczególnienie                               Ilość JM bez pod /%/ rabatem  bez pod  %     kwota  z podat.";
    static private String Ietitle2B = "lp.  PKWiU/kod CN        Wyszczególnienie                               Ilość JM brutto  /%/ rabatem   z pod   %     kwota  bez pod.";

    /**
     * Per-rate VAT accumulator. It is replaced at the start of each document so totals from an
     * earlier call do not carry over.
     */
    static private cVat vat;


    /**
     * Writes the order to the given file as a PDF. A seller with van-selling permission gets a
     * full document with a VAT summary, payment and signature blocks. Any other user gets an order
     * listing that ends after the total.
     */
    public static void printToPdfW(final Context ctx, Order order, File path) {
        int iWiersz = 0;
        // Rows are placed at y = poz_y + line_height * iWiersz. For example, row 60 lands at 36 +
        // 12 * 60 = 756 points, inside the 842-point height of an A4 page.
        int line_height = 12;
        int poz_y = 36;
        int poz_x = 18;
        // A page break happens once the row counter passes this value. The break lines drawn
        // afterwards still fit below it.
        int ilwierszy = 60;
        // Zero-based page index for startPage. The printed page numbers are this value plus one.
        int nStrona = 0;
        // These markers are empty, so appending them changes neither the text nor the column
        // widths. drawText does not break lines on newline characters anyway.
        String newline_code = "";
        String bold_start = "";
        String bold_end = "";
        FileOutputStream pdfFile = null;
        try {
            pdfFile = new FileOutputStream(path);
            PrintAttributes pa = new PrintAttributes.Builder().setColorMode(PrintAttributes.COLOR_MODE_MONOCHROME)
                    .setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                    .setMinMargins(PrintAttributes.Margins.NO_MARGINS).build();

            PrintedPdfDocument document = new PrintedPdfDocument(ctx, pa);
                    // Each page is drawn on its own canvas, so every page break must fetch a new
                    // canvas and reset the row counter.
                    PdfDocument.Page page = document.startPage(nStrona);
                    Canvas canvas = page.getCanvas();
                    Paint paint = new Paint();
                    // The small size keeps the 132-character rule lines within the page width.
                    paint.setTextSize(7);
                    paint.setTypeface(Typeface.MONOSPACE);
                    String sLine = "Sprzedawca:                                                         Data wystawienia: " + String.format("%1$te-%1$tm-%1$tY", order.getOrderDate());
                    canvas.drawText(sLine, poz_x, poz_y + line_height * (iWiersz++), paint);
                    String line = InvoiceManager.INSTANCE.getNaglowek1(ctx) + " " + newline_code;
                    canvas.drawText(line, poz_x, poz_y + line_height * (iWiersz++), paint);

                    line = InvoiceManager.INSTANCE.getNaglowek2(ctx) + " " + newline_code;
                    canvas.drawText(line, poz_x, poz_y + line_height * (iWiersz++), paint);

                    line = InvoiceManager.INSTANCE.getNaglowek3(ctx) + " " + newline_code;
                    canvas.drawText(line, poz_x, poz_y + line_height * (iWiersz++), paint);

                    line = InvoiceManager.INSTANCE.getNaglowek4(ctx) + " " + newline_code;
                    canvas.drawText(line, poz_x, poz_y + line_height * (iWiersz++), paint);

                    // Header lines 5 and 6 are optional. When blank they take no row, and
                    // everything below moves up.
                    if (!InvoiceManager.INSTANCE.getNaglowek5(ctx).trim().equals("")) {
                        line = InvoiceManager.INSTANCE.getNaglowek5(ctx) + " " + newline_code;
                        canvas.drawText(line, poz_x, poz_y + line_height * (iWiersz++), paint);
                    }

                    if (!InvoiceManager.INSTANCE.getNaglowek6(ctx).trim().equals("")) {
                        line = InvoiceManager.INSTANCE.getNaglowek6(ctx) + " " + newline_code;
                        canvas.drawText(line, poz_x, poz_y + line_height * (iWiersz++), paint);
                    }

                    String doc_name="";
                    // Permission decides whether the title names a sales document or an order for
                    // one. The checks are not exclusive: if the type contains several codes, the
                    // last match wins, in the order FA, WZ, DD, PA.
                    if (PermissionManager.INSTANCE.canVanselling(ctx)) {
                        if (order.getDocumentType().contains("FA")) doc_name = "FAKTURA VAT " + order.getInvoiceNo();
                        if (order.getDocumentType().contains("WZ")) doc_name = "Dokument WZ  " + order.getInvoiceNo();
                        if (order.getDocumentType().contains("DD")) doc_name = "Dokument Dostawy  " + order.getInvoiceNo();
                        if (order.getDocumentType().contains("PA")) doc_name = "FAKTURA DO PARAGONU: " + order.getInvoiceNo();
                    } else {
                        if (order.getDocumentType().contains("FA")) doc_name = "ZAMÓWIENIE do FV " + order.getInvoiceNo();
                        if (order.getDocumentType().contains("WZ")) doc_name = "ZAMÓWIENIE do WZ  " + order.getInvoiceNo();
                        if (order.getDocumentType().contains("DD")) doc_name = "ZAMÓWIENIE do DD  " + order.getInvoiceNo();
                        if (order.getDocumentType().contains("PA")) doc_name = "ZAMÓWIENIE do PA " + order.getInvoiceNo();
                    }

                    line = "                                                  " + bold_start + doc_name + bold_end + newline_code + newline_code;
                    canvas.drawText(line, poz_x, poz_y + line_height * (iWiersz++), paint);
                    // A postcode of six dots marks a customer without address data. The recipient
                    // block then shows only the order description, not the two-column recipient
                    // and payer addresses.
                    if (order.getCustomer().getPostcode().trim().equals("......")) {
                        line = "   Odbiorca/Nabywca/Płatnik:  " + newline_code;
                        canvas.drawText(line, poz_x, poz_y + line_height * (iWiersz++), paint);
                        line = " " + order.getDescription().trim() + newline_code;
                        canvas.drawText(line, poz_x, poz_y + line_height * (iWiersz++), paint);
                        line = " " + newline_code;
                        canvas.drawText(line, poz_x, poz_y + line_height * (iWiersz++), paint);
                    } else {
                        // The recipient column is 66 characters wide and the payer column 65, so
                        // the payer text starts at a fixed position on every row.
                        line = "   Odbiorca:               NIP:" + String.format("%1$-13s", order.getCustomer().getNip().trim()) + "                         Nabywca/Płatnik:                 NIP:" + String.format("%1$-13s", order.getPayer().getNip().trim()) + newline_code;
                        canvas.drawText(line, poz_x, poz_y + line_height * (iWiersz++), paint);

                        line = "   " + String.format("%1$-66s", order.getCustomer().getName1().trim()) + String.format("%1$-65s", order.getPayer().getName1().trim()) + newline_code;
                        canvas.drawText(line, poz_x, poz_y + line_height * (iWiersz++), paint);
                        line = "   " + String.format("%1$-66s", order.getCustomer().getName2().trim()) + String.format("%1$-65s", order.getPayer().getName2().trim()) + newline_code;
                        canvas.drawText(line, poz_x, poz_y + line_height * (iWiersz++), paint);
                        line = "   " + String.format("%1$-66s", order.getCustomer().getPostcode() + " " + order.getCustomer().getCity(ctx)) + String.format("%1$-65s", order.getPayer().getPostcode() + " " + order.getPayer().getCity(ctx)) + newline_code;
                        canvas.drawText(line, poz_x, poz_y + line_height * (iWiersz++), paint);
                        line = "   " + String.format("%1$-66s", order.getCustomer().getAddress().trim()) + String.format("%1$-65s", order.getPayer().getAddress().trim()) + newline_code;
                        canvas.drawText(line, poz_x, poz_y + line_height * (iWiersz++), paint);
                        // The extra line is printed under the recipient only, and only when it is
                        // non-blank.
                        if (order.getCustomer().getExtraline().trim().length() > 0) {
                            line = "   " + String.format("%1$-66s", order.getCustomer().getExtraline().trim()) + newline_code;
                            canvas.drawText(line, poz_x, poz_y + line_height * (iWiersz++), paint);
                        }

                        line = " " + newline_code;
                        canvas.drawText(line, poz_x, poz_y + line_height * (iWiersz++), paint);
                    }
                    line = Ipager1 + newline_code;
                    canvas.drawText(line, poz_x, poz_y + line_height * (iWiersz++), paint);
                    // Padding with spaces guarantees charAt(1) exists even when the stored option
                    // string is empty or a single character. A missing option then reads as ' ',
                    // which selects the layout without price and discount columns.
                    String prConf = PreferencesManager.INSTANCE.getPrintCP(ctx) + "          ";
                    if (prConf.charAt(1) == '1') {
                        line = Ietitle + newline_code;
                        canvas.drawText(line, poz_x, poz_y + line_height * (iWiersz++), paint);
                        // PA documents, and the gross-everywhere preference, switch the whole
                        // document to gross pricing. The same test recurs for each row, the VAT
                        // accumulation and the summary, so all of them must stay consistent.
                        if (order.getDocumentType().contains("PA") || PreferencesManager.INSTANCE.getBruttoAll(ctx)) {
                            line = Ietitle2B + newline_code;
                            canvas.drawText(line, poz_x, poz_y + line_height * (iWiersz++), paint);
                        } else {
                            line = Ietitle2 + newline_code;
                            canvas.drawText(line, poz_x, poz_y + line_height * (iWiersz++), paint);
                        }

                    } else {
                        line = Idtitle + newline_code;
                        canvas.drawText(line, poz_x, poz_y + line_height * (iWiersz++), paint);
                        if (order.getDocumentType().contains("PA") || PreferencesManager.INSTANCE.getBruttoAll(ctx)) {
                            line = Idtitle2B + newline_code;
                            canvas.drawText(line, poz_x, poz_y + line_height * (iWiersz++), paint);
                        } else {
                            line = Idtitle2 + newline_code;
                            canvas.drawText(line, poz_x, poz_y + line_height * (iWiersz++), paint);
                        }
                    }
                    line = Ipager2 + newline_code;
                    canvas.drawText(line, poz_x, poz_y + line_height * (iWiersz++), paint);
                    // Position numbers count printed rows only. Skipped zero-quantity positions
                    // leave no gap in the numbering.
                    int nrpoz = 1;
                    vat = new cVat();
                    for (OrderPosition orderPosition : order.getOrderPositions()) {
                        // Positions with zero quantity are left off the document and out of the
                        // VAT totals.
                        if (orderPosition.getQuantity().compareTo(BigDecimal.ZERO) == 0) continue;
                        // Only the text after the first newline in the product name is printed.
                        // With no newline, indexOf gives -1, this becomes 0, and the whole name is
                        // used.
                        int poz_nl = orderPosition.getProduct().getName().indexOf("\n") + 1;

                        if (prConf.charAt(1) == '1') {
                            line = String.format("%1$3d. ", nrpoz) + String.format("%1$-13s", orderPosition.getProduct().getClassification().trim()) + " ";
                            // Names longer than the column are cut at 50 characters, or at 60 in
                            // the other layout, so the following columns keep their positions.
                            if (orderPosition.getProduct().getName().substring(poz_nl).trim().length() > 50)
                                line += String.format("%1$-50s", orderPosition.getProduct().getName().substring(poz_nl).trim().substring(0, 50)) + " ";
                            else
                                line += String.format("%1$-50s", orderPosition.getProduct().getName().substring(poz_nl).trim()) + " ";
                        } else {
                            line = String.format("%1$3d. ", nrpoz) + String.format("%1$-13s", orderPosition.getProduct().getClassification().trim()) + " ";
                            if (orderPosition.getProduct().getName().substring(poz_nl).trim().length() > 60)
                                line += String.format("%1$-60s", orderPosition.getProduct().getName().substring(poz_nl).trim().substring(0, 60)) + " ";
                            else
                                line += String.format("%1$-60s", orderPosition.getProduct().getName().substring(poz_nl).trim()) + " ";
                        }
                        // Whole quantities lose their decimals only where the locale formats with
                        // a decimal comma. For example, "3,00" becomes "3", while "2,50" stays as
                        // is.
                        line += String.format("%1$6s", String.format("%1$5.2f", orderPosition.getQuantity()).replace(",00", "")) + String.format("%1$4s", orderPosition.getProduct().getUnit());
                        // A negative VAT rate marks a VAT-exempt position. Zero and positive rates
                        // print as numbers.
                        if (orderPosition.getVat().compareTo(BigDecimal.ZERO) != -1) {
                            if (order.getDocumentType().contains("PA") || PreferencesManager.INSTANCE.getBruttoAll(ctx)) {
                                if (prConf.charAt(1) == '1') {
                                    // In gross mode the discount column always shows zero, and the
                                    // fiscal price stands in for the list price.
                                    line += String.format("%1$7s", String.format("%1$5.2f", orderPosition.getPriceFiscal())) + String.format("%1$6s", String.format("%1$4.2f", BigDecimal.ZERO));
                                } else {
                                    line += " ";
                                }
                                line += String.format("%1$7s", String.format("%1$6.2f", orderPosition.getPriceFiscal())) +
                                        String.format("%1$9s", String.format("%1$8.2f", orderPosition.getCostWithTaxB())) +
                                        String.format("%1$4s", String.format("%1$3.2f", orderPosition.getVat()).replace(",00", "")) +
                                        String.format("%1$9s", String.format("%1$8.2f", orderPosition.getTaxB(ctx))) +
                                        String.format("%1$10s", String.format("%1$9.2f", orderPosition.getCostWithTaxB().subtract(orderPosition.getTaxB(ctx)))) + newline_code;

                                canvas.drawText(line, poz_x, poz_y + line_height * (iWiersz++), paint);

                                if (prConf.charAt(1) == '1') {
                                    if (orderPosition.getProduct().getName().substring(poz_nl).trim().length() <= 50) {
                                        if (orderPosition.getProduct().getClassification().trim().length() > 0) {
                                        }
                                    }
                                } else {
                                    if (orderPosition.getProduct().getName().substring(poz_nl).trim().length() <= 60) {
                                        if (orderPosition.getProduct().getClassification().trim().length() > 0) {
                                        }
                                    }
                                }
                            } else {
                                // The net layout shows the list price and discount, then the price
                                // after discount, net value, rate, tax and gross value.
                                if (prConf.charAt(1) == '1') {
                                    line += String.format("%1$7s", String.format("%1$5.2f", orderPosition.getPrice())) + String.format("%1$6s", String.format("%1$4.2f", orderPosition.getDiscount()));
                                } else {
                                    line += " ";
                                }
                                line += String.format("%1$7s", String.format("%1$6.2f", orderPosition.getPriceReal())) +
                                        String.format("%1$9s", String.format("%1$8.2f", orderPosition.getCostWithoutTax())) +
                                        String.format("%1$4s", String.format("%1$3.2f", orderPosition.getVat()).replace(",00", "")) +
                                        String.format("%1$9s", String.format("%1$8.2f", orderPosition.getTax())) +
                                        String.format("%1$10s", String.format("%1$9.2f", orderPosition.getCostWithTax())) + newline_code;
                                canvas.drawText(line, poz_x, poz_y + line_height * (iWiersz++), paint);
                                if (prConf.charAt(1) == '1') {
                                    if (orderPosition.getProduct().getName().substring(poz_nl).trim().length() <= 50) {
                                        if (orderPosition.getProduct().getClassification().trim().length() > 0) {
                                        }
                                    }
                                } else {
                                    if (orderPosition.getProduct().getName().substring(poz_nl).trim().length() <= 60) {
                                        if (orderPosition.getProduct().getClassification().trim().length() > 0) {
                                        }
                                    }
                                }
                            }
                        } else {
                            // VAT-exempt position ("ZW")
                            if (order.getDocumentType().contains("PA") || PreferencesManager.INSTANCE.getBruttoAll(ctx)) {
                                if (prConf.charAt(1) == '1') {
                                    line += String.format("%1$7s", String.format("%1$6.2f", orderPosition.getPriceFiscal())) + String.format("%1$6s", String.format("%1$5.2f", BigDecimal.ZERO));
                                } else {
                                    line += " ";
                                }
                                // Exempt rows print "ZW" in the rate column and zero tax. The last
                                // column then repeats the row's value.
                                line += String.format("%1$7s", String.format("%1$7.2f", orderPosition.getPriceFiscal())) +
                                        String.format("%1$9s", String.format("%1$8.2f", orderPosition.getCostWithTaxB())) +
                                        String.format("%1$4s", "ZW") +
                                        String.format("%1$9s", String.format("%1$8.2f", BigDecimal.ZERO)) +
                                        String.format("%1$10s", String.format("%1$9.2f", orderPosition.getCostWithTaxB())) + newline_code;
                                canvas.drawText(line, poz_x, poz_y + line_height * (iWiersz++), paint);
                                if (prConf.charAt(1) == '1') {
                                    if (orderPosition.getProduct().getName().substring(poz_nl).trim().length() <= 50) {
                                        if (orderPosition.getProduct().getClassification().trim().length() > 0) {
                                        }
                                    }
                                } else {
                                    if (orderPosition.getProduct().getName().substring(poz_nl).trim().length() <= 60) {
                                        if (orderPosition.getProduct().getClassification().trim().length() > 0) {
                                        }
                                    }
                                }
                            } else {
                                if (prConf.charAt(1) == '1') {
                                    line += String.format("%1$7s", String.format("%1$7.2f", orderPosition.getPrice())) + String.format("%1$6s", String.format("%1$5.2f", orderPosition.getDiscount()));
                                } else {
                                    line += " ";
                                }
                                line += String.format("%1$7s", String.format("%1$7.2f", orderPosition.getPriceReal())) +
                                        String.format("%1$9s", String.format("%1$8.2f", orderPosition.getCostWithoutTax())) +
                                        String.format("%1$4s", "ZW") +
                                        String.format("%1$9s", String.format("%1$8.2f", BigDecimal.ZERO)) +
                                        String.format("%1$10s", String.format("%1$8.2f", orderPosition.getCostWithoutTax())) + newline_code;
                                canvas.drawText(line, poz_x, poz_y + line_height * (iWiersz++), paint);
                                if (prConf.charAt(1) == '1') {
                                    if (orderPosition.getProduct().getName().substring(poz_nl).trim().length() <= 50) {
                                        if (orderPosition.getProduct().getClassification().trim().length() > 0) {
                                        }
                                    }
                                } else {
                                    if (orderPosition.getProduct().getName().substring(poz_nl).trim().length() <= 60) {
                                        if (orderPosition.getProduct().getClassification().trim().length() > 0) {
                                        }
                                    }
                                }
                            }
                        }

                        // The accumulator receives the net, rate, tax and gross values, plus unit
                        // price times quantity. In net mode these come from the net getters; in
                        // gross mode, from the gross (B) getters and the fiscal price.
                        if (!order.getDocumentType().contains("PA") && !PreferencesManager.INSTANCE.getBruttoAll(ctx))
                            vat.add(orderPosition.getCostWithoutTax(), orderPosition.getVat(), orderPosition.getTax(), orderPosition.getCostWithTax(), orderPosition.getPriceRealB().multiply(orderPosition.getQuantity()));
                        else
                            vat.add(orderPosition.getCostWithoutTax(), orderPosition.getVat(), orderPosition.getTaxB(ctx), orderPosition.getCostWithTaxB(), orderPosition.getPriceFiscal().multiply(orderPosition.getQuantity()));
                        nrpoz++;
                        // The break check runs after each row, so a page holds at most 61 item
                        // rows plus two footer lines. For example, when iWiersz reaches 61, the
                        // rule goes on row 61 and the footer on row 62.
                        if (iWiersz > ilwierszy) {
                            line = Ipager1 + newline_code;
                            canvas.drawText(line, poz_x, poz_y + line_height * (iWiersz++), paint);

                            // The pre-increment makes the footer show the finished page's 1-based
                            // number. The next page's heading shows one more.
                            line = " Ciąg dalszy na następnej stronie                        " + doc_name + "       str " + String.valueOf(++nStrona) + newline_code + newline_code;
                            canvas.drawText(line, poz_x, poz_y + line_height * (iWiersz++), paint);

                            document.finishPage(page);
                            // The new page gets the updated zero-based index, so its printed
                            // number is nStrona + 1.
                            page = document.startPage(nStrona);
                            canvas = page.getCanvas();
                            // A fresh Paint is set up the same way as on the first page. Text size
                            // and typeface must match, or the columns shift between pages.
                            paint = new Paint();
                            paint.setTextSize(7);
                            paint.setTypeface(Typeface.MONOSPACE);
                            // Resetting the counter restarts drawing at the top margin of the new
                            // page.
                            iWiersz = 0;

                            line = " Ciąg dalszy                                             " + doc_name + "       str " + String.valueOf(nStrona + 1) + newline_code + newline_code;
                            canvas.drawText(line, poz_x, poz_y + line_height * (iWiersz++), paint);

                            line = Ipager1 + newline_code;
                            canvas.drawText(line, poz_x, poz_y + line_height * (iWiersz++), paint);
                            // Continuation pages repeat the column headers so each page can be
                            // read on its own.
                            if (prConf.charAt(1) == '1') {
                                line = Ietitle + newline_code;
                                canvas.drawText(line, poz_x, poz_y + line_height * (iWiersz++), paint);
                                if (order.getDocumentType().contains("PA") || PreferencesManager.INSTANCE.getBruttoAll(ctx)) {
                                    line = Ietitle2B + newline_code;
                                    canvas.drawText(line, poz_x, poz_y + line_height * (iWiersz++), paint);
                                } else {
                                    line = Ietitle2 + newline_code;
                                    canvas.drawText(line, poz_x, poz_y + line_height * (iWiersz++), paint);
                                }
                            } else {
                                line = Iatitle + newline_code;
                                canvas.drawText(line, poz_x, poz_y + line_height * (iWiersz++), paint);
                                if (order.getDocumentType().contains("PA") || PreferencesManager.INSTANCE.getBruttoAll(ctx)) {
                                    line = Iatitle2B + newline_code;
                                    canvas.drawText(line, poz_x, poz_y + line_height * (iWiersz++), paint);
                                } else {
                                    line = Iatitle2 + newline_code;
                                    canvas.drawText(line, poz_x, poz_y + line_height * (iWiersz++), paint);
                                }
                            }
                            line = Ipager2 + newline_code;
                            canvas.drawText(line, poz_x, poz_y + line_height * (iWiersz++), paint);
                        }
                    }
                    line = Ipager1 + newline_code;
                    canvas.drawText(line, poz_x, poz_y + line_height * (iWiersz++), paint);
                    // A second break check follows the closing rule, so the total line does not
                    // fall below the last usable row.
                    if (iWiersz > ilwierszy) {
                        line = " " + newline_code;
                        canvas.drawText(line, poz_x, poz_y + line_height * (iWiersz++), paint);

                        line = " Ciąg dalszy na następnej stronie                        " + doc_name + "       str " + String.valueOf(++nStrona) + newline_code + newline_code;
                        canvas.drawText(line, poz_x, poz_y + line_height * (iWiersz++), paint);

                        document.finishPage(page);
                        page = document.startPage(nStrona);
                        canvas = page.getCanvas();
                        paint = new Paint();
                        paint.setTextSize(7);
                        paint.setTypeface(Typeface.MONOSPACE);

                        iWiersz = 0;

                        line = " Ciąg dalszy                                             " + doc_name + "       str " + String.valueOf(nStrona + 1) + newline_code + newline_code;
                        canvas.drawText(line, poz_x, poz_y + line_height * (iWiersz++), paint);
                        line = " " + newline_code;
                        canvas.drawText(line, poz_x, poz_y + line_height * (iWiersz++), paint);

                    }
                    // Without van-selling permission, the document ends after the net total. The
                    // page is finished and written, and both the document and the file are closed
                    // before returning.
                    if (!PermissionManager.INSTANCE.canVanselling(ctx)) {
                        line = "                                                                        Razem:" + String.format("%1$11s", String.format("%1$9.2f", order.getPriceWithoutTax())) + ""+newline_code+"";
                        canvas.drawText(line, poz_x, poz_y + line_height * (iWiersz++), paint);
                        // orders end with the total; no VAT summary or signatures
                        document.finishPage(page);
                        document.writeTo(pdfFile);
                        document.close();
                        pdfFile.close();
                        return;
                    } else {

                        // The total shows the order's net price in net mode and its gross price in
                        // gross mode.
                        if (!(order.getDocumentType().contains("PA") || PreferencesManager.INSTANCE.getBruttoAll(ctx))) {
                            line = " Towary posiadają wymagane atesty                                                           Razem:" + String.format("%1$11s", String.format("%1$9.2f", order.getPriceWithoutTax())) + ""+newline_code+"";
                            canvas.drawText(line, poz_x, poz_y + line_height * (iWiersz++), paint);
                        } else {
                            line = " Towary posiadają wymagane atesty                                                           Razem:" + String.format("%1$11s", String.format("%1$9.2f", order.getPriceWithTaxB())) + ""+newline_code+"";
                            canvas.drawText(line, poz_x, poz_y + line_height * (iWiersz++), paint);
                        }
                    }
                    // The break threshold here is five rows lower, leaving room for the VAT
                    // summary header and at least some rate rows on the same page.
                    if (iWiersz > ilwierszy-5) {
                        line = " " + newline_code;
                        canvas.drawText(line, poz_x, poz_y + line_height * (iWiersz++), paint);

                        line = " Ciąg dalszy na następnej stronie                        " + doc_name + "       str " + String.valueOf(++nStrona) + newline_code + newline_code;
                        canvas.drawText(line, poz_x, poz_y + line_height * (iWiersz++), paint);

                        document.finishPage(page);
                        page = document.startPage(nStrona);
                        canvas = page.getCanvas();
                        paint = new Paint();
                        paint.setTextSize(7);
                        paint.setTypeface(Typeface.MONOSPACE);

                        iWiersz = 0;

                        line = " Ciąg dalszy                                             " + doc_name + "       str " + String.valueOf(nStrona + 1) + newline_code + newline_code;
                        canvas.drawText(line, poz_x, poz_y + line_height * (iWiersz++), paint);
                        line = " " + newline_code;
                        canvas.drawText(line, poz_x, poz_y + line_height * (iWiersz++), paint);

                    }
                    line = "                                                                      __________Szczegółowe rozliczenie podatku VAT___________" + newline_code + "";
                    canvas.drawText(line, poz_x, poz_y + line_height * (iWiersz++), paint);
                    // The column order of the summary flips in gross mode: gross value comes first
                    // and net value last.
                    if (!order.getDocumentType().contains("PA") && !PreferencesManager.INSTANCE.getBruttoAll(ctx))
                        line = "                                                                      |Wartość bez VAT| VAT % |  Wartość VAT  | Wartość z VAT |" + newline_code + "";
                    else
                        line = "                                                                      |Wartość z VAT  | VAT % |  Wartość VAT  |Wartość bez VAT|" + newline_code + "";

                    canvas.drawText(line, poz_x, poz_y + line_height * (iWiersz++), paint);

                    // The first pass prints the taxed rates and the second pass the exempt ones,
                    // so "ZW" rows always appear below the numeric rates.
                    for (int ix = 0; ix < vat.sam_vat.size(); ix++) {
                        if (!order.getDocumentType().contains("PA") && !PreferencesManager.INSTANCE.getBruttoAll(ctx)) {
                            if (vat.sam_vat.get(ix).compareTo(BigDecimal.ZERO) != -1) {
                                // Rates are printed with no decimals. For example, 23.00 shows as
                                // "23".
                                line = "                                                                      |" + String.format("%1$14s", String.format("%1$9.2f", vat.wartosc_bez_vat.get(ix))) + " | " + String.format("%1$3s", String.format("%1$2.0f", vat.sam_vat.get(ix))) + "   |" +
                                        String.format("%1$14s", String.format("%1$9.2f", vat.wartosc_vat.get(ix))) + " |" + String.format("%1$14s", String.format("%1$9.2f", vat.wartosc_z_vat.get(ix))) + " |" + newline_code + "";
                                canvas.drawText(line, poz_x, poz_y + line_height * (iWiersz++), paint);
                            }
                        } else {
                            if (vat.sam_vat.get(ix).compareTo(BigDecimal.ZERO) != -1) {
                                line = "                                                                      |" + String.format("%1$14s", String.format("%1$9.2f", vat.wartosc_od_br.get(ix))) + " | " + String.format("%1$3s", String.format("%1$2.0f", vat.sam_vat.get(ix))) + "   |" +
                                        String.format("%1$14s", String.format("%1$9.2f", vat.wartosc_vatb.get(ix))) + " |" + String.format("%1$14s", String.format("%1$9.2f", vat.wartosc_od_br.get(ix).subtract(vat.wartosc_vatb.get(ix)))) + " |" + newline_code + "";
                                canvas.drawText(line, poz_x, poz_y + line_height * (iWiersz++), paint);
                            }
                        }
                    }
                    for (int ix = 0; ix < vat.sam_vat.size(); ix++) {
                        if (!order.getDocumentType().contains("PA") && !PreferencesManager.INSTANCE.getBruttoAll(ctx)) {
                            if (vat.sam_vat.get(ix).compareTo(BigDecimal.ZERO) == -1) {
                                line = "                                                                      |" + String.format("%1$14s", String.format("%1$9.2f", vat.wartosc_bez_vat.get(ix))) + " | " + String.format("%1$3s", "ZW") + "   |" +
                                        String.format("%1$14s", String.format("%1$9.2f", vat.wartosc_vat.get(ix))) + " |" + String.format("%1$14s", String.format("%1$9.2f", vat.wartosc_z_vat.get(ix))) + " |" + newline_code + "";
                                canvas.drawText(line, poz_x, poz_y + line_height * (iWiersz++), paint);
                            }
                        } else {
                            if (vat.sam_vat.get(ix).compareTo(BigDecimal.ZERO) == -1) {
                                line = "                                                                      |" + String.format("%1$14s", String.format("%1$9.2f", vat.wartosc_od_br.get(ix))) + " | " + String.format("%1$3s", "ZW") + "   |" +
                                        String.format("%1$14s", String.format("%1$9.2f", vat.wartosc_vatb.get(ix))) + " |" + String.format("%1$14s", String.format("%1$9.2f", vat.wartosc_od_br.get(ix))) + " |" + newline_code + "";
                                canvas.drawText(line, poz_x, poz_y + line_height * (iWiersz++), paint);
                            }
                        }
                    }

                    // Column sums for the summary totals. Only some of them are printed, depending
                    // on the mode.
                    BigDecimal razemn = BigDecimal.ZERO;
                    BigDecimal razemv = BigDecimal.ZERO;
                    BigDecimal razemvb = BigDecimal.ZERO;
                    BigDecimal razemb = BigDecimal.ZERO;
                    BigDecimal razemo = BigDecimal.ZERO;
                    for (int ix = 0; ix < vat.sam_vat.size(); ix++) {
                        razemn = razemn.add(vat.wartosc_bez_vat.get(ix));
                        razemv = razemv.add(vat.wartosc_vat.get(ix));
                        razemvb = razemvb.add(vat.wartosc_vatb.get(ix));
                        razemb = razemb.add(vat.wartosc_z_vat.get(ix));
                        razemo = razemo.add(vat.wartosc_od_br.get(ix));
                    }
                    if (!order.getDocumentType().contains("PA") && !PreferencesManager.INSTANCE.getBruttoAll(ctx)) {
                        // In net mode the net total comes from the order itself rather than from
                        // the summed rows, while the VAT and gross totals are sums.
                        line = "                                                               Razem: |" + String.format("%1$14s", String.format("%1$9.2f", order.getPriceWithoutTax())) + " |       |" +
                                String.format("%1$14s", String.format("%1$9.2f", razemv)) + " |" + String.format("%1$14s", String.format("%1$9.2f", razemb)) + " |" + newline_code + "";
                        canvas.drawText(line, poz_x, poz_y + line_height * (iWiersz++), paint);
                    } else {
                        line = "                                                               Razem: |" + String.format("%1$14s", String.format("%1$9.2f", razemo)) + " |       |" +
                                String.format("%1$14s", String.format("%1$9.2f", razemvb)) + " |" + String.format("%1$14s", String.format("%1$9.2f", razemo.subtract(razemvb))) + " |" + newline_code + "";
                        // In gross mode the gross sum becomes the document value, so the amount in
                        // words and the payment lines all use it.
                        razemb = razemo;
                        canvas.drawText(line, poz_x, poz_y + line_height * (iWiersz++), paint);
                    }
                    line = "                                                                                     " + bold_start + "Wartość faktury:         " + String.format("%1$15s", String.format("%1$9.2f", razemb)) + bold_end + newline_code + "";
                    canvas.drawText(line, poz_x, poz_y + line_height * (iWiersz++), paint);
                    if (iWiersz > ilwierszy) {
                        line = " " + newline_code;
                        canvas.drawText(line, poz_x, poz_y + line_height * (iWiersz++), paint);

                        line = " Ciąg dalszy na następnej stronie                        " + doc_name + "       str " + String.valueOf(++nStrona) + newline_code + newline_code;
                        canvas.drawText(line, poz_x, poz_y + line_height * (iWiersz++), paint);

                        document.finishPage(page);
                        page = document.startPage(nStrona);
                        canvas = page.getCanvas();
                        paint = new Paint();
                        paint.setTextSize(7);
                        paint.setTypeface(Typeface.MONOSPACE);

                        iWiersz = 0;

                        line = " Ciąg dalszy                                             " + doc_name + "       str " + String.valueOf(nStrona + 1) + newline_code + newline_code;
                        canvas.drawText(line, poz_x, poz_y + line_height * (iWiersz++), paint);
                        line = " " + newline_code;
                        canvas.drawText(line, poz_x, poz_y + line_height * (iWiersz++), paint);
                    }

                    // Whole złoty come from intValue, which truncates. Grosze are taken as
                    // hundredths modulo 100. For example, 123.45 gives 123 zł and 12345 % 100 = 45
                    // gr.
                    line = "Słownie:" + intToPolishString(razemb.intValue()) + " zł " + intToPolishString(razemb.multiply(new BigDecimal(100)).intValue() % 100) + " gr" + newline_code + "";
                    canvas.drawText(line, poz_x, poz_y + line_height * (iWiersz++), paint);
                    // Payment type 'Z' is treated as paid in full in cash, and no remaining-amount
                    // or due-date lines are printed.
                    if (order.getPaymentType().charAt(0) == 'Z') {
                        line = "                                                                                " + bold_start + "Zapłacono gotówką:            " + String.format("%1$15s", String.format("%1$9.2f", razemb)) + bold_end + newline_code;
                        canvas.drawText(line, poz_x, poz_y + line_height * (iWiersz++), paint);
                    } else {
                        // A partial cash payment is printed only when it is positive.
                        if (order.getCash().compareTo(BigDecimal.ZERO) > 0) {
                            line = "                                                                                " + bold_start + "Zapłacono gotówką:            " + String.format("%1$15s", String.format("%1$9.2f", order.getCash())) + bold_end + newline_code;
                            canvas.drawText(line, poz_x, poz_y + line_height * (iWiersz++), paint);
                            line = "Zapłacono słownie:" + intToPolishString(order.getCash().intValue()) + " zł " + intToPolishString(order.getCash().multiply(new BigDecimal(100)).intValue() % 100) + " gr" + newline_code + "";
                            canvas.drawText(line, poz_x, poz_y + line_height * (iWiersz++), paint);
                        }
                        // Any difference between cash and the document value is shown as the
                        // remaining amount to pay, together with the payment method and due date.
                        // When they are equal, both lines are left out.
                        if (order.getCash().compareTo(razemb) != 0) {
                            line = "                                                                                " + bold_start + "Pozostało do zapłaty:         " + String.format("%1$15s", String.format("%1$9.2f", razemb.subtract(order.getCash()))) + bold_end + newline_code;
                            canvas.drawText(line, poz_x, poz_y + line_height * (iWiersz++), paint);
                            line = "Pozostało do zapłaty słownie:" + intToPolishString(razemb.subtract(order.getCash()).intValue()) + " zł " + intToPolishString(razemb.subtract(order.getCash()).multiply(new BigDecimal(100)).intValue() % 100) + " gr" + newline_code + "";
                            canvas.drawText(line, poz_x, poz_y + line_height * (iWiersz++), paint);
                            line = "                                                  Sposób płatności: ";
                            // Any payment type other than 'P' is labelled as cash.
                            if (order.getPaymentType().charAt(0) == 'P')
                                line += "PRZELEWEM";
                            else
                                line += "GOTÓWKĄ  ";
                            line += "          TERMIN ZAPŁATY:" + String.format("%1$te-%1$tm-%1$tY", order.getPaymentDate()) + "" + newline_code;
                            canvas.drawText(line, poz_x, poz_y + line_height * (iWiersz++), paint);

                            line = "Od dokumentów opłaconych po terminie naliczamy ustawowe odsetki/    " + newline_code;
                            canvas.drawText(line, poz_x, poz_y + line_height * (iWiersz++), paint);
                        }
                    }
                    // This check keeps the signature block from starting below the last usable
                    // row.
                    if (iWiersz > ilwierszy) {
                        line = " " + newline_code;
                        canvas.drawText(line, poz_x, poz_y + line_height * (iWiersz++), paint);

                        line = " Ciąg dalszy na następnej stronie                        " + doc_name + "       str " + String.valueOf(++nStrona) + newline_code + newline_code;
                        canvas.drawText(line, poz_x, poz_y + line_height * (iWiersz++), paint);

                        document.finishPage(page);
                        page = document.startPage(nStrona);
                        canvas = page.getCanvas();
                        paint = new Paint();
                        paint.setTextSize(7);
                        paint.setTypeface(Typeface.MONOSPACE);

                        iWiersz = 0;

                        line = " Ciąg dalszy                                             " + doc_name + "       str " + String.valueOf(nStrona + 1) + newline_code + newline_code;
                        canvas.drawText(line, poz_x, poz_y + line_height * (iWiersz++), paint);
                        line = " " + newline_code;
                        canvas.drawText(line, poz_x, poz_y + line_height * (iWiersz++), paint);

                    }

                    line = "Towary i opakowania po sprawdzeniu ilości i jakości wraz z oryginałem dokumentu odebrałem-" + newline_code + " " + newline_code;
                    canvas.drawText(line, poz_x, poz_y + line_height * (iWiersz++), paint);

                    line = "Upoważniony do odbioru dokumentu                  Upoważniony do wystawiania dokumentu              Towar wydał:  ..............." + newline_code + "";
                    canvas.drawText(line, poz_x, poz_y + line_height * (iWiersz++), paint);
                    line = " " + newline_code + "";
                    canvas.drawText(line, poz_x, poz_y + line_height * (iWiersz++), paint);
                    // The configured signature name is printed under the label for the person
                    // authorised to issue the document.
                    String user_name = PreferencesManager.INSTANCE.getPrintSign(ctx);
                    line = "..................................                " + user_name + " " + newline_code + "";
                    canvas.drawText(line, poz_x, poz_y + line_height * (iWiersz++), paint);
                    line = "   (czytelny podpis odbiorcy)                                                             Data dostawy (wykonania usługi): " + String.format("%1$te-%1$tm-%1$tY", order.getOrderDate()) + "" + newline_code + "";
                    canvas.drawText(line, poz_x, poz_y + line_height * (iWiersz++), paint);

                // The last page must be finished before writeTo. The document is then closed, and
                // the stream after it.
                document.finishPage(page);
                document.writeTo(pdfFile);
                document.close();
                pdfFile.close();
            }
            catch (FileNotFoundException fnfe)
            {
              // A path that cannot be opened for writing ends the call silently, and no file is
              // produced.
              return;
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
    }
}
