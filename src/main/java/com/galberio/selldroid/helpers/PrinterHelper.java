package com.galberio.selldroid.helpers;

import java.util.Date;

/**
 * Fixed-width text layouts for printed documents, plus a number-to-words helper. Column titles in
 * each layout line up with the ruler lines above and below them, so widths must change together.
 */
public class PrinterHelper {
		private static Date orderdate;
		private static cVat vat;

		// Init layout strings
		// for invoices
		//
		private static String Ipager1 = "====================================================================================================================================";
		private static String Iatitle = "      Kod kreskowy                                                        ~Cena         Cena     Wartość   PODATEK-VAT     Wartość ";
		private static String Iatitle2 = "lp.   PKWiU/kod CN        Wyszczególnienie                  Ilość  JM      brutto       bez pod.  bez pod   %       kwota   z podat.";
		/**
		 * The B variants swap the net and gross column headings of the plain title rows. Keep both
		 * rows the same width.
		 */
		private static String Iatitle2B = "lp.   PKWiU/kod CN        Wyszczególnienie                  Ilość  JM      brutto        z pod.    z pod    %       kwota bez podat.";
		private static String Ipager2 = "------------------------------------------------------------------------------------------------------------------------------------";
		private static String Ibtitle = "      Kod kreskowy                                                      Cena     Rabat   Cena z   Wartość   PODATEK-VAT     Wartość ";
		private static String Ibtitle2 = "lp.   PKWiU/kod CN        Wyszczególnienie                  Ilość  JM  bez pod.   /%/   rabatem   bez pod   %       kwota   z podat.";
		private static String Ibtitle2B = "lp.   PKWiU/kod CN        Wyszczególnienie                  Ilość  JM  brutto     /%/   rabatem    z pod    %       kwota bez podat.";
		private static String Ictitle = "      Kod kreskowy                                                      Cena     Wartość   VAT      Cena        Cena        Wartość "; 
		private static String Ictitle2 = "lp.   PKWiU/kod CN        Wyszczególnienie                  Ilość  JM  bez pod.  bez pod    %    det. NETTO  det.BRUTTO   det.BRUTTO";
		private static String Ictitle2B = "lp.   PKWiU/kod CN        Wyszczególnienie                  Ilość  JM  z pod.     z pod     %    det.BRUTTO  det. NETTO   det.BRUTTO";
		private static String Idtitle = "       Kod EAN                                                                                Cena    Wartość  PODATEK-VAT  Wartość ";
		private static String Idtitle2 = "lp.  PKWiU/kod CN        Wyszczególnienie                                         Ilość JM   bez pod.  bez pod %    kwota   z podat.";

		private static String Idtitle2B = "lp.  PKWiU/kod CN        Wyszczególnienie                                         Ilość JM    z pod.   z pod   %    kwota bez podat.";

		private static String Ietitle = "       Kod EAN                                                                    Cena  Rabat Cena z  Wartość  PODATEK-VAT  Wartość ";
		private static String Ietitle2 = "lp.  PKWiU/kod CN        Wyszczególnienie                               Ilość JM bez pod /%/ rabatem  bez pod  %     kwota  z podat.";
		private static String Ietitle2B = "lp.  PKWiU/kod CN        Wyszczególnienie                               Ilość JM brutto  /%/ rabatem   z pod   %     kwota  bez pod.";
		private static String Iftitle = "        Kod EAN                                                         Cena     Wartość   VAT      Cena        Cena        Wartość "; 
		private static String Iftitle2 = "lp.   PKWiU/kod CN       Wyszczególnienie                   Ilość  JM  bez pod.  bez pod    %    det. NETTO  det.BRUTTO   det.BRUTTO";
		private static String Iftitle2B = "lp.   PKWiU/kod CN       Wyszczególnienie                   Ilość  JM  z pod.     z pod     %    det.BRUTTO  det. NETTO   det.BRUTTO";
		//
		private static String Tpager1 = "================================================================================";
		private static String Ttitle = "                                             Cena    Wartość POD-VAT    Wartość";
		/**
		 * The W rows are used for deliveries and customer returns. They must stay as wide as
		 * Tpager1.
		 */
		private static String TtitleW = "                                 Dostawa     Cena    Wartość VAT Zwrot  Wartość";// dostawy/zwrot klientów
		private static String Ttitle2 = "lp. Wyszczególnienie              Ilość  JM bez pod  bez pod %   kwota  z podat";
		private static String Ttitle2B = "lp. Wyszczególnienie              Ilość  JM  z pod    BRUTTO %   kwota   NETTO ";
		private static String Ttitle2W = "lp. Nazwa                         Ilość  JM  z pod    BRUTTO %   Ilość   BRUTTO"; // dostawy/zwrot klientów
		private static String Tpager2 = "--------------------------------------------------------------------------------";
		//
		// Raport KP
		//
		private static String RTpager1 = "================================================================================";
		private static String RTtitle1 = "lp.|   Dokument    |   Data   | Wartość |  Wpłata |   Kontrahent               ";
		private static String RTtitle2 = "lp.|   numer KP    |   Data   | Tytułem      |  Wpłata |  Kontrahent           ";
		private static String RTpager2 = "--------------------------------------------------------------------------------";
		//
		// Raport KP
		//
		private static String RIpager1 =  "===================================================================================================";
		/**
		 * This row is indented in the source, but only the string content counts. Its length has
		 * to match RIpager1.
		 */
		private static String RItitle1 =                   "lp.|      Dokument       |   Data   |   Wartość    |    Wpłata   |  Kontrahent                     ";
		private static String RItitle2 =  "lp.|      numer KP       |   Data   | Tytułem      |  Wpłata     |  Kontrahent                     ";
		private static String RIpager2 =                                  "---------------------------------------------------------------------------------------------------";
		// 
		//  KP receipt
		//
		static private String KPpager1 = "===============================================================================";
		static private String KPtitle2 = "lp.                    Dotyczy                                  Kasa-Winien";
		static private String KPpager2 = "-------------------------------------------------------------------------------";
		//
		private static String SMpager1 = "================================================================================";
		private static String SMtitle1 =                   "lp.|   Towar                       |  cena   |  Ilość  |  Wartość    |   Uwagi  ";  
		private static String SMpager2 = "--------------------------------------------------------------------------------";
		//
		//  static convert int number to polish string
		//
		static public String intToPolishString(int num) {
			int liczba = num;
			String[] jednosci = {"", " jeden", " dwa", " trzy", " cztery", " pięć", " sześć", " siedem", " osiem", " dziewięć" }; // 0 - 9
			String[] nascie = { " dziesięć", " jedenaście", " dwanaście", " trzynaście", " czternaście", " pietnaście", " szesnaście", " siedemnaście", " osiemnaście", " dziewiętnaście" }; 			
			String[] dziesiatki = { "", " dziesięć", " dwadzieścia", " trzydzieści", " czterdzieści", " pięćdziesiąt", " sześćdziesiąt", " siedemdziesiąt", " osiemdziesiąt", " dziewięćdziesiąt" };
			String[] setki = { "", " sto", " dwieście", " trzysta", " czterysta", " pięćset", " sześćset", " siedemset", " osiemset", " dziewięćset" };
			String[] grupy = { "", " tys.", " mln.", " mld.", " bln.", " bld." };
			// Starts as a single space, so every non-zero result ends with a space. Only zero
			// gives exactly "zero".
			String bbbb = " ";
			// i: digit position within a group of three, rzad: index of the thousands group
			int rzad = 0;
			int i = 0;
			int b = 0;
			if (liczba < 0)
				liczba = -liczba;
			if (liczba == 0)
				bbbb = "zero";
			//
			while (liczba > 0) {
				b = liczba % 10;
				liczba /= 10;
				// Adds the group suffix only when the group's three digits are not all zero. For
				// example, 1000000 gets " mln." but no " tys.".
				if ((i == 0) && ((liczba % 100 != 0) || (b != 0)))
					bbbb = grupy[rzad] + bbbb;
				// The next digit is the tens digit. Anything other than 1 means the units word
				// stands on its own.
				if ((i == 0) && (liczba % 10 != 1))
					bbbb = jednosci[b] + bbbb;
				// A tens digit of 1 makes the pair one word, e.g. 15 becomes nascie[5]. The tens
				// digit is dropped here, and i jumps to 2, so the next pass reads the hundreds
				// digit.
				if ((i == 0) && (liczba % 10 == 1)) {
					bbbb = nascie[b] + bbbb;
					liczba /= 10;
					i += 2;
				} else {
					if (i == 1)
						bbbb = dziesiatki[b] + bbbb;
					if (i == 2)
						bbbb = setki[b] + bbbb;
					i++;
					// After the hundreds digit, the next pass starts a new group and moves to the
					// next suffix in grupy.
					if (i == 3) {
						i = 0;
						rzad++;
					}
				}
			}
			return bbbb;
		}
		
	
}
