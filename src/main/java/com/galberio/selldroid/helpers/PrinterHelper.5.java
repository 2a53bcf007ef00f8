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

public class PrinterHelper {
    /**
     * Replaced with a new instance at the start of every printToPdf call, so totals never carry
     * over from a previous document.
     */
    private static cVat vat;
    /**
     * The column headers below only line up because the font is monospaced and every line is
     * padded with String.format to exact widths. The "a" headers have no discount column. The "b"
     * headers add price and discount columns. The "B" variants relabel the amounts as gross for
     * receipt-type or all-gross printing.
     */
    private static String Ipager1 = "====================================================================================================================================";
    private static String Iatitle = "      Kod kreskowy                                                        ~Cena         Cena     Warto\u015b\u0107   PODATEK-VAT     Warto\u015b\u0107 ";
    private static String Iatitle2 = "lp.   PKWiU/kod CN        Wyszczeg\u00f3lnienie                  Ilo\u015b\u0107  JM      brutto       bez pod.  bez pod   %       kwota   z podat.";
    private static String Iatitle2B = "lp.   PKWiU/kod CN        Wyszczeg\u00f3lnienie                  Ilo\u015b\u0107  JM      brutto        z pod.    z pod    %       kwota bez podat.";
    private static String Ipager2 = "------------------------------------------------------------------------------------------------------------------------------------";
    private static String Ibtitle = "      Kod kreskowy                                                      Cena     Rabat   Cena z   Warto\u015b\u0107   PODATEK-VAT     Warto\u015b\u0107 ";
    private static String Ibtitle2 = "lp.   PKWiU/kod CN        Wyszczeg\u00f3lnienie                  Ilo\u015b\u0107  JM  bez pod.   /%/   rabatem   bez pod   %       kwota   z podat.";
    private static String Ibtitle2B = "lp.   PKWiU/kod CN        Wyszczeg\u00f3lnienie                  Ilo\u015b\u0107  JM  brutto     /%/   rabatem    z pod    %       kwota bez podat.";

    /**
     * Renders an order as a fixed-width, monospaced A4 PDF written to the given file. Every line
     * is drawn one 12-point row below the previous one, and i_wier counts rows on the current
     * page. When a threshold is passed, the page is closed with a continuation footer and the next
     * page opens with a continuation header. If the file cannot be opened, the method returns
     * without writing anything. Other I/O errors are only printed.
     */
    public static void printToPdf(Context ctx, Order order, File file) {


        FileOutputStream output = null;
        try {

            output = new FileOutputStream(file);

            int i_page = 0;
            // Monochrome A4 with no minimum margins, so the fixed margins below are the only
            // offsets from the page edge.
            PrintAttributes attributes = new PrintAttributes.Builder()
                    .setColorMode(PrintAttributes.COLOR_MODE_MONOCHROME)
                    .setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                    .setMinMargins(PrintAttributes.Margins.NO_MARGINS).build();
            PrintedPdfDocument doc = new PrintedPdfDocument(ctx, attributes);

            // PdfDocument page numbers are 0-based, so the first page is index 0, while the
            // printed "str" labels are 1-based.
            PdfDocument.Page page = doc.startPage(i_page);
            // Offsets are in PostScript points. The text starts 18 pt from the left edge, and row
            // 0 sits on a baseline 36 pt from the top.
            int praw_marg = 18;
            int pg_marg = 36;

            // The page-break checks fire only once i_wier exceeds this value, and each break draws
            // two more rows first. The lowest baseline is therefore about 36 + 62 * 12 = 780 pt,
            // inside the 842 pt height of an A4 page.
            int pg_wier = 60; // ilość wierszy na stronie
            Canvas canvas = page.getCanvas();
            Paint paint = new Paint();
            // The 7 pt text drawn on a 12 pt row pitch leaves a gap between rows, and it lets
            // about 130 monospaced characters fit across A4.
            paint.setTextSize(7); // in PostScript points
            paint.setTypeface(Typeface.MONOSPACE);

            int i_wier = 0;
            // Right-aligns a value in six characters. It is reused for both the quantity and the
            // VAT rate columns.
            String format1 = "%1$6s";
            String URLnewLine = new String("");
            String bold1 = new String("");
            String bold  = new String("");

            // The order date is printed as day-month-year, with the month zero-padded and the day
            // not padded.
            String f = "Sprzedawca:                                                         Data wystawienia: " + String.format("%1$te-%1$tm-%1$tY", order.getOrderDate());
            canvas.drawText(f, praw_marg, pg_marg + i_wier++ * 12, paint);
            f = ((InvoiceManager.INSTANCE).getNaglowek1(ctx)) + " " + URLnewLine;
            canvas.drawText(f, praw_marg, pg_marg + i_wier++ * 12, paint);
            f = ((InvoiceManager.INSTANCE).getNaglowek2(ctx)) + " " + URLnewLine;
            canvas.drawText(f, praw_marg, pg_marg + i_wier++ * 12, paint);
            f = ((InvoiceManager.INSTANCE).getNaglowek3(ctx)) + " " + URLnewLine;
            canvas.drawText(f, praw_marg, pg_marg + i_wier++ * 12, paint);
            f = ((InvoiceManager.INSTANCE).getNaglowek4(ctx)) + " " + URLnewLine;
            canvas.drawText(f, praw_marg, pg_marg + i_wier++ * 12, paint);
            // Header lines 5 and 6 are optional and are skipped when blank, so later rows move up
            // by one each time. Lines 1 to 4 are always printed, even when empty.
            if (!((InvoiceManager.INSTANCE).getNaglowek5(ctx)).trim().equals("")) {
                f = ((InvoiceManager.INSTANCE).getNaglowek5(ctx)) + " " + URLnewLine;
                canvas.drawText(f, praw_marg, pg_marg + i_wier++ * 12, paint);
            }
            if (!((InvoiceManager.INSTANCE).getNaglowek6(ctx)).trim().equals("")) {
                f = ((InvoiceManager.INSTANCE).getNaglowek6(ctx)) + " " + URLnewLine;
                canvas.drawText(f, praw_marg, pg_marg + i_wier++ * 12, paint);
            }

            // ----------------------------- nazwa dokumentu: sprzedaż lub zamówienie ----------
            String doktyp = "";
            // Users with vanselling permission get the document title. Other users get an "order
            // for" title. The checks are not exclusive, so if the type contains several codes, the
            // last match wins, and PA takes precedence over DD, WZ and FA. An unrecognised type
            // leaves the title empty, but the invoice number is still omitted.
            if (PermissionManager.INSTANCE.canVanselling(ctx)) {
                if (order.getDocumentType().contains("FA")) {
                    doktyp = "FAKTURA VAT " + order.getInvoiceNo();
                }
                if (order.getDocumentType().contains("WZ")) {
                    doktyp = "Dokument WZ  " + order.getInvoiceNo();
                }
                if (order.getDocumentType().contains("DD")) {
                    doktyp = "Dokument Dostawy  " + order.getInvoiceNo();
                }
                if (order.getDocumentType().contains("PA")) {
                    doktyp = "FAKTURA DO PARAGONU: " + order.getInvoiceNo();
                }
            } else {
                if (order.getDocumentType().contains("FA")) {
                    doktyp = "ZAMÓWIENIE do FV " + order.getInvoiceNo();
                }
                if (order.getDocumentType().contains("WZ")) {
                    doktyp = "ZAMÓWIENIE do WZ  " + order.getInvoiceNo();
                }
                if (order.getDocumentType().contains("DD")) {
                    doktyp = "ZAMÓWIENIE do DD  " + order.getInvoiceNo();
                }
                if (order.getDocumentType().contains("PA")) {
                    doktyp = "ZAMÓWIENIE do PA " + order.getInvoiceNo();
                }
            }
            f = "                                                  " + bold1 + doktyp + bold + URLnewLine + URLnewLine;
            canvas.drawText(f, praw_marg, pg_marg + i_wier++ * 12, paint);

            // ---------------------------------------
            //  Odbiorca
            // ---------------------------------------

            if (order.getCustomer().getPostcode().trim().equals("......")) {
                f = "   Odbiorca/Nabywca/Płatnik:  " + URLnewLine;
                canvas.drawText(f, praw_marg, pg_marg + i_wier++ * 12, paint);
                f = " " + order.getDescription().trim() + URLnewLine;
                canvas.drawText(f, praw_marg, pg_marg + i_wier++ * 12, paint);
                f = " " + URLnewLine;
                canvas.drawText(f, praw_marg, pg_marg + i_wier++ * 12, paint);

            } else {
                // Customer and payer are printed side by side. Each customer field is padded to 66
                // characters so the payer column always starts at the same position. Values longer
                // than the pad are not cut and will push the payer text right.
                f = "   Odbiorca:               NIP:"
                        + String.format("%1$-13s", order.getCustomer().getNip().trim())
                        + "                         Nabywca/Płatnik:                 NIP:"
                        + String.format("%1$-13s", order.getPayer().getNip().trim()) + URLnewLine;
                canvas.drawText(f, praw_marg, pg_marg + i_wier++ * 12, paint);
                f = "   " + String.format("%1$-66s", order.getCustomer().getName1().trim()) +
                        String.format("%1$-65s", order.getPayer().getName1().trim()) + URLnewLine;
                canvas.drawText(f, praw_marg, pg_marg + i_wier++ * 12, paint);
                f = "   " + String.format("%1$-66s", order.getCustomer().getName2().trim()) +
                        String.format("%1$-65s", order.getPayer().getName2().trim()) + URLnewLine;
                canvas.drawText(f, praw_marg, pg_marg + i_wier++ * 12, paint);
                //------------------------------
                f = "   " + String.format("%1$-66s", order.getCustomer().getPostcode() + " " + order.getCustomer().getCity(ctx)) +
                        String.format("%1$-65s", order.getPayer().getPostcode() + " " + order.getPayer().getCity(ctx)) + URLnewLine;
                canvas.drawText(f, praw_marg, pg_marg + i_wier++ * 12, paint);
                f = "   " + String.format("%1$-66s", order.getCustomer().getAddress().trim()) +
                        String.format("%1$-65s", order.getPayer().getAddress().trim()) + URLnewLine;
                canvas.drawText(f, praw_marg, pg_marg + i_wier++ * 12, paint);
                // The extra line belongs to the customer only and is printed only when non-blank.
                if (order.getCustomer().getExtraline().trim().length() > 0) {
                    f = "   " + String.format("%1$-66s", order.getCustomer().getExtraline().trim()) +
                            URLnewLine;
                    canvas.drawText(f, praw_marg, pg_marg + i_wier++ * 12, paint);

                }
                f = " " + URLnewLine;
                canvas.drawText(f, praw_marg, pg_marg + i_wier++ * 12, paint);
            }
            // ---------------------------------------

            f = Ipager1 + URLnewLine;
            canvas.drawText(f, praw_marg, pg_marg + i_wier++ * 12, paint);
            int poz_nl;
            // Per-rate totals are collected into this object while the positions are drawn, and
            // they are read back later for the VAT table.
            vat = new PrinterHelper.cVat();

            // The padding guarantees charAt(1) exists even when the stored preference is empty or
            // one character long. A '1' in the second position selects the layout with the
            // discount column.
            String USprint = (PreferencesManager.INSTANCE).getPrintCP(ctx) + "          ";
            if (USprint.charAt(1) == '1') {
                f = Ibtitle + URLnewLine;
                canvas.drawText(f, praw_marg, pg_marg + i_wier++ * 12, paint);
                // Receipt documents (PA) and the all-gross preference use the gross layout. This
                // same condition is repeated for every column choice and for the VAT table, so all
                // the checks must stay in step.
                if (order.getDocumentType().contains("PA") || (PreferencesManager.INSTANCE).getBruttoAll(ctx)) {
                    f = Ibtitle2B + URLnewLine;
                    canvas.drawText(f, praw_marg, pg_marg + i_wier++ * 12, paint);
                } else {
                    f = Ibtitle2 + URLnewLine;
                    canvas.drawText(f, praw_marg, pg_marg + i_wier++ * 12, paint);
                }
            } else {
                f = Iatitle + URLnewLine;
                canvas.drawText(f, praw_marg, pg_marg + i_wier++ * 12, paint);
                if (order.getDocumentType().contains("PA") || (PreferencesManager.INSTANCE).getBruttoAll(ctx)) {
                    f = Iatitle2B + URLnewLine;
                    canvas.drawText(f, praw_marg, pg_marg + i_wier++ * 12, paint);
                } else {
                    f = Iatitle2 + URLnewLine;
                    canvas.drawText(f, praw_marg, pg_marg + i_wier++ * 12, paint);
                }
            }
            f = Ipager2 + URLnewLine;
            canvas.drawText(f, praw_marg, pg_marg + i_wier++ * 12, paint);

            // ----------------------------------------Pozycje
            int il_pozycji = 1;
            for (OrderPosition p : order.getOrderPositions()) {

                // Positions with zero quantity are skipped completely. They are not printed, not
                // numbered, not added to the VAT totals and not counted toward the page break.
                // This also keeps the division by quantity further down away from zero.
                if (p.getQuantity().compareTo(BigDecimal.ZERO) != 0) {
                    f = String.format("%1$3d. ", il_pozycji++) +
                            String.format("%1$-13s", p.getProduct().getClassification().trim()) + " ";

                    // indexOf returns -1 when the name has no newline, so poz_nl becomes 0 and the
                    // whole name is used. Otherwise only the text after the first newline is
                    // printed.
                    poz_nl = p.getProduct().getName().indexOf("\n") + 1;
                    // przycięcie dłuższych nazw
                    if (p.getProduct().getName().substring(poz_nl).trim().length() > 40) {
                        f = f + String.format("%1$-40s", p.getProduct().getName().substring(poz_nl).trim().substring(0, 40)) + " ";
                    } else {
                        f = f + String.format("%1$-40s", p.getProduct().getName().substring(poz_nl).trim()) + " ";
                    }
                    f = f +
                            // ilość
                            String.format(format1, (String.format("%1$6.2f", p.getQuantity())).replace(",00", "")) + String.format("%1$4s", p.getProduct().getUnit());

                    // A negative VAT rate marks a tax-exempt position. Rates of zero or above
                    // print their percentage and tax amount. Negative rates print "ZW" with zero
                    // tax.
                    if (p.getVat().compareTo(BigDecimal.ZERO) != -1) {
                        if (order.getDocumentType().contains("PA") || (PreferencesManager.INSTANCE).getBruttoAll(ctx)) {
                            if (USprint.charAt(1) == '1') {
                                // In the discount layout, gross printing shows a zero discount
                                // because the fiscal price is already final.
                                f = f + String.format("%1$9s", String.format("%1$7.2f", p.getPriceFiscal()))
                                        + String.format("%1$7s", String.format("%1$5.2f", BigDecimal.ZERO));
                            } else {
                                f = f + String.format("%1$10s", String.format("%1$7.2f", p.getPriceFiscal())) + "      ";
                            }
                            // In gross mode, the last column is derived as gross minus tax. For
                            // example, 123.00 - 23.00 prints as 100.00.
                            f = f
                                    + String.format("%1$9s", String.format("%1$7.2f", p.getPriceFiscal()))
                                    + String.format("%1$10s", String.format("%1$8.2f", p.getCostWithTaxB()))
                                    + String.format(format1, (String.format("%1$4.2f", p.getVat())).replace(",00", ""))
                                    + String.format("%1$10s", String.format("%1$8.2f", p.getTaxB(ctx)))
                                    + String.format("%1$10s", String.format("%1$8.2f", p.getCostWithTaxB().subtract(p.getTaxB(ctx))))
                                    + URLnewLine;
                            canvas.drawText(f, praw_marg, pg_marg + i_wier++ * 12, paint);
                            if (p.getProduct().getName().substring(poz_nl).trim().length() > 40 || p.getProduct().getClassification().trim().length() > 13) {
                            }
                        } else {
                            if (USprint.charAt(1) == '1') {
                                f = f + String.format("%1$9s", String.format("%1$7.2f", p.getPrice())) + String.format("%1$7s", String.format("%1$5.2f", p.getDiscount()));
                            } else {
                                // The unit gross price is total gross divided by quantity, rounded
                                // half-up to two places. For example, 10.00 / 3 prints as 3.33.
                                // Quantity cannot be zero here because of the check above.
                                f = f + String.format("%1$10s", String.format("%1$7.2f", p.getCostWithTax().divide(p.getQuantity(), 2, BigDecimal.ROUND_HALF_UP))) + "      ";
                            }
                            f = f

                                    // cena
                                    + String.format("%1$9s", String.format("%1$7.2f", p.getPriceReal()))


                                    // netto
                                    // całość netto
                                    + String.format("%1$10s", String.format("%1$8.2f", p.getCostWithoutTax()))

                                    // VAT
                                    + String.format(format1, (String.format("%1$4.2f", p.getVat())).replace(",00", ""))
                                    // kwota VAT
                                    // całkowita kwota VAT
                                    + String.format("%1$10s", String.format("%1$8.2f", p.getTax()))

                                    // brutto
                                    // całość brutto
                                    + String.format("%1$10s", String.format("%1$8.2f", p.getCostWithTax()))
                                    + URLnewLine;
                            canvas.drawText(f, praw_marg, pg_marg + i_wier++ * 12, paint);
                            if (p.getProduct().getName().substring(poz_nl).trim().length() > 40 || p.getProduct().getClassification().trim().length() > 13) {
                            }
                        }
                    } else {

                        if (order.getDocumentType().contains("PA") || (PreferencesManager.INSTANCE).getBruttoAll(ctx)) {
                            if (USprint.charAt(1) == '1') {
                                f = f + String.format("%1$9s", String.format("%1$7.2f", p.getPriceFiscal()))
                                        + String.format("%1$7s", String.format("%1$5.2f", BigDecimal.ZERO));
                            } else {
                                f = f + String.format("%1$10s", String.format("%1$7.2f", p.getPriceFiscal())) + "      ";
                            }
                            // In gross mode, exempt positions print the gross total in both value
                            // columns, with 0.00 tax.
                            f = f
                                    + String.format("%1$9s", String.format("%1$7.2f", p.getPriceFiscal()))
                                    + String.format("%1$10s", String.format("%1$8.2f", p.getCostWithTaxB()))
                                    + String.format(format1, "ZW")
                                    + String.format("%1$10s", String.format("%1$8.2f", BigDecimal.ZERO))
                                    + String.format("%1$10s", String.format("%1$8.2f", p.getCostWithTaxB()))
                                    + URLnewLine;
                            canvas.drawText(f, praw_marg, pg_marg + i_wier++ * 12, paint);
                            if (p.getProduct().getName().substring(poz_nl).trim().length() > 40 || p.getProduct().getClassification().trim().length() > 13) {
                            }
                        } else {


                            if (USprint.charAt(1) == '1') {
                                f = f + String.format("%1$9s", String.format("%1$7.2f", p.getPrice()))
                                        + String.format("%1$7s", String.format("%1$5.2f", p.getDiscount()));
                            } else {
                                f = f + String.format("%1$10s", String.format("%1$7.2f", p.getPriceReal())) + "      ";
                            }
                            // In net mode, exempt positions print the net total as the gross
                            // value, since no tax is added.
                            f = f

                                    // cena
                                    + String.format("%1$9s", String.format("%1$7.2f", p.getPriceReal()))
                                    // całość netto
                                    + String.format("%1$10s", String.format("%1$8.2f", p.getCostWithoutTax()))
                                    + String.format(format1, "ZW")
                                    + String.format("%1$10s", String.format("%1$8.2f", BigDecimal.ZERO))
                                    // całość brutto
                                    + String.format("%1$10s", String.format("%1$8.2f", p.getCostWithoutTax()))
                                    + URLnewLine;
                            canvas.drawText(f, praw_marg, pg_marg + i_wier++ * 12, paint);
                            if (p.getProduct().getName().substring(poz_nl).trim().length() > 40 || p.getProduct().getClassification().trim().length() > 13) {
                            }
                        }
                    }

                    // ----------------------------------------------------------------

                    if (order.getDocumentType().contains("PA") || (PreferencesManager.INSTANCE).getBruttoAll(ctx)) {
                        // The totals are fed from the same source as the printed columns:
                        // tax-inclusive "B" values in gross mode and plain values otherwise. This
                        // keeps the VAT table consistent with the rows above it. The last argument
                        // is the unit price times quantity.
                        vat.add(p.getCostWithoutTax(), p.getVat(), p.getTaxB(ctx), p.getCostWithTaxB(), (p.getPriceFiscal()).multiply(p.getQuantity()));
                    } else {
                        vat.add(p.getCostWithoutTax(), p.getVat(), p.getTax(), p.getCostWithTax(), (p.getPriceRealB()).multiply(p.getQuantity()));
                    }


                    // ----------------------------------------------------------------

                    if (i_wier > pg_wier) {
                        f = Ipager1 + URLnewLine;
                        canvas.drawText(f, praw_marg, pg_marg + i_wier++ * 12, paint);

                        // The page counter is incremented before the footer is drawn. With the
                        // 0-based index, this makes the footer show the current page's 1-based
                        // number, for example "str 1" at the bottom of the first page.
                        i_page++;
                        f = " Ci\u0105g dalszy na nast\u0119pnej stronie                        " + doktyp
                                + "       str " + i_page + URLnewLine + URLnewLine;
                        canvas.drawText(f, praw_marg, pg_marg + i_wier++ * 12, paint);

                        // The old page must be finished before the next one is started, because
                        // PdfDocument allows only one open page.
                        doc.finishPage(page);
                        page = doc.startPage(i_page);
                        canvas = page.getCanvas();


                        // The new Paint is configured identically to the first one. If any font
                        // settings change, they must be changed in every page-break block.
                        paint = new Paint();
                        paint.setTextSize(7); // in PostScript points
                        paint.setTypeface(Typeface.MONOSPACE);
                        i_wier = 0;

                        f = " Ci\u0105g dalszy                                             " + doktyp
                                + "       str " + (i_page + 1) + URLnewLine + URLnewLine;
                        canvas.drawText(f, praw_marg, pg_marg + i_wier++ * 12, paint);

                        f = Ipager1 + URLnewLine;
                        canvas.drawText(f, praw_marg, pg_marg + i_wier++ * 12, paint);
                        // The column headers are repeated on each continuation page, using the
                        // same layout choice as on the first page.
                        if (USprint.charAt(1) == '1') {
                            f = Ibtitle + URLnewLine;
                            canvas.drawText(f, praw_marg, pg_marg + i_wier++ * 12, paint);
                            if (order.getDocumentType().contains("PA") || (PreferencesManager.INSTANCE).getBruttoAll(ctx)) {
                                f = Ibtitle2B + URLnewLine;
                                canvas.drawText(f, praw_marg, pg_marg + i_wier++ * 12, paint);
                            } else {
                                f = Ibtitle2 + URLnewLine;
                                canvas.drawText(f, praw_marg, pg_marg + i_wier++ * 12, paint);
                            }
                        } else {
                            f = Iatitle + URLnewLine;
                            canvas.drawText(f, praw_marg, pg_marg + i_wier++ * 12, paint);
                            if (order.getDocumentType().contains("PA") || (PreferencesManager.INSTANCE).getBruttoAll(ctx)) {
                                f = Iatitle2B + URLnewLine;
                                canvas.drawText(f, praw_marg, pg_marg + i_wier++ * 12, paint);
                            } else {
                                f = Iatitle2 + URLnewLine;
                                canvas.drawText(f, praw_marg, pg_marg + i_wier++ * 12, paint);
                            }

                        }
                        f = Ipager2 + URLnewLine;
                        canvas.drawText(f, praw_marg, pg_marg + i_wier++ * 12, paint);

                    }
                }

            } // po pozycjach


            //-----------------------------------------------------------------------------------------------------

            f = Ipager1 + URLnewLine;
            canvas.drawText(f, praw_marg, pg_marg + i_wier++ * 12, paint);
            // Checked once after the closing rule, before the totals. The following blocks each
            // carry their own copy of the page-break sequence.
            if (i_wier > pg_wier) {
                f = " " + URLnewLine;
                canvas.drawText(f, praw_marg, pg_marg + i_wier++ * 12, paint);

                i_page++;
                f = " Ci\u0105g dalszy na nast\u0119pnej stronie                        " + doktyp
                        + "       str " + i_page + URLnewLine + URLnewLine;
                canvas.drawText(f, praw_marg, pg_marg + i_wier++ * 12, paint);

                doc.finishPage(page);
                page = doc.startPage(i_page);
                canvas = page.getCanvas();


                paint = new Paint();
                paint.setTextSize(7); // in PostScript points
                paint.setTypeface(Typeface.MONOSPACE);
                i_wier = 0;

                f = " Ci\u0105g dalszy                                             " + doktyp
                        + "       str " + (i_page + 1) + URLnewLine + URLnewLine;
                canvas.drawText(f, praw_marg, pg_marg + i_wier++ * 12, paint);

                f = " " + URLnewLine;
                canvas.drawText(f, praw_marg, pg_marg + i_wier++ * 12, paint);
            }

            // Only vanselling users get totals, the VAT table, payment details and signatures.
            // Other users get a single net total.
            if (PermissionManager.INSTANCE.canVanselling(ctx)) {
                if (!order.getDocumentType().contains("PA") &&
                        !(PreferencesManager.INSTANCE).getBruttoAll(ctx)) {
                    // In net mode, the total shown is the order's net value. In gross mode, it is
                    // the order's tax-inclusive gross value.
                    f = " Towary posiadaj\u0105 wymagane atesty                                                       Razem:"
                            + String.format("%1$11s", String.format("%1$9.2f", order.getPriceWithoutTax())) + "" + URLnewLine + "";
                    canvas.drawText(f, praw_marg, pg_marg + i_wier++ * 12, paint);
                } else {
                    f = " Towary posiadaj\u0105 wymagane atesty                                                       Razem:"
                            + String.format("%1$11s", String.format("%1$9.2f", order.getPriceWithTaxB())) + "" + URLnewLine + "";
                    canvas.drawText(f, praw_marg, pg_marg + i_wier++ * 12, paint);
                }
                // This check uses a lower threshold, which leaves about five rows for the VAT
                // table header and the first rate lines on the same page.
                if (i_wier > (pg_wier - 5)) {
                    f = " " + URLnewLine;
                    canvas.drawText(f, praw_marg, pg_marg + i_wier++ * 12, paint);

                    i_page++;
                    f = " Ci\u0105g dalszy na nast\u0119pnej stronie                        " + doktyp
                            + "       str " + i_page + URLnewLine + URLnewLine;
                    canvas.drawText(f, praw_marg, pg_marg + i_wier++ * 12, paint);

                    doc.finishPage(page);
                    page = doc.startPage(i_page);
                    canvas = page.getCanvas();


                    paint = new Paint();
                    paint.setTextSize(7); // in PostScript points
                    paint.setTypeface(Typeface.MONOSPACE);
                    i_wier = 0;

                    f = " Ci\u0105g dalszy                                             " + doktyp
                            + "       str " + (i_page + 1) + URLnewLine + URLnewLine;
                    canvas.drawText(f, praw_marg, pg_marg + i_wier++ * 12, paint);

                    f = " " + URLnewLine;
                    canvas.drawText(f, praw_marg, pg_marg + i_wier++ * 12, paint);
                }


                // ------------------------------------------------------------------------------------------------------------------
                // tabela vat
                // ------------------------------------------------------------------------------------------------------------------

                f = "                                                                      __________Szczeg\u00f3\u0142owe rozliczenie podatku VAT___________" + URLnewLine + "";
                canvas.drawText(f, praw_marg, pg_marg + i_wier++ * 12, paint);

                // The column order is reversed in gross mode, where the value including VAT comes
                // first and net is derived by subtraction.
                if (order.getDocumentType().contains("PA") || (PreferencesManager.INSTANCE).getBruttoAll(ctx)) {
                    f = "                                                                      |Warto\u015b\u0107 z VAT  | VAT % |  Warto\u015b\u0107 VAT  |Warto\u015b\u0107 bez VAT|" + URLnewLine + "";
                } else {
                    f = "                                                                      |Warto\u015b\u0107 bez VAT| VAT % |  Warto\u015b\u0107 VAT  | Warto\u015b\u0107 z VAT |" + URLnewLine + "";
                }
                canvas.drawText(f, praw_marg, pg_marg + i_wier++ * 12, paint);


                // stawki opodatkowane
                if (order.getDocumentType().contains("PA") || (PreferencesManager.INSTANCE).getBruttoAll(ctx)) {
                    // Taxed rates are listed first and exempt rates after them. sam_vat and the
                    // value lists are read by the same index, so they must stay the same length
                    // and in the same order.
                    for (int i_at = 0; i_at < (vat.sam_vat).size(); i_at++) {

                        if ((vat.sam_vat.get(i_at)).compareTo(BigDecimal.ZERO) != -1) {
                            f = "                                                                      |" + String.format("%1$14s", (String.format("%1$9.2f", vat.wartosc_od_br.get(i_at))))
                                    + " | " +
                                    String.format("%1$3s", String.format("%1$2.0f", (vat.sam_vat.get(i_at))))
                                    + "   |" +
                                    String.format("%1$14s", String.format("%1$9.2f", vat.wartosc_vatb.get(i_at)))
                                    + " |" + String.format("%1$14s", (String.format("%1$9.2f", (vat.wartosc_od_br.get(i_at).subtract(vat.wartosc_vatb.get(i_at))))))
                                    + " |" + URLnewLine + "";
                            canvas.drawText(f, praw_marg, pg_marg + i_wier++ * 12, paint);

                        }
                    }
                } else {
                    for (int i_at = 0; i_at < (vat.sam_vat).size(); i_at++) {


                        if ((vat.sam_vat.get(i_at)).compareTo(BigDecimal.ZERO) != -1) {

                            f = "                                                                      |" + String.format("%1$14s", (String.format("%1$9.2f", vat.wartosc_bez_vat.get(i_at))))
                                    + " | " +
                                    String.format("%1$3s", String.format("%1$2.0f", (vat.sam_vat.get(i_at))))
                                    + "   |" +
                                    String.format("%1$14s", String.format("%1$9.2f", vat.wartosc_vat.get(i_at)))
                                    + " |" + String.format("%1$14s", (String.format("%1$9.2f", vat.wartosc_z_vat.get(i_at))))
                                    + " |" + URLnewLine + "";
                            canvas.drawText(f, praw_marg, pg_marg + i_wier++ * 12, paint);
                        }
                    }
                }

                // stawki zwolnione (ZW)
                if (order.getDocumentType().contains("PA") || (PreferencesManager.INSTANCE).getBruttoAll(ctx)) {
                    for (int i_at = 0; i_at < (vat.sam_vat).size(); i_at++) {
                        // The exempt group uses the same columns, but the "bez VAT" column repeats
                        // the gross value because no tax is deducted.
                        if ((vat.sam_vat.get(i_at)).compareTo(BigDecimal.ZERO) == -1) {
                            f = "                                                                      |" + String.format("%1$14s", (String.format("%1$9.2f", vat.wartosc_od_br.get(i_at))))
                                    + " | " +
                                    String.format("%1$3s", "ZW")
                                    + "   |" +
                                    String.format("%1$14s", String.format("%1$9.2f", vat.wartosc_vatb.get(i_at)))
                                    + " |" + String.format("%1$14s", (String.format("%1$9.2f", vat.wartosc_od_br.get(i_at))))
                                    + " |" + URLnewLine + "";
                            canvas.drawText(f, praw_marg, pg_marg + i_wier++ * 12, paint);
                        }
                    }
                } else {
                    for (int i_at = 0; i_at < (vat.sam_vat).size(); i_at++) {
                        if ((vat.sam_vat.get(i_at)).compareTo(BigDecimal.ZERO) == -1) {
                            f = "                                                                      |" + String.format("%1$14s", (String.format("%1$9.2f", vat.wartosc_bez_vat.get(i_at))))
                                    + " | " +
                                    String.format("%1$3s", "ZW")
                                    + "   |" +
                                    String.format("%1$14s", String.format("%1$9.2f", vat.wartosc_vat.get(i_at)))
                                    + " |" + String.format("%1$14s", (String.format("%1$9.2f", vat.wartosc_z_vat.get(i_at))))
                                    + " |" + URLnewLine + "";
                            canvas.drawText(f, praw_marg, pg_marg + i_wier++ * 12, paint);
                        }
                    }
                }

                // ------------------------------------------------------------------------------------------------------------------
                BigDecimal swart_tabbezvat = BigDecimal.ZERO;
                BigDecimal swart_tabvat = BigDecimal.ZERO;
                BigDecimal swart_tabvatb = BigDecimal.ZERO;
                BigDecimal swart_tabzvat = BigDecimal.ZERO;
                BigDecimal swart_tabodbr = BigDecimal.ZERO;
                // These sums cover every rate, including exempt ones, so the totals row matches
                // the sum of all the table lines above it.
                for (int i_at = 0; i_at < (vat.sam_vat).size(); i_at++) {

                    swart_tabbezvat = swart_tabbezvat.add(vat.wartosc_bez_vat.get(i_at));
                    swart_tabvat = swart_tabvat.add(vat.wartosc_vat.get(i_at));
                    swart_tabvatb = swart_tabvatb.add(vat.wartosc_vatb.get(i_at));
                    swart_tabzvat = swart_tabzvat.add(vat.wartosc_z_vat.get(i_at));
                    swart_tabodbr = swart_tabodbr.add(vat.wartosc_od_br.get(i_at));

                }

                if (order.getDocumentType().contains("PA") || (PreferencesManager.INSTANCE).getBruttoAll(ctx)) {
                    f = "                                                               Razem: |" + String.format("%1$14s", String.format("%1$9.2f", (swart_tabodbr))) + " |       |" +
                            String.format("%1$14s", String.format("%1$9.2f", swart_tabvatb)) + " |" + String.format("%1$14s", String.format("%1$9.2f", (swart_tabodbr.subtract(swart_tabvatb)))) + " |" + URLnewLine;
                    // w trybie brutto wartość faktury liczona od cen brutto
                    swart_tabzvat = swart_tabodbr;
                } else {

                    // The net total here is taken from the order rather than from swart_tabbezvat.
                    // The VAT and gross columns still come from the table sums.
                    f = "                                                               Razem: |" + String.format("%1$14s", String.format("%1$9.2f", (order.getPriceWithoutTax()))) + " |       |" +
                            String.format("%1$14s", String.format("%1$9.2f", swart_tabvat)) + " |" + String.format("%1$14s", String.format("%1$9.2f", swart_tabzvat)) + " |" + URLnewLine;
                }


                canvas.drawText(f, praw_marg, pg_marg + i_wier++ * 12, paint);
                //-----------------------------------------------------------------------------------------------------------------
                // suma kwota ( wartosc faktury)
                // -----------------------------------------------------------------------------------------------------------------
                f = "                                                                                     " + bold1 + "Warto\u015b\u0107 faktury:         " + String.format("%1$15s", String.format("%1$9.2f", swart_tabzvat)) + bold + URLnewLine;
                canvas.drawText(f, praw_marg, pg_marg + i_wier++ * 12, paint);
                // The page break is checked again after the invoice value and again after the
                // payment block, because the remaining sections cannot be split.
                if (i_wier > pg_wier) {
                    f = " " + URLnewLine;
                    canvas.drawText(f, praw_marg, pg_marg + i_wier++ * 12, paint);

                    i_page++;
                    f = " Ci\u0105g dalszy na nast\u0119pnej stronie                        " + doktyp
                            + "       str " + i_page + URLnewLine + URLnewLine;
                    canvas.drawText(f, praw_marg, pg_marg + i_wier++ * 12, paint);

                    doc.finishPage(page);
                    page = doc.startPage(i_page);
                    canvas = page.getCanvas();


                    paint = new Paint();
                    paint.setTextSize(7); // in PostScript points
                    paint.setTypeface(Typeface.MONOSPACE);
                    i_wier = 0;

                    f = " Ci\u0105g dalszy                                             " + doktyp
                            + "       str " + (i_page + 1) + URLnewLine + URLnewLine;
                    canvas.drawText(f, praw_marg, pg_marg + i_wier++ * 12, paint);

                    f = " " + URLnewLine;
                    canvas.drawText(f, praw_marg, pg_marg + i_wier++ * 12, paint);
                }
                // The złoty part is truncated by intValue. The grosze part is the value times 100,
                // truncated, modulo 100. For example, 12.345 becomes 1234, so 34 gr, with no
                // rounding.
                f = "S\u0142ownie:" + intToPolishString(swart_tabzvat.intValue()) + " z\u0142 " + intToPolishString((swart_tabzvat.multiply(new BigDecimal(100)).intValue()) % 100) + " gr" + URLnewLine + "";
                canvas.drawText(f, praw_marg, pg_marg + i_wier++ * 12, paint);


                // ------------------------------------------------------------------------------------------------------------------
                // sposob platnosci
                // ------------------------------------------------------------------------------------------------------------------
                if (order.getPaymentType().charAt(0) == 'Z') {   //  zaplacone
                    f = "                                                                                " + bold1 + "Zap\u0142acono got\u00f3wk\u0105:            " + String.format("%1$15s", String.format("%1$9.2f", swart_tabzvat)) + "" + bold + URLnewLine;
                    canvas.drawText(f, praw_marg, pg_marg + i_wier++ * 12, paint);
                } else {                        // nie zaplacone

                    // A cash amount is printed only when it is positive. Zero cash prints no
                    // "paid" line.
                    if ((order.getCash()).compareTo(BigDecimal.ZERO) > 0) {

                        f = "                                                                                " + bold1 + "Zap\u0142acono got\u00f3wk\u0105:            " + String.format("%1$15s", String.format("%1$9.2f", order.getCash())) + "" + bold + URLnewLine;
                        canvas.drawText(f, praw_marg, pg_marg + i_wier++ * 12, paint);
                        f = "Zap\u0142acono s\u0142ownie:" + intToPolishString((order.getCash()).intValue()) + " z\u0142 " + intToPolishString((order.getCash().multiply(new BigDecimal(100)).intValue()) % 100) + " gr" + URLnewLine + "";
                        canvas.drawText(f, praw_marg, pg_marg + i_wier++ * 12, paint);

                    }
                    // The outstanding amount is printed whenever the cash paid differs from the
                    // total. It comes out negative when the cash exceeds the total.
                    if ((order.getCash()).compareTo(swart_tabzvat) != 0) {

                        f = "                                                                                " + bold1 + "Pozosta\u0142o do zap\u0142aty:         " + String.format("%1$15s", String.format("%1$9.2f", (swart_tabzvat.subtract(order.getCash())))) + "" + bold + URLnewLine;
                        canvas.drawText(f, praw_marg, pg_marg + i_wier++ * 12, paint);
                        f = "Pozosta\u0142o do zap\u0142aty s\u0142ownie:" + intToPolishString(((swart_tabzvat.subtract(order.getCash())).intValue())) + " z\u0142 " + intToPolishString(((swart_tabzvat.subtract(order.getCash()).multiply(new BigDecimal(100)).intValue()) % 100)) + " gr" + URLnewLine + "";
                        canvas.drawText(f, praw_marg, pg_marg + i_wier++ * 12, paint);

                        f = "                                                  Spos\u00f3b p\u0142atno\u015bci: ";
                        // 'P' means bank transfer. Any other unpaid type is labelled as cash.
                        if (order.getPaymentType().charAt(0) == 'P') {
                            f = f + "PRZELEWEM";
                        } else {
                            f = f + "GOT\u00d3WK\u0104  ";
                        }

                        // The payment due date uses the same day-month-year format as the issue
                        // date.
                        f = f + "          TERMIN ZAP\u0141ATY:" + String.format("%1$te-%1$tm-%1$tY", order.getPaymentDate()) + "" + URLnewLine;

                        canvas.drawText(f, praw_marg, pg_marg + i_wier++ * 12, paint);

                        f = "Od dokument\u00f3w op\u0142aconych po terminie naliczamy ustawowe odsetki/    " + URLnewLine;
                        canvas.drawText(f, praw_marg, pg_marg + i_wier++ * 12, paint);

                    }
                }
                // --------------------------------------------------
                if (i_wier > pg_wier) {
                    f = " " + URLnewLine;
                    canvas.drawText(f, praw_marg, pg_marg + i_wier++ * 12, paint);

                    i_page++;
                    f = " Ci\u0105g dalszy na nast\u0119pnej stronie                        " + doktyp
                            + "       str " + i_page + URLnewLine + URLnewLine;
                    canvas.drawText(f, praw_marg, pg_marg + i_wier++ * 12, paint);

                    doc.finishPage(page);
                    page = doc.startPage(i_page);
                    canvas = page.getCanvas();


                    paint = new Paint();
                    paint.setTextSize(7); // in PostScript points
                    paint.setTypeface(Typeface.MONOSPACE);
                    i_wier = 0;

                    f = " Ci\u0105g dalszy                                             " + doktyp
                            + "       str " + (i_page + 1) + URLnewLine + URLnewLine;
                    canvas.drawText(f, praw_marg, pg_marg + i_wier++ * 12, paint);

                    f = " " + URLnewLine;
                    canvas.drawText(f, praw_marg, pg_marg + i_wier++ * 12, paint);
                }
                // ------------------------------------------------------------------------------------------------------------------

                f = "Towary i opakowania po sprawdzeniu ilo\u015bci i jako\u015bci wraz z orygina\u0142em dokumentu odebra\u0142em-" + URLnewLine + " " + URLnewLine;
                canvas.drawText(f, praw_marg, pg_marg + i_wier++ * 12, paint);

                f = "Upowa\u017cniony do odbioru dokumentu                  Upowa\u017cniony do wystawiania dokumentu              Towar wyda\u0142:  ..............." + URLnewLine + "";
                canvas.drawText(f, praw_marg, pg_marg + i_wier++ * 12, paint);

                f = " " + URLnewLine + "";
                canvas.drawText(f, praw_marg, pg_marg + i_wier++ * 12, paint);

                // The signature name comes from preferences and is printed under the issuer
                // column.
                String nazwa_upow = PreferencesManager.INSTANCE.getPrintSign(ctx);
                f = "..................................                " + nazwa_upow + " " + URLnewLine + "";
                canvas.drawText(f, praw_marg, pg_marg + i_wier++ * 12, paint);

                f = "   (czytelny podpis odbiorcy)                                                             Data dostawy (wykonania us\u0142ugi): " + String.format("%1$te-%1$tm-%1$tY", order.getOrderDate())
                        + "" + URLnewLine + "";
                canvas.drawText(f, praw_marg, pg_marg + i_wier++ * 12, paint);
            } else {
                // Without vanselling permission, only the net total is printed. No VAT table,
                // amount in words or payment terms are shown.
                f = "                                                                        Razem:"
                        + String.format("%1$11s", String.format("%1$9.2f", order.getPriceWithoutTax())) + "" + URLnewLine + "";
                canvas.drawText(f, praw_marg, pg_marg + i_wier++ * 12, paint);
            }


            // The last open page must be finished before writeTo, because PdfDocument rejects
            // writing while a page is open.
            doc.finishPage(page);
            doc.writeTo(output);
            // close the document
            doc.close();
            output.close();
        } catch (FileNotFoundException e) {
            // The output file could not be created, so nothing is written and the caller is not
            // told.
            return;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
