package com.galberio.selldroid.contentprovider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;

import com.galberio.selldroid.contentprovider.sqlhelper.SellDroidSQLiteOpenHelper;
import com.galberio.selldroid.helpers.StringHelper;

/**
 * Content provider of the application's database. The bulk insert operation writes
 * batches of rows into the table chosen by the URI match.
 */
public class SellDroidContentProvider extends ContentProvider {

	/**
	 * Built with -1, so a URI that matches no registered pattern returns -1 from match and reaches
	 * the default branch.
	 */
	private static final UriMatcher myUriMatcher = new UriMatcher(-1);
	private SellDroidSQLiteOpenHelper myHelper;

	/**
	 * Writes every row of values into the table picked by the URI code, one SQLite transaction per
	 * call, and returns values.length. The count is the number of input rows, not rows changed:
	 * with INSERT OR REPLACE a replaced row and a new row both count once. An empty array opens
	 * and commits an empty transaction and returns 0. Each case reads its keys with getAsLong,
	 * getAsInteger or getAsString and passes the result straight to a bind call. A missing or null
	 * numeric key throws while unboxing. A null string makes bindString throw
	 * IllegalArgumentException. Either way the exception leaves the try before
	 * setTransactionSuccessful, so endTransaction rolls the whole batch back and no row of this
	 * call is kept.
	 */
	@Override
	public int bulkInsert(Uri uri, ContentValues[] values) {
		// The integer codes in the switch must equal the codes this matcher returns. A code with
		// no case here throws UnsupportedOperationException before any write.
		int uriType = myUriMatcher.match(uri);

		// One writable handle serves the whole batch, so every row of a call goes through the same
		// transaction.
		SQLiteDatabase myDatabase = myHelper.getWritableDatabase();

		switch (uriType) {
		case 1: {
			myDatabase.beginTransaction();
			try {
				// 35 columns and 35 placeholders. Bind index n must stay in step with the nth
				// column name, so a new column needs its name, a "?" and a bind at the same
				// position.
				SQLiteStatement insertCustomer = myDatabase
						.compileStatement("INSERT OR REPLACE INTO customers"
								+ "(_id, id, short_name, name1, name2, cust_code, nip, postcode,"
								+ " city, address, extraline, price_group, debt_limit,"
								+ " debt_delay, payer_id, id_payer, default_doc_type,"
								+ " default_pay_type,default_doc_termin, delivery_delay,"
								+ " other_info, second_info, email, phone, discount, "
								+ "name_escaped, www_cust, geo_cust, city_name, status,"
								+ " sent, id_cust_new, par_cust, group_cust, cust_type)"
								+ " VALUES(" + "?,?,?,?,?," + "?,?,?,?,?," + "?,?,?,?,?,"
								+ "?,?,?,?,?," + "?,?,?,?,?," + "?,?,?,?,?," + "?,?,?,?,?" + ")");
				// Compiled once and reused for every row. Each execute rebinds the same index, so
				// values from an earlier row never carry over.
				SQLiteStatement deleteNewCustomer = myDatabase
						.compileStatement("DELETE FROM customers WHERE _id=?");
				SQLiteStatement updateCustInOrderHeaders = myDatabase
						.compileStatement("UPDATE orders_headers SET id_customer=? WHERE id_customer=?");
				for (ContentValues value : values) {
					// INSERT OR REPLACE deletes any row that clashes on a unique key, _id
					// included, before inserting. A customer already on the device is overwritten
					// whole, not merged.
					insertCustomer.bindLong(1, value.getAsLong("_id"));
					insertCustomer.bindString(2, value.getAsString("id"));
					insertCustomer.bindString(3, value.getAsString("short_name"));
					insertCustomer.bindString(4, value.getAsString("name1"));
					insertCustomer.bindString(5, value.getAsString("name2"));
					insertCustomer.bindString(6, value.getAsString("cust_code"));
					insertCustomer.bindString(7, value.getAsString("nip"));
					insertCustomer.bindString(8, value.getAsString("postcode"));
					insertCustomer.bindLong(9, value.getAsLong("city"));
					insertCustomer.bindString(10, value.getAsString("address"));
					insertCustomer.bindString(11, value.getAsString("extraline"));
					insertCustomer.bindLong(12, value.getAsInteger("price_group"));
					insertCustomer.bindLong(13, value.getAsLong("debt_limit"));
					insertCustomer.bindLong(14, value.getAsInteger("debt_delay"));
					insertCustomer.bindString(15, value.getAsString("payer_id"));
					insertCustomer.bindLong(16, value.getAsInteger("id_payer"));
					insertCustomer.bindString(17, value.getAsString("default_doc_type"));
					insertCustomer.bindString(18, value.getAsString("default_pay_type"));
					insertCustomer.bindLong(19, value
							.getAsInteger("default_doc_termin"));
					insertCustomer.bindLong(20, value
							.getAsInteger("delivery_delay"));
					insertCustomer.bindString(21, value.getAsString("other_info"));
					insertCustomer.bindString(22, value.getAsString("second_info"));
					insertCustomer.bindString(23, value.getAsString("email"));
					insertCustomer.bindString(24, value.getAsString("phone"));
					insertCustomer.bindLong(25, value.getAsLong("discount"));
					// name_escaped is taken from short_name, not from name1, so searches on the
					// escaped column follow the short name.
					insertCustomer.bindString(26,
							StringHelper.escapePolishLetters(value.getAsString("short_name")));
					insertCustomer.bindString(27, value.getAsString("www_cust"));
					insertCustomer.bindString(28, value.getAsString("geo_cust"));
					insertCustomer.bindString(29, value.getAsString("city_name"));
					insertCustomer.bindLong(30, value.getAsInteger("status"));
					insertCustomer.bindLong(31, value.getAsInteger("sent"));
					insertCustomer.bindLong(32, value.getAsInteger("id_cust_new"));
					insertCustomer.bindString(33, value.getAsString("par_cust"));
					// an empty customer group is stored as "."
					if (value.getAsString("group_cust").trim().equals(""))
						insertCustomer.bindString(34, ".");
					else
						insertCustomer.bindString(34, value.getAsString("group_cust"));
					insertCustomer.bindLong(35, value.getAsInteger("cust_type"));
					insertCustomer.execute();
					// drop the locally created customer and move its orders to the imported one
					deleteNewCustomer.bindLong(1,
							value.getAsInteger("id_cust_new"));
					deleteNewCustomer.execute();
					// Orders that pointed at id_cust_new are repointed to the imported _id. This
					// runs after the insert, so when it finishes the new id already names a
					// customer row.
					updateCustInOrderHeaders.bindLong(1, value.getAsLong("_id"));
					updateCustInOrderHeaders.bindLong(2, value
							.getAsInteger("id_cust_new"));
					updateCustInOrderHeaders.execute();
				}
				// A statement is closed only after the loop finishes normally.
				insertCustomer.close();
				// Marking success before endTransaction is what commits. Any exception thrown
				// earlier skips this line, and the batch is rolled back.
				myDatabase.setTransactionSuccessful();
			} finally {
				// endTransaction runs on every path, so the database is never left inside an open
				// transaction after this method returns or throws.
				myDatabase.endTransaction();
			}
			return values.length;
		}
		case 4:
		{
			myDatabase.beginTransaction();
			try
			{
				// 21 columns and 21 placeholders. name_escaped at index 19 is derived from name
				// and not read from the input.
				SQLiteStatement insertProduct=myDatabase.compileStatement("INSERT OR REPLACE INTO products" +
						"(_id, id, name, description, second_desc, ean, ean_box, count_in_box, vat," +
						" group1, group2, group3, unit, unit_box, weight, volume, prod_mult," +
						" classification, name_escaped, www_prod, par_prod)" +
						" VALUES(" + "?,?,?,?,?," + "?,?,?,?,?," + "?,?,?,?,?," + "?,?,?,?,?," + "?" + ")");
				for(ContentValues value : values)
				{
					insertProduct.bindLong(1, value.getAsLong("_id"));
					insertProduct.bindString(2, value.getAsString("id"));
					insertProduct.bindString(3, value.getAsString("name"));
					insertProduct.bindString(4, value.getAsString("description"));
					insertProduct.bindString(5, value.getAsString("second_desc"));
					insertProduct.bindString(6, value.getAsString("ean"));
					insertProduct.bindString(7, value.getAsString("ean_box"));
					insertProduct.bindLong(8, value.getAsLong("count_in_box"));
					insertProduct.bindLong(9, value.getAsLong("vat"));
					insertProduct.bindString(10, value.getAsString("group1"));
					insertProduct.bindString(11, value.getAsString("group2"));
					insertProduct.bindString(12, value.getAsString("group3"));
					insertProduct.bindString(13, value.getAsString("unit"));
					insertProduct.bindString(14, value.getAsString("unit_box"));
					insertProduct.bindLong(15, value.getAsLong("weight"));
					insertProduct.bindLong(16, value.getAsLong("volume"));
					insertProduct.bindLong(17, value.getAsLong("prod_mult"));
					insertProduct.bindString(18, value.getAsString("classification"));
					insertProduct.bindString(19, StringHelper.escapePolishLetters(value.getAsString("name")));
					insertProduct.bindString(20, value.getAsString("www_prod"));
					insertProduct.bindString(21, value.getAsString("par_prod"));
					insertProduct.execute();
				}
				insertProduct.close();
				myDatabase.setTransactionSuccessful();
			}
			finally
			{
				myDatabase.endTransaction();
			}
			return values.length;
		}
		case 6:
		{
			myDatabase.beginTransaction();
			try
			{
				// The escaped name is computed from the same name value, so both columns always
				// come from one input string. This pattern is repeated for group2, group3,
				// cust_group, city and magasine.
				SQLiteStatement insertGroup1 = myDatabase.compileStatement("INSERT OR REPLACE INTO group1(_id, name, name_esc_g1) VALUES(?, ?, ?)");
				for(ContentValues value : values)
				{
					insertGroup1.bindLong(1, value.getAsLong("_id"));
					insertGroup1.bindString(2, value.getAsString("name"));
					insertGroup1.bindString(3, StringHelper.escapePolishLetters(value.getAsString("name")));
					insertGroup1.execute();
				}
				insertGroup1.close();
				myDatabase.setTransactionSuccessful();
			}
			finally
			{
				myDatabase.endTransaction();
			}
			return values.length;
		}
		case 7:
		{
			myDatabase.beginTransaction();
			try
			{
				SQLiteStatement insertGroup2 = myDatabase.compileStatement("INSERT OR REPLACE INTO group2(_id, name, name_esc_g2) VALUES(?, ?, ?)");
				for(ContentValues value : values)
				{
					insertGroup2.bindLong(1, value.getAsLong("_id"));
					insertGroup2.bindString(2, value.getAsString("name"));
					insertGroup2.bindString(3, StringHelper.escapePolishLetters(value.getAsString("name")));
					insertGroup2.execute();
				}
				insertGroup2.close();
				myDatabase.setTransactionSuccessful();
			}
			finally
			{
				myDatabase.endTransaction();
			}
			return values.length;
		}
		case 18:
		{
			myDatabase.beginTransaction();
			try
			{
				SQLiteStatement insertGroup3 = myDatabase.compileStatement("INSERT OR REPLACE INTO group3(_id, name, name_esc_g3) VALUES(?, ?, ?)");
				for(ContentValues value : values)
				{
					insertGroup3.bindLong(1, value.getAsLong("_id"));
					insertGroup3.bindString(2, value.getAsString("name"));
					insertGroup3.bindString(3, StringHelper.escapePolishLetters(value.getAsString("name")));
					insertGroup3.execute();
				}
				insertGroup3.close();
				myDatabase.setTransactionSuccessful();
			}
			finally
			{
				myDatabase.endTransaction();
			}
			return values.length;
		}
		case 77:
		{
			myDatabase.beginTransaction();
			try
			{
				SQLiteStatement insertCustGroup = myDatabase.compileStatement("INSERT OR REPLACE INTO cust_group(_id, name, name_esc_cg) VALUES(?, ?, ?)");
				for(ContentValues value : values)
				{
					insertCustGroup.bindLong(1, value.getAsLong("_id"));
					insertCustGroup.bindString(2, value.getAsString("name"));
					insertCustGroup.bindString(3, StringHelper.escapePolishLetters(value.getAsString("name")));
					insertCustGroup.execute();
				}
				insertCustGroup.close();
				myDatabase.setTransactionSuccessful();
			}
			finally
			{
				myDatabase.endTransaction();
			}
			return values.length;
		}
		case 19:
		{
			myDatabase.beginTransaction();
			try
			{
				SQLiteStatement insertCity = myDatabase.compileStatement("INSERT OR REPLACE INTO city(_id, name, name_esc_ci) VALUES(?, ?, ?)");
				for(ContentValues value : values)
				{
					insertCity.bindLong(1, value.getAsLong("_id"));
					insertCity.bindString(2, value.getAsString("name"));
					insertCity.bindString(3, StringHelper.escapePolishLetters(value.getAsString("name")));
					insertCity.execute();
				}
				insertCity.close();
				myDatabase.setTransactionSuccessful();
			}
			finally
			{
				myDatabase.endTransaction();
			}
			return values.length;
		}
		case 20:
		{
			myDatabase.beginTransaction();
			try
			{
				SQLiteStatement insertMagasine = myDatabase.compileStatement("INSERT OR REPLACE INTO magasine(_id, name, name_esc_ma) VALUES(?, ?, ?)");
				for(ContentValues value : values)
				{
					insertMagasine.bindLong(1, value.getAsLong("_id"));
					insertMagasine.bindString(2, value.getAsString("name"));
					insertMagasine.bindString(3, StringHelper.escapePolishLetters(value.getAsString("name")));
					insertMagasine.execute();
				}
				insertMagasine.close();
				myDatabase.setTransactionSuccessful();
			}
			finally
			{
				myDatabase.endTransaction();
			}
			return values.length;
		}
		case 12:
		{
			myDatabase.beginTransaction();
			try
			{
				// _id is the eighth column, not the first, so its bind index is 8. All nine values
				// are numbers except doc_num.
				SQLiteStatement insertVindication = myDatabase.compileStatement("INSERT OR REPLACE " +
						"INTO vindication(id_customer, id_payer, doc_num, " +
						"doc_value, doc_not_payed, doc_date, doc_date_p, _id, vindication_id)" +
						" VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?)");
				for(ContentValues value : values)
				{
					// Every numeric key, including the dates, must be present or unboxing throws
					// and the batch rolls back.
					insertVindication.bindLong(1, value.getAsLong("id_customer"));
					insertVindication.bindLong(2, value.getAsLong("id_payer"));
					insertVindication.bindString(3, value.getAsString("doc_num"));
					insertVindication.bindLong(4, value.getAsLong("doc_value"));
					insertVindication.bindLong(5, value.getAsLong("doc_not_payed"));
					insertVindication.bindLong(6, value.getAsLong("doc_date"));
					insertVindication.bindLong(7, value.getAsLong("doc_date_p"));
					insertVindication.bindLong(8, value.getAsLong("_id"));
					insertVindication.bindLong(9, value.getAsLong("vindication_id"));
					insertVindication.execute();
				}
				insertVindication.close();
				myDatabase.setTransactionSuccessful();
			}
			finally
			{
				myDatabase.endTransaction();
			}
			return values.length;
		}
		case 8:
		{
			myDatabase.beginTransaction();
			try
			{
				// imported order headers always get sent = 4
				SQLiteStatement insertOrderHead = myDatabase.compileStatement("INSERT OR REPLACE INTO orders_headers" +
						"(sent, _id, delivery_date, doc_type, doc_termin, description, payment_type," +
						" customer_id, order_date, payer_id, id_payer, van_id, id_van," +
						" short_name, name_escaped, invoice_id, invoice_no, cash, id_customer, id_doctor, doctor_id)" +
						" VALUES(4, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
				for(ContentValues value : values)
				{
					insertOrderHead.bindLong(1, value.getAsLong("_id"));
					insertOrderHead.bindLong(2, value.getAsLong("delivery_date"));
					insertOrderHead.bindString(3, value.getAsString("doc_type"));
					insertOrderHead.bindLong(4, value.getAsLong("doc_termin"));
					insertOrderHead.bindString(5, value.getAsString("description"));
					insertOrderHead.bindString(6, value.getAsString("payment_type"));
					insertOrderHead.bindString(7, value.getAsString("customer_id"));
					insertOrderHead.bindLong(8, value.getAsLong("order_date"));
					insertOrderHead.bindString(9, value.getAsString("payer_id"));
					insertOrderHead.bindLong(10, value.getAsLong("id_payer"));
					insertOrderHead.bindString(11, value.getAsString("van_id"));
					insertOrderHead.bindLong(12, value.getAsLong("id_van"));
					insertOrderHead.bindString(13, value.getAsString("short_name"));
					// The escaped copy is made from the same short_name bound at index 13, so the
					// two columns stay in step for each header.
					insertOrderHead.bindString(14, StringHelper.escapePolishLetters(value.getAsString("short_name")));
					insertOrderHead.bindLong(15, value.getAsLong("invoice_id"));
					insertOrderHead.bindString(16, value.getAsString("invoice_no"));
					insertOrderHead.bindString(17, value.getAsString("cash"));
					insertOrderHead.bindLong(18, value.getAsLong("id_customer"));
					// id_doctor is read as Integer and widened for bindLong, while doctor_id is
					// bound as text.
					insertOrderHead.bindLong(19, value.getAsInteger("id_doctor"));
					insertOrderHead.bindString(20, value.getAsString("doctor_id"));
					insertOrderHead.execute();
				}
				insertOrderHead.close();
				myDatabase.setTransactionSuccessful();
			}
			finally
			{
				myDatabase.endTransaction();
			}
			return values.length;
		}
		case 10:
		{
			myDatabase.beginTransaction();
			try
			{
				// 18 columns and 18 placeholders. Index 13 is price_fiscal, which is later
				// overwritten with null for every row.
				SQLiteStatement insertOrderPos = myDatabase.compileStatement("INSERT OR REPLACE INTO orders_positions" +
						"(buy_price, cost_real, discount, min_sell_price, name, order_id," +
						" other_info, price, price_real, product_id, quantity, vat," +
						" price_fiscal, quantity_promo, price_promo, magasine_id," +
						" id_magasine, promo_id)" +
						" VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
				for(ContentValues value : values)
				{
					insertOrderPos.bindLong(1, value.getAsLong("buy_price"));
					insertOrderPos.bindLong(2, value.getAsLong("cost_real"));
					insertOrderPos.bindLong(3, value.getAsLong("discount"));
					insertOrderPos.bindLong(4, value.getAsLong("min_sell_price"));
					insertOrderPos.bindString(5, value.getAsString("name"));
					insertOrderPos.bindLong(6, value.getAsLong("order_id"));
					insertOrderPos.bindString(7, value.getAsString("other_info"));
					insertOrderPos.bindLong(8, value.getAsLong("price"));
					insertOrderPos.bindLong(9, value.getAsLong("price_real"));
					insertOrderPos.bindString(10, value.getAsString("product_id"));
					insertOrderPos.bindLong(11, value.getAsLong("quantity"));
					insertOrderPos.bindLong(12, value.getAsLong("vat"));
					insertOrderPos.bindLong(13, value.getAsLong("price_fiscal"));
					insertOrderPos.bindLong(14, value.getAsLong("quantity_promo"));
					insertOrderPos.bindLong(15, value.getAsLong("price_promo"));
					insertOrderPos.bindLong(16, value.getAsLong("magasine_id"));
					insertOrderPos.bindString(17, value.getAsString("id_magasine"));
					insertOrderPos.bindLong(18, value.getAsLong("promo_id"));
					// price_fiscal is stored as null
					insertOrderPos.bindNull(13);
					insertOrderPos.execute();
				}
				insertOrderPos.close();
				myDatabase.setTransactionSuccessful();
			}
			finally
			{
				myDatabase.endTransaction();
			}
			return values.length;
		}
		case 24:
		{
			myDatabase.beginTransaction();
			try
			{
				// This table has no _id in the insert. Whether a repeated customer and product
				// pair replaces the old row or adds another depends on the table's unique
				// constraints.
				SQLiteStatement insertCustomerDiscount = myDatabase.compileStatement("INSERT OR REPLACE INTO product_discount" +
						"(id_customer, id_product, discount, price, type, discount_blocked)" +
						" VALUES(?, ?, ?, ?, ?, ?)");
				for(ContentValues value : values)
				{
					insertCustomerDiscount.bindLong(1, value.getAsLong("id_customer"));
					insertCustomerDiscount.bindLong(2, value.getAsLong("id_product"));
					insertCustomerDiscount.bindLong(3, value.getAsLong("discount"));
					insertCustomerDiscount.bindLong(4, value.getAsLong("price"));
					insertCustomerDiscount.bindString(5, value.getAsString("type"));
					insertCustomerDiscount.bindLong(6, value.getAsLong("discount_blocked"));
					insertCustomerDiscount.execute();
				}
				insertCustomerDiscount.close();
				myDatabase.setTransactionSuccessful();
			}
			finally
			{
				myDatabase.endTransaction();
			}
			return values.length;
		}
		case 28:
		{
			myDatabase.beginTransaction();
			try
			{
				// Like product_discount, this insert has no _id, so duplicate handling rests on
				// the table's own unique keys.
				SQLiteStatement insertCustomerGroupDiscount = myDatabase.compileStatement("INSERT OR REPLACE INTO group_discount" +
						"(id_customer, id_group, discount, type)" + " VALUES(?, ?, ?, ?)");
				for(ContentValues value : values)
				{
					insertCustomerGroupDiscount.bindLong(1, value.getAsLong("id_customer"));
					insertCustomerGroupDiscount.bindLong(2, value.getAsLong("id_group"));
					insertCustomerGroupDiscount.bindLong(3, value.getAsLong("discount"));
					insertCustomerGroupDiscount.bindString(4, value.getAsString("type"));
					insertCustomerGroupDiscount.execute();
				}
				insertCustomerGroupDiscount.close();
				myDatabase.setTransactionSuccessful();
			}
			finally
			{
				myDatabase.endTransaction();
			}
			return values.length;
		}
		case 26:
		{
			myDatabase.beginTransaction();
			try
			{
				// par_state is the only text value. The other eleven, the prices included, are
				// bound as integers.
				SQLiteStatement insertState = myDatabase.compileStatement("INSERT OR REPLACE INTO state" +
						"(_id, buy_price, min_sell_price, price1, price2, price3, state," +
						" magasine_id, discount_blocked, product_blocked, id_state, par_state)" +
						" VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
				for(ContentValues value : values)
				{
					insertState.bindLong(1, value.getAsLong("_id"));
					insertState.bindLong(2, value.getAsLong("buy_price"));
					insertState.bindLong(3, value.getAsLong("min_sell_price"));
					insertState.bindLong(4, value.getAsLong("price1"));
					insertState.bindLong(5, value.getAsLong("price2"));
					insertState.bindLong(6, value.getAsLong("price3"));
					insertState.bindLong(7, value.getAsLong("state"));
					insertState.bindLong(8, value.getAsLong("magasine_id"));
					insertState.bindLong(9, value.getAsLong("discount_blocked"));
					insertState.bindLong(10, value.getAsLong("product_blocked"));
					insertState.bindLong(11, value.getAsLong("id_state"));
					insertState.bindString(12, value.getAsString("par_state"));
					insertState.execute();
				}
				insertState.close();
				myDatabase.setTransactionSuccessful();
			}
			finally
			{
				myDatabase.endTransaction();
			}
			return values.length;
		}

		case 33:
		{
			myDatabase.beginTransaction();
			try
			{
				// The message id is caller-supplied, and a repeated id replaces the earlier
				// message.
				SQLiteStatement insertMessage = myDatabase.compileStatement("INSERT OR REPLACE INTO messages" +
						"(id, received_from, content, timestamp)" + " VALUES(?, ?, ?, ?)");
				for(ContentValues value : values)
				{
					insertMessage.bindLong(1, value.getAsLong("id"));
					insertMessage.bindString(2, value.getAsString("received_from"));
					insertMessage.bindString(3, value.getAsString("content"));
					insertMessage.bindLong(4, value.getAsLong("timestamp"));
					insertMessage.execute();
				}
				insertMessage.close();
				myDatabase.setTransactionSuccessful();
			}
			finally
			{
				myDatabase.endTransaction();
			}
			return values.length;
		}
		case 38:
		{
			myDatabase.beginTransaction();
			try
			{
				// imported payments always get sent = 3
				SQLiteStatement insertPayment = myDatabase.compileStatement("INSERT OR REPLACE INTO payments" +
						"(_id, doc_type, cash, payment_date, payer_s, payer_name, vindication_id, doc_num," +
						" invoice_no, sent)" + " VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, 3)");
				for(ContentValues value : values)
				{
					insertPayment.bindLong(1, value.getAsLong("_id"));
					insertPayment.bindString(2, value.getAsString("doc_type"));
					insertPayment.bindLong(3, value.getAsLong("cash"));
					insertPayment.bindLong(4, value.getAsLong("payment_date"));
					insertPayment.bindString(5, value.getAsString("payer_s"));
					insertPayment.bindString(6, value.getAsString("payer_name"));
					// vindication_id is bound here as text, while the vindication table itself is
					// filled from a numeric key of the same name.
					insertPayment.bindString(7, value.getAsString("vindication_id"));
					insertPayment.bindString(8, value.getAsString("doc_num"));
					insertPayment.bindString(9, value.getAsString("invoice_no"));
					insertPayment.execute();
				}
				insertPayment.close();
				myDatabase.setTransactionSuccessful();
			}
			finally
			{
				myDatabase.endTransaction();
			}
			return values.length;
		}
		case 43:
		{
			myDatabase.beginTransaction();
			try
			{
				SQLiteStatement insertPromo = myDatabase.compileStatement("INSERT OR REPLACE INTO promotions" +
						"(_id, id_promotion, id_customer, type, name, name_esc_pr, promotion_from," +
						" promotion_to, description)" +
						" VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?)");
				for(ContentValues value : values)
				{
					// the promotion id is used as the row id as well
					insertPromo.bindLong(1, value.getAsLong("id_promotion"));
					insertPromo.bindLong(2, value.getAsLong("id_promotion"));
					insertPromo.bindLong(3, value.getAsLong("id_customer"));
					insertPromo.bindString(4, value.getAsString("type"));
					insertPromo.bindString(5, value.getAsString("name"));
					insertPromo.bindString(6, StringHelper.escapePolishLetters(value.getAsString("name")));
					// The promotion dates are stored as the strings received, with no parsing.
					insertPromo.bindString(7, value.getAsString("promotion_from"));
					insertPromo.bindString(8, value.getAsString("promotion_to"));
					insertPromo.bindString(9, value.getAsString("description"));
					insertPromo.execute();
				}
				insertPromo.close();
				myDatabase.setTransactionSuccessful();
			}
			finally
			{
				myDatabase.endTransaction();
			}
			return values.length;
		}
		case 46:
		{
			myDatabase.beginTransaction();
			try
			{
				// Nine columns and nine placeholders. value and condition are separate columns,
				// and only condition is text.
				SQLiteStatement insertPromoCond = myDatabase.compileStatement("INSERT OR REPLACE INTO promo_cond" +
						"(id_promotion, id_product, type, value, quantity," +
						" maximum, condition, set_count, set_min)" + " VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?)");
				for(ContentValues value : values)
				{
					insertPromoCond.bindLong(1, value.getAsLong("id_promotion"));
					insertPromoCond.bindLong(2, value.getAsLong("id_product"));
					insertPromoCond.bindString(3, value.getAsString("type"));
					insertPromoCond.bindLong(4, value.getAsLong("value"));
					insertPromoCond.bindLong(5, value.getAsLong("quantity"));
					insertPromoCond.bindLong(6, value.getAsLong("maximum"));
					insertPromoCond.bindString(7, value.getAsString("condition"));
					insertPromoCond.bindLong(8, value.getAsLong("set_count"));
					insertPromoCond.bindLong(9, value.getAsLong("set_min"));
					insertPromoCond.execute();
				}
				insertPromoCond.close();
				myDatabase.setTransactionSuccessful();
			}
			finally
			{
				myDatabase.endTransaction();
			}
			return values.length;
		}
		case 45:
		{
			myDatabase.beginTransaction();
			try
			{
				// Twelve columns, all bound as integers except type at index 7.
				SQLiteStatement insertPromoProd = myDatabase.compileStatement("INSERT OR REPLACE INTO product_promotion" +
						"(id_promotion, id_product, discount, price1, price2, price3," +
						" type, discount_blocked, quantity_min, quantity_max, set_id, quantity_set)" +
						" VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
				for(ContentValues value : values)
				{
					insertPromoProd.bindLong(1, value.getAsLong("id_promotion"));
					insertPromoProd.bindLong(2, value.getAsLong("id_product"));
					insertPromoProd.bindLong(3, value.getAsLong("discount"));
					insertPromoProd.bindLong(4, value.getAsLong("price1"));
					insertPromoProd.bindLong(5, value.getAsLong("price2"));
					insertPromoProd.bindLong(6, value.getAsLong("price3"));
					insertPromoProd.bindString(7, value.getAsString("type"));
					insertPromoProd.bindLong(8, value.getAsLong("discount_blocked"));
					insertPromoProd.bindLong(9, value.getAsLong("quantity_min"));
					insertPromoProd.bindLong(10, value.getAsLong("quantity_max"));
					insertPromoProd.bindLong(11, value.getAsLong("set_id"));
					insertPromoProd.bindLong(12, value.getAsLong("quantity_set"));
					insertPromoProd.execute();
				}
				insertPromoProd.close();
				myDatabase.setTransactionSuccessful();
			}
			finally
			{
				myDatabase.endTransaction();
			}
			return values.length;
		}
		case 50:
		{
			myDatabase.beginTransaction();
			try
			{
				// _id and id are both caller-supplied. A clash on either unique key replaces the
				// old survey.
				SQLiteStatement insertSurveys = myDatabase.compileStatement("INSERT OR REPLACE INTO surveys" +
						"(_id, id, name, survey_xml, type, survey_from, survey_to)" + " VALUES(?, ?, ?, ?, ?, ?, ?)");
				for(ContentValues value : values)
				{
					insertSurveys.bindLong(1, value.getAsLong("_id"));
					insertSurveys.bindString(2, value.getAsString("id"));
					insertSurveys.bindString(3, value.getAsString("name"));
					insertSurveys.bindString(4, value.getAsString("survey_xml"));
					insertSurveys.bindString(5, value.getAsString("type"));
					insertSurveys.bindString(6, value.getAsString("survey_from"));
					insertSurveys.bindString(7, value.getAsString("survey_to"));
					insertSurveys.execute();
				}
				insertSurveys.close();
				myDatabase.setTransactionSuccessful();
			}
			finally
			{
				myDatabase.endTransaction();
			}
			return values.length;
		}
		case 52:
		{
			myDatabase.beginTransaction();
			try
			{
				// The column list starts with a space, which SQLite ignores.
				SQLiteStatement insertSurveysCust = myDatabase.compileStatement("INSERT OR REPLACE INTO surveys_cust" +
						"( id_ankiety, id_customer, type) VALUES(?, ?, ?)");
				for(ContentValues value : values)
				{
					insertSurveysCust.bindLong(1, value.getAsLong("id_ankiety"));
					insertSurveysCust.bindLong(2, value.getAsLong("id_customer"));
					insertSurveysCust.bindString(3, value.getAsString("type"));
					insertSurveysCust.execute();
				}
				insertSurveysCust.close();
				myDatabase.setTransactionSuccessful();
			}
			finally
			{
				myDatabase.endTransaction();
			}
			return values.length;
		}
		case 53:
		{
			myDatabase.beginTransaction();
			try
			{
				// Same layout as surveys, with adnews_xml in place of survey_xml.
				SQLiteStatement insertAdnews = myDatabase.compileStatement("INSERT OR REPLACE INTO adnews" +
						"(_id, id, name, adnews_xml, type, adnews_from, adnews_to)" + " VALUES(?, ?, ?, ?, ?, ?, ?)");
				for(ContentValues value : values)
				{
					insertAdnews.bindLong(1, value.getAsLong("_id"));
					insertAdnews.bindString(2, value.getAsString("id"));
					insertAdnews.bindString(3, value.getAsString("name"));
					insertAdnews.bindString(4, value.getAsString("adnews_xml"));
					insertAdnews.bindString(5, value.getAsString("type"));
					insertAdnews.bindString(6, value.getAsString("adnews_from"));
					insertAdnews.bindString(7, value.getAsString("adnews_to"));
					insertAdnews.execute();
				}
				insertAdnews.close();
				myDatabase.setTransactionSuccessful();
			}
			finally
			{
				myDatabase.endTransaction();
			}
			return values.length;
		}
		case 55:
		{
			myDatabase.beginTransaction();
			try
			{
				// The escaped name columns are taken from the caller as given and are not built
				// with escapePolishLetters here.
				SQLiteStatement insertSurveysFill = myDatabase.compileStatement("INSERT OR REPLACE INTO surveys_fill" +
						"(_id, sent, timestamp, id_customer, survey_xml, id_ankiety, cust_name, custname_esc," +
						" surv_name, survname_esc, type)" + " VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? )");
				for(ContentValues value : values)
				{
					insertSurveysFill.bindLong(1, value.getAsLong("_id"));
					insertSurveysFill.bindLong(2, value.getAsLong("sent"));
					// timestamp is bound as text in this table, but as a number in messages.
					insertSurveysFill.bindString(3, value.getAsString("timestamp"));
					insertSurveysFill.bindLong(4, value.getAsLong("id_customer"));
					insertSurveysFill.bindString(5, value.getAsString("survey_xml"));
					insertSurveysFill.bindLong(6, value.getAsLong("id_ankiety"));
					insertSurveysFill.bindString(7, value.getAsString("cust_name"));
					insertSurveysFill.bindString(8, value.getAsString("custname_esc"));
					insertSurveysFill.bindString(9, value.getAsString("surv_name"));
					insertSurveysFill.bindString(10, value.getAsString("survname_esc"));
					insertSurveysFill.bindString(11, value.getAsString("type"));
					insertSurveysFill.execute();
				}
				insertSurveysFill.close();
				myDatabase.setTransactionSuccessful();
			}
			finally
			{
				myDatabase.endTransaction();
			}
			return values.length;
		}
		case 57:
		{
			myDatabase.beginTransaction();
			try
			{
				// Twenty-seven columns with no _id. Six header strings come first, then twenty-one
				// numeric settings at indexes 7 to 27.
				SQLiteStatement insertInvoice = myDatabase.compileStatement("INSERT OR REPLACE INTO invoice" +
						"(naglowek1, naglowek2, naglowek3, naglowek4, naglowek5, naglowek6," +
						" vansel_zam, blok_fk,  blok_pa, blok_dd, blok_wz, blok_kp, blok_kw, " +
						" blok_rozl, bez_limit, pop_dok, pop_dr_dok, kas_dok, kas_dr_dok," +
						" sprz_minus, nr_fk, nr_pa, nr_dd, nr_wz, nr_za, nr_kp, nr_kw)"
						+ " VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
				for(ContentValues value : values)
				{
					insertInvoice.bindString(1, value.getAsString("naglowek1"));
					insertInvoice.bindString(2, value.getAsString("naglowek2"));
					insertInvoice.bindString(3, value.getAsString("naglowek3"));
					insertInvoice.bindString(4, value.getAsString("naglowek4"));
					insertInvoice.bindString(5, value.getAsString("naglowek5"));
					insertInvoice.bindString(6, value.getAsString("naglowek6"));
					insertInvoice.bindLong(7, value.getAsLong("vansel_zam"));
					insertInvoice.bindLong(8, value.getAsLong("blok_fk"));
					insertInvoice.bindLong(9, value.getAsLong("blok_pa"));
					insertInvoice.bindLong(10, value.getAsLong("blok_dd"));
					insertInvoice.bindLong(11, value.getAsLong("blok_wz"));
					insertInvoice.bindLong(12, value.getAsLong("blok_kp"));
					insertInvoice.bindLong(13, value.getAsLong("blok_kw"));
					insertInvoice.bindLong(14, value.getAsLong("blok_rozl"));
					insertInvoice.bindLong(15, value.getAsLong("bez_limit"));
					insertInvoice.bindLong(16, value.getAsLong("pop_dok"));
					insertInvoice.bindLong(17, value.getAsLong("pop_dr_dok"));
					insertInvoice.bindLong(18, value.getAsLong("kas_dok"));
					insertInvoice.bindLong(19, value.getAsLong("kas_dr_dok"));
					insertInvoice.bindLong(20, value.getAsLong("sprz_minus"));
					insertInvoice.bindLong(21, value.getAsLong("nr_fk"));
					insertInvoice.bindLong(22, value.getAsLong("nr_pa"));
					insertInvoice.bindLong(23, value.getAsLong("nr_dd"));
					insertInvoice.bindLong(24, value.getAsLong("nr_wz"));
					insertInvoice.bindLong(25, value.getAsLong("nr_za"));
					insertInvoice.bindLong(26, value.getAsLong("nr_kp"));
					insertInvoice.bindLong(27, value.getAsLong("nr_kw"));
					insertInvoice.execute();
				}
				insertInvoice.close();
				myDatabase.setTransactionSuccessful();
			}
			finally
			{
				myDatabase.endTransaction();
			}
			return values.length;
		}
		case 58:
		{
			myDatabase.beginTransaction();
			try
			{
				/*
					FILE TABLE STRUCT :
					- name
					- type
					- sent
				 */
				SQLiteStatement insertFile = myDatabase.compileStatement("INSERT OR REPLACE INTO files" +
						"(name, type, sent)" + " VALUES(?, ?, ?)");
				for(ContentValues value : values)
				{
					insertFile.bindString(1, value.getAsString("name"));
					insertFile.bindString(2, value.getAsString("type"));
					insertFile.bindLong(3, value.getAsLong("sent"));
					insertFile.execute();
				}
				insertFile.close();
				myDatabase.setTransactionSuccessful();
			}
			finally
			{
				myDatabase.endTransaction();
			}
			return values.length;
		}
		case 59:
		{
			myDatabase.beginTransaction();
			try
			{
				/*
					INVOICE HEADERS STRUCT :
					- id
					- id_customer
					- customer_id
					- customer_name
					- inv_date
					- inv_type
					- inv_dpay
					- payer_id
					- inv_id
					- inv_no

				 */
				SQLiteStatement insertInvHead = myDatabase
						.compileStatement("INSERT OR REPLACE INTO inv_headers"
								+ "(id, id_customer, customer_id, customer_name, inv_date,"
								+ " inv_type, inv_dpay, payer_id, inv_id, inv_no)"
								+ " VALUES( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
				// id is bound as a number, while customer_id and payer_id are bound as text,
				// matching the order of the column list.
				for (ContentValues value : values) {
					insertInvHead.bindLong(1,
							value.getAsLong("id"));
					insertInvHead.bindLong(2,
							value.getAsLong("id_customer"));
					insertInvHead.bindString(3,
							value.getAsString("customer_id"));
					insertInvHead
							.bindString(4, value.getAsString("customer_name"));
					insertInvHead
							.bindLong(5, value.getAsLong("inv_date"));
					insertInvHead
							.bindString(6, value.getAsString("inv_type"));
					insertInvHead
							.bindLong(7, value.getAsLong("inv_dpay"));
					insertInvHead
							.bindString(8, value.getAsString("payer_id"));
					// The key names differ from the column names here. The value read from
					// "invoice_id" goes into inv_id, and "invoice_no" goes into inv_no, so callers
					// must use the invoice_ keys.
					insertInvHead
							.bindLong(9, value.getAsLong("invoice_id"));
					insertInvHead
							.bindString(10, value.getAsString("invoice_no"));
					insertInvHead.execute();
				}
				insertInvHead.close();
				myDatabase.setTransactionSuccessful();
			} finally {
				myDatabase.endTransaction();
			}
			return values.length;
		}
		case 61:
		{
			myDatabase.beginTransaction();
			try
			{
				/*
					INVOICE POSITIONS STRUCT :
					- _id
					- inv_id
					- id_product
					- product_id
					- quantity
					- price
					- discount
					- price_real
					- cost_real
					- vat
					- product_name
					- id_customer
					- inv_date
					- inv_no

				 */
				SQLiteStatement insertInvPos = myDatabase
						.compileStatement("INSERT OR REPLACE INTO inv_positions"
								+ "(_id, inv_id, id_product, product_id, quantity, price, discount,"
								+ " price_real, cost_real, vat, product_name,"
								+ " id_customer, inv_date, inv_no)"
								+ " VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
				// 14 columns and 14 placeholders, bound in column order.
				for (ContentValues value : values) {
					insertInvPos.bindLong(1,
							value.getAsLong("_id"));
					insertInvPos.bindLong(2,
							value.getAsLong("inv_id"));
					insertInvPos.bindLong(3,
							value.getAsLong("id_product"));
					insertInvPos.bindString(4,
							value.getAsString("product_id"));
					insertInvPos.bindLong(5,
							value.getAsLong("quantity"));
					insertInvPos.bindLong(6,
							value.getAsLong("price"));
					insertInvPos.bindLong(7,
							value.getAsLong("discount"));
					insertInvPos.bindLong(8,
							value.getAsLong("price_real"));
					insertInvPos.bindLong(9,
							value.getAsLong("cost_real"));
					insertInvPos.bindLong(10, value.getAsLong("vat"));
					insertInvPos.bindString(11,
							value.getAsString("product_name"));
					// id_customer is bound as text in this table, while most other tables bind a
					// column of this name as a number.
					insertInvPos.bindString(12,
							value.getAsString("id_customer"));
					insertInvPos.bindLong(13,
							value.getAsLong("inv_date"));
					insertInvPos.bindString(14,
							value.getAsString("inv_no"));
					insertInvPos.execute();
				}
				insertInvPos.close();
				myDatabase.setTransactionSuccessful();
			} finally {
				myDatabase.endTransaction();
			}
			return values.length;
		}
		case 73:
		{
			myDatabase.beginTransaction();
			try
			{
				// weight and volume are integers here, as they are for products.
				SQLiteStatement insertVans = myDatabase.compileStatement("INSERT OR REPLACE INTO vans" +
						"(_id, id, weight, volume, priority, van_info, van_name)" + " VALUES(?, ?, ?, ?, ?, ?, ?)");
				for(ContentValues value : values)
				{
					insertVans.bindLong(1, value.getAsLong("_id"));
					insertVans.bindString(2, value.getAsString("id"));
					insertVans.bindLong(3, value.getAsLong("weight"));
					insertVans.bindLong(4, value.getAsLong("volume"));
					insertVans.bindLong(5, value.getAsLong("priority"));
					insertVans.bindString(6, value.getAsString("van_info"));
					insertVans.bindString(7, value.getAsString("van_name"));
					insertVans.execute();
				}
				insertVans.close();
				myDatabase.setTransactionSuccessful();
			}
			finally
			{
				myDatabase.endTransaction();
			}
			return values.length;
		}
		case 81:
		{
			myDatabase.beginTransaction();
			try {
				// idcustomer has no underscore, unlike id_customer in other tables, and the key
				// read must match it exactly.
				SQLiteStatement insertDoctors = myDatabase
						.compileStatement("INSERT OR REPLACE INTO doctors"
								+ "(_id, id, permno, idcustomer, priority, doctor_info, doctor_name)" +
								" VALUES(?, ?, ?, ?, ?, ?, ?)");
				for (ContentValues value : values) {
					insertDoctors.bindLong(1, value.getAsLong("_id"));
					insertDoctors.bindString(2, value.getAsString("id"));
					insertDoctors.bindLong(3, value.getAsLong("permno"));
					insertDoctors.bindLong(4, value.getAsLong("idcustomer"));
					insertDoctors.bindLong(5, value.getAsLong("priority"));
					insertDoctors.bindString(6, value.getAsString("doctor_info"));
					insertDoctors.bindString(7, value.getAsString("doctor_name"));
					insertDoctors.execute();
				}
				insertDoctors.close();
				myDatabase.setTransactionSuccessful();
			}
			finally
			{
				myDatabase.endTransaction();
			}
			return values.length;
		}

		default:
			// Reached for -1 and for any code without a case. Nothing has been written by this
			// point, because no transaction has begun.
			throw new UnsupportedOperationException();
		}
	}
	
	
}
