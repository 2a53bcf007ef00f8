package com.galberio.selldroid.helpers;

import android.content.Context;
import com.galberio.selldroid.core.managers.InvoiceManager;
import com.galberio.selldroid.core.managers.PermissionManager;
import com.galberio.selldroid.core.managers.PreferencesManager;
import com.galberio.selldroid.model.Order;
import com.galberio.selldroid.model.OrderPosition;
import com.galberio.selldroid.model.OrderView;
import java.math.BigDecimal;

public class PrinterHelper {

    /**
     * Holds per-rate sums for the document currently being built. It is shared by all callers
     * because it is static.
     */
    private static cVat vat;

    /**
     * The ruler and header constants are all 80 characters wide. The row formats below
     * (3+30+7+3+8+9+3+8+9 characters) add up to the same width.
     */
    private static String Tpager1  = "================================================================================";
    private static String Ttitle   = "                                             Cena    Wartość POD-VAT    Wartość";
    private static String Ttitle2  = "lp. Wyszczególnienie              Ilość  JM bez pod  bez pod %   kwota  z podat";
    private static String TtitleW  = "                                 Dostawa     Cena    Wartość VAT Zwrot  Wartość";
    private static String Ttitle2B = "lp. Wyszczególnienie              Ilość  JM  z pod    BRUTTO %   kwota   NETTO ";
    private static String Ttitle2W = "lp. Nazwa                         Ilość  JM  z pod    BRUTTO %   Ilość   BRUTTO";
    private static String Tpager2  = "--------------------------------------------------------------------------------";

    /*********                      DRUK DO PLIKU       *******************************************************************************************************/

    public static String printToFileFT(Context c, Order order, String l, String kod, String kod_off, String spacja, String typ_dok){
        String tytul="";
        // The row counter is printed with two digits. Rows skipped for zero quantities do not use
        // up a number.
        int i=1;

        tytul=tytul+"    Sprzedawca:                       Data wystawienia: "+String.format("%1$te-%1$tm-%1$tY", order.getOrderDate()) + l;
        tytul=tytul+InvoiceManager.INSTANCE.getNaglowek1(c)+" "+l;
        tytul=tytul+InvoiceManager.INSTANCE.getNaglowek2(c)+" "+l;
        // Header lines 3 to 6 are optional: a blank or whitespace-only value adds no line at all.
        if (!InvoiceManager.INSTANCE.getNaglowek3(c).trim().equals(""))
        {
            tytul=tytul+InvoiceManager.INSTANCE.getNaglowek3(c)+" "+l;
        }
        if (!InvoiceManager.INSTANCE.getNaglowek4(c).trim().equals(""))
        {
            tytul=tytul+InvoiceManager.INSTANCE.getNaglowek4(c)+" "+l;
        }
        if (!InvoiceManager.INSTANCE.getNaglowek5(c).trim().equals(""))
        {
            tytul=tytul+InvoiceManager.INSTANCE.getNaglowek5(c)+" "+l;
        }
        if (!InvoiceManager.INSTANCE.getNaglowek6(c).trim().equals(""))
        {
            tytul=tytul+InvoiceManager.INSTANCE.getNaglowek6(c)+" "+l;
        }

        String tytul1="";
        if (PermissionManager.INSTANCE.canVanselling(c))
        {
            // These checks are not exclusive: each match overwrites tytul1, so a later match wins.
            // A typ_dok containing "PA" overrides every document-type title.
            if (order.getDocumentType().contains("FA")) 			tytul1="FAKTURA VAT "+order.getInvoiceNo();
            if (order.getDocumentType().contains("WZ")) 			tytul1="Dokument WZ  "+order.getInvoiceNo();
            if (order.getDocumentType().contains("DD")) 			tytul1="Dokument Dostawy  "+order.getInvoiceNo();
            if (order.getDocumentType().contains("PA")) 			tytul1="FAKTURA DO PARAGONU: "+order.getInvoiceNo();
            if (typ_dok.contains("PA")) 			     			tytul1="PARAGON: "+order.getInvoiceNo();
        }
        else
        {
            if (order.getDocumentType().contains("FA")) 			tytul1="ZAMÓWIENIE do FV " +order.getInvoiceNo();
            if (order.getDocumentType().contains("WZ")) 			tytul1="ZAMÓWIENIE do WZ  "+order.getInvoiceNo();
            if (order.getDocumentType().contains("DD")) 			tytul1="ZAMÓWIENIE do DD  "+order.getInvoiceNo();
            if (order.getDocumentType().contains("PA")) 			tytul1="ZAMÓWIENIE do PA "+order.getInvoiceNo();
        }
        // kod and kod_off wrap the title, presumably to switch printer emphasis on and off, and
        // two line breaks follow it.
        tytul=tytul+"                "+kod+tytul1+kod_off+l+l;

        // When the customer and the payer share an id, a single combined block is printed.
        // Otherwise they appear as two separate address blocks.
        if (order.getCustomer().getId().equals(order.getPayer().getId()))
        {
            if (PreferencesManager.INSTANCE.getVisiBack(c))	 tytul=tytul+"Odbiorca/Nabywca/Płatnik:"+order.getCustomer().getShortName()+" NIP:"+String.format("%1$-13s", order.getCustomer().getNip().trim())+l;
            else             								 tytul=tytul+"   Odbiorca/Nabywca/Płatnik:     NIP:"+String.format("%1$-13s", order.getCustomer().getNip().trim())+l;

            tytul=tytul+"   "+String.format("%1$-66s",order.getCustomer().getName1().trim())+l;
            if (!order.getCustomer().getName2().trim().equals(""))
                  tytul=tytul+"   "+String.format("%1$-66s", order.getCustomer().getName2().trim())+l;
            tytul=tytul+"   "+String.format("%1$-66s", order.getCustomer().getPostcode()+" "+order.getCustomer().getCity(c))+l;
            tytul=tytul+"   "+String.format("%1$-66s", order.getCustomer().getAddress().trim())+l;
            // The extra address line is added only when it holds text after trimming.
            if (order.getCustomer().getExtraline().trim().length()>0)
                tytul=tytul+"   "+String.format("%1$-66s", order.getCustomer().getExtraline().trim())+l;
            tytul=tytul+" "+l;
        }
        else
        {
            if (PreferencesManager.INSTANCE.getVisiBack(c))	 tytul=tytul+"   Odbiorca:"+order.getCustomer().getShortName()+" NIP:"+String.format("%1$-13s", order.getCustomer().getNip().trim())+l;
            else             								 tytul=tytul+"   Odbiorca:                        NIP:"+String.format("%1$-13s", order.getCustomer().getNip().trim())+l;

            tytul=tytul+"   "+String.format("%1$-66s",order.getCustomer().getName1().trim())+l;
            if (!order.getCustomer().getName2().trim().equals(""))
                tytul=tytul+"   "+String.format("%1$-66s", order.getCustomer().getName2().trim())+l;
            tytul=tytul+"   "+String.format("%1$-66s", order.getCustomer().getPostcode()+" "+order.getCustomer().getCity(c))+l;
            tytul=tytul+"   "+String.format("%1$-66s",order.getCustomer().getAddress().trim())+l;
            if (order.getCustomer().getExtraline().trim().length()>0)
                tytul=tytul+"   "+String.format("%1$-66s", order.getCustomer().getExtraline().trim())+l;
            tytul=tytul+" "+l;

            if (PreferencesManager.INSTANCE.getVisiBack(c))  tytul=tytul+"   Nabywca/Płatnik:"+order.getPayer().getShortName()+" NIP:"+String.format("%1$-13s", order.getPayer().getNip().trim())+l;
            else             								 tytul=tytul+"   Nabywca/Płatnik:                 NIP:"+String.format("%1$-13s", order.getPayer().getNip().trim())+l;

            tytul=tytul+"   "+String.format("%1$-65s",order.getPayer().getName1().trim())+l;
            if (!order.getPayer().getName2().trim().equals(""))
                tytul=tytul+"   "+String.format("%1$-65s", order.getPayer().getName2().trim())+l;
            tytul=tytul+"   "+String.format("%1$-65s", order.getPayer().getPostcode()+" "+order.getPayer().getCity(c))+l;
            tytul=tytul+"   "+String.format("%1$-65s",order.getPayer().getAddress().trim())+l;
            tytul=tytul+" "+l;
        }

        tytul = tytul + Tpager1 + l;
        // to można w zależności od checkboxa
        if (PreferencesManager.INSTANCE.getVisiBack(c)) {
            tytul = tytul +TtitleW+l;
            tytul = tytul +Ttitle2W+l;
        } else
        {
            tytul = tytul +Ttitle+l;
            // A receipt document type, or the BruttoAll preference, switches the table to gross
            // headers and gross amounts. The same test is repeated at every gross/net choice
            // below, so the headers and the amounts stay in step.
            if (order.getDocumentType().contains("PA") || PreferencesManager.INSTANCE.getBruttoAll(c)) {
                tytul = tytul + Ttitle2B+l;
            } else {
                tytul = tytul + Ttitle2+l;
            }
            tytul = tytul +Tpager2+l;
        }
        // The VAT accumulator is recreated on every call, so totals never carry over from an
        // earlier document. The field is static, though, so two documents built at the same time
        // would share it.
        vat = new cVat();
        for (OrderPosition position: order.getOrderPositions()) {
            if (PreferencesManager.INSTANCE.getVisiBack(c)) {
                // A VAT rate that is not below zero (compareTo != -1) is printed as a percentage.
                // Negative rates take the "ZW" branch below.
                if (position.getVat().compareTo(BigDecimal.ZERO)!=-1) {
                    if (position.getProduct().getName().trim().length() > 30) {
                        // A name longer than 30 characters gets its own line padded to 75. The 33
                        // spaces that follow (2-digit number, dot and a 30-character name column)
                        // keep the quantity under its header on the next line.
                        tytul = tytul + String.format("%1$2d.", i) + String.format("%1$-75s", (position.getProduct().getName().trim()))+l+"                                 ";
                    } else
                        tytul = tytul + String.format("%1$2d.", i) + String.format("%1$-30s", (position.getProduct().getName().trim()));
                    // A zero quantity leaves the quantity column blank (7 spaces) instead of
                    // printing zeros.
                    if (position.getQuantity().compareTo(BigDecimal.ZERO) != 0)
                        tytul = tytul + (String.format("%1$7s", String.format("%1$3.3f", position.getQuantity()))).replace(",000", "    ");
                    else
                        tytul = tytul + "       ";

                    tytul = tytul +String.format("%1$3s",(position.getProduct().getUnit())) ;

                    if (order.getDocumentType().contains("PA") || PreferencesManager.INSTANCE.getBruttoAll(c)) {
                        tytul = tytul  +(String.format("%1$8s",String.format("%1$5.2f",position.getPriceFiscal()))) ;
                        tytul = tytul +String.format("%1$9s",String.format("%1$6.2f",(position.getCostWithTaxB()))) ;
                        tytul = tytul  +(String.format("%1$3s",String.format("%1$3.0f",position.getVat())));
                        tytul = tytul +String.format("%1$8s",String.format("%1$6.2f",(position.getTaxB(c)))) ;
                        tytul = tytul+ String.format("%1$9s",String.format("%1$6.2f",(position.getCostWithTaxB())))+l;
                    }
                    else
                    {
                        tytul = tytul +String.format("%1$8s",String.format("%1$5.2f",position.getRealPriceBP()));
                        // With a zero quantity the net-value column is filled with 9 blanks, so
                        // the later columns stay aligned.
                        if (position.getQuantity().compareTo(BigDecimal.ZERO) != 0)
                            tytul = tytul +String.format("%1$9s",String.format("%1$6.2f",(position.getCostWithTaxN())));
                        else
                            tytul = tytul +"         ";
                        tytul = tytul +(String.format("%1$3s",String.format("%1$3.0f",(position.getVat()))));
                        // The second quantity and its value are appended only when quantityP is
                        // non-zero. Otherwise the row ends after the VAT column.
                        if (position.getQuantityP().compareTo(BigDecimal.ZERO) != 0)
                            tytul = tytul +(String.format("%1$8s",String.format("%1$4.3f",position.getQuantityP()))).replace(",000","    ")+String.format("%1$9s",String.format("%1$6.2f",(position.getCostWithTaxP())))+l;
                        else
                            tytul = tytul +l;
                    }

                }
                else // ujemny VAT oznacza stawkę zwolnioną (ZW)
                {
                    tytul = tytul +String.format("%1$2d.",i)+String.format("%1$-30s",(position.getProduct().getName().trim()));
                    tytul = tytul +String.format("%1$7s",String.format("%1$3.3f",(position.getQuantity())));
                    tytul = tytul +String.format("%1$3s",(position.getProduct().getUnit())) ;
                    if (order.getDocumentType().contains("PA") || PreferencesManager.INSTANCE.getBruttoAll(c)) {
                        tytul = tytul +String.format("%1$8s",String.format("%1$5.2f",(position.getPriceFiscal())));
                        tytul = tytul +String.format("%1$9s",String.format("%1$6.2f",(position.getCostWithTaxB())));
                        tytul = tytul +String.format("%1$3s","ZW");
                        tytul = tytul +String.format("%1$8s",String.format("%1$6.2f",(BigDecimal.ZERO))) ;
                        tytul = tytul +String.format("%1$9s",String.format("%1$6.2f",(position.getCostWithTaxB()))) +l;
                    }
                    else
                    {
                        tytul = tytul +String.format("%1$8s",String.format("%1$5.2f",(position.getPriceReal())));
                        tytul = tytul +String.format("%1$9s",String.format("%1$6.2f",(position.getCostWithoutTaxN())));
                        tytul = tytul +String.format("%1$3s","ZW");
                        tytul = tytul+ String.format("%1$8s",String.format("%1$6.2f",(BigDecimal.ZERO)));
                        tytul = tytul+ String.format("%1$9s",String.format("%1$6.2f", (position.getCostWithoutTaxN())))+l;
                    }
                }
                // The arguments passed to vat.add follow the same gross/net choice as the printed
                // columns. In gross mode the last argument is the fiscal price multiplied by the
                // quantity.
                if (order.getDocumentType().contains("PA") || PreferencesManager.INSTANCE.getBruttoAll(c)) {
                    vat.add(position.getCostWithoutTax(), position.getVat(), position.getTaxB(c), position.getCostWithTaxB(), position.getPriceFiscal().multiply(position.getQuantity()));
                }
                else {
                    vat.add(position.getCostWithoutTax(), position.getVat(),  position.getTax(), position.getCostWithTax(), position.getCostWithTax());
                }
                // The batch number and any extra position info each go on their own line after the
                // row they belong to.
                if (position.getProduct().getNrPartii().trim().length()>0) tytul=tytul+" "+position.getProduct().getNrPartii().trim()+l;
                if (position.getOtherInfo().trim().length()>0)             tytul=tytul+" "+position.getOtherInfo().trim()+l;
                i++;

            }
            else
            {
                // Without the VisiBack preference, one position can produce up to two numbered
                // rows: one for quantity and one for quantityP. Each row advances the counter i
                // and adds its own amounts to the VAT summary.
                if (position.getQuantity().compareTo(BigDecimal.ZERO) !=0 )
                {
                    if (position.getVat().compareTo(BigDecimal.ZERO) != -1) {
                        tytul = tytul + String.format("%1$2d.", i) + String.format("%1$-30s", (position.getProduct().getName().trim()));
                        tytul = tytul + String.format("%1$7s", String.format("%1$3.3f", (position.getQuantity())));
                        tytul = tytul + String.format("%1$3s",(position.getProduct().getUnit())) ;
                        if (order.getDocumentType().contains("PA") || PreferencesManager.INSTANCE.getBruttoAll(c)) {
                            tytul = tytul  +(String.format("%1$8s",String.format("%1$5.2f",position.getPriceFiscal()))) ;
                            tytul = tytul +String.format("%1$9s",String.format("%1$6.2f",(position.getCostWithTaxB())));
                            tytul = tytul  +(String.format("%1$3s",String.format("%1$3.0f",(position.getVat())))) ;
                            tytul = tytul +String.format("%1$8s",String.format("%1$6.2f",(position.getTaxB(c)))) ;
                            // In gross mode the last column shows the gross value minus the tax,
                            // that is, the net value.
                            tytul = tytul +String.format("%1$9s",String.format("%1$6.2f",(position.getCostWithTaxB().subtract(position.getTaxB(c))))) +l;
                        }
                        else
                        {
                            tytul = tytul + (String.format("%1$8s",(String.format("%1$5.2f",(position.getPriceReal())))));
                            tytul = tytul + String.format("%1$9s",String.format("%1$6.2f",position.getCostWithoutTaxN()));
                            tytul = tytul + String.format("%1$3s",String.format("%1$3.0f",(position.getVat())));
                            tytul = tytul + String.format("%1$8s",String.format("%1$6.2f",(position.getTaxN())));
                            tytul = tytul + String.format("%1$9s",String.format("%1$6.2f",(position.getCostWithTaxN()))) +l;
                        }
                    }
                    else // ujemny VAT oznacza stawkę zwolnioną (ZW)
                    {
                        tytul = tytul + String.format("%1$2d.",i)+String.format("%1$-30s",(position.getProduct().getName().trim()));
                        tytul = tytul + String.format("%1$7s",String.format("%1$3.3f",(position.getQuantity())));
                        tytul = tytul + String.format("%1$3s",(position.getProduct().getUnit())) ;
                        if (order.getDocumentType().contains("PA") || PreferencesManager.INSTANCE.getBruttoAll(c)) {
                            tytul = tytul + String.format("%1$8s",String.format("%1$5.2f",(position.getPriceFiscal())));
                            tytul = tytul + String.format("%1$9s",String.format("%1$6.2f",(position.getCostWithTaxB())));
                            tytul = tytul + String.format("%1$3s","ZW");
                            tytul = tytul + String.format("%1$8s",String.format("%1$6.2f",(BigDecimal.ZERO)));
                            tytul = tytul + String.format("%1$9s",String.format("%1$6.2f",(position.getCostWithTaxB()))) +l;
                        }
                        else
                        {
                            tytul = tytul + (String.format("%1$8s",(String.format("%1$5.2f",(position.getPriceReal())))));
                            tytul = tytul + String.format("%1$9s",String.format("%1$6.2f",(position.getCostWithoutTaxN())));
                            tytul = tytul + String.format("%1$3s","ZW");
                            tytul = tytul + String.format("%1$8s",String.format("%1$6.2f",(BigDecimal.ZERO)));
                            tytul = tytul + String.format("%1$9s",String.format("%1$6.2f",(position.getCostWithoutTaxN()))) +l;
                        }
                    }
                    if (order.getDocumentType().contains("PA") || PreferencesManager.INSTANCE.getBruttoAll(c)) {
                        vat.add(position.getCostWithoutTaxN(), position.getVat(),  position.getTaxB(c), position.getCostWithTaxB(), position.getPriceFiscal().multiply(position.getQuantity()));
                    }else {
                        vat.add(position.getCostWithoutTaxN(), position.getVat(),  position.getTaxN(), position.getCostWithTaxN(), position.getPriceRealB().multiply(position.getQuantity()));
                    }
                    if (position.getProduct().getNrPartii().trim().length()>0) tytul=tytul+" "+position.getProduct().getNrPartii().trim()+l;
                    if (position.getOtherInfo().trim().length()>0)             tytul=tytul+" "+position.getOtherInfo().trim()+l;
                    i++;
                }
                // This second row uses the P-suffixed amounts and is printed only when quantityP
                // is non-zero. Its gross/net test is written negated, unlike the block above.
                if (position.getQuantityP().compareTo(BigDecimal.ZERO) !=0 )
                {
                    if (position.getVat().compareTo(BigDecimal.ZERO) != -1) {
                        tytul = tytul + String.format("%1$2d.",i) + String.format("%1$-30s",(position.getProduct().getName().trim()));
                        tytul = tytul + String.format("%1$7s",String.format("%1$3.3f",(position.getQuantityP()))) ;
                        tytul = tytul + String.format("%1$3s",(position.getProduct().getUnit())) ;
                        if (!order.getDocumentType().contains("PA") && !PreferencesManager.INSTANCE.getBruttoAll(c)) {
                            tytul = tytul + String.format("%1$8s",String.format("%1$5.2f",(position.getPriceP()))) ;

                            tytul = tytul +String.format("%1$9s",String.format("%1$6.2f",  (position.getCostWithoutTaxP())) );    // cost without tax
                            tytul = tytul + String.format("%1$3s",String.format("%1$3.0f",(position.getVat()))) ;
                            tytul = tytul +String.format("%1$8s",String.format("%1$6.2f",(position.getTaxP()))) ;
                            tytul = tytul +String.format("%1$9s",String.format("%1$6.2f",(position.getCostWithTaxP()))) +l;
                        }
                        else
                        {
                            tytul = tytul +String.format("%1$8s",String.format("%1$5.2f",(position.getRealPriceBP())));
                            tytul = tytul+ String.format("%1$9s",String.format("%1$6.2f",position.getCostWithTaxP()));
                            tytul = tytul + String.format("%1$3s",String.format("%1$3.0f",(position.getVat())));
                            tytul = tytul + String.format("%1$8s",String.format("%1$6.2f",position.getTaxBP(c)));
                            // For the P row in gross mode the net column is likewise derived by
                            // subtracting the P tax from the P gross value.
                            tytul = tytul + String.format("%1$9s",String.format("%1$6.2f",(position.getCostWithTaxP().subtract(position.getTaxBP(c))))) +l;
                        }
                    }
                    else // ujemny VAT oznacza stawkę zwolnioną (ZW)
                    {
                        tytul = tytul + String.format("%1$2d.",i) + String.format("%1$-30s",(position.getProduct().getName().trim()));
                        tytul = tytul + String.format("%1$7s",String.format("%1$3.3f",(position.getQuantityP())));
                        tytul = tytul + String.format("%1$3s",(position.getProduct().getUnit())) ;
                        if (!order.getDocumentType().contains("PA") && !PreferencesManager.INSTANCE.getBruttoAll(c)) {
                            tytul = tytul + String.format("%1$8s",String.format("%1$5.2f",(position.getPriceP()))) ;
                            tytul = tytul + String.format("%1$9s",String.format("%1$6.2f",position.getCostWithoutTaxP()));
                            tytul = tytul +String.format("%1$3s","ZW");
                            tytul = tytul + String.format("%1$8s",String.format("%1$6.2f",(BigDecimal.ZERO)));
                            tytul = tytul + String.format("%1$9s",String.format("%1$6.2f",(position.getCostWithoutTaxP()))) +l;
                        }
                        else
                        {
                            tytul = tytul +String.format("%1$8s",String.format("%1$5.2f",(position.getRealPriceBP())));
                            tytul = tytul + String.format("%1$9s",String.format("%1$6.2f",position.getCostWithTaxP()));
                            tytul = tytul + String.format("%1$3s","ZW");
                            tytul = tytul + String.format("%1$8s",String.format("%1$6.2f",(BigDecimal.ZERO)));
                            tytul = tytul + String.format("%1$9s",String.format("%1$6.2f",(position.getCostWithTaxP()))) +l;
                        }
                    }
                    if (order.getDocumentType().contains("PA") || PreferencesManager.INSTANCE.getBruttoAll(c)) {
                        vat.add(position.getCostWithoutTaxP(), position.getVat(),  position.getTaxBP(c), position.getCostWithTaxP(), position.getRealPriceBP().multiply(position.getQuantityP()));
                    }else {
                        vat.add(position.getCostWithoutTaxP(), position.getVat(),  position.getTaxP(), position.getCostWithTaxP(), position.getRealPriceBP().multiply(position.getQuantityP()));
                    }
                    if (position.getProduct().getNrPartii().trim().length()>0) tytul=tytul+" "+position.getProduct().getNrPartii().trim()+l;
                    if (position.getOtherInfo().trim().length()>0)             tytul=tytul+" "+position.getOtherInfo().trim()+l;
                    i++;
                }
            }
        }



        tytul=tytul+((Tpager1))+l;

        /*****************suma end **/
        if (PermissionManager.INSTANCE.canVanselling(c))
        {
            // Only in gross mode is the gross total printed next to the certificate note. In the
            // VisiBack net case the note appears without a total.
            if (order.getDocumentType().contains("PA")  || PreferencesManager.INSTANCE.getBruttoAll(c)) {
                tytul = tytul + " Towary posiadają wymagane atesty          Razem:"+String.format("%1$11s",String.format("%1$9.2f",(order.getPriceWithTaxB())))+l;
            }
            else
            {
                if (PreferencesManager.INSTANCE.getVisiBack(c))
                    tytul = tytul + " Towary posiadają wymagane atesty "+l;
                else
                    tytul = tytul + " Towary posiadają wymagane atesty          Razem:"+String.format("%1$11s",String.format("%1$9.2f",(order.getPriceWithoutTax())))+l;
            }
            tytul = tytul + "                      __________Szczegółowe rozliczenie podatku VAT____________"+l;
            if (order.getDocumentType().contains("PA") || PreferencesManager.INSTANCE.getBruttoAll(c)) {
                tytul = tytul + "                      |Wartość z VAT  | VAT % |  Wartość VAT  |Wartość bez VAT|" + l;
            }
            else
                tytul = tytul +"                      |Wartość bez VAT| VAT % |  Wartość VAT  | Wartość z VAT |"+l;

            // The VAT summary is written in two passes. This pass prints the rates that are not
            // negative, and the next loop appends the exempt ("ZW") rows after them, whatever
            // order vat stored the rates in.
            for(int ii=0;ii<vat.sam_vat.size();ii++) {
                if (order.getDocumentType().contains("PA") || PreferencesManager.INSTANCE.getBruttoAll(c)) {
                    if (vat.sam_vat.get(ii).compareTo(BigDecimal.ZERO)!=-1) {
                        tytul = tytul + "                      |" + String.format("%1$14s", String.format("%1$9.2f", vat.wartosc_od_br.get(ii))) + " | " + String.format("%1$3s", String.format("%1$2.0f", (vat.sam_vat.get(ii)))) + "   |" + String.format("%1$14s", String.format("%1$9.2f", vat.wartosc_vatb.get(ii))) + " |" + String.format("%1$14s", String.format("%1$9.2f", (vat.wartosc_od_br.get(ii).subtract(vat.wartosc_vatb.get(ii))))) +" |" + l;
                    }
                }else
                {
                    if (vat.sam_vat.get(ii).compareTo(BigDecimal.ZERO)!=-1) {
                        tytul = tytul + "                      |" + String.format("%1$14s", String.format("%1$9.2f", (vat.wartosc_bez_vat.get(ii)))) + " | " + String.format("%1$3s", String.format("%1$2.0f", (vat.sam_vat.get(ii)))) + "   |" + String.format("%1$14s", String.format("%1$9.2f", vat.wartosc_vat.get(ii))) + " |" + String.format("%1$14s", String.format("%1$9.2f", (vat.wartosc_z_vat.get(ii)))) +" |" + l;
                    }
                }
            }

            // This pass prints only the negative-rate rows. They are labelled "ZW" instead of a
            // percentage.
            for(int ii=0;ii<vat.sam_vat.size();ii++) {
                if (order.getDocumentType().contains("PA") || PreferencesManager.INSTANCE.getBruttoAll(c)) {
                    if (vat.sam_vat.get(ii).compareTo(BigDecimal.ZERO)==-1) {
                        tytul = tytul + "                      |" + String.format("%1$14s", String.format("%1$9.2f", vat.wartosc_od_br.get(ii))) + " | " + String.format("%1$3s", "ZW") + "   |" + String.format("%1$14s", String.format("%1$9.2f", (vat.wartosc_vatb.get(ii)))) + " |" + String.format("%1$14s", String.format("%1$9.2f", (vat.wartosc_od_br.get(ii)))) +" |" + l;
                    }
                }
                else
                {
                    if (vat.sam_vat.get(ii).compareTo(BigDecimal.ZERO)==-1) {
                        tytul = tytul + "                      |" + String.format("%1$14s", String.format("%1$9.2f", (vat.wartosc_bez_vat.get(ii)))) + " | " + String.format("%1$3s", "ZW") + "   |" + String.format("%1$14s", String.format("%1$9.2f", (vat.wartosc_vat.get(ii)))) + " |" + String.format("%1$14s", String.format("%1$9.2f", (vat.wartosc_z_vat.get(ii)))) +" |" + l;
                    }
                }
            }

            // These sums go over every rate, exempt ones included, so the "Razem" row covers the
            // whole document.
            BigDecimal netto_wartosc=BigDecimal.ZERO;
            BigDecimal vat_wartosc=BigDecimal.ZERO;
            BigDecimal vatb_wartosc=BigDecimal.ZERO;
            BigDecimal brutto_wartosc=BigDecimal.ZERO;
            BigDecimal brutto_wartosc2=BigDecimal.ZERO;
            for(int ii=0;ii<vat.sam_vat.size();ii++) {
                netto_wartosc=netto_wartosc.add(vat.wartosc_bez_vat.get(ii));
                vat_wartosc=vat_wartosc.add(vat.wartosc_vat.get(ii));
                vatb_wartosc=vatb_wartosc.add(vat.wartosc_vatb.get(ii));
                brutto_wartosc=brutto_wartosc.add(vat.wartosc_z_vat.get(ii));
                brutto_wartosc2=brutto_wartosc2.add(vat.wartosc_od_br.get(ii));
            }
            if (order.getDocumentType().contains("PA") || PreferencesManager.INSTANCE.getBruttoAll(c)) {
                tytul = tytul + "               Razem: |" + String.format("%1$14s", String.format("%1$9.2f", (brutto_wartosc2))) + " |       |" + String.format("%1$14s", String.format("%1$9.2f", (vatb_wartosc))) + " |" + String.format("%1$14s", String.format("%1$9.2f", (brutto_wartosc2.subtract(vatb_wartosc)))) +" |" + l;
                // In gross mode the printed document value comes from the gross-based column sums.
                // This keeps "Wartość dokumentu" and the words below it equal to the "Razem" line
                // above.
                brutto_wartosc=brutto_wartosc2;
            }
            else
                tytul = tytul + "               Razem: |" + String.format("%1$14s",String.format("%1$9.2f",netto_wartosc))+" |       |"+String.format("%1$14s",String.format("%1$9.2f",vat_wartosc))+" |"+String.format("%1$14s",String.format("%1$9.2f",brutto_wartosc))+" |" + l;

            if (PreferencesManager.INSTANCE.getVisiBack(c))
            {
                tytul=tytul+kod+"Wartość dokumentu:  "+String.format("%1$16s",String.format("%1$9.2f",brutto_wartosc))+" zł"+kod_off+l;
                // The amount in words is split into two calls. intValue() drops the fraction to
                // give the złoty, and multiplying by 100 then taking %100 gives the grosze. For
                // example, 123.45 gives 123 zł and 12345 % 100 = 45 gr.
                tytul=tytul+"Słownie:"+kod+intToPolishString(brutto_wartosc.intValue())+"zł"+intToPolishString(brutto_wartosc.multiply(new BigDecimal(100)).intValue()%100)+"gr"+kod_off+l;
            }
            else
            {
                tytul = tytul + "                                     Wartość faktury:         "+String.format("%1$15s",String.format("%1$9.2f",brutto_wartosc))  +l;
                tytul=tytul+"Słownie:"+intToPolishString(brutto_wartosc.intValue())+" zł "+intToPolishString(brutto_wartosc.multiply(new BigDecimal(100)).intValue()%100)+" gr"+l;
            }
            // Only the first character of the payment type is checked. 'Z' treats the full total
            // as paid in cash. An empty payment type makes charAt(0) throw.
            if (order.getPaymentType().charAt(0)=='Z')
            {
                if (PreferencesManager.INSTANCE.getVisiBack(c))
                {
                    tytul=tytul+kod+"ZAPŁACONO GOTÓWKĄ:  "+String.format("%1$16s",String.format("%1$9.2f",brutto_wartosc))+" zł"+kod_off+l;
                    tytul=tytul+"Zapłacono słownie:"+kod+intToPolishString(brutto_wartosc.intValue())+"zł"+intToPolishString(brutto_wartosc.multiply(new BigDecimal(100)).intValue()%100)+"gr"+kod_off+l;
                }
                else
                {
                    tytul=tytul+"                                     ZAPŁACONO GOTÓWKĄ:       "+String.format("%1$15s",String.format("%1$9.2f",brutto_wartosc))+l;
                    tytul=tytul+"Zapłacono słownie:"+intToPolishString(brutto_wartosc.intValue())+" zł "+intToPolishString(brutto_wartosc.multiply(new BigDecimal(100)).intValue()%100)+" gr"+l;
                }
            }
            else
            {
                if (order.getCash().compareTo(BigDecimal.ZERO) > 0)
                {
                    if (PreferencesManager.INSTANCE.getVisiBack(c))
                    {
                        tytul=tytul+kod+"ZAPŁACONO GOTÓWKĄ:  "+String.format("%1$16s",String.format("%1$9.2f",order.getCash()))+" zł"+kod_off+l;
                        tytul=tytul+"Zapłacono słownie:"+kod+intToPolishString(order.getCash().intValue())+"zł"+intToPolishString(order.getCash().multiply(new BigDecimal(100)).intValue()%100)+"gr"+kod_off+l;
                    }
                    else
                    {
                        tytul=tytul+"                                     ZAPŁACONO GOTÓWKĄ:       "+String.format("%1$15s",String.format("%1$9.2f",order.getCash()))+l;
                        tytul=tytul+"Zapłacono słownie:"+intToPolishString(order.getCash().intValue())+" zł "+intToPolishString(order.getCash().multiply(new BigDecimal(100)).intValue()%100)+" gr"+l;
                    }
                }
                // The amount still due is printed whenever the cash received differs from the
                // total, including when no cash was received. It can come out negative if the cash
                // exceeds the total.
                if (order.getCash().compareTo(brutto_wartosc) != 0)
                {
                    if (PreferencesManager.INSTANCE.getVisiBack(c))
                    {
                        tytul=tytul+kod+"Pozostało do zapłaty:"+String.format("%1$15s",String.format("%1$9.2f",brutto_wartosc.subtract(order.getCash())))+" zł"+kod_off+l;
                        tytul=tytul+"Poz.do zap.słownie:"+kod+intToPolishString(brutto_wartosc.subtract(order.getCash()).intValue())+"zł"+intToPolishString(brutto_wartosc.subtract(order.getCash()).multiply(new BigDecimal(100)).intValue()%100)+"gr"+kod_off+l;
                    }
                    else
                    {
                        // The remaining amount is formatted to two decimals, and its words use the
                        // same złoty/grosze split as the total.
                        tytul=tytul+"                                Pozostało do zapłaty:         "+String.format("%1$15s",String.format("%1$9.2f",brutto_wartosc.subtract(order.getCash())))+l;
                        tytul=tytul+"Poz.do zap.słownie:"+intToPolishString(brutto_wartosc.subtract(order.getCash()).intValue())+" zł "+intToPolishString(brutto_wartosc.subtract(order.getCash()).multiply(new BigDecimal(100)).intValue()%100)+" gr"+l;
                    }
                    tytul=tytul+"            Sposób płatności: ";
                    // 'P' prints bank transfer. Any other code not handled above is printed as
                    // cash.
                    if (order.getPaymentType().charAt(0)=='P')
                         tytul=tytul+"PRZELEWEM";
                    else tytul=tytul+"GOTÓWKĄ  ";
                    tytul=tytul+"          TERMIN ZAPŁATY:"+String.format("%1$te-%1$tm-%1$tY", order.getPaymentDate()) +l;
                    tytul=tytul+"Od dokumentów opłaconych po terminie naliczamy ustawowe odsetki/    "+l;
                }
            }
            // The receipt confirmation and signature lines are printed for every van-selling
            // document, whatever the payment type.
            tytul=tytul+"Towary i opak.po sprawdzeniu ilości i jakości wraz z oryginałem dok. odebrałem"+l+" "+l;
            tytul=tytul+"   Odebrał:                           Wystawił:                                "+l;
            tytul=tytul+" ";
            tytul=tytul+l;
            tytul=tytul+".............................        "+PreferencesManager.INSTANCE.getPrintSign(c)+" "+l;
            // The delivery date printed here is the order date, the same one used in the heading.
            tytul=tytul+"(podpis odbiorcy)                  Data dostawy (wykonania usługi): "+String.format("%1$te-%1$tm-%1$tY", order.getOrderDate())+l;
        }
        else
            tytul=tytul+"Razem:"+String.format("%1$11s",String.format("%1$9.2f",order.getPriceWithoutTax()))+l;
        //**********************czy do dodania ciąg dalszy
        String prt=PreferencesManager.INSTANCE.getPrintText(c);
        // The user's closing text has its "\r\n" pairs converted to the caller's line separator l,
        // so it matches the rest of the output.
        if (prt.length()>0)
        {
            prt=prt.replace("\r\n", l);
            tytul=tytul+l+prt+l;
        }

        // The space replacement runs last, on the whole assembled text, so it also replaces spaces
        // inside header lines, customer names and the user's extra text. spacja is used as a regex
        // replacement string, so a "$" or "\" in it is read as a group reference or escape, not as
        // a literal.
        tytul = tytul.replaceAll(" ", spacja);
        return tytul;
    }

/***********************************************************************
 *********                      DRUK DO PLIKU       *******************
 **********************************************************************/
public static String printToFileFI(Context c, OrderView order, String l, String kod, String kod_off, String spacja, String typ_dok){
    String tytul="";

    // Returns the empty starting text after applying the same space substitution used by
    // printToFileFT.
    tytul = tytul.replaceAll(" ", spacja);
    return tytul;
}

}
