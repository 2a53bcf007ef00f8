package com.galberio.selldroid.helpers;

import android.content.Context;
import com.galberio.selldroid.core.Constants;
import com.galberio.selldroid.core.managers.InvoiceManager;
import com.galberio.selldroid.core.managers.PermissionManager;
import com.galberio.selldroid.core.managers.PreferencesManager;
import com.galberio.selldroid.model.Order;
import com.galberio.selldroid.model.OrderPosition;
import java.math.BigDecimal;

/**
 * Renders orders as fixed-width text documents. Column widths in the row formats must match the
 * header strings below.
 */
public class PrinterHelper {

    /**
     * Shared by every call because it is static. printToFileFW replaces it at the start of each
     * document.
     */
    private static cVat vat;

    /**
     * The separator lines and column headers below are 132 characters wide, and the row formats
     * are padded to line up under them.
     */
    private static String Ipager1 = "====================================================================================================================================";
    private static String Ipager2 = "------------------------------------------------------------------------------------------------------------------------------------";
    private static String Idtitle = "       Kod EAN                                                                                Cena    Wartość  PODATEK-VAT  Wartość ";
    private static String Idtitle2 = "lp.  PKWiU/kod CN        Wyszczególnienie                                         Ilość JM   bez pod.  bez pod %    kwota   z podat.";
    private static String Idtitle2B = "lp.  PKWiU/kod CN        Wyszczególnienie                                         Ilość JM    z pod.   z pod   %    kwota bez podat.";
    private static String Ietitle = "       Kod EAN                                                                    Cena  Rabat Cena z  Wartość  PODATEK-VAT  Wartość ";
    private static String Ietitle2 = "lp.  PKWiU/kod CN        Wyszczególnienie                               Ilość JM bez pod /%/ rabatem  bez pod  %     kwota  z podat.";
    private static String Ietitle2B = "lp.  PKWiU/kod CN        Wyszczególnienie                               Ilość JM brutto  /%/ rabatem   z pod   %     kwota  bez pod.";
    private static String Iftitle = "        Kod EAN                                                         Cena     Wartość   VAT      Cena        Cena        Wartość ";
    private static String Iftitle2 = "lp.   PKWiU/kod CN       Wyszczególnienie                   Ilość  JM  bez pod.  bez pod    %    det. NETTO  det.BRUTTO   det.BRUTTO";
    private static String Iftitle2B = "lp.   PKWiU/kod CN       Wyszczególnienie                   Ilość  JM  z pod.     z pod     %    det.BRUTTO  det. NETTO   det.BRUTTO";

    /**
     * Builds the whole printable invoice, delivery or order text for one order. newline_code,
     * bold_start and bold_end are inserted as given. Every space in the result is replaced by
     * space. typ_dok only changes the title for receipts.
     */
    public static String printToFileFW(Context ctx, Order order, String newline_code, String bold_start, String bold_end, String space, String typ_dok) {
        String result = "";

        // %te prints the day without a leading zero, for example 5-03-2024 style output.
        String datawystawienia = String.format("%1$te-%1$tm-%1$tY", order.getOrderDate());
        result += "    Sprzedawca:                                                     Data wystawienia: " + datawystawienia + newline_code;

        result += InvoiceManager.INSTANCE.getNaglowek1(ctx) + " " + newline_code;
        result += InvoiceManager.INSTANCE.getNaglowek2(ctx) + " " + newline_code;
        result += InvoiceManager.INSTANCE.getNaglowek3(ctx) + " " + newline_code;
        result += InvoiceManager.INSTANCE.getNaglowek4(ctx) + " " + newline_code;

        // Header lines 5 and 6 are optional and are skipped when they are blank.
        if (!InvoiceManager.INSTANCE.getNaglowek5(ctx).trim().equals(""))
            result += InvoiceManager.INSTANCE.getNaglowek5(ctx) + " " + newline_code;

        if (!InvoiceManager.INSTANCE.getNaglowek6(ctx).trim().equals(""))
            result += InvoiceManager.INSTANCE.getNaglowek6(ctx) + " " + newline_code;

        String typdok_extra = "";

        // Van-selling users get document titles such as invoice or delivery note. Others get order
        // titles for the matching document type.
        if (PermissionManager.INSTANCE.canVanselling(ctx)) {
            if (order.getDocumentType().contains("FA"))
                typdok_extra = "FAKTURA VAT " + order.getInvoiceNo();

            if (order.getDocumentType().contains("WZ"))
                typdok_extra = "Dokument WZ  " + order.getInvoiceNo();

            if (order.getDocumentType().contains("DD"))
                typdok_extra = "Dokument Dostawy  " + order.getInvoiceNo();

            if (order.getDocumentType().contains("PA"))
                typdok_extra = "FAKTURA DO PARAGONU: " + order.getInvoiceNo();

            // The checks run in order and the last match wins. A document type containing both
            // "FA" and "PA" prints the "PA" text. A typ_dok containing "PA" overrides all of them
            // and prints a receipt title.
            if (typ_dok.contains("PA"))
                typdok_extra = "PARAGON: " + order.getInvoiceNo();

        } else {

            if (order.getDocumentType().contains("FA"))
                typdok_extra = "ZAMÓWIENIE do FV " + order.getInvoiceNo();

            if (order.getDocumentType().contains("WZ"))
                typdok_extra = "ZAMÓWIENIE do WZ  " + order.getInvoiceNo();

            if (order.getDocumentType().contains("DD"))
                typdok_extra = "ZAMÓWIENIE do DD  " + order.getInvoiceNo();

            if (order.getDocumentType().contains("PA"))
                typdok_extra = "ZAMÓWIENIE do PA " + order.getInvoiceNo();
        }

        result += "                                                  " + bold_start + typdok_extra + bold_end + newline_code + newline_code;

        // A customer postcode of exactly "......" after trimming selects the single anonymous
        // buyer block. The order description is printed there instead of the customer and payer
        // columns.
        if (order.getCustomer().getPostcode().trim().equals("......")) {

            result += "   Odbiorca/Nabywca/Płatnik:  " + newline_code;
            result += " " + order.getDescription().trim() + newline_code;

            result += " " + newline_code;

        } else {

            result += "   Odbiorca:               NIP:" + String.format("%1$-13s", order.getCustomer().getNip().trim()) + "                         Nabywca/Płatnik:                 NIP:" + String.format("%1$-13s", order.getPayer().getNip().trim()) + newline_code;

            // Customer and payer are printed side by side: the customer is padded to 66 characters
            // and the payer to 65.
            result += "   " + String.format("%1$-66s", order.getCustomer().getName1().trim()) + String.format("%1$-65s", order.getPayer().getName1().trim()) + newline_code;
            result += "   " + String.format("%1$-66s", order.getCustomer().getName2().trim()) + String.format("%1$-65s", order.getPayer().getName2().trim()) + newline_code;

            result += "   " + String.format("%1$-66s", order.getCustomer().getPostcode() + " " + order.getCustomer().getCity(ctx)) + String.format("%1$-65s", order.getPayer().getPostcode() + " " + order.getPayer().getCity(ctx)) + newline_code;

            result += "   " + String.format("%1$-66s", order.getCustomer().getAddress().trim()) + String.format("%1$-65s", order.getPayer().getAddress().trim()) + newline_code;

            // The customer's extra line is printed only when it is not blank, and it has no payer
            // counterpart.
            if (order.getCustomer().getExtraline().trim().length() > 0)
                result += "   " + String.format("%1$-66s", order.getCustomer().getExtraline().trim()) + newline_code;
            result += " " + newline_code;
        }

        result += Ipager1 + newline_code;

        // Ten spaces are appended so that charAt(1) below cannot throw when the stored preference
        // is shorter than two characters. For example, an empty preference gives "          ", so
        // charAt(1) is a space and the layout without discount columns is used.
        String PrintCP = PreferencesManager.INSTANCE.getPrintCP(ctx) + "          ";

        // DD documents use their own header with retail price columns. Other types pick the
        // discount or plain header from the second character of the print preference.
        if (order.getDocumentType().contains("DD")) {

            result += Iftitle + newline_code;
            // A document type containing "PA", or the gross-everywhere preference, switches every
            // section to the gross-first column headers.
            if (order.getDocumentType().contains("PA") || PreferencesManager.INSTANCE.getBruttoAll(ctx))
                result += Iftitle2B + newline_code;
            else
                result += Iftitle2 + newline_code;
        } else {

            // '1' as the second preference character enables the price and discount columns.
            if (PrintCP.charAt(1) == '1') {
                result += Ietitle + newline_code;
                if (order.getDocumentType().contains("PA") || PreferencesManager.INSTANCE.getBruttoAll(ctx))
                    result += Ietitle2B + newline_code;
                else
                    result += Ietitle2 + newline_code;
            } else {
                result += Idtitle + newline_code;

                if (order.getDocumentType().contains("PA") || PreferencesManager.INSTANCE.getBruttoAll(ctx))
                    result += Idtitle2B + newline_code;
                else
                    result += Idtitle2 + newline_code;
            }
        }

        result += Ipager2 + newline_code;

        // Position number printed at the start of each row, counting from 1.
        int l = 1;

        // vat is a static field, so a fresh accumulator is created for each document. Without
        // this, rows from an earlier printout would be added to this one's VAT table.
        vat = new cVat();

        // start of the product name after its first line break (0 when there is none)
        int k2 = 0;

        for (OrderPosition orderPosition : order.getOrderPositions()) {

            if (order.getDocumentType().contains("DD")) {
                // A negative VAT rate marks an exempt position, printed as "ZW". A rate of zero or
                // more prints as a normal taxed row.
                if (orderPosition.getVat().compareTo(BigDecimal.ZERO) != -1) {

                    result += String.format("%1$3d. ", l) + String.format("%1$-13s", orderPosition.getProduct().getClassification().trim()) + " " + String.format("%1$-50s", orderPosition.getProduct().getName().trim()) + " " + String.format("%1$9s", String.format("%1$6.2f", orderPosition.getQuantity())) + String.format("%1$4s", orderPosition.getProduct().getUnit());

                    if (PreferencesManager.INSTANCE.getBruttoAll(ctx))
                        result +=
                                String.format("%1$9s", String.format("%1$7.2f", orderPosition.getPriceFiscal())) +
                                        String.format("%1$10s", String.format("%1$8.2f", orderPosition.getCostWithTaxB())) +
                                        String.format("%1$6s", String.format("%1$4.2f", orderPosition.getVat())) +
                                        String.format("%1$10s", String.format("%1$8.2f", orderPosition.getCostWithTaxB().subtract(
                                                orderPosition.getTaxB(ctx)))) + newline_code;
                    else
                        result += String.format("%1$9s", String.format("%1$7.2f", orderPosition.getPrice())) +
                                String.format("%1$10s", String.format("%1$8.2f", orderPosition.getPrice().multiply(orderPosition.getQuantity()))) +
                                String.format("%1$6s", String.format("%1$4.2f", orderPosition.getVat())) +
                                String.format("%1$12s", String.format("%1$8.2f", orderPosition.getProduct().getPrice1())) +
                                String.format("%1$12s", String.format("%1$8.2f", orderPosition.getProduct().getPrice1().multiply(Constants.BD_100.add(orderPosition.getVat())).divide(Constants.BD_100).setScale(2, BigDecimal.ROUND_HALF_UP))) +
                                String.format("%1$12s", String.format("%1$8.2f", orderPosition.getProduct().getPrice1().multiply(Constants.BD_100.add(orderPosition.getVat())).divide(Constants.BD_100).setScale(2, BigDecimal.ROUND_HALF_UP).multiply(orderPosition.getQuantity()))) + newline_code;
                } else {
                    // Exempt DD rows use a 20-character classification and a 30-character name,
                    // unlike the 13/50 widths of taxed DD rows.
                    result += String.format("%1$3d. ", l) + String.format("%1$-20s", orderPosition.getProduct().getClassification().trim()) + " " + String.format("%1$-30s", orderPosition.getProduct().getName().trim()) + " " + String.format("%1$9s", String.format("%1$6.2f", orderPosition.getQuantity())) + String.format("%1$4s", orderPosition.getProduct().getUnit());

                    if (PreferencesManager.INSTANCE.getBruttoAll(ctx))
                        result += String.format("%1$9s", String.format("%1$7.2f", orderPosition.getPriceFiscal())) +
                                String.format("%1$10s", String.format("%1$8.2f", orderPosition.getCostWithTaxB())) +
                                String.format("%1$6s", "ZW") +
                                String.format("%1$10s", String.format("%1$8.2f", orderPosition.getCostWithTaxB())) + newline_code;
                    else
                        result += String.format("%1$9s", String.format("%1$7.2f", orderPosition.getPrice())) +
                                String.format("%1$10s", String.format("%1$8.2f", orderPosition.getPrice().multiply(orderPosition.getQuantity()))) +
                                String.format("%1$6s", "ZW") +
                                String.format("%1$12s", String.format("%1$8.2f", orderPosition.getProduct().getPrice1())) +
                                String.format("%1$12s", String.format("%1$8.2f", orderPosition.getProduct().getPrice1())) +
                                String.format("%1$12s", String.format("%1$8.2f", orderPosition.getProduct().getPrice1().multiply(orderPosition.getQuantity()))) + newline_code;
                }
            } else {
                result += String.format("%1$3d. ", l) + String.format("%1$-13s", orderPosition.getProduct().getClassification().trim()) + " ";

                // indexOf returns -1 when the name has no line break, so k2 becomes 0 and the
                // whole name is printed. Otherwise only the text after the first break is used. DD
                // rows never set k2, so the check further down sees the value left by the previous
                // non-DD row.
                k2 = orderPosition.getProduct().getName().indexOf("\n") + 1;
                if (PrintCP.charAt(1) == '1') {

                    // Names are cut at 50 characters when the discount columns are printed and at
                    // 60 otherwise, so the following columns stay aligned with the header.
                    if (orderPosition.getProduct().getName().substring(k2).trim().length() > 50)
                        result += String.format("%1$-50s", orderPosition.getProduct().getName().substring(k2).trim().substring(0, 50)) + " ";
                    else
                        result += String.format("%1$-50s", orderPosition.getProduct().getName().substring(k2).trim()) + " ";
                } else {
                    if (orderPosition.getProduct().getName().substring(k2).trim().length() > 60)
                        result += String.format("%1$-60s", orderPosition.getProduct().getName().substring(k2).trim().substring(0, 60)) + " ";
                    else
                        result += String.format("%1$-60s", orderPosition.getProduct().getName().substring(k2).trim()) + " ";
                }

                // With a locale that uses a decimal comma, whole quantities lose their ",00". For
                // example, "5,00" becomes "5", right-aligned in 6 characters.
                result += String.format("%1$6s", String.format("%1$5.2f", orderPosition.getQuantity()).replace(",00", "")) + String.format("%1$4s", orderPosition.getProduct().getUnit());

                if (orderPosition.getVat().compareTo(BigDecimal.ZERO) != -1) {
                    if (order.getDocumentType().contains("PA") || PreferencesManager.INSTANCE.getBruttoAll(ctx)) {

                        // In gross mode the discount column always shows 0.00, and the list price
                        // is the fiscal price. Without discount columns, two spaces keep the row
                        // width.
                        if (PrintCP.charAt(1) == '1')
                            result += String.format("%1$7s", String.format("%1$5.2f", orderPosition.getPriceFiscal())) +
                                    String.format("%1$5s", String.format("%1$3.2f", BigDecimal.ZERO));
                        else
                            result += "  ";

                        result +=
                                String.format("%1$8s", String.format("%1$7.2f", orderPosition.getPriceFiscal())) +
                                        String.format("%1$9s", String.format("%1$7.2f", orderPosition.getCostWithTaxB())) +
                                        String.format("%1$4s", String.format("%1$4.2f", orderPosition.getVat()).replace(",00", "")) +
                                        String.format("%1$9s", String.format("%1$7.2f", orderPosition.getTaxB(ctx))) +
                                        String.format("%1$10s", String.format("%1$8.2f", orderPosition.getCostWithTaxB().subtract(
                                                orderPosition.getTaxB(ctx)))) + newline_code;
                    } else {
                        if (PrintCP.charAt(1) == '1')
                            result += String.format("%1$7s", String.format("%1$5.2f", orderPosition.getPrice())) +
                                    String.format("%1$5s", String.format("%1$3.2f", orderPosition.getDiscount()));
                        else
                            result += "  ";

                        result += String.format("%1$8s", String.format("%1$6.2f", orderPosition.getPriceReal())) +
                                String.format("%1$9s", String.format("%1$7.2f", orderPosition.getCostWithoutTax())) +
                                String.format("%1$4s", String.format("%1$4.2f", orderPosition.getVat()).replace(",00", "")) +
                                String.format("%1$9s", String.format("%1$7.2f", orderPosition.getTax())) +
                                String.format("%1$10s", String.format("%1$8.2f", orderPosition.getCostWithTax())) + newline_code;
                    }
                } else {
                    // Exempt non-DD rows print the whole untrimmed-at-line-break name, padded to
                    // 50, rather than the text after k2.
                    result += String.format("%1$3d. ", l) + String.format("%1$-13s", orderPosition.getProduct().getClassification().trim()) + " " + String.format("%1$-50s", orderPosition.getProduct().getName().trim()) + " " + String.format("%1$6s", String.format("%1$6.2f", orderPosition.getQuantity())) + String.format("%1$4s", orderPosition.getProduct().getUnit());
                    if (order.getDocumentType().contains("PA") || PreferencesManager.INSTANCE.getBruttoAll(ctx)) {
                        if (PrintCP.charAt(1) == '1')
                            result += String.format("%1$7s", String.format("%1$5.2f", orderPosition.getPriceFiscal())) +
                                    String.format("%1$5s", String.format("%1$3.2f", BigDecimal.ZERO));
                        else
                            result += "  ";

                        result +=
                                String.format("%1$8s", String.format("%1$6.2f", orderPosition.getPriceFiscal())) +
                                        String.format("%1$9s", String.format("%1$7.2f", orderPosition.getCostWithTaxB())) +
                                        String.format("%1$4s", "ZW") +
                                        String.format("%1$9s", String.format("%1$7.2f", BigDecimal.ZERO)) +
                                        String.format("%1$10s", String.format("%1$8.2f", orderPosition.getCostWithTaxB())) + newline_code;
                    } else {
                        if (PrintCP.charAt(1) == '1')
                            result += String.format("%1$7s", String.format("%1$5.2f", orderPosition.getPrice())) +
                                    String.format("%1$5s", String.format("%1$3.2f", orderPosition.getDiscount()));
                        else
                            result += "  ";

                        result +=
                                String.format("%1$8s", String.format("%1$7.2f", orderPosition.getPriceReal())) +
                                        String.format("%1$9s", String.format("%1$8.2f", orderPosition.getCostWithoutTax())) +
                                        String.format("%1$4s", "ZW") +
                                        String.format("%1$9s", String.format("%1$8.2f", BigDecimal.ZERO)) +
                                        String.format("%1$10s", String.format("%1$8.2f", orderPosition.getCostWithoutTax())) + newline_code;
                    }
                }

            }

            if (PrintCP.charAt(1) == '1') {
                if (orderPosition.getProduct().getName().substring(k2).trim().length() <= 50) {
                    orderPosition.getProduct().getClassification().trim().length();
                }
            } else if (orderPosition.getProduct().getName().substring(k2).trim().length() <= 60) {
                orderPosition.getProduct().getClassification().trim().length();
            }

            // What is fed into the VAT accumulator depends on the mode. Gross mode uses the
            // gross-based tax and fiscal price times quantity. DD in net mode uses list price
            // times quantity as the net value. Other types use the position's own net cost.
            if (order.getDocumentType().contains("PA") || PreferencesManager.INSTANCE.getBruttoAll(ctx))
                vat.add(orderPosition.getCostWithoutTax(), orderPosition.getVat(), orderPosition.getTaxB(ctx), orderPosition.getCostWithTaxB(), orderPosition.getPriceFiscal().multiply(orderPosition.getQuantity()));
            else
            if (order.getDocumentType().contains("DD"))
                vat.add(orderPosition.getPrice().multiply(orderPosition.getQuantity()), orderPosition.getVat(), orderPosition.getTax(), orderPosition.getCostWithTax(), orderPosition.getPriceRealB().multiply(orderPosition.getQuantity()));
            else
                vat.add(orderPosition.getCostWithoutTax(), orderPosition.getVat(), orderPosition.getTax(), orderPosition.getCostWithTax(), orderPosition.getPriceRealB().multiply(orderPosition.getQuantity()));

            // The number advances once per position, including exempt ones.
            l++;
        }
        result += Ipager1 + newline_code;

        int i;
        BigDecimal netto_wartosc = BigDecimal.ZERO;
        BigDecimal vat_wartosc = BigDecimal.ZERO;
        BigDecimal vatb_wartosc = BigDecimal.ZERO;

        BigDecimal brutto_wartosc = BigDecimal.ZERO;
        BigDecimal brutto_wartosc2 = BigDecimal.ZERO;

        // Totals over all VAT rate rows gathered from the positions. They are used below for the
        // Razem line and the document value.
        for (i = 0; i < vat.sam_vat.size(); i++) {
            netto_wartosc = netto_wartosc.add(vat.wartosc_bez_vat.get(i));
            vat_wartosc = vat_wartosc.add(vat.wartosc_vat.get(i));
            vatb_wartosc = vatb_wartosc.add(vat.wartosc_vatb.get(i));

            brutto_wartosc = brutto_wartosc.add(vat.wartosc_z_vat.get(i));
            brutto_wartosc2 = brutto_wartosc2.add(vat.wartosc_od_br.get(i));
        }

        // Without van-selling permission the order is printed as a plain order, with only the net
        // total and no VAT table, payment or signature block.
        if (PermissionManager.INSTANCE.canVanselling(ctx)) {
            // The DD total line sits further left than the invoice one to match the narrower DD
            // column layout.
            if (order.getDocumentType().contains("DD")) {
                // In gross mode the order's own gross total is printed. Otherwise DD prints the
                // summed net from the VAT rows, and other types print the order's net total.
                if (order.getDocumentType().contains("PA") || PreferencesManager.INSTANCE.getBruttoAll(ctx))
                    result += " Towary posiadają wymagane atesty                                       Razem:" + String.format("%1$11s", String.format("%1$9.2f", order.getPriceWithTaxB())) + newline_code;
                else
                    result += " Towary posiadają wymagane atesty                                       Razem:" + String.format("%1$11s", String.format("%1$9.2f", netto_wartosc)) + newline_code;
            } else {
                if (order.getDocumentType().contains("PA") || PreferencesManager.INSTANCE.getBruttoAll(ctx))
                    result += " Towary posiadają wymagane atesty                                                       Razem:" + String.format("%1$11s", String.format("%1$9.2f", order.getPriceWithTaxB())) + newline_code;
                else
                    result += " Towary posiadają wymagane atesty                                                       Razem:" + String.format("%1$11s", String.format("%1$9.2f", order.getPriceWithoutTax())) + newline_code;
            }

            result += "                                                                      __________Szczegółowe rozliczenie podatku VAT___________" + newline_code;

            if (order.getDocumentType().contains("PA") || PreferencesManager.INSTANCE.getBruttoAll(ctx))
                result += "                                                                      |Wartość z VAT  | VAT % |  Wartość VAT  |Wartość bez VAT|" + newline_code;
            else
                result += "                                                                      |Wartość bez VAT| VAT % |  Wartość VAT  | Wartość z VAT |" + newline_code;


            // Taxed rates (zero or more) are printed first. Exempt rows follow in the next loop,
            // so "ZW" rows always come last.
            for (i = 0; i < vat.sam_vat.size(); i++) {

                if (order.getDocumentType().contains("PA") || PreferencesManager.INSTANCE.getBruttoAll(ctx)) {

                    // In gross mode the net column is derived as the gross-based value minus its
                    // VAT. For example, 123.00 - 23.00 = 100.00.
                    if (vat.sam_vat.get(i).compareTo(BigDecimal.ZERO) != -1) {
                        result += "                                                                      |" +
                                String.format("%1$14s", String.format("%1$9.2f", vat.wartosc_od_br.get(i))) + " | " +
                                String.format("%1$3s", String.format("%1$2.0f", vat.sam_vat.get(i))) + "   |" +
                                String.format("%1$14s", String.format("%1$9.2f", vat.wartosc_vatb.get(i))) + " |" +
                                String.format("%1$14s", String.format("%1$9.2f", vat.wartosc_od_br.get(i).subtract(vat.wartosc_vatb.get(i)))) + " |" + newline_code;
                    }
                } else {

                    if (vat.sam_vat.get(i).compareTo(BigDecimal.ZERO) != -1) {
                        result += "                                                                      |" +
                                String.format("%1$14s", String.format("%1$9.2f", vat.wartosc_bez_vat.get(i))) + " | " +
                                String.format("%1$3s", String.format("%1$2.0f", vat.sam_vat.get(i))) + "   |" +
                                String.format("%1$14s", String.format("%1$9.2f", vat.wartosc_vat.get(i))) + " |" +
                                String.format("%1$14s", String.format("%1$9.2f", vat.wartosc_z_vat.get(i))) + " |" + newline_code;
                    }
                }
            }
            // Second pass only for negative (exempt) rates, shown as "ZW".
            for (i = 0; i < vat.sam_vat.size(); i++) {
                if (order.getDocumentType().contains("PA") || PreferencesManager.INSTANCE.getBruttoAll(ctx)) {
                    if (vat.sam_vat.get(i).compareTo(BigDecimal.ZERO) == -1) {
                        result += "                                                                      |" +
                                String.format("%1$14s", String.format("%1$9.2f", vat.wartosc_od_br.get(i))) + " | " +
                                String.format("%1$3s", "ZW") + "   |" +
                                String.format("%1$14s", String.format("%1$9.2f", vat.wartosc_vatb.get(i))) + " |" +
                                String.format("%1$14s", String.format("%1$9.2f", vat.wartosc_od_br.get(i))) + " |" + newline_code;
                    }
                } else {
                    if (vat.sam_vat.get(i).compareTo(BigDecimal.ZERO) == -1) {
                        result += "                                                                      |" +
                                String.format("%1$14s", String.format("%1$9.2f", vat.wartosc_bez_vat.get(i))) + " | " +
                                String.format("%1$3s", "ZW") + "   |" +
                                String.format("%1$14s", String.format("%1$9.2f", vat.wartosc_vat.get(i))) + " |" +
                                String.format("%1$14s", String.format("%1$9.2f", vat.wartosc_z_vat.get(i))) + " |" + newline_code;
                    }
                }
            }

            if (order.getDocumentType().contains("PA") || PreferencesManager.INSTANCE.getBruttoAll(ctx)) {
                result += "                                                               Razem: |" +
                        String.format("%1$14s", String.format("%1$9.2f", brutto_wartosc2)) + " |       |" +
                        String.format("%1$14s", String.format("%1$9.2f", vatb_wartosc)) + " |" +
                        String.format("%1$14s", String.format("%1$9.2f", brutto_wartosc2.subtract(vatb_wartosc))) + " |" + newline_code;
                // In gross mode the later "Wartość" lines use the gross-based sum, so the printed
                // document value matches the Razem row of the VAT table above.
                brutto_wartosc = brutto_wartosc2;
            } else {
                // In net mode, DD takes the net total from the summed VAT rows and other types
                // take it from the order.
                if (order.getDocumentType().contains("DD"))
                    result += "                                                               Razem: |" +
                            String.format("%1$14s", String.format("%1$9.2f", netto_wartosc)) + " |       |" +
                            String.format("%1$14s", String.format("%1$9.2f", vat_wartosc)) + " |" +
                            String.format("%1$14s", String.format("%1$9.2f", brutto_wartosc)) + " |" + newline_code;
                else
                    result += "                                                               Razem: |" +
                            String.format("%1$14s", String.format("%1$9.2f", order.getPriceWithoutTax())) + " |       |" +
                            String.format("%1$14s", String.format("%1$9.2f", vat_wartosc)) + " |" +
                            String.format("%1$14s", String.format("%1$9.2f", brutto_wartosc)) + " |" + newline_code;
            }

            if (order.getDocumentType().contains("DD"))

                result += "                                                                                     " + bold_start + "Wartość dokumentu:       " + String.format("%1$15s", String.format("%1$9.2f", brutto_wartosc)) + bold_end + newline_code;
            else {
                result += "                                                                                     " + bold_start + "Wartość faktury:         " + String.format("%1$15s", String.format("%1$9.2f", brutto_wartosc)) + bold_end + newline_code;

                // intValue drops the fraction for złoty, and the grosze come from the amount times
                // 100, modulo 100. For example, 123.45 gives 123 zł and 12345 % 100 = 45 gr.
                result += "Słownie:" + intToPolishString(brutto_wartosc.intValue()) + " zł " + intToPolishString((brutto_wartosc.multiply(new BigDecimal(100)).intValue()) % 100) + " gr" + newline_code;

                // A payment type starting with 'Z' is printed as fully paid in cash, with the
                // whole document value. The payment type must not be empty, or charAt(0) throws.
                if (order.getPaymentType().charAt(0) == 'Z') {

                    result += "                                                                                " + bold_start + "Zapłacono gotówką:            " + String.format("%1$15s", String.format("%1$9.2f", brutto_wartosc)) + bold_end + newline_code;
                    result += "Zapłacono słownie:" + intToPolishString(brutto_wartosc.intValue()) + " zł " + intToPolishString((brutto_wartosc.multiply(new BigDecimal(100)).intValue()) % 100) + " gr" + newline_code;
                } else {

                    // The cash line appears only for a positive cash amount.
                    if (order.getCash().compareTo(BigDecimal.ZERO) > 0) {
                        result += "                                                                                " + bold_start + "Zapłacono gotówką:            " + String.format("%1$15s", String.format("%1$9.2f", order.getCash())) + bold_end + newline_code;
                        result += "Zapłacono słownie:" + intToPolishString(order.getCash().intValue()) + " zł " + intToPolishString((order.getCash().multiply(new BigDecimal(100)).intValue()) % 100) + " gr" + newline_code;
                    }

                    // The amount still due, the payment method and the due date appear only when
                    // the cash paid differs from the document value. The amount due is the
                    // document value minus cash, for example 100.00 - 40.00 = 60.00.
                    if (order.getCash().compareTo(brutto_wartosc) != 0) {
                        result += "                                                                                " + bold_start + "Pozostało do zapłaty:         " + String.format("%1$15s", String.format("%1$9.2f", brutto_wartosc.subtract(order.getCash()))) + bold_end + newline_code;
                        result += "Pozostało do zapłaty słownie:" + intToPolishString(brutto_wartosc.subtract(order.getCash()).intValue()) + " zł " + intToPolishString((brutto_wartosc.subtract(order.getCash()).multiply(new BigDecimal(100)).intValue()) % 100) + " gr" + newline_code;

                        result += "                                                  Sposób płatności: ";
                        // Any payment type not starting with 'P' is printed as cash.
                        if (order.getPaymentType().charAt(0) == 'P')
                            result += "PRZELEWEM";
                        else
                            result += "GOTÓWKĄ  ";

                        result += "          TERMIN ZAPŁATY:" + String.format("%1$te-%1$tm-%1$tY", order.getPaymentDate()) + newline_code;
                        result += "Od dokumentów opłaconych po terminie naliczamy ustawowe odsetki/    " + newline_code;
                    }
                }
            }

            result += "Towary i opakowania po sprawdzeniu ilości i jakości wraz z oryginałem dokumentu odebrałem-" + newline_code;
            result += " " + newline_code;


            result += "Upoważniony do odbioru dokumentu                  Upoważniony do wystawiania dokumentu              Towar wydał:  ..............." + newline_code;
            result += " " + newline_code;

            // The signature text comes from preferences and is printed under the issuer's column.
            String user_name = PreferencesManager.INSTANCE.getPrintSign(ctx);

            result += "..................................                " + user_name + " " + newline_code;
            result += "   (czytelny podpis odbiorcy)                                                             Data dostawy (wykonania usługi): " + String.format("%1$te-%1$tm-%1$tY", order.getOrderDate()) + newline_code;

        } else {
            result += "                                                                        Razem:" + String.format("%1$11s", String.format("%1$9.2f", order.getPriceWithoutTax())) + newline_code;
        }

        // Every space in the finished text, including spaces inside names, headers and padding,
        // becomes the caller's space string. This must stay the last step so the padding added by
        // every String.format is converted too.
        return result.replaceAll(" ", space);

    }
}
