package com.galberio.selldroid.helpers;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galberio.selldroid.contentprovider.sqlhelper.SellDroidSQLiteOpenHelper;
import com.galberio.selldroid.core.Constants;
import com.galberio.selldroid.core.managers.InvoiceManager;
import com.galberio.selldroid.core.managers.PreferencesManager;
import com.galberio.selldroid.model.Order;
import com.galberio.selldroid.model.OrderPosition;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PrinterHelper {
    /**
     * Builds a text sales report for orders whose order_date falls within the range, with dates
     * stored as Unix seconds, plus a second section for KP payments in the same range. The bold
     * markers are not used. Every ordinary space in the result is replaced by the space argument
     * at the end.
     */
    public static String printToFileFT(Context c, Date datastart, Date datastop, String newline_code, String bold_start, String bold_end, String space) {
        String data = "";
        // Both bounds are converted to seconds because the order and payment dates are compared as
        // epoch seconds.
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
        // Rows are grouped per order header, so each printed line is one document. The fiscal
        // gross sum divides by 1000 because quantities are stored in thousandths.
        Cursor cur = (Cursor) db.rawQuery("SELECT h._id as _id,invoice_no, short_name, order_date, payment_type, doc_type, docs_gen_count, sum(cost_real) as cost_real, sum(price_fiscal*quantity/1000) as cost_realb ,cash FROM orders_headers h, orders_positions p  where h.order_date between ? AND ? and h.doc_type != 'KP' and h._id=p.order_id group by h._id,invoice_no, short_name, order_date, doc_type, payment_type, docs_gen_count, cash", new String[]{datastartl, datastopl});
        cur.moveToFirst();
        orderdate = new Date();
        while (cur.isAfterLast() == false) {
            orderdate = new Date(cur.getLong(cur.getColumnIndex("order_date")) * 1000);
            // Amounts are stored as integer hundredths. For example, 1234 becomes 12.34.
            costrealP = new BigDecimal(cur.getLong(cur.getColumnIndex("cost_real"))).movePointLeft(2);
            costrealD = new BigDecimal(cur.getLong(cur.getColumnIndex("cost_realb"))).movePointLeft(2);
            // gross total is taken directly only for receipts or gross-priced documents with a positive fiscal sum
            if ((cur.getString(cur.getColumnIndex("doc_type")).contains("PA") || PreferencesManager.INSTANCE.getBruttoAll(c))
                    && costrealD.compareTo(BigDecimal.ZERO) > 0) {
                costSR = costrealD;
            } else {
                costSR = BigDecimal.ZERO;
                // The shared static cVat is reset for every order that takes this branch, so its
                // buckets hold only this order's positions.
                vat = new cVat();
                String ord_id = cur.getString(cur.getColumnIndex("_id"));
                Cursor cur2 = (Cursor) db.rawQuery("SELECT *, price_real*quantity/1000 as netto FROM orders_positions p  where order_id = ?", new String[]{ord_id});
                cur2.moveToFirst();
                while (cur2.isAfterLast() == false) {
                    costrealP = new BigDecimal(cur2.getLong(cur2.getColumnIndex("price_real"))).movePointLeft(2);
                    costrealC = new BigDecimal(cur2.getLong(cur2.getColumnIndex("netto"))).movePointLeft(2);
                    costB = new BigDecimal(cur2.getLong(cur2.getColumnIndex("vat"))).movePointLeft(2);
                    // Only the net and rate feed the buckets here. The last two arguments do not
                    // affect wartosc_z_vat, and that list is the only one summed below.
                    vat.add(costrealC, costB, BigDecimal.ZERO, BigDecimal.ZERO, costrealD);
                    cur2.moveToNext();
                }
                for (int i = 0; i < vat.sam_vat.size(); i++) {
                    costSR = costSR.add(vat.wartosc_z_vat.get(i));
                }
                cur2.close();
            }
            // The cash shown in the column counts only when it is greater than zero. Otherwise the
            // column is left blank, although the value still goes into the total.
            BigDecimal cash = new BigDecimal(cur.getLong(cur.getColumnIndex("cash"))).movePointLeft(2);
            costrealall = costrealall.add(costSR);
            costrealpay = costrealpay.add(cash);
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
        data = data + String.format("%1$31s", "RAZEM:");
        data = data + String.format("%1$9s", String.format("%1$6.2f", costrealall));
        data = data + "|" + String.format("%1$9s", String.format("%1$6.2f", costrealpay)) + newline_code;
        data = data + " " + newline_code;
        data = data + RTpager1 + newline_code;
        data = data + RTtitle2 + newline_code;
        data = data + RTpager2 + newline_code;
        licznik = 1;
        // KP documents are excluded from the first query and listed here from the payments table
        // instead.
        Cursor cur3 = (Cursor) db.rawQuery("SELECT *" + "FROM payments  where payment_date between ? AND ? and doc_type = 'KP' ", new String[]{datastartl, datastopl});
        cur3.moveToFirst();
        orderdate = new Date();
        while (cur3.isAfterLast() == false) {
            orderdate = new Date(cur3.getLong(cur3.getColumnIndex("payment_date")) * 1000);
            costrealC = new BigDecimal(cur3.getLong(cur3.getColumnIndex("cash"))).movePointLeft(2);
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
        data = data + RTpager2 + newline_code;
        data = data + String.format("%1$31s", "RAZEM:");
        data = data + String.format("%1$9s", " ");
        data = data + "|" + String.format("%1$9s", String.format("%1$6.2f", paymentpay)) + newline_code;
        data = data + String.format("%1$31s", "OGÓŁEM:");
        data = data + String.format("%1$9s", " ");
        // The grand total adds the KP payments to the cash taken on the sales documents.
        data = data + "|" + String.format("%1$9s", String.format("%1$6.2f", paymentpay.add(costrealpay))) + newline_code;
        data = data + " " + newline_code;

        String user_name = PreferencesManager.INSTANCE.getPrintSign(c);

        data = data + user_name + "        ..................       " + newline_code;

        // The replacement is done with replaceAll, so the space argument is treated as a regex
        // replacement string, where $ and \ have special meaning.
        return data.replaceAll(" ", space);

    }

    /**
     * Builds a stock report. Each product's stored state has the quantities on unsent orders (sent
     * = 0) subtracted from it, and it is valued at price1.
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
        Cursor cur = (Cursor) db.rawQuery("SELECT p._id, p.name, s.buy_price, s.min_sell_price, s.price1 , s.price2 , s.price3, s.state  FROM products p, state s where p._id=s._id  group by p._id, p.name, s.buy_price, s.min_sell_price, s.price1 , s.price2 , s.price3, s.state", new String[]{});
        cur.moveToFirst();
        orderdate = new Date();
        while (cur.isAfterLast() == false) {
            costrealP = new BigDecimal(cur.getLong(cur.getColumnIndex("price1"))).movePointLeft(2);
            // Stock and order quantities are stored in thousandths, so they move three places
            // left.
            costrealC = new BigDecimal(cur.getLong(cur.getColumnIndex("state"))).movePointLeft(3);
            // subtract quantities of orders not yet sent
            Cursor cur2 = (Cursor) db.rawQuery("SELECT SUM(P.quantity) as quantity FROM orders_headers H, orders_positions P WHERE H._id = P.order_id AND P.id_product = ? AND H.sent=?", new String[]{cur.getString(cur.getColumnIndex("_id")), Long.toString(0)});
            cur2.moveToFirst();
            // When a product has no unsent orders, SUM returns NULL and getLong reads it as 0, so
            // nothing is subtracted.
            state = new BigDecimal(cur2.getLong(cur2.getColumnIndex("quantity"))).movePointLeft(3);
            costrealC = costrealC.subtract(state);
            cur2.close();
            data = data + String.format("%1$3d. ", licznik);
            data = data + String.format("%1$-30s", cur.getString(cur.getColumnIndex("name")).trim()) + "|";
            data = data + String.format("%1$9s", String.format("%1$6.2f", costrealP)) + "|";
            data = data + String.format("%1$9s", String.format("%1$5.3f", costrealC)) + "|";
            data = data + String.format("%1$12s", String.format("%1$7.2f", costrealC.multiply(costrealP))) + newline_code;
            licznik++;
            cur.moveToNext();
        }
        cur.close();
        data = data + SMpager2 + newline_code;

        String user_name = PreferencesManager.INSTANCE.getPrintSign(c);

        data = data + user_name + "        ..................       " + newline_code;

        return data.replaceAll(" ", space);
    }

    private static String RTpager1 = "================================================================================";
    private static String RTtitle1 = "lp.|   Dokument    |   Data   | Wartość |  Wpłata |   Kontrahent               ";
    private static String RTtitle2 = "lp.|   numer KP    |   Data   | Tytułem      |  Wpłata |  Kontrahent           ";
    private static String RTpager2 = "--------------------------------------------------------------------------------";

    private static String SMpager1 = "================================================================================";
    private static String SMtitle1 = "lp.|   Towar                       |  cena   |  Ilość  |  Wartość    |   Uwagi  ";
    private static String SMpager2 = "--------------------------------------------------------------------------------";

    private static cVat vat;
    private static Date orderdate;

    public static String fiskalToFileP(Context c, Order order, String newline_code, String bold_start, String bold_end, String space) {


        // This overwrites the stored rate list on every receipt. getVatId maps a position's rate
        // to its index in that list, so element order decides the vt code sent for each line.
        PreferencesManager.INSTANCE.setFiskalSign("2300,800,0,500,10100,10100,10000", c);
        String data = "";
        data = data + "trinit" + "\t";
        data = data + "bm" + 0 + "\t";
        data = data + newline_code;

        int licznik = 1;
        vat = new cVat();
        for (OrderPosition position : order.getOrderPositions()) {
            // Only a negative VAT rate takes the fixed vt6 code. Zero and positive rates are
            // looked up in the stored list.
            if (position.getVat().compareTo(BigDecimal.ZERO) != -1) {
                data = data + "trline" + "\t";
                data = data + "na" + position.getProduct().getName().trim() + "\t";
                data = data + "vt" + getVatId(c, position.getVat().toString()) + "\t";
                // The dot is stripped, so the price must already have a scale of exactly 2. For
                // example, 12.50 is sent as 1250. A price with a scale of 1 would come out ten
                // times too small.
                data = data + "pr" + position.getPriceFiscal().toString().replace(".", "") + "\t";
                // The quantity is sent with a decimal comma, keeping whatever scale the BigDecimal
                // has.
                data = data + "il" + position.getQuantity().toString().replace(".", ",") + "\t";
                data = data + newline_code;
            } else {
                data = data + "trline" + "\t";
                data = data + "na" + position.getProduct().getName().trim() + "\t";
                data = data + "vt6" + "\t";
                data = data + "pr" + position.getPriceFiscal().toString().replace(".", "") + "\t";
                data = data + "il" + position.getQuantity().toString().replace(".", ",") + "\t";
                data = data + newline_code;
            }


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


        for (int i = 0; i < vat.sam_vat.size(); i++) {

            netto_wartosc = netto_wartosc.add(vat.wartosc_bez_vat.get(i));
            vat_wartosc = vat_wartosc.add(vat.wartosc_vat.get(i));
            vatb_wartosc = vatb_wartosc.add(vat.wartosc_vatb.get(i));
            brutto_wartosc = brutto_wartosc.add(vat.wartosc_z_vat.get(i));
            brutto_wartosc2 = brutto_wartosc2.add(vat.wartosc_od_br.get(i));

        }

        // When cash is positive it is sent as payment type 0, and any difference from the gross
        // total is sent as type 5. That difference is gross minus cash, so it is negative when
        // cash exceeds gross. With no cash, the whole gross total goes out as type 5.
        if (order.getCash().compareTo(BigDecimal.ZERO) > 0) {
            data = data + "trpayment" + "\t";
            data = data + "ty" + 0 + "\t";
            data = data + "wa" + order.getCash().setScale(2, BigDecimal.ROUND_HALF_UP).toString().replace(".", "") + "\t";
            data = data + "re" + 0 + "\t";
            data = data + newline_code;
            if (order.getCash().compareTo(brutto_wartosc2) != 0) {
                data = data + "trpayment" + "\t";
                data = data + "ty" + 5 + "\t";
                data = data + "wa" + brutto_wartosc2.subtract(order.getCash()).setScale(2, BigDecimal.ROUND_HALF_UP).toString().replace(".", "") + "\t";
                data = data + "re" + 0 + "\t";
                data = data + newline_code;
            }
        } else {
            data = data + "trpayment" + "\t";
            data = data + "ty" + 5 + "\t";
            data = data + "wa" + brutto_wartosc2.setScale(2, BigDecimal.ROUND_HALF_UP).toString().replace(".", "") + "\t";
            data = data + "re" + 0 + "\t";
            data = data + newline_code;
        }

        data = data + "trend" + "\t";
        data = data + "op" + 0 + "\t";
        data = data + "om" + 0 + "\t";
        // The totals use the gross summed from fiscal price × quantity (wartosc_od_br), not the
        // gross recomputed from net plus VAT.
        data = data + "to" + brutto_wartosc2.setScale(2, BigDecimal.ROUND_HALF_UP).toString().replace(".", "") + "\t";
        data = data + "fp" + brutto_wartosc2.setScale(2, BigDecimal.ROUND_HALF_UP).toString().replace(".", "") + "\t";
        data = data + "fe" + 0 + "\t";
        data = data + newline_code;

        data = data + "trftrend" + "\t";
        data = data + newline_code;

        return data.replaceAll(" ", space);

    }


    /**
     * This is a 16-bit CRC built only from swaps, shifts and XORs, starting at 0. An empty buffer
     * returns 0. Masking with 0xffff keeps intermediate values inside 16 bits despite the int
     * shifts.
     */
    static int crc16(byte[] buffer) {

        int crc = 0;

        for (int j = 0; j < buffer.length; j++) {
            // This step swaps the high and low bytes of the running value.
            crc = ((crc >>> 8) | (crc << 8)) & 0xffff;
            crc ^= (buffer[j] & 0xff);//byte to int, trunc sign
            crc ^= ((crc & 0xff) >> 4);
            crc ^= (crc << 12) & 0xffff;
            crc ^= ((crc & 0xFF) << 5) & 0xffff;

        }
        crc &= 0xffff;

        return crc;
    }

    /**
     * The rate string has its dot removed and is then compared as text with each stored entry, so
     * the text must match exactly, including scale. When more than one entry matches, the last one
     * wins. When nothing matches, "0" is returned.
     */
    static String getVatId(Context c, String VatS) {
        String VatId = "0";
        String[] VatFis = PreferencesManager.INSTANCE.getFiskalSign(c).split(",");
        for (int i = 0; i < VatFis.length; i++) {
            if (VatFis[i].equals(VatS.replace(".", ""))) {
                VatId = String.valueOf(i);
            }
        }
        return VatId;
    }

    /**
     * These are parallel lists indexed by the VAT rate held in sam_vat. Every add keeps all six
     * lists the same length.
     */
    private static class cVat {
        public List<BigDecimal> sam_vat = new ArrayList<BigDecimal>();
        public List<BigDecimal> wartosc_vat = new ArrayList<BigDecimal>();
        public List<BigDecimal> wartosc_z_vat = new ArrayList<BigDecimal>();
        public List<BigDecimal> wartosc_od_br = new ArrayList<BigDecimal>();
        public List<BigDecimal> wartosc_bez_vat = new ArrayList<BigDecimal>();
        public List<BigDecimal> wartosc_vatb = new ArrayList<BigDecimal>();

        public cVat() {
        }

        /**
         * Merges one line into the per-rate bucket keyed by svat. Bucket lookup goes through
         * contains/indexOf, which use BigDecimal.equals, so scale matters: 23 and 23.00 open two
         * separate buckets. A negative rate marks an exempt line, which carries no VAT, and its
         * gross equals its net. For a non-negative rate, VAT is recomputed on the running net
         * total rather than summed per line, so rounding happens once per rate.
         */
        public void add(BigDecimal bezvat, BigDecimal svat, BigDecimal wvat, BigDecimal zvat, BigDecimal zvatb) {
            if (sam_vat.contains(svat)) {
                int pos = sam_vat.indexOf(svat);
                if (svat.compareTo(BigDecimal.ZERO) == -1) {
                    wartosc_bez_vat.set(pos, wartosc_bez_vat.get(pos).add(bezvat));
                    wartosc_vat.set(pos, BigDecimal.ZERO);
                    wartosc_z_vat.set(pos, wartosc_bez_vat.get(pos));
                    wartosc_od_br.set(pos, wartosc_od_br.get(pos).add(zvatb));
                    wartosc_vatb.set(pos, BigDecimal.ZERO);
                } else {
                    wartosc_bez_vat.set(pos, wartosc_bez_vat.get(pos).add(bezvat));
                    // This is the VAT on the accumulated net, rounded half-up to two places. For
                    // example, a net of 10.05 at rate 23 gives 10.05 × 0.23 = 2.3115, which rounds
                    // to 2.31.
                    wartosc_vat.set(pos, wartosc_bez_vat.get(pos).multiply(sam_vat.get(pos).movePointLeft(2)).setScale(2, BigDecimal.ROUND_HALF_UP));
                    wartosc_z_vat.set(pos, wartosc_bez_vat.get(pos).add(wartosc_vat.get(pos)));
                    wartosc_od_br.set(pos, wartosc_od_br.get(pos).add(zvatb));
                    // VAT extracted from a gross amount is gross × rate / (100 + rate). For
                    // example, 123.00 at rate 23 gives 23.00. The two-argument divide keeps the
                    // dividend's scale and rounds half-up before setScale(2).
                    BigDecimal temp = wartosc_od_br.get(pos).multiply(svat);
                    temp = temp.divide(Constants.BD_100.add(svat), BigDecimal.ROUND_HALF_UP).setScale(2, BigDecimal.ROUND_HALF_UP);
                    wartosc_vatb.set(pos, temp);
                }
            } else {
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
                    wartosc_vat.add(bezvat.multiply(svat.movePointLeft(2)).setScale(2, BigDecimal.ROUND_HALF_UP));
                    wartosc_z_vat.add(bezvat.add(bezvat.multiply(svat.movePointLeft(2)).setScale(2, BigDecimal.ROUND_HALF_UP)));
                    wartosc_od_br.add(zvatb);
                    BigDecimal temp = zvatb.multiply(svat);
                    temp = temp.divide(Constants.BD_100.add(svat), BigDecimal.ROUND_HALF_UP).setScale(2, BigDecimal.ROUND_HALF_UP);
                    wartosc_vatb.add(temp);
                }
            }
        }
    }

}
