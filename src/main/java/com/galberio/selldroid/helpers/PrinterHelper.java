/*
 * Turns orders, payments and database rows into fixed-width Polish sales documents. The outputs
 * are plain-text invoices and order printouts in several widths, cash receipts, period sales
 * reports, a stock list, A4 PDF renderings of these, and a tab-separated fiscal printer script.
 * The text builders take a newline code, bold start and end codes and a space replacement from the
 * caller, pad each field to a fixed column with String.format, and replace every plain space at
 * the end. Position amounts are grouped by VAT rate in the nested cVat accumulator, which feeds
 * the VAT table, the totals and the amount in words from intToPolishString. All methods are static
 * and share the static vat and orderdate fields, which each call resets, so calls must not overlap
 * on different threads.
 */
package com.galberio.selldroid.helpers;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.pdf.PdfDocument;
import android.print.PrintAttributes;
import android.print.pdf.PrintedPdfDocument;
import com.galberio.selldroid.contentprovider.sqlhelper.SellDroidSQLiteOpenHelper;
import com.galberio.selldroid.core.Constants;
import com.galberio.selldroid.core.managers.InvoiceManager;
import com.galberio.selldroid.core.managers.PermissionManager;
import com.galberio.selldroid.core.managers.PreferencesManager;
import com.galberio.selldroid.model.Order;
import com.galberio.selldroid.model.OrderPosition;
import com.galberio.selldroid.model.OrderView;
import com.galberio.selldroid.model.Payment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Static-only helper. The layout strings below are column headers and rules whose character
 * positions line up with the String.format widths used for the rows, so changing a header without
 * changing its row formats shifts the printed columns against each other.
 */
public class PrinterHelper {
		/**
		 * Date of the row being printed in the period reports. Each report sets it again from the
		 * cursor before formatting a row, so the value left over between calls has no meaning and
		 * nothing may rely on it.
		 */
		private static Date orderdate;
		/**
		 * Per-call VAT-rate accumulator used by every document builder and both period reports.
		 * Each of them replaces it with a new cVat before adding positions, so totals from an
		 * earlier document never leak into the next one, but two builders running at once on
		 * different threads would mix their groups.
		 */
		private static cVat vat;

		// Init layout strings
		// for invoices
		//
		private static String Ipager1 = "====================================================================================================================================";
    /**
     * Alternate two-line column headers for the 40-column name layout without discount columns,
     * used when print option 1 is not '1'.
     */
		private static String Iatitle = "      Kod kreskowy                                                        ~Cena         Cena     Wartość   PODATEK-VAT     Wartość ";
		/**
		 * Net-price second header line for the layout described above. The row code picks it when
		 * the document type lacks "PA" and the gross-for-all preference from getBruttoAll is off;
		 * both lines must stay as long as the rows beneath them.
		 */
		private static String Iatitle2 = "lp.   PKWiU/kod CN        Wyszczególnienie                  Ilość  JM      brutto       bez pod.  bez pod   %       kwota   z podat.";
		/**
		 * Gross variant of the same line, picked instead when the document type contains "PA" or
		 * getBruttoAll is set. Every title pair below follows this same rule: the B suffix is the
		 * gross version and is chosen by the same test as the gross row values.
		 */
		private static String Iatitle2B = "lp.   PKWiU/kod CN        Wyszczególnienie                  Ilość  JM      brutto        z pod.    z pod    %       kwota bez podat.";
		/**
		 * Thin rule printed under the column headers in the 132-column invoice layouts, and again
		 * after the headers on each new PDF page.
		 */
		private static String Ipager2 = "------------------------------------------------------------------------------------------------------------------------------------";
		/**
		 * Headers for the 132-column layout with list price, discount and discounted price
		 * columns. The builders choose them when the second character of the print option string
		 * from getPrintCP is '1'.
		 */
		private static String Ibtitle = "      Kod kreskowy                                                      Cena     Rabat   Cena z   Wartość   PODATEK-VAT     Wartość ";
		private static String Ibtitle2 = "lp.   PKWiU/kod CN        Wyszczególnienie                  Ilość  JM  bez pod.   /%/   rabatem   bez pod   %       kwota   z podat.";
		private static String Ibtitle2B = "lp.   PKWiU/kod CN        Wyszczególnienie                  Ilość  JM  brutto     /%/   rabatem    z pod    %       kwota bez podat.";
		/**
		 * Headers for delivery documents, whose type contains "DD", in the 132-column text layout
		 * built by printToFileFI. They add retail net and gross price columns, and that method
		 * uses them whatever the print option says.
		 */
		private static String Ictitle = "      Kod kreskowy                                                      Cena     Wartość   VAT      Cena        Cena        Wartość "; 
		private static String Ictitle2 = "lp.   PKWiU/kod CN        Wyszczególnienie                  Ilość  JM  bez pod.  bez pod    %    det. NETTO  det.BRUTTO   det.BRUTTO";
		private static String Ictitle2B = "lp.   PKWiU/kod CN        Wyszczególnienie                  Ilość  JM  z pod.     z pod     %    det.BRUTTO  det. NETTO   det.BRUTTO";
		/**
		 * Headers for the wider-name layout used by printToFileFW and printToPdfW when the print
		 * option's second character is not '1'. In that case the name column is 60 characters
		 * wide.
		 */
		private static String Idtitle = "       Kod EAN                                                                                Cena    Wartość  PODATEK-VAT  Wartość ";
		private static String Idtitle2 = "lp.  PKWiU/kod CN        Wyszczególnienie                                         Ilość JM   bez pod.  bez pod %    kwota   z podat.";

		/**
		 * Gross variant of the line above, chosen by the same "PA" or getBruttoAll test as the
		 * gross row values.
		 */
		private static String Idtitle2B = "lp.  PKWiU/kod CN        Wyszczególnienie                                         Ilość JM    z pod.   z pod   %    kwota bez podat.";

		/**
		 * Discount-column headers for the wider-name layout, used when the print option's second
		 * character is '1'. In that case names are cut to 50 characters, leaving room for the
		 * price and discount columns.
		 */
		private static String Ietitle = "       Kod EAN                                                                    Cena  Rabat Cena z  Wartość  PODATEK-VAT  Wartość ";
		private static String Ietitle2 = "lp.  PKWiU/kod CN        Wyszczególnienie                               Ilość JM bez pod /%/ rabatem  bez pod  %     kwota  z podat.";
		private static String Ietitle2B = "lp.  PKWiU/kod CN        Wyszczególnienie                               Ilość JM brutto  /%/ rabatem   z pod   %     kwota  bez pod.";
		/**
		 * Delivery-document headers for the wider-name layout. In the code shown they are printed
		 * only by printToFileFW; printToPdfW has no delivery headers.
		 */
		private static String Iftitle = "        Kod EAN                                                         Cena     Wartość   VAT      Cena        Cena        Wartość "; 
		private static String Iftitle2 = "lp.   PKWiU/kod CN       Wyszczególnienie                   Ilość  JM  bez pod.  bez pod    %    det. NETTO  det.BRUTTO   det.BRUTTO";
		private static String Iftitle2B = "lp.   PKWiU/kod CN       Wyszczególnienie                   Ilość  JM  z pod.     z pod     %    det.BRUTTO  det. NETTO   det.BRUTTO";
		//
		private static String Tpager1 = "================================================================================";
		/**
		 * Headers for the 80-column layout built by printToFileFT(Order) when the VisiBack
		 * preference is off.
		 */
		private static String Ttitle = "                                             Cena    Wartość POD-VAT    Wartość";
		private static String TtitleW = "                                 Dostawa     Cena    Wartość VAT Zwrot  Wartość";// dostawy/zwrot klientów
		private static String Ttitle2 = "lp. Wyszczególnienie              Ilość  JM bez pod  bez pod %   kwota  z podat";
		/**
		 * Gross variant for the 80-column layout, chosen when the document type contains "PA" or
		 * getBruttoAll is set.
		 */
		private static String Ttitle2B = "lp. Wyszczególnienie              Ilość  JM  z pod    BRUTTO %   kwota   NETTO ";
		private static String Ttitle2W = "lp. Nazwa                         Ilość  JM  z pod    BRUTTO %   Ilość   BRUTTO"; // dostawy/zwrot klientów
		private static String Tpager2 = "--------------------------------------------------------------------------------";
		//
		// Raport KP
		//
		private static String RTpager1 = "================================================================================";
		/**
		 * Header of the first table in the 80-column period report: one row per sales document
		 * with value, cash taken and customer.
		 */
		private static String RTtitle1 = "lp.|   Dokument    |   Data   | Wartość |  Wpłata |   Kontrahent               ";
		/**
		 * Header of that report's second table, which lists the KP receipts within the same
		 * period.
		 */
		private static String RTtitle2 = "lp.|   numer KP    |   Data   | Tytułem      |  Wpłata |  Kontrahent           ";
		private static String RTpager2 = "--------------------------------------------------------------------------------";
		//
		// Raport KP
		//
		private static String RIpager1 =  "===================================================================================================";
		/**
		 * First table header of the 99-column period report built by printToFileFI(Context, Date,
		 * Date, ...). It has the same columns as the 80-column report, widened.
		 */
		private static String RItitle1 =                   "lp.|      Dokument       |   Data   |   Wartość    |    Wpłata   |  Kontrahent                     ";
		/**
		 * Second table header of the 99-column report, for the KP receipts of the period.
		 */
		private static String RItitle2 =  "lp.|      numer KP       |   Data   | Tytułem      |  Wpłata     |  Kontrahent                     ";
		private static String RIpager2 =                                  "---------------------------------------------------------------------------------------------------";
		// 
		//  KP receipt
		//
		static private String KPpager1 = "===============================================================================";
		/**
		 * Column header for the single body row of the cash receipt built by printToFileKP.
		 */
		static private String KPtitle2 = "lp.                    Dotyczy                                  Kasa-Winien";
		static private String KPpager2 = "-------------------------------------------------------------------------------";
		//
		private static String SMpager1 = "================================================================================";
		/**
		 * Header of the stock list built by the stock overload of printToFileFT. The price,
		 * quantity and value column widths must match the row formats there.
		 */
		private static String SMtitle1 =                   "lp.|   Towar                       |  cena   |  Ilość  |  Wartość    |   Uwagi  ";  
		private static String SMpager2 = "--------------------------------------------------------------------------------";
		//
		//  static convert int number to polish string
		//
		static public String intToPolishString(int num) {
			// Builds Polish words for the absolute value of num. It reads the digits from the
			// least significant end and prepends each word, so the text grows leftwards. Every
			// word carries one leading space, and the result ends with the space it started with.
			int liczba = num;
			// Indexed by a single digit. Index 0 is empty, so a zero units digit adds no word.
			String[] jednosci = {"", " jeden", " dwa", " trzy", " cztery", " pięć", " sześć", " siedem", " osiem", " dziewięć" }; // 0 - 9
			// Words for 10 to 19, indexed by the units digit. They are used when the tens digit of
			// the current group is 1.
			String[] nascie = { " dziesięć", " jedenaście", " dwanaście", " trzynaście", " czternaście", " pietnaście", " szesnaście", " siedemnaście", " osiemnaście", " dziewiętnaście" }; 			
			// Tens words indexed by the tens digit. Index 1 is never reached, because a tens digit
			// of 1 is always consumed by the teens case first.
			String[] dziesiatki = { "", " dziesięć", " dwadzieścia", " trzydzieści", " czterdzieści", " pięćdziesiąt", " sześćdziesiąt", " siedemdziesiąt", " osiemdziesiąt", " dziewięćdziesiąt" };
			// Hundreds words, indexed by the hundreds digit of the group.
			String[] setki = { "", " sto", " dwieście", " trzysta", " czterysta", " pięćset", " sześćset", " siedemset", " osiemset", " dziewięćset" };
			// Group suffixes indexed by rzad, the count of completed three-digit groups. An int
			// has at most ten digits, so rzad stops at 3 and the last two entries are not reached.
			String[] grupy = { "", " tys.", " mln.", " mld.", " bln.", " bld." };
			// Starts as one space, so the finished text ends with a space. It becomes "zero" only
			// when the input is 0, which also skips the loop.
			String bbbb = " ";
			// i: digit position within a group of three, rzad: index of the thousands group
			int rzad = 0;
			int i = 0;
			// Holds the digit just removed from liczba in each pass.
			int b = 0;
			// The sign is dropped, so negative amounts read as positive. Integer.MIN_VALUE stays
			// negative after negation, skips the loop and yields a single space.
			if (liczba < 0)
				liczba = -liczba;
			if (liczba == 0)
				bbbb = "zero";
			//
			while (liczba > 0) {
				// Takes the lowest digit. After the division, liczba % 100 holds the tens and
				// hundreds digits of the current group, and liczba % 10 holds its tens digit.
				b = liczba % 10;
				liczba /= 10;
				// At a group's units position, the group suffix is added only when some digit of
				// the group is non-zero. For example, 1000000 reads as " jeden mln. " with no
				// empty thousands suffix.
				if ((i == 0) && ((liczba % 100 != 0) || (b != 0)))
					bbbb = grupy[rzad] + bbbb;
				// The units word is added unless the tens digit is 1. In that case the teens word
				// below covers both digits.
				if ((i == 0) && (liczba % 10 != 1))
					bbbb = jednosci[b] + bbbb;
				// Teens case: the tens digit is consumed here and i jumps to 2, so the next digit
				// read is the group's hundreds. The hundreds step then performs the wrap to the
				// next group.
				if ((i == 0) && (liczba % 10 == 1)) {
					bbbb = nascie[b] + bbbb;
					liczba /= 10;
					i += 2;
				} else {
					// Non-teens path: i tells which word table the digit b belongs to, tens at 1
					// and hundreds at 2.
					if (i == 1)
						bbbb = dziesiatki[b] + bbbb;
					if (i == 2)
						bbbb = setki[b] + bbbb;
					i++;
					// After the hundreds digit a new group begins, and rzad selects its suffix for
					// the next units position.
					if (i == 3) {
						i = 0;
						rzad++;
					}
				}
			}
			// Example: 1215. First 5 is read with tens digit 1, giving " pietnaście ". Then
			// hundreds digit 2 gives " dwieście". The thousands group adds " tys." and " jeden",
			// returning " jeden tys. dwieście pietnaście ".
			return bbbb;
		}
		
	

    // Builds the plain-text printout of an invoice or order; every plain space is finally replaced by the given space string.
    public static String printToFileFI(Context c, Order order, String newline_code, String bold_start, String bold_end, String space, String typ_dok) {
        // The text is built by concatenation from top to bottom: seller header, title, buyer
        // block, column headers, one row per position, then totals, VAT table, payment lines and
        // signatures. newline_code, bold_start and bold_end are inserted exactly as passed.
        String output;
        // Dates use %te-%tm-%tY, so the day has no leading zero while the month has two digits.
        // For example, 5 March prints as 5-03 followed by the four-digit year.
        output = "    Sprzedawca:                                                     Data wystawienia: " + String.format("%1$te-%1$tm-%1$tY", order.getOrderDate()) + newline_code;
        // Seller header texts come from InvoiceManager. The first four are always printed, even
        // when blank; the fifth and sixth only when they are not blank after trimming.
        String naglowek = InvoiceManager.INSTANCE.getNaglowek1(c);
        naglowek += " " + newline_code;
        output += naglowek;
        output += InvoiceManager.INSTANCE.getNaglowek2(c) + " " + newline_code;
        output += InvoiceManager.INSTANCE.getNaglowek3(c) + " " + newline_code;
        output += InvoiceManager.INSTANCE.getNaglowek4(c) + " " + newline_code;
        if (!InvoiceManager.INSTANCE.getNaglowek5(c).trim().equals("")) {
            output += InvoiceManager.INSTANCE.getNaglowek5(c) + " " + newline_code;
        }
        if (!InvoiceManager.INSTANCE.getNaglowek6(c).trim().equals("")) {
            output += InvoiceManager.INSTANCE.getNaglowek6(c) + " " + newline_code;
        }
        String info = "";
        // With vanselling permission the title names a sales document, otherwise an order. The
        // checks run in sequence and a later match overwrites an earlier one, so a type containing
        // both "FA" and "PA" gets the "FAKTURA DO PARAGONU" title.
        if (PermissionManager.INSTANCE.canVanselling(c)) {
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
            // typ_dok containing "PA" overrides every title set from the order's own type. The
            // same order then prints with the "PARAGON" title whenever the caller passes such a
            // typ_dok.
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
        // An unmatched type leaves info empty, so only the indent and the bold codes print on this
        // line. The two newline codes leave a blank line below the title.
        info = "                                                  " + bold_start + info + bold_end + newline_code + newline_code;
        output += info;

        // A customer whose trimmed postcode is exactly six dots gets no address block. The trimmed
        // order description is printed under the combined recipient and payer label instead,
        // followed by a blank line.
        if (order.getCustomer().getPostcode().trim().equals("......") ) {
            output += "   Odbiorca/Nabywca/Płatnik:  " + newline_code;
            output += " " + order.getDescription().trim() + newline_code;
            output += " " + newline_code;
        } else {
            // Recipient and payer print side by side: the customer column is padded to 66
            // characters and the payer column to 65. Padding never cuts, so a longer customer text
            // pushes the payer part to the right.
            output += "   Odbiorca:               NIP:" + String.format("%1$-13s", order.getCustomer().getNip().trim()) + "                         Nabywca/Płatnik:                 NIP:" + String.format("%1$-13s", order.getPayer().getNip().trim()) + newline_code;
            output += "   " + String.format("%1$-66s", order.getCustomer().getName1().trim()) + String.format("%1$-65s", order.getPayer().getName1().trim()) + newline_code;
            output += "   " + String.format("%1$-66s", order.getCustomer().getName2().trim()) + String.format("%1$-65s", order.getPayer().getName2().trim()) + newline_code;
            // Postcode and city are joined with one space and not trimmed, unlike the name and
            // address fields. getCity takes the Context.
            output += "   " + String.format("%1$-66s", order.getCustomer().getPostcode() + " " + order.getCustomer().getCity(c)) + String.format("%1$-65s", (order.getPayer().getPostcode() + " " + order.getPayer().getCity(c))) + newline_code;
            output += "   " + String.format("%1$-66s", order.getCustomer().getAddress().trim()) + String.format("%1$-65s", order.getPayer().getAddress().trim()) +  newline_code;
            // The extra line is printed only for the customer, only when it is not blank, and
            // without a payer column beside it.
            if (order.getCustomer().getExtraline().trim().length()>0) output += "   " + String.format("%1$-66s", order.getCustomer().getExtraline().trim()) + newline_code;
            output += " " + newline_code;
        }

        String pager = Ipager2;
        output += Ipager1 + newline_code;
        // Ten spaces are appended, so charAt(1) below is always in range even when the stored
        // print option is empty or one character long. A missing second character then reads as a
        // space and selects the layout without discounts.
        String printcp = PreferencesManager.INSTANCE.getPrintCP(c)+"          ";
        // Delivery documents always take the Ic headers. For other types, the print option only
        // chooses between the discount headers (Ib) and the plain headers (Ia).
        if (order.getDocumentType().contains("DD")) {
            output += Ictitle + newline_code;
            // Gross headers are used for types containing "PA" and whenever getBruttoAll is set.
            // The same test picks the gross values in every row and total below, so headers and
            // numbers always agree.
            if (order.getDocumentType().contains("PA") || PreferencesManager.INSTANCE.getBruttoAll(c))
            {
                output += Ictitle2B + newline_code;
            }
            else
            {
                output += Ictitle2 + newline_code;
            }
        } else {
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
        // Spaces written through spacja are later turned into the caller's space string by the
        // replaceAll at the end, together with every other plain space in the text.
        String spacja = " ";
        // Marker for delivery documents. Rows and totals of types containing it use the delivery
        // layout and delivery net sums.
        String PrintCP = "DD";
        // Row numbers start at 1 and count every position, taxed or exempt.
        int idx = 1;
        // A fresh accumulator for this call, so groups from an earlier document never reach this
        // one.
        vat = new cVat();
        // Offset where the printed product name starts. It stays 0 for delivery documents, whose
        // rows print the whole trimmed name.
        int poz_nl=0;
        for (OrderPosition position : order.getOrderPositions()) {
            // Delivery rows use a 20-column classification and a 30-column name that is padded but
            // never cut, then the quantity with two decimals and the unit right-aligned in four
            // characters.
            if (order.getDocumentType().contains(PrintCP)) {
                // compareTo(...) != -1 means a rate of zero or more. A negative rate marks an
                // exempt position, which prints "ZW" in the rate column.
                if (position.getVat().compareTo(BigDecimal.ZERO) !=-1) {
                    output += String.format("%1$3d. ", idx) + String.format("%1$-20s", position.getProduct().getClassification().trim()) + spacja + String.format("%1$-30s", position.getProduct().getName().trim()) + spacja + String.format("%1$9s", String.format("%1$6.2f", position.getQuantity())) + String.format("%1$4s", position.getProduct().getUnit());
                    if (PreferencesManager.INSTANCE.getBruttoAll(c)) {
                        // Gross delivery row: fiscal price, gross cost, rate, and a net value
                        // computed as getCostWithTaxB minus getTaxB.
                        output += String.format("%1$9s", String.format("%1$7.2f", position.getPriceFiscal())) + String.format("%1$10s", String.format("%1$8.2f", position.getCostWithTaxB())) + String.format("%1$6s", String.format("%1$4.2f", position.getVat())) + String.format("%1$10s", String.format("%1$8.2f", position.getCostWithTaxB().subtract(position.getTaxB(c)))) + newline_code;
                    } else {
                        // Retail gross price is derived from the product's price1 as price1 ×
                        // (BD_100 + rate) / BD_100, rounded half up to two places. The last column
                        // multiplies this rounded price by the quantity.
                        BigDecimal grossPrice = position.getProduct().getPrice1();
                        grossPrice = grossPrice.multiply(Constants.BD_100.add(position.getVat())).divide(Constants.BD_100).setScale(2, BigDecimal.ROUND_HALF_UP);
                        // Net delivery row: unit price, price × quantity, rate, then price1
                        // followed by the derived gross price and gross value.
                        output += String.format("%1$9s", String.format("%1$7.2f", position.getPrice())) +
                                String.format("%1$10s", String.format("%1$8.2f", position.getPrice().multiply(position.getQuantity()))) +
                                String.format("%1$6s", String.format("%1$4.2f", position.getVat())) +
                                String.format("%1$12s", String.format("%1$8.2f", position.getProduct().getPrice1())) +
                                String.format("%1$12s", String.format("%1$8.2f", grossPrice)) +
                                String.format("%1$12s", String.format("%1$8.2f", grossPrice.multiply(position.getQuantity()))) + newline_code;
                    }
                } else {
                    // Exempt delivery row, starting with the same prefix as the taxed one. The
                    // rate column shows "ZW".
                    output += String.format("%1$3d. ", idx) + String.format("%1$-20s", position.getProduct().getClassification().trim()) + spacja + String.format("%1$-30s", position.getProduct().getName().trim()) + spacja + String.format("%1$9s", String.format("%1$6.2f", position.getQuantity())) + String.format("%1$4s", position.getProduct().getUnit());
                    if (PreferencesManager.INSTANCE.getBruttoAll(c)) {
                        output += String.format("%1$9s", String.format("%1$7.2f", position.getPriceFiscal())) + String.format("%1$10s", String.format("%1$8.2f", position.getCostWithTaxB())) + String.format("%1$6s", "ZW") + String.format("%1$10s", String.format("%1$8.2f", position.getCostWithTaxB())) + newline_code;
                    } else {
                        // Exempt rows add no tax, so price1 fills both retail price columns, and
                        // price1 × quantity fills the value column.
                        output += String.format("%1$9s", String.format("%1$7.2f", position.getPrice())) + String.format("%1$10s", String.format("%1$8.2f", position.getPrice().multiply(position.getQuantity()))) + String.format("%1$6s", "ZW") + String.format("%1$12s", String.format("%1$8.2f", position.getProduct().getPrice1())) + String.format("%1$12s", String.format("%1$8.2f", position.getProduct().getPrice1())) + String.format("%1$12s", String.format("%1$8.2f", position.getProduct().getPrice1().multiply(position.getQuantity()))) + newline_code;
                    }
                }
            }
            else
            {
                // Invoice rows use a 13-column classification. A longer classification is not cut
                // and shifts the rest of the row to the right.
                output += String.format("%1$3d. ", idx) + String.format("%1$-13s", position.getProduct().getClassification().trim()) + spacja;
                // the printed name starts after the first line break
                poz_nl = position.getProduct().getName().indexOf("\n")+1;
                // Names longer than 40 characters after trimming are cut to 40. indexOf returns -1
                // when there is no line break, which makes the offset 0 and uses the whole name.
                // Example: "Box\nPaper A4" starts at index 4 and prints "Paper A4".
                if ((position.getProduct().getName().substring(poz_nl).trim()).length() >40) {
                    output += String.format("%1$-40s", (position.getProduct().getName().substring(poz_nl).trim()).substring(0,40)) + spacja;
                } else
                {
                    output += String.format("%1$-40s", position.getProduct().getName().substring(poz_nl).trim()) + spacja;
                }
                // Quantity with two decimals. Replacing ",00" drops the fraction of whole numbers
                // when the default locale formats with a decimal comma, so 5 prints as "5" while
                // 2,50 stays; under a dot-decimal locale nothing is removed.
                output += String.format("%1$6s", String.format("%1$6.2f", position.getQuantity()).replace(",00","")) + String.format("%1$4s", position.getProduct().getUnit());
                if (position.getVat().compareTo(BigDecimal.ZERO) != -1) {
                    // Gross row for receipts and for gross-for-all mode.
                    if (order.getDocumentType().contains("PA") || PreferencesManager.INSTANCE.getBruttoAll(c)) {
                        // The discount layout prints the fiscal price and a 0.00 discount in 9 + 7
                        // characters. The plain layout prints the fiscal price in 10 characters
                        // plus six blanks, also 16, so the later columns keep their positions.
                        if (printcp.charAt(1) == '1') {
                            output += String.format("%1$9s", String.format("%1$7.2f", position.getPriceFiscal())) + String.format("%1$7s", String.format("%1$5.2f", BigDecimal.ZERO));
                        } else {
                            output += String.format("%1$10s", String.format("%1$7.2f", position.getPriceFiscal())) + "      ";
                        }
                        // Net value here is getCostWithTaxB minus getTaxB. The rate drops ",00" in
                        // the same way as the quantity.
                        output += String.format("%1$9s", String.format("%1$7.2f", position.getPriceFiscal())) + String.format("%1$10s", String.format("%1$8.2f", position.getCostWithTaxB())) + String.format("%1$6s", (String.format("%1$4.2f", position.getVat()).replace(",00",""))) + String.format("%1$10s", String.format("%1$8.2f", position.getTaxB(c))) + String.format("%1$10s", String.format("%1$8.2f", position.getCostWithTaxB().subtract(position.getTaxB(c)))) + newline_code;
                    } else {
                        // Net row: the discount layout prints the list price and the discount as
                        // stored on the position.
                        if (printcp.charAt(1) == '1') {
                            output += String.format("%1$9s", String.format("%1$7.2f", position.getPrice())) + String.format("%1$7s", String.format("%1$5.2f", position.getDiscount()));
                        } else {
                            // Unit gross price is derived from the line total. A zero quantity
                            // prints a zero unit price instead of dividing.
                            output += String.format("%1$10s", String.format("%1$7.2f", position.getQuantity().signum() == 0 ? BigDecimal.ZERO : position.getCostWithTax().divide(position.getQuantity(), 2, BigDecimal.ROUND_HALF_UP))) + "      ";
                        }
                        // Then the discounted real price, net cost, rate, tax and gross cost, all
                        // as stored on the position.
                        output += String.format("%1$9s", String.format("%1$7.2f", position.getPriceReal())) + String.format("%1$10s", String.format("%1$8.2f", position.getCostWithoutTax())) + String.format("%1$6s", (String.format("%1$4.2f", position.getVat()).replace(",00",""))) + String.format("%1$10s", String.format("%1$8.2f", position.getTax())) + String.format("%1$10s", String.format("%1$8.2f", position.getCostWithTax())) + newline_code;
                    }
                } else {
                    // Exempt rows in the invoice layout use the prefix and 40-column name
                    // printed above.
                    if (order.getDocumentType().contains("PA") || PreferencesManager.INSTANCE.getBruttoAll(c)) {
                        // Gross exempt row: the tax shows 0.00, and the last column repeats the
                        // gross cost as the net value.
                        if (printcp.charAt(1) == '1') {
                            output += String.format("%1$9s", String.format("%1$7.2f", position.getPriceFiscal())) + String.format("%1$7s", String.format("%1$5.2f", BigDecimal.ZERO));
                        } else {
                            output += String.format("%1$10s", String.format("%1$7.2f", position.getPriceFiscal())) + "      ";
                        }
                        output += String.format("%1$9s", String.format("%1$7.2f", position.getPriceFiscal())) + String.format("%1$10s", String.format("%1$8.2f", position.getCostWithTaxB())) + String.format("%1$6s", "ZW") + String.format("%1$10s", String.format("%1$8.2f", BigDecimal.ZERO)) + String.format("%1$10s", String.format("%1$8.2f", position.getCostWithTaxB())) + newline_code;
                    } else {
                        // Net exempt row: the net cost fills both value columns, because an exempt
                        // position adds no tax.
                        if (printcp.charAt(1) == '1') {
                            output += String.format("%1$9s", String.format("%1$7.2f", position.getPrice())) + String.format("%1$7s", String.format("%1$5.2f", position.getDiscount()));
                        } else {
                            // In the plain layout this exempt row prints the real price in the
                            // leading column, not a value derived from the line total as the taxed
                            // rows do.
                            output += String.format("%1$10s", String.format("%1$7.2f", position.getPriceReal())) + "      ";
                        }
                        output += String.format("%1$9s", String.format("%1$7.2f", position.getPriceReal())) + String.format("%1$10s", String.format("%1$8.2f", position.getCostWithoutTax())) + String.format("%1$6s", "ZW") + String.format("%1$10s", String.format("%1$8.2f", BigDecimal.ZERO)) + String.format("%1$10s", String.format("%1$8.2f", position.getCostWithoutTax())) + newline_code;
                    }
                }
            }
            if ((position.getProduct().getName().substring(poz_nl).trim()).length() <= 40) {
                position.getProduct().getClassification().trim().length();
            }
            // VAT grouping uses the same gross test as the rows. Gross mode passes fiscal price ×
            // quantity as the gross basis from which cVat extracts VAT; other types pass real
            // gross price × quantity.
            if (order.getDocumentType().contains("PA") || PreferencesManager.INSTANCE.getBruttoAll(c)) {
                vat.add(position.getCostWithoutTax(), position.getVat(), position.getTaxB(c), position.getCostWithTaxB(), position.getPriceFiscal().multiply(position.getQuantity()));
            } else {
                // Delivery rows pass price × quantity as the net, matching the value column
                // printed for them, instead of getCostWithoutTax.
                if (order.getDocumentType().contains(PrintCP)) {
                    vat.add(position.getPrice().multiply(position.getQuantity()), position.getVat(), position.getTax(), position.getCostWithTax(), position.getPriceRealB().multiply(position.getQuantity()));
                } else {
                    vat.add(position.getCostWithoutTax(), position.getVat(), position.getTax(), position.getCostWithTax(), position.getPriceRealB().multiply(position.getQuantity()));
                }
            }
            idx++;
        }
        // A double rule closes the position table.
        output += Ipager1 + newline_code;
        // Totals over all rate groups: net, VAT from net, VAT extracted from gross, gross from
        // net, and the summed gross basis. Each runs over the same index, so the lists must be
        // equally long.
        BigDecimal netto_wartosc = BigDecimal.ZERO, vat_wartosc = BigDecimal.ZERO,    vatb_wartosc = BigDecimal.ZERO, brutto_wartosc = BigDecimal.ZERO, brutto_wartosc2 = BigDecimal.ZERO;
        for (int i = 0; i < vat.sam_vat.size(); i++) {
            netto_wartosc = netto_wartosc.add(vat.wartosc_bez_vat.get(i));
            vat_wartosc = vat_wartosc.add(vat.wartosc_vat.get(i));
            vatb_wartosc = vatb_wartosc.add(vat.wartosc_vatb.get(i));
            brutto_wartosc = brutto_wartosc.add(vat.wartosc_z_vat.get(i));
            brutto_wartosc2 = brutto_wartosc2.add(vat.wartosc_od_br.get(i));
        }
        // Without vanselling permission only a net total is printed. The VAT table, payment lines
        // and signatures belong to sales documents.
        if (PermissionManager.INSTANCE.canVanselling(c)) {
            // Delivery totals in net mode use the cVat net sum, that is, the sums of price ×
            // quantity. Other types take the order's own net or gross total, with an indent
            // matching the value column of their layout.
            if (order.getDocumentType().contains(PrintCP)) {
                if (order.getDocumentType().contains("PA") || PreferencesManager.INSTANCE.getBruttoAll(c)) {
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

            // VAT table: the taxed groups print first, and a second pass prints the exempt groups
            // labelled "ZW". Exempt rates therefore always come last, whatever the order of the
            // positions.
            output += "                                                                      __________Szczegółowe rozliczenie podatku VAT___________" + newline_code;
            if (order.getDocumentType().contains("PA") || PreferencesManager.INSTANCE.getBruttoAll(c)) {
                output += "                                                                      |Wartość z VAT  | VAT % |  Wartość VAT  |Wartość bez VAT|" + newline_code;
            } else {
                output += "                                                                      |Wartość bez VAT| VAT % |  Wartość VAT  | Wartość z VAT |" + newline_code;
            }
            for (int i = 0; i < vat.sam_vat.size(); i++) {
                if (order.getDocumentType().contains("PA") || PreferencesManager.INSTANCE.getBruttoAll(c)) {
                    // Gross mode shows the summed gross basis, the VAT extracted from it, and
                    // their difference as the net. Rates print with %2.0f, so 23 shows as 23 and a
                    // fractional rate is rounded to a whole number.
                    if (vat.sam_vat.get(i).compareTo(BigDecimal.ZERO) != -1) {
                        output += "                                                                      |" + String.format("%1$14s", String.format("%1$9.2f", vat.wartosc_od_br.get(i))) + " | " + String.format("%1$3s", String.format("%1$2.0f", vat.sam_vat.get(i))) + "   |" + String.format("%1$14s", String.format("%1$9.2f", vat.wartosc_vatb.get(i))) + " |" + String.format("%1$14s", String.format("%1$9.2f", vat.wartosc_od_br.get(i).subtract(vat.wartosc_vatb.get(i)))) + " |" + newline_code;
                    }
                } else {
                    // Net mode shows the group's net, the VAT computed from that net, and net plus
                    // VAT.
                    if (vat.sam_vat.get(i).compareTo(BigDecimal.ZERO) != -1) {
                        output += "                                                                      |" + String.format("%1$14s", String.format("%1$9.2f", vat.wartosc_bez_vat.get(i))) + " | " + String.format("%1$3s", String.format("%1$2.0f", vat.sam_vat.get(i))) + "   |" + String.format("%1$14s", String.format("%1$9.2f", vat.wartosc_vat.get(i))) + " |" + String.format("%1$14s", String.format("%1$9.2f", vat.wartosc_z_vat.get(i))) + " |" + newline_code;
                    }
                }
            }
            for (int i = 0; i < vat.sam_vat.size(); i++) {
                if (order.getDocumentType().contains("PA") || PreferencesManager.INSTANCE.getBruttoAll(c)) {
                    if (vat.sam_vat.get(i).compareTo(BigDecimal.ZERO) == -1) {
                        // Exempt gross groups: the VAT column shows the stored zero, and both
                        // value columns show the gross basis.
                        output += "                                                                      |" + String.format("%1$14s", String.format("%1$9.2f", vat.wartosc_od_br.get(i))) + " | " + String.format("%1$3s", "ZW") + "   |" + String.format("%1$14s", String.format("%1$9.2f", vat.wartosc_vatb.get(i))) + " |" + String.format("%1$14s", String.format("%1$9.2f", vat.wartosc_od_br.get(i))) + " |" + newline_code;
                    }
                } else {
                    if (vat.sam_vat.get(i).compareTo(BigDecimal.ZERO) == -1) {
                        // Exempt net groups: net, the stored zero VAT, and gross equal to net as
                        // kept by cVat.
                        output += "                                                                      |" + String.format("%1$14s", String.format("%1$9.2f", vat.wartosc_bez_vat.get(i))) + " | " + String.format("%1$3s", "ZW") + "   |" + String.format("%1$14s", String.format("%1$9.2f", vat.wartosc_vat.get(i))) + " |" + String.format("%1$14s", String.format("%1$9.2f", vat.wartosc_z_vat.get(i))) + " |" + newline_code;
                    }
                }
            }
            // In gross mode the grand gross total is switched to the summed gross basis, so the
            // document value, the words and the payment lines below all use it.
            if (order.getDocumentType().contains("PA") || PreferencesManager.INSTANCE.getBruttoAll(c)) {
                output += "                                                               Razem: |" + String.format("%1$14s", String.format("%1$9.2f", brutto_wartosc2)) + " |       |" + String.format("%1$14s", String.format("%1$9.2f", vatb_wartosc)) + " |" + String.format("%1$14s", String.format("%1$9.2f", brutto_wartosc2.subtract(vatb_wartosc))) + " |" + newline_code;
                brutto_wartosc = brutto_wartosc2;
            } else {
                // Net-mode totals: delivery documents show the cVat net sum, other types the
                // order's getPriceWithoutTax. Both show the cVat VAT and gross sums next to it.
                if (order.getDocumentType().contains(PrintCP)) {
                    output += "                                                               Razem: |" + String.format("%1$14s", String.format("%1$9.2f", netto_wartosc)) + " |       |" + String.format("%1$14s", String.format("%1$9.2f", vat_wartosc)) + " |" + String.format("%1$14s", String.format("%1$9.2f", brutto_wartosc)) + " |" + newline_code;
                } else {
                    output += "                                                               Razem: |" + String.format("%1$14s", String.format("%1$9.2f", order.getPriceWithoutTax())) + " |       |" + String.format("%1$14s", String.format("%1$9.2f", vat_wartosc)) + " |" + String.format("%1$14s", String.format("%1$9.2f", brutto_wartosc)) + " |" + newline_code;
                }
            }

            // Delivery documents end with their value only, without the amount in words or payment
            // lines.
            if (order.getDocumentType().contains(PrintCP)) {
                output += "                                                                                     " + bold_start + "Wartość dokumentu:       " + String.format("%1$15s", String.format("%1$9.2f", brutto_wartosc)) + bold_end + newline_code;
            } else {
                output += "                                                                                     " + bold_start + "Wartość faktury:         " + String.format("%1$15s", String.format("%1$9.2f", brutto_wartosc)) + bold_end + newline_code;
                // Amount in words: intValue truncates to whole złoty, and the grosze are the
                // hundredths taken modulo 100. Example: 123.45 gives 123, and 12345 % 100 = 45.
                output += "Słownie:" + intToPolishString(brutto_wartosc.intValue()) + " zł " + intToPolishString(brutto_wartosc.multiply(Constants.BD_100).intValue() % 100) + " gr" + newline_code;
                // A payment type starting with 'Z' prints the whole value as paid in cash. An
                // empty payment type would make charAt(0) throw StringIndexOutOfBoundsException,
                // so it must be non-empty.
                if (order.getPaymentType().charAt(0) == 'Z') {
                    output += "                                                                                " + bold_start + "Zapłacono gotówką:            " + String.format("%1$15s", String.format("%1$9.2f", brutto_wartosc)) + bold_end + newline_code;
                    output += "Zapłacono słownie:" + intToPolishString(brutto_wartosc.intValue()) + " zł " + intToPolishString(brutto_wartosc.multiply(Constants.BD_100).intValue() % 100) + " gr" + newline_code;
                } else {
                    // Otherwise any positive cash amount is printed as paid, in figures and in
                    // words.
                    if (order.getCash().compareTo(BigDecimal.ZERO) > 0) {
                        output += "                                                                                " + bold_start + "Zapłacono gotówką:            " + String.format("%1$15s", String.format("%1$9.2f", order.getCash())) + bold_end + newline_code;
                        output += "Zapłacono słownie:" + intToPolishString(order.getCash().intValue()) + " zł " + intToPolishString(order.getCash().multiply(Constants.BD_100).intValue() % 100) + " gr" + newline_code;
                    }
                    // compareTo ignores scale, so 100.0 and 100.00 count as equal and no balance
                    // is printed. Otherwise the balance is value minus cash, which turns negative
                    // when the cash exceeds the value.
                    if (order.getCash().compareTo(brutto_wartosc) != 0) {
                        output += "                                                                                " + bold_start + "Pozostało do zapłaty:         " + String.format("%1$15s", String.format("%1$9.2f", brutto_wartosc.subtract(order.getCash()))) + bold_end + newline_code;
                        output += "Pozostało do zapłaty słownie:" + intToPolishString(brutto_wartosc.subtract(order.getCash()).intValue()) + " zł " + intToPolishString(brutto_wartosc.subtract(order.getCash()).multiply(Constants.BD_100).intValue() % 100) + " gr" + newline_code;
                        output += "                                                  Sposób płatności: ";
                        // A first letter 'P' prints "PRZELEWEM"; every other letter prints
                        // "GOTÓWKĄ", padded to the same width. The due date follows on the same
                        // line.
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
            // The issuer text from preferences fills the issuer's signature place, under the
            // issuer label.
            String user_name = PreferencesManager.INSTANCE.getPrintSign(c);
            output += "..................................                " + user_name + spacja + newline_code;
            output += "   (czytelny podpis odbiorcy)                                                             Data dostawy (wykonania usługi): " + String.format("%1$te-%1$tm-%1$tY", order.getOrderDate()) + newline_code;
        } else {
            // An order printout without vanselling permission ends with the order's net total.
            output += "                                                                        Razem:" + String.format("%1$11s", String.format("%1$9.2f", order.getPriceWithoutTax())) + newline_code;
        }
        // spacja is a single space, so as a regex it matches every plain space. The caller's space
        // string is replacement text, in which "$" and "\" have special meaning for replaceAll.
        output = output.replaceAll(spacja,space);
        return output;
    }

    /**
     * Same document as printToFileFI but with longer product names: 50 characters in the discount
     * layout and 60 in the plain one, under the Ie, Id and If headers. Titles, buyer block, totals
     * and payment lines follow the same rules.
     */
    public static String printToFileFW(Context ctx, Order order, String newline_code, String bold_start, String bold_end, String space, String typ_dok) {
        String result = "";

        // Issue date formatted once as day-month-year, without a leading zero on the day.
        String datawystawienia = String.format("%1$te-%1$tm-%1$tY", order.getOrderDate());
        result += "    Sprzedawca:                                                     Data wystawienia: " + datawystawienia + newline_code;

        result += InvoiceManager.INSTANCE.getNaglowek1(ctx) + " " + newline_code;
        result += InvoiceManager.INSTANCE.getNaglowek2(ctx) + " " + newline_code;
        result += InvoiceManager.INSTANCE.getNaglowek3(ctx) + " " + newline_code;
        result += InvoiceManager.INSTANCE.getNaglowek4(ctx) + " " + newline_code;

        // The fifth and sixth seller header texts are added only when they are not blank after
        // trimming.
        if (!InvoiceManager.INSTANCE.getNaglowek5(ctx).trim().equals(""))
            result += InvoiceManager.INSTANCE.getNaglowek5(ctx) + " " + newline_code;

        if (!InvoiceManager.INSTANCE.getNaglowek6(ctx).trim().equals(""))
            result += InvoiceManager.INSTANCE.getNaglowek6(ctx) + " " + newline_code;

        // Title rules match printToFileFI: later matches overwrite earlier ones, and typ_dok with
        // "PA" wins only with vanselling permission.
        String typdok_extra = "";

        if (PermissionManager.INSTANCE.canVanselling(ctx)) {
            if (order.getDocumentType().contains("FA"))
                typdok_extra = "FAKTURA VAT " + order.getInvoiceNo();

            if (order.getDocumentType().contains("WZ"))
                typdok_extra = "Dokument WZ  " + order.getInvoiceNo();

            if (order.getDocumentType().contains("DD"))
                typdok_extra = "Dokument Dostawy  " + order.getInvoiceNo();

            if (order.getDocumentType().contains("PA"))
                typdok_extra = "FAKTURA DO PARAGONU: " + order.getInvoiceNo();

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

        // A postcode of exactly six dots prints the description in place of the customer and payer
        // block.
        if (order.getCustomer().getPostcode().trim().equals("......")) {

            result += "   Odbiorca/Nabywca/Płatnik:  " + newline_code;
            result += " " + order.getDescription().trim() + newline_code;

            result += " " + newline_code;

        } else {

            // Customer and payer are padded to 66 and 65 characters and placed side by side, as in
            // printToFileFI.
            result += "   Odbiorca:               NIP:" + String.format("%1$-13s", order.getCustomer().getNip().trim()) + "                         Nabywca/Płatnik:                 NIP:" + String.format("%1$-13s", order.getPayer().getNip().trim()) + newline_code;

            result += "   " + String.format("%1$-66s", order.getCustomer().getName1().trim()) + String.format("%1$-65s", order.getPayer().getName1().trim()) + newline_code;
            result += "   " + String.format("%1$-66s", order.getCustomer().getName2().trim()) + String.format("%1$-65s", order.getPayer().getName2().trim()) + newline_code;

            result += "   " + String.format("%1$-66s", order.getCustomer().getPostcode() + " " + order.getCustomer().getCity(ctx)) + String.format("%1$-65s", order.getPayer().getPostcode() + " " + order.getPayer().getCity(ctx)) + newline_code;

            result += "   " + String.format("%1$-66s", order.getCustomer().getAddress().trim()) + String.format("%1$-65s", order.getPayer().getAddress().trim()) + newline_code;

            if (order.getCustomer().getExtraline().trim().length() > 0)
                result += "   " + String.format("%1$-66s", order.getCustomer().getExtraline().trim()) + newline_code;
            result += " " + newline_code;
        }

        result += Ipager1 + newline_code;

        // Padded like printcp in printToFileFI, so charAt(1) is in range for short or empty
        // options.
        String PrintCP = PreferencesManager.INSTANCE.getPrintCP(ctx) + "          ";

        // Delivery documents use the If headers. There is no discount variant for them in this
        // layout.
        if (order.getDocumentType().contains("DD")) {

            result += Iftitle + newline_code;
            if (order.getDocumentType().contains("PA") || PreferencesManager.INSTANCE.getBruttoAll(ctx))
                result += Iftitle2B + newline_code;
            else
                result += Iftitle2 + newline_code;
        } else {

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

        // Row number, starting at 1 and counting every position.
        int l = 1;

        // A fresh accumulator for this document.
        vat = new cVat();

        // start of the product name after its first line break (0 when there is none)
        int k2 = 0;

        // Each position prints one row and adds its values to the rate groups.
        for (OrderPosition orderPosition : order.getOrderPositions()) {

            // Taxed delivery rows use a 13-column classification and a 50-column name from the
            // whole trimmed name. Exempt delivery rows below keep the 20 and 30 columns.
            if (order.getDocumentType().contains("DD")) {
                if (orderPosition.getVat().compareTo(BigDecimal.ZERO) != -1) {

                    // The name is padded to 50 characters and not cut, so a longer name moves the
                    // quantity and amounts to the right.
                    result += String.format("%1$3d. ", l) + String.format("%1$-13s", orderPosition.getProduct().getClassification().trim()) + " " + String.format("%1$-50s", orderPosition.getProduct().getName().trim()) + " " + String.format("%1$9s", String.format("%1$6.2f", orderPosition.getQuantity())) + String.format("%1$4s", orderPosition.getProduct().getUnit());

                    // Gross delivery row: fiscal price, gross cost, rate, and gross cost minus
                    // getTaxB as the net.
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
                    // Exempt delivery row with the 20-column classification and 30-column name,
                    // then the "ZW" mark in place of the rate.
                    result += String.format("%1$3d. ", l) + String.format("%1$-20s", orderPosition.getProduct().getClassification().trim()) + " " + String.format("%1$-30s", orderPosition.getProduct().getName().trim()) + " " + String.format("%1$9s", String.format("%1$6.2f", orderPosition.getQuantity())) + String.format("%1$4s", orderPosition.getProduct().getUnit());

                    // Gross exempt delivery row: the gross cost fills both value columns.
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
                // Non-delivery rows start with the row number and a 13-column classification.
                result += String.format("%1$3d. ", l) + String.format("%1$-13s", orderPosition.getProduct().getClassification().trim()) + " ";

                // k2 is set only on this path. Since the document type is the same for every
                // position, it stays 0 for delivery documents.
                k2 = orderPosition.getProduct().getName().indexOf("\n") + 1;
                // The discount layout cuts names to 50 characters and the plain one to 60. Adding
                // the 12 or 2 characters of leading price columns gives 62 in both, so the columns
                // after them align.
                if (PrintCP.charAt(1) == '1') {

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

                // Quantity with %5.2f in a six-wide field; ",00" is dropped under a decimal-comma
                // locale.
                result += String.format("%1$6s", String.format("%1$5.2f", orderPosition.getQuantity()).replace(",00", "")) + String.format("%1$4s", orderPosition.getProduct().getUnit());

                if (orderPosition.getVat().compareTo(BigDecimal.ZERO) != -1) {
                    if (order.getDocumentType().contains("PA") || PreferencesManager.INSTANCE.getBruttoAll(ctx)) {

                        // The discount layout adds the fiscal price and a 0.00 discount; the plain
                        // layout adds two spaces only.
                        if (PrintCP.charAt(1) == '1')
                            result += String.format("%1$7s", String.format("%1$5.2f", orderPosition.getPriceFiscal())) +
                                    String.format("%1$5s", String.format("%1$3.2f", BigDecimal.ZERO));
                        else
                            result += "  ";

                        // Gross columns: fiscal price, gross cost, rate without ",00", extracted
                        // tax, and gross minus tax as the net.
                        result +=
                                String.format("%1$8s", String.format("%1$7.2f", orderPosition.getPriceFiscal())) +
                                        String.format("%1$9s", String.format("%1$7.2f", orderPosition.getCostWithTaxB())) +
                                        String.format("%1$4s", String.format("%1$4.2f", orderPosition.getVat()).replace(",00", "")) +
                                        String.format("%1$9s", String.format("%1$7.2f", orderPosition.getTaxB(ctx))) +
                                        String.format("%1$10s", String.format("%1$8.2f", orderPosition.getCostWithTaxB().subtract(
                                                orderPosition.getTaxB(ctx)))) + newline_code;
                    } else {
                        // The net discount layout adds the list price and the stored discount; the
                        // plain layout adds two spaces.
                        if (PrintCP.charAt(1) == '1')
                            result += String.format("%1$7s", String.format("%1$5.2f", orderPosition.getPrice())) +
                                    String.format("%1$5s", String.format("%1$3.2f", orderPosition.getDiscount()));
                        else
                            result += "  ";

                        // Then the real price, net cost, rate, tax and gross cost as stored on the
                        // position.
                        result += String.format("%1$8s", String.format("%1$6.2f", orderPosition.getPriceReal())) +
                                String.format("%1$9s", String.format("%1$7.2f", orderPosition.getCostWithoutTax())) +
                                String.format("%1$4s", String.format("%1$4.2f", orderPosition.getVat()).replace(",00", "")) +
                                String.format("%1$9s", String.format("%1$7.2f", orderPosition.getTax())) +
                                String.format("%1$10s", String.format("%1$8.2f", orderPosition.getCostWithTax())) + newline_code;
                    }
                } else {
                    // Exempt non-DD rows use the prefix and the name after k2 printed
                    // above.
                    if (order.getDocumentType().contains("PA") || PreferencesManager.INSTANCE.getBruttoAll(ctx)) {
                        // Gross exempt row in the discount layout: fiscal price and a 0.00
                        // discount.
                        if (PrintCP.charAt(1) == '1')
                            result += String.format("%1$7s", String.format("%1$5.2f", orderPosition.getPriceFiscal())) +
                                    String.format("%1$5s", String.format("%1$3.2f", BigDecimal.ZERO));
                        else
                            result += "  ";

                        // The tax column shows 0.00, and the last column repeats the gross cost.
                        result +=
                                String.format("%1$8s", String.format("%1$6.2f", orderPosition.getPriceFiscal())) +
                                        String.format("%1$9s", String.format("%1$7.2f", orderPosition.getCostWithTaxB())) +
                                        String.format("%1$4s", "ZW") +
                                        String.format("%1$9s", String.format("%1$7.2f", BigDecimal.ZERO)) +
                                        String.format("%1$10s", String.format("%1$8.2f", orderPosition.getCostWithTaxB())) + newline_code;
                    } else {
                        // Net exempt row: list price and discount, or two spaces in the plain
                        // layout.
                        if (PrintCP.charAt(1) == '1')
                            result += String.format("%1$7s", String.format("%1$5.2f", orderPosition.getPrice())) +
                                    String.format("%1$5s", String.format("%1$3.2f", orderPosition.getDiscount()));
                        else
                            result += "  ";

                        // The net cost fills both value columns, because an exempt position adds
                        // no tax.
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

            // Same grouping rule as printToFileFI: gross mode uses fiscal price × quantity as the
            // gross basis, and delivery documents pass price × quantity as the net.
            if (order.getDocumentType().contains("PA") || PreferencesManager.INSTANCE.getBruttoAll(ctx))
                vat.add(orderPosition.getCostWithoutTax(), orderPosition.getVat(), orderPosition.getTaxB(ctx), orderPosition.getCostWithTaxB(), orderPosition.getPriceFiscal().multiply(orderPosition.getQuantity()));
            else
            if (order.getDocumentType().contains("DD"))
                vat.add(orderPosition.getPrice().multiply(orderPosition.getQuantity()), orderPosition.getVat(), orderPosition.getTax(), orderPosition.getCostWithTax(), orderPosition.getPriceRealB().multiply(orderPosition.getQuantity()));
            else
                vat.add(orderPosition.getCostWithoutTax(), orderPosition.getVat(), orderPosition.getTax(), orderPosition.getCostWithTax(), orderPosition.getPriceRealB().multiply(orderPosition.getQuantity()));

            // Advances the row number after each position.
            l++;
        }
        // A double rule closes the position table.
        result += Ipager1 + newline_code;

        int i;
        BigDecimal netto_wartosc = BigDecimal.ZERO;
        BigDecimal vat_wartosc = BigDecimal.ZERO;
        BigDecimal vatb_wartosc = BigDecimal.ZERO;

        BigDecimal brutto_wartosc = BigDecimal.ZERO;
        BigDecimal brutto_wartosc2 = BigDecimal.ZERO;

        // Grand totals summed over all rate groups.
        for (i = 0; i < vat.sam_vat.size(); i++) {
            netto_wartosc = netto_wartosc.add(vat.wartosc_bez_vat.get(i));
            vat_wartosc = vat_wartosc.add(vat.wartosc_vat.get(i));
            vatb_wartosc = vatb_wartosc.add(vat.wartosc_vatb.get(i));

            brutto_wartosc = brutto_wartosc.add(vat.wartosc_z_vat.get(i));
            brutto_wartosc2 = brutto_wartosc2.add(vat.wartosc_od_br.get(i));
        }

        // Only with vanselling permission are the VAT table, value, payment lines and signatures
        // printed.
        if (PermissionManager.INSTANCE.canVanselling(ctx)) {
            // The delivery subtotal in net mode is the cVat net sum; gross mode takes the order's
            // getPriceWithTaxB.
            if (order.getDocumentType().contains("DD")) {
                if (order.getDocumentType().contains("PA") || PreferencesManager.INSTANCE.getBruttoAll(ctx))
                    result += " Towary posiadają wymagane atesty                                       Razem:" + String.format("%1$11s", String.format("%1$9.2f", order.getPriceWithTaxB())) + newline_code;
                else
                    result += " Towary posiadają wymagane atesty                                       Razem:" + String.format("%1$11s", String.format("%1$9.2f", netto_wartosc)) + newline_code;
            } else {
                // Other types take the order's gross or net total, printed further right to sit
                // under their value column.
                if (order.getDocumentType().contains("PA") || PreferencesManager.INSTANCE.getBruttoAll(ctx))
                    result += " Towary posiadają wymagane atesty                                                       Razem:" + String.format("%1$11s", String.format("%1$9.2f", order.getPriceWithTaxB())) + newline_code;
                else
                    result += " Towary posiadają wymagane atesty                                                       Razem:" + String.format("%1$11s", String.format("%1$9.2f", order.getPriceWithoutTax())) + newline_code;
            }

            // The VAT table heading, then its column header chosen by the gross test.
            result += "                                                                      __________Szczegółowe rozliczenie podatku VAT___________" + newline_code;

            if (order.getDocumentType().contains("PA") || PreferencesManager.INSTANCE.getBruttoAll(ctx))
                result += "                                                                      |Wartość z VAT  | VAT % |  Wartość VAT  |Wartość bez VAT|" + newline_code;
            else
                result += "                                                                      |Wartość bez VAT| VAT % |  Wartość VAT  | Wartość z VAT |" + newline_code;


            // First pass: groups with a rate of zero or more, in first-seen order.
            for (i = 0; i < vat.sam_vat.size(); i++) {

                if (order.getDocumentType().contains("PA") || PreferencesManager.INSTANCE.getBruttoAll(ctx)) {

                    // Gross groups show the summed gross basis, the extracted VAT, and their
                    // difference.
                    if (vat.sam_vat.get(i).compareTo(BigDecimal.ZERO) != -1) {
                        result += "                                                                      |" +
                                String.format("%1$14s", String.format("%1$9.2f", vat.wartosc_od_br.get(i))) + " | " +
                                String.format("%1$3s", String.format("%1$2.0f", vat.sam_vat.get(i))) + "   |" +
                                String.format("%1$14s", String.format("%1$9.2f", vat.wartosc_vatb.get(i))) + " |" +
                                String.format("%1$14s", String.format("%1$9.2f", vat.wartosc_od_br.get(i).subtract(vat.wartosc_vatb.get(i)))) + " |" + newline_code;
                    }
                } else {

                    // Net groups show the accumulated net, the VAT computed from it, and net plus
                    // VAT.
                    if (vat.sam_vat.get(i).compareTo(BigDecimal.ZERO) != -1) {
                        result += "                                                                      |" +
                                String.format("%1$14s", String.format("%1$9.2f", vat.wartosc_bez_vat.get(i))) + " | " +
                                String.format("%1$3s", String.format("%1$2.0f", vat.sam_vat.get(i))) + "   |" +
                                String.format("%1$14s", String.format("%1$9.2f", vat.wartosc_vat.get(i))) + " |" +
                                String.format("%1$14s", String.format("%1$9.2f", vat.wartosc_z_vat.get(i))) + " |" + newline_code;
                    }
                }
            }
            // Second pass: exempt groups with a negative rate, printed with "ZW".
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

            // Gross mode shows the summed gross basis and its extracted VAT in the total line.
            if (order.getDocumentType().contains("PA") || PreferencesManager.INSTANCE.getBruttoAll(ctx)) {
                result += "                                                               Razem: |" +
                        String.format("%1$14s", String.format("%1$9.2f", brutto_wartosc2)) + " |       |" +
                        String.format("%1$14s", String.format("%1$9.2f", vatb_wartosc)) + " |" +
                        String.format("%1$14s", String.format("%1$9.2f", brutto_wartosc2.subtract(vatb_wartosc))) + " |" + newline_code;
                // In gross mode the document value becomes the summed gross basis.
                brutto_wartosc = brutto_wartosc2;
            } else {
                // Net totals: delivery documents use the cVat net sum, other types the order's
                // getPriceWithoutTax.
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

            // Delivery documents print their value only, without the amount in words or payment
            // lines.
            if (order.getDocumentType().contains("DD"))

                result += "                                                                                     " + bold_start + "Wartość dokumentu:       " + String.format("%1$15s", String.format("%1$9.2f", brutto_wartosc)) + bold_end + newline_code;
            else {
                result += "                                                                                     " + bold_start + "Wartość faktury:         " + String.format("%1$15s", String.format("%1$9.2f", brutto_wartosc)) + bold_end + newline_code;

                // Whole złoty from intValue, and grosze from hundredths modulo 100.
                result += "Słownie:" + intToPolishString(brutto_wartosc.intValue()) + " zł " + intToPolishString((brutto_wartosc.multiply(Constants.BD_100).intValue()) % 100) + " gr" + newline_code;

                // Payment type 'Z' prints the full value as paid in cash, in figures and in words.
                if (order.getPaymentType().charAt(0) == 'Z') {

                    result += "                                                                                " + bold_start + "Zapłacono gotówką:            " + String.format("%1$15s", String.format("%1$9.2f", brutto_wartosc)) + bold_end + newline_code;
                    result += "Zapłacono słownie:" + intToPolishString(brutto_wartosc.intValue()) + " zł " + intToPolishString((brutto_wartosc.multiply(Constants.BD_100).intValue()) % 100) + " gr" + newline_code;
                } else {

                    // Any positive cash amount is printed as paid.
                    if (order.getCash().compareTo(BigDecimal.ZERO) > 0) {
                        result += "                                                                                " + bold_start + "Zapłacono gotówką:            " + String.format("%1$15s", String.format("%1$9.2f", order.getCash())) + bold_end + newline_code;
                        result += "Zapłacono słownie:" + intToPolishString(order.getCash().intValue()) + " zł " + intToPolishString((order.getCash().multiply(Constants.BD_100).intValue()) % 100) + " gr" + newline_code;
                    }

                    // The balance is printed when the cash differs from the value, compared
                    // without regard to scale.
                    if (order.getCash().compareTo(brutto_wartosc) != 0) {
                        result += "                                                                                " + bold_start + "Pozostało do zapłaty:         " + String.format("%1$15s", String.format("%1$9.2f", brutto_wartosc.subtract(order.getCash()))) + bold_end + newline_code;
                        result += "Pozostało do zapłaty słownie:" + intToPolishString(brutto_wartosc.subtract(order.getCash()).intValue()) + " zł " + intToPolishString((brutto_wartosc.subtract(order.getCash()).multiply(Constants.BD_100).intValue()) % 100) + " gr" + newline_code;

                        result += "                                                  Sposób płatności: ";
                        // Payment method: 'P' prints "PRZELEWEM", anything else "GOTÓWKĄ".
                        if (order.getPaymentType().charAt(0) == 'P')
                            result += "PRZELEWEM";
                        else
                            result += "GOTÓWKĄ  ";

                        result += "          TERMIN ZAPŁATY:" + String.format("%1$te-%1$tm-%1$tY", order.getPaymentDate()) + newline_code;
                        result += "Od dokumentów opłaconych po terminie naliczamy ustawowe odsetki/    " + newline_code;
                    }
                }
            }

            // Receipt confirmation and signature lines, then the issuer text from preferences.
            result += "Towary i opakowania po sprawdzeniu ilości i jakości wraz z oryginałem dokumentu odebrałem-" + newline_code;
            result += " " + newline_code;


            result += "Upoważniony do odbioru dokumentu                  Upoważniony do wystawiania dokumentu              Towar wydał:  ..............." + newline_code;
            result += " " + newline_code;

            // The issuer text comes from preferences and is printed under the issuer label.
            String user_name = PreferencesManager.INSTANCE.getPrintSign(ctx);

            result += "..................................                " + user_name + " " + newline_code;
            result += "   (czytelny podpis odbiorcy)                                                             Data dostawy (wykonania usługi): " + String.format("%1$te-%1$tm-%1$tY", order.getOrderDate()) + newline_code;

        } else {
            // Without vanselling permission the printout ends with the order's net total.
            result += "                                                                        Razem:" + String.format("%1$11s", String.format("%1$9.2f", order.getPriceWithoutTax())) + newline_code;
        }

        // Every plain space, including those inside customer and product names, becomes the
        // caller's space string.
        return result.replaceAll(" ", space);

    }

    /*********                      DRUK DO PLIKU       *******************************************************************************************************/

    public static String printToFileFT(Context c, Order order, String l, String kod, String kod_off, String spacja, String typ_dok){
        // Builds the 80-column ticket version. l is the line break code, kod and kod_off wrap bold
        // text, and spacja replaces the spaces at the end. The third to sixth seller header texts
        // are skipped when blank.
        String tytul="";
        // Row number, advanced once per printed row, so a position with two non-zero quantities
        // uses two numbers.
        int i=1;

        tytul=tytul+"    Sprzedawca:                       Data wystawienia: "+String.format("%1$te-%1$tm-%1$tY", order.getOrderDate()) + l;
        tytul=tytul+InvoiceManager.INSTANCE.getNaglowek1(c)+" "+l;
        tytul=tytul+InvoiceManager.INSTANCE.getNaglowek2(c)+" "+l;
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

        // Title rules as in printToFileFI; typ_dok with "PA" wins only with vanselling permission.
        String tytul1="";
        if (PermissionManager.INSTANCE.canVanselling(c))
        {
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
        // The title is indented 16 characters and wrapped in the bold codes, followed by a blank
        // line.
        tytul=tytul+"                "+kod+tytul1+kod_off+l+l;

        // When customer and payer have equal ids, a single combined block is printed. Otherwise a
        // customer block is followed by a separate payer block.
        if (order.getCustomer().getId().equals(order.getPayer().getId()))
        {
            // With the VisiBack preference, the label carries the customer's short name before the
            // tax id.
            if (PreferencesManager.INSTANCE.getVisiBack(c))	 tytul=tytul+"Odbiorca/Nabywca/Płatnik:"+order.getCustomer().getShortName()+" NIP:"+String.format("%1$-13s", order.getCustomer().getNip().trim())+l;
            else             								 tytul=tytul+"   Odbiorca/Nabywca/Płatnik:     NIP:"+String.format("%1$-13s", order.getCustomer().getNip().trim())+l;

            tytul=tytul+"   "+String.format("%1$-66s",order.getCustomer().getName1().trim())+l;
            // The second name line is printed only when it is not blank.
            if (!order.getCustomer().getName2().trim().equals(""))
                  tytul=tytul+"   "+String.format("%1$-66s", order.getCustomer().getName2().trim())+l;
            tytul=tytul+"   "+String.format("%1$-66s", order.getCustomer().getPostcode()+" "+order.getCustomer().getCity(c))+l;
            tytul=tytul+"   "+String.format("%1$-66s", order.getCustomer().getAddress().trim())+l;
            if (order.getCustomer().getExtraline().trim().length()>0)
                tytul=tytul+"   "+String.format("%1$-66s", order.getCustomer().getExtraline().trim())+l;
            tytul=tytul+" "+l;
        }
        else
        {
            // Separate recipient block, with the short name shown when VisiBack is set.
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

            // Payer block, with the same short-name rule.
            if (PreferencesManager.INSTANCE.getVisiBack(c))  tytul=tytul+"   Nabywca/Płatnik:"+order.getPayer().getShortName()+" NIP:"+String.format("%1$-13s", order.getPayer().getNip().trim())+l;
            else             								 tytul=tytul+"   Nabywca/Płatnik:                 NIP:"+String.format("%1$-13s", order.getPayer().getNip().trim())+l;

            // Payer lines are padded to 65 characters, and the extra line is not printed for the
            // payer.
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
            // The VisiBack layout uses its own headers and prints no thin rule below them.
            tytul = tytul +TtitleW+l;
            tytul = tytul +Ttitle2W+l;
        } else
        {
            // The standard 80-column headers, with the gross or net second line chosen by the
            // usual test.
            tytul = tytul +Ttitle+l;
            if (order.getDocumentType().contains("PA") || PreferencesManager.INSTANCE.getBruttoAll(c)) {
                tytul = tytul + Ttitle2B+l;
            } else {
                tytul = tytul + Ttitle2+l;
            }
            tytul = tytul +Tpager2+l;
        }
        // A fresh accumulator for this document.
        vat = new cVat();
        for (OrderPosition position: order.getOrderPositions()) {
            // VisiBack mode prints one row per position, with the second quantity from
            // getQuantityP in the same row. The other mode prints up to two rows per position.
            if (PreferencesManager.INSTANCE.getVisiBack(c)) {
                if (position.getVat().compareTo(BigDecimal.ZERO)!=-1) {
                    // Names over 30 characters get a 75-wide line of their own, then a line break
                    // and 33 spaces. That covers the 3-character number and the 30-character name,
                    // so the figures start under the quantity column.
                    if (position.getProduct().getName().trim().length() > 30) {
                        tytul = tytul + String.format("%1$2d.", i) + String.format("%1$-75s", (position.getProduct().getName().trim()))+l+"                                 ";
                    } else
                        tytul = tytul + String.format("%1$2d.", i) + String.format("%1$-30s", (position.getProduct().getName().trim()));
                    // A zero quantity leaves seven blanks. Otherwise %3.3f is used and a trailing
                    // ",000" is replaced by four spaces, keeping the width; under a decimal-comma
                    // locale, 5 prints as "  5    ".
                    if (position.getQuantity().compareTo(BigDecimal.ZERO) != 0)
                        tytul = tytul + (String.format("%1$7s", String.format("%1$3.3f", position.getQuantity()))).replace(",000", "    ");
                    else
                        tytul = tytul + "       ";

                    tytul = tytul +String.format("%1$3s",(position.getProduct().getUnit())) ;

                    // Gross VisiBack row: fiscal price, gross cost, whole-number rate, gross tax,
                    // and the gross cost again.
                    if (order.getDocumentType().contains("PA") || PreferencesManager.INSTANCE.getBruttoAll(c)) {
                        tytul = tytul  +(String.format("%1$8s",String.format("%1$5.2f",position.getPriceFiscal()))) ;
                        tytul = tytul +String.format("%1$9s",String.format("%1$6.2f",(position.getCostWithTaxB()))) ;
                        tytul = tytul  +(String.format("%1$3s",String.format("%1$3.0f",position.getVat())));
                        tytul = tytul +String.format("%1$8s",String.format("%1$6.2f",(position.getTaxB(c)))) ;
                        tytul = tytul+ String.format("%1$9s",String.format("%1$6.2f",(position.getCostWithTaxB())))+l;
                    }
                    else
                    {
                        // Net VisiBack row: getRealPriceBP as the price, and getCostWithTaxN only
                        // when the quantity is non-zero. After the rate come the second quantity
                        // and its gross cost, or just the line break when that quantity is zero.
                        tytul = tytul +String.format("%1$8s",String.format("%1$5.2f",position.getRealPriceBP()));
                        if (position.getQuantity().compareTo(BigDecimal.ZERO) != 0)
                            tytul = tytul +String.format("%1$9s",String.format("%1$6.2f",(position.getCostWithTaxN())));
                        else
                            tytul = tytul +"         ";
                        tytul = tytul +(String.format("%1$3s",String.format("%1$3.0f",(position.getVat()))));
                        if (position.getQuantityP().compareTo(BigDecimal.ZERO) != 0)
                            tytul = tytul +(String.format("%1$8s",String.format("%1$4.3f",position.getQuantityP()))).replace(",000","    ")+String.format("%1$9s",String.format("%1$6.2f",(position.getCostWithTaxP())))+l;
                        else
                            tytul = tytul +l;
                    }

                }
                else // ujemny VAT oznacza stawkę zwolnioną (ZW)
                {
                    tytul = tytul +String.format("%1$2d.",i)+String.format("%1$-30s",(position.getProduct().getName().trim()));
                    // Exempt rows print the quantity without the ",000" trimming and without
                    // wrapping long names.
                    tytul = tytul +String.format("%1$7s",String.format("%1$3.3f",(position.getQuantity())));
                    tytul = tytul +String.format("%1$3s",(position.getProduct().getUnit())) ;
                    if (order.getDocumentType().contains("PA") || PreferencesManager.INSTANCE.getBruttoAll(c)) {
                        // Gross exempt row: fiscal price, gross cost, "ZW", a zero tax, and the
                        // gross cost.
                        tytul = tytul +String.format("%1$8s",String.format("%1$5.2f",(position.getPriceFiscal())));
                        tytul = tytul +String.format("%1$9s",String.format("%1$6.2f",(position.getCostWithTaxB())));
                        tytul = tytul +String.format("%1$3s","ZW");
                        tytul = tytul +String.format("%1$8s",String.format("%1$6.2f",(BigDecimal.ZERO))) ;
                        tytul = tytul +String.format("%1$9s",String.format("%1$6.2f",(position.getCostWithTaxB()))) +l;
                    }
                    else
                    {
                        // Net exempt row: real price, then getCostWithoutTaxN in both value
                        // columns with a zero tax.
                        tytul = tytul +String.format("%1$8s",String.format("%1$5.2f",(position.getPriceReal())));
                        tytul = tytul +String.format("%1$9s",String.format("%1$6.2f",(position.getCostWithoutTaxN())));
                        tytul = tytul +String.format("%1$3s","ZW");
                        tytul = tytul+ String.format("%1$8s",String.format("%1$6.2f",(BigDecimal.ZERO)));
                        tytul = tytul+ String.format("%1$9s",String.format("%1$6.2f", (position.getCostWithoutTaxN())))+l;
                    }
                }
                // VisiBack grouping uses the position's main values only. In net mode
                // getCostWithTax is passed as both gross values, so the gross basis equals the
                // gross cost.
                if (order.getDocumentType().contains("PA") || PreferencesManager.INSTANCE.getBruttoAll(c)) {
                    vat.add(position.getCostWithoutTax(), position.getVat(), position.getTaxB(c), position.getCostWithTaxB(), position.getPriceFiscal().multiply(position.getQuantity()));
                }
                else {
                    vat.add(position.getCostWithoutTax(), position.getVat(),  position.getTax(), position.getCostWithTax(), position.getCostWithTax());
                }
                // Batch number and other info each add an indented line when they are not blank.
                if (position.getProduct().getNrPartii().trim().length()>0) tytul=tytul+" "+position.getProduct().getNrPartii().trim()+l;
                if (position.getOtherInfo().trim().length()>0)             tytul=tytul+" "+position.getOtherInfo().trim()+l;
                // One row number per position in VisiBack mode.
                i++;

            }
            else
            {
                // Regular mode: a non-zero quantity prints a row from the N values, and a non-zero
                // second quantity prints a further row from the P values. A position with both
                // quantities zero prints nothing and adds nothing to the rate groups.
                if (position.getQuantity().compareTo(BigDecimal.ZERO) !=0 )
                {
                    if (position.getVat().compareTo(BigDecimal.ZERO) != -1) {
                        tytul = tytul + String.format("%1$2d.", i) + String.format("%1$-30s", (position.getProduct().getName().trim()));
                        tytul = tytul + String.format("%1$7s", String.format("%1$3.3f", (position.getQuantity())));
                        tytul = tytul + String.format("%1$3s",(position.getProduct().getUnit())) ;
                        // Gross sales row: fiscal price, gross cost, rate, gross tax, and gross
                        // minus that tax as the net.
                        if (order.getDocumentType().contains("PA") || PreferencesManager.INSTANCE.getBruttoAll(c)) {
                            tytul = tytul  +(String.format("%1$8s",String.format("%1$5.2f",position.getPriceFiscal()))) ;
                            tytul = tytul +String.format("%1$9s",String.format("%1$6.2f",(position.getCostWithTaxB())));
                            tytul = tytul  +(String.format("%1$3s",String.format("%1$3.0f",(position.getVat())))) ;
                            tytul = tytul +String.format("%1$8s",String.format("%1$6.2f",(position.getTaxB(c)))) ;
                            tytul = tytul +String.format("%1$9s",String.format("%1$6.2f",(position.getCostWithTaxB().subtract(position.getTaxB(c))))) +l;
                        }
                        else
                        {
                            // Net sales row from the N getters: real price, net cost, rate, tax
                            // and gross cost.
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
                    // Each printed row adds its own values to the rate groups, so both rows of one
                    // position add to the same rate group.
                    if (order.getDocumentType().contains("PA") || PreferencesManager.INSTANCE.getBruttoAll(c)) {
                        vat.add(position.getCostWithoutTaxN(), position.getVat(),  position.getTaxB(c), position.getCostWithTaxB(), position.getPriceFiscal().multiply(position.getQuantity()));
                    }else {
                        vat.add(position.getCostWithoutTaxN(), position.getVat(),  position.getTaxN(), position.getCostWithTaxN(), position.getPriceRealB().multiply(position.getQuantity()));
                    }
                    // Batch number and other info follow the sales row when they are not blank.
                    if (position.getProduct().getNrPartii().trim().length()>0) tytul=tytul+" "+position.getProduct().getNrPartii().trim()+l;
                    if (position.getOtherInfo().trim().length()>0)             tytul=tytul+" "+position.getOtherInfo().trim()+l;
                    i++;
                }
                // Second row for the quantity from getQuantityP, numbered separately and built
                // from the P getters.
                if (position.getQuantityP().compareTo(BigDecimal.ZERO) !=0 )
                {
                    if (position.getVat().compareTo(BigDecimal.ZERO) != -1) {
                        tytul = tytul + String.format("%1$2d.",i) + String.format("%1$-30s",(position.getProduct().getName().trim()));
                        tytul = tytul + String.format("%1$7s",String.format("%1$3.3f",(position.getQuantityP()))) ;
                        tytul = tytul + String.format("%1$3s",(position.getProduct().getUnit())) ;
                        // The test is written negated here: net values come first, gross values in
                        // the else branch.
                        if (!order.getDocumentType().contains("PA") && !PreferencesManager.INSTANCE.getBruttoAll(c)) {
                            // Net row: getPriceP, net cost, rate, tax and gross cost for the
                            // second quantity.
                            tytul = tytul + String.format("%1$8s",String.format("%1$5.2f",(position.getPriceP()))) ;

                            tytul = tytul +String.format("%1$9s",String.format("%1$6.2f",  (position.getCostWithoutTaxP())) );    // cost without tax
                            tytul = tytul + String.format("%1$3s",String.format("%1$3.0f",(position.getVat()))) ;
                            tytul = tytul +String.format("%1$8s",String.format("%1$6.2f",(position.getTaxP()))) ;
                            tytul = tytul +String.format("%1$9s",String.format("%1$6.2f",(position.getCostWithTaxP()))) +l;
                        }
                        else
                        {
                            // Gross row: getRealPriceBP, gross cost, rate, gross tax from
                            // getTaxBP, and gross minus that tax.
                            tytul = tytul +String.format("%1$8s",String.format("%1$5.2f",(position.getRealPriceBP())));
                            tytul = tytul+ String.format("%1$9s",String.format("%1$6.2f",position.getCostWithTaxP()));
                            tytul = tytul + String.format("%1$3s",String.format("%1$3.0f",(position.getVat())));
                            tytul = tytul + String.format("%1$8s",String.format("%1$6.2f",position.getTaxBP(c)));
                            tytul = tytul + String.format("%1$9s",String.format("%1$6.2f",(position.getCostWithTaxP().subtract(position.getTaxBP(c))))) +l;
                        }
                    }
                    else // ujemny VAT oznacza stawkę zwolnioną (ZW)
                    {
                        tytul = tytul + String.format("%1$2d.",i) + String.format("%1$-30s",(position.getProduct().getName().trim()));
                        tytul = tytul + String.format("%1$7s",String.format("%1$3.3f",(position.getQuantityP())));
                        tytul = tytul + String.format("%1$3s",(position.getProduct().getUnit())) ;
                        if (!order.getDocumentType().contains("PA") && !PreferencesManager.INSTANCE.getBruttoAll(c)) {
                            // Net exempt row: the net cost fills both value columns, with zero
                            // tax.
                            tytul = tytul + String.format("%1$8s",String.format("%1$5.2f",(position.getPriceP()))) ;
                            tytul = tytul + String.format("%1$9s",String.format("%1$6.2f",position.getCostWithoutTaxP()));
                            tytul = tytul +String.format("%1$3s","ZW");
                            tytul = tytul + String.format("%1$8s",String.format("%1$6.2f",(BigDecimal.ZERO)));
                            tytul = tytul + String.format("%1$9s",String.format("%1$6.2f",(position.getCostWithoutTaxP()))) +l;
                        }
                        else
                        {
                            // Gross exempt row: the gross cost fills both value columns, with zero
                            // tax.
                            tytul = tytul +String.format("%1$8s",String.format("%1$5.2f",(position.getRealPriceBP())));
                            tytul = tytul + String.format("%1$9s",String.format("%1$6.2f",position.getCostWithTaxP()));
                            tytul = tytul + String.format("%1$3s","ZW");
                            tytul = tytul + String.format("%1$8s",String.format("%1$6.2f",(BigDecimal.ZERO)));
                            tytul = tytul + String.format("%1$9s",String.format("%1$6.2f",(position.getCostWithTaxP()))) +l;
                        }
                    }
                    // The second row's values go into the same rate groups as the first row.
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



        // A double rule closes the position table.
        tytul=tytul+((Tpager1))+l;

        /*****************suma end **/
        if (PermissionManager.INSTANCE.canVanselling(c))
        {
            // With vanselling permission the gross subtotal uses getPriceWithTaxB.
            if (order.getDocumentType().contains("PA")  || PreferencesManager.INSTANCE.getBruttoAll(c)) {
                tytul = tytul + " Towary posiadają wymagane atesty          Razem:"+String.format("%1$11s",String.format("%1$9.2f",(order.getPriceWithTaxB())))+l;
            }
            else
            {
                // Net VisiBack documents print the note line without a subtotal.
                if (PreferencesManager.INSTANCE.getVisiBack(c))
                    tytul = tytul + " Towary posiadają wymagane atesty "+l;
                else
                    tytul = tytul + " Towary posiadają wymagane atesty          Razem:"+String.format("%1$11s",String.format("%1$9.2f",(order.getPriceWithoutTax())))+l;
            }
            // VAT table, indented 22 characters to fit the 80-column width.
            tytul = tytul + "                      __________Szczegółowe rozliczenie podatku VAT____________"+l;
            if (order.getDocumentType().contains("PA") || PreferencesManager.INSTANCE.getBruttoAll(c)) {
                tytul = tytul + "                      |Wartość z VAT  | VAT % |  Wartość VAT  |Wartość bez VAT|" + l;
            }
            else
                tytul = tytul +"                      |Wartość bez VAT| VAT % |  Wartość VAT  | Wartość z VAT |"+l;

            // Taxed groups first, then the exempt groups in a second loop.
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

            // Exempt groups are marked "ZW" in the rate column.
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

            // Here the totals are summed after the table, from the same cVat lists.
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
            // Gross mode prints the summed gross basis and makes it the document value.
            if (order.getDocumentType().contains("PA") || PreferencesManager.INSTANCE.getBruttoAll(c)) {
                tytul = tytul + "               Razem: |" + String.format("%1$14s", String.format("%1$9.2f", (brutto_wartosc2))) + " |       |" + String.format("%1$14s", String.format("%1$9.2f", (vatb_wartosc))) + " |" + String.format("%1$14s", String.format("%1$9.2f", (brutto_wartosc2.subtract(vatb_wartosc)))) +" |" + l;
                brutto_wartosc=brutto_wartosc2;
            }
            else
                tytul = tytul + "               Razem: |" + String.format("%1$14s",String.format("%1$9.2f",netto_wartosc))+" |       |"+String.format("%1$14s",String.format("%1$9.2f",vat_wartosc))+" |"+String.format("%1$14s",String.format("%1$9.2f",brutto_wartosc))+" |" + l;

            // VisiBack mode prints the document value and the words in bold, with "zł" and "gr"
            // joined to the words without spaces. The other mode prints the invoice value plain.
            if (PreferencesManager.INSTANCE.getVisiBack(c))
            {
                tytul=tytul+kod+"Wartość dokumentu:  "+String.format("%1$16s",String.format("%1$9.2f",brutto_wartosc))+" zł"+kod_off+l;
                tytul=tytul+"Słownie:"+kod+intToPolishString(brutto_wartosc.intValue())+"zł"+intToPolishString(brutto_wartosc.multiply(Constants.BD_100).intValue()%100)+"gr"+kod_off+l;
            }
            else
            {
                tytul = tytul + "                                     Wartość faktury:         "+String.format("%1$15s",String.format("%1$9.2f",brutto_wartosc))  +l;
                tytul=tytul+"Słownie:"+intToPolishString(brutto_wartosc.intValue())+" zł "+intToPolishString(brutto_wartosc.multiply(Constants.BD_100).intValue()%100)+" gr"+l;
            }
            // Payment type 'Z' prints the full value as paid in cash; an empty type makes
            // charAt(0) throw.
            if (order.getPaymentType().charAt(0)=='Z')
            {
                if (PreferencesManager.INSTANCE.getVisiBack(c))
                {
                    tytul=tytul+kod+"ZAPŁACONO GOTÓWKĄ:  "+String.format("%1$16s",String.format("%1$9.2f",brutto_wartosc))+" zł"+kod_off+l;
                    tytul=tytul+"Zapłacono słownie:"+kod+intToPolishString(brutto_wartosc.intValue())+"zł"+intToPolishString(brutto_wartosc.multiply(Constants.BD_100).intValue()%100)+"gr"+kod_off+l;
                }
                else
                {
                    tytul=tytul+"                                     ZAPŁACONO GOTÓWKĄ:       "+String.format("%1$15s",String.format("%1$9.2f",brutto_wartosc))+l;
                    tytul=tytul+"Zapłacono słownie:"+intToPolishString(brutto_wartosc.intValue())+" zł "+intToPolishString(brutto_wartosc.multiply(Constants.BD_100).intValue()%100)+" gr"+l;
                }
            }
            else
            {
                // Any positive cash is printed as paid, in bold in VisiBack mode.
                if (order.getCash().compareTo(BigDecimal.ZERO) > 0)
                {
                    if (PreferencesManager.INSTANCE.getVisiBack(c))
                    {
                        tytul=tytul+kod+"ZAPŁACONO GOTÓWKĄ:  "+String.format("%1$16s",String.format("%1$9.2f",order.getCash()))+" zł"+kod_off+l;
                        tytul=tytul+"Zapłacono słownie:"+kod+intToPolishString(order.getCash().intValue())+"zł"+intToPolishString(order.getCash().multiply(Constants.BD_100).intValue()%100)+"gr"+kod_off+l;
                    }
                    else
                    {
                        tytul=tytul+"                                     ZAPŁACONO GOTÓWKĄ:       "+String.format("%1$15s",String.format("%1$9.2f",order.getCash()))+l;
                        tytul=tytul+"Zapłacono słownie:"+intToPolishString(order.getCash().intValue())+" zł "+intToPolishString(order.getCash().multiply(Constants.BD_100).intValue()%100)+" gr"+l;
                    }
                }
                // When the cash differs from the value, the balance, its words, the payment method
                // and the due date follow.
                if (order.getCash().compareTo(brutto_wartosc) != 0)
                {
                    if (PreferencesManager.INSTANCE.getVisiBack(c))
                    {
                        tytul=tytul+kod+"Pozostało do zapłaty:"+String.format("%1$15s",String.format("%1$9.2f",brutto_wartosc.subtract(order.getCash())))+" zł"+kod_off+l;
                        tytul=tytul+"Poz.do zap.słownie:"+kod+intToPolishString(brutto_wartosc.subtract(order.getCash()).intValue())+"zł"+intToPolishString(brutto_wartosc.subtract(order.getCash()).multiply(Constants.BD_100).intValue()%100)+"gr"+kod_off+l;
                    }
                    else
                    {
                        tytul=tytul+"                                Pozostało do zapłaty:         "+String.format("%1$15s",String.format("%1$9.2f",brutto_wartosc.subtract(order.getCash())))+l;
                        tytul=tytul+"Poz.do zap.słownie:"+intToPolishString(brutto_wartosc.subtract(order.getCash()).intValue())+" zł "+intToPolishString(brutto_wartosc.subtract(order.getCash()).multiply(Constants.BD_100).intValue()%100)+" gr"+l;
                    }
                    // "PRZELEWEM" for payment type 'P', otherwise "GOTÓWKĄ".
                    tytul=tytul+"            Sposób płatności: ";
                    if (order.getPaymentType().charAt(0)=='P')
                         tytul=tytul+"PRZELEWEM";
                    else tytul=tytul+"GOTÓWKĄ  ";
                    tytul=tytul+"          TERMIN ZAPŁATY:"+String.format("%1$te-%1$tm-%1$tY", order.getPaymentDate()) +l;
                    tytul=tytul+"Od dokumentów opłaconych po terminie naliczamy ustawowe odsetki/    "+l;
                }
            }
            // Confirmation line, then the receiver and issuer labels and the signature line.
            tytul=tytul+"Towary i opak.po sprawdzeniu ilości i jakości wraz z oryginałem dok. odebrałem"+l+" "+l;
            tytul=tytul+"   Odebrał:                           Wystawił:                                "+l;
            tytul=tytul+" ";
            tytul=tytul+l;
            // The issuer text from preferences is placed after the dotted receiver line.
            tytul=tytul+".............................        "+PreferencesManager.INSTANCE.getPrintSign(c)+" "+l;
            tytul=tytul+"(podpis odbiorcy)                  Data dostawy (wykonania usługi): "+String.format("%1$te-%1$tm-%1$tY", order.getOrderDate())+l;
        }
        else
            tytul=tytul+"Razem:"+String.format("%1$11s",String.format("%1$9.2f",order.getPriceWithoutTax()))+l;
        //**********************czy do dodania ciąg dalszy
        String prt=PreferencesManager.INSTANCE.getPrintText(c);
        // Free text from preferences is appended after a blank line. Windows line breaks in it
        // become l, while single "\n" characters are left as they are.
        if (prt.length()>0)
        {
            prt=prt.replace("\r\n", l);
            tytul=tytul+l+prt+l;
        }

        // Every plain space becomes spacja, including spaces in names and in the appended text.
        tytul = tytul.replaceAll(" ", spacja);
        return tytul;
    }

/***********************************************************************
 *********                      DRUK DO PLIKU       *******************
 **********************************************************************/
public static String printToFileFI(Context c, OrderView order, String l, String kod, String kod_off, String spacja, String typ_dok){
    String tytul="";

    tytul = tytul.replaceAll(" ", spacja);
    return tytul;
}

    /**
     * Draws the 132-column invoice layout onto A4 PDF pages and writes them to file. Each row is
     * placed at y = pg_marg + row × 12 and x = praw_marg in points, in 7 pt monospaced text, and
     * the row counter drives the page breaks.
     */
    public static void printToPdf(Context ctx, Order order, File file) {


        // Declared outside the try, so the finally block can release them on any exit path.
        FileOutputStream output = null;
        PrintedPdfDocument doc = null;
        PdfDocument.Page page = null;
        try {

            // If the file cannot be opened, the method returns from the catch. The finally block
            // still runs, with doc, page and output all null, so it closes nothing.
            output = new FileOutputStream(file);

            // Page index for startPage, starting at 0. The continuation notes print it as page
            // numbers.
            int i_page = 0;
            // Monochrome A4 with no margins; all offsets come from praw_marg and pg_marg.
            PrintAttributes attributes = new PrintAttributes.Builder()
                    .setColorMode(PrintAttributes.COLOR_MODE_MONOCHROME)
                    .setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                    .setMinMargins(PrintAttributes.Margins.NO_MARGINS).build();
            doc = new PrintedPdfDocument(ctx, attributes);

            page = doc.startPage(i_page);
            // Left offset of every line, in points.
            int praw_marg = 18;
            // Offset of the first row from the top edge. drawText places text by its baseline, so
            // row 0's baseline sits this many points down.
            int pg_marg = 36;

            int pg_wier = 60; // ilość wierszy na stronie
            Canvas canvas = page.getCanvas();
            Paint paint = new Paint();
            paint.setTextSize(7); // in PostScript points
            paint.setTypeface(Typeface.MONOSPACE);

            // Row counter on the current page. Each drawText uses it and then increments it.
            int i_wier = 0;
            // Six-wide right-aligned field used for the quantity and rate columns.
            String format1 = "%1$6s";
            // Newline and bold codes are empty, because each drawText call paints a single line
            // and cannot interpret control codes.
            String URLnewLine = new String("");
            String bold1 = new String("");
            String bold  = new String("");

            // Seller line with the issue date; the indent differs slightly from the text versions.
            String f = "Sprzedawca:                                                         Data wystawienia: " + String.format("%1$te-%1$tm-%1$tY", order.getOrderDate());
            canvas.drawText(f, praw_marg, pg_marg + i_wier++ * 12, paint);
            // Seller header texts; the fifth and sixth are drawn only when not blank.
            f = ((InvoiceManager.INSTANCE).getNaglowek1(ctx)) + " " + URLnewLine;
            canvas.drawText(f, praw_marg, pg_marg + i_wier++ * 12, paint);
            f = ((InvoiceManager.INSTANCE).getNaglowek2(ctx)) + " " + URLnewLine;
            canvas.drawText(f, praw_marg, pg_marg + i_wier++ * 12, paint);
            f = ((InvoiceManager.INSTANCE).getNaglowek3(ctx)) + " " + URLnewLine;
            canvas.drawText(f, praw_marg, pg_marg + i_wier++ * 12, paint);
            f = ((InvoiceManager.INSTANCE).getNaglowek4(ctx)) + " " + URLnewLine;
            canvas.drawText(f, praw_marg, pg_marg + i_wier++ * 12, paint);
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
            // The PDF title ignores typ_dok. The same overwrite order applies, so "PA" wins over
            // "FA".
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
            // The trailing codes are empty, so no blank row follows the title.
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
                // Customer and payer are drawn side by side with the same padding as
                // printToFileFI.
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
                if (order.getCustomer().getExtraline().trim().length() > 0) {
                    f = "   " + String.format("%1$-66s", order.getCustomer().getExtraline().trim()) +
                            URLnewLine;
                    canvas.drawText(f, praw_marg, pg_marg + i_wier++ * 12, paint);

                }
                // A blank row closes the buyer block.
                f = " " + URLnewLine;
                canvas.drawText(f, praw_marg, pg_marg + i_wier++ * 12, paint);
            }
            // ---------------------------------------

            f = Ipager1 + URLnewLine;
            canvas.drawText(f, praw_marg, pg_marg + i_wier++ * 12, paint);
            int poz_nl;
            // Refers to the nested class through its outer class; this is the same shared
            // accumulator.
            vat = new PrinterHelper.cVat();

            // Padded, so charAt(1) is always available.
            String USprint = (PreferencesManager.INSTANCE).getPrintCP(ctx) + "          ";
            // The PDF has no delivery headers: every type uses the discount headers or the plain
            // ones.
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

            // ----------------------------------------Pozycje
            int il_pozycji = 1;
            for (OrderPosition p : order.getOrderPositions()) {

                // Zero-quantity positions are skipped: they take no row number and add nothing to
                // the rate groups. This also keeps the division by quantity below from seeing
                // zero.
                if (p.getQuantity().compareTo(BigDecimal.ZERO) != 0) {
                    f = String.format("%1$3d. ", il_pozycji++) +
                            String.format("%1$-13s", p.getProduct().getClassification().trim()) + " ";

                    // The name after the first line break is printed, cut to 40 characters.
                    poz_nl = p.getProduct().getName().indexOf("\n") + 1;
                    // przycięcie dłuższych nazw
                    if (p.getProduct().getName().substring(poz_nl).trim().length() > 40) {
                        f = f + String.format("%1$-40s", p.getProduct().getName().substring(poz_nl).trim().substring(0, 40)) + " ";
                    } else {
                        f = f + String.format("%1$-40s", p.getProduct().getName().substring(poz_nl).trim()) + " ";
                    }
                    // Quantity in the six-wide field, without ",00" under a decimal-comma locale.
                    f = f +
                            // ilość
                            String.format(format1, (String.format("%1$6.2f", p.getQuantity())).replace(",00", "")) + String.format("%1$4s", p.getProduct().getUnit());

                    // Taxed rows first, then exempt rows marked "ZW".
                    if (p.getVat().compareTo(BigDecimal.ZERO) != -1) {
                        if (order.getDocumentType().contains("PA") || (PreferencesManager.INSTANCE).getBruttoAll(ctx)) {
                            if (USprint.charAt(1) == '1') {
                                f = f + String.format("%1$9s", String.format("%1$7.2f", p.getPriceFiscal()))
                                        + String.format("%1$7s", String.format("%1$5.2f", BigDecimal.ZERO));
                            } else {
                                // Fiscal price in 10 characters plus six blanks, the same 16
                                // characters as price and discount.
                                f = f + String.format("%1$10s", String.format("%1$7.2f", p.getPriceFiscal())) + "      ";
                            }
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
                                // Unit gross price derived from the line total and rounded half up
                                // to two places. The quantity is non-zero here because of the skip
                                // above.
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

                        // Exempt rows: zero tax, and the gross or net cost repeated in the last
                        // column.
                        if (order.getDocumentType().contains("PA") || (PreferencesManager.INSTANCE).getBruttoAll(ctx)) {
                            if (USprint.charAt(1) == '1') {
                                f = f + String.format("%1$9s", String.format("%1$7.2f", p.getPriceFiscal()))
                                        + String.format("%1$7s", String.format("%1$5.2f", BigDecimal.ZERO));
                            } else {
                                f = f + String.format("%1$10s", String.format("%1$7.2f", p.getPriceFiscal())) + "      ";
                            }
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
                        // Gross mode groups with fiscal price × quantity as the gross basis; net
                        // mode uses real gross price × quantity.
                        vat.add(p.getCostWithoutTax(), p.getVat(), p.getTaxB(ctx), p.getCostWithTaxB(), (p.getPriceFiscal()).multiply(p.getQuantity()));
                    } else {
                        vat.add(p.getCostWithoutTax(), p.getVat(), p.getTax(), p.getCostWithTax(), (p.getPriceRealB()).multiply(p.getQuantity()));
                    }


                    // ----------------------------------------------------------------

                    if (i_wier > pg_wier) {
                        // Page break: a double rule and a continuation note close the page. A new
                        // page then starts with a note and the column headers again.
                        f = Ipager1 + URLnewLine;
                        canvas.drawText(f, praw_marg, pg_marg + i_wier++ * 12, paint);

                        // i_page is incremented before use, so the note shows the 1-based number
                        // of the page being closed, and the new page shows i_page + 1. The first
                        // break prints 1 and then 2.
                        i_page++;
                        f = " Ci\u0105g dalszy na nast\u0119pnej stronie                        " + doktyp
                                + "       str " + i_page + URLnewLine + URLnewLine;
                        canvas.drawText(f, praw_marg, pg_marg + i_wier++ * 12, paint);

                        // The current page must be finished before startPage, because a
                        // PdfDocument allows only one open page at a time.
                        doc.finishPage(page);
                        page = doc.startPage(i_page);
                        canvas = page.getCanvas();


                        // A new Paint with the same size and typeface is used for the new page.
                        paint = new Paint();
                        paint.setTextSize(7); // in PostScript points
                        paint.setTypeface(Typeface.MONOSPACE);
                        // Rows restart at the top of the new page.
                        i_wier = 0;

                        f = " Ci\u0105g dalszy                                             " + doktyp
                                + "       str " + (i_page + 1) + URLnewLine + URLnewLine;
                        canvas.drawText(f, praw_marg, pg_marg + i_wier++ * 12, paint);

                        f = Ipager1 + URLnewLine;
                        canvas.drawText(f, praw_marg, pg_marg + i_wier++ * 12, paint);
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
            // A double rule closes the position table.
            canvas.drawText(f, praw_marg, pg_marg + i_wier++ * 12, paint);
            // Another break check after the closing rule, so the totals do not start below the
            // usable area.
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

            // Without vanselling permission only the net total is drawn.
            if (PermissionManager.INSTANCE.canVanselling(ctx)) {
                if (!order.getDocumentType().contains("PA") &&
                        !(PreferencesManager.INSTANCE).getBruttoAll(ctx)) {
                    f = " Towary posiadaj\u0105 wymagane atesty                                                       Razem:"
                            + String.format("%1$11s", String.format("%1$9.2f", order.getPriceWithoutTax())) + "" + URLnewLine + "";
                    canvas.drawText(f, praw_marg, pg_marg + i_wier++ * 12, paint);
                } else {
                    f = " Towary posiadaj\u0105 wymagane atesty                                                       Razem:"
                            + String.format("%1$11s", String.format("%1$9.2f", order.getPriceWithTaxB())) + "" + URLnewLine + "";
                    canvas.drawText(f, praw_marg, pg_marg + i_wier++ * 12, paint);
                }
                // The threshold is five rows lower here, leaving room for the start of the VAT
                // table on the same page.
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

                // The VAT table column header is chosen by the gross test.
                if (order.getDocumentType().contains("PA") || (PreferencesManager.INSTANCE).getBruttoAll(ctx)) {
                    f = "                                                                      |Warto\u015b\u0107 z VAT  | VAT % |  Warto\u015b\u0107 VAT  |Warto\u015b\u0107 bez VAT|" + URLnewLine + "";
                } else {
                    f = "                                                                      |Warto\u015b\u0107 bez VAT| VAT % |  Warto\u015b\u0107 VAT  | Warto\u015b\u0107 z VAT |" + URLnewLine + "";
                }
                canvas.drawText(f, praw_marg, pg_marg + i_wier++ * 12, paint);


                // stawki opodatkowane
                if (order.getDocumentType().contains("PA") || (PreferencesManager.INSTANCE).getBruttoAll(ctx)) {
                    // Taxed groups in gross mode: gross basis, whole-number rate, extracted VAT
                    // and net difference.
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
                    // Taxed groups in net mode: net, VAT from net, and gross.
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
                    // Exempt gross groups show "ZW", zero VAT, and the gross basis twice.
                    for (int i_at = 0; i_at < (vat.sam_vat).size(); i_at++) {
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
                    // Exempt net groups show "ZW", zero VAT, and gross equal to net.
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
                // Grand totals summed from the cVat lists.
                BigDecimal swart_tabvat = BigDecimal.ZERO;
                BigDecimal swart_tabvatb = BigDecimal.ZERO;
                BigDecimal swart_tabzvat = BigDecimal.ZERO;
                BigDecimal swart_tabodbr = BigDecimal.ZERO;
                for (int i_at = 0; i_at < (vat.sam_vat).size(); i_at++) {

                    swart_tabbezvat = swart_tabbezvat.add(vat.wartosc_bez_vat.get(i_at));
                    swart_tabvat = swart_tabvat.add(vat.wartosc_vat.get(i_at));
                    swart_tabvatb = swart_tabvatb.add(vat.wartosc_vatb.get(i_at));
                    swart_tabzvat = swart_tabzvat.add(vat.wartosc_z_vat.get(i_at));
                    swart_tabodbr = swart_tabodbr.add(vat.wartosc_od_br.get(i_at));

                }

                // Gross mode shows the summed gross basis with its extracted VAT.
                if (order.getDocumentType().contains("PA") || (PreferencesManager.INSTANCE).getBruttoAll(ctx)) {
                    f = "                                                               Razem: |" + String.format("%1$14s", String.format("%1$9.2f", (swart_tabodbr))) + " |       |" +
                            String.format("%1$14s", String.format("%1$9.2f", swart_tabvatb)) + " |" + String.format("%1$14s", String.format("%1$9.2f", (swart_tabodbr.subtract(swart_tabvatb)))) + " |" + URLnewLine;
                    // w trybie brutto wartość faktury liczona od cen brutto
                    swart_tabzvat = swart_tabodbr;
                } else {

                    // Net mode shows the order's own net total next to the summed VAT and gross.
                    f = "                                                               Razem: |" + String.format("%1$14s", String.format("%1$9.2f", (order.getPriceWithoutTax()))) + " |       |" +
                            String.format("%1$14s", String.format("%1$9.2f", swart_tabvat)) + " |" + String.format("%1$14s", String.format("%1$9.2f", swart_tabzvat)) + " |" + URLnewLine;
                }


                // The total line is drawn for both modes here.
                canvas.drawText(f, praw_marg, pg_marg + i_wier++ * 12, paint);
                //-----------------------------------------------------------------------------------------------------------------
                // suma kwota ( wartosc faktury)
                // -----------------------------------------------------------------------------------------------------------------
                f = "                                                                                     " + bold1 + "Warto\u015b\u0107 faktury:         " + String.format("%1$15s", String.format("%1$9.2f", swart_tabzvat)) + bold + URLnewLine;
                canvas.drawText(f, praw_marg, pg_marg + i_wier++ * 12, paint);
                // Break check after the value line.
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
                // Words follow the same rule as printToFileFI: whole złoty from intValue, and
                // grosze from hundredths modulo 100.
                f = "S\u0142ownie:" + intToPolishString(swart_tabzvat.intValue()) + " z\u0142 " + intToPolishString((swart_tabzvat.multiply(Constants.BD_100).intValue()) % 100) + " gr" + URLnewLine + "";
                canvas.drawText(f, praw_marg, pg_marg + i_wier++ * 12, paint);


                // ------------------------------------------------------------------------------------------------------------------
                // sposob platnosci
                // ------------------------------------------------------------------------------------------------------------------
                if (order.getPaymentType().charAt(0) == 'Z') {   //  zaplacone
                    // In this fully paid case only the amount is drawn, with no words line.
                    f = "                                                                                " + bold1 + "Zap\u0142acono got\u00f3wk\u0105:            " + String.format("%1$15s", String.format("%1$9.2f", swart_tabzvat)) + "" + bold + URLnewLine;
                    canvas.drawText(f, praw_marg, pg_marg + i_wier++ * 12, paint);
                } else {                        // nie zaplacone

                    // Any positive cash is drawn as paid, with its words.
                    if ((order.getCash()).compareTo(BigDecimal.ZERO) > 0) {

                        f = "                                                                                " + bold1 + "Zap\u0142acono got\u00f3wk\u0105:            " + String.format("%1$15s", String.format("%1$9.2f", order.getCash())) + "" + bold + URLnewLine;
                        canvas.drawText(f, praw_marg, pg_marg + i_wier++ * 12, paint);
                        f = "Zap\u0142acono s\u0142ownie:" + intToPolishString((order.getCash()).intValue()) + " z\u0142 " + intToPolishString((order.getCash().multiply(Constants.BD_100).intValue()) % 100) + " gr" + URLnewLine + "";
                        canvas.drawText(f, praw_marg, pg_marg + i_wier++ * 12, paint);

                    }
                    // The balance is drawn when the cash differs from the value, ignoring scale.
                    if ((order.getCash()).compareTo(swart_tabzvat) != 0) {

                        f = "                                                                                " + bold1 + "Pozosta\u0142o do zap\u0142aty:         " + String.format("%1$15s", String.format("%1$9.2f", (swart_tabzvat.subtract(order.getCash())))) + "" + bold + URLnewLine;
                        canvas.drawText(f, praw_marg, pg_marg + i_wier++ * 12, paint);
                        f = "Pozosta\u0142o do zap\u0142aty s\u0142ownie:" + intToPolishString(((swart_tabzvat.subtract(order.getCash())).intValue())) + " z\u0142 " + intToPolishString(((swart_tabzvat.subtract(order.getCash()).multiply(Constants.BD_100).intValue()) % 100)) + " gr" + URLnewLine + "";
                        canvas.drawText(f, praw_marg, pg_marg + i_wier++ * 12, paint);

                        f = "                                                  Spos\u00f3b p\u0142atno\u015bci: ";
                        // "PRZELEWEM" for payment type 'P', otherwise cash.
                        if (order.getPaymentType().charAt(0) == 'P') {
                            f = f + "PRZELEWEM";
                        } else {
                            f = f + "GOT\u00d3WK\u0104  ";
                        }

                        f = f + "          TERMIN ZAP\u0141ATY:" + String.format("%1$te-%1$tm-%1$tY", order.getPaymentDate()) + "" + URLnewLine;

                        canvas.drawText(f, praw_marg, pg_marg + i_wier++ * 12, paint);

                        f = "Od dokument\u00f3w op\u0142aconych po terminie naliczamy ustawowe odsetki/    " + URLnewLine;
                        canvas.drawText(f, praw_marg, pg_marg + i_wier++ * 12, paint);

                    }
                }
                // --------------------------------------------------
                if (i_wier > pg_wier) {
                    // A last break check before the confirmation and signature lines.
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

                // The issuer text from preferences goes under the issuer label.
                String nazwa_upow = PreferencesManager.INSTANCE.getPrintSign(ctx);
                f = "..................................                " + nazwa_upow + " " + URLnewLine + "";
                canvas.drawText(f, praw_marg, pg_marg + i_wier++ * 12, paint);

                f = "   (czytelny podpis odbiorcy)                                                             Data dostawy (wykonania us\u0142ugi): " + String.format("%1$te-%1$tm-%1$tY", order.getOrderDate())
                        + "" + URLnewLine + "";
                canvas.drawText(f, praw_marg, pg_marg + i_wier++ * 12, paint);
            } else {
                // Order printouts without vanselling permission end with the net total.
                f = "                                                                        Razem:"
                        + String.format("%1$11s", String.format("%1$9.2f", order.getPriceWithoutTax())) + "" + URLnewLine + "";
                canvas.drawText(f, praw_marg, pg_marg + i_wier++ * 12, paint);
            }


            // Finishing the last page, writing and closing happen only on the normal path. The
            // finally block then calls closePdf, which swallows the exception from finishing an
            // already finished page.
            doc.finishPage(page);
            doc.writeTo(output);
            // close the document
            doc.close();
            output.close();
        } catch (FileNotFoundException e) {
            // A file that cannot be opened produces no output; the method returns through the
            // finally block.
            return;
        } catch (IOException e) {
            // Other I/O errors are only printed to the stack trace, and the caller gets no signal.
            e.printStackTrace();
        } finally {
            closePdf(doc, page, output);
        }
    }

    /**
     * PDF counterpart of printToFileFW, with 50- or 60-character name columns under the Ie or Id
     * headers. Page geometry and break rules match printToPdf; delivery documents get no headers
     * or rows of their own.
     */
    public static void printToPdfW(final Context ctx, Order order, File path) {
        // Row counter on the current page.
        int iWiersz = 0;
        // Row pitch in points.
        int line_height = 12;
        // Top offset of the first baseline.
        int poz_y = 36;
        // Left offset of every line.
        int poz_x = 18;
        // Rows allowed before a break, checked after each position and at a few points in the
        // totals.
        int ilwierszy = 60;
        // Page index, incremented before each new page; the notes print it 1-based.
        int nStrona = 0;
        // Empty codes, because drawText paints one line without control codes.
        String newline_code = "";
        String bold_start = "";
        String bold_end = "";
        FileOutputStream pdfFile = null;
        PrintedPdfDocument document = null;
        PdfDocument.Page page = null;
        try {
            pdfFile = new FileOutputStream(path);
            PrintAttributes pa = new PrintAttributes.Builder().setColorMode(PrintAttributes.COLOR_MODE_MONOCHROME)
                    .setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                    .setMinMargins(PrintAttributes.Margins.NO_MARGINS).build();

            document = new PrintedPdfDocument(ctx, pa);
                    // First page at index 0.
                    page = document.startPage(nStrona);
                    Canvas canvas = page.getCanvas();
                    Paint paint = new Paint();
                    paint.setTextSize(7);
                    paint.setTypeface(Typeface.MONOSPACE);
                    // Seller line with the issue date.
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

                    if (!InvoiceManager.INSTANCE.getNaglowek5(ctx).trim().equals("")) {
                        line = InvoiceManager.INSTANCE.getNaglowek5(ctx) + " " + newline_code;
                        canvas.drawText(line, poz_x, poz_y + line_height * (iWiersz++), paint);
                    }

                    if (!InvoiceManager.INSTANCE.getNaglowek6(ctx).trim().equals("")) {
                        line = InvoiceManager.INSTANCE.getNaglowek6(ctx) + " " + newline_code;
                        canvas.drawText(line, poz_x, poz_y + line_height * (iWiersz++), paint);
                    }

                    // Title without typ_dok; later matches overwrite earlier ones.
                    String doc_name="";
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
                    // A postcode of exactly six dots draws the description instead of the address
                    // block.
                    if (order.getCustomer().getPostcode().trim().equals("......")) {
                        line = "   Odbiorca/Nabywca/Płatnik:  " + newline_code;
                        canvas.drawText(line, poz_x, poz_y + line_height * (iWiersz++), paint);
                        line = " " + order.getDescription().trim() + newline_code;
                        canvas.drawText(line, poz_x, poz_y + line_height * (iWiersz++), paint);
                        line = " " + newline_code;
                        canvas.drawText(line, poz_x, poz_y + line_height * (iWiersz++), paint);
                    } else {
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
                        if (order.getCustomer().getExtraline().trim().length() > 0) {
                            line = "   " + String.format("%1$-66s", order.getCustomer().getExtraline().trim()) + newline_code;
                            canvas.drawText(line, poz_x, poz_y + line_height * (iWiersz++), paint);
                        }

                        line = " " + newline_code;
                        canvas.drawText(line, poz_x, poz_y + line_height * (iWiersz++), paint);
                    }
                    // Double rule, then the headers chosen by the print option and the gross test.
                    line = Ipager1 + newline_code;
                    canvas.drawText(line, poz_x, poz_y + line_height * (iWiersz++), paint);
                    // Padded, so charAt(1) is always in range.
                    String prConf = PreferencesManager.INSTANCE.getPrintCP(ctx) + "          ";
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
                    int nrpoz = 1;
                    vat = new cVat();
                    // One row per position with a non-zero quantity.
                    for (OrderPosition orderPosition : order.getOrderPositions()) {
                        // Zero-quantity positions are skipped entirely, as in printToPdf.
                        if (orderPosition.getQuantity().compareTo(BigDecimal.ZERO) == 0) continue;
                        // The name starts after the first line break, or at 0 when there is none.
                        int poz_nl = orderPosition.getProduct().getName().indexOf("\n") + 1;

                        // The discount layout cuts names to 50 characters, the plain one to 60.
                        if (prConf.charAt(1) == '1') {
                            line = String.format("%1$3d. ", nrpoz) + String.format("%1$-13s", orderPosition.getProduct().getClassification().trim()) + " ";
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
                        // Quantity with "%5.2f", without ",00" under a decimal-comma locale.
                        line += String.format("%1$6s", String.format("%1$5.2f", orderPosition.getQuantity()).replace(",00", "")) + String.format("%1$4s", orderPosition.getProduct().getUnit());
                        if (orderPosition.getVat().compareTo(BigDecimal.ZERO) != -1) {
                            if (order.getDocumentType().contains("PA") || PreferencesManager.INSTANCE.getBruttoAll(ctx)) {
                                if (prConf.charAt(1) == '1') {
                                    // Discount layout: fiscal price and a 0.00 discount. The plain
                                    // layout adds one space only.
                                    line += String.format("%1$7s", String.format("%1$5.2f", orderPosition.getPriceFiscal())) + String.format("%1$6s", String.format("%1$4.2f", BigDecimal.ZERO));
                                } else {
                                    line += " ";
                                }
                                // Gross columns: fiscal price, gross cost, rate without ",00",
                                // extracted tax, and gross minus tax as the net.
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
                                // Net discount layout: list price and stored discount.
                                if (prConf.charAt(1) == '1') {
                                    line += String.format("%1$7s", String.format("%1$5.2f", orderPosition.getPrice())) + String.format("%1$6s", String.format("%1$4.2f", orderPosition.getDiscount()));
                                } else {
                                    line += " ";
                                }
                                // Net columns: real price, net cost, rate, tax and gross cost.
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
                                    // Gross exempt row: fiscal price and a 0.00 discount in the
                                    // discount layout.
                                    line += String.format("%1$7s", String.format("%1$6.2f", orderPosition.getPriceFiscal())) + String.format("%1$6s", String.format("%1$5.2f", BigDecimal.ZERO));
                                } else {
                                    line += " ";
                                }
                                // "ZW" in place of the rate, zero tax, and the gross cost
                                // repeated.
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
                                // Net exempt row: net cost in both value columns and zero tax.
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

                        // Grouping uses the gross test in negated form; the values passed match
                        // printToPdf.
                        if (!order.getDocumentType().contains("PA") && !PreferencesManager.INSTANCE.getBruttoAll(ctx))
                            vat.add(orderPosition.getCostWithoutTax(), orderPosition.getVat(), orderPosition.getTax(), orderPosition.getCostWithTax(), orderPosition.getPriceRealB().multiply(orderPosition.getQuantity()));
                        else
                            vat.add(orderPosition.getCostWithoutTax(), orderPosition.getVat(), orderPosition.getTaxB(ctx), orderPosition.getCostWithTaxB(), orderPosition.getPriceFiscal().multiply(orderPosition.getQuantity()));
                        nrpoz++;
                        // Page break after a position once the row counter passes the limit.
                        if (iWiersz > ilwierszy) {
                            line = Ipager1 + newline_code;
                            canvas.drawText(line, poz_x, poz_y + line_height * (iWiersz++), paint);

                            // ++nStrona runs before printing, so the note shows the 1-based number
                            // of the page being closed.
                            line = " Ciąg dalszy na następnej stronie                        " + doc_name + "       str " + String.valueOf(++nStrona) + newline_code + newline_code;
                            canvas.drawText(line, poz_x, poz_y + line_height * (iWiersz++), paint);

                            // The page is finished before the next one starts.
                            document.finishPage(page);
                            page = document.startPage(nStrona);
                            canvas = page.getCanvas();
                            paint = new Paint();
                            paint.setTextSize(7);
                            paint.setTypeface(Typeface.MONOSPACE);
                            iWiersz = 0;

                            // The new page opens with a note carrying its own 1-based number, then
                            // the column headers.
                            line = " Ciąg dalszy                                             " + doc_name + "       str " + String.valueOf(nStrona + 1) + newline_code + newline_code;
                            canvas.drawText(line, poz_x, poz_y + line_height * (iWiersz++), paint);

                            line = Ipager1 + newline_code;
                            canvas.drawText(line, poz_x, poz_y + line_height * (iWiersz++), paint);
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
                        }
                    }
                    // A double rule closes the position table, followed by a break check.
                    line = Ipager1 + newline_code;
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
                    // Order printouts end here: the method finishes the page, writes and closes on
                    // its own, then returns. The finally block still runs closePdf afterwards.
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

                        // Subtotal: the order's net total in net mode, getPriceWithTaxB in gross
                        // mode.
                        if (!(order.getDocumentType().contains("PA") || PreferencesManager.INSTANCE.getBruttoAll(ctx))) {
                            line = " Towary posiadają wymagane atesty                                                           Razem:" + String.format("%1$11s", String.format("%1$9.2f", order.getPriceWithoutTax())) + ""+newline_code+"";
                            canvas.drawText(line, poz_x, poz_y + line_height * (iWiersz++), paint);
                        } else {
                            line = " Towary posiadają wymagane atesty                                                           Razem:" + String.format("%1$11s", String.format("%1$9.2f", order.getPriceWithTaxB())) + ""+newline_code+"";
                            canvas.drawText(line, poz_x, poz_y + line_height * (iWiersz++), paint);
                        }
                    }
                    // Breaks five rows early, to keep room for the start of the VAT table.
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
                    // VAT table heading, with the column header chosen by the gross test.
                    line = "                                                                      __________Szczegółowe rozliczenie podatku VAT___________" + newline_code + "";
                    canvas.drawText(line, poz_x, poz_y + line_height * (iWiersz++), paint);
                    if (!order.getDocumentType().contains("PA") && !PreferencesManager.INSTANCE.getBruttoAll(ctx))
                        line = "                                                                      |Wartość bez VAT| VAT % |  Wartość VAT  | Wartość z VAT |" + newline_code + "";
                    else
                        line = "                                                                      |Wartość z VAT  | VAT % |  Wartość VAT  |Wartość bez VAT|" + newline_code + "";

                    canvas.drawText(line, poz_x, poz_y + line_height * (iWiersz++), paint);

                    // Taxed groups, then the exempt groups in a second loop.
                    for (int ix = 0; ix < vat.sam_vat.size(); ix++) {
                        if (!order.getDocumentType().contains("PA") && !PreferencesManager.INSTANCE.getBruttoAll(ctx)) {
                            if (vat.sam_vat.get(ix).compareTo(BigDecimal.ZERO) != -1) {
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
                    // Exempt groups are marked "ZW".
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

                    // Grand totals summed from the cVat lists.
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
                    // Net mode prints the order's own net total beside the summed VAT and gross.
                    if (!order.getDocumentType().contains("PA") && !PreferencesManager.INSTANCE.getBruttoAll(ctx)) {
                        line = "                                                               Razem: |" + String.format("%1$14s", String.format("%1$9.2f", order.getPriceWithoutTax())) + " |       |" +
                                String.format("%1$14s", String.format("%1$9.2f", razemv)) + " |" + String.format("%1$14s", String.format("%1$9.2f", razemb)) + " |" + newline_code + "";
                        canvas.drawText(line, poz_x, poz_y + line_height * (iWiersz++), paint);
                    } else {
                        line = "                                                               Razem: |" + String.format("%1$14s", String.format("%1$9.2f", razemo)) + " |       |" +
                                String.format("%1$14s", String.format("%1$9.2f", razemvb)) + " |" + String.format("%1$14s", String.format("%1$9.2f", razemo.subtract(razemvb))) + " |" + newline_code + "";
                        // Gross mode swaps the grand total to the summed gross basis before the
                        // value line.
                        razemb = razemo;
                        canvas.drawText(line, poz_x, poz_y + line_height * (iWiersz++), paint);
                    }
                    // Value line, always labelled as an invoice.
                    line = "                                                                                     " + bold_start + "Wartość faktury:         " + String.format("%1$15s", String.format("%1$9.2f", razemb)) + bold_end + newline_code + "";
                    canvas.drawText(line, poz_x, poz_y + line_height * (iWiersz++), paint);
                    // Break check after the value line.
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

                    // Amount in words from whole złoty and hundredths modulo 100.
                    line = "Słownie:" + intToPolishString(razemb.intValue()) + " zł " + intToPolishString(razemb.multiply(Constants.BD_100).intValue() % 100) + " gr" + newline_code + "";
                    canvas.drawText(line, poz_x, poz_y + line_height * (iWiersz++), paint);
                    // Payment type 'Z' draws the full value as paid, without words.
                    if (order.getPaymentType().charAt(0) == 'Z') {
                        line = "                                                                                " + bold_start + "Zapłacono gotówką:            " + String.format("%1$15s", String.format("%1$9.2f", razemb)) + bold_end + newline_code;
                        canvas.drawText(line, poz_x, poz_y + line_height * (iWiersz++), paint);
                    } else {
                        // Any positive cash is drawn as paid, with its words.
                        if (order.getCash().compareTo(BigDecimal.ZERO) > 0) {
                            line = "                                                                                " + bold_start + "Zapłacono gotówką:            " + String.format("%1$15s", String.format("%1$9.2f", order.getCash())) + bold_end + newline_code;
                            canvas.drawText(line, poz_x, poz_y + line_height * (iWiersz++), paint);
                            line = "Zapłacono słownie:" + intToPolishString(order.getCash().intValue()) + " zł " + intToPolishString(order.getCash().multiply(Constants.BD_100).intValue() % 100) + " gr" + newline_code + "";
                            canvas.drawText(line, poz_x, poz_y + line_height * (iWiersz++), paint);
                        }
                        // The balance and payment method are drawn when the cash differs from the
                        // value.
                        if (order.getCash().compareTo(razemb) != 0) {
                            line = "                                                                                " + bold_start + "Pozostało do zapłaty:         " + String.format("%1$15s", String.format("%1$9.2f", razemb.subtract(order.getCash()))) + bold_end + newline_code;
                            canvas.drawText(line, poz_x, poz_y + line_height * (iWiersz++), paint);
                            line = "Pozostało do zapłaty słownie:" + intToPolishString(razemb.subtract(order.getCash()).intValue()) + " zł " + intToPolishString(razemb.subtract(order.getCash()).multiply(Constants.BD_100).intValue() % 100) + " gr" + newline_code + "";
                            canvas.drawText(line, poz_x, poz_y + line_height * (iWiersz++), paint);
                            line = "                                                  Sposób płatności: ";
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
                    // A last break check before the signature lines.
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

                    // The empty codes make this a single row; the blank row after it is drawn
                    // separately.
                    line = "Towary i opakowania po sprawdzeniu ilości i jakości wraz z oryginałem dokumentu odebrałem-" + newline_code + " " + newline_code;
                    canvas.drawText(line, poz_x, poz_y + line_height * (iWiersz++), paint);

                    line = "Upoważniony do odbioru dokumentu                  Upoważniony do wystawiania dokumentu              Towar wydał:  ..............." + newline_code + "";
                    canvas.drawText(line, poz_x, poz_y + line_height * (iWiersz++), paint);
                    line = " " + newline_code + "";
                    canvas.drawText(line, poz_x, poz_y + line_height * (iWiersz++), paint);
                    // The issuer text from preferences goes beside the dotted receiver line.
                    String user_name = PreferencesManager.INSTANCE.getPrintSign(ctx);
                    line = "..................................                " + user_name + " " + newline_code + "";
                    canvas.drawText(line, poz_x, poz_y + line_height * (iWiersz++), paint);
                    line = "   (czytelny podpis odbiorcy)                                                             Data dostawy (wykonania usługi): " + String.format("%1$te-%1$tm-%1$tY", order.getOrderDate()) + "" + newline_code + "";
                    canvas.drawText(line, poz_x, poz_y + line_height * (iWiersz++), paint);

                // Normal end: finish the page, write and close. closePdf runs afterwards in
                // finally.
                document.finishPage(page);
                document.writeTo(pdfFile);
                document.close();
                pdfFile.close();
            }
            catch (FileNotFoundException fnfe)
            {
              return;
            } catch (IOException ioe) {
                ioe.printStackTrace();
            } finally {
                closePdf(document, page, pdfFile);
            }
    }

    /**
     * The OrderView overload only creates or truncates the file and closes it, so it writes no
     * content. A missing directory or a denied path is ignored without any output.
     */
    public static void printToPdf(Context context, OrderView order, File file) {
        try {
            FileOutputStream pdfFile = new FileOutputStream(file);
            pdfFile.close();
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Cash receipt PDF: builds the text with "\n" breaks, no bold codes and plain spaces, then
     * draws it line by line.
     */
    public static void printToPdf(Context context, Payment payment, File file) {
        textToPdf(context, printToFileKP(context, payment, "\n", "", "", " "), file);
    }
    /**
     * Period report PDF from the 99-column report. Its lines are drawn in the same 7 pt font as
     * the others.
     */
    public static void printToPdf(Context context, Date start_date, Date end_date, File file) {
        textToPdf(context, printToFileFI(context, start_date, end_date, "\n", "", "", " "), file);
    }
    /**
     * Stock list PDF, built from the stock overload of printToFileFT.
     */
    public static void printToPdf(Context context, File file) {
        textToPdf(context, printToFileFT(context, "\n", "", "", " "), file);
    }
    /**
     * Draws a text printout on A4 PDF pages the way printToPdf(Order) draws its rows: 7 pt
     * monospaced text on a 12 pt row pitch, a new page after pg_wier rows. A file that cannot be
     * opened is skipped without any output.
     */
    private static void textToPdf(Context ctx, String text, File file) {
        FileOutputStream output = null;
        PrintedPdfDocument doc = null;
        PdfDocument.Page page = null;
        try {
            // If the file cannot be opened, the method ends in the empty catch, and finally closes
            // nothing.
            output = new FileOutputStream(file);
            PrintAttributes attributes = new PrintAttributes.Builder()
                    .setColorMode(PrintAttributes.COLOR_MODE_MONOCHROME)
                    .setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                    .setMinMargins(PrintAttributes.Margins.NO_MARGINS).build();
            doc = new PrintedPdfDocument(ctx, attributes);
            // Page index, starting at 0.
            int i_page = 0;
            page = doc.startPage(i_page);
            int praw_marg = 18;
            int pg_marg = 36;
            int pg_wier = 60;
            Paint paint = new Paint();
            paint.setTextSize(7);
            paint.setTypeface(Typeface.MONOSPACE);
            int i_wier = 0;
            // split drops trailing empty strings, so a final "\n" adds no blank row. Every other
            // line, blank or not, takes one row.
            for (String f : text.split("\n")) {
                // The break check runs before drawing, so a page holds rows 0 to 60, that is 61
                // lines, and no continuation notes are added.
                if (i_wier > pg_wier) {
                    doc.finishPage(page);
                    // The canvas is fetched again for each draw, so the new page is used without
                    // updating another variable.
                    page = doc.startPage(++i_page);
                    i_wier = 0;
                }
                // Each line is drawn at the row offset, and then the counter advances.
                page.getCanvas().drawText(f, praw_marg, pg_marg + i_wier++ * 12, paint);
            }
            // Finishes the last page, writes the document and closes both; closePdf still runs in
            // finally.
            doc.finishPage(page);
            doc.writeTo(output);
            doc.close();
            output.close();
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Cleanup on every exit path.
            closePdf(doc, page, output);
        }
    }
    /**
     * Called from the finally blocks on every exit. It finishes the page if still open, ignoring
     * the RuntimeException when the page was already finished or is null. It then closes the
     * document and the stream, ignoring IOException from the stream.
     */
    private static void closePdf(PrintedPdfDocument doc, PdfDocument.Page page, FileOutputStream out) {
        if (doc != null) {
            try {
                doc.finishPage(page);
            } catch (RuntimeException e) {
            }
            doc.close();
        }
        if (out != null) {
            try {
                out.close();
            } catch (IOException e) {
            }
        }
    }
/**
 *
 * @param context
 * @param payment payment object
 * @param newline_code new line define bye control string
 * @param bold_start prefix for bold text
 * @param bold_end sufix for bold tex
 * @param space character "space"
 * @return string with print text.
 */
	public static String printToFileKP(Context context, Payment payment, String newline_code,String bold_start, String bold_end, String space ){
		// Builds a cash receipt: seller header, today's date, a KP or KW title with the number,
		// the customer block, one body row for the paid document, and the amount in figures and
		// words.
		String result="";
		result = result + InvoiceManager.INSTANCE.getNaglowek1(context)  +" " + newline_code ;
		result = result + InvoiceManager.INSTANCE.getNaglowek2(context) + " " + newline_code ;
		result = result + InvoiceManager.INSTANCE.getNaglowek3(context) + " " + newline_code ;
		result = result + InvoiceManager.INSTANCE.getNaglowek4(context) + " " + newline_code ;
		if (!InvoiceManager.INSTANCE.getNaglowek5(context).trim( ).equals( "" )) {
			result = result + InvoiceManager.INSTANCE.getNaglowek5(context) + " " + newline_code ;
		}
		if (!InvoiceManager.INSTANCE.getNaglowek6(context).trim( ).equals( "" )) {
			result = result + InvoiceManager.INSTANCE.getNaglowek6(context) + " " + newline_code;
		}
		// The date printed is the moment of printing from Calendar, not a date stored on the
		// payment.
		result=result + "                                                           Data: "+String.format( "%1$te-%1$tm-%1$tY",Calendar.getInstance().getTime()) + newline_code;
		String typdok = "";
		if (PermissionManager.INSTANCE.canVanselling(context)){
			// The title is appended directly into result, and both permission branches add the
			// same text. A type containing both "KP" and "KW" gets both titles in a row.
			if(payment.getDocumentType().contains("KP")) { result = result + "                           Dowód Wpłaty KP " +   payment.getInvoiceNo();}
			if(payment.getDocumentType().contains("KW")) { result = result + "                           Kasa Wyda KW " +   payment.getInvoiceNo();}

		}else{
			if(payment.getDocumentType().contains("KP")) { result = result + "                           Dowód Wpłaty KP " +   payment.getInvoiceNo();}
			if(payment.getDocumentType().contains("KW")) { result = result + "                           Kasa Wyda KW " +   payment.getInvoiceNo();}

		}

		result = result + "       " + bold_start + typdok + bold_end  + newline_code ;
		result = result + " " + newline_code ;
		// "Od:" fills the three-character indent used by the following address lines.
		result = result + "Od:" + String.format("%1$-66s" ,payment.getCustomer().getName1().trim())  + newline_code ;
		// The second name line is printed only when not blank.
		if (!payment.getCustomer().getName2().trim().equals( "" )) {
			result = result + "   " +String.format( "%1$-66s" , payment.getCustomer().getName2().trim()) + newline_code ;
		}

		result = result + "   " +String.format("%1$-66s" , payment.getCustomer().getPostcode() +" "+ payment.getCustomer().getCity(context)) + newline_code ;
		result = result + "   " +String.format( "%1$-66s" , payment.getCustomer().getAddress().trim()) + newline_code ;
		result = result + " " + newline_code ;
		result = result + KPpager1 + newline_code ;
		result = result + KPtitle2 + newline_code ;
		result = result + KPpager2 + newline_code ;
		// Numbering starts at 1; the receipt has one body row.
		int i = 1;
		// Body row: number, the paid document's number padded to 48 characters, and the cash
		// amount right-aligned in 11.
		result = result + String.format("%1$3d.  " , i++) + " dokument-"+ String.format( "%1$-48s" ,payment.getDocNum() ) +
				String.format( "%1$11s" , String.format ("%1$7.2f",payment.getCash())) +  newline_code;
		result = result + KPpager1 + newline_code ;
		result = result + "                                                          Razem:" +String.format( "%1$11s" ,String.format("%1$9.2f",payment.getCash())) + newline_code ;
		result = result + " " + newline_code;
		// Amount in words: intValue gives złoty, and hundredths modulo 100 give grosze, scaled
		// with new BigDecimal(100).
		result = result + "Słownie:"+ intToPolishString(payment.getCash().intValue()) + " zł " +  (intToPolishString(payment.getCash().multiply(new BigDecimal( 100 )).
				intValue() % 100)) + " gr "+ newline_code ;
		result = result + " " + newline_code;
		result = result + "Wystawił               Sprawdził     Zatwierdził    Kwotę powyższą otrzymałem" + newline_code ;
		result = result + " " + newline_code;
		String user_name = PreferencesManager.INSTANCE.getPrintSign(context);
		// The issuer text from preferences, followed by dotted places for the other signatures.
		result=result+  user_name +"        ..................      ............................. "+ newline_code;

		// Every plain space becomes the caller's space string.
		result = result.replaceAll( " " , space );
		return result;

	}
	/**
	 * Builds the 99-column period sales report. It lists one row per sales document with its gross
	 * value and cash taken, then the KP receipts of the period, then cash totals; data is read
	 * directly from SQLite.
	 */
	public static String printToFileFI(Context context, Date start_date, Date end_date, String newline_code,String bold_start, String bold_end, String space ){
		String result = "";
		// Dates become Unix seconds as strings, bound to the BETWEEN parameters, so both ends of
		// the range are included.
		long start_date_l = start_date.getTime();
		long end_date_l = end_date.getTime();
		start_date_l = start_date_l / 1000L;
		end_date_l = end_date_l / 1000L;
		String zapyt = Long.toString( start_date_l );
		String zapyt1 = Long.toString( end_date_l );
		// First line: the first seller header text and the time of printing.
		result = result + InvoiceManager.INSTANCE.getNaglowek1(context) + "  Data wykonania: "
				+ String.format( "%1$te-%1$tm-%1$tY",Calendar.getInstance().getTime()) + newline_code ;
		result = result + newline_code;
		result = result + "                   Raport sprzedaży od: " + String.format( "%1$te-%1$tm-%1$tY",start_date).trim()
				+ " do: " + String.format( "%1$te-%1$tm-%1$tY",end_date).trim() ;
		result = result + " " + newline_code ;
		result = result + " " + newline_code ;
		result = result + RIpager1 + newline_code ;
		result = result + RItitle1 + newline_code ;
		result = result + RIpager2 + newline_code ;

		SellDroidSQLiteOpenHelper myHelper;
		SQLiteDatabase db;
		// A new helper is opened for this report and closed in the finally block; the cursors are
		// closed after their loops.
		myHelper = new SellDroidSQLiteOpenHelper( context );
		db = myHelper.getReadableDatabase( );
		try {
		// Joins each header with its positions, leaves out KP documents, and groups per header, so
		// the sums are per document. The fiscal sum is price_fiscal × quantity / 1000, and headers
		// without positions drop out of the inner join.
		Cursor cur = db.rawQuery( "SELECT h._id as _id,invoice_no, short_name, order_date, payment_type, doc_type, docs_gen_count, sum(cost_real) as cost_real,"
				+" sum(price_fiscal*quantity/1000) as cost_realb ,cash FROM orders_headers h, orders_positions p "
				+" where h.order_date between ? AND ? and h.doc_type != 'KP' and h._id=p.order_id group by h._id,invoice_no, short_name, order_date, "
				+ "doc_type, payment_type, docs_gen_count, cash",
				new String[]{zapyt, zapyt1  } );
		// moveToFirst on an empty result leaves isAfterLast true, so the loop runs zero times and
		// the totals print 0.00.
		cur.moveToFirst( );


		// Running totals: costfiscalall for gross values and costfiscalpay for cash taken on
		// documents.
		BigDecimal netto_all = BigDecimal.ZERO;
		BigDecimal brutto_all = BigDecimal.ZERO;
		BigDecimal vat_all = BigDecimal.ZERO;
		BigDecimal costfiscalall = BigDecimal.ZERO;
		BigDecimal costfiscalpay = BigDecimal.ZERO;
		BigDecimal paymentpay = BigDecimal.ZERO;
		int i = 1;
		orderdate = new Date( );

		while (!cur.isAfterLast( )) {
			// order_date is stored in seconds; multiplying by 1000L gives the milliseconds Date
			// expects.
			orderdate = new Date( 1000L * cur.getLong( cur.getColumnIndex( "order_date" ) ) );
			// Money columns are read as whole numbers of hundredths: 12345 becomes 123.45.
			BigDecimal costreal = new BigDecimal( cur.getLong( cur.getColumnIndex( "cost_real" ) ) ).movePointLeft( 2 );
			BigDecimal costfiscal = new BigDecimal( cur.getLong( cur.getColumnIndex( "cost_realb" ) ) ).movePointLeft( 2 );
			// gross value is summed from the positions unless a receipt (or gross-for-all) already has a positive fiscal total
			if ((!cur.getString( cur.getColumnIndex( "doc_type" ) ).contains( "PA" ) && !PreferencesManager.INSTANCE.getBruttoAll( context ))
					|| costfiscal.compareTo( BigDecimal.ZERO ) <= 0) {
				// Recomputing path: a new cVat gathers the document's positions by rate, and
				// costreal becomes the sum of net plus VAT over all groups.
				vat = new cVat( );
				costreal = BigDecimal.ZERO;

				String orderId = cur.getString( cur.getColumnIndex( "_id" ) );
				// netto is price_real × quantity / 1000 per position. The vat column is also read
				// in hundredths, so 2300 becomes 23.00 and all rates share scale 2 in cVat.
				Cursor cur1 = db.rawQuery( "SELECT *, price_real*quantity/1000 as netto FROM orders_positions p "
								+ " where order_id = ?",
						new String[]{orderId} );
				cur1.moveToFirst( );
				while (!cur1.isAfterLast( )) {
					BigDecimal priceReal = new BigDecimal( cur1.getLong( cur1.getColumnIndex( "price_real" ) ) ).movePointLeft( 2 );
					BigDecimal costReal = new BigDecimal( cur1.getLong( cur1.getColumnIndex( "netto" ) ) ).movePointLeft( 2 );
					BigDecimal VAT = new BigDecimal( cur1.getLong( cur1.getColumnIndex( "vat" ) ) ).movePointLeft( 2 );

					// Only the net and the rate matter here. The document's fiscal total is passed
					// as the gross basis for each position and is not read back.
					vat.add( costReal, VAT, BigDecimal.ZERO, BigDecimal.ZERO, costfiscal );
					cur1.moveToNext( );
				}
				// Gross value from net: the sum of net plus VAT over all rate groups.
				for (int j = 0; j < vat.sam_vat.size( ); j++) {
					costreal = costreal.add( vat.wartosc_z_vat.get( j ) );
				}
				cur1.close( );
			} else {
				// Receipts or gross-for-all documents with a positive fiscal total use that total
				// directly as the gross value.
				costreal = costfiscal;
			}
			// Cash taken on the document, in hundredths.
			BigDecimal payedCash = new BigDecimal( cur.getLong( cur.getColumnIndex( "cash" ) ) ).movePointLeft( 2 );
			costfiscalall = costfiscalall.add( costreal );
			costfiscalpay = costfiscalpay.add( payedCash );
			// Row: number, type and number in 20 characters, date, gross value, cash and short
			// customer name.
			result = result + String.format( "%1$3d. " , i++ ) + String.format("%1$-20s" ,
					cur.getString( cur.getColumnIndex( "doc_type" ) ).trim() + " " + cur.getString(
							cur.getColumnIndex( "invoice_no" ) ).trim() ) +"|" +String.format(
					"%1$te-%1$tm-%1$tY",orderdate)+"|" +String.format( "%1$14s" ,
					String.format("%1$9.2f",costreal) ) + "|" ;
			// The cash column is left blank when nothing was paid.
			if (payedCash.compareTo( BigDecimal.ZERO ) > 0) {
				result = result + String.format( "%1$13s" ,
						String.format( "%1$9.2f",payedCash )) + "|";
			} else {
				result = result + String.format( "%1$13s" , " ") + "|";
			}

			result = result + String.format("%1$-30s" , cur.getString( cur.getColumnIndex( "short_name" ) ).trim( )) +
					newline_code ;
			cur.moveToNext( );
		}
		cur.close( );
		// Document totals: gross values under their column and cash under the cash column.
		result = result + RIpager2 + newline_code ;
		result = result + String.format( "%1$37s" , "RAZEM:")+  String.format( "%1$14s" ,
				String.format("%1$9.2f" ,costfiscalall) ) ;
		result=result + "|" +  String.format( "%1$13s" ,
				String.format("%1$9.2f" ,costfiscalpay) ) + newline_code ;
		result = result + " " + newline_code ;
		result = result + RIpager1 + newline_code ;
		result = result + RItitle2 + newline_code ;
		result = result + RIpager2 + newline_code ;

		// Second table: KP payments within the same range, listed with their document number after
		// "za".
		Cursor cur1 = db.rawQuery( "SELECT *"
				+ "FROM payments "
				+ " where payment_date between ? AND ? and doc_type = 'KP' ",
				new String[]{zapyt, zapyt1  } );
		cur1.moveToFirst( );
		i = 1;
		orderdate = new Date( );
		while (!cur1.isAfterLast( )) {
			// payment_date is in seconds as well.
			orderdate = new Date(1000L * cur1.getLong(cur1.getColumnIndex("payment_date")));
			BigDecimal   costreal = new BigDecimal( cur1.getLong( cur1.getColumnIndex( "cash" ) ) ).movePointLeft( 2 );
			// Sums the receipt amounts for the second table's total.
			paymentpay = paymentpay.add(costreal);
			result = result + String.format( "%1$3d. " , i++ ) + String.format( "%1$-20s" ,
					cur1.getString( cur1.getColumnIndex( "doc_type" ) ).trim() + " " + cur1.getString(
							cur1.getColumnIndex( "invoice_no" ) ).trim( ) ) + "|"+ String.format("%1$te-%1$tm-%1$tY",orderdate) +
					"|" +String.format( "%1$14s" , "za "+ cur1.getString(
							cur1.getColumnIndex( "doc_num" ) ) )+"|"+
					String.format( "%1$13s" , String.format( "%1$9.2f",costreal )) +
					"|"+ String.format( "%1$-30s" , cur1.getString( cur1.getColumnIndex( "payer_name" ) ).trim( ) )
					+ newline_code;
			cur1.moveToNext( );
		}
		cur1.close( );
		result = result + RIpager2 + newline_code ;
		result = result + String.format( "%1$51s" , "RAZEM:") ;
		result = result + "|" +String.format( "%1$13s" , String.format( "%1$9.2f",paymentpay )) + newline_code ;
		// The overall cash total adds the KP receipts to the cash paid on the documents above.
		result = result + String.format( "%1$51s" , "OGÓŁEM GOTÓWKA:") ;
		result = result + "|" +String.format( "%1$13s" , String.format( "%1$9.2f",paymentpay.add( costfiscalpay )) ) +
				newline_code ;
		result = result + " " + newline_code ;
		String user_name = PreferencesManager.INSTANCE.getPrintSign(context);
		result=result+  user_name +"        ..................       "+ newline_code;
		} finally {
			// Closes the helper even when a query throws.
			myHelper.close( );
		}
		// Every plain space becomes the caller's space string.
		result = result.replaceAll( " " , space );
		return result;

	}

    /**
     * 80-column variant of the period report, using the RT headers and narrower amount columns.
     * The gross value of each document is decided the same way as in printToFileFI.
     */
    public static String printToFileFT(Context c, Date datastart, Date datastop, String newline_code, String bold_start, String bold_end, String space) {
        String data = "";
        // Unix seconds for the BETWEEN bounds, inclusive at both ends.
        String datastartl = Long.toString(datastart.getTime() / 1000);
        String datastopl = Long.toString(datastop.getTime() / 1000);
        int licznik = 1;
        BigDecimal costrealP = BigDecimal.ZERO;
        BigDecimal costrealC = BigDecimal.ZERO;
        BigDecimal costrealD = BigDecimal.ZERO;
        BigDecimal costrealall = BigDecimal.ZERO;
        BigDecimal costrealpay = BigDecimal.ZERO;
        BigDecimal paymentpay = BigDecimal.ZERO;
        BigDecimal costSR = BigDecimal.ZERO;
        BigDecimal costB = BigDecimal.ZERO;
        data = data + InvoiceManager.INSTANCE.getNaglowek1(c) + newline_code;
        data = data + "                                     Data wykonania: " + String.format("%1$te-%1$tm-%1$tY", Calendar.getInstance().getTime()) + newline_code;
        data = data + newline_code;
        data = data + "Raport sprzedaży od: " + String.format("%1$te-%1$tm-%1$tY", datastart.getTime()).trim() + " do: " + String.format("%1$te-%1$tm-%1$tY", datastop.getTime()).trim();
        data = data + " " + newline_code;
        data = data + " " + newline_code;
        data = data + RTpager1 + newline_code;
        data = data + RTtitle1 + newline_code;
        data = data + RTpager2 + newline_code;
        SellDroidSQLiteOpenHelper myHelper;
        myHelper = new SellDroidSQLiteOpenHelper(c);
        SQLiteDatabase db = myHelper.getReadableDatabase();
        // Same per-document query as the 99-column report.
        Cursor cur = (Cursor) db.rawQuery("SELECT h._id as _id,invoice_no, short_name, order_date, payment_type, doc_type, docs_gen_count, sum(cost_real) as cost_real, sum(price_fiscal*quantity/1000) as cost_realb ,cash FROM orders_headers h, orders_positions p  where h.order_date between ? AND ? and h.doc_type != 'KP' and h._id=p.order_id group by h._id,invoice_no, short_name, order_date, doc_type, payment_type, docs_gen_count, cash", new String[]{datastartl, datastopl});
        cur.moveToFirst();
        orderdate = new Date();
        while (cur.isAfterLast() == false) {
            orderdate = new Date(cur.getLong(cur.getColumnIndex("order_date")) * 1000);
            // costrealP first holds the header's net sum. On the recomputing path it is
            // overwritten with each position's price and is never printed.
            costrealP = new BigDecimal(cur.getLong(cur.getColumnIndex("cost_real"))).movePointLeft(2);
            costrealD = new BigDecimal(cur.getLong(cur.getColumnIndex("cost_realb"))).movePointLeft(2);
            // gross total is taken directly only for receipts or gross-priced documents with a positive fiscal sum
            if ((cur.getString(cur.getColumnIndex("doc_type")).contains("PA") || PreferencesManager.INSTANCE.getBruttoAll(c))
                    && costrealD.compareTo(BigDecimal.ZERO) > 0) {
                // Receipt or gross-for-all documents with a positive fiscal total use that total
                // directly.
                costSR = costrealD;
            } else {
                costSR = BigDecimal.ZERO;
                // Otherwise the document's positions are regrouped by rate and the gross is summed
                // from net plus VAT.
                vat = new cVat();
                String ord_id = cur.getString(cur.getColumnIndex("_id"));
                Cursor cur2 = (Cursor) db.rawQuery("SELECT *, price_real*quantity/1000 as netto FROM orders_positions p  where order_id = ?", new String[]{ord_id});
                cur2.moveToFirst();
                while (cur2.isAfterLast() == false) {
                    costrealP = new BigDecimal(cur2.getLong(cur2.getColumnIndex("price_real"))).movePointLeft(2);
                    costrealC = new BigDecimal(cur2.getLong(cur2.getColumnIndex("netto"))).movePointLeft(2);
                    costB = new BigDecimal(cur2.getLong(cur2.getColumnIndex("vat"))).movePointLeft(2);
                    // The rate comes from the vat column in hundredths; the gross basis passed is
                    // not read back.
                    vat.add(costrealC, costB, BigDecimal.ZERO, BigDecimal.ZERO, costrealD);
                    cur2.moveToNext();
                }
                for (int i = 0; i < vat.sam_vat.size(); i++) {
                    costSR = costSR.add(vat.wartosc_z_vat.get(i));
                }
                cur2.close();
            }
            // Cash taken on the document, in hundredths.
            BigDecimal cash = new BigDecimal(cur.getLong(cur.getColumnIndex("cash"))).movePointLeft(2);
            costrealall = costrealall.add(costSR);
            costrealpay = costrealpay.add(cash);
            // Row: number, invoice number in 14 characters, date, gross value, cash or blanks, and
            // short name.
            data = data + String.format("%1$3d. ", licznik);
            data = data + String.format("%1$-14s", cur.getString(cur.getColumnIndex("invoice_no")).trim()) + "|";
            data = data + String.format("%1$te-%1$tm-%1$tY", orderdate) + "|";
            data = data + String.format("%1$9s", String.format("%1$6.2f", costSR)) + "|";
            if (cash.compareTo(BigDecimal.ZERO) > 0) {
                data = data + String.format("%1$9s", String.format("%1$6.2f", cash)) + "|";
            } else {
                data = data + String.format("%1$9s", " ") + "|";
            }
            data = data + String.format("%1$-25s", cur.getString(cur.getColumnIndex("short_name")).trim()) + newline_code;
            licznik++;
            cur.moveToNext();
        }
        cur.close();
        data = data + RTpager2 + newline_code;
        // Document totals under the value and cash columns.
        data = data + String.format("%1$31s", "RAZEM:");
        data = data + String.format("%1$9s", String.format("%1$6.2f", costrealall));
        data = data + "|" + String.format("%1$9s", String.format("%1$6.2f", costrealpay)) + newline_code;
        data = data + " " + newline_code;
        data = data + RTpager1 + newline_code;
        data = data + RTtitle2 + newline_code;
        data = data + RTpager2 + newline_code;
        licznik = 1;
        // KP payments within the range, with the paid document number after "za".
        Cursor cur3 = (Cursor) db.rawQuery("SELECT *" + "FROM payments  where payment_date between ? AND ? and doc_type = 'KP' ", new String[]{datastartl, datastopl});
        cur3.moveToFirst();
        orderdate = new Date();
        while (cur3.isAfterLast() == false) {
            orderdate = new Date(cur3.getLong(cur3.getColumnIndex("payment_date")) * 1000);
            costrealC = new BigDecimal(cur3.getLong(cur3.getColumnIndex("cash"))).movePointLeft(2);
            // Sums the receipt amounts.
            paymentpay = paymentpay.add(costrealC);
            data = data + String.format("%1$3d. ", licznik);
            data = data + String.format("%1$-14s", cur3.getString(cur3.getColumnIndex("invoice_no")).trim()) + "|";
            data = data + String.format("%1$te-%1$tm-%1$tY", orderdate) + "|";
            data = data + String.format("%1$14s", "za " + cur3.getString(cur3.getColumnIndex("doc_num"))) + "|";
            data = data + String.format("%1$9s", String.format("%1$6.2f", costrealC)) + "|";
            data = data + String.format("%1$-25s", cur3.getString(cur3.getColumnIndex("payer_name")).trim()) + newline_code;
            licznik++;
            cur3.moveToNext();
        }
        cur3.close();
        // The helper is closed after all cursors are closed.
        myHelper.close();
        data = data + RTpager2 + newline_code;
        data = data + String.format("%1$31s", "RAZEM:");
        data = data + String.format("%1$9s", " ");
        data = data + "|" + String.format("%1$9s", String.format("%1$6.2f", paymentpay)) + newline_code;
        // The overall total adds the KP receipts to the cash paid on documents; the blank
        // nine-wide field keeps it under the cash column.
        data = data + String.format("%1$31s", "OGÓŁEM:");
        data = data + String.format("%1$9s", " ");
        data = data + "|" + String.format("%1$9s", String.format("%1$6.2f", paymentpay.add(costrealpay))) + newline_code;
        data = data + " " + newline_code;

        String user_name = PreferencesManager.INSTANCE.getPrintSign(c);

        data = data + user_name + "        ..................       " + newline_code;

        // Every plain space becomes the caller's space string.
        return data.replaceAll(" ", space);

    }

    /**
     * Builds the stock list: each product with price1, the stored quantity minus the quantities on
     * orders not yet sent, and the value of that remainder.
     */
    public static String printToFileFT(Context c, String newline_code, String bold_start, String bold_end, String space) {
        String data = "";
        BigDecimal costrealP = BigDecimal.ZERO;
        BigDecimal costrealC = BigDecimal.ZERO;
        BigDecimal state = BigDecimal.ZERO;
        int licznik = 1;
        data = data + InvoiceManager.INSTANCE.getNaglowek1(c) + newline_code;
        data = data + "STAN MAGAZYNOWY                  Data wykonania: " + String.format("%1$te-%1$tm-%1$tY", Calendar.getInstance().getTime()) + newline_code;
        data = data + newline_code;
        data = data + " " + newline_code;
        data = data + SMpager1 + newline_code;
        data = data + SMtitle1 + newline_code;
        data = data + SMpager2 + newline_code;
        SellDroidSQLiteOpenHelper myHelper;
        myHelper = new SellDroidSQLiteOpenHelper(c);
        SQLiteDatabase db = myHelper.getReadableDatabase();
        // Products are joined to state rows with the same _id, so products without a state row are
        // left out.
        Cursor cur = (Cursor) db.rawQuery("SELECT p._id, p.name, s.buy_price, s.min_sell_price, s.price1 , s.price2 , s.price3, s.state  FROM products p, state s where p._id=s._id  group by p._id, p.name, s.buy_price, s.min_sell_price, s.price1 , s.price2 , s.price3, s.state", new String[]{});
        cur.moveToFirst();
        orderdate = new Date();
        while (cur.isAfterLast() == false) {
            // price1 is read in hundredths and state in thousandths: 12345 becomes 123.45, and
            // 1500 becomes 1.500.
            costrealP = new BigDecimal(cur.getLong(cur.getColumnIndex("price1"))).movePointLeft(2);
            costrealC = new BigDecimal(cur.getLong(cur.getColumnIndex("state"))).movePointLeft(3);
            // subtract quantities of orders not yet sent
            Cursor cur2 = (Cursor) db.rawQuery("SELECT SUM(P.quantity) as quantity FROM orders_headers H, orders_positions P WHERE H._id = P.order_id AND P.id_product = ? AND H.sent=?", new String[]{cur.getString(cur.getColumnIndex("_id")), Long.toString(0)});
            // SUM always yields one row, so moveToFirst finds it even when no unsent order holds
            // the product.
            cur2.moveToFirst();
            // The ordered quantity is also read in thousandths, so it can be subtracted directly;
            // a remainder below zero prints as negative.
            state = new BigDecimal(cur2.getLong(cur2.getColumnIndex("quantity"))).movePointLeft(3);
            costrealC = costrealC.subtract(state);
            cur2.close();
            data = data + String.format("%1$3d. ", licznik);
            data = data + String.format("%1$-30s", cur.getString(cur.getColumnIndex("name")).trim()) + "|";
            data = data + String.format("%1$9s", String.format("%1$6.2f", costrealP)) + "|";
            data = data + String.format("%1$9s", String.format("%1$5.3f", costrealC)) + "|";
            // Value is remaining quantity × price1, rounded to two places for printing.
            data = data + String.format("%1$12s", String.format("%1$7.2f", costrealC.multiply(costrealP))) + newline_code;
            licznik++;
            cur.moveToNext();
        }
        cur.close();
        // The helper is closed after the product cursor.
        myHelper.close();
        data = data + SMpager2 + newline_code;

        String user_name = PreferencesManager.INSTANCE.getPrintSign(c);

        data = data + user_name + "        ..................       " + newline_code;

        return data.replaceAll(" ", space);
    }

    /**
     * Builds a tab-separated command script for a fiscal printer from an order. It writes an
     * opening command, one line per position, payment lines, an end line with the totals, and a
     * final command. Each field is a two-letter prefix followed by its value and a tab.
     */
    public static String fiskalToFileP(Context c, Order order, String newline_code, String bold_start, String bold_end, String space) {


        // Overwrites the stored rate list on every call, before any getVatId lookup, so the ids
        // below always come from this fixed list.
        PreferencesManager.INSTANCE.setFiskalSign("2300,800,0,500,10100,10100,10000", c);
        String data = "";
        data = data + "trinit" + "\t";
        data = data + "bm" + 0 + "\t";
        data = data + newline_code;

        int licznik = 1;
        // A fresh accumulator for the payment and total amounts.
        vat = new cVat();
        for (OrderPosition position : order.getOrderPositions()) {
            if (position.getVat().compareTo(BigDecimal.ZERO) != -1) {
                data = data + "trline" + "\t";
                data = data + "na" + position.getProduct().getName().trim() + "\t";
                // Rate id: the rate's toString with the dot removed, looked up in that list.
                data = data + "vt" + getVatId(c, position.getVat().toString()) + "\t";
                // Price with the dot removed, so the digits depend on the value's scale: 12.30
                // gives "1230", but 12.3 gives "123".
                data = data + "pr" + position.getPriceFiscal().toString().replace(".", "") + "\t";
                // The quantity keeps its decimals with a comma in place of the dot; for example
                // 1.500 becomes "1,500".
                data = data + "il" + position.getQuantity().toString().replace(".", ",") + "\t";
                data = data + newline_code;
            } else {
                data = data + "trline" + "\t";
                data = data + "na" + position.getProduct().getName().trim() + "\t";
                // Exempt positions always use the fixed rate id 6.
                data = data + "vt6" + "\t";
                data = data + "pr" + position.getPriceFiscal().toString().replace(".", "") + "\t";
                data = data + "il" + position.getQuantity().toString().replace(".", ",") + "\t";
                data = data + newline_code;
            }


            // Positions are grouped as in gross mode, with fiscal price × quantity as the gross
            // basis.
            vat.add(position.getCostWithoutTax(),
                    position.getVat(),
                    position.getTaxB(c),
                    position.getCostWithTaxB(),
                    position.getPriceFiscal().multiply(position.getQuantity()));
            licznik++;
        }

        BigDecimal netto_wartosc = BigDecimal.ZERO;
        BigDecimal vat_wartosc = BigDecimal.ZERO;
        BigDecimal vatb_wartosc = BigDecimal.ZERO;
        BigDecimal brutto_wartosc = BigDecimal.ZERO;
        BigDecimal brutto_wartosc2 = BigDecimal.ZERO;


        // Only brutto_wartosc2, the summed gross basis, is used for the payments and totals below.
        for (int i = 0; i < vat.sam_vat.size(); i++) {

            netto_wartosc = netto_wartosc.add(vat.wartosc_bez_vat.get(i));
            vat_wartosc = vat_wartosc.add(vat.wartosc_vat.get(i));
            vatb_wartosc = vatb_wartosc.add(vat.wartosc_vatb.get(i));
            brutto_wartosc = brutto_wartosc.add(vat.wartosc_z_vat.get(i));
            brutto_wartosc2 = brutto_wartosc2.add(vat.wartosc_od_br.get(i));

        }

        // A positive cash amount prints a payment of type 0 for the cash. When it differs from the
        // gross total, a type 5 payment covers the difference.
        if (order.getCash().compareTo(BigDecimal.ZERO) > 0) {
            data = data + "trpayment" + "\t";
            data = data + "ty" + 0 + "\t";
            // Amounts are rounded half up to two places before the dot is removed, so 45.5 becomes
            // "4550".
            data = data + "wa" + order.getCash().setScale(2, BigDecimal.ROUND_HALF_UP).toString().replace(".", "") + "\t";
            data = data + "re" + 0 + "\t";
            data = data + newline_code;
            // compareTo ignores scale, so equal amounts with different scales skip the second
            // payment.
            if (order.getCash().compareTo(brutto_wartosc2) != 0) {
                data = data + "trpayment" + "\t";
                data = data + "ty" + 5 + "\t";
                data = data + "wa" + brutto_wartosc2.subtract(order.getCash()).setScale(2, BigDecimal.ROUND_HALF_UP).toString().replace(".", "") + "\t";
                data = data + "re" + 0 + "\t";
                data = data + newline_code;
            }
        } else {
            // Without cash, a single type 5 payment covers the whole gross total.
            data = data + "trpayment" + "\t";
            data = data + "ty" + 5 + "\t";
            data = data + "wa" + brutto_wartosc2.setScale(2, BigDecimal.ROUND_HALF_UP).toString().replace(".", "") + "\t";
            data = data + "re" + 0 + "\t";
            data = data + newline_code;
        }

        // End line: both "to" and "fp" carry the gross total in hundredths.
        data = data + "trend" + "\t";
        data = data + "op" + 0 + "\t";
        data = data + "om" + 0 + "\t";
        data = data + "to" + brutto_wartosc2.setScale(2, BigDecimal.ROUND_HALF_UP).toString().replace(".", "") + "\t";
        data = data + "fp" + brutto_wartosc2.setScale(2, BigDecimal.ROUND_HALF_UP).toString().replace(".", "") + "\t";
        data = data + "fe" + 0 + "\t";
        data = data + newline_code;

        // Closing command on its own line.
        data = data + "trftrend" + "\t";
        data = data + newline_code;

        // Spaces in product names are replaced too; tabs and the line codes are left as they are.
        return data.replaceAll(" ", space);

    }


    /**
     * Computes a 16-bit checksum over the bytes, one byte at a time, with shifts and XORs on an
     * int.
     */
    static int crc16(byte[] buffer) {

        int crc = 0;

        for (int j = 0; j < buffer.length; j++) {
            // Swaps the two bytes of the running value.
            crc = ((crc >>> 8) | (crc << 8)) & 0xffff;
            crc ^= (buffer[j] & 0xff);//byte to int, trunc sign
            // Mixes the new byte into higher bits with shifts and XORs. Each step masks to 16
            // bits, so nothing above bit 15 survives.
            crc ^= ((crc & 0xff) >> 4);
            crc ^= (crc << 12) & 0xffff;
            crc ^= ((crc & 0xFF) << 5) & 0xffff;

        }
        // The final mask keeps the result in 0 to 65535; an empty array returns 0.
        crc &= 0xffff;

        return crc;
    }

    /**
     * Returns the index, as a string, of the list entry equal to the rate with its dot removed.
     * The loop does not stop at a match, so the last equal entry wins, and no match gives "0".
     */
    static String getVatId(Context c, String VatS) {
        String VatId = "0";
        // The list is split on commas with no trimming, so entries must not contain spaces.
        String[] VatFis = PreferencesManager.INSTANCE.getFiskalSign(c).split(",");
        for (int i = 0; i < VatFis.length; i++) {
            // Example: a rate whose toString is "8.00" is compared as "800", and if that is the
            // second entry the id is "1". A rate stored as "8" is compared as "8".
            if (VatFis[i].equals(VatS.replace(".", ""))) {
                VatId = String.valueOf(i);
            }
        }
        return VatId;
    }

    /**
     * Accumulates position values per VAT rate in six parallel lists that share one index per
     * rate. Every list gets its entry together, so the sizes stay equal, and the first position of
     * a rate fixes that rate's place in the tables.
     */
    private static class cVat {
        /**
         * Rates in first-seen order; a negative rate marks an exempt group.
         */
        public List<BigDecimal> sam_vat = new ArrayList<BigDecimal>();
        /**
         * VAT computed from the group's accumulated net.
         */
        public List<BigDecimal> wartosc_vat = new ArrayList<BigDecimal>();
        /**
         * Net plus that VAT.
         */
        public List<BigDecimal> wartosc_z_vat = new ArrayList<BigDecimal>();
        /**
         * Summed gross basis passed in by the callers.
         */
        public List<BigDecimal> wartosc_od_br = new ArrayList<BigDecimal>();
        /**
         * Accumulated net.
         */
        public List<BigDecimal> wartosc_bez_vat = new ArrayList<BigDecimal>();
        /**
         * VAT extracted from the summed gross basis.
         */
        public List<BigDecimal> wartosc_vatb = new ArrayList<BigDecimal>();

        public cVat() {
        }

        /**
         * Adds one position's net bezvat and gross basis zvatb to the group for rate svat,
         * creating the group on first use.
         */
        public void add(BigDecimal bezvat, BigDecimal svat, BigDecimal wvat, BigDecimal zvat, BigDecimal zvatb) {
            // contains and indexOf use BigDecimal.equals, which also compares scale, so 23 and
            // 23.00 make two separate groups. Rates must therefore be passed at a consistent
            // scale.
            if (sam_vat.contains(svat)) {
                int pos = sam_vat.indexOf(svat);
                // Exempt group: nets add up, the VAT stays zero, and the gross from net equals the
                // net.
                if (svat.compareTo(BigDecimal.ZERO) == -1) {
                    wartosc_bez_vat.set(pos, wartosc_bez_vat.get(pos).add(bezvat));
                    wartosc_vat.set(pos, BigDecimal.ZERO);
                    wartosc_z_vat.set(pos, wartosc_bez_vat.get(pos));
                    wartosc_od_br.set(pos, wartosc_od_br.get(pos).add(zvatb));
                    wartosc_vatb.set(pos, BigDecimal.ZERO);
                } else {
                    wartosc_bez_vat.set(pos, wartosc_bez_vat.get(pos).add(bezvat));
                    // VAT is recomputed from the whole accumulated net rather than summed per
                    // position, so per-row rounding differences do not add up. Net 100.00 at rate
                    // 23 gives 100.00 × 0.23 = 23.00, rounded half up, and gross 123.00.
                    wartosc_vat.set(pos, wartosc_bez_vat.get(pos).multiply(sam_vat.get(pos).movePointLeft(2)).setScale(2, BigDecimal.ROUND_HALF_UP));
                    wartosc_z_vat.set(pos, wartosc_bez_vat.get(pos).add(wartosc_vat.get(pos)));
                    wartosc_od_br.set(pos, wartosc_od_br.get(pos).add(zvatb));
                    // Gross-based VAT is the accumulated gross times the rate, divided by BD_100
                    // plus the rate. divide with only a rounding mode keeps the dividend's scale;
                    // for 123.00 at rate 23 the dividend is 2829.00.
                    BigDecimal temp = wartosc_od_br.get(pos).multiply(svat);
                    temp = temp.divide(Constants.BD_100.add(svat), BigDecimal.ROUND_HALF_UP).setScale(2, BigDecimal.ROUND_HALF_UP);
                    wartosc_vatb.set(pos, temp);
                }
            } else {
                // A new exempt group starts with zero VAT and gross equal to net.
                if (svat.compareTo(BigDecimal.ZERO) == -1) {
                    sam_vat.add(svat);
                    wartosc_bez_vat.add(bezvat);
                    wartosc_od_br.add(zvatb);
                    wartosc_vat.add(BigDecimal.ZERO);
                    wartosc_vatb.add(BigDecimal.ZERO);
                    wartosc_z_vat.add(bezvat);
                } else {
                    sam_vat.add(svat);
                    wartosc_bez_vat.add(bezvat);
                    // A new taxed group computes its VAT and gross from this first net in the same
                    // way as the update path.
                    wartosc_vat.add(bezvat.multiply(svat.movePointLeft(2)).setScale(2, BigDecimal.ROUND_HALF_UP));
                    wartosc_z_vat.add(bezvat.add(bezvat.multiply(svat.movePointLeft(2)).setScale(2, BigDecimal.ROUND_HALF_UP)));
                    wartosc_od_br.add(zvatb);
                    // The gross-based VAT of a new group comes from its first gross basis, rounded
                    // to two places.
                    BigDecimal temp = zvatb.multiply(svat);
                    temp = temp.divide(Constants.BD_100.add(svat), BigDecimal.ROUND_HALF_UP).setScale(2, BigDecimal.ROUND_HALF_UP);
                    wartosc_vatb.add(temp);
                }
            }
        }
    }
}
