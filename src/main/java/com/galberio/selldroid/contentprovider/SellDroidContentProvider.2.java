package com.galberio.selldroid.contentprovider;

import android.content.ContentProvider;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.util.Log;

import com.galberio.selldroid.contentprovider.sqlhelper.SellDroidSQLiteOpenHelper;
import com.galberio.selldroid.core.managers.InfoManager;
import com.galberio.selldroid.core.managers.PermissionManager;
import com.galberio.selldroid.core.managers.PreferencesManager;
import com.galberio.selldroid.helpers.StringHelper;

import java.util.Date;
import java.util.List;

/**
 * Content provider for the app's local SQLite data. Each URI code picked by myUriMatcher maps to a
 * table or join in query(). A few codes instead run their own SQL and return at once, skipping the
 * shared builder path at the end of query().
 */
public class SellDroidContentProvider extends ContentProvider{

	private static final UriMatcher myUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);	
	private SellDroidSQLiteOpenHelper myHelper;
	
	// Maps each matched URI code to its tables and filters, or answers it with a raw SQL query.
	@Override
	public Cursor query(Uri uri, String[] projection, String selection,String[] selectionArgs, String sortOrder) {
		// Every query is logged with its URI, so the URI string shows in the log on each call.
		Log.i("SellDroidContentProvider", "query for: "+uri.toString());
		
		// Codes come from myUriMatcher. Codes with no case here reach the default branch and get a
		// null cursor rather than an exception.
		int code = myUriMatcher.match(uri);
		// Only a readable database is taken, as every branch here only reads.
		SQLiteDatabase db = myHelper.getReadableDatabase();
		SQLiteQueryBuilder myBuilder = new SQLiteQueryBuilder();
		switch (code) {
			case 1:
				myBuilder.setTables("customers");
				break;
			case 2:
				myBuilder.setTables("customers");
				// Single-row lookups take the id from the last path segment.
				// appendWhereEscapeString quotes it as an SQL string literal, so a non-numeric
				// segment still forms valid SQL.
				List<String> segmentsCUSTOMER = uri.getPathSegments();
				String cutomerId = segmentsCUSTOMER.get(segmentsCUSTOMER.size() - 1);
				myBuilder.appendWhere("_id = ");
				myBuilder.appendWhereEscapeString(cutomerId);
				break;
			
			case 3:
				myBuilder.setTables("customers");
				// This code overrides projection, selection, arguments and order from the caller.
				// It always returns the distinct list of customer city values in ascending order.
				projection = new String[]{"city"};
				selection = null;
				selectionArgs = null;
				sortOrder = "city ASC";
				myBuilder.setDistinct(true);
				break;
				
			case 4:
				// This branch calls contains() on selection, so code 4 needs a non-null selection.
				// A selection naming magasine_id joins state row by row. Otherwise state rows are
				// folded into one row per product and price set.
				if(selection.contains("magasine_id"))
				{
					myBuilder.setTables("products LEFT JOIN state USING (_id) ");
				}
				else
				{
					// With the warehouse filter preference on, magasine_id is kept in the
					// grouping, so stock is summed per warehouse. With it off, magasine_id is
					// fixed at 0 and stock is summed over all warehouses.
					if (PreferencesManager.INSTANCE.getFiltrMag(getContext())){
						myBuilder.setTables("products " +
								"LEFT JOIN (SELECT _id, " +
										"min(buy_price) as buy_price, " +
										"min(min_sell_price) as min_sell_price, " +
										"price1, " +
										"price2, " +
										"price3, " +
										"SUM(state) as state, " +
										"magasine_id, " +
										"discount_blocked, " +
										"product_blocked, " +
										"min(id_state) as id_state, " +
										"min(par_state) as par_state " +
										"FROM state " +
										"GROUP BY _id, price1, price2, price3, magasine_id, discount_blocked, product_blocked) " +
										"USING (_id)") ;
					}
					else {
						myBuilder.setTables("products " +
								"LEFT JOIN (SELECT _id, " +
										"min(buy_price) as buy_price, " +
										"min(min_sell_price) as min_sell_price, " +
										"price1, " +
										"price2, " +
										"price3, " +
										"SUM(state) as state, " +
										"0 as magasine_id, " +
										"discount_blocked, " +
										"product_blocked, " +
										"min(id_state) as id_state, " +
										"min(par_state) as par_state " +
										"FROM state " +
										"GROUP BY _id, price1, price2, price3, discount_blocked, product_blocked) " +
										"USING (_id)") ;
					}
				}
				// With the description-search preference on, the name condition is widened to also
				// match description. For example, "active=1 AND name_escaped like '%ab%'" becomes
				// "active=1 AND (name_escaped like '%ab%' OR description like '%ab%')". Everything
				// from the first "name_escaped" to the end is treated as the name condition, so it
				// must come last in the selection.
				if(selection.contains("name_escaped") && PreferencesManager.INSTANCE.getFindDesc(getContext()))
				{
					String selectionp=selection.substring(selection.indexOf("name_escaped"));
					selection=selection.substring(0,selection.indexOf("name_escaped"));
					// The replace needs the trailing space after "name_escaped" to turn that
					// column into "description".
					selection+="("+selectionp+" OR "+selectionp.replace("name_escaped ", "description ")+")";
				}
				
				// Runs after the rewrite above, so the added description condition gets the same
				// letter escaping as the name.
				selection = StringHelper.escapePolishLetters(selection);
				
				break;
			case 5:
				// The id condition is qualified as products._id because both joined tables have an
				// _id column.
				myBuilder.setTables("products LEFT JOIN state USING (_id) ");
				List<String> segmentsPRODUCT = uri.getPathSegments();
				String productId = segmentsPRODUCT.get(segmentsPRODUCT.size() - 1);
				myBuilder.appendWhere("products._id = ");
				myBuilder.appendWhereEscapeString(productId);
				break;
			case 6:
				myBuilder.setTables("group1");
				// A caller's sort order is kept. Only a missing one defaults to name.
				if(sortOrder==null)
					sortOrder="name";
				// Selections on "name like " are redirected to the escaped-name column of each
				// group table. The match needs exactly one space after "name" and after "like".
				selection = StringHelper.escapePolishLetters(selection).replace("name like ", "name_esc_g1 like ");
				break;
			case 7:
				myBuilder.setTables("group2");
				if(sortOrder==null)
					sortOrder="name";
				selection = StringHelper.escapePolishLetters(selection).replace("name like ", "name_esc_g2 like ");
				break;
			case 8:
				myBuilder.setTables("orders_headers");
				break;
			case 9:
				myBuilder.setTables("orders_headers");
				List<String> segmentsHEADER = uri.getPathSegments();
				String headerId = segmentsHEADER.get(segmentsHEADER.size() - 1);
				myBuilder.appendWhere("_id = ");
				myBuilder.appendWhereEscapeString(headerId);
				break;
			case 10:
				myBuilder.setTables("orders_positions");
				break;
			case 11:
				myBuilder.setTables("orders_positions");
				List<String> segmentsPOSITION = uri.getPathSegments();
				String orderId = segmentsPOSITION.get(segmentsPOSITION.size() - 1);
				myBuilder.appendWhere("order_id = ");
				myBuilder.appendWhereEscapeString(orderId);
				// Positions of one order are always sorted by name, whatever order the caller
				// asked for.
				sortOrder = "name ASC";
				break;
			case 12:
				myBuilder.setTables("vindication");
				break;
			case 13:
				myBuilder.setTables("vindication");
				List<String> segmentsCUSTOMER_VINDICATIONB = uri.getPathSegments();
				// The customer id is the second-to-last path segment. It is matched both as the
				// customer and as the payer of a vindication row.
				String customerPositionb = segmentsCUSTOMER_VINDICATIONB.get(segmentsCUSTOMER_VINDICATIONB.size() - 2);
				selection="id_customer = ? OR id_payer = ?";
				selectionArgs= new String[]{customerPositionb, customerPositionb};
				break;
			case 14:
				
				List<String> segmentsCCUSTOMER_VINDICATIONB = uri.getPathSegments();
				// The customer id sits three segments from the end. The sum is null when no rows
				// match.
				String ccustomerPositionb = segmentsCCUSTOMER_VINDICATIONB.get(segmentsCCUSTOMER_VINDICATIONB.size() - 3);
				Cursor cur = db.rawQuery("SELECT SUM(doc_not_payed) FROM vindication WHERE id_customer = ? OR id_payer = ?", new String[]{ccustomerPositionb, ccustomerPositionb});
				cur.setNotificationUri(getContext().getContentResolver(), uri);
				return cur;
			case 15:
				
				List<String> segmentsODUSTOMER_VINDICATIONB = uri.getPathSegments();
				// The customer id sits four segments from the end. Only documents whose doc_date_p
				// is before now, in Unix seconds, count toward the sum.
				String odcustomerPositionb = segmentsODUSTOMER_VINDICATIONB.get(segmentsODUSTOMER_VINDICATIONB.size() - 4);
				Cursor cur2 = db.rawQuery("SELECT SUM(doc_not_payed) FROM vindication WHERE (id_customer = ? OR id_payer = ?) AND doc_date_p < ?", new String[]{odcustomerPositionb,odcustomerPositionb,Long.toString(new Date().getTime()/1000)});
				cur2.setNotificationUri(getContext().getContentResolver(), uri);
				return cur2;
			case 16:
				myBuilder.setTables("info_table");
				break;
			case 17:
				// The caller's selection and sortOrder are pasted into the raw SQL as text. Only
				// selectionArgs are bound as parameters. The selection may use the H and P
				// aliases.
				String querySA = "SELECT H._id as _id, H.short_name as short_name, H.name_escaped as name_escaped, H.order_date as order_date, H.delivery_date as delivery_date, H.doc_type as doc_type, H.invoice_no as invoice_no, H.docs_gen_count as docs_gen_count, H.print_count as print_count, SUM(cost_real) as price, H.sent as sent FROM orders_headers H left join orders_positions P on P.order_id = H._id";
				// A blank or whitespace-only selection adds no WHERE clause.
				if (selection != null && !selection.trim().equals(""))
				{
					querySA += " where " + selection;
				}
				querySA+=" group by H._id, H.short_name, H.doc_type, H.sent, H.invoice_no, H.docs_gen_count, H.print_count ";
				if (sortOrder != null)
				{
					querySA += " ORDER BY " + sortOrder;
				}
				// The query text is logged in two pieces split at character 150.
				Log.e("devlog1 debug", querySA.substring(0,150));
				Log.e("devlog2 debug", querySA.substring(150));
				Cursor curSA = db.rawQuery(querySA, selectionArgs);
				curSA.setNotificationUri(getContext().getContentResolver(), uri);
				return curSA;
			case 18:
				myBuilder.setTables("group3");
				if (sortOrder == null)
					sortOrder = "name";
				selection = StringHelper.escapePolishLetters(selection).replace("name like ", "name_esc_g3 like ");
				break;
			case 19:
				myBuilder.setTables("city");
				if (sortOrder == null)
					sortOrder = "name";
				selection = StringHelper.escapePolishLetters(selection).replace("name like ", "name_esc_ci like ");
				// Only cities that at least one customer refers to are listed.
				myBuilder.appendWhere("(_id in(select city from customers group by city))");
				break;
			case 20:
				myBuilder.setTables("magasine");
				break;
			case 21:
				myBuilder.setTables("group1");
				List<String> segmentsG1 = uri.getPathSegments();
				String idG1 = segmentsG1.get(segmentsG1.size() - 1);
				// This code ignores the caller's selection and arguments, and looks up by the id
				// taken from the last path segment.
				selection="_id = ?";
				selectionArgs=new String[]{idG1}; 
				break;
			case 22:
				myBuilder.setTables("group2");
				List<String> segmentsG2 = uri.getPathSegments();
				String idG2 = segmentsG2.get(segmentsG2.size() - 1);
				selection="_id = ?";
				selectionArgs=new String[]{idG2}; 
				break;
			case 23:
				myBuilder.setTables("group3");
				List<String> segmentsG3 = uri.getPathSegments();
				String idG3 = segmentsG3.get(segmentsG3.size() - 1);
				selection="_id = ?";
				selectionArgs=new String[]{idG3}; 
				break;
			case 24:
				myBuilder.setTables("product_discount");
				break;
			case 25:
				myBuilder.setTables("customers CU LEFT JOIN city CI ON CU.city = CI._id");
				// Code 25 takes the first character of par_cust. Code 76 below takes the second.
				// Code 76 also lists only customers that have vindication rows.
				projection = new String[] {"CU._id as _id","CI.name as city", "CU.address as address","CU.nip as nip","cu.cust_code as cust_code","cu.id as id","CU.short_name as short_name", "substr(CU.par_cust,1,1) as par_cust","CU.group_cust as group_cust"};
				selection = StringHelper.escapePolishLetters(selection);
				break;
			case 76:
				myBuilder.setTables("customers CU LEFT JOIN city CI ON CU.city = CI._id INNER JOIN (select id_customer as id_cust from vindication group by id_customer) VI ON VI.id_cust=CU._id");
				projection = new String[] {"CU._id as _id","CI.name as city", "CU.address as address","CU.nip as nip","cu.cust_code as cust_code","cu.id as id","CU.short_name as short_name", "substr(CU.par_cust,2,1) as par_cust","CU.group_cust as group_cust"};
				selection = StringHelper.escapePolishLetters(selection);
				break;
			case 27:
				myBuilder.setTables("preferences");
				break;
			case 28:
				myBuilder.setTables("group_discount");
				break;
			case 29:
				List<String> segmentsCOPRODUCT = uri.getPathSegments();
				String idCOPRODUCT = segmentsCOPRODUCT.get(segmentsCOPRODUCT.size() - 1);
				// Hours, minutes and seconds are set to zero on the local clock, so the cutoff is
				// today's local midnight plus the leftover milliseconds. Dividing by 1000 gives
				// Unix seconds, for example 1700000000123 ms becomes 1700000000.
				Date cdate = new Date();
				cdate.setHours(0);
				cdate.setSeconds(0);
				cdate.setMinutes(0);
				Cursor curCOPRODUCT;
				// With van selling allowed, the count covers every unsent order. Otherwise it
				// covers orders dated after today's start.
				if (PermissionManager.INSTANCE.canVanselling(getContext())) {
					curCOPRODUCT = db.rawQuery("SELECT SUM(P.quantity+P.quantity_promo) FROM orders_headers H, orders_positions P WHERE H._id = P.order_id AND P.id_product = ? AND H.sent=?", new String[]{idCOPRODUCT,Long.toString(0)});
				} else {
					curCOPRODUCT = db.rawQuery("SELECT SUM(P.quantity+P.quantity_promo) FROM orders_headers H, orders_positions P WHERE H._id = P.order_id AND P.id_product = ? AND H.order_date > ?", new String[]{idCOPRODUCT,Long.toString(cdate.getTime()/1000)});
				}
				curCOPRODUCT.setNotificationUri(getContext().getContentResolver(), uri);
				return curCOPRODUCT;
			case 30:
				Date cdateA = new Date();
				cdateA.setHours(0);
				cdateA.setSeconds(0);
				cdateA.setMinutes(0);
				Cursor curCOPRODUCTA;
				if (PermissionManager.INSTANCE.canVanselling(getContext())) {
					curCOPRODUCTA = db.rawQuery("SELECT P.id_product as id_product, SUM(P.quantity+P.quantity_promo) as ordered FROM orders_headers H, orders_positions P WHERE H._id = P.order_id AND H.sent=? GROUP BY P.id_product", new String[]{Long.toString(0)});
				} else {
					curCOPRODUCTA = db.rawQuery("SELECT P.id_product as id_product, SUM(P.quantity+P.quantity_promo) as ordered FROM orders_headers H, orders_positions P WHERE H._id = P.order_id AND H.order_date > ? GROUP BY P.id_product", new String[]{Long.toString(cdateA.getTime()/1000)});
				}
				curCOPRODUCTA.setNotificationUri(getContext().getContentResolver(), uri);
				return curCOPRODUCTA;
			case 31:
				myBuilder.setTables("licence");
				break;
			case 32:
				myBuilder.setTables("permissions");
				break;
			case 33:
				myBuilder.setTables("messages");
				break;
			case 34:
				myBuilder.setTables("logs");
				break;
			case 35:
				// Counts log rows not yet sent.
				Cursor curLCNSC = db.rawQuery("SELECT COUNT(_id) FROM logs WHERE SENT = 0", null);
				curLCNSC.setNotificationUri(getContext().getContentResolver(), uri);
				return curLCNSC;
			case 36:
				// selectionArgs must hold the start and end of the order_date range, in that
				// order. The vatb column takes the gross amount times 10,000,000 and divides by
				// (10,000,000 + vat*1000). For example, vat=23 gives a divisor of 10,023,000. KP
				// documents are left out, and PA documents are summed by price_fiscal in cost_mix
				// and cost_pa.
				Cursor curLCC = db.rawQuery("SELECT COUNT(P._id) as count, SUM(P.buy_price * (P.quantity+P.quantity_promo)) as buy_price, SUM((P.price_real * P.quantity + P.price_promo * P.quantity_promo)*10000000/(10000000+P.vat*1000)) as vatb,SUM(P.min_sell_price * (P.quantity+P.quantity_promo)) as min_sell_price, SUM(P.price_real * P.quantity + P.price_promo * P.quantity_promo) as price_real, SUM(P.cost_real) as cost_real , SUM(P.price_fiscal * P.quantity) as cost_realb, SUM(case when (H.doc_type !='PA')  then P.cost_real else P.price_fiscal * P.quantity / 1000 end) as cost_mix, SUM(case when (H.doc_type !='PA')  then 0 else P.price_fiscal * P.quantity end) as cost_pa FROM orders_positions P, orders_headers H WHERE order_date BETWEEN ? AND ? AND doc_type != 'KP' and h._id=p.order_id", selectionArgs);
				curLCC.setNotificationUri(getContext().getContentResolver(), uri);
				return curLCC;
			case 38:
				myBuilder.setTables("payments");
				break;
			case 39:
				// The selection is pasted into the SQL. A null selection sums cash over all
				// payments, grouped by vindication.
				String queryP = "SELECT id_vindication, SUM(cash) as cash FROM payments";
				if (selection != null)
				{
					queryP += " where " + selection;
				}
				queryP+=" GROUP BY id_vindication";
				Log.i("SellDroidContentProvider",queryP);
				Cursor curP = db.rawQuery(queryP, selectionArgs);
				curP.setNotificationUri(getContext().getContentResolver(), uri);
				return curP;
			case 40:
				myBuilder.setTables("payments P");
				projection = new String[] {"P.payer_name as short_name","P._id as _id","P.cash as cash","P.doc_type as doc_type","P.invoice_no as invoice_no","P.doc_num as doc_num","P.sent as sent","P.payment_date as payment_date"};
				break;
			case 41:
				Date md = new Date();
				md.setHours(0);
				md.setMinutes(0);
				md.setSeconds(0);
				List<String> segmentsPayP = uri.getPathSegments();
				String paycustomer = segmentsPayP.get(segmentsPayP.size() - 4);
				// The customer is four segments from the end. Only payments made since today's
				// local midnight are summed.
				Cursor curPPD = db.rawQuery("SELECT SUM(cash) FROM payments WHERE id_vindication IN (SELECT _id FROM vindication where id_customer = ? OR id_payer = ?) AND payment_date>=?", new String[]{paycustomer,paycustomer,Long.toString(md.getTime()/1000)});
				curPPD.setNotificationUri(getContext().getContentResolver(), uri);
				return curPPD;
			case 42:
				Date mdd = new Date();
				mdd.setHours(0);
				mdd.setMinutes(0);
				mdd.setSeconds(0);
				List<String> segmentsPayOP = uri.getPathSegments();
				String paycustomerO = segmentsPayOP.get(segmentsPayOP.size() - 5);
				// This combines the two filters above: documents past doc_date_p before now, and
				// payments made since today's local midnight.
				Cursor curPPOD = db.rawQuery("SELECT SUM(cash) FROM payments WHERE id_vindication IN (SELECT _id FROM vindication where (id_customer = ? OR id_payer = ?) AND doc_date_p< ?) AND payment_date>=?", new String[]{paycustomerO,paycustomerO, Long.toString(new Date().getTime()/1000), Long.toString(mdd.getTime()/1000)});
				curPPOD.setNotificationUri(getContext().getContentResolver(), uri);
				return curPPOD;
			case 43:
				myBuilder.setTables("promotions");
				// Promotions of type X are hidden from this list.
				myBuilder.appendWhere("(type<>'X')");
				break;
			case 44:
				uri.getPathSegments();
				Date pdate = new Date();
				pdate.setHours(0);
				pdate.setSeconds(0);
				pdate.setMinutes(0);
				// selectionArgs must be the product id and then the customer id. H2 repeats the
				// promotion row so that types X and G can be excluded. Rows are ordered latest end
				// date first, so the first row is the preferred promotion.
				Cursor curPGP = db.rawQuery("SELECT P.price1 as price, P.*, H.id_customer FROM promotions H, " +
						"promotions H2, " +
						"product_promotion P " +
						"WHERE H.id_promotion = P.id_promotion " +
						"AND P.id_product = ? " +
						"AND H.id_customer = ? " +
						"and H.id_promotion=H2.id_promotion " +
						"and H2.type<>'X' " +
						"and H2.type<>'G' " +
						"ORDER BY H2.promotion_to desc, H2.type desc, H.id_promotion desc",
						selectionArgs);
				curPGP.setNotificationUri(getContext().getContentResolver(), uri);
				return curPGP;
			case 45:
				myBuilder.setTables("product_promotion");
				break;
			case 46:
				myBuilder.setTables("promo_cond");
				break;
			case 69:
				uri.getPathSegments();
				Date gdate = new Date();
				gdate.setHours(0);
				gdate.setSeconds(0);
				gdate.setMinutes(0);
				Cursor curPGPG;
				// selectionArgs must have at least three entries. The third entry picks the
				// variant: null means any promotion, "0" means any promotion with the G type
				// excluded depending on the promo-normal preference, and any other value limits
				// the result to that promotion id. Codes 70 and 71 do the same with price2 and
				// price3.
				if (selectionArgs[2]==null){
					curPGPG = db.rawQuery("SELECT P.price1 as price, P.*, H.id_customer FROM promotions H, " +
							"promotions H2, " +
							"product_promotion P " +
							"WHERE H.id_promotion = P.id_promotion " +
							"AND P.id_product = ? " +
							"AND H.id_customer = ? " +
							"and P.price1>0 " +
							"and H.id_promotion=H2.id_promotion " +
							"and H2.type<>'X' " +
							"ORDER BY H2.promotion_to desc, H2.type desc, H.id_promotion desc",
							selectionArgs);
				}else{
					if (selectionArgs[2].equals("0")){
						if (PreferencesManager.INSTANCE.getPromoNormal(getContext())){
							curPGPG = db.rawQuery("SELECT P.price1 as price, P.*, H.id_customer FROM promotions H, " +
									"promotions H2, " +
									"product_promotion P WHERE H.id_promotion = P.id_promotion AND P.id_product = ? AND H.id_customer = ? " +
									"and " +
									"'0' = ? " +
									"and P.price1>0 " +
									"and H.id_promotion=H2.id_promotion " +
									"and H2.type<>'X' " +
									"and H2.type<>'G' " +
									"ORDER BY H2.promotion_to desc, H2.type desc, H.id_promotion desc",
									selectionArgs);
						}else{
							curPGPG = db.rawQuery("SELECT P.price1 as price, P.*, H.id_customer FROM promotions H, " +
									"promotions H2, " +
									"product_promotion P WHERE H.id_promotion = P.id_promotion AND P.id_product = ? AND H.id_customer = ? " +
									"and " +
									"0 = ? " +
									"and P.price1>0 " +
									"and H.id_promotion=H2.id_promotion " +
									"and H2.type<>'X' " +
									"ORDER BY H2.promotion_to desc, H2.type desc, H.id_promotion desc",
									selectionArgs);
						}
					}else{
						curPGPG = db.rawQuery("SELECT P.price1 as price, P.*, H.id_customer FROM promotions H, " +
								"promotions H2, " +
								"product_promotion P " +
								"WHERE H.id_promotion = P.id_promotion " +
								"AND P.id_product = ? " +
								"AND H.id_customer = ? " +
								"and P.price1>0 " +
								"and H.id_promotion = ? " +
								"and H.id_promotion=H2.id_promotion " +
								"and H2.type<>'X' " +
								"ORDER BY H2.promotion_to desc, H2.type desc, H.id_promotion desc",
								selectionArgs);
					}
				}
				curPGPG.setNotificationUri(getContext().getContentResolver(), uri);
				return curPGPG;
			case 70:
				uri.getPathSegments();
				Date gdate2 = new Date();
				gdate2.setHours(0);
				gdate2.setSeconds(0);
				gdate2.setMinutes(0);
				Cursor curPGPG2;
				if (selectionArgs[2]==null){
					curPGPG2 = db.rawQuery("SELECT P.price2 as price, P.*, H.id_customer FROM promotions H, " +
							"promotions H2, " +
							"product_promotion P WHERE H.id_promotion = P.id_promotion AND P.id_product = ? AND H.id_customer = ? " +
							"and P.price2>0 " +
							"and H.id_promotion=H2.id_promotion " +
							"and H2.type<>'X' " +
							"ORDER BY H2.promotion_to desc, H2.type desc, H.id_promotion desc",
							selectionArgs);
				}else{
					if (selectionArgs[2].equals("0")){
						if (PreferencesManager.INSTANCE.getPromoNormal(getContext())){
							curPGPG2 = db.rawQuery("SELECT P.price2 as price, P.*, H.id_customer FROM promotions H, " +
									"promotions H2, " +
									"product_promotion P WHERE H.id_promotion = P.id_promotion AND P.id_product = ? AND H.id_customer = ? " +
									"and " +
									"'0' = ? " +
									"and P.price2>0 " +
									"and H.id_promotion=H2.id_promotion " +
									"and H2.type<>'X' " +
									"and H2.type<>'G' " +
									"ORDER BY H2.promotion_to desc, H2.type desc, H.id_promotion desc",
									selectionArgs);
						}else{
							curPGPG2 = db.rawQuery("SELECT P.price2 as price, P.*, H.id_customer FROM promotions H, " +
									"promotions H2, " +
									"product_promotion P WHERE H.id_promotion = P.id_promotion AND P.id_product = ? AND H.id_customer = ? " +
									"and " +
									"0 = ? " +
									"and P.price2>0 " +
									"and H.id_promotion=H2.id_promotion " +
									"and H2.type<>'X' " +
									"ORDER BY H2.promotion_to desc, H2.type desc, H.id_promotion desc",
									selectionArgs);
						}
					}else{
						curPGPG2 = db.rawQuery("SELECT P.price2 as price, P.*, H.id_customer FROM promotions H, " +
								"promotions H2, " +
								"product_promotion P " +
								"WHERE H.id_promotion = P.id_promotion " +
								"AND P.id_product = ? " +
								"AND H.id_customer = ? " +
								"and P.price2>0 " +
								"and H.id_promotion = ? " +
								"and H.id_promotion=H2.id_promotion " +
								"and H2.type<>'X' " +
								"ORDER BY H2.promotion_to desc, H2.type desc, H.id_promotion desc",
								selectionArgs);
					}
				}
				curPGPG2.setNotificationUri(getContext().getContentResolver(), uri);
				return curPGPG2;
			case 71:
				uri.getPathSegments();
				Date gdate3 = new Date();
				gdate3.setHours(0);
				gdate3.setSeconds(0);
				gdate3.setMinutes(0);
				Cursor curPGPG3;
				if (selectionArgs[2]==null){
					curPGPG3 = db.rawQuery("SELECT P.price3 as price, P.*, H.id_customer FROM promotions H, " +
							"promotions H2, " +
							"product_promotion P " +
							"WHERE H.id_promotion = P.id_promotion " +
							"AND P.id_product = ? " +
							"AND H.id_customer = ? " +
							"and P.price3>0 " +
							"and H.id_promotion=H2.id_promotion " +
							"and H2.type<>'X' " +
							"ORDER BY H2.promotion_to desc, H2.type desc, H.id_promotion desc",
							selectionArgs);
				}else{
					if (selectionArgs[2].equals("0")){
						if (PreferencesManager.INSTANCE.getPromoNormal(getContext())){
							curPGPG3 = db.rawQuery("SELECT P.price3 as price, P.*, H.id_customer FROM promotions H, " +
									"promotions H2, " +
									"product_promotion P WHERE H.id_promotion = P.id_promotion AND P.id_product = ? AND H.id_customer = ? " +
									"and " +
									"'0' = ? " +
									"and P.price3>0 " +
									"and H.id_promotion=H2.id_promotion " +
									"and H2.type<>'X' " +
									"and H2.type<>'G' " +
									"ORDER BY H2.promotion_to desc, H2.type desc, H.id_promotion desc",
									selectionArgs);
						}else{
							curPGPG3 = db.rawQuery("SELECT P.price3 as price, P.*, H.id_customer FROM promotions H, " +
									"promotions H2, " +
									"product_promotion P WHERE H.id_promotion = P.id_promotion AND P.id_product = ? AND H.id_customer = ? " +
									"and " +
									"0 = ? " +
									"and P.price3>0 " +
									"and H.id_promotion=H2.id_promotion " +
									"and H2.type<>'X' " +
									"ORDER BY H2.promotion_to desc, H2.type desc, H.id_promotion desc",
									selectionArgs);
						}
					}else{
						curPGPG3 = db.rawQuery("SELECT P.price3 as price, P.*, H.id_customer FROM promotions H, " +
								"promotions H2, " +
								"product_promotion P " +
								"WHERE H.id_promotion = P.id_promotion " +
								"AND P.id_product = ? " +
								"AND H.id_customer = ? " +
								"and P.price3>0 " +
								"and H.id_promotion = ? " +
								"and H.id_promotion=H2.id_promotion " +
								"and H2.type<>'X' " +
								"ORDER BY H2.promotion_to desc, H2.type desc, H.id_promotion desc",
								selectionArgs);
					}
				}
				curPGPG3.setNotificationUri(getContext().getContentResolver(), uri);
				return curPGPG3;
			case 65:
				uri.getPathSegments();
				new Date(new Date().getTime()/86400000*86400000);
				Cursor curPGPG34;
				// This gives the lowest positive price1 per product, from promotions either for
				// this customer or with customer id 0. selectionArgs holds only the customer id.
				curPGPG34 = db.rawQuery("SELECT min(P.price1) as price, P.id_product FROM promotions H, product_promotion P WHERE H.id_promotion = P.id_promotion AND  "
						+ "(H.id_customer = ? OR H.id_customer = 0) " +
						"AND P.price1>0 " +
						"GROUP BY id_product " +
						"ORDER BY P.price1", selectionArgs);
				curPGPG34.setNotificationUri(getContext().getContentResolver(), uri);
				return curPGPG34;
			case 72:
				uri.getPathSegments();
				Date gdate34b = new Date();
				gdate34b.setHours(0);
				gdate34b.setSeconds(0);
				gdate34b.setMinutes(0);
				Cursor curPGPG34b;
				curPGPG34b = db.rawQuery("SELECT min(P.price3) as price, P.id_product FROM promotions H, product_promotion P WHERE H.id_promotion = P.id_promotion AND  "
						+ "(H.id_customer = ? OR H.id_customer = 0) " +
						"AND P.price3>0 " +
						"GROUP BY id_product " +
						"ORDER BY P.price3", selectionArgs);
				curPGPG34b.setNotificationUri(getContext().getContentResolver(), uri);
				return curPGPG34b;
			case 73:
				myBuilder.setTables("vans");
				break;
			case 74:
				myBuilder.setTables("vans");
				List<String> segmentsVAN = uri.getPathSegments();
				String vanId = segmentsVAN.get(segmentsVAN.size() - 1);
				myBuilder.appendWhere("_id = ");
				myBuilder.appendWhereEscapeString(vanId);
				break;
			case 75:
				// selectionArgs must be the van id, the start date and the end date, in that
				// order.
				Cursor curVLC = db.rawQuery("SELECT COUNT(P._id) as count, SUM(T.weight * P.quantity) as weight, SUM(T.volume * P.quantity) as volume FROM orders_headers H, orders_positions P , products T WHERE H.id_van= ? AND H.order_date BETWEEN ? AND ? AND H.doc_type != 'KP' and H._id=P.order_id  and T._id=P.id_product", selectionArgs);
				curVLC.setNotificationUri(getContext().getContentResolver(), uri);
				return curVLC;
			case 77:
				myBuilder.setTables("cust_group");
				if (sortOrder == null)
					sortOrder = "name";
				selection = StringHelper.escapePolishLetters(selection).replace("name like ", "name_esc_cg like ");
				break;
			case 78:
				Date cdateAM = new Date();
				cdateAM.setHours(0);
				cdateAM.setSeconds(0);
				cdateAM.setMinutes(0);
				Cursor curCOPRODUCTAM;
				if (PermissionManager.INSTANCE.canVanselling(getContext())) {
					// The van-selling variant groups by product only, so magasine_id comes from
					// one arbitrary row of each group. The other variant groups by product and
					// warehouse.
					curCOPRODUCTAM = db.rawQuery("SELECT P.id_product as id_product, SUM(P.quantity+P.quantity_promo) as ordered, P.magasine_id FROM orders_headers H, orders_positions P WHERE H._id = P.order_id AND H.sent=? GROUP BY P.id_product", new String[]{Long.toString(0)});
				} else {
					curCOPRODUCTAM = db.rawQuery("SELECT P.id_product as id_product, SUM(P.quantity+P.quantity_promo) as ordered, P.magasine_id FROM orders_headers H, orders_positions P WHERE H._id = P.order_id AND H.order_date > ? GROUP BY P.id_product, P.magasine_id", new String[]{Long.toString(cdateAM.getTime()/1000)});
				}
				curCOPRODUCTAM.setNotificationUri(getContext().getContentResolver(), uri);
				return curCOPRODUCTAM;
			case 79:
				myBuilder.setTables("product_discount");
				break;
			case 80:
				// The invoice list is given the same column names as the order list from code 17,
				// so the same list views can show it. Fixed values fill the columns that invoices
				// do not have.
				String queryINV = "SELECT H.inv_id as _id, H.customer_name as short_name, H.customer_name as customer_name, H.customer_name as name_escaped, H.inv_date as inv_date, H.inv_date as order_date, H.inv_date as delivery_date, H.inv_type as inv_type, H.inv_no as invoice_no, 1 as docs_gen_count, 0 as print_count, SUM(cost_real) as price, 1 as sent FROM inv_headers H left join inv_positions P on P.inv_id = H.inv_id";
				if (selection != null && !selection.trim().equals(""))
				{
					queryINV += " where " + selection;
				}
				queryINV+=" group by H.inv_id, H.customer_name, H.inv_type, H.inv_no ";
				if (sortOrder != null)
				{
					queryINV += " ORDER BY " + sortOrder;
				}
				Log.e("devlog1 debug", queryINV.substring(0,150));
				Log.e("devlog2 debug", queryINV.substring(150));
				Cursor curINV = db.rawQuery(queryINV, selectionArgs);
				curINV.setNotificationUri(getContext().getContentResolver(), uri);
				return curINV;
			case 59:
				myBuilder.setTables("inv_headers");
				break;
			case 60:
				myBuilder.setTables("inv_headers");
				List<String> segmentsINVHEADER = uri.getPathSegments();
				String invheaderId = segmentsINVHEADER.get(segmentsINVHEADER.size() - 1);
				myBuilder.appendWhere("_id = ");
				myBuilder.appendWhereEscapeString(invheaderId);
				break;
			case 61:
				myBuilder.setTables("inv_positions");
				break;
			case 62:
				myBuilder.setTables("inv_positions");
				List<String> segmentsINVPOSITION = uri.getPathSegments();
				String order_id = segmentsINVPOSITION.get(segmentsINVPOSITION.size() - 1);
				myBuilder.appendWhere("inv_id = ");
				myBuilder.appendWhereEscapeString(order_id);
				break;
			case 63:
				myBuilder.setTables("inv_positions");
				List<String> segmentsINVPOSITIONO = uri.getPathSegments();
				// The customer id sits three segments from the end, and the rows come newest
				// first.
				String customerOId = segmentsINVPOSITIONO.get(segmentsINVPOSITIONO.size() - 3);
				myBuilder.appendWhere("id_customer = ");
				myBuilder.appendWhereEscapeString(customerOId);
				sortOrder = "inv_date DESC";
				break;
			case 58:
				myBuilder.setTables("files");
				break;
			case 57:
				myBuilder.setTables("invoice");
				break;
			case 64:
				myBuilder.setTables("promotions");
				List<String> segmentsG334 = uri.getPathSegments();
				String idG334 = segmentsG334.get(segmentsG334.size() - 1);
				selection = StringHelper.escapePolishLetters(selection).replace("name like ", "name_esc_pr like ");
				myBuilder.appendWhere("(type<>'X')");
				// appendWhere adds no separator, so this text starts with "AND" and follows the
				// type condition directly. Promotions for customer -9999 are shown only when a
				// type-X row ties them to this customer.
				myBuilder.appendWhere("AND (id_customer=0 OR (id_customer=-9999 AND id_promotion in(select id_promotion from promotions where type='X' AND id_customer=");
				myBuilder.appendWhereEscapeString(idG334);
				myBuilder.appendWhere(" group by id_promotion)))");
				break;
			case 66:
				// selectionArgs holds the start and end of the order_date range. Cash is split
				// into PA and non-PA totals.
				Cursor curCASH = db.rawQuery("SELECT SUM(cash) as cash, SUM(case when (doc_type !='PA')  then 0 else cash end) as cash_pa, SUM(case when (doc_type !='PA')  then cash else 0 end) as cash_fa FROM orders_headers WHERE order_date BETWEEN ? AND ? AND doc_type != 'KP'", selectionArgs);
				curCASH.setNotificationUri(getContext().getContentResolver(), uri);
				return curCASH;
			case 67:
				Date cdmd = new Date();
				cdmd.setHours(0);
				cdmd.setMinutes(0);
				cdmd.setSeconds(0);
				List<String> segmentsOVDCPAY = uri.getPathSegments();
				String customerIdOVDCPAY = segmentsOVDCPAY.get(segmentsOVDCPAY.size() - 4);
				// Only payments made today that are not yet sent and not yet printed are counted.
				Cursor curOVDCPAY = db.rawQuery("SELECT SUM(cash) FROM payments WHERE id_vindication IN (SELECT _id FROM vindication where id_customer = ? OR id_payer = ?) AND payment_date>=? AND sent=0 and print_count=0", new String[]{customerIdOVDCPAY,customerIdOVDCPAY, Long.toString(cdmd.getTime()/1000)});
				curOVDCPAY.setNotificationUri(getContext().getContentResolver(), uri);
				return curOVDCPAY;
			case 68:
				Date cpmd = new Date();
				cpmd.setHours(0);
				cpmd.setMinutes(0);
				cpmd.setSeconds(0);
				List<String> segmentsYINVCPAY = uri.getPathSegments();
				String customerIdYINVCPAY = segmentsYINVCPAY.get(segmentsYINVCPAY.size() - 4);
				Cursor curYINVCPAY = null;
				// With van selling allowed, only payments whose invoice_id is -1 are considered.
				if (PermissionManager.INSTANCE.canVanselling(getContext())) {
					curYINVCPAY = db.rawQuery("SELECT max(invoice_id) FROM payments WHERE payer = ? AND payment_date>=? AND sent=0 and print_count=0 and invoice_id=-1", new String[]{customerIdYINVCPAY, Long.toString(cpmd.getTime()/1000)});
				}else{
					curYINVCPAY = db.rawQuery("SELECT max(invoice_id) FROM payments WHERE payer = ? AND payment_date>=? AND sent=0 and print_count=0", new String[]{customerIdYINVCPAY, Long.toString(cpmd.getTime()/1000)});
				}
				curYINVCPAY.setNotificationUri(getContext().getContentResolver(), uri);
				return curYINVCPAY;
			case 50:
				myBuilder.setTables("surveys");
				break;
			case 51:
				myBuilder.setTables("surveys");
				List<String> segmentsSURVEY = uri.getPathSegments();
				String surveyId = segmentsSURVEY.get(segmentsSURVEY.size() - 1);
				myBuilder.appendWhere("_id = ");
				myBuilder.appendWhereEscapeString(surveyId);
				break;
			case 52:
				myBuilder.setTables("surveys_cust");
				break;
			case 53:
				myBuilder.setTables("adnews");
				break;
			case 54:
				myBuilder.setTables("adnews");
				List<String> segmentsADNEW = uri.getPathSegments();
				String adnewId = segmentsADNEW.get(segmentsADNEW.size() - 1);
				myBuilder.appendWhere("_id = ");
				myBuilder.appendWhereEscapeString(adnewId);
				break;
			case 55:
				myBuilder.setTables("surveys_fill");
				break;
			case 56:
				myBuilder.setTables("surveys_fill");
				List<String> segmentsSURECSVEY = uri.getPathSegments();
				String surveyIdS = segmentsSURECSVEY.get(segmentsSURECSVEY.size() - 1);
				myBuilder.appendWhere("_id = ");
				myBuilder.appendWhereEscapeString(surveyIdS);
				break;
			case 81:
				myBuilder.setTables("doctors");
				break;
			case 82:
				myBuilder.setTables("doctors");
				List<String> segmentsDOCTORS = uri.getPathSegments();
				String doctorId = segmentsDOCTORS.get(segmentsDOCTORS.size() - 1);
				myBuilder.appendWhere("_id = ");
				myBuilder.appendWhereEscapeString(doctorId);
				break;
			default:
				Log.e("selldroid", "Wrong URI !");
				Log.e("selldroid", uri.toString());
				Log.e("selldroid", Integer.toString(code));
				return null;
		}
		// The logged SQL leaves out sortOrder and the row limit, so it can differ from the query
		// that actually runs.
		Log.e("devlog",myBuilder.buildQuery(projection, selection, selectionArgs, null,
				null, null, null));
		// Every builder-based query is capped at the row limit from InfoManager. The raw queries
		// above have no such cap.
		Cursor myCursor  = myBuilder.query(db, projection, selection, selectionArgs, null, null, sortOrder,InfoManager.INSTANCE.getSqlLimit());
		myCursor.setNotificationUri(getContext().getContentResolver(), uri);
		return myCursor;
	}

}
