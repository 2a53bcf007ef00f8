package com.galberio.selldroid.helpers;

import android.content.Context;
import com.galberio.selldroid.core.Constants;
import com.galberio.selldroid.core.managers.InvoiceManager;
import com.galberio.selldroid.core.managers.PermissionManager;
import com.galberio.selldroid.core.managers.PreferencesManager;
import com.galberio.selldroid.model.Order;
import com.galberio.selldroid.model.OrderPosition;
import java.math.BigDecimal;

public class PrinterHelper {
    private static cVat vat;
    private static String Ipager1 = "====================================================================================================================================";
    private static String Iatitle = "      Kod kreskowy                                                        ~Cena         Cena     Wartość   PODATEK-VAT     Wartość ";
    private static String Iatitle2 = "lp.   PKWiU/kod CN        Wyszczególnienie                  Ilość  JM      brutto       bez pod.  bez pod   %       kwota   z podat.";
    private static String Iatitle2B = "lp.   PKWiU/kod CN        Wyszczególnienie                  Ilość  JM      brutto        z pod.    z pod    %       kwota bez podat.";
    private static String Ipager2 = "------------------------------------------------------------------------------------------------------------------------------------";
    private static String Ibtitle = "      Kod kreskowy                                                      Cena     Rabat   Cena z   Wartość   PODATEK-VAT     Wartość ";
    private static String Ibtitle2 = "lp.   PKWiU/kod CN        Wyszczególnienie                  Ilość  JM  bez pod.   /%/   rabatem   bez pod   %       kwota   z podat.";
    private static String Ibtitle2B = "lp.   PKWiU/kod CN        Wyszczególnienie                  Ilość  JM  brutto     /%/   rabatem    z pod    %       kwota bez podat.";
    private static String Ictitle = "      Kod kreskowy                                                      Cena     Wartość   VAT      Cena        Cena        Wartość ";
    private static String Ictitle2 = "lp.   PKWiU/kod CN        Wyszczególnienie                  Ilość  JM  bez pod.  bez pod    %    det. NETTO  det.BRUTTO   det.BRUTTO";
    private static String Ictitle2B = "lp.   PKWiU/kod CN        Wyszczególnienie                  Ilość  JM  z pod.     z pod     %    det.BRUTTO  det. NETTO   det.BRUTTO";

    // Builds the plain-text printout of an invoice or order; every plain space is finally replaced by the given space string.
    public static String printToFileFI(Context c, Order order, String newline_code, String bold_start, String bold_end, String space, String typ_dok) {
        String output;
        // %te prints the day without a leading zero, e.g. 5-03-2024.
        output = "    Sprzedawca:                                                     Data wystawienia: " + String.format("%1$te-%1$tm-%1$tY", order.getOrderDate()) + newline_code;
        String naglowek = InvoiceManager.INSTANCE.getNaglowek1(c);
        naglowek += " " + newline_code;
        output += naglowek;
        output += InvoiceManager.INSTANCE.getNaglowek2(c) + " " + newline_code;
        output += InvoiceManager.INSTANCE.getNaglowek3(c) + " " + newline_code;
        output += InvoiceManager.INSTANCE.getNaglowek4(c) + " " + newline_code;
        // Header lines 5 and 6 are optional and skipped when blank. Lines 1 to 4 are always
        // printed.
        if (!InvoiceManager.INSTANCE.getNaglowek5(c).trim().equals("")) {
            output += InvoiceManager.INSTANCE.getNaglowek5(c) + " " + newline_code;
        }
        if (!InvoiceManager.INSTANCE.getNaglowek6(c).trim().equals("")) {
            output += InvoiceManager.INSTANCE.getNaglowek6(c) + " " + newline_code;
        }
        String info = "";
        if (PermissionManager.INSTANCE.canVanselling(c)) {
            // The checks are not exclusive. When the document type contains several codes, the
            // last matching one sets the title.
            if (order.getDocumentType().contains("FA")) {
                info = "FAKTURA VAT " + order.getInvoiceNo();
            }
            if (order.getDocumentType().contains("WZ")) {
                info = "Dokument WZ  " + order.getInvoiceNo();
            }
            if (order.getDocumentType().contains("DD")) {
                info = "Dokument Dostawy  " + order.getInvoiceNo();
            }
            if (order.getDocumentType().contains("PA")) {
                info = "FAKTURA DO PARAGONU: " + order.getInvoiceNo();
            }
            // typ_dok is checked last, so a "PA" there overrides any title taken from the order's
            // document type.
            if (typ_dok.contains("PA")) {
                info = "PARAGON: " + order.getInvoiceNo();
            }
        } else {
            if (order.getDocumentType().contains("FA")) {
                info = "ZAMÓWIENIE do FV " + order.getInvoiceNo();
            }
            if (order.getDocumentType().contains("WZ")) {
                info = "ZAMÓWIENIE do WZ  " + order.getInvoiceNo();
            }
            if (order.getDocumentType().contains("DD")) {
                info = "ZAMÓWIENIE do DD  " + order.getInvoiceNo();
            }
            if (order.getDocumentType().contains("PA")) {
                info = "ZAMÓWIENIE do PA " + order.getInvoiceNo();
            }
        }
        info = "                                                  " + bold_start + info + bold_end + newline_code + newline_code;
        output += info;

        // A customer whose postcode is "......" gets a single block with the order description
        // instead of customer and payer addresses.
        if (order.getCustomer().getPostcode().trim().equals("......") ) {
            output += "   Odbiorca/Nabywca/Płatnik:  " + newline_code;
            output += " " + order.getDescription().trim() + newline_code;
            output += " " + newline_code;
        } else {
            output += "   Odbiorca:               NIP:" + String.format("%1$-13s", order.getCustomer().getNip().trim()) + "                         Nabywca/Płatnik:                 NIP:" + String.format("%1$-13s", order.getPayer().getNip().trim()) + newline_code;
            // Customer text is padded to 66 columns and payer text to 65 so the payer column
            // starts at a fixed position. Longer values are not cut and push it right.
            output += "   " + String.format("%1$-66s", order.getCustomer().getName1().trim()) + String.format("%1$-65s", order.getPayer().getName1().trim()) + newline_code;
            output += "   " + String.format("%1$-66s", order.getCustomer().getName2().trim()) + String.format("%1$-65s", order.getPayer().getName2().trim()) + newline_code;
            output += "   " + String.format("%1$-66s", order.getCustomer().getPostcode() + " " + order.getCustomer().getCity(c)) + String.format("%1$-65s", (order.getPayer().getPostcode() + " " + order.getPayer().getCity(c))) + newline_code;
            output += "   " + String.format("%1$-66s", order.getCustomer().getAddress().trim()) + String.format("%1$-65s", order.getPayer().getAddress().trim()) +  newline_code;
            // The extra line is printed only for the customer and only when it is not blank.
            if (order.getCustomer().getExtraline().trim().length()>0) output += "   " + String.format("%1$-66s", order.getCustomer().getExtraline().trim()) + newline_code;
            output += " " + newline_code;
        }

        String pager = Ipager2;
        output += Ipager1 + newline_code;
        String printcp = PreferencesManager.INSTANCE.getPrintCP(c)+"          ";
        // "DD" documents use the retail-price columns. Others use the discount columns when the
        // second character of the print preference is '1'.
        if (order.getDocumentType().contains("DD")) {
            output += Ictitle + newline_code;
            // Receipt documents and the gross-everything preference switch to the header variants
            // whose price columns are gross.
            if (order.getDocumentType().contains("PA") || PreferencesManager.INSTANCE.getBruttoAll(c))
            {
                output += Ictitle2B + newline_code;
            }
            else
            {
                output += Ictitle2 + newline_code;
            }
        } else {
            // printcp has ten spaces appended, so charAt(1) cannot throw even when the stored
            // preference is empty. A one-character preference yields a space here, which selects
            // the "a" layout.
            if (printcp.charAt(1)=='1') {
                output += Ibtitle + newline_code;
                if (order.getDocumentType().contains("PA") || PreferencesManager.INSTANCE.getBruttoAll(c))
                {
                    output += Ibtitle2B + newline_code;
                }
                else
                {
                    output += Ibtitle2 + newline_code;
                }
            } else {
                output += Iatitle + newline_code;
                if (order.getDocumentType().contains("PA") || PreferencesManager.INSTANCE.getBruttoAll(c))
                {
                    output += Iatitle2B + newline_code;
                }
                else
                {
                    output += Iatitle2 + newline_code;
                }
            }
        }
        output += pager + newline_code;
        String spacja = " ";
        String PrintCP = "DD";
        int idx = 1;
        // Accumulator is recreated on every call so totals from an earlier printout are not
        // carried over.
        vat = new cVat();
        int poz_nl=0;
        for (OrderPosition position : order.getOrderPositions()) {
            // PrintCP holds the document code that selects the delivery-document line layout here
            // and in the totals.
            if (order.getDocumentType().contains(PrintCP)) {
                // compareTo(...) != -1 means the rate is zero or positive. A negative rate marks
                // an exempt position, which is printed with "ZW" instead of a percentage.
                if (position.getVat().compareTo(BigDecimal.ZERO) !=-1) {
                    // Delivery layout uses wider classification (20) and name (30) columns and
                    // does not strip the name's first line.
                    output += String.format("%1$3d. ", idx) + String.format("%1$-20s", position.getProduct().getClassification().trim()) + spacja + String.format("%1$-30s", position.getProduct().getName().trim()) + spacja + String.format("%1$9s", String.format("%1$6.2f", position.getQuantity())) + String.format("%1$4s", position.getProduct().getUnit());
                    if (PreferencesManager.INSTANCE.getBruttoAll(c)) {
                        output += String.format("%1$9s", String.format("%1$7.2f", position.getPriceFiscal())) + String.format("%1$10s", String.format("%1$8.2f", position.getCostWithTaxB())) + String.format("%1$6s", String.format("%1$4.2f", position.getVat())) + String.format("%1$10s", String.format("%1$8.2f", position.getCostWithTaxB().subtract(position.getTaxB(c)))) + newline_code;
                    } else {
                        BigDecimal aaaa = position.getProduct().getPrice1();
                        // Gross retail price is derived from Product.getPrice1 as price1 * (BD_100
                        // + vat) / BD_100, rounded half-up to two places.
                        aaaa = aaaa.multiply(Constants.BD_100.add(position.getVat())).divide(Constants.BD_100).setScale(2, BigDecimal.ROUND_HALF_UP);
                        output += String.format("%1$9s", String.format("%1$7.2f", position.getPrice())) +
                                String.format("%1$10s", String.format("%1$8.2f", position.getPrice().multiply(position.getQuantity()))) +
                                String.format("%1$6s", String.format("%1$4.2f", position.getVat())) +
                                String.format("%1$12s", String.format("%1$8.2f", position.getProduct().getPrice1())) +
                                String.format("%1$12s", String.format("%1$8.2f", aaaa)) +
                                String.format("%1$12s", String.format("%1$8.2f", aaaa.multiply(position.getQuantity()))) + newline_code;
                    }
                } else {
                    output += String.format("%1$3d. ", idx) + String.format("%1$-20s", position.getProduct().getClassification().trim()) + spacja + String.format("%1$-30s", position.getProduct().getName().trim()) + spacja + String.format("%1$9s", String.format("%1$6.2f", position.getQuantity())) + String.format("%1$4s", position.getProduct().getUnit());
                    if (PreferencesManager.INSTANCE.getBruttoAll(c)) {
                        // Exempt rows repeat the gross cost in the last column because no tax is
                        // subtracted.
                        output += String.format("%1$9s", String.format("%1$7.2f", position.getPriceFiscal())) + String.format("%1$10s", String.format("%1$8.2f", position.getCostWithTaxB())) + String.format("%1$6s", "ZW") + String.format("%1$10s", String.format("%1$8.2f", position.getCostWithTaxB())) + newline_code;
                    } else {
                        output += String.format("%1$9s", String.format("%1$7.2f", position.getPrice())) + String.format("%1$10s", String.format("%1$8.2f", position.getPrice().multiply(position.getQuantity()))) + String.format("%1$6s", "ZW") + String.format("%1$12s", String.format("%1$8.2f", position.getProduct().getPrice1())) + String.format("%1$12s", String.format("%1$8.2f", position.getProduct().getPrice1())) + String.format("%1$12s", String.format("%1$8.2f", position.getProduct().getPrice1().multiply(position.getQuantity()))) + newline_code;
                    }
                }
            }
            else
            {
                output += String.format("%1$3d. ", idx) + String.format("%1$-13s", position.getProduct().getClassification().trim()) + spacja;
                // the printed name starts after the first line break
                poz_nl = position.getProduct().getName().indexOf("\n")+1;
                // Names longer than 40 characters are cut to 40 so the quantity column stays
                // aligned. Shorter names are padded to 40.
                if ((position.getProduct().getName().substring(poz_nl).trim()).length() >40) {
                    output += String.format("%1$-40s", (position.getProduct().getName().substring(poz_nl).trim()).substring(0,40)) + spacja;
                } else
                {
                    output += String.format("%1$-40s", position.getProduct().getName().substring(poz_nl).trim()) + spacja;
                }
                // Removes a ",00" fraction only where the default locale formats with a decimal
                // comma, e.g. "  5,00" becomes "  5" and is then padded back to six characters.
                // Under a dot locale nothing is removed.
                output += String.format("%1$6s", String.format("%1$6.2f", position.getQuantity()).replace(",00","")) + String.format("%1$4s", position.getProduct().getUnit());
                if (position.getVat().compareTo(BigDecimal.ZERO) != -1) {
                    if (order.getDocumentType().contains("PA") || PreferencesManager.INSTANCE.getBruttoAll(c)) {
                        if (printcp.charAt(1) == '1') {
                            // In the discount layout with gross prices the discount column is
                            // always printed as zero.
                            output += String.format("%1$9s", String.format("%1$7.2f", position.getPriceFiscal())) + String.format("%1$7s", String.format("%1$5.2f", BigDecimal.ZERO));
                        } else {
                            output += String.format("%1$10s", String.format("%1$7.2f", position.getPriceFiscal())) + "      ";
                        }
                        output += String.format("%1$9s", String.format("%1$7.2f", position.getPriceFiscal())) + String.format("%1$10s", String.format("%1$8.2f", position.getCostWithTaxB())) + String.format("%1$6s", (String.format("%1$4.2f", position.getVat()).replace(",00",""))) + String.format("%1$10s", String.format("%1$8.2f", position.getTaxB(c))) + String.format("%1$10s", String.format("%1$8.2f", position.getCostWithTaxB().subtract(position.getTaxB(c)))) + newline_code;
                    } else {
                        if (printcp.charAt(1) == '1') {
                            output += String.format("%1$9s", String.format("%1$7.2f", position.getPrice())) + String.format("%1$7s", String.format("%1$5.2f", position.getDiscount()));
                        } else {
                            // Unit gross price is derived from the line total. A zero quantity
                            // makes this divide throw ArithmeticException.
                            output += String.format("%1$10s", String.format("%1$7.2f", position.getCostWithTax().divide(position.getQuantity(), 2, BigDecimal.ROUND_HALF_UP))) + "      ";
                        }
                        output += String.format("%1$9s", String.format("%1$7.2f", position.getPriceReal())) + String.format("%1$10s", String.format("%1$8.2f", position.getCostWithoutTax())) + String.format("%1$6s", (String.format("%1$4.2f", position.getVat()).replace(",00",""))) + String.format("%1$10s", String.format("%1$8.2f", position.getTax())) + String.format("%1$10s", String.format("%1$8.2f", position.getCostWithTax())) + newline_code;
                    }
                } else {
                    // Exempt rows in the invoice layout print the full name and the wider
                    // delivery-style prefix, not the 40-column name.
                    output += String.format("%1$3d. ", idx) + String.format("%1$-20s", position.getProduct().getClassification().trim()) + spacja + String.format("%1$-30s", position.getProduct().getName().trim()) + spacja + String.format("%1$9s", String.format("%1$6.2f", position.getQuantity())) + String.format("%1$4s", position.getProduct().getUnit());
                    if (order.getDocumentType().contains("PA") || PreferencesManager.INSTANCE.getBruttoAll(c)) {
                        if (printcp.charAt(1) == '1') {
                            output += String.format("%1$9s", String.format("%1$7.2f", position.getPriceFiscal())) + String.format("%1$7s", String.format("%1$5.2f", BigDecimal.ZERO));
                        } else {
                            output += String.format("%1$10s", String.format("%1$7.2f", position.getPriceFiscal())) + "      ";
                        }
                        // Exempt positions print zero tax, and the final value equals the gross
                        // cost.
                        output += String.format("%1$9s", String.format("%1$7.2f", position.getPriceFiscal())) + String.format("%1$10s", String.format("%1$8.2f", position.getCostWithTaxB())) + String.format("%1$6s", "ZW") + String.format("%1$10s", String.format("%1$8.2f", BigDecimal.ZERO)) + String.format("%1$10s", String.format("%1$8.2f", position.getCostWithTaxB())) + newline_code;
                    } else {
                        if (printcp.charAt(1) == '1') {
                            output += String.format("%1$9s", String.format("%1$7.2f", position.getPrice())) + String.format("%1$7s", String.format("%1$5.2f", position.getDiscount()));
                        } else {
                            output += String.format("%1$10s", String.format("%1$7.2f", position.getPriceReal())) + "      ";
                        }
                        output += String.format("%1$9s", String.format("%1$7.2f", position.getPriceReal())) + String.format("%1$10s", String.format("%1$8.2f", position.getCostWithoutTax())) + String.format("%1$6s", "ZW") + String.format("%1$10s", String.format("%1$8.2f", BigDecimal.ZERO)) + String.format("%1$10s", String.format("%1$8.2f", position.getCostWithoutTax())) + newline_code;
                    }
                }
            }
            if ((position.getProduct().getName().substring(poz_nl).trim()).length() <= 40) {
                position.getProduct().getClassification().trim().length();
            }
            // The totals use gross-based values whenever the document is a receipt type or gross
            // pricing is set for everything. This matches the header chosen above, so the summary
            // agrees with the columns.
            if (order.getDocumentType().contains("PA") || PreferencesManager.INSTANCE.getBruttoAll(c)) {
                vat.add(position.getCostWithoutTax(), position.getVat(), position.getTaxB(c), position.getCostWithTaxB(), position.getPriceFiscal().multiply(position.getQuantity()));
            } else {
                if (order.getDocumentType().contains(PrintCP)) {
                    // For "DD" documents the net value is recomputed as price times quantity
                    // instead of the position's stored net cost.
                    vat.add(position.getPrice().multiply(position.getQuantity()), position.getVat(), position.getTax(), position.getCostWithTax(), position.getPriceRealB().multiply(position.getQuantity()));
                } else {
                    vat.add(position.getCostWithoutTax(), position.getVat(), position.getTax(), position.getCostWithTax(), position.getPriceRealB().multiply(position.getQuantity()));
                }
            }
            idx++;
        }
        output += Ipager1 + newline_code;
        BigDecimal netto_wartosc = BigDecimal.ZERO, vat_wartosc = BigDecimal.ZERO,    vatb_wartosc = BigDecimal.ZERO, brutto_wartosc = BigDecimal.ZERO, brutto_wartosc2 = BigDecimal.ZERO;
        // The cVat lists are read by the same index as sam_vat, so they are assumed to have equal
        // length. With no positions every total stays zero.
        for (int i = 0; i < vat.sam_vat.size(); i++) {
            netto_wartosc = netto_wartosc.add(vat.wartosc_bez_vat.get(i));
            vat_wartosc = vat_wartosc.add(vat.wartosc_vat.get(i));
            vatb_wartosc = vatb_wartosc.add(vat.wartosc_vatb.get(i));
            brutto_wartosc = brutto_wartosc.add(vat.wartosc_z_vat.get(i));
            brutto_wartosc2 = brutto_wartosc2.add(vat.wartosc_od_br.get(i));
        }
        // Without van-selling permission only a single net total follows the positions. The VAT
        // summary, amounts in words and signatures are left out.
        if (PermissionManager.INSTANCE.canVanselling(c)) {
            if (order.getDocumentType().contains(PrintCP)) {
                if (order.getDocumentType().contains("PA") || PreferencesManager.INSTANCE.getBruttoAll(c)) {
                    // The delivery-document total line is ten characters shorter so "Razem:" lines
                    // up with that layout's value column.
                    output += " Towary posiadają wymagane atesty" + "                                       Razem:" + String.format("%1$11s", String.format("%1$9.2f", order.getPriceWithTaxB())) + newline_code;
                } else {
                    output += " Towary posiadają wymagane atesty" + "                                       Razem:" + String.format("%1$11s", String.format("%1$9.2f", netto_wartosc)) + newline_code;
                }
            } else {
                if (order.getDocumentType().contains("PA") || PreferencesManager.INSTANCE.getBruttoAll(c)) {
                    output += " Towary posiadają wymagane atesty" + "                                                       Razem:" + String.format("%1$11s", String.format("%1$9.2f", order.getPriceWithTaxB())) + newline_code;
                } else {
                    output += " Towary posiadają wymagane atesty" + "                                                       Razem:" + String.format("%1$11s", String.format("%1$9.2f", order.getPriceWithoutTax())) + newline_code;
                }
            }

            output += "                                                                      __________Szczegółowe rozliczenie podatku VAT___________" + newline_code;
            if (order.getDocumentType().contains("PA") || PreferencesManager.INSTANCE.getBruttoAll(c)) {
                output += "                                                                      |Wartość z VAT  | VAT % |  Wartość VAT  |Wartość bez VAT|" + newline_code;
            } else {
                output += "                                                                      |Wartość bez VAT| VAT % |  Wartość VAT  | Wartość z VAT |" + newline_code;
            }
            // Rows with a zero or positive rate are printed first. The loop below adds the exempt
            // (negative-rate) rows after them, so exempt rows always come last.
            for (int i = 0; i < vat.sam_vat.size(); i++) {
                if (order.getDocumentType().contains("PA") || PreferencesManager.INSTANCE.getBruttoAll(c)) {
                    if (vat.sam_vat.get(i).compareTo(BigDecimal.ZERO) != -1) {
                        output += "                                                                      |" + String.format("%1$14s", String.format("%1$9.2f", vat.wartosc_od_br.get(i))) + " | " + String.format("%1$3s", String.format("%1$2.0f", vat.sam_vat.get(i))) + "   |" + String.format("%1$14s", String.format("%1$9.2f", vat.wartosc_vatb.get(i))) + " |" + String.format("%1$14s", String.format("%1$9.2f", vat.wartosc_od_br.get(i).subtract(vat.wartosc_vatb.get(i)))) + " |" + newline_code;
                    }
                } else {
                    if (vat.sam_vat.get(i).compareTo(BigDecimal.ZERO) != -1) {
                        output += "                                                                      |" + String.format("%1$14s", String.format("%1$9.2f", vat.wartosc_bez_vat.get(i))) + " | " + String.format("%1$3s", String.format("%1$2.0f", vat.sam_vat.get(i))) + "   |" + String.format("%1$14s", String.format("%1$9.2f", vat.wartosc_vat.get(i))) + " |" + String.format("%1$14s", String.format("%1$9.2f", vat.wartosc_z_vat.get(i))) + " |" + newline_code;
                    }
                }
            }
            for (int i = 0; i < vat.sam_vat.size(); i++) {
                if (order.getDocumentType().contains("PA") || PreferencesManager.INSTANCE.getBruttoAll(c)) {
                    if (vat.sam_vat.get(i).compareTo(BigDecimal.ZERO) == -1) {
                        output += "                                                                      |" + String.format("%1$14s", String.format("%1$9.2f", vat.wartosc_od_br.get(i))) + " | " + String.format("%1$3s", "ZW") + "   |" + String.format("%1$14s", String.format("%1$9.2f", vat.wartosc_vatb.get(i))) + " |" + String.format("%1$14s", String.format("%1$9.2f", vat.wartosc_od_br.get(i))) + " |" + newline_code;
                    }
                } else {
                    if (vat.sam_vat.get(i).compareTo(BigDecimal.ZERO) == -1) {
                        output += "                                                                      |" + String.format("%1$14s", String.format("%1$9.2f", vat.wartosc_bez_vat.get(i))) + " | " + String.format("%1$3s", "ZW") + "   |" + String.format("%1$14s", String.format("%1$9.2f", vat.wartosc_vat.get(i))) + " |" + String.format("%1$14s", String.format("%1$9.2f", vat.wartosc_z_vat.get(i))) + " |" + newline_code;
                    }
                }
            }
            if (order.getDocumentType().contains("PA") || PreferencesManager.INSTANCE.getBruttoAll(c)) {
                output += "                                                               Razem: |" + String.format("%1$14s", String.format("%1$9.2f", brutto_wartosc2)) + " |       |" + String.format("%1$14s", String.format("%1$9.2f", vatb_wartosc)) + " |" + String.format("%1$14s", String.format("%1$9.2f", brutto_wartosc2.subtract(vatb_wartosc))) + " |" + newline_code;
                // In the gross layout, the document value and the words below use the sum of the
                // gross-from-fiscal values, not the sum of cost with tax.
                brutto_wartosc = brutto_wartosc2;
            } else {
                if (order.getDocumentType().contains(PrintCP)) {
                    output += "                                                               Razem: |" + String.format("%1$14s", String.format("%1$9.2f", netto_wartosc)) + " |       |" + String.format("%1$14s", String.format("%1$9.2f", vat_wartosc)) + " |" + String.format("%1$14s", String.format("%1$9.2f", brutto_wartosc)) + " |" + newline_code;
                } else {
                    output += "                                                               Razem: |" + String.format("%1$14s", String.format("%1$9.2f", order.getPriceWithoutTax())) + " |       |" + String.format("%1$14s", String.format("%1$9.2f", vat_wartosc)) + " |" + String.format("%1$14s", String.format("%1$9.2f", brutto_wartosc)) + " |" + newline_code;
                }
            }

            if (order.getDocumentType().contains(PrintCP)) {
                // Delivery documents print a document value without amounts in words or payment
                // details.
                output += "                                                                                     " + bold_start + "Wartość dokumentu:       " + String.format("%1$15s", String.format("%1$9.2f", brutto_wartosc)) + bold_end + newline_code;
            } else {
                output += "                                                                                     " + bold_start + "Wartość faktury:         " + String.format("%1$15s", String.format("%1$9.2f", brutto_wartosc)) + bold_end + newline_code;
                // intValue drops the fraction for the złoty part. The grosz part is (value * 100)
                // % 100, so 123.45 gives 123 zł and 45 gr. A negative value yields negative parts.
                output += "Słownie:" + intToPolishString(brutto_wartosc.intValue()) + " zł " + intToPolishString(brutto_wartosc.multiply(new BigDecimal(100)).intValue() % 100) + " gr" + newline_code;
                // charAt(0) throws on an empty payment type. 'Z' treats the whole document value
                // as paid in cash.
                if (order.getPaymentType().charAt(0) == 'Z') {
                    output += "                                                                                " + bold_start + "Zapłacono gotówką:            " + String.format("%1$15s", String.format("%1$9.2f", brutto_wartosc)) + bold_end + newline_code;
                    output += "Zapłacono słownie:" + intToPolishString(brutto_wartosc.intValue()) + " zł " + intToPolishString(brutto_wartosc.multiply(new BigDecimal(100)).intValue() % 100) + " gr" + newline_code;
                } else {
                    if (order.getCash().compareTo(BigDecimal.ZERO) > 0) {
                        output += "                                                                                " + bold_start + "Zapłacono gotówką:            " + String.format("%1$15s", String.format("%1$9.2f", order.getCash())) + bold_end + newline_code;
                        output += "Zapłacono słownie:" + intToPolishString(order.getCash().intValue()) + " zł " + intToPolishString(order.getCash().multiply(new BigDecimal(100)).intValue() % 100) + " gr" + newline_code;
                    }
                    // The remainder block prints whenever cash differs from the document value,
                    // including overpayment and zero cash. Payment method and due date are shown
                    // only here.
                    if (order.getCash().compareTo(brutto_wartosc) != 0) {
                        output += "                                                                                " + bold_start + "Pozostało do zapłaty:         " + String.format("%1$15s", String.format("%1$9.2f", brutto_wartosc.subtract(order.getCash()))) + bold_end + newline_code;
                        // Same split for the remainder. When the cash exceeds the total, both
                        // parts come out negative.
                        output += "Pozostało do zapłaty słownie:" + intToPolishString(brutto_wartosc.subtract(order.getCash()).intValue()) + " zł " + intToPolishString(brutto_wartosc.subtract(order.getCash()).multiply(new BigDecimal(100)).intValue() % 100) + " gr" + newline_code;
                        output += "                                                  Sposób płatności: ";
                        // Any payment type other than 'P' is printed as cash.
                        if (order.getPaymentType().charAt(0) == 'P') {
                            output += "PRZELEWEM";
                        } else {
                            output += "GOTÓWKĄ  ";
                        }
                        output += "          TERMIN ZAPŁATY:" + String.format("%1$te-%1$tm-%1$tY", order.getPaymentDate()) + newline_code;
                        output += "Od dokumentów opłaconych po terminie naliczamy ustawowe odsetki/    " + newline_code;
                    }
                }
            }
            output += "Towary i opakowania po sprawdzeniu ilości i jakości wraz z oryginałem dokumentu odebrałem-" + newline_code + spacja + newline_code;
            output += "Upoważniony do odbioru dokumentu                  Upoważniony do wystawiania dokumentu              Towar wydał:  ..............." + newline_code;
            output += spacja + newline_code;
            String user_name = PreferencesManager.INSTANCE.getPrintSign(c);
            // The signature preference is printed under the issuer column.
            output += "..................................                " + user_name + spacja + newline_code;
            output += "   (czytelny podpis odbiorcy)                                                             Data dostawy (wykonania usługi): " + String.format("%1$te-%1$tm-%1$tY", order.getOrderDate()) + newline_code;
        } else {
            output += "                                                                        Razem:" + String.format("%1$11s", String.format("%1$9.2f", order.getPriceWithoutTax())) + newline_code;
        }
        // String.replaceAll treats the first argument as a regex and the second as a replacement
        // pattern, so a "$" or "\" in space is interpreted rather than copied. Every plain space
        // is swapped, including the padding and the spaces inside names and addresses.
        output = output.replaceAll(spacja,space);
        return output;
    }
}
