package com.galberio.selldroid.helpers;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galberio.selldroid.contentprovider.sqlhelper.SellDroidSQLiteOpenHelper;
import com.galberio.selldroid.core.managers.InvoiceManager;
import com.galberio.selldroid.core.managers.PermissionManager;
import com.galberio.selldroid.core.managers.PreferencesManager;
import com.galberio.selldroid.model.OrderView;
import com.galberio.selldroid.model.Payment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;

/**
 * Builds fixed-width text printouts of cash documents and sales reports. The static orderdate and
 * vat fields are shared by every call, so two reports built at once would overwrite each other's
 * values.
 */
public class PrinterHelper {
    private static Date orderdate;
    private static cVat vat;  
    
    /**
     * The PDF overloads only create or truncate the file and close it, so they write no content. A
     * missing directory or a denied path is ignored without any output.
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
    public static void printToPdf(Context context, Payment payment, File file) {
        try {
            FileOutputStream pdfFile = new FileOutputStream(file);
            pdfFile.close();
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    public static void printToPdf(Context context, Date start_date, Date end_date, File file) {
        try {
            FileOutputStream pdfFile = new FileOutputStream(file);
            pdfFile.close();
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    private static String RIpager1 = "===================================================================================================" ;
    private static String RItitle1 = "lp.|      Dokument       |   Data   |   Wartość    |    Wpłata   |  Kontrahent                     " ;
    private static String RItitle2 = "lp.|      numer KP       |   Data   | Tytułem      |  Wpłata     |  Kontrahent                     " ;
    private static String RIpager2 = "---------------------------------------------------------------------------------------------------" ;
    private static String KPpager1 = "===============================================================================" ;
    private static String KPtitle2 = "lp.                    Dotyczy                                  Kasa-Winien" ;
    private static String KPpager2 = "-------------------------------------------------------------------------------" ;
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
		String result="";
		result = result + InvoiceManager.INSTANCE.getNaglowek1(context)  +" " + newline_code ;
		result = result + InvoiceManager.INSTANCE.getNaglowek2(context) + " " + newline_code ;
		result = result + InvoiceManager.INSTANCE.getNaglowek3(context) + " " + newline_code ;
		result = result + InvoiceManager.INSTANCE.getNaglowek4(context) + " " + newline_code ;
		// Lines 5 and 6 of the header are optional. They are skipped when blank after trimming, so
		// they leave no empty line. Lines 1 to 4 are always printed.
		if (!InvoiceManager.INSTANCE.getNaglowek5(context).trim( ).equals( "" )) {
			result = result + InvoiceManager.INSTANCE.getNaglowek5(context) + " " + newline_code ;
		}
		if (!InvoiceManager.INSTANCE.getNaglowek6(context).trim( ).equals( "" )) {
			result = result + InvoiceManager.INSTANCE.getNaglowek6(context) + " " + newline_code;
		}
		result=result + "                                                           Data: "+String.format( "%1$te-%1$tm-%1$tY",Calendar.getInstance().getTime()) + newline_code;
		String typdok = "";
		// Both branches append the same text. The title depends only on whether the document type
		// contains "KP" or "KW". A type containing both appends both titles, and a type containing
		// neither appends nothing.
		if (PermissionManager.INSTANCE.canVanselling(context)){
			if(payment.getDocumentType().contains("KP")) { result = result + "                           Dowód Wpłaty KP " +   payment.getInvoiceNo();}
			if(payment.getDocumentType().contains("KW")) { result = result + "                           Kasa Wyda KW " +   payment.getInvoiceNo();}

		}else{
			if(payment.getDocumentType().contains("KP")) { result = result + "                           Dowód Wpłaty KP " +   payment.getInvoiceNo();}
			if(payment.getDocumentType().contains("KW")) { result = result + "                           Kasa Wyda KW " +   payment.getInvoiceNo();}

		}

		// typdok is never assigned after its declaration, so this line prints only the padding and
		// the bold markers. The document title was already appended by the branches above, with no
		// newline after it.
		result = result + "       " + bold_start + typdok + bold_end  + newline_code ;
		result = result + " " + newline_code ;
		// Each customer field is left-padded to 66 characters so the block keeps a fixed width.
		// Longer values are not cut and overflow the line.
		result = result + "Od:" + String.format("%1$-66s" ,payment.getCustomer().getName1().trim())  + newline_code ;
		if (!payment.getCustomer().getName2().trim().equals( "" )) {
			result = result + "   " +String.format( "%1$-66s" , payment.getCustomer().getName2().trim()) + newline_code ;
		}

		result = result + "   " +String.format("%1$-66s" , payment.getCustomer().getPostcode() +" "+ payment.getCustomer().getCity(context)) + newline_code ;
		result = result + "   " +String.format( "%1$-66s" , payment.getCustomer().getAddress().trim()) + newline_code ;
		result = result + " " + newline_code ;
		result = result + KPpager1 + newline_code ;
		result = result + KPtitle2 + newline_code ;
		result = result + KPpager2 + newline_code ;
		int i = 1;
		// Only one position is printed, so the counter always shows 1.
		result = result + String.format("%1$3d.  " , i++) + " dokument-"+ String.format( "%1$-48s" ,payment.getDocNum() ) +
				String.format( "%1$11s" , String.format ("%1$7.2f",payment.getCash())) +  newline_code;
		result = result + KPpager1 + newline_code ;
		result = result + "                                                          Razem:" +String.format( "%1$11s" ,String.format("%1$9.2f",payment.getCash())) + newline_code ;
		result = result + " " + newline_code;
		// Złote come from intValue(), which truncates toward zero. Grosze come from cash*100
		// truncated, then taken mod 100. For 12.345 that gives 1234 % 100 = 34, so the line reads
		// twelve zł thirty-four gr. Negative amounts give negative grosze.
		result = result + "Słownie:"+ intToPolishString(payment.getCash().intValue()) + " zł " +  (intToPolishString(payment.getCash().multiply(new BigDecimal( 100 )).
				intValue() % 100)) + " gr "+ newline_code ;
		result = result + " " + newline_code;
		result = result + "Wystawił               Sprawdził     Zatwierdził    Kwotę powyższą otrzymałem" + newline_code ;
		result = result + " " + newline_code;
		String user_name = PreferencesManager.INSTANCE.getPrintSign(context);
		result=result+  user_name +"        ..................      ............................. "+ newline_code;

		// Runs last so every space, including the column padding and the spaces inside the frame
		// strings, becomes the caller's space sequence. The space argument is used as a regex
		// replacement, so a "$" or "\" in it is read as a group reference or escape.
		result = result.replaceAll( " " , space );
		return result;

	}
	/**
	 * Builds a sales report for the period followed by a list of KP payments. The second section
	 * reuses the same database handle after the first cursor is closed.
	 */
	public static String printToFileFI(Context context, Date start_date, Date end_date, String newline_code,String bold_start, String bold_end, String space ){
		String result = "";
		long start_date_l = start_date.getTime();
		long end_date_l = end_date.getTime();
		// order_date and payment_date are stored as Unix seconds. The bounds are therefore cut
		// from milliseconds to seconds, and sub-second parts are dropped. BETWEEN includes both
		// ends, so a record stamped exactly at end_date is counted.
		start_date_l = start_date_l / 1000L;
		end_date_l = end_date_l / 1000L;
		String zapyt = Long.toString( start_date_l );
		String zapyt1 = Long.toString( end_date_l );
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
		myHelper = new SellDroidSQLiteOpenHelper( context );
		db = myHelper.getReadableDatabase( );
		// KP rows are left out here because they are listed in the payment section. The joined
		// positions are grouped back to one row per order header. cost_realb is the fiscal price
		// times quantity divided by 1000, so quantity is held in thousandths.
		Cursor cur = db.rawQuery( "SELECT h._id as _id,invoice_no, short_name, order_date, payment_type, doc_type, docs_gen_count, sum(cost_real) as cost_real,"
				+" sum(price_fiscal*quantity/1000) as cost_realb ,cash FROM orders_headers h, orders_positions p "
				+" where h.order_date between ? AND ? and h.doc_type != 'KP' and h._id=p.order_id group by h._id,invoice_no, short_name, order_date, "
				+ "doc_type, payment_type, docs_gen_count, cash",
				new String[]{zapyt, zapyt1  } );
		cur.moveToFirst( );


		BigDecimal netto_all = BigDecimal.ZERO;
		BigDecimal brutto_all = BigDecimal.ZERO;
		BigDecimal vat_all = BigDecimal.ZERO;
		BigDecimal costfiscalall = BigDecimal.ZERO;
		BigDecimal costfiscalpay = BigDecimal.ZERO;
		BigDecimal paymentpay = BigDecimal.ZERO;
		int i = 1;
		orderdate = new Date( );

		while (!cur.isAfterLast( )) {
			orderdate = new Date( 1000L * cur.getLong( cur.getColumnIndex( "order_date" ) ) );
			// The money columns hold whole hundredths. getLong followed by movePointLeft(2) turns
			// 1234 into 12.34.
			BigDecimal costreal = new BigDecimal( cur.getLong( cur.getColumnIndex( "cost_real" ) ) ).movePointLeft( 2 );
			BigDecimal costfiscal = new BigDecimal( cur.getLong( cur.getColumnIndex( "cost_realb" ) ) ).movePointLeft( 2 );
			// gross value is summed from the positions unless a receipt (or gross-for-all) already has a positive fiscal total
			if ((!cur.getString( cur.getColumnIndex( "doc_type" ) ).contains( "PA" ) && !PreferencesManager.INSTANCE.getBruttoAll( context ))
					|| costfiscal.compareTo( BigDecimal.ZERO ) <= 0) {
				// A new cVat is created for each order, so its totals cover only that order's
				// positions. costreal is then rebuilt as the sum of wartosc_z_vat for those
				// positions.
				vat = new cVat( );
				costreal = BigDecimal.ZERO;

				String orderId = cur.getString( cur.getColumnIndex( "_id" ) );
				Cursor cur1 = db.rawQuery( "SELECT *, price_real*quantity/1000 as netto FROM orders_positions p "
								+ " where order_id = ?",
						new String[]{orderId} );
				cur1.moveToFirst( );
				while (!cur1.isAfterLast( )) {
					BigDecimal priceReal = new BigDecimal( cur1.getLong( cur1.getColumnIndex( "price_real" ) ) ).movePointLeft( 2 );
					BigDecimal costReal = new BigDecimal( cur1.getLong( cur1.getColumnIndex( "netto" ) ) ).movePointLeft( 2 );
					BigDecimal VAT = new BigDecimal( cur1.getLong( cur1.getColumnIndex( "vat" ) ) ).movePointLeft( 2 );

					vat.add( costReal, VAT, BigDecimal.ZERO, BigDecimal.ZERO, costfiscal );
					cur1.moveToNext( );
				}
				for (int j = 0; j < vat.sam_vat.size( ); j++) {
					costreal = costreal.add( vat.wartosc_z_vat.get( j ) );
				}
				cur1.close( );
			} else {
				// Receipts, or every document when gross-for-all is set, use the fiscal total
				// directly when it is positive.
				costreal = costfiscal;
			}
			BigDecimal payedCash = new BigDecimal( cur.getLong( cur.getColumnIndex( "cash" ) ) ).movePointLeft( 2 );
			costfiscalall = costfiscalall.add( costreal );
			costfiscalpay = costfiscalpay.add( payedCash );
			result = result + String.format( "%1$3d. " , i++ ) + String.format("%1$-20s" ,
					cur.getString( cur.getColumnIndex( "doc_type" ) ).trim() + " " + cur.getString(
							cur.getColumnIndex( "invoice_no" ) ).trim() ) +"|" +String.format(
					"%1$te-%1$tm-%1$tY",orderdate)+"|" +String.format( "%1$14s" ,
					String.format("%1$9.2f",costreal) ) + "|" ;
			// A zero or negative payment leaves the paid column blank but still counts toward the
			// cash total.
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
		result = result + RIpager2 + newline_code ;
		// The 37-character label plus the 14-character value puts this total under the value
		// column of the rows above.
		result = result + String.format( "%1$37s" , "RAZEM:")+  String.format( "%1$14s" ,
				String.format("%1$9.2f" ,costfiscalall) ) ;
		result=result + "|" +  String.format( "%1$13s" ,
				String.format("%1$9.2f" ,costfiscalpay) ) + newline_code ;
		result = result + " " + newline_code ;
		result = result + RIpager1 + newline_code ;
		result = result + RItitle2 + newline_code ;
		result = result + RIpager2 + newline_code ;

		Cursor cur1 = db.rawQuery( "SELECT *"
				+ "FROM payments "
				+ " where payment_date between ? AND ? and doc_type = 'KP' ",
				new String[]{zapyt, zapyt1  } );
		cur1.moveToFirst( );
		i = 1;
		orderdate = new Date( );
		while (!cur1.isAfterLast( )) {
			orderdate = new Date(1000L * cur1.getLong(cur1.getColumnIndex("payment_date")));
			BigDecimal   costreal = new BigDecimal( cur1.getLong( cur1.getColumnIndex( "cash" ) ) ).movePointLeft( 2 );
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
		// The label is padded to 51 characters so the total lines up with the amount column of the
		// payment rows.
		result = result + String.format( "%1$51s" , "RAZEM:") ;
		result = result + "|" +String.format( "%1$13s" , String.format( "%1$9.2f",paymentpay )) + newline_code ;
		result = result + String.format( "%1$51s" , "OGÓŁEM GOTÓWKA:") ;
		// The overall cash figure adds the KP payments to the cash taken on the sales documents.
		result = result + "|" +String.format( "%1$13s" , String.format( "%1$9.2f",paymentpay.add( costfiscalpay )) ) +
				newline_code ;
		result = result + " " + newline_code ;
		String user_name = PreferencesManager.INSTANCE.getPrintSign(context);
		result=result+  user_name +"        ..................       "+ newline_code;
		result = result.replaceAll( " " , space );
		return result;

	}
}
