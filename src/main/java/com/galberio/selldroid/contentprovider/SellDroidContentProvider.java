/*
 * Serves the app's local SQLite data through Android's ContentProvider API, and publishes the URI
 * strings, column names and JSON keys that the rest of the program uses to reach it. A static
 * UriMatcher turns each request URI into an integer code. query, delete, insert, update and
 * bulkInsert then switch on that code to pick a table, to add a key filter read from the path, or
 * to run a hand-written SQL statement. All five operations open the database through the one
 * SQLiteOpenHelper created in onCreate, which the platform calls before any of them. The nested
 * classes feed the generic list and sort code through enums whose strings are SQL column names or
 * ORDER BY fragments.
 */
package com.galberio.selldroid.contentprovider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.provider.BaseColumns;
import android.util.Log;

import com.galberio.selldroid.contentprovider.sqlhelper.SellDroidSQLiteOpenHelper;
import com.galberio.selldroid.core.ColumnDescription;
import com.galberio.selldroid.core.SortingStrategy;
import com.galberio.selldroid.core.managers.InfoManager;
import com.galberio.selldroid.core.managers.PermissionManager;
import com.galberio.selldroid.core.managers.PreferencesManager;
import com.galberio.selldroid.helpers.StringHelper;

import java.util.Date;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Content provider for the app's local SQLite data. Each URI code picked by myUriMatcher maps to a
 * table or join in query(). A few codes instead run their own SQL and return at once, skipping the
 * shared builder path at the end of query().
 *
 * Content provider of the application's database. The bulk insert operation writes
 * batches of rows into the table chosen by the URI match.
 *
 * Declares the provider's content URI and, per table, the SQL column names, the short JSON keys
 * and enum descriptions of columns and sort orders.
 *
 * Public contract for the provider: each nested class gives the URIs, database column names and
 * short JSON keys for one kind of record. Nested Columns and Strategies enums feed the generic
 * list and sort code through ColumnDescription and SortingStrategy.
 */
// Constants and nested classes that describe the provider's content URIs and the column, JSON and
// permission names for invoices, files, info, promotions, licences, preferences and logs.
public class SellDroidContentProvider extends ContentProvider {

	/**
	 * Must name the same authority as the "authority" constant below. The UriMatcher only
	 * recognises URIs under that string, so if the two differ, URIs built from CONTENT_URI resolve
	 * to NO_MATCH.
	 *
	 * Root URI; every table URI below is built by appending a path to it, so changing it moves all
	 * of them.
	 *
     * Base URI every table URI below is built on with Uri.withAppendedPath, so a change of
     * authority here moves every endpoint.
	 *
	 * Root URI of the provider. Every table URI below is built by appending a path to it, so
	 * changing this authority moves every table at once and must match the authority the provider
	 * is registered under.
	 */
	public static final Uri CONTENT_URI = Uri.parse("content://com.galberio.selldroid.provider");

	/**
	 * Built once in the static block and only read afterwards. Every request shares this one
	 * matcher.
	 *
	 * Built with -1, so a URI that matches no registered pattern returns -1 from match and reaches
	 * the default branch.
	 */
	private static final UriMatcher myUriMatcher;

	/**
	 * Assigned once in onCreate and then only read. Each operation asks it for a readable or
	 * writable database handle at call time instead of keeping a handle open in a field, so a
	 * handle is never shared across calls through this class.
	 */
	private SellDroidSQLiteOpenHelper myHelper;

//  customers	
	private static final int CUSTOMERS_DIR = 1;
	/**
	 * The switch statements in query, delete, insert, update and bulkInsert compare against these
	 * numbers written as literals, not against the names. Changing a value here therefore also
	 * means changing every case label that carries the old number, or the URI quietly lands in a
	 * different branch.
	 */
	private final static int CUSTOMERS_ID = 2;
	private final static int CUSTOMERS_CITIES_DIR = 3;
	
//  products	
	private static final int PRODUCTS_DIR = 4;
	private final static int PRODUCTS_ID = 5;
	private final static int GROUP1 = 6;
	private final static int GROUP2 = 7;
	/**
	 * Numbers are not assigned in path order; codes from several groups interleave across the
	 * file. What must hold is that every value in the class stays distinct, because the match
	 * result alone decides which branch of each switch runs.
	 */
	private final static int GROUP3 = 18;
	private final static int GROUP1ID = 21;
	private final static int GROUP2ID = 22;
	private final static int GROUP3ID = 23;
	/**
	 * Answers discount/product. query and delete send both this code and PRODUCTBLOCK (79) to the
	 * product_discount table. bulkInsert has a case only for this one, so batch imports have to
	 * use discount/product.
	 */
	private final static int PRODUCTDISCOUNT = 24;
	private static final int CUSTOMERS_VIEW1 = 25;
	/**
	 * The state path is handled by delete and by bulkInsert. query has no case for it and falls
	 * into the default branch; state rows are read instead through the products joins that query
	 * codes 4 and 5 build.
	 */
	private static final int STATE = 26;
	/**
	 * Preferences rows are read by query and changed by update. insert, delete and bulkInsert have
	 * no case for this code, so new preference rows cannot be created through this provider.
	 */
	private static final int PREFERENCES = 27;
	private static final int GROUPDISCOUNT = 28;
	private final static int PRODUCTSORDEREDID = 29;
	private final static int PRODUCTSORDERED = 30;
	private final static int LICENCE = 31;
	/**
	 * Name spelled as it stands. Registered for the permissions path; query reads the permissions
	 * table under it and update writes it.
	 */
	private final static int PERMISSONS = 32;
	private final static int MESSAGES = 33;
	private final static int LOGS = 34;
	/**
	 * logs/count is answered by a raw COUNT over the logs table and comes back as a single row
	 * with a single value, not as log rows.
	 */
	private final static int COUNTLOGS = 35;
	/**
	 * positions/summary returns one row of aggregate sums over orders_positions joined to their
	 * headers, for a date range the caller passes as selectionArgs.
	 */
	private final static int POSSUMMARY = 36;

//  orders	
	private static final int ORDERS_HEADERS_DIR = 8;
	private final static int ORDERS_HEADERS_ID = 9;
	private final static int ORDERS_POSITIONS_DIR = 10;
	private final static int ORDERS_POSITIONS_FOR_HEADER = 11;
	
// 	invoice	
	private static final int INV_HEADERS_DIR = 59;
	private final static int INV_HEADERS_ID = 60;
	private final static int INV_POSITIONS_DIR = 61;
	private final static int INV_POSITIONS_FOR_HEADER = 62;
	private final static int SALES_FOR_CUSTOMER = 63;
	
// vindication	
	private static final int VINDICATIONS = 12;
	/**
	 * Like the other customer-scoped codes below, this one is registered with both a # and a *
	 * customer segment, so it matches numeric and non-numeric customer keys alike.
	 */
	private final static int VINDICATION_FOR_CUSTOMER=13;
	private final static int SUM_VINDICATION_FOR_CUSTOMER=14;
	/**
	 * Used for customers/{id}/vindication/sum/timed_out, which sums only documents whose
	 * doc_date_p is already earlier than the current time.
	 */
	private final static int SUM_VINDICATION_FOR_CUSTOMER_TIMED_OUT=15;
	private final static int CUSTOMER_VINDICATION_PAYED=41;
	/**
	 * Combines two filters: vindications already past doc_date_p, and payments made since today's
	 * local midnight.
	 */
	private static final int CUSTOMER_OUTDATED_VINDICATION_PAYED = 42;
	
	/**
	 * The plain promotions list. query hides type 'X' rows under this code, while delete and
	 * bulkInsert act on the whole promotions table.
	 */
	private final static int PROMOTIONS=43;
	
// remaining	
	private static final int INFO = 16;
	private static final int ORDERS_SUMMARY = 17;
	private static final int CITIES = 19;
	private static final int MAGASINES = 20;
	/**
	 * block/product. query and delete treat it exactly like PRODUCTDISCOUNT, reading or removing
	 * rows of product_discount.
	 */
	private final static int PRODUCTBLOCK = 79;
	private final static int PRODUCTPROMO = 44;
	private final static int PRODUCTPROMO1 = 69;
	private final static int PRODUCTPROMO2 = 70;
	private final static int PRODUCTPROMO3 = 71;
	private final static int PRODUCTPROMOCJE = 65;
	private final static int PRODUCTPROMOCJE3 = 72;
	private final static int PRODUCTPROMOTION = 45;
	private static final int PROMOTIONSL = 64;
	private final static int PROMO_COND = 46;
	/**
	 * Used only by insert(), where it runs SQLite VACUUM and returns null. Every other operation
	 * rejects this code.
	 */
	private static final int VACUUM = 37;

	private static final int PAYMENTS = 38;
	/**
	 * payments/sum returns cash totals grouped by id_vindication. The grouping comes from raw SQL,
	 * not from the shared query builder.
	 */
	private static final int PAYMENTS_SUM = 39;
	private static final int PAYMENTS_LIST = 40;
	
	private static final int ADNEWS_DIR = 53;
	private static final int ADNEWS_ID = 54;
	
	private static final int SURVEYS_DIR = 50;
	private final static int SURVEYS_ID = 51;
	private final static int SURVEYSCUST_DIR = 52;

	private final static int SURVEYSFILL_DIR = 55;
	private final static int SURVEYSFILL_ID = 56;

	private final static int INVOICE = 57;
	private static final int FILES = 58;
	/**
	 * positions/summary/cash returns cash totals from orders_headers for a date range, split into
	 * 'PA' and non-'PA' documents.
	 */
	private final static int POSSUMMARYF = 66;
	/**
	 * customers/{id}/vindication/sum/pn sums today's payments that have not been sent and have
	 * never been printed.
	 */
	private static final int CUSTOMER_VINDICATION_PAYED_NOW = 67;
	/**
	 * customers/{id}/vindication/num/pn returns the largest invoice_id among today's unsent,
	 * unprinted payments of the customer.
	 */
	private static final int CUSTOMER_VINDICATION_NUM_NOW = 68;

	private final static int VANS_DIR=73;
	private final static int VANS_ID=74;
	/**
	 * Registered under van/summary, with a singular "van", unlike the vans and vans/# paths.
	 */
	private final static int VANS_SUM=75;
	
	private final static int CGROUP=77;
	private final static int CUSTOMERS_VIEW2 = 76;
	private final static int PRODUCTSMORDERED = 78;
	
	/**
	 * erp/summary returns invoice headers with their summed cost, under the same column names that
	 * the orders summary (code 17) uses.
	 */
	private static final int ERP_SUMMARY = 80;
	
	private static final int DOCTORS_DIR = 81;
	private static final int DOCTORS_ID = 82;
	
	/**
	 * Matches the vacuum pattern and so code 37. Passing it to insert() compacts the database
	 * file; the ContentValues argument is ignored on that path.
	 */
	public static final Uri VACUUM_URI = Uri.parse("content://com.galberio.selldroid.provider/vacuum");

	/**
	 * Every addURI call below registers under this string. VACUUM_URI and CONTENT_URI spell the
	 * same text separately instead of deriving from this field, so all three have to be edited
	 * together.
	 */
	private static final String authority = "com.galberio.selldroid.provider";

	static {

		// customers
		myUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		// In UriMatcher patterns, '#' matches one segment made only of digits and '*' matches any
		// single segment. Literal segments such as "cities" or "ordered" therefore never collide
		// with a '#' sibling, and the '*' copies further down are only needed for customer keys
		// that are not all digits.
		myUriMatcher.addURI(authority, "customers", CUSTOMERS_DIR);
		myUriMatcher.addURI(authority, "customers/#", CUSTOMERS_ID);
		// "cities" is not all digits, so customers/cities cannot be taken by customers/#. Both
		// patterns live side by side under the same customers parent.
		myUriMatcher.addURI(authority, "customers/cities", CUSTOMERS_CITIES_DIR);

		// products
		myUriMatcher.addURI(authority, "products", PRODUCTS_DIR);
		// products/ordered returns one row per ordered product, and products/orderedm adds the
		// store. products/ordered/{id} returns a single summed quantity for the product whose id
		// is the last segment.
		myUriMatcher.addURI(authority, "products/ordered", PRODUCTSORDERED);
		myUriMatcher.addURI(authority, "products/orderedm", PRODUCTSMORDERED);
		myUriMatcher.addURI(authority, "products/ordered/#",PRODUCTSORDEREDID);
		
		// "ordered", "orderedm" and "group1".."group3" are not digit strings, so they never reach
		// products/#. Only a numeric product id does.
		myUriMatcher.addURI(authority, "products/#", PRODUCTS_ID);
		// The same three group codes are also registered further down without the products prefix.
		// Both path forms therefore return the same group tables.
		myUriMatcher.addURI(authority, "products/group1", GROUP1);
		myUriMatcher.addURI(authority, "products/group2", GROUP2);
		myUriMatcher.addURI(authority, "products/group3", GROUP3);

		// orders
		myUriMatcher.addURI(authority, "orders/headers", ORDERS_HEADERS_DIR);
		// '*' lets an order header key be any text. query quotes it as an SQL string literal,
		// while delete and update concatenate it into the WHERE text exactly as it appears in the
		// path.
		myUriMatcher.addURI(authority, "orders/headers/*", ORDERS_HEADERS_ID);
		myUriMatcher.addURI(authority, "orders/positions", ORDERS_POSITIONS_DIR);
		// The position list for one order is addressed by the order key alone; no single-position
		// URI exists for orders_positions.
		myUriMatcher.addURI(authority, "orders/positions/*",
				ORDERS_POSITIONS_FOR_HEADER);

		
		myUriMatcher.addURI(authority, "inv/headers", INV_HEADERS_DIR);
		// inv/headers/# and inv/positions/# accept digits only, unlike the order paths above,
		// which accept any text.
		myUriMatcher.addURI(authority, "inv/headers/#", INV_HEADERS_ID);
		myUriMatcher.addURI(authority, "inv/positions", INV_POSITIONS_DIR);
		myUriMatcher.addURI(authority, "inv/positions/#",
				INV_POSITIONS_FOR_HEADER);

		// others
		myUriMatcher.addURI(authority, "info", INFO);
		myUriMatcher.addURI(authority, "vindication", VINDICATIONS);
		
		myUriMatcher.addURI(authority, "customers/cust_group", CGROUP);
		myUriMatcher.addURI(authority, "customers/view/dict", CUSTOMERS_VIEW1);
		myUriMatcher.addURI(authority, "customers/view/vind", CUSTOMERS_VIEW2);
		
		// The customer key is always the second segment, but handlers find it by counting back
		// from the end of the path. The offset therefore grows with the path length: 2 for
		// .../vindication, 3 for .../sum, 4 for .../timed_out, .../p, .../pn and .../num/pn, and 5
		// for .../timed_out/p.
		myUriMatcher.addURI(authority, "customers/#/vindication", VINDICATION_FOR_CUSTOMER);
		myUriMatcher.addURI(authority, "customers/#/vindication/sum", SUM_VINDICATION_FOR_CUSTOMER);
		// Five segments: customers, the key, vindication, sum, timed_out. query reads the key four
		// places from the end.
		myUriMatcher.addURI(authority, "customers/#/vindication/sum/timed_out", SUM_VINDICATION_FOR_CUSTOMER_TIMED_OUT);
		myUriMatcher.addURI(authority, "customers/#/vindication/sum/p", CUSTOMER_VINDICATION_PAYED);
		myUriMatcher.addURI(authority, "customers/#/vindication/sum/pn", CUSTOMER_VINDICATION_PAYED_NOW);
		myUriMatcher.addURI(authority, "customers/#/vindication/num/pn", CUSTOMER_VINDICATION_NUM_NOW);
		
		
		// Six segments. This is the longest customer path, and query reads the key five places
		// from the end.
		myUriMatcher.addURI(authority, "customers/#/vindication/sum/timed_out/p", CUSTOMER_OUTDATED_VINDICATION_PAYED);

		myUriMatcher.addURI(authority, "customers/#/inv/positions", SALES_FOR_CUSTOMER);

		// The same codes again with '*' in place of '#'. A customer segment that is not all digits
		// still reaches the handlers, which read it at the same offsets.
		myUriMatcher.addURI(authority, "customers/*/vindication", VINDICATION_FOR_CUSTOMER);
		myUriMatcher.addURI(authority, "customers/*/vindication/sum", SUM_VINDICATION_FOR_CUSTOMER);
		myUriMatcher.addURI(authority, "customers/*/vindication/sum/timed_out", SUM_VINDICATION_FOR_CUSTOMER_TIMED_OUT);
		
		myUriMatcher.addURI(authority, "customers/*/vindication/sum/p", CUSTOMER_VINDICATION_PAYED);
		myUriMatcher.addURI(authority, "customers/*/vindication/sum/pn", CUSTOMER_VINDICATION_PAYED_NOW);
		myUriMatcher.addURI(authority, "customers/*/vindication/num/pn", CUSTOMER_VINDICATION_NUM_NOW);
		
		// Same code as the '#' form above. The handler reads the key five segments from the end.
		myUriMatcher.addURI(authority, "customers/*/vindication/sum/timed_out/p", CUSTOMER_OUTDATED_VINDICATION_PAYED);

		myUriMatcher.addURI(authority, "customers/*/inv/positions", SALES_FOR_CUSTOMER);

		// orders/summary is answered by raw SQL that totals cost_real per header. The caller's
		// selection and sortOrder are pasted into that SQL text.
		myUriMatcher.addURI(authority, "orders/summary", ORDERS_SUMMARY);

		myUriMatcher.addURI(authority, "erp/summary", ERP_SUMMARY);

		// Top-level aliases of the products/groupN paths. SimpleTables builds its URIs from these
		// shorter forms.
		myUriMatcher.addURI(authority, "group1", GROUP1);
		myUriMatcher.addURI(authority, "group2", GROUP2);
		myUriMatcher.addURI(authority, "group3", GROUP3);
		// Only the top-level group paths have a /# variant. group1/7 returns the group1 row whose
		// _id is 7.
		myUriMatcher.addURI(authority, "group1/#", GROUP1ID);
		myUriMatcher.addURI(authority, "group2/#", GROUP2ID);
		myUriMatcher.addURI(authority, "group3/#", GROUP3ID);
		// cust_group is reachable both here and as customers/cust_group; both give CGROUP.
		myUriMatcher.addURI(authority, "cust_group", CGROUP);

		myUriMatcher.addURI(authority, "magasines", MAGASINES);

		myUriMatcher.addURI(authority, "cities", CITIES);

		// Both this URI and block/product on the next pattern resolve to the product_discount
		// table.
		myUriMatcher.addURI(authority, "discount/product",
				PRODUCTDISCOUNT);
		
		myUriMatcher.addURI(authority, "block/product",
				PRODUCTBLOCK);

		// promo/prod and promo/prod1..3 are read-only and are answered by raw promotion lookups in
		// query(). The digit picks which price column is returned: price1, price2 or price3.
		myUriMatcher.addURI(authority, "promo/prod", PRODUCTPROMO);
		myUriMatcher.addURI(authority, "promo/prod1", PRODUCTPROMO1);
		myUriMatcher.addURI(authority, "promo/prod2", PRODUCTPROMO2);
		myUriMatcher.addURI(authority, "promo/prod3", PRODUCTPROMO3);
		// promocje and promocje3 return the lowest positive price1 or price3 per product across
		// the customer's own promotions and the general ones.
		myUriMatcher.addURI(authority, "promocje", PRODUCTPROMOCJE);
		myUriMatcher.addURI(authority, "promocje3", PRODUCTPROMOCJE3);
		myUriMatcher.addURI(authority, "promotion/product", PRODUCTPROMOTION);
		myUriMatcher.addURI(authority, "promotions", PROMOTIONS);
		// The last segment of promotions/list/{id} is a customer id. query escapes it and places
		// it inside a subquery that decides which promotions that customer sees.
		myUriMatcher.addURI(authority, "promotions/list/#", PROMOTIONSL);

		myUriMatcher.addURI(authority, "promo_cond",
				PROMO_COND);

		// The state table can be bulk-loaded and deleted through this path; query has no case for
		// it.
		myUriMatcher.addURI(authority, "state", STATE);
		myUriMatcher.addURI(authority, "preferences", PREFERENCES);
		myUriMatcher.addURI(authority, "discount/group", GROUPDISCOUNT);
		myUriMatcher.addURI(authority, "licence", LICENCE);
		myUriMatcher.addURI(authority, "permissions", PERMISSONS);
		myUriMatcher.addURI(authority, "messages", MESSAGES);
		myUriMatcher.addURI(authority, "logs", LOGS);
		// logs/count is answered by a raw COUNT query instead of the logs table builder.
		myUriMatcher.addURI(authority, "logs/count", COUNTLOGS);
		myUriMatcher.addURI(authority, "positions/summary", POSSUMMARY);
		// Registered under positions/summary as a sub-path, but answered by a different query that
		// reads cash from orders_headers.
		myUriMatcher.addURI(authority, "positions/summary/cash", POSSUMMARYF);
		// Only insert() acts on this code.
		myUriMatcher.addURI(authority, "vacuum", VACUUM);
		myUriMatcher.addURI(authority, "payments", PAYMENTS);
		myUriMatcher.addURI(authority, "payments/sum", PAYMENTS_SUM);
		// payments/list uses a fixed projection that renames payer_name to short_name.
		myUriMatcher.addURI(authority, "payments/list", PAYMENTS_LIST);
		myUriMatcher.addURI(authority, "surveys", SURVEYS_DIR);
		
		// A survey by numeric id. query, delete and update all filter on _id with the last
		// segment.
		myUriMatcher.addURI(authority, "surveys/#", SURVEYS_ID);
		
		myUriMatcher.addURI(authority, "adnews", ADNEWS_DIR);
		
		myUriMatcher.addURI(authority, "adnews/#", ADNEWS_ID);
		
		// surveys/cust and surveys/fill are literal segments, so they are never taken by
		// surveys/#.
		myUriMatcher.addURI(authority, "surveys/cust", SURVEYSCUST_DIR);

		myUriMatcher.addURI(authority, "surveys/fill", SURVEYSFILL_DIR);
		// surveys/fill/{id} addresses one filled survey by its _id.
		myUriMatcher.addURI(authority, "surveys/fill/#", SURVEYSFILL_ID);

		myUriMatcher.addURI(authority, "invoice", INVOICE);

		myUriMatcher.addURI(authority, "files", FILES);
		
		myUriMatcher.addURI(authority, "vans", VANS_DIR);
		myUriMatcher.addURI(authority, "vans/#", VANS_ID);
		// Summed weight and volume of positions on one van, for the van id and date range passed
		// as selectionArgs.
		myUriMatcher.addURI(authority, "van/summary", VANS_SUM);

		
		// doctors and doctors/# follow the same list-and-item scheme as vans.
		myUriMatcher.addURI(authority, "doctors", DOCTORS_DIR);
		myUriMatcher.addURI(authority, "doctors/#", DOCTORS_ID);
	}

	@Override
	public String getType(Uri uri) {
		// Returns a "dir" type for collection paths and an "item" type for single-row and
		// single-value paths. The numeric sums share one generic item type. Codes without a case
		// here fall through to the null at the end.
		switch (myUriMatcher.match(uri)) {
		case CUSTOMERS_DIR:
			return "vnd.android.cursor.dir/vnd.com.kjm.selldroid.customer";
		case CUSTOMERS_ID:
			return "vnd.android.cursor.item/vnd.com.kjm.selldroid.customer";
		case CUSTOMERS_CITIES_DIR:
			return "vnd.android.cursor.dir/vnd.com.kjm.selldroid.city";
		case PRODUCTS_DIR:
			return "vnd.android.cursor.dir/vnd.com.kjm.selldroid.article";
		case PRODUCTS_ID:
			return "vnd.android.cursor.item/vnd.com.kjm.selldroid.article";
		case GROUP1:
			return "vnd.android.cursor.dir/vnd.com.kjm.selldroid.group1";
		case GROUP2:
			return "vnd.android.cursor.dir/vnd.com.kjm.selldroid.group2";
		case ORDERS_HEADERS_DIR:
			return "vnd.android.cursor.dir/vnd.com.kjm.selldroid.header";
		case ORDERS_HEADERS_ID:
			return "vnd.android.cursor.item/vnd.com.kjm.selldroid.header";
		case ORDERS_POSITIONS_DIR:
			return "vnd.android.cursor.dir/vnd.com.kjm.selldroid.position";
		case ORDERS_POSITIONS_FOR_HEADER:
			return "vnd.android.cursor.dir/vnd.com.kjm.selldroid.position";

		case INV_HEADERS_DIR:
			return "vnd.android.cursor.dir/vnd.com.kjm.selldroid.invheader";
		case INV_HEADERS_ID:
			return "vnd.android.cursor.item/vnd.com.kjm.selldroid.invheader";
		case INV_POSITIONS_DIR:
			return "vnd.android.cursor.dir/vnd.com.kjm.selldroid.invposition";
		case INV_POSITIONS_FOR_HEADER:
			return "vnd.android.cursor.dir/vnd.com.kjm.selldroid.invposition";
		case SALES_FOR_CUSTOMER:
			return "vnd.android.cursor.dir/vnd.com.kjm.selldroid.invposition";

		case INFO:
			return "vnd.android.cursor.item/vnd.com.kjm.selldroid.info";
		case VINDICATIONS:
			return "vnd.android.cursor.dir/vnd.com.kjm.selldroid.vindication";
			
		case VINDICATION_FOR_CUSTOMER:
			return "vnd.android.cursor.dir/vnd.com.kjm.selldroid.vindication";

		// The vindication sums return one number, so they are typed as a generic numeric item
		// instead of a record type.
		case SUM_VINDICATION_FOR_CUSTOMER:
			return "vnd.android.cursor.item/vnd.numeric";

		case SUM_VINDICATION_FOR_CUSTOMER_TIMED_OUT:
			return "vnd.android.cursor.item/vnd.numeric";

		case ORDERS_SUMMARY:
			return "vnd.android.cursor.dir/vnd.com.kjm.selldroid.summary";
		case ERP_SUMMARY:
			return "vnd.android.cursor.dir/vnd.com.kjm.selldroid.erpsumm";
		case GROUP3:
			return "vnd.android.cursor.dir/vnd.com.kjm.selldroid.group3";
		case MAGASINES:
			return "vnd.android.cursor.dir/vnd.com.kjm.selldroid.magasine";

		case CITIES:
			return "vnd.android.cursor.dir/vnd.com.kjm.selldroid.city";

		case SURVEYS_DIR:
			return "vnd.android.cursor.dir/vnd.com.kjm.selldroid.survey";
		
		case ADNEWS_DIR:
			return "vnd.android.cursor.dir/vnd.com.kjm.selldroid.adnews";

			
		case ADNEWS_ID:
			return "vnd.android.cursor.item/vnd.com.kjm.selldroid.adnews";

		case SURVEYS_ID:
			return "vnd.android.cursor.item/vnd.com.kjm.selldroid.survey";

		case SURVEYSCUST_DIR:
			return "vnd.android.cursor.dir/vnd.com.kjm.selldroid.survey";
		
		case SURVEYSFILL_DIR:
			return "vnd.android.cursor.dir/vnd.com.kjm.selldroid.surveysfill";

		case SURVEYSFILL_ID:
			return "vnd.android.cursor.item/vnd.com.kjm.selldroid.surveysfill";

		case INVOICE:
			return "vnd.android.cursor.item/vnd.com.kjm.selldroid.invoice";

		case FILES:
			return "vnd.android.cursor.item/vnd.com.kjm.selldroid.files";

		case VANS_DIR:
			return "vnd.android.cursor.dir/vnd.com.kjm.selldroid.vans";
		
		case VANS_ID:
			return "vnd.android.cursor.item/vnd.com.kjm.selldroid.vans";

		case VANS_SUM:
			return "vnd.android.cursor.sum/vnd.com.kjm.selldroid.vans";

		case CGROUP:
			return "vnd.android.cursor.dir/vnd.com.kjm.selldroid.cgroup";

		case DOCTORS_DIR:
			return "vnd.android.cursor.dir/vnd.com.kjm.selldroid.doctors";
						
		case DOCTORS_ID:
			return "vnd.android.cursor.item/vnd.com.kjm.selldroid.doctors";
		}


		// Null tells the caller that the type is unknown. That covers NO_MATCH (-1) and every
		// registered code that has no case above, such as the payments, promotions and summary
		// paths.
		return null;
	}

	// Maps each matched URI code to its tables and filters, or answers it with a raw SQL query.
	@Override
	public Cursor query(Uri uri, String[] projection, String selection,String[] selectionArgs, String sortOrder) {
		Log.i("SellDroidContentProvider", "query for: "+uri.toString());
		
		// The code is compared against the literal case labels below. An unregistered URI yields
		// -1 and reaches the default branch.
		int code = myUriMatcher.match(uri);
		// Every branch of this method only reads, so a readable handle is enough.
		SQLiteDatabase db = myHelper.getReadableDatabase();
		// Table-backed branches configure this builder and break out to the shared query after the
		// switch. Raw-SQL branches never touch it; they build and return their own cursor.
		SQLiteQueryBuilder myBuilder = new SQLiteQueryBuilder();
		switch (code) {
			case 1:
				myBuilder.setTables("customers");
				break;
			case 2:
				myBuilder.setTables("customers");
				List<String> segmentsCUSTOMER = uri.getPathSegments();
				// The last segment is the id. appendWhereEscapeString wraps it in single quotes
				// and doubles any quote inside it, so customers/42 adds the clause _id = '42'.
				String cutomerId = segmentsCUSTOMER.get(segmentsCUSTOMER.size() - 1);
				myBuilder.appendWhere("_id = ");
				myBuilder.appendWhereEscapeString(cutomerId);
				break;
			
			case 3:
				myBuilder.setTables("customers");
				// Every caller argument is overwritten. The result is the distinct set of city
				// values in customers, sorted ascending, whatever projection, selection or
				// sortOrder was passed.
				projection = new String[]{"city"};
				selection = null;
				selectionArgs = null;
				sortOrder = "city ASC";
				myBuilder.setDistinct(true);
				break;
				
			case 4:
				// A selection naming magasine_id joins state row by row. Otherwise, and for a null
				// selection, state rows are folded into one row per product and price set.
				if(selection != null && selection.contains("magasine_id"))
				{
					// Plain join: every state row gives its own result row. A product held in two
					// stores appears twice, and the caller's magasine_id test picks the store it
					// wants.
					myBuilder.setTables("products LEFT JOIN state USING (_id) ");
				}
				else
				{
					// With the store-filter preference on, magasine_id stays in the GROUP BY,
					// giving one row per product per store and price set. With it off, magasine_id
					// is replaced by the constant 0 and stock is summed over all stores. Example:
					// state rows (store 1, state 5) and (store 2, state 3) with equal prices give
					// two rows, 5 and 3, when the preference is on, and one row with state 8 and
					// magasine_id 0 when it is off.
					if (PreferencesManager.INSTANCE.getFiltrMag(getContext())){
						// buy_price, min_sell_price, id_state and par_state are reduced with
						// min(). price1..price3 and the two blocked flags are grouping keys, so
						// state rows that differ in any of them stay separate rows. LEFT JOIN
						// keeps products that have no state row; their stock and prices come back
						// null.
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
				// With the description-search preference on, the name filter is widened to test
				// description with the same pattern. Everything from the first "name_escaped" to
				// the end of the selection moves inside the new parentheses. Example: "group1 =
				// '3' AND name_escaped like '%ab%'" becomes "group1 = '3' AND (name_escaped like
				// '%ab%' OR description like '%ab%')". The replace needs a space after
				// name_escaped; a clause written "name_escaped=" is left as it was.
				if(selection != null && selection.contains("name_escaped") && PreferencesManager.INSTANCE.getFindDesc(getContext()))
				{
					// selectionp holds the tail that starts at the name test. Any clauses the
					// caller wrote after that test are copied into both halves of the OR.
					String selectionp=selection.substring(selection.indexOf("name_escaped"));
					selection=selection.substring(0,selection.indexOf("name_escaped"));
					selection+="("+selectionp+" OR "+selectionp.replace("name_escaped ", "description ")+")";
				}
				
				// Applied after the rewrite, so the search text is folded the same way as the
				// name_escaped column, which bulkInsert fills from name through the same helper.
				selection = StringHelper.escapePolishLetters(selection);
				
				break;
			case 5:
				// Row-by-row join with state, so one product id can return one row per state row.
				// The id clause is qualified with the table name.
				myBuilder.setTables("products LEFT JOIN state USING (_id) ");
				List<String> segmentsPRODUCT = uri.getPathSegments();
				String productId = segmentsPRODUCT.get(segmentsPRODUCT.size() - 1);
				myBuilder.appendWhere("products._id = ");
				myBuilder.appendWhereEscapeString(productId);
				break;
			case 6:
				myBuilder.setTables("group1");
				// Sort by name is applied only when the caller gives no sortOrder.
				if(sortOrder==null)
					sortOrder="name";
				// The selection is folded first, and then "name like " is pointed at name_esc_g1,
				// the folded copy of the name that bulkInsert stores. Example: "name like '%x%'"
				// becomes "name_esc_g1 like '%x%'". Only that exact lowercase text with single
				// spaces is rewritten.
				selection = StringHelper.escapePolishLetters(selection).replace("name like ", "name_esc_g1 like ");
				break;
			case 7:
				myBuilder.setTables("group2");
				if(sortOrder==null)
					sortOrder="name";
				// Same rewrite for group2, onto name_esc_g2.
				selection = StringHelper.escapePolishLetters(selection).replace("name like ", "name_esc_g2 like ");
				break;
			case 8:
				myBuilder.setTables("orders_headers");
				break;
			case 9:
				myBuilder.setTables("orders_headers");
				List<String> segmentsHEADER = uri.getPathSegments();
				// Under the '*' pattern the header key may be any text. It is quoted as a literal,
				// just as in the customer case.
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
				// The caller's sortOrder is replaced, so the positions of one order always come
				// back in ascending name order.
				sortOrder = "name ASC";
				break;
			case 12:
				myBuilder.setTables("vindication");
				break;
			case 13:
				myBuilder.setTables("vindication");
				List<String> segmentsCUSTOMER_VINDICATIONB = uri.getPathSegments();
				// In customers/{id}/vindication the id sits two segments from the end. The
				// caller's selection and arguments are thrown away, and a row matches when the
				// customer is either the debtor or the payer.
				String customerPositionb = segmentsCUSTOMER_VINDICATIONB.get(segmentsCUSTOMER_VINDICATIONB.size() - 2);
				selection="id_customer = ? OR id_payer = ?";
				selectionArgs= new String[]{customerPositionb, customerPositionb};
				break;
			case 14:
				
				List<String> segmentsCCUSTOMER_VINDICATIONB = uri.getPathSegments();
				String ccustomerPositionb = segmentsCCUSTOMER_VINDICATIONB.get(segmentsCCUSTOMER_VINDICATIONB.size() - 3);
				// Returns a cursor with one row and one column holding the unpaid total. SUM gives
				// null, not 0, when no vindication matches, so readers must handle a null value.
				// The id sits three segments from the end.
				Cursor cur = db.rawQuery("SELECT SUM(doc_not_payed) FROM vindication WHERE id_customer = ? OR id_payer = ?", new String[]{ccustomerPositionb, ccustomerPositionb});
				cur.setNotificationUri(getContext().getContentResolver(), uri);
				return cur;
			case 15:
				
				List<String> segmentsODUSTOMER_VINDICATIONB = uri.getPathSegments();
				// The id sits four segments from the end. Only documents with doc_date_p earlier
				// than now are counted. Now is taken in whole seconds, for example 12,345,678 ms
				// becomes 12,345, so doc_date_p is compared as a seconds value.
				String odcustomerPositionb = segmentsODUSTOMER_VINDICATIONB.get(segmentsODUSTOMER_VINDICATIONB.size() - 4);
				Cursor cur2 = db.rawQuery("SELECT SUM(doc_not_payed) FROM vindication WHERE (id_customer = ? OR id_payer = ?) AND doc_date_p < ?", new String[]{odcustomerPositionb,odcustomerPositionb,Long.toString(new Date().getTime()/1000)});
				cur2.setNotificationUri(getContext().getContentResolver(), uri);
				return cur2;
			case 16:
				myBuilder.setTables("info_table");
				break;
			case 17:
				// Totals cost_real per order header. LEFT JOIN keeps headers without positions;
				// their price comes back null. Both tables have columns such as _id, so a caller's
				// selection has to qualify column names with H. or P. to stay unambiguous.
				String querySA = "SELECT H._id as _id, H.short_name as short_name, H.name_escaped as name_escaped, H.order_date as order_date, H.delivery_date as delivery_date, H.doc_type as doc_type, H.invoice_no as invoice_no, H.docs_gen_count as docs_gen_count, H.print_count as print_count, SUM(cost_real) as price, H.sent as sent FROM orders_headers H left join orders_positions P on P.order_id = H._id";
				// A non-blank selection is pasted in as the WHERE text, and selectionArgs bind its
				// placeholders through rawQuery. A blank or null selection leaves the query
				// unfiltered.
				if (selection != null && !selection.trim().equals(""))
				{
					querySA += " where " + selection;
				}
				// The GROUP BY lists H._id together with other header columns. Since _id is
				// unique, this still gives one row per header.
				querySA+=" group by H._id, H.short_name, H.doc_type, H.sent, H.invoice_no, H.docs_gen_count, H.print_count ";
				if (sortOrder != null)
				{
					querySA += " ORDER BY " + sortOrder;
				}
				// The base text is far longer than 150 characters, so both substring calls stay in
				// range whether or not a WHERE or ORDER BY was appended.
				Log.e("devlog1 debug", querySA.substring(0,150));
				Log.e("devlog2 debug", querySA.substring(150));
				// The registered notification URI is the summary path itself. Only a notifyChange
				// on that path or on a path below it refreshes the cursor, and a change to
				// orders/headers is neither.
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
				// appendWhere limits the list to city ids that at least one customer refers to.
				// The query builder ANDs this condition with the rewritten selection.
				myBuilder.appendWhere("(_id in(select city from customers group by city))");
				break;
			case 20:
				myBuilder.setTables("magasine");
				break;
			case 21:
				myBuilder.setTables("group1");
				List<String> segmentsG1 = uri.getPathSegments();
				String idG1 = segmentsG1.get(segmentsG1.size() - 1);
				// The caller's selection and arguments are replaced by a bound id from the last
				// segment, so group1/7 returns the row whose _id is 7.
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
				// LEFT JOIN keeps customers whose city id has no row in the city table; their city
				// column comes back null.
				myBuilder.setTables("customers CU LEFT JOIN city CI ON CU.city = CI._id");
				// Fixed projection: the caller's columns are ignored. city is swapped for the
				// joined city name, and par_cust is cut to its first character.
				projection = new String[] {"CU._id as _id","CI.name as city", "CU.address as address","CU.nip as nip","cu.cust_code as cust_code","cu.id as id","CU.short_name as short_name", "substr(CU.par_cust,1,1) as par_cust","CU.group_cust as group_cust"};
				selection = StringHelper.escapePolishLetters(selection);
				break;
			case 76:
				// The INNER JOIN with the distinct id_customer values of vindication limits the
				// list to customers that have at least one vindication row.
				myBuilder.setTables("customers CU LEFT JOIN city CI ON CU.city = CI._id INNER JOIN (select id_customer as id_cust from vindication group by id_customer) VI ON VI.id_cust=CU._id");
				// par_cust here takes the second character instead of the first. A stored value
				// "10" therefore shows "1" through view/dict and "0" through view/vind.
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
				// The product id is the last segment of products/ordered/{id}.
				String idCOPRODUCT = segmentsCOPRODUCT.get(segmentsCOPRODUCT.size() - 1);
				// The Date is moved to local midnight of today. Its milliseconds are not cleared,
				// but the division by 1000 below drops them.
				Date cdate = new Date();
				cdate.setHours(0);
				cdate.setSeconds(0);
				cdate.setMinutes(0);
				Cursor curCOPRODUCT;
				// With the vanselling permission the total covers every header still marked sent =
				// 0. Without it, it covers headers whose order_date is after today's midnight.
				// quantity and quantity_promo are added per position, and SUM gives null when
				// nothing matches.
				if (PermissionManager.INSTANCE.canVanselling(getContext())) {
					curCOPRODUCT = db.rawQuery("SELECT SUM(P.quantity+P.quantity_promo) FROM orders_headers H, orders_positions P WHERE H._id = P.order_id AND P.id_product = ? AND H.sent=?", new String[]{idCOPRODUCT,Long.toString(0)});
				} else {
					curCOPRODUCT = db.rawQuery("SELECT SUM(P.quantity+P.quantity_promo) FROM orders_headers H, orders_positions P WHERE H._id = P.order_id AND P.id_product = ? AND H.order_date > ?", new String[]{idCOPRODUCT,Long.toString(cdate.getTime()/1000)});
				}
				curCOPRODUCT.setNotificationUri(getContext().getContentResolver(), uri);
				return curCOPRODUCT;
			case 30:
				// Same two filters as code 29, but grouped by product, so each ordered product
				// comes back as one row of id_product and ordered.
				Date cdateA = new Date();
				cdateA.setHours(0);
				cdateA.setSeconds(0);
				cdateA.setMinutes(0);
				Cursor curCOPRODUCTA;
				if (PermissionManager.INSTANCE.canVanselling(getContext())) {
					// The sent filter is bound as the text "0" through the string-only rawQuery
					// arguments.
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
				// Counts logs rows still marked SENT = 0. The column is written in capitals, which
				// SQLite matches without regard to case.
				Cursor curLCNSC = db.rawQuery("SELECT COUNT(_id) FROM logs WHERE SENT = 0", null);
				curLCNSC.setNotificationUri(getContext().getContentResolver(), uri);
				return curLCNSC;
			case 36:
				// selectionArgs supply the two bounds of the BETWEEN on order_date, both
				// inclusive; 'KP' documents are left out. vatb converts a gross value to net using
				// integer arithmetic: a gross of 12300 with vat 2300 gives
				// 12300·10000000/(10000000+2300000) = 10000. cost_mix takes cost_real for non-'PA'
				// documents and price_fiscal·quantity/1000 for 'PA' ones, while cost_pa sums
				// price_fiscal·quantity over 'PA' documents only.
				Cursor curLCC = db.rawQuery("SELECT COUNT(P._id) as count, SUM(P.buy_price * (P.quantity+P.quantity_promo)) as buy_price, SUM((P.price_real * P.quantity + P.price_promo * P.quantity_promo)*10000000/(10000000+P.vat*1000)) as vatb,SUM(P.min_sell_price * (P.quantity+P.quantity_promo)) as min_sell_price, SUM(P.price_real * P.quantity + P.price_promo * P.quantity_promo) as price_real, SUM(P.cost_real) as cost_real , SUM(P.price_fiscal * P.quantity) as cost_realb, SUM(case when (H.doc_type !='PA')  then P.cost_real else P.price_fiscal * P.quantity / 1000 end) as cost_mix, SUM(case when (H.doc_type !='PA')  then 0 else P.price_fiscal * P.quantity end) as cost_pa FROM orders_positions P, orders_headers H WHERE order_date BETWEEN ? AND ? AND doc_type != 'KP' and h._id=p.order_id", selectionArgs);
				curLCC.setNotificationUri(getContext().getContentResolver(), uri);
				return curLCC;
			case 38:
				myBuilder.setTables("payments");
				break;
			case 39:
				// Totals cash per id_vindication. A non-null selection is appended as the WHERE
				// text, with selectionArgs bound to it. sortOrder is not used on this path.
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
				// Fixed projection that renames payer_name to short_name, the column that the
				// PAYMENTS_T short-name sort strategies order by.
				projection = new String[] {"P.payer_name as short_name","P._id as _id","P.cash as cash","P.doc_type as doc_type","P.invoice_no as invoice_no","P.doc_num as doc_num","P.sent as sent","P.payment_date as payment_date"};
				break;
			case 41:
				Date md = new Date();
				md.setHours(0);
				md.setMinutes(0);
				md.setSeconds(0);
				List<String> segmentsPayP = uri.getPathSegments();
				// In customers/{id}/vindication/sum/p the id sits four segments from the end. The
				// query sums payments made since today's local midnight against any vindication
				// where the customer is debtor or payer.
				String paycustomer = segmentsPayP.get(segmentsPayP.size() - 4);
				Cursor curPPD = db.rawQuery("SELECT SUM(cash) FROM payments WHERE id_vindication IN (SELECT _id FROM vindication where id_customer = ? OR id_payer = ?) AND payment_date>=?", new String[]{paycustomer,paycustomer,Long.toString(md.getTime()/1000)});
				curPPD.setNotificationUri(getContext().getContentResolver(), uri);
				return curPPD;
			case 42:
				Date mdd = new Date();
				mdd.setHours(0);
				mdd.setMinutes(0);
				mdd.setSeconds(0);
				List<String> segmentsPayOP = uri.getPathSegments();
				// In customers/{id}/vindication/sum/timed_out/p the id sits five segments from the
				// end.
				String paycustomerO = segmentsPayOP.get(segmentsPayOP.size() - 5);
				// Two clocks are used, both in seconds: now, to pick vindications already past
				// doc_date_p, and today's midnight, to pick payments made today.
				Cursor curPPOD = db.rawQuery("SELECT SUM(cash) FROM payments WHERE id_vindication IN (SELECT _id FROM vindication where (id_customer = ? OR id_payer = ?) AND doc_date_p< ?) AND payment_date>=?", new String[]{paycustomerO,paycustomerO, Long.toString(new Date().getTime()/1000), Long.toString(mdd.getTime()/1000)});
				curPPOD.setNotificationUri(getContext().getContentResolver(), uri);
				return curPPOD;
			case 43:
				myBuilder.setTables("promotions");
				// The query builder ANDs this clause with any caller selection, so type 'X' rows
				// never appear through the promotions path.
				myBuilder.appendWhere("(type<>'X')");
				break;
			case 44:
				uri.getPathSegments();
				Date pdate = new Date();
				pdate.setHours(0);
				pdate.setSeconds(0);
				pdate.setMinutes(0);
				// selectionArgs must supply the product id and then the customer id. H2 is a
				// second copy of promotions joined on id_promotion; it carries the type filter and
				// the sort keys, and promotions of type 'X' or 'G' are dropped. Rows come with the
				// latest promotion_to first, then by type and id descending. price1 is also
				// returned under the name price, which the price1..3 variants fill from their own
				// column.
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
				// selectionArgs[2] is read without a length check, so the array must have at least
				// three entries. Null keeps every promotion with a positive price1 for the product
				// and customer. "0" runs one of the two preference-dependent forms. Any other
				// value limits the result to the promotion whose id equals it.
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
						// With the promo-normal preference on, promotions of type 'G' are dropped
						// as well as 'X'. In both forms the third argument fills the placeholder
						// of the constant comparison, so the number of arguments still matches the
						// SQL.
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
						// Here the third argument binds to H.id_promotion, so only that one
						// promotion's price1 is considered for the product and customer.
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
				// Same three-way branching as code 69, but reading price2 and keeping only rows
				// with price2 > 0.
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
				// Same three-way branching as code 69, but reading price3 and keeping only rows
				// with price3 > 0.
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
				// One bound argument, the customer id. That customer's promotions and those stored
				// with id_customer 0 are pooled, and the lowest positive price1 per product is
				// returned as price.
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
				// As code 65, but over price3.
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
				// selectionArgs supply, in order, the van id and the two inclusive order_date
				// bounds. weight and volume come from products and are multiplied by quantity;
				// quantity_promo is not added here. 'KP' documents are left out.
				Cursor curVLC = db.rawQuery("SELECT COUNT(P._id) as count, SUM(T.weight * P.quantity) as weight, SUM(T.volume * P.quantity) as volume FROM orders_headers H, orders_positions P , products T WHERE H.id_van= ? AND H.order_date BETWEEN ? AND ? AND H.doc_type != 'KP' and H._id=P.order_id  and T._id=P.id_product", selectionArgs);
				curVLC.setNotificationUri(getContext().getContentResolver(), uri);
				return curVLC;
			case 77:
				myBuilder.setTables("cust_group");
				if (sortOrder == null)
					sortOrder = "name";
				// Same name rewrite as the product groups, onto name_esc_cg, the folded column
				// written by bulkInsert.
				selection = StringHelper.escapePolishLetters(selection).replace("name like ", "name_esc_cg like ");
				break;
			case 78:
				Date cdateAM = new Date();
				cdateAM.setHours(0);
				cdateAM.setSeconds(0);
				cdateAM.setMinutes(0);
				Cursor curCOPRODUCTAM;
				if (PermissionManager.INSTANCE.canVanselling(getContext())) {
					// Adds P.magasine_id to the ordered totals. This vanselling branch groups by
					// product only, so each product still comes back as a single row.
					curCOPRODUCTAM = db.rawQuery("SELECT P.id_product as id_product, SUM(P.quantity+P.quantity_promo) as ordered, P.magasine_id FROM orders_headers H, orders_positions P WHERE H._id = P.order_id AND H.sent=? GROUP BY P.id_product", new String[]{Long.toString(0)});
				} else {
					// The date branch groups by product and magasine_id, giving one row per
					// product per store.
					curCOPRODUCTAM = db.rawQuery("SELECT P.id_product as id_product, SUM(P.quantity+P.quantity_promo) as ordered, P.magasine_id FROM orders_headers H, orders_positions P WHERE H._id = P.order_id AND H.order_date > ? GROUP BY P.id_product, P.magasine_id", new String[]{Long.toString(cdateAM.getTime()/1000)});
				}
				curCOPRODUCTAM.setNotificationUri(getContext().getContentResolver(), uri);
				return curCOPRODUCTAM;
			case 79:
				myBuilder.setTables("product_discount");
				break;
			case 80:
				// Same shape as code 17, built over inv_headers and inv_positions. Columns are
				// renamed to the names code 17 returns (short_name, order_date, delivery_date,
				// invoice_no, price and so on), and docs_gen_count 1, print_count 0 and sent 1 are
				// fixed values. A cursor from either code therefore has the same column names. The
				// caller's selection and sortOrder are pasted in the same way as in code 17.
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
				// The base text is again well over 150 characters, so both substring calls stay in
				// range.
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
				// Filters inv_positions on inv_id, the header key, quoted as a literal.
				myBuilder.appendWhereEscapeString(order_id);
				break;
			case 63:
				myBuilder.setTables("inv_positions");
				List<String> segmentsINVPOSITIONO = uri.getPathSegments();
				// In customers/{id}/inv/positions the id sits three segments from the end. It is
				// matched against id_customer stored on each position row.
				String customerOId = segmentsINVPOSITIONO.get(segmentsINVPOSITIONO.size() - 3);
				myBuilder.appendWhere("id_customer = ");
				myBuilder.appendWhereEscapeString(customerOId);
				// The caller's sortOrder is replaced by newest invoice date first.
				sortOrder = "inv_date DESC";
				break;
			case 58:
				myBuilder.setTables("files");
				break;
			case 57:
				myBuilder.setTables("invoice");
				break;
			case 64:
				// promotions/list/{id}: the last segment is the customer whose promotions are
				// listed.
				myBuilder.setTables("promotions");
				List<String> segmentsG334 = uri.getPathSegments();
				String idG334 = segmentsG334.get(segmentsG334.size() - 1);
				selection = StringHelper.escapePolishLetters(selection).replace("name like ", "name_esc_pr like ");
				myBuilder.appendWhere("(type<>'X')");
				// appendWhere adds no spaces, so this text follows the previous ")" directly, as
				// ")AND (", which SQL accepts. For customer 12 the whole clause reads
				// (type<>'X')AND (id_customer=0 OR (id_customer=-9999 AND id_promotion in(...
				// type='X' AND id_customer='12' ...))). General promotions carry id_customer 0.
				// Rows stored with -9999 show only when a type 'X' row links that promotion to
				// this customer, and the X rows themselves stay hidden.
				myBuilder.appendWhere("AND (id_customer=0 OR (id_customer=-9999 AND id_promotion in(select id_promotion from promotions where type='X' AND id_customer=");
				myBuilder.appendWhereEscapeString(idG334);
				myBuilder.appendWhere(" group by id_promotion)))");
				break;
			case 66:
				// selectionArgs give the inclusive order_date bounds. The query returns total
				// header cash, the 'PA' part as cash_pa and the rest as cash_fa; 'KP' documents
				// are left out.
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
				// Like code 41, but counts only payments that have not been sent and have never
				// been printed. The id sits four segments from the end of
				// customers/{id}/vindication/sum/pn.
				Cursor curOVDCPAY = db.rawQuery("SELECT SUM(cash) FROM payments WHERE id_vindication IN (SELECT _id FROM vindication where id_customer = ? OR id_payer = ?) AND payment_date>=? AND sent=0 and print_count=0", new String[]{customerIdOVDCPAY,customerIdOVDCPAY, Long.toString(cdmd.getTime()/1000)});
				curOVDCPAY.setNotificationUri(getContext().getContentResolver(), uri);
				return curOVDCPAY;
			case 68:
				Date cpmd = new Date();
				cpmd.setHours(0);
				cpmd.setMinutes(0);
				cpmd.setSeconds(0);
				List<String> segmentsYINVCPAY = uri.getPathSegments();
				// In customers/{id}/vindication/num/pn the id sits four segments from the end.
				// Here it is matched against the payments payer column directly, not through
				// vindication.
				String customerIdYINVCPAY = segmentsYINVCPAY.get(segmentsYINVCPAY.size() - 4);
				Cursor curYINVCPAY = null;
				if (PermissionManager.INSTANCE.canVanselling(getContext())) {
					// With vanselling the filter also requires invoice_id = -1, so the max is
					// either -1 or null.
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
				// The '#' pattern guarantees digits; the id is still quoted as a literal, as in
				// the other id branches.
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
			// Unknown URIs, and registered codes without a case here, are logged and answered with
			// null. delete, insert and update throw IllegalArgumentException in the same
			// situation, and bulkInsert throws UnsupportedOperationException.
			default:
				Log.e("selldroid", "Wrong URI !");
				Log.e("selldroid", uri.toString());
				Log.e("selldroid", Integer.toString(code));
				return null;
		}
		// Logs the statement without sort order or limit; the cursor below is built with both.
		Log.e("devlog",myBuilder.buildQuery(projection, selection, selectionArgs, null,
				null, null, null));
		// The caller's projection, selection and sortOrder, as rewritten by the case above, are
		// combined with the builder's tables and appendWhere text. InfoManager's SQL limit is
		// passed as the LIMIT for every table-backed branch.
		Cursor myCursor  = myBuilder.query(db, projection, selection, selectionArgs, null, null, sortOrder,InfoManager.INSTANCE.getSqlLimit());
		// Registers the cursor on the request URI. A notifyChange on that URI, or on a path below
		// it such as the row URI that insert() posts, makes observers reload the cursor.
		myCursor.setNotificationUri(getContext().getContentResolver(), uri);
		return myCursor;
	}

    @Override
    public boolean onCreate() {
        // Only constructs the helper. The database file is opened later, by the first
        // getReadableDatabase or getWritableDatabase call in an operation.
        myHelper = new SellDroidSQLiteOpenHelper(getContext());
        // new never yields null, so this reports success. A failure inside the helper constructor
        // surfaces as an exception instead.
        return (myHelper != null);
    }

    /**
     * Resolves the URI to a table and, for id-style paths, puts a key test taken from the path in
     * front of the caller's selection. It then deletes on a writable handle and returns the number
     * of rows removed. No change notification is posted here.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int match = myUriMatcher.match(uri);
        String table;
        switch (match) {
            case 1:
                table = "customers";
                break;
            case 2: {
                table = "customers";
                List<String> segments = uri.getPathSegments();
                String rowID = segments.get(segments.size() - 1);
                // The id text is pasted unquoted: customers/42 with selection "sent = 1" gives
                // "_ID = 42 AND (sent = 1)". The parentheses keep an OR in the caller's clause
                // from bypassing the id test. selectionArgs pass through unchanged and bind only
                // the caller's own placeholders.
                selection = "_ID = " + rowID
                        + (selection != null ? " AND (" + selection + ")" : "");
                break;
            }
            case 4:
                table = "products";
                break;
            case 5: {
                table = "products";
                List<String> segments = uri.getPathSegments();
                String prodID = segments.get(segments.size() - 1);
                selection = "_id = " + prodID
                        + (selection != null ? " AND (" + selection + ")" : "");
                break;
            }
            case 6:
                table = "group1";
                break;
            case 7:
                table = "group2";
                break;
            case 8:
                table = "orders_headers";
                break;
            case 9: {
                table = "orders_headers";
                List<String> segments = uri.getPathSegments();
                String ordID = segments.get(segments.size() - 1);
                selection = "_id = " + ordID
                        + (selection != null ? " AND (" + selection + ")" : "");
                break;
            }
            case 10:
                table = "orders_positions";
                break;
            case 11: {
                table = "orders_positions";
                List<String> segments = uri.getPathSegments();
                String ordPosID = segments.get(segments.size() - 1);
                // Deletes every position of the order whose key is the last segment, not a single
                // position.
                selection = "order_id = " + ordPosID
                        + (selection != null ? " AND (" + selection + ")" : "");
                break;
            }
            case 12:
                table = "vindication";
                break;
            case 18:
                table = "group3";
                break;
            case 19:
                table = "city";
                break;
            case 20:
                table = "magasine";
                break;
            case 24:
                table = "product_discount";
                break;
            case 26:
                // state rows can be deleted here. insert() has no state case, so rows get in only
                // through bulkInsert.
                table = "state";
                break;
            case 28:
                table = "group_discount";
                break;
            case 33:
                table = "messages";
                break;
            case 34:
                table = "logs";
                break;
            case 38:
                table = "payments";
                break;
            case 43:
                table = "promotions";
                break;
            case 45:
                table = "product_promotion";
                break;
            case 46:
                table = "promo_cond";
                break;
            case 50:
                table = "surveys";
                break;
            case 51: {
                table = "surveys";
                List<String> segments = uri.getPathSegments();
                String sur_id = segments.get(segments.size() - 1);
                selection = "_ID = " + sur_id
                        + (selection != null ? " AND (" + selection + ")" : "");
                break;
            }
            case 52:
                table = "surveys_cust";
                break;
            case 53:
                table = "adnews";
                break;
            case 54: {
                table = "adnews";
                List<String> segments = uri.getPathSegments();
                String news_id = segments.get(segments.size() - 1);
                selection = "_ID = " + news_id
                        + (selection != null ? " AND (" + selection + ")" : "");
                break;
            }
            case 55:
                table = "surveys_fill";
                break;
            case 56: {
                table = "surveys_fill";
                List<String> segments = uri.getPathSegments();
                String sur_fill_id = segments.get(segments.size() - 1);
                selection = "_ID = " + sur_fill_id
                        + (selection != null ? " AND (" + selection + ")" : "");
                break;
            }//результаты анкетирования
            case 57:
                table = "invoice";
                break;
            case 58:
                table = "files";
                break;
            case 59:
                table = "inv_headers";
                break;
            case 60: {
                table = "inv_headers";
                List<String> segments = uri.getPathSegments();
                String InvID = segments.get(segments.size() - 1);
                selection = "_id = " + InvID
                        + (selection != null ? " AND (" + selection + ")" : "");
                break;
            }//заголовок инвентаризации
            case 61:
                table = "inv_positions";
                break;
            case 62: {
                table = "inv_positions";
                List<String> segments = uri.getPathSegments();
                String InvPosID = segments.get(segments.size() - 1);
                selection = "inv_id = " + InvPosID
                        + (selection != null ? " AND (" + selection + ")" : "");
                break;
            }//строка инвентаризации
            case 63: {
                table = "inv_positions";
                List<String> segments = uri.getPathSegments();
                // In customers/{id}/inv/positions the customer id sits three segments from the
                // end, as in query().
                String InvCustID = segments.get(segments.size() - 3);
                selection = "id_customer = " + InvCustID
                        + (selection != null ? " AND (" + selection + ")" : "");
                break;
            }//инвентаризации у клиента
            case 73:
                table = "vans";
                break;
            case 74: {
                table = "vans";
                List<String> segments = uri.getPathSegments();
                String vans_ID = segments.get(segments.size() - 1);
                selection = "_ID = " + vans_ID
                        + (selection != null ? " AND (" + selection + ")" : "");
                break;
            }
            case 75: {
                table = "vans";
                List<String> segments = uri.getPathSegments();
                String vans_ID_log = segments.get(segments.size() - 1);
                selection = "_ID = " + vans_ID_log
                        + (selection != null ? " AND (" + selection + ")" : "");
                break;
            }
            case 77:
                table = "cust_group";
                break;
            case 79:
                table = "product_discount";
                break;
            case 81:
                table = "doctors";
                break;
            case 82: {
                table = "doctors";
                List<String> segments = uri.getPathSegments();
                String doctor_id = segments.get(segments.size() - 1);
                selection = "_ID = " + doctor_id
                        + (selection != null ? " AND (" + selection + ")" : "");
                break;
            }
            default:
                // A URI without a case, including NO_MATCH, is rejected before any database handle
                // is opened.
                throw new IllegalArgumentException();
        }
        SQLiteDatabase myDatabase = myHelper.getWritableDatabase();

        // A null selection deletes every row of the table, which is how SQLiteDatabase.delete
        // treats it.
        return myDatabase.delete(table, selection, selectionArgs);
    }

    /**
     * Single-row insert for a set of list URIs. Id-style URIs are not accepted and throw. On
     * success it returns the request URI with the new rowid appended and notifies observers of
     * that URI.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int match = myUriMatcher.match(uri);
        // Opened before the switch, because the vacuum case needs the handle even though it writes
        // no row.
        SQLiteDatabase myDatabase = myHelper.getWritableDatabase();
        String table;

        switch (match) {
            case 1:
                table = "customers";
                break;
            case 4:
                table = "products";
                break;
            case 6:
                table = "group1";
                break;
            case 7:
                table = "group2";
                break;
            case 8:
                table = "orders_headers";
                break;
            case 10:
                table = "orders_positions";
                break;
            case 12:
                table = "vindication";
                break;
            case 18:
                table = "group3";
                break;
            case 19:
                table = "city";
                break;
            case 20:
                table = "magasine";
                break;
            case 34:
                table = "logs";
                break;
            case 37:
                // compacts the database instead of inserting a row
                myDatabase.execSQL("vacuum");
                // No row is created, so nothing is notified and the caller receives null instead
                // of a row URI.
                return null;
            case 38:
                table = "payments";
                break;
            case 50:
                table = "surveys";
                break;
            case 52:
                table = "surveys_cust";
                break;
            case 53:
                table = "adnews";
                break;
            case 55:
                table = "surveys_fill";
                break;
            case 57:
                table = "invoice";
                break;
            case 58:
                table = "files";
                break;
            case 59:
                table = "inv_headers";
                break;//заголовок инвентаризации
            case 61:
                table = "inv_positions";
                break;//позиция инвентаризации
            case 73:
                table = "vans";
                break;
            case 77:
                table = "cust_group";
                break;
            case 81:
                table = "doctors";
                break;
            default:
                throw new IllegalArgumentException();
        }

        // SQLiteDatabase.insert reports failure by returning -1 rather than throwing. The else
        // branch below turns that into an SQLException naming the request URI.
        long rowID = myDatabase.insert(table, null, values);
        if (rowID != -1) {
            // Example: an insert into customers that gets rowid 17 returns .../customers/17, which
            // the matcher maps to CUSTOMERS_ID. Not every table has a /# pattern, though:
            // payments/17 matches nothing.
            Uri retUri = ContentUris.withAppendedId(uri, rowID);
            getContext().getContentResolver().notifyChange(retUri, null);
            return retUri;
        } else
            throw new SQLException("Failed to insert row into " + uri);
    }

    /**
     * Uses the same table and key resolution as delete, over a wider set of codes that includes
     * info_table, preferences, licence and permissions. Returns the number of rows changed and
     * posts no change notification.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        int match = myUriMatcher.match(uri);
        String table;
        switch (match) {
            case 1:
                table = "customers";
                break;
            case 2: {
                table = "customers";
                List<String> segments = uri.getPathSegments();
                String rowID = segments.get(segments.size() - 1);
                // As in delete, the path id is put in front unquoted: customers/5 with selection
                // "sent = 0" gives "_id = 5 AND (sent = 0)".
                selection = "_id = " + rowID
                        + (selection != null ? " AND (" + selection + ")" : "");
                break;
            }
            case 4:
                table = "products";
                break;
            case 5: {
                table = "products";
                List<String> segments = uri.getPathSegments();
                String prodID = segments.get(segments.size() - 1);
                selection = "_id = " + prodID
                        + (selection != null ? " AND (" + selection + ")" : "");
                break;
            }
            case 6:
                table = "group1";
                break;
            case 7:
                table = "group2";
                break;
            case 8:
                table = "orders_headers";
                break;
            case 9: {
                table = "orders_headers";
                List<String> segments = uri.getPathSegments();
                String ordID = segments.get(segments.size() - 1);
                selection = "_id = " + ordID
                        + (selection != null ? " AND (" + selection + ")" : "");
                break;
            }
            case 10:
                table = "orders_positions";
                break;
            case 11: {
                table = "orders_positions";
                List<String> segments = uri.getPathSegments();
                String ordPosID = segments.get(segments.size() - 1);
                selection = "order_id = " + ordPosID
                        + (selection != null ? " AND (" + selection + ")" : "");
                break;
            }
            case 12:
                table = "vindication";
                break;
            case 16:
                // info_table can be written only through update; insert, delete and bulkInsert
                // have no case for it.
                table = "info_table";
                break;
            case 18:
                table = "group3";
                break;
            case 19:
                table = "city";
                break;
            case 20:
                table = "magasine";
                break;
            case 27:
                // preferences, licence and permissions are also update-only here, so their rows
                // must already exist for an update to change anything.
                table = "preferences";
                break;
            case 31:
                table = "licence";
                break;
            case 32:
                table = "permissions";
                break;
            case 33:
                table = "messages";
                break;
            case 34:
                table = "logs";
                break;
            case 38:
                table = "payments";
                break;
            case 50:
                table = "surveys";
                break;
            case 51: {
                table = "surveys";
                List<String> segments = uri.getPathSegments();
                String sur_id = segments.get(segments.size() - 1);
                selection = "_id = " + sur_id
                        + (selection != null ? " AND (" + selection + ")" : "");
                break;
            }
            case 52:
                table = "surveys_cust";
                break;
            case 53:
                table = "adnews";
                break;
            case 54: {
                table = "adnews";
                List<String> segments = uri.getPathSegments();
                String news_id = segments.get(segments.size() - 1);
                selection = "_id = " + news_id
                        + (selection != null ? " AND (" + selection + ")" : "");
                break;
            }
            case 55:
                table = "surveys_fill";
                break;
            case 56: {
                table = "surveys_fill";
                List<String> segments = uri.getPathSegments();
                String sur_fill_id = segments.get(segments.size() - 1);
                selection = "_id = " + sur_fill_id
                        + (selection != null ? " AND (" + selection + ")" : "");
                break;
            }//результаты анкетирования
            case 57:
                table = "invoice";
                break;
            case 58:
                table = "files";
                break;
            case 59:
                table = "inv_headers";
                break;//заголовок инвентаризации
            case 60: {
                table = "inv_headers";
                List<String> segments = uri.getPathSegments();
                String InvID = segments.get(segments.size() - 1);
                selection = "_id = " + InvID
                        + (selection != null ? " AND (" + selection + ")" : "");
                break;
            }//заголовок инвентаризации
            case 61:
                table = "inv_positions";
                break;//позиция инвентаризации
            case 62: {
                table = "inv_positions";
                List<String> segments = uri.getPathSegments();
                String InvPosID = segments.get(segments.size() - 1);
                selection = "inv_id = " + InvPosID
                        + (selection != null ? " AND (" + selection + ")" : "");
                break;
            }//строка инвентаризации
            case 63: {
                table = "inv_positions";
                List<String> segments = uri.getPathSegments();
                String InvCustID = segments.get(segments.size() - 3);
                selection = "id_customer = " + InvCustID
                        + (selection != null ? " AND (" + selection + ")" : "");
                break;
            }//инвентаризации у клиента
            case 73:
                table = "vans";
                break;
            case 74: {
                table = "vans";
                List<String> segments = uri.getPathSegments();
                String vans_ID = segments.get(segments.size() - 1);
                selection = "_id = " + vans_ID
                        + (selection != null ? " AND (" + selection + ")" : "");
                break;
            }
            case 75: {
                table = "vans";
                List<String> segments = uri.getPathSegments();
                String vans_ID_log = segments.get(segments.size() - 1);
                selection = "_id = " + vans_ID_log
                        + (selection != null ? " AND (" + selection + ")" : "");
                break;
            }
            case 77:
                table = "cust_group";
                break;
            case 81:
                table = "doctors";
                break;
            case 82: {
                table = "doctors";
                List<String> segments = uri.getPathSegments();
                String doctor_id = segments.get(segments.size() - 1);
                selection = "_id = " + doctor_id
                        + (selection != null ? " AND (" + selection + ")" : "");
                break;
            }
            default:
                throw new IllegalArgumentException();
        }
        SQLiteDatabase myDatabase = myHelper.getWritableDatabase();
        // A null selection updates every row of the table.
        return myDatabase.update(table, values, selection, selectionArgs);
    }

	/**
	 * Imports arrays of ContentValues for the tables filled from outside. Each case compiles one
	 * INSERT OR REPLACE statement, binds every row's values by position, runs it, and commits only
	 * after the whole array has gone through, so any failure rolls the batch back. It returns
	 * values.length, not a count of changed rows, and posts no change notification.
	 */
	@Override
	public int bulkInsert(Uri uri, ContentValues[] values) {
		int uriType = myUriMatcher.match(uri);

		SQLiteDatabase myDatabase = myHelper.getWritableDatabase();

		switch (uriType) {
		case 1: {
			// The transaction starts before the statements are compiled. setTransactionSuccessful
			// is reached only if the loop completes, and endTransaction in the outer finally then
			// commits, or rolls back if it was not reached.
			myDatabase.beginTransaction();
			try {
				// INSERT OR REPLACE replaces a row that clashes on _id, or on another unique key
				// in the schema, as a whole row. Columns not listed in the statement fall back to
				// their defaults in the new row.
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
				// Compiled once per batch and reused for every row; the binds are overwritten on
				// each pass of the loop.
				SQLiteStatement deleteNewCustomer = myDatabase
						.compileStatement("DELETE FROM customers WHERE _id=?");
				SQLiteStatement updateCustInOrderHeaders = myDatabase
						.compileStatement("UPDATE orders_headers SET id_customer=? WHERE id_customer=?");
				try {
				for (ContentValues value : values) {
					// bindLong takes a primitive, so a missing or null key makes the unboxing of
					// getAsLong throw NullPointerException, and bindString throws
					// IllegalArgumentException for null. Either one aborts the batch and rolls it
					// back, so every key listed in this loop must be present in each
					// ContentValues.
					insertCustomer.bindLong(1, value.getAsLong("_id"));
					insertCustomer.bindString(2, value.getAsString("id"));
					insertCustomer.bindString(3, value.getAsString("short_name"));
					insertCustomer.bindString(4, value.getAsString("name1"));
					insertCustomer.bindString(5, value.getAsString("name2"));
					insertCustomer.bindString(6, value.getAsString("cust_code"));
					insertCustomer.bindString(7, value.getAsString("nip"));
					insertCustomer.bindString(8, value.getAsString("postcode"));
					// city is bound as a number, the city table id that query codes 25 and 76 join
					// on.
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
					// name_escaped is derived from short_name rather than read from the input, so
					// searches on it match the folded form of the short name.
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
					// Runs the REPLACE before the clean-up below, so the imported customer exists
					// before any orders are pointed at it.
					insertCustomer.execute();
					// drop the locally created customer and move its orders to the imported one
					deleteNewCustomer.bindLong(1,
							value.getAsInteger("id_cust_new"));
					// Deletes the row whose _id equals id_cust_new. If id_cust_new were equal to
					// the imported _id, this would remove the row that was just written.
					deleteNewCustomer.execute();
					updateCustInOrderHeaders.bindLong(1, value.getAsLong("_id"));
					updateCustInOrderHeaders.bindLong(2, value
							.getAsInteger("id_cust_new"));
					// Moves orders_headers from the local id to the imported _id. Example: _id 500
					// with id_cust_new 12 deletes customer 12 and changes orders with id_customer
					// 12 to 500.
					updateCustInOrderHeaders.execute();
				}
				} finally {
					// The statements are closed whether or not the loop finishes normally.
					insertCustomer.close();
					deleteNewCustomer.close();
					updateCustInOrderHeaders.close();
				}
				myDatabase.setTransactionSuccessful();
			} finally {
				myDatabase.endTransaction();
			}
			// The array length is returned even where REPLACE overwrote rows or the id_cust_new
			// clean-up matched nothing.
			return values.length;
		}
		case 4:
		{
			myDatabase.beginTransaction();
			try
			{
				// Twenty-one columns, bound in the order listed. name_escaped, at position 19, is
				// computed from name rather than read from the input.
				SQLiteStatement insertProduct=myDatabase.compileStatement("INSERT OR REPLACE INTO products" +
						"(_id, id, name, description, second_desc, ean, ean_box, count_in_box, vat," +
						" group1, group2, group3, unit, unit_box, weight, volume, prod_mult," +
						" classification, name_escaped, www_prod, par_prod)" +
						" VALUES(" + "?,?,?,?,?," + "?,?,?,?,?," + "?,?,?,?,?," + "?,?,?,?,?," + "?" + ")");
				try {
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
					// Same folding as for customers, so query code 4's name_escaped filter matches
					// the folded product name.
					insertProduct.bindString(19, StringHelper.escapePolishLetters(value.getAsString("name")));
					insertProduct.bindString(20, value.getAsString("www_prod"));
					insertProduct.bindString(21, value.getAsString("par_prod"));
					insertProduct.execute();
				}
				} finally {
					insertProduct.close();
				}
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
				// name_esc_g1 receives the folded name that query code 6 searches once it has
				// rewritten "name like ".
				SQLiteStatement insertGroup1 = myDatabase.compileStatement("INSERT OR REPLACE INTO group1(_id, name, name_esc_g1) VALUES(?, ?, ?)");
				try {
				for(ContentValues value : values)
				{
					insertGroup1.bindLong(1, value.getAsLong("_id"));
					insertGroup1.bindString(2, value.getAsString("name"));
					insertGroup1.bindString(3, StringHelper.escapePolishLetters(value.getAsString("name")));
					insertGroup1.execute();
				}
				} finally {
					insertGroup1.close();
				}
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
				// name_esc_g2 pairs with the rewrite in query code 7.
				SQLiteStatement insertGroup2 = myDatabase.compileStatement("INSERT OR REPLACE INTO group2(_id, name, name_esc_g2) VALUES(?, ?, ?)");
				try {
				for(ContentValues value : values)
				{
					insertGroup2.bindLong(1, value.getAsLong("_id"));
					insertGroup2.bindString(2, value.getAsString("name"));
					insertGroup2.bindString(3, StringHelper.escapePolishLetters(value.getAsString("name")));
					insertGroup2.execute();
				}
				} finally {
					insertGroup2.close();
				}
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
				// name_esc_g3 pairs with the rewrite in query code 18.
				SQLiteStatement insertGroup3 = myDatabase.compileStatement("INSERT OR REPLACE INTO group3(_id, name, name_esc_g3) VALUES(?, ?, ?)");
				try {
				for(ContentValues value : values)
				{
					insertGroup3.bindLong(1, value.getAsLong("_id"));
					insertGroup3.bindString(2, value.getAsString("name"));
					insertGroup3.bindString(3, StringHelper.escapePolishLetters(value.getAsString("name")));
					insertGroup3.execute();
				}
				} finally {
					insertGroup3.close();
				}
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
				// name_esc_cg pairs with the rewrite in query code 77.
				SQLiteStatement insertCustGroup = myDatabase.compileStatement("INSERT OR REPLACE INTO cust_group(_id, name, name_esc_cg) VALUES(?, ?, ?)");
				try {
				for(ContentValues value : values)
				{
					insertCustGroup.bindLong(1, value.getAsLong("_id"));
					insertCustGroup.bindString(2, value.getAsString("name"));
					insertCustGroup.bindString(3, StringHelper.escapePolishLetters(value.getAsString("name")));
					insertCustGroup.execute();
				}
				} finally {
					insertCustGroup.close();
				}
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
				// name_esc_ci pairs with the rewrite in query code 19.
				SQLiteStatement insertCity = myDatabase.compileStatement("INSERT OR REPLACE INTO city(_id, name, name_esc_ci) VALUES(?, ?, ?)");
				try {
				for(ContentValues value : values)
				{
					insertCity.bindLong(1, value.getAsLong("_id"));
					insertCity.bindString(2, value.getAsString("name"));
					insertCity.bindString(3, StringHelper.escapePolishLetters(value.getAsString("name")));
					insertCity.execute();
				}
				} finally {
					insertCity.close();
				}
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
				// The magasine table also gets a folded name column, name_esc_ma.
				SQLiteStatement insertMagasine = myDatabase.compileStatement("INSERT OR REPLACE INTO magasine(_id, name, name_esc_ma) VALUES(?, ?, ?)");
				try {
				for(ContentValues value : values)
				{
					insertMagasine.bindLong(1, value.getAsLong("_id"));
					insertMagasine.bindString(2, value.getAsString("name"));
					insertMagasine.bindString(3, StringHelper.escapePolishLetters(value.getAsString("name")));
					insertMagasine.execute();
				}
				} finally {
					insertMagasine.close();
				}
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
				// Nine columns, all numeric except doc_num. doc_date_p is the value that query
				// codes 15 and 42 compare with the current time in seconds.
				SQLiteStatement insertVindication = myDatabase.compileStatement("INSERT OR REPLACE " +
						"INTO vindication(id_customer, id_payer, doc_num, " +
						"doc_value, doc_not_payed, doc_date, doc_date_p, _id, vindication_id)" +
						" VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?)");
				try {
				for(ContentValues value : values)
				{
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
				} finally {
					insertVindication.close();
				}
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
				try {
				for(ContentValues value : values)
				{
					// The first listed column, sent, takes the literal 4 in VALUES, so bind index
					// n fills the (n+1)-th listed column: index 1 is _id and index 20 is
					// doctor_id.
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
					insertOrderHead.bindString(14, StringHelper.escapePolishLetters(value.getAsString("short_name")));
					insertOrderHead.bindLong(15, value.getAsLong("invoice_id"));
					insertOrderHead.bindString(16, value.getAsString("invoice_no"));
					insertOrderHead.bindString(17, value.getAsString("cash"));
					insertOrderHead.bindLong(18, value.getAsLong("id_customer"));
					insertOrderHead.bindLong(19, value.getAsInteger("id_doctor"));
					insertOrderHead.bindString(20, value.getAsString("doctor_id"));
					insertOrderHead.execute();
				}
				} finally {
					insertOrderHead.close();
				}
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
				// Eighteen columns, bound in the order listed.
				SQLiteStatement insertOrderPos = myDatabase.compileStatement("INSERT OR REPLACE INTO orders_positions" +
						"(buy_price, cost_real, discount, min_sell_price, name, order_id," +
						" other_info, price, price_real, product_id, quantity, vat," +
						" price_fiscal, quantity_promo, price_promo, magasine_id," +
						" id_magasine, promo_id)" +
						" VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
				try {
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
					// Still read with getAsLong, so the key has to be present, even though the
					// bindNull below replaces this value before execute.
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
				} finally {
					insertOrderPos.close();
				}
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
				// Six columns. type is the only text value; the others are numbers.
				SQLiteStatement insertCustomerDiscount = myDatabase.compileStatement("INSERT OR REPLACE INTO product_discount" +
						"(id_customer, id_product, discount, price, type, discount_blocked)" +
						" VALUES(?, ?, ?, ?, ?, ?)");
				try {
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
				} finally {
					insertCustomerDiscount.close();
				}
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
				// Four columns keyed by customer and group; type is bound as text.
				SQLiteStatement insertCustomerGroupDiscount = myDatabase.compileStatement("INSERT OR REPLACE INTO group_discount" +
						"(id_customer, id_group, discount, type)" + " VALUES(?, ?, ?, ?)");
				try {
				for(ContentValues value : values)
				{
					insertCustomerGroupDiscount.bindLong(1, value.getAsLong("id_customer"));
					insertCustomerGroupDiscount.bindLong(2, value.getAsLong("id_group"));
					insertCustomerGroupDiscount.bindLong(3, value.getAsLong("discount"));
					insertCustomerGroupDiscount.bindString(4, value.getAsString("type"));
					insertCustomerGroupDiscount.execute();
				}
				} finally {
					insertCustomerGroupDiscount.close();
				}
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
				// magasine_id is stored on every state row. Query code 4 either keeps it as a
				// grouping key or replaces it with 0, depending on the store-filter preference.
				SQLiteStatement insertState = myDatabase.compileStatement("INSERT OR REPLACE INTO state" +
						"(_id, buy_price, min_sell_price, price1, price2, price3, state," +
						" magasine_id, discount_blocked, product_blocked, id_state, par_state)" +
						" VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
				try {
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
				} finally {
					insertState.close();
				}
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
				// The message id column is named id, not _id, and is bound from the "id" key.
				SQLiteStatement insertMessage = myDatabase.compileStatement("INSERT OR REPLACE INTO messages" +
						"(id, received_from, content, timestamp)" + " VALUES(?, ?, ?, ?)");
				try {
				for(ContentValues value : values)
				{
					insertMessage.bindLong(1, value.getAsLong("id"));
					insertMessage.bindString(2, value.getAsString("received_from"));
					insertMessage.bindString(3, value.getAsString("content"));
					insertMessage.bindLong(4, value.getAsLong("timestamp"));
					insertMessage.execute();
				}
				} finally {
					insertMessage.close();
				}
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
				try {
				for(ContentValues value : values)
				{
					// Bind indexes 1 to 9 follow the column list in order; the tenth column gets
					// its value from the SQL text.
					insertPayment.bindLong(1, value.getAsLong("_id"));
					insertPayment.bindString(2, value.getAsString("doc_type"));
					insertPayment.bindLong(3, value.getAsLong("cash"));
					insertPayment.bindLong(4, value.getAsLong("payment_date"));
					insertPayment.bindString(5, value.getAsString("payer_s"));
					insertPayment.bindString(6, value.getAsString("payer_name"));
					insertPayment.bindString(7, value.getAsString("vindication_id"));
					insertPayment.bindString(8, value.getAsString("doc_num"));
					insertPayment.bindString(9, value.getAsString("invoice_no"));
					insertPayment.execute();
				}
				} finally {
					insertPayment.close();
				}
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
				try {
				for(ContentValues value : values)
				{
					// the promotion id is used as the row id as well
					insertPromo.bindLong(1, value.getAsLong("id_promotion"));
					insertPromo.bindLong(2, value.getAsLong("id_promotion"));
					insertPromo.bindLong(3, value.getAsLong("id_customer"));
					insertPromo.bindString(4, value.getAsString("type"));
					insertPromo.bindString(5, value.getAsString("name"));
					// name_esc_pr is the folded name that query code 64 searches once it has
					// rewritten "name like ".
					insertPromo.bindString(6, StringHelper.escapePolishLetters(value.getAsString("name")));
					insertPromo.bindString(7, value.getAsString("promotion_from"));
					insertPromo.bindString(8, value.getAsString("promotion_to"));
					insertPromo.bindString(9, value.getAsString("description"));
					insertPromo.execute();
				}
				} finally {
					insertPromo.close();
				}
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
				// Nine columns. type and condition are bound as text; the rest are numbers.
				SQLiteStatement insertPromoCond = myDatabase.compileStatement("INSERT OR REPLACE INTO promo_cond" +
						"(id_promotion, id_product, type, value, quantity," +
						" maximum, condition, set_count, set_min)" + " VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?)");
				try {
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
				} finally {
					insertPromoCond.close();
				}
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
				// price1..price3 written here feed the promotion price lookups of query codes 44,
				// 65, 69, 70, 71 and 72, which keep only rows with a positive value in the column
				// they read.
				SQLiteStatement insertPromoProd = myDatabase.compileStatement("INSERT OR REPLACE INTO product_promotion" +
						"(id_promotion, id_product, discount, price1, price2, price3," +
						" type, discount_blocked, quantity_min, quantity_max, set_id, quantity_set)" +
						" VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
				try {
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
				} finally {
					insertPromoProd.close();
				}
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
				// Survey dates survey_from and survey_to are bound as text, as is the survey_xml
				// body.
				SQLiteStatement insertSurveys = myDatabase.compileStatement("INSERT OR REPLACE INTO surveys" +
						"(_id, id, name, survey_xml, type, survey_from, survey_to)" + " VALUES(?, ?, ?, ?, ?, ?, ?)");
				try {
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
				} finally {
					insertSurveys.close();
				}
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
				// Links a survey, under the key id_ankiety, to a customer.
				SQLiteStatement insertSurveysCust = myDatabase.compileStatement("INSERT OR REPLACE INTO surveys_cust" +
						"( id_ankiety, id_customer, type) VALUES(?, ?, ?)");
				try {
				for(ContentValues value : values)
				{
					insertSurveysCust.bindLong(1, value.getAsLong("id_ankiety"));
					insertSurveysCust.bindLong(2, value.getAsLong("id_customer"));
					insertSurveysCust.bindString(3, value.getAsString("type"));
					insertSurveysCust.execute();
				}
				} finally {
					insertSurveysCust.close();
				}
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
				// Same layout as surveys, with adnews_xml, adnews_from and adnews_to.
				SQLiteStatement insertAdnews = myDatabase.compileStatement("INSERT OR REPLACE INTO adnews" +
						"(_id, id, name, adnews_xml, type, adnews_from, adnews_to)" + " VALUES(?, ?, ?, ?, ?, ?, ?)");
				try {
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
				} finally {
					insertAdnews.close();
				}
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
				// custname_esc and survname_esc are taken from the input as given, not folded
				// here.
				SQLiteStatement insertSurveysFill = myDatabase.compileStatement("INSERT OR REPLACE INTO surveys_fill" +
						"(_id, sent, timestamp, id_customer, survey_xml, id_ankiety, cust_name, custname_esc," +
						" surv_name, survname_esc, type)" + " VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? )");
				try {
				for(ContentValues value : values)
				{
					insertSurveysFill.bindLong(1, value.getAsLong("_id"));
					insertSurveysFill.bindLong(2, value.getAsLong("sent"));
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
				} finally {
					insertSurveysFill.close();
				}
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
				// Twenty-seven values. The six naglowek fields are text; every other field is
				// bound as a number.
				SQLiteStatement insertInvoice = myDatabase.compileStatement("INSERT OR REPLACE INTO invoice" +
						"(naglowek1, naglowek2, naglowek3, naglowek4, naglowek5, naglowek6," +
						" vansel_zam, blok_fk,  blok_pa, blok_dd, blok_wz, blok_kp, blok_kw, " +
						" blok_rozl, bez_limit, pop_dok, pop_dr_dok, kas_dok, kas_dr_dok," +
						" sprz_minus, nr_fk, nr_pa, nr_dd, nr_wz, nr_za, nr_kp, nr_kw)"
						+ " VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
				try {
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
				} finally {
					insertInvoice.close();
				}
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
				try {
				for(ContentValues value : values)
				{
					// Three columns; only sent is numeric.
					insertFile.bindString(1, value.getAsString("name"));
					insertFile.bindString(2, value.getAsString("type"));
					insertFile.bindLong(3, value.getAsLong("sent"));
					insertFile.execute();
				}
				} finally {
					insertFile.close();
				}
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
				try {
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
					// Column inv_id takes the value stored under the key invoice_id, and inv_no
					// (two lines down) the value under invoice_no. Callers must use those key
					// names.
					insertInvHead
							.bindLong(9, value.getAsLong("invoice_id"));
					insertInvHead
							.bindString(10, value.getAsString("invoice_no"));
					insertInvHead.execute();
				}
				} finally {
					insertInvHead.close();
				}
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
				try {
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
					// id_customer is bound as text, while inv_id and id_product are bound as
					// numbers.
					insertInvPos.bindString(12,
							value.getAsString("id_customer"));
					insertInvPos.bindLong(13,
							value.getAsLong("inv_date"));
					insertInvPos.bindString(14,
							value.getAsString("inv_no"));
					insertInvPos.execute();
				}
				} finally {
					insertInvPos.close();
				}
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
				// Seven columns. id and the two text fields are bound as text; weight, volume and
				// priority are bound as numbers.
				SQLiteStatement insertVans = myDatabase.compileStatement("INSERT OR REPLACE INTO vans" +
						"(_id, id, weight, volume, priority, van_info, van_name)" + " VALUES(?, ?, ?, ?, ?, ?, ?)");
				try {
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
				} finally {
					insertVans.close();
				}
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
				// Seven columns. permno and idcustomer are numeric; id and the two doctor fields
				// are text.
				SQLiteStatement insertDoctors = myDatabase
						.compileStatement("INSERT OR REPLACE INTO doctors"
								+ "(_id, id, permno, idcustomer, priority, doctor_info, doctor_name)" +
								" VALUES(?, ?, ?, ?, ?, ?, ?)");
				try {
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
				} finally {
					insertDoctors.close();
				}
				myDatabase.setTransactionSuccessful();
			}
			finally
			{
				myDatabase.endTransaction();
			}
			return values.length;
		}

		default:
			// Unlisted URIs are rejected here with UnsupportedOperationException, after the
			// writable handle has been opened but before any transaction begins.
			throw new UnsupportedOperationException();
		}
	}

    /**
     * Column names of the customers table, its three URIs and the matching Columns and JSONNames
     * tables. BaseColumns supplies _ID.
     */
    public static final class CUSTOMERS implements BaseColumns {

        public static final String ID = "id";
        public static final String SHORTNAME = "short_name";
        public static final String NAME1 = "name1";
        public static final String NAME2 = "name2";
        public static final String CUSTCODE = "cust_code";

        public static final String NIP = "nip";
        public static final String POSTCODE = "postcode";
        public static final String CITY = "city";
        public static final String ADDRESS = "address";
        public static final String EMAIL = "email";
        public static final String PHONE = "phone";

        public static final String PRICEGROUP = "price_group";
        public static final String DEBTLIMIT = "debt_limit";
        public static final String DEBTDELAY = "debt_delay";
        public static final String PAYERID = "payer_id";
        public static final String IDPAYER = "id_payer";
        public static final String DEFAULTDOCTYPE = "default_doc_type";
        public static final String DEFAULTPAYTYPE = "default_pay_type";
        public static final String DEFAULTDOCTERMIN = "default_doc_termin";
        public static final String DELIVERYDELAY = "delivery_delay";
        public static final String OTHERINFO = "other_info";
        public static final String SECONDINFO = "second_info";
        public static final String EXTRALINE = "extraline";
        public static final String CUSTGROUP = "cust_group";
        public static final String NAMEESCAPED = "name_escaped";
        public static final String WWWCUST = "www_cust";
        public static final String CUSTTYPE = "cust_type";

        public static final String STATUS = "status";
        public static final String SENT = "sent";
        public static final String CITY_NAME = "city_name"; //   nazwa miasta
        public static final String DISCOUNT = "discount";
        public static final String IDCUSTNEW = "id_cust_new";
        public static final String PARCUST = "par_cust";
        public static final String GROUPCUST = "group_cust";
        public static final String GEOCUST = "geo_cust";

        /**
         * Resolves to code 1. Appending an id with ContentUris gives code 2 for a single row.
         */
        public final static Uri CONTENT_URI = Uri.withAppendedPath(SellDroidContentProvider.CONTENT_URI, "customers");
        /**
         * Codes 25 and 76. Both answer with a fixed projection in which city is the joined city
         * name.
         */
        public static final Uri VIEW1_URI = Uri.withAppendedPath(SellDroidContentProvider.CONTENT_URI, "customers/view/dict");
        public static final Uri VIEW2_URI = Uri.withAppendedPath(SellDroidContentProvider.CONTENT_URI, "customers/view/vind");


        /**
         * Maps each constant to a customers column for the generic list code. SECONDINFO, EMAIL,
         * PHONE, DISCOUNT and CUSTTYPE above have no entry here.
         */
        public static enum Columns implements ColumnDescription<Columns> {
            _ID("_id"),
            ID(CUSTOMERS.ID),
            SHORTNAME(CUSTOMERS.SHORTNAME),
            NAME1(CUSTOMERS.NAME1),
            NAME2(CUSTOMERS.NAME2),
            CUSTCODE(CUSTOMERS.CUSTCODE),
            NIP(CUSTOMERS.NIP),
            POSTCODE(CUSTOMERS.POSTCODE),
            CITY(CUSTOMERS.CITY),
            ADDRESS(CUSTOMERS.ADDRESS),
            EXTRALINE(CUSTOMERS.EXTRALINE),
            PRICEGROUP(CUSTOMERS.PRICEGROUP),
            DEBTLIMIT(CUSTOMERS.DEBTLIMIT),
            DEBTDELAY(CUSTOMERS.DEBTDELAY),
            PAYERID(CUSTOMERS.PAYERID),
            IDPAYER(CUSTOMERS.IDPAYER),
            DEFAULTDOCTYPE(CUSTOMERS.DEFAULTDOCTYPE),
            DEFAULTPAYTYPE(CUSTOMERS.DEFAULTPAYTYPE),
            DEFAULTDOCTERMIN(CUSTOMERS.DEFAULTDOCTERMIN),
            DELIVERYDELAY(CUSTOMERS.DELIVERYDELAY),
            OTHERINFO(CUSTOMERS.OTHERINFO),
            CUSTGROUP(CUSTOMERS.CUSTGROUP),
            NAMEESCAPED(CUSTOMERS.NAMEESCAPED),
            WWWCUST(CUSTOMERS.WWWCUST),
            GEOCUST(CUSTOMERS.GEOCUST),
            CITY_NAME(CUSTOMERS.CITY_NAME),
            STATUS(CUSTOMERS.STATUS),
            SENT(CUSTOMERS.SENT),
            IDCUSTNEW(CUSTOMERS.IDCUSTNEW),
            PARCUST(CUSTOMERS.PARCUST),
            GROUPCUST(CUSTOMERS.GROUPCUST);

            /**
             * The SQL column name that getName returns. toString returns the constant name
             * instead, so the two must not be mixed up when SQL is built.
             */
            String rep;

            Columns(String rep) {
                this.rep = rep;
            }

            /**
             * A fresh, empty EnumMap keyed by these columns; the caller chooses the value type K.
             */
            public <K> Map<Columns, K> getOptimisedMap() {
                return new EnumMap<Columns, K>(Columns.class);
            }

            public String getName() {
                return rep;
            }

            @Override
            public String toString() {
                // Returns the enum constant name, such as SHORTNAME, which is the form getForName
                // accepts.
                return super.name();
            }

            public Set<Columns> getOptimisedSet() {
                return EnumSet.noneOf(Columns.class);
            }

            @Override
            public Columns getForName(String name) {
                // Expects a constant name as produced by toString, such as "SHORTNAME". A column
                // name such as "short_name", or any other unknown text, throws
                // IllegalArgumentException, and null throws NullPointerException.
                return Columns.valueOf(name);
            }

            @Override
            public SortingStrategy<Columns> getDefaultSortingStrategy() {
                return Strategies.IdAsc;
            }

            /**
             * Each constant carries an ORDER BY fragment built from column names. Ordinals serve
             * as int codes through toInt and fromInt, so inserting or reordering constants changes
             * which strategy a given number selects.
             */
            public enum Strategies implements SortingStrategy<Columns> {
                IdAsc(Columns.ID.getName() + " ASC"),
                IdDesc(Columns.ID.getName() + " DESC"),
                NIPAsc(Columns.NIP.getName() + " ASC"),
                NIPDesc(Columns.NIP.getName() + " Desc"),
                ShortNameAsc(Columns.SHORTNAME.getName() + " ASC"),
                ShortNameDesc(Columns.SHORTNAME.getName() + " DESC"),
                /**
                 * city holds the numeric id written by bulkInsert, so this orders by that number
                 * first and then by address text.
                 */
                FullAddressAsc(Columns.CITY.getName() + " ASC, " + Columns.ADDRESS.getName() + " ASC"),
                FullAddressDesc(Columns.CITY.getName() + " DESC, " + Columns.ADDRESS.getName() + " DESC"),
                AddrAsc(Columns.ADDRESS.getName() + " ASC"),
                AddrDesc(Columns.ADDRESS.getName() + " DESC"),
                CustCodeAsc(Columns.CUSTCODE.getName() + " ASC"),
                CustCodeDesc(Columns.CUSTCODE.getName() + " Desc");
                private String rep;

                Strategies(String rep) {
                    this.rep = rep;
                }

                public String getStringRepresentation() {
                    return rep;
                }

                @Override
                public SortingStrategy<Columns> fromString(String name) {
                    // Takes a constant name such as "NIPAsc", not the ORDER BY text. It is an
                    // instance method because the interface requires one.
                    return Strategies.valueOf(name);
                }

                @Override
                public String toString() {
                    return super.name();
                }

                @Override
                public SortingStrategy<Columns> fromInt(int index) {
                    Strategies[] t = Strategies.values();
                    // Indices at or past the count fall back to IdAsc; with twelve constants, 12
                    // or more gives IdAsc. A negative index is not caught and throws
                    // ArrayIndexOutOfBoundsException.
                    return index < t.length ? t[index] : t[0];
                }

                @Override
                public int toInt() {
                    return super.ordinal();
                }

                @Override
                public Columns getSomeColumn() {
                    return Columns.ID;
                }
            }
        }

        /**
         * Short keys for customer objects in JSON, one per field. VERSION has no column
         * counterpart in this class. Every key is unique within the class, which a reader needs so
         * that each key maps to one field.
         */
        public static final class JSONNames {
            public static final String _ID = "y";
            public static final String ID = "x";
            public static final String VERSION = "p";
            public static final String SHORTNAME = "a";
            public static final String NAME1 = "b";
            public static final String NAME2 = "c";
            public static final String NIP = "d";
            public static final String POSTCODE = "e";
            public static final String CITY = "f";
            public static final String ADDRESS = "g";
            public static final String PRICEGROUP = "h";
            public static final String DEBTLIMIT = "i";
            public static final String DEBTDELAY = "j";
            public static final String PAYERID = "k";
            public static final String DEFAULTDOCTYPE = "l";
            public static final String DEFAULTPAYTYPE = "l1";
            public static final String DEFAULTDOCTERMIN = "m";
            public static final String DELIVERYDELAY = "n";
            public static final String OTHERINFO = "o";
            public static final String SECONDINFO = "o2";
            public static final String EXTRALINE = "g1";
            public static final String GROUPCUST = "z6";
            public static final String CUSTTYPE = "z7";
            public static final String WWWCUST = "t";
            public static final String GEOCUST = "u";
            public static final String CITY_NAME = "z1";            //   nazwa miasta
            public static final String PHONE = "q";
            public static final String EMAIL = "r";

            public static final String DISCOUNT = "s";
            public static final String IDPAYER = "v";

            public static final String CUSTCODE = "d2";
            public static final String SENT = "z3";
            public static final String IDCUSTNEW = "z4";
            public static final String PARCUST = "z5";
            public static final String STATUS = "z2";

        }
    } // CUSTOMERS

    /**
     * Id-and-name lookup tables addressed by top-level paths. Each constant builds its URI once,
     * in the constructor, from CONTENT_URI and its path, and all six paths are registered in the
     * static block.
     */
    public enum SimpleTables {
        GROUP1("group1"),
        GROUP2("group2"),
        GROUP3("group3"),
        CGROUP("cust_group"),
        CITIES("cities"),
        MAGASINES("magasines");

        /**
         * Column names shared by all six tables, matching the _id and name columns that bulkInsert
         * writes for them.
         */
        public static final String _ID = "_id";
        public static final String NAME = "name";
        private Uri mUri = null;
        SimpleTables(String path) {
            mUri = Uri.withAppendedPath(CONTENT_URI, path);
        }

        public Uri getUri() {
            return mUri;
        }

        public static enum Columns implements ColumnDescription<Columns> {

            _ID("_id"),
            NAME("name");

            String rep;

            Columns(String rep) {
                this.rep = rep;
            }

            public <K> Map<Columns, K> getOptimisedMap() {
                return new EnumMap<Columns, K>(Columns.class);
            }

            public String getName() {
                return rep;
            }

            @Override
            public String toString() {
                return super.name();
            }

            public Set<Columns> getOptimisedSet() {
                return EnumSet.noneOf(Columns.class);
            }

            @Override
            public Columns getForName(String name) {
                return Columns.valueOf(name);
            }

            @Override
            public SortingStrategy<Columns> getDefaultSortingStrategy() {
                return Strategies.IdAsc;
            }

            public enum Strategies implements SortingStrategy<Columns> {
                /**
                 * Sorting is by _id or name only; the folded name columns are not offered.
                 */
                IdAsc(Columns._ID.getName() + " ASC"),
                IdDesc(Columns._ID.getName() + " DESC"),
                NameAsc(Columns.NAME.getName() + " ASC"),
                NameDesc(Columns.NAME.getName() + " DESC");

                private String rep;

                Strategies(String rep) {
                    this.rep = rep;
                }

                public String getStringRepresentation() {
                    return rep;
                }

                @Override
                public SortingStrategy<Columns> fromString(String name) {
                    return Strategies.valueOf(name);
                }

                @Override
                public String toString() {
                    return super.name();
                }

                @Override
                public SortingStrategy<Columns> fromInt(int index) {
                    Strategies[] t = Strategies.values();
                    return index < t.length ? t[index] : t[0];
                }

                @Override
                public int toInt() {
                    return super.ordinal();
                }

                @Override
                public Columns getSomeColumn() {
                    return Columns._ID;
                }
            }
        }

        /**
         * Only the id and name travel in JSON; the folded column is rebuilt from name on import.
         */
        public static final class JSONNames {
            public static final String _ID = "x";
            public static final String NAME = "a";
        }
    }


    /**
     * Column names of orders_headers and the header list URI, plus sort strategies used by the
     * order lists.
     */
    public static final class ORDERSHEADERS implements BaseColumns {
        public static final String _ID = "_id";
        public static final String TIMESTAMP = "timestamp";
        public static final String ORDERDATE = "order_date";
        public static final String CUSTOMERID = "id_customer";
        public static final String CUSTOMERSID = "customer_id";
        public static final String SHORTNAME = "short_name";
        public static final String DOCTYPE = "doc_type";
        public static final String DOCTERMIN = "doc_termin";
        public static final String DELIVERYDATE = "delivery_date";
        public static final String DESCRIPTION = "description";
        public static final String PAYMENTTYPE = "payment_type";
        public static final String PAYERID = "payer_id";
        public static final String VANID = "van_id";
        public static final String DOCTORID = "doctor_id";
        public static final String IDPAYER = "id_payer";
        public static final String IDVAN = "id_van";
        public static final String IDDOCTOR = "id_doctor";
        public static final String SENT = "sent";
        public static final String MAGASINEID = "magasine_id";
        public static final String DEFAULTDISCOUNT = "default_discount";
        public static final String CASH = "cash";
        public static final String NAMEESCAPED = "name_escaped";
        public static final String INVOICEID = "invoice_id";
        public static final String INVOICENO = "invoice_no";
        public static final String PRINTCOUNT = "print_count";
        public static final String DOCSGENCOUNT = "docs_gen_count";
        public static final String PROMOID = "promo_id";
        /**
         * Resolves to code 8. Appending a key gives code 9, which accepts any text as the key.
         */
        public static final Uri CONTENT_URI = Uri.withAppendedPath(SellDroidContentProvider.CONTENT_URI, "orders/headers");

        public static enum Columns implements ColumnDescription<Columns> {
            _ID("_id"),
            TIMESTAMP(ORDERSHEADERS.TIMESTAMP),
            CUSTOMERID(ORDERSHEADERS.CUSTOMERID),
            DOCTYPE(ORDERSHEADERS.DOCTYPE),
            DOCTERMIN(ORDERSHEADERS.DOCTERMIN),
            DELIVERYDATE(ORDERSHEADERS.DELIVERYDATE),
            DESCRIPTION(ORDERSHEADERS.DESCRIPTION),
            PAYMENTTYPE(ORDERSHEADERS.PAYMENTTYPE),
            PAYERID(ORDERSHEADERS.PAYERID),
            IDPAYER(ORDERSHEADERS.IDPAYER),
            VANID(ORDERSHEADERS.VANID),
            IDVAN(ORDERSHEADERS.IDVAN),
            DOCTORID(ORDERSHEADERS.DOCTORID),
            IDDOCTOR(ORDERSHEADERS.IDDOCTOR),
            SENT(ORDERSHEADERS.SENT),
            MAGASINEID(ORDERSHEADERS.MAGASINEID),
            DEFAULTDISCOUNT(ORDERSHEADERS.DEFAULTDISCOUNT),
            CASH(ORDERSHEADERS.CASH),
            NAMEESCAPED(ORDERSHEADERS.NAMEESCAPED),
            CUSTOMERSID(ORDERSHEADERS.CUSTOMERSID),
            INVOICEID(ORDERSHEADERS.INVOICEID),
            INVOICENO(ORDERSHEADERS.INVOICENO),
            PRINTCOUNT(ORDERSHEADERS.PRINTCOUNT),
            DOCSGENCOUNT(ORDERSHEADERS.DOCSGENCOUNT),
            PROMOID(ORDERSHEADERS.PROMOID);

            String rep;

            Columns(String rep) {
                this.rep = rep;
            }

            public <K> Map<Columns, K> getOptimisedMap() {
                return new EnumMap<Columns, K>(Columns.class);
            }

            public String getName() {
                return rep;
            }

            @Override
            public String toString() {
                return super.name();
            }

            public Set<Columns> getOptimisedSet() {
                return EnumSet.noneOf(Columns.class);
            }

            @Override
            public Columns getForName(String name) {
                return Columns.valueOf(name);
            }

            @Override
            public SortingStrategy<Columns> getDefaultSortingStrategy() {
                return Strategies.IDAsc;
            }

            public enum Strategies implements SortingStrategy<Columns> {
                /**
                 * The sort string is "sent ,_id ASC", so rows group by sent ascending first and
                 * only then by _id. IDDesc keeps sent ascending and reverses only _id.
                 */
                IDAsc(Columns.SENT.getName() + " ," + Columns._ID.getName() + " ASC"),
                IDDesc(Columns.SENT.getName() + " ," + Columns._ID.getName() + " DESC"),
                /**
                 * short_name and price are written out literally. price exists only as the SUM
                 * alias produced by query codes 17 and 80, so PriceAsc and PriceDesc work only
                 * with those URIs.
                 */
                ShortNameAsc("short_name ASC"),
                ShortNameDesc("short_name Desc"),
                DocTypeAsc(Columns.DOCTYPE.getName() + " ASC"),
                DocTypeDesc(Columns.DOCTYPE.getName() + " DESC"),
                PriceAsc("price ASC"),
                PriceDesc("price DESC");

                private String rep;

                Strategies(String rep) {
                    this.rep = rep;
                }

                public String getStringRepresentation() {
                    return rep;
                }

                @Override
                public SortingStrategy<Columns> fromString(String name) {
                    return Strategies.valueOf(name);
                }

                @Override
                public String toString() {
                    return super.name();
                }

                @Override
                public SortingStrategy<Columns> fromInt(int index) {
                    Strategies[] t = Strategies.values();
                    return index < t.length ? t[index] : t[0];
                }

                @Override
                public int toInt() {
                    return super.ordinal();
                }

                @Override
                public Columns getSomeColumn() {
                    return Columns._ID;
                }
            }
        }
    } // ORDERSHEADERS

    /**
     * Column names only, with no Columns enum. IDPRODUCT and PRODUCTID are separate columns; the
     * ordered-quantity queries (codes 29, 30 and 78) filter and group on id_product.
     */
    public static final class ORDERSPOSITIONS implements BaseColumns {
        public static final String _ID = "_id";
        public static final String ORDERID = "order_id";
        public static final String IDPRODUCT = "id_product";
        public static final String PRODUCTID = "product_id";
        public static final String NAME = "name";
        public static final String BUYPRICE = "buy_price";
        public static final String MINSELLPRICE = "min_sell_price";
        public static final String PRICE = "price";
        public static final String DISCOUNT = "discount";
        public static final String VAT = "vat";
        public static final String PROMOTION = "promotion";
        public static final String MAGASINEID = "magasine_id";
        public static final String QUANTITY = "quantity";
        public static final String QUANTITYP = "quantity_promo";
        public static final String PRICEFISCAL = "price_fiscal";
        public static final String PRICEREAL = "price_real";
        public static final String COSTREAL = "cost_real";
        public static final String PRICEP = "price_promo";
        public static final String IDMAGASINE = "id_magasine";
        public static final String PROMOID = "promo_id";
        public static final String OTHERINFO = "other_info";

        public static final Uri CONTENT_URI = Uri.withAppendedPath(SellDroidContentProvider.CONTENT_URI, "orders/positions");
    } // ORDERSPOSITIONS

    /**
     * Column names and sort strategies for inv_headers. INVOICEID and INVOICENO name invoice_id
     * and invoice_no, while bulkInsert and query code 80 use inv_id and inv_no.
     */
    public static final class INVHEADERS implements BaseColumns {
        public static final String ID = "id";
        public static final String CUSTOMERID = "id_customer";
        public static final String CUSTOMERSID = "customer_id";
        public static final String CUSTOMERNAME = "customer_name";
        public static final String DOCDATE = "inv_date";
        public static final String DOCTYPE = "inv_type";
        public static final String DOCTERMIN = "inv_dpay";
        public static final String PAYERID = "payer_id";
        public static final String INVOICEID = "invoice_id";
        public static final String INVOICENO = "invoice_no";
        public static final Uri CONTENT_URI = Uri.withAppendedPath(SellDroidContentProvider.CONTENT_URI, "inv/headers");

        public static enum Columns implements ColumnDescription<Columns> {
            ID(INVHEADERS.ID),
            CUSTOMERID(INVHEADERS.CUSTOMERID),
            CUSTOMERSID(INVHEADERS.CUSTOMERSID),
            CUSTOMERNAME(INVHEADERS.CUSTOMERNAME),
            DOCDATE(INVHEADERS.DOCDATE),
            DOCTYPE(INVHEADERS.DOCTYPE),
            DOCTERMIN(INVHEADERS.DOCTERMIN),
            PAYERID(INVHEADERS.PAYERID),
            INVOICEID(INVHEADERS.INVOICEID),
            INVOICENO(INVHEADERS.INVOICENO);

            String rep;

            Columns(String rep) {
                this.rep = rep;
            }

            public <K> Map<Columns, K> getOptimisedMap() {
                return new EnumMap<Columns, K>(Columns.class);
            }

            public String getName() {
                return rep;
            }

            @Override
            public String toString() {
                return super.name();
            }

            public Set<Columns> getOptimisedSet() {
                return EnumSet.noneOf(Columns.class);
            }

            @Override
            public Columns getForName(String name) {
                return Columns.valueOf(name);
            }

            @Override
            public SortingStrategy<Columns> getDefaultSortingStrategy() {
                // Default order is newest invoice date first, with the invoice number breaking
                // ties.
                return Strategies.InvDateDesc;
            }

            public enum Strategies implements SortingStrategy<Columns> {
                /**
                 * Dates sort first; within one date the invoice number decides.
                 */
                InvDateAsc(Columns.DOCDATE.getName() + " ASC, " + Columns.INVOICENO.getName() + " ASC"),
                InvDateDesc(Columns.DOCDATE.getName() + " Desc, " + Columns.INVOICENO.getName() + " DESC"),
                CustAsc(Columns.CUSTOMERNAME.getName() + " ASC"),
                CustDesc(Columns.CUSTOMERNAME.getName() + " DESC"),
                DocTypeAsc(Columns.DOCTYPE.getName() + " ASC"),
                DocTypeDesc(Columns.DOCTYPE.getName() + " DESC"),
                InvNoAsc(Columns.INVOICENO.getName() + " ASC"),
                InvNoDesc(Columns.INVOICENO.getName() + " DESC");

                private String rep;

                Strategies(String rep) {
                    this.rep = rep;
                }

                public String getStringRepresentation() {
                    return rep;
                }

                @Override
                public SortingStrategy<Columns> fromString(String name) {
                    return Strategies.valueOf(name);
                }

                @Override
                public String toString() {
                    return super.name();
                }

                @Override
                public SortingStrategy<Columns> fromInt(int index) {
                    Strategies[] t = Strategies.values();
                    return index < t.length ? t[index] : t[0];
                }

                @Override
                public int toInt() {
                    return super.ordinal();
                }

                @Override
                public Columns getSomeColumn() {
                    return Columns.ID;
                }
            }
        }

        /**
         * Short JSON keys, one letter each, for the header fields named above.
         */
        public static final class JSONNames {

            public static final String ID = "x";
            public static final String CUSTOMERID = "a";
            public static final String CUSTOMERSID = "b";
            public static final String CUSTOMERNAME = "c";
            public static final String DOCDATE = "d";
            public static final String DOCTYPE = "e";
            public static final String DOCTERMIN = "f";
            public static final String PAYERID = "g";
            public static final String INVOICEID = "h";
            public static final String INVOICENO = "i";
        }
    }

	/**
	 * Column names, URI and sort strategies for inv_positions. CUSTOMERID maps to id_customer,
	 * which query code 63 filters on.
	 */
	public static final class INVPOSITIONS implements BaseColumns
    {
		
	    public static final Uri CONTENT_URI = Uri.withAppendedPath(SellDroidContentProvider.CONTENT_URI, "inv/positions");
	    
	    public static final class JSONNames
	    {
			public static final String INVID = "a";
			public static final String IDPRODUCT = "b";
			public static final String PRODUCTID = "c";
			public static final String QUANTITY = "d";
			public static final String PRICE = "e";
			public static final String DISCOUNT = "f";
			public static final String PRICEREAL = "g";
			public static final String COSTREAL = "h";
			public static final String VAT = "i";
			public static final String PRODUCTNAME = "j";
			public static final String CUSTOMERID = "k";
			public static final String DOCDATE = "l";
			public static final String INVOICENO = "m";
			public static final String _ID = "x";
		}

	    
	    
	   
	    public static final String _ID = "_id";
	    public static final String INVID = "inv_id";
	    public static final String IDPRODUCT = "id_product";
	    public static final String PRODUCTID = "product_id";
	    public static final String QUANTITY = "quantity";
	    public static final String PRICE = "price";
	    public static final String DISCOUNT = "discount";
	    public static final String PRICEREAL = "price_real";
	    public static final String COSTREAL = "cost_real";
	    public static final String VAT = "vat";
	    public static final String PRODUCTNAME = "product_name";
	    public static final String CUSTOMERID = "id_customer";
	    public static final String DOCDATE = "inv_date";
	    public static final String INVOICENO = "inv_no";
	    
	    public enum Columns implements ColumnDescription<Columns>
	    {
	    	/**
	    	 * Fourteen columns, in the same order as the string constants.
	    	 */
	    	_ID(INVPOSITIONS._ID),INVID(INVPOSITIONS.INVID),IDPRODUCT(INVPOSITIONS.IDPRODUCT),PRODUCTID(INVPOSITIONS.PRODUCTID),QUANTITY(INVPOSITIONS.QUANTITY),
	    	PRICE(INVPOSITIONS.PRICE),DISCOUNT(INVPOSITIONS.DISCOUNT),PRICEREAL(INVPOSITIONS.PRICEREAL),COSTREAL(INVPOSITIONS.COSTREAL),VAT(INVPOSITIONS.VAT),
	    	PRODUCTNAME(INVPOSITIONS.PRODUCTNAME),CUSTOMERID(INVPOSITIONS.CUSTOMERID),DOCDATE(INVPOSITIONS.DOCDATE),INVOICENO(INVPOSITIONS.INVOICENO);
	    	String rep;

			private Columns(String rep)
			{
				this.rep = rep;
			}

			// Sort orders offered for this table
			public enum Strategies implements com.galberio.selldroid.core.SortingStrategy<Columns>
			{
	    		/**
	    		 * NameAsc and NameDesc use the PRODUCTNAME string directly, giving "product_name
	    		 * ASC" and "product_name Desc".
	    		 */
	    		IDAsc(_ID.getName()+" ASC"),IDDesc(_ID.getName()+" DESC")
	    		,NameAsc(INVPOSITIONS.PRODUCTNAME+" ASC"),NameDesc(INVPOSITIONS.PRODUCTNAME+" Desc")
	    		;
	    		
	    		private String rep;

				private Strategies(String rep)
				{
					this.rep = rep;
					
				}

				@Override
				public com.galberio.selldroid.core.SortingStrategy<Columns> fromString(String txt)
				{
					return valueOf(txt);
				}

				@Override
				public String toString() 
				{
					return super.name();
				}

				@Override
				public com.galberio.selldroid.core.SortingStrategy<Columns> fromInt(int col) 
				{
					// Four strategies, so any index of 4 or more returns IDAsc.
					Strategies[] s = Strategies.values(); 
					if (col < s.length)
						return s[col];
					else 
						return s[0]; //Asc for _ID;
				}

				@Override
				public int toInt() 
				{
					return this.ordinal();
				}

				@Override
				public String getStringRepresentation() {
					return rep;
				}

				@Override
				public Columns getSomeColumn() 
				{
					return _ID;
				}

			}
			
			public <K> Map<Columns, K> getOptimisedMap()
			{
				return new EnumMap<Columns,K>(Columns.class);
			}
			
			@Override
			public SortingStrategy<Columns> getDefaultSortingStrategy() 
			{
				return Strategies.IDAsc;
			}

			@Override
			public String getName() 
			{
				return this.rep;
			}

			@Override 
			public String toString() 
			{
				return super.name();
			}

			@Override
			public Set<Columns> getOptimisedSet() 
			{
				return EnumSet.noneOf(Columns.class);
			}
			
			@Override
			public Columns getForName(String name) 
			{
				return Columns.valueOf(name);
			}
	    	
	    }
	    
	
	}
	
	/**
	 * Not a BaseColumns class: ID itself holds "_id". Column names, URI, JSON keys and strategies
	 * for vindication rows.
	 */
	public static final class VINDICATION
	{
		
	    public static final Uri CONTENT_URI = Uri.withAppendedPath(SellDroidContentProvider.CONTENT_URI, "vindication");  
		
		
		public static final class JSONNames
	    {
			public static final String ID = "x";
			public static final String VINDICATIONID = "y";
			public static final String PAYERID = "b";
			public static final String CUSTOMERID = "a";
			public static final String DOCNUM = "c";
			public static final String DOCVALUE = "d";
			public static final String DOCNOTPAYED = "e";
			public static final String DOCDATE = "f";
			public static final String DOCDATEP = "g";
		}
	    
		public static final String ID = "_id";
		public static final String VINDICATIONID = "vindication_id";
		public static final String PAYERID = "id_payer";
		public static final String CUSTOMERID = "id_customer";
		public static final String DOCNUM = "doc_num";
		public static final String DOCVALUE = "doc_value";
		public static final String DOCNOTPAYED = "doc_not_payed";
		public static final String DOCDATE = "doc_date";
		public static final String DOCDATEP = "doc_date_p";
	    
		public enum Columns implements ColumnDescription<Columns>
		{

			/**
			 * VINDICATIONID has a string constant but no entry in this enum.
			 */
			ID(VINDICATION.ID),CUSTOMERID(VINDICATION.CUSTOMERID),PAYERID(VINDICATION.PAYERID),DOCNUM(VINDICATION.DOCNUM),DOCVALUE(VINDICATION.DOCVALUE),
			DOCNOTPAYED(VINDICATION.DOCNOTPAYED),DOCDATE(VINDICATION.DOCDATE),DOCDATEP(VINDICATION.DOCDATEP)
			;

			String rep;

			private Columns(String rep)
			{
				this.rep = rep;
			}

			// Sort orders offered for this table
			public enum Strategies implements SortingStrategy<Columns>
			{
				/**
				 * Fourteen strategies; fromInt returns IDAsc for 14 or more.
				 */
				IDAsc(ID.getName() + " ASC"), IDDesc(ID.getName() + " DESC")
				,PayerIdAsc(PAYERID.getName() + " ASC"), PayerIdDesc(PAYERID.getName() + " DESC")
				,DocNumAsc(DOCNUM.getName() + " ASC"), DocNumDesc(DOCNUM.getName() + " DESC")
				,DocValueAsc(DOCVALUE.getName() + " ASC"), DocValueDesc(DOCVALUE.getName() + " DESC")
				,DocNotPayedAsc(DOCNOTPAYED.getName() + " ASC"), DocNotPayedDesc(DOCNOTPAYED.getName() + " DESC")
				,DocDateAsc(DOCDATE.getName() + " ASC"), DocDateDesc(DOCDATE.getName() + " DESC")
				,DocDatePAsc(DOCDATEP.getName() + " ASC"), DocDatePDesc(DOCDATEP.getName() + " DESC")
				;

				private String rep;

				private Strategies(String rep)
				{
					this.rep = rep;
				}

				@Override
				public SortingStrategy<Columns> fromString(String txt)
				{
					return valueOf(txt);
				}

				@Override
				public String toString()
				{
					return super.name();
				}

				@Override
				public SortingStrategy<Columns> fromInt(int col)
				{
					Strategies[] s = Strategies.values();
					if (col < s.length)
						return s[col];
					else
						return s[0]; // Asc for _ID;
				}

				@Override
				public int toInt()
				{
					return this.ordinal();
				}

				@Override
				public String getStringRepresentation()
				{
					return rep;
				}

				@Override
				public Columns getSomeColumn()
				{
					return ID;
				}

			}

			public <K> Map<Columns, K> getOptimisedMap()
			{
				return new EnumMap<Columns, K>(Columns.class);
			}

			@Override
			public SortingStrategy<Columns> getDefaultSortingStrategy()
			{
				// The default sort is by document number, not by id.
				return Strategies.DocNumAsc;
			}

			@Override
			public String getName()
			{
				return this.rep;
			}

			@Override
			public String toString()
			{
				return super.name();
			}

			@Override
			public Set<Columns> getOptimisedSet()
			{
				return EnumSet.noneOf(Columns.class);
			}

			@Override
			public Columns getForName(String name)
			{
				return Columns.valueOf(name);
			}

		}



		
		
	}
	
	/**
	 * Column names, URI, JSON keys and strategies for products. Several of them, such as state,
	 * prices and magasine_id, live in the state table and appear only through the joins of query
	 * codes 4 and 5.
	 */
	public static final class PRODUCTS implements BaseColumns
	{
		
	    public static final Uri CONTENT_URI = Uri.withAppendedPath(SellDroidContentProvider.CONTENT_URI, "products");  
		
		
		public static final class JSONNames
	    {
			public static final String _ID = "y";
			public static final String ID = "x";
			public static final String NAME = "a";
			public static final String DESCRIPTION = "b";
			public static final String EAN = "c";
			public static final String EANBOX = "d";
			public static final String UNIT = "e";
			public static final String UNITBOX = "f";
			public static final String CLASSIFICATION = "g";
			public static final String COUNTINBOX = "h";
			public static final String VAT = "i";
			public static final String BUYPRICE = "j";
			public static final String MINSELLPRICE = "k";
			public static final String PRICE1 = "l";
			public static final String PRICE2 = "m";
			public static final String PRICE3 = "n";
			public static final String GROUP1 = "o";
			public static final String GROUP2 = "p";
			public static final String GROUP3 = "r";
			public static final String WEIGHT = "q";
			public static final String VERSION = "z";
			public static final String STATE = "s";
			public static final String MAGASINEID = "t";
			public static final String WWWPROD = "u";
			public static final String VOLUME = "v";
			public static final String PRODMULT = "w";
			public static final String SECONDDESC = "b2";
			public static final String PARPROD = "z5";
		}
	    
	    /**
	     * GROUP1..GROUP3 hold group keys, which bulkInsert binds as text.
	     */
	    public static final String ID = "id";
	    public static final String NAME = "name";
	    public static final String STATE = "state";
	    public static final String UNIT = "unit";
	    public static final String UNITBOX = "unit_box";
	    public static final String WEIGHT = "weight";
	    public static final String VOLUME = "volume";
	    public static final String MINSELLPRICE = "min_sell_price";
	    public static final String DESCRIPTION = "description";
	    public static final String SECONDDESC = "second_desc";
	    public static final String EAN = "ean";
	    public static final String GROUP1 = "group1";
	    public static final String GROUP2 = "group2";
	    public static final String EANBOX = "ean_box";
	    public static final String COUNTINBOX = "count_in_box";
	    public static final String VAT = "vat";
	    public static final String BUYPRICE = "buy_price";
	    public static final String PRICE1 = "price1";
	    public static final String PRICE2 = "price2";
	    public static final String PRICE3 = "price3";
	    public static final String MAGASINEID = "magasine_id";
	    public static final String CLASSIFICATION = "classification";
	    public static final String GROUP3 = "group3";
	    public static final String NAMEESCAPED = "name_escaped";
	    public static final String WWWPROD = "www_prod";
	    /**
	     * PROMOTION and PRICER are SQL expressions, not column names. As projection entries they
	     * yield a column holding the constant 1, and a column named price1 holding 100.
	     */
	    public static final String PROMOTION = "1";
	    public static final String PRICER = "100 as price1";
	    public static final String PRODMULT = "prod_mult"; 
	    public static final String PARPROD = "par_prod";
	    
	    
	    
	    public enum Columns implements ColumnDescription<Columns>
	    {
	    	/**
	    	 * Includes the two expression entries, so getName can return a non-column string for
	    	 * PROMOTION and PRICER.
	    	 */
	    	_ID(PRODUCTS._ID),ID(PRODUCTS.ID),NAME(PRODUCTS.NAME),STATE(PRODUCTS.STATE)
	    	,UNIT(PRODUCTS.UNIT),UNITBOX(PRODUCTS.UNITBOX),WEIGHT(PRODUCTS.WEIGHT),VOLUME(PRODUCTS.VOLUME)
	    	,MINSELLPRICE(PRODUCTS.MINSELLPRICE)
	    	,DESCRIPTION(PRODUCTS.DESCRIPTION),SECONDDESC(PRODUCTS.SECONDDESC),EAN(PRODUCTS.EAN)
	    	,GROUP1(PRODUCTS.GROUP1),GROUP2(PRODUCTS.GROUP2),EANBOX(PRODUCTS.EANBOX),COUNTINBOX(PRODUCTS.COUNTINBOX)
	    	,VAT(PRODUCTS.VAT),BUYPRICE(PRODUCTS.BUYPRICE)
	    	,PRICE1(PRODUCTS.PRICE1),PRICE2(PRODUCTS.PRICE2),PRICE3(PRODUCTS.PRICE3)
	    	,MAGASINEID(PRODUCTS.MAGASINEID),CLASSIFICATION(PRODUCTS.CLASSIFICATION)
	    	,GROUP3(PRODUCTS.GROUP3),NAMEESCAPED(PRODUCTS.NAMEESCAPED)
	    	,WWWPROD(PRODUCTS.WWWPROD),PROMOTION(PRODUCTS.PROMOTION)
	    	,PRICER(PRODUCTS.PRICER)
	    	,PARPROD(PRODUCTS.PARPROD)
	    	;
	    	
	    	
	    	
	    	String rep;

			private Columns(String rep)
			{
				this.rep = rep;
			}

			// Sort orders offered for this table
			public enum Strategies implements SortingStrategy<Columns>
			{
	    		/**
	    		 * Sorts on state and price1..price3, which come from the state join that query
	    		 * code 4 builds. Twelve strategies; fromInt gives IDAsc for 12 or more.
	    		 */
	    		IDAsc(ID.getName()+" ASC"),IDDesc(ID.getName()+" DESC")
	    		,NameAsc(NAME.getName()+" ASC"),NameDesc(NAME.getName()+" Desc")
	    		,StateAsc(STATE.getName()+" ASC"),StateDesc(STATE.getName()+" DESC")
	    		,Price1Asc(PRICE1.getName()+" ASC"),Price1Desc(PRICE1.getName()+" DESC")
	    		,Price2Asc(PRICE2.getName()+" ASC"),Price2Desc(PRICE2.getName()+" DESC")
	    		,Price3Asc(PRICE3.getName()+" ASC"),Price3Desc(PRICE3.getName()+" DESC")
	    		;
	    		
	    		
	    		private String rep;

				private Strategies(String rep)
				{
					this.rep = rep;
					
				}

				@Override
				public SortingStrategy<Columns> fromString(String txt)
				{
					return valueOf(txt);
				}

				@Override
				public String toString() 
				{
					return super.name();
				}

				@Override
				public SortingStrategy<Columns> fromInt(int col) 
				{
					Strategies[] s = Strategies.values(); 
					if (col < s.length)
						return s[col];
					else 
						return s[0]; //Asc for ID;
				}

				@Override
				public int toInt() 
				{
					return this.ordinal();
				}

				@Override
				public String getStringRepresentation() {
					return rep;
				}

				@Override
				public Columns getSomeColumn() 
				{
					return ID;
				}

			}
			
			public <K> Map<Columns, K> getOptimisedMap()
			{
				return new EnumMap<Columns,K>(Columns.class);
			}
			
			@Override
			public SortingStrategy<Columns> getDefaultSortingStrategy() 
			{
				// The default product sort is by name, not by id.
				return Strategies.NameAsc;
			}

			@Override
			public String getName() 
			{
				return this.rep;
			}

			@Override 
			public String toString() 
			{
				return super.name();
			}

			@Override
			public Set<Columns> getOptimisedSet() 
			{
				return EnumSet.noneOf(Columns.class);
			}
			
			@Override
			public Columns getForName(String name) 
			{
				return Columns.valueOf(name);
			}
		    		
	    	
	    	
	    }
	    
	}
	
	/**
	 * Column names, URI, JSON keys and strategies for surveys; _ID comes from BaseColumns.
	 */
	public static final class SURVEYS implements BaseColumns
	{
	    public static final Uri CONTENT_URI = Uri.withAppendedPath(SellDroidContentProvider.CONTENT_URI, "surveys");


		public static final class JSONNames
	    {
			public static final String _ID = "y";
			public static final String ID = "x";
			public static final String NAME = "a";
			public static final String SURVEYXML = "b";
			public static final String TYPE = "c";
			public static final String SURVEYFROM = "d";
			public static final String SURVEYTO = "e";
			public static final String VERSION = "p";
		}

	    public static final String ID = "id";
	    public static final String NAME = "name";
	    public static final String TYPE = "type";	    
	    public static final String SURVEYXML = "survey_xml";
	    public static final String SURVEYFROM = "survey_from";
	    public static final String SURVEYTO = "survey_to";

	    
	    
	    public static enum Columns implements ColumnDescription<Columns>
	    {
	    	_ID(SURVEYS._ID),ID(SURVEYS.ID),NAME(SURVEYS.NAME),SURVEYXML(SURVEYS.SURVEYXML),TYPE(SURVEYS.TYPE),SURVEYFROM(SURVEYS.SURVEYFROM),SURVEYTO(SURVEYS.SURVEYTO)
	    	;
	    	
	    	String rep;

			private Columns(String rep)
			{
				this.rep = rep;
			}

			// Sort orders offered for this table
			public enum Strategies implements SortingStrategy<Columns>
			{
	    		/**
	    		 * Six strategies; an index of 6 or more returns IDAsc.
	    		 */
	    		IDAsc(ID.getName()+" ASC"),IDDesc(ID.getName()+" DESC"),SURVEYFROMAsc(SURVEYFROM.getName()+" ASC"),SURVEYFROMDesc(SURVEYFROM.getName()+" DESC")
	    		,NAMEAsc(NAME.getName()+" ASC"),NAMEDesc(NAME.getName()+" DESC")
	    		;
	    		
	    		private String rep;

	    		private Strategies(String rep)
				{
					this.rep = rep;
					
				}

				@Override
				public SortingStrategy<Columns> fromString(String txt)
				{
					return valueOf(txt);
				}

				@Override
				public String toString() 
				{
					return super.name();
				}

				@Override
				public SortingStrategy<Columns> fromInt(int col) 
				{
					Strategies[] s = Strategies.values(); 
					if (col < s.length)
						return s[col];
					else 
						return s[0]; //Asc for ID;
				}

				@Override
				public int toInt() 
				{
					return this.ordinal();
				}

				@Override
				public String getStringRepresentation() {
					return rep;
				}

				@Override
				public Columns getSomeColumn() 
				{
					return ID;
				}

			}
			
			public <K> Map<Columns, K> getOptimisedMap()
			{
				return new EnumMap<Columns,K>(Columns.class);
			}
			
			@Override
			public SortingStrategy<Columns> getDefaultSortingStrategy() 
			{
				return Strategies.IDAsc;
			}

			@Override
			public String getName() 
			{
				return this.rep;
			}

			@Override 
			public String toString() 
			{
				return super.name();
			}

			@Override
			public Set<Columns> getOptimisedSet() 
			{
				return EnumSet.noneOf(Columns.class);
			}
			
			@Override
			public Columns getForName(String name) 
			{
				return Columns.valueOf(name);
			}
	    }
	    
	}
	
	/**
	 * Same layout as SURVEYS for adnews rows, with its own _ID constant.
	 */
	public static final class ADNEWS implements BaseColumns
	{
		
	
	    public static final Uri CONTENT_URI = Uri.withAppendedPath(SellDroidContentProvider.CONTENT_URI, "adnews");
	    
	    public static final class JSONNames
	    {
			public static final String _ID = "y";
			public static final String ID = "x";
			public static final String NAME = "a";
			public static final String ADNEWSXML = "b";
			public static final String TYPE = "c";
			public static final String ADNEWSFROM = "d";
			public static final String ADNEWSTO = "e";
			public static final String VERSION = "p";
		}

	    public static final String _ID = "_id";
	    public static final String ID = "id";
	    public static final String NAME = "name";
	    public static final String TYPE = "type";	    
	    public static final String ADNEWSXML = "adnews_xml";
	    public static final String ADNEWSFROM = "adnews_from";
	    public static final String ADNEWSTO = "adnews_to";


	    public static enum Columns implements ColumnDescription<Columns>
	    {
	    	_ID(ADNEWS._ID),
	    	ID(ADNEWS.ID),
	    	NAME(ADNEWS.NAME),
	    	ADNEWSXML(ADNEWS.ADNEWSXML),
	    	TYPE(ADNEWS.TYPE),
	    	ADNEWSFROM(ADNEWS.ADNEWSFROM),
	    	ADNEWSTO(ADNEWS.ADNEWSTO)
	    	;
	    	
	    	String rep;

			private Columns(String rep)
			{
				this.rep = rep;
			}

			// Sort orders offered for this table
			public enum Strategies implements SortingStrategy<Columns>
			{
	    		/**
	    		 * ADNEWSFROMsc is the ascending adnews_from order, and fromString needs that exact
	    		 * spelling. Four strategies.
	    		 */
	    		IDAsc(ID.getName()+" ASC"),IDDesc(ID.getName()+" DESC"),ADNEWSFROMsc(ADNEWSFROM.getName()+" ASC"),ADNEWSFROMDesc(ADNEWSFROM.getName()+" DESC")
	    		;
	    		
	    		private String rep;

				private Strategies(String rep)
				{
					this.rep = rep;
					
				}

				@Override
				public SortingStrategy<Columns> fromString(String txt)
				{
					return valueOf(txt);
				}

				@Override
				public String toString() 
				{
					return super.name();
				}

				@Override
				public SortingStrategy<Columns> fromInt(int col) 
				{
					Strategies[] s = Strategies.values(); 
					if (col < s.length)
						return s[col];
					else 
						return s[0]; //Asc for ID;
				}

				@Override
				public int toInt() 
				{
					return this.ordinal();
				}

				@Override
				public String getStringRepresentation() {
					return rep;
				}

				@Override
				public Columns getSomeColumn() 
				{
					return ID;
				}

			}
			
			public <K> Map<Columns, K> getOptimisedMap()
			{
				return new EnumMap<Columns,K>(Columns.class);
			}
			
			@Override
			public SortingStrategy<Columns> getDefaultSortingStrategy() 
			{
				return Strategies.IDAsc;
			}

			@Override
			public String getName() 
			{
				return this.rep;
			}

			@Override 
			public String toString() 
			{
				return super.name();
			}

			@Override
			public Set<Columns> getOptimisedSet() 
			{
				return EnumSet.noneOf(Columns.class);
			}
			
			@Override
			public Columns getForName(String name) 
			{
				return Columns.valueOf(name);
			}
	    }

	    
	    
	}
	
	/**
	 * Column names, URI, JSON keys and strategies for vans. The JSON keys for weight, volume,
	 * priority, van_info and van_name equal the column names; only the ids and VERSION are
	 * shortened.
	 */
	public static final class VANS implements BaseColumns
	{
		
		public static final Uri CONTENT_URI = Uri.withAppendedPath(SellDroidContentProvider.CONTENT_URI, "vans");	
		
		public static final class JSONNames
	    {
		    public static final String ID = "y";
		    public static final String _ID = "x";
		    public static final String VERSION = "p";
		    public static final String WEIGHT = "weight";
		    public static final String VOLUME = "volume";
		    public static final String PRIORITY = "priority";
		    public static final String VANINFO = "van_info";
		    public static final String VANNAME = "van_name";
		}

		public static final String _ID = "_id";
		public static final String ID = "id";
		public static final String WEIGHT = "weight";
		public static final String VOLUME = "volume";
		public static final String PRIORITY = "priority";
		public static final String VANINFO = "van_info";
		public static final String VANNAME = "van_name";		

		public static enum Columns implements ColumnDescription<Columns>
		{
			_ID(VANS._ID),
			ID(VANS.ID),
			WEIGHT(VANS.WEIGHT),
			VOLUME(VANS.VOLUME),
			PRIORITY(VANS.PRIORITY),
			VANINFO(VANS.VANINFO),
			VANNAME(VANS.VANNAME);
			String rep = null;

			private Columns(String rep)
			{
				this.rep = rep;
			}

			// Sort orders offered for this table
			public enum Strategies implements SortingStrategy<Columns>
			{
				/**
				 * Six strategies; an index of 6 or more returns IDAsc.
				 */
				IDAsc(ID.getName() + " ASC"), IDDesc(ID.getName() + " DESC"), NAMEAsc(VANNAME.getName() + " ASC"), NAMEDesc(VANNAME.getName() + " DESC"),
				PRIORITYAsc(PRIORITY.getName() + " ASC"),
				PRIORITYDesc(PRIORITY.getName() + " DESC");

				private String rep;

				private Strategies(String rep)
				{
					this.rep = rep;

				}

				@Override
				public SortingStrategy<Columns> fromString(String txt)
				{
					return valueOf(txt);
				}

				@Override
				public String toString()
				{
					return super.name();
				}

				@Override
				public SortingStrategy<Columns> fromInt(int col)
				{
					Strategies[] s = Strategies.values();
					if (col < s.length)
						return s[col];
					else
						return s[0]; // Asc for ID;
				}

				@Override
				public int toInt()
				{
					return this.ordinal();
				}

				@Override
				public String getStringRepresentation()
				{
					return rep;
				}

				@Override
				public Columns getSomeColumn()
				{
					return ID;
				}

			}

			public <K> Map<Columns, K> getOptimisedMap()
			{
				return new EnumMap<Columns, K>(Columns.class);
			}

			@Override
			public SortingStrategy<Columns> getDefaultSortingStrategy()
			{
				return Strategies.IDAsc;
			}

			@Override
			public String getName()
			{
				return this.rep;
			}

			@Override
			public String toString()
			{
				return super.name();
			}

			@Override
			public Set<Columns> getOptimisedSet()
			{
				return EnumSet.noneOf(Columns.class);
			}

			@Override
			public Columns getForName(String name)
			{
				return Columns.valueOf(name);
			}

		}



	}

    /**
     * CONTENT_URI (code 24) and CONTENT_URI1 (code 79) both read product_discount; bulkInsert
     * accepts only the first. PROMOTIONID is not among the columns the bulk statement writes.
     */
    public static final class PRODUCTDISCOUNT_T implements BaseColumns {
        public static final Uri CONTENT_URI = Uri.withAppendedPath(SellDroidContentProvider.CONTENT_URI, "discount/product");
        public static final Uri CONTENT_URI1 = Uri.withAppendedPath(SellDroidContentProvider.CONTENT_URI, "block/product");

        public static final String PRODUCTID = "id_product";
        public static final String CUSTOMERID = "id_customer";
        public static final String PROMOTIONID = "id_promotion";
        public static final String PRICE = "price";
        public static final String DISCOUNT = "discount";
        public static final String DISCOUNTBLOCKED = "discount_blocked";
        public static final String TYPE = "type";

        public static final class JSONNames {
            public static final String ID = "x";
            public static final String PRODUCTID = "b";
            public static final String CUSTOMERID = "a";
            public static final String PRICE = "d";
            public static final String DISCOUNT = "c";
            public static final String DISCOUNTBLOCKED = "f";
            public static final String TYPE = "e";
        }
    }

    /**
     * Code 28. bulkInsert writes id_customer, id_group, discount and type.
     */
    public static final class GROUPDISCOUNT_T implements BaseColumns {
        public static final Uri CONTENT_URI = Uri.withAppendedPath(SellDroidContentProvider.CONTENT_URI, "discount/group");

        public static final String GROUPID = "id_group";
        public static final String CUSTOMERID = "id_customer";
        public static final String DISCOUNT = "discount";
        public static final String TYPE = "type";

        public static final class JSONNames {
            public static final String ID = "x";
            public static final String CUSTOMERID = "a";
            public static final String GROUPID = "b";
            public static final String DISCOUNT = "c";
            public static final String TYPE = "d";
        }
    }

    /**
     * Code 45, the product_promotion table. PRICE names the "price" alias that the promotion
     * lookups return, not a stored column.
     */
    public static final class PRODUCTPROMOTION_T implements BaseColumns {
        public static final Uri CONTENT_URI = Uri.withAppendedPath(SellDroidContentProvider.CONTENT_URI, "promotion/product");

        public static final String PRODUCTID = "id_product";
        public static final String PROMOTIONID = "id_promotion";
        public static final String PRICE = "price";
        public static final String PRICE1 = "price1";
        public static final String PRICE2 = "price2";
        public static final String PRICE3 = "price3";
        public static final String DISCOUNT = "discount";
        public static final String DISCOUNTBLOCKED = "discount_blocked";
        public static final String TYPE = "type";
        public static final String QUANTITYMIN = "quantity_min";
        public static final String QUANTITYMAX = "quantity_max";
        public static final String QUANTITYSET = "quantity_set";
        public static final String SETID = "set_id";

        public static final class JSONNames {
            public static final String ID = "x";
            public static final String PROMOTIONID = "a";
            public static final String PRODUCTID = "b";
            public static final String PRICE = "d";
            public static final String PRICE1 = "g";
            public static final String PRICE2 = "h";
            public static final String PRICE3 = "i";
            public static final String DISCOUNT = "c";
            public static final String DISCOUNTBLOCKED = "f";
            public static final String TYPE = "e";
            public static final String QUANTITYMIN = "j";
            public static final String QUANTITYMAX = "k";
            public static final String SETID = "l";
            public static final String QUANTITYSET = "m";
        }
    }

    /**
     * Code 52. SURVEYSCUSTID names the id_ankiety column that links a survey to a customer.
     */
    public static final class SURVEYSCUST_T implements BaseColumns {

        public static final Uri CONTENT_URI = Uri.withAppendedPath(SellDroidContentProvider.CONTENT_URI, "surveys/cust");

        public static final String SURVEYSCUSTID = "id_ankiety";
        public static final String CUSTOMERID = "id_customer";
        public static final String TYPE = "type";

        public static final class JSONNames {
            public static final String ID = "x";
            public static final String SURVEYSCUSTID = "b";
            public static final String CUSTOMERID = "a";
            public static final String TYPE = "d";
        }
    }

    /**
     * Column names, URI, JSON keys and strategies for surveys_fill. The list URI is code 55, and
     * an appended id gives code 56.
     */
    public static final class SURVEYSFILL implements BaseColumns {

        public static final Uri CONTENT_URI = Uri.withAppendedPath(SellDroidContentProvider.CONTENT_URI, "surveys/fill");
        public static final Uri FIND_URI = Uri.withAppendedPath(SellDroidContentProvider.CONTENT_URI, "surveys/#/fill/#");

        public static final String _ID = "_id";
        public static final String SENT = "sent";
        public static final String TIMESTAMP = "timestamp";
        public static final String IDCUSTOMER = "id_customer";
        public static final String SURVEYXML = "survey_xml";
        public static final String IDSURVEY = "id_ankiety";
        public static final String TYPE = "type";
        public static final String CUSTNAME = "cust_name";
        public static final String CUSTNAMEESC = "custname_esc";
        public static final String SURVNAME = "surv_name";
        public static final String SURVNAMEESC = "survname_esc";

        public static final class JSONNames {
            public static final String _ID = "y";
            public static final String SENT = "a";
            public static final String TIMESTAMP = "b";
            public static final String IDCUSTOMER = "c";
            public static final String SURVEYXML = "d";
            public static final String IDSURVEY = "e";
            public static final String TYPE = "t";
            public static final String CUSTNAME = "cn";
            public static final String CUSTNAMEESC = "cne";
            public static final String SURVNAME = "sn";
            public static final String SURVNAMEESC = "sne";
        }

        /**
         * Eleven columns, in the same order as the string constants.
         */
        public static enum Columns implements ColumnDescription<Columns> {
            _ID(SURVEYSFILL._ID), SENT(SURVEYSFILL.SENT), TIMESTAMP(SURVEYSFILL.TIMESTAMP), IDCUSTOMER(
                    SURVEYSFILL.IDCUSTOMER), SURVEYXML(SURVEYSFILL.SURVEYXML), IDSURVEY(SURVEYSFILL.IDSURVEY), TYPE(
                    SURVEYSFILL.TYPE), CUSTNAME(SURVEYSFILL.CUSTNAME), CUSTNAMEESC(SURVEYSFILL.CUSTNAMEESC), SURVNAME(
                    SURVEYSFILL.SURVNAME), SURVNAMEESC(SURVEYSFILL.SURVNAMEESC);

            String rep;

            private Columns(final String rep) {
                this.rep = rep;
            }

            @Override
            public Set<Columns> getOptimisedSet() {
                return EnumSet.noneOf(Columns.class);
            }

            @Override
            public <K> Map<Columns, K> getOptimisedMap() {
                return new EnumMap<Columns, K>(Columns.class);
            }

            @Override
            public String getName() {
                return this.rep;
            }

            @Override
            public Columns getForName(final String name) {
                return Columns.valueOf(name);
            }

            @Override
            public SortingStrategy<Columns> getDefaultSortingStrategy() {
                return Strategies.IDAsc;
            }

            @Override
            public String toString() {
                return name();
            }

            public static enum Strategies implements SortingStrategy<Columns> {
                /**
                 * Eight strategies; an index of 8 or more returns IDAsc.
                 */
                IDAsc(Columns._ID.getName() + " ASC"), IDDesc(Columns._ID.getName() + " DESC"), TIMESTAMPAsc(
                        Columns.TIMESTAMP.getName() + " ASC"), TIMESTAMPDesc(Columns.TIMESTAMP.getName() + " DESC"), SUCUSTOMERAsc(
                        Columns.CUSTNAME.getName() + " ASC"), SUCUSTOMERDesc(Columns.CUSTNAME.getName() + " DESC"), SENTAsc(
                        Columns.SENT.getName() + " ASC"), SENTDesc(Columns.SENT.getName() + " DESC");

                private String rep;

                private Strategies(final String rep) {
                    this.rep = rep;
                }

                @Override
                public String getStringRepresentation() {
                    return this.rep;
                }

                @Override
                public SortingStrategy<Columns> fromString(final String str) {
                    return Strategies.valueOf(str);
                }

                @Override
                public String toString() {
                    return super.name();
                }

                @Override
                public SortingStrategy<Columns> fromInt(final int value) {
                    final Strategies s[] = Strategies.values();

                    if (value < s.length) {
                        return s[value];
                    }
                    return s[0];
                }

                @Override
                public int toInt() {
                    return this.ordinal();
                }

                @Override
                public Columns getSomeColumn() {
                    return Columns._ID;
                }
            }

        }
    }

    /**
     * CONTENT_URI is code 43, which hides type 'X'. PLIST_URI needs a customer id appended to
     * reach code 64.
     */
    public static final class PROMOTIONS_T implements BaseColumns {
        public static final Uri CONTENT_URI = Uri.withAppendedPath(SellDroidContentProvider.CONTENT_URI, "promotions");
        /**
         * Without an appended id, promotions/list matches no pattern.
         */
        public static final Uri PLIST_URI = Uri.withAppendedPath(SellDroidContentProvider.CONTENT_URI, "promotions/list");

        /**
         * The name of the promotion
         */
        public static final String NAME = "name";

        public static final String PROMOTIONFROM = "promotion_from";

        public static final String PROMOTIONTO = "promotion_to";

        public static final String TYPE = "type";

        public static final String DESCRIPTION = "description";

        public static final String CUSTOMERID = "id_customer";

        public static final String PROMOTIONID = "id_promotion";

        public static final String _ID = "_id";

        public static final class JSONNames {

            public static final String ID = "x";

            public static final String PROMOTIONID = "a";

            public static final String CUSTOMERID = "b";

            public static final String TYPE = "c";

            public static final String PROMOTIONFROM = "d";

            public static final String PROMOTIONTO = "e";

            public static final String NAME = "f";

            public static final String DESCRIPTION = "g";
        }

        public static enum Columns implements ColumnDescription<Columns> {
            _ID(PROMOTIONS_T._ID), PROMOTIONID(PROMOTIONS_T.PROMOTIONID), NAME(PROMOTIONS_T.NAME), TYPE(
                    PROMOTIONS_T.TYPE), CUSTOMERID(PROMOTIONS_T.CUSTOMERID), DESCRIPTION(PROMOTIONS_T.DESCRIPTION);

            String rep;

            private Columns(final String rep) {
                this.rep = rep;
            }

            @Override
            public Set<Columns> getOptimisedSet() {
                return EnumSet.noneOf(Columns.class);
            }

            @Override
            public <K> Map<Columns, K> getOptimisedMap() {
                return new EnumMap<Columns, K>(Columns.class);
            }

            @Override
            public String getName() {
                return this.rep;
            }

            @Override
            public Columns getForName(final String name) {
                return Columns.valueOf(name);
            }

            @Override
            public SortingStrategy<Columns> getDefaultSortingStrategy() {
                return Strategies.IdAsc;
            }

            @Override
            public String toString() {
                return name();
            }

            public static enum Strategies implements SortingStrategy<Columns> {
                IdAsc(Columns._ID.getName() + " ASC"), IdDesc(
                        Columns._ID.getName() + " DESC"), NameAsc(
                        Columns.NAME.getName() + " ASC"), NameDesc(Columns.NAME.getName() + " DESC");

                private String rep;

                private Strategies(final String rep) {
                    this.rep = rep;
                }

                @Override
                public String getStringRepresentation() {
                    return this.rep;
                }

                @Override
                public SortingStrategy<Columns> fromString(final String str) {
                    return Strategies.valueOf(str);
                }

                @Override
                public String toString() {
                    return super.name();
                }

                @Override
                public SortingStrategy<Columns> fromInt(final int value) {
                    final Strategies s[] = Strategies.values();

                    if (value < s.length) {
                        return s[value];
                    }

                    return s[0];
                }

                @Override
                public int toInt() {
                    return this.ordinal();
                }

                @Override
                public Columns getSomeColumn() {
                    // Returns PROMOTIONID, while the strategies themselves sort on _id or name.
                    return Columns.PROMOTIONID;
                }
            }

        }
    }

    /**
     * Uses the same letters as PRODUCTS.JSONNames for buy price, minimum sell price,
     * price1..price3, stock, store and version. u, v and w, however, mean different fields in the
     * two classes.
     */
    public static final class STATE_T implements BaseColumns {

        public static final class JSONNames {
            public static final String _ID = "y";
            public static final String VERSION = "z";
            public static final String PARSTATE = "w5";
            public static final String IDSTATE = "w";
            public static final String STATE = "s";
            public static final String BUYPRICE = "j";
            public static final String DISCOUNTBLOCKED = "u";
            public static final String PRODUCTBLOCKED = "v";
            public static final String MINSELLPRICE = "k";
            public static final String PRICE1 = "l";
            public static final String PRICE2 = "m";
            public static final String PRICE3 = "n";
            public static final String MAGASINEID = "t";
        }

        /**
         * Code 26, handled by delete and bulkInsert.
         */
        public static final Uri CONTENT_URI = Uri.withAppendedPath(SellDroidContentProvider.CONTENT_URI, "state");

        public static final String _ID = BaseColumns._ID;
        public static final String BUYPRICE = "buy_price";
        public static final String DISCOUNTBLOCKED = "discount_blocked";
        public static final String IDSTATE = "id_state";
        public static final String MAGASINEID = "magasine_id";
        public static final String MINSELLPRICE = "min_sell_price";
        public static final String PARSTATE = "par_state";
        public static final String PRICE1 = "price1";
        public static final String PRICE2 = "price2";
        public static final String PRICE3 = "price3";
        public static final String PRODUCTBLOCKED = "product_blocked";
        public static final String STATE = "state";
    }

    /**
     * Column names, URIs, JSON keys and strategies for payments.
     */
    public static final class PAYMENTS_T implements BaseColumns {

        public static final Uri CONTENT_URI = Uri.withAppendedPath(SellDroidContentProvider.CONTENT_URI, "payments");
        /**
         * payments/sum is code 39 and payments/list is code 40.
         */
        public static final Uri SUM_URI = Uri.withAppendedPath(SellDroidContentProvider.CONTENT_URI, "payments/sum");
        public static final Uri LIST_URI = Uri.withAppendedPath(SellDroidContentProvider.CONTENT_URI, "payments/list");

        public static final String TIMESTAMP = "timestamp";
        public static final String DOCTYPE = "doc_type";
        public static final String IDVINDICATION = "id_vindication";
        public static final String CASH = "cash";
        public static final String PAYMENTDATE = "payment_date";
        public static final String PAYER = "payer";
        public static final String SENT = "sent";
        public static final String INVOICEID = "invoice_id";
        public static final String INVOICENO = "invoice_no";
        public static final String PAYERS = "payer_s";
        public static final String VINDICATIONID = "vindication_id";
        public static final String PAYERNAME = "payer_name";
        public static final String DOCNUM = "doc_num";
        public static final String PRINTCOUNT = "print_count";
        public static final String DOCSGENCOUNT = "docs_gen_count";

        public static final class JSONNames {
            public static final String _ID = "x";
            public static final String TIMESTAMP = "a";
            public static final String DOCTYPE = "b";
            public static final String IDVINDICATION = "c";
            public static final String CASH = "d";
            public static final String PAYMENTDATE = "e";
            public static final String PAYER = "f";
            public static final String DOCNUM = "i";
            public static final String PAYERNAME = "j";
            public static final String INVOICEID = "k";
            public static final String INVOICENO = "l";
            public static final String PAYERS = "g";
            public static final String VINDICATIONID = "h";
        }

        public static enum Columns implements ColumnDescription<Columns> {
            /**
             * SHORTNAME names the short_name alias that only the payments/list projection (code
             * 40) provides.
             */
            TIMESTAMP(PAYMENTS_T.TIMESTAMP), DOCTYPE(PAYMENTS_T.DOCTYPE), IDVINDICATION(PAYMENTS_T.IDVINDICATION), CASH(
                    PAYMENTS_T.CASH), PAYMENTDATE(PAYMENTS_T.PAYMENTDATE), PAYER(PAYMENTS_T.PAYER), SENT(
                    PAYMENTS_T.SENT), _ID(PAYMENTS_T._ID), SHORTNAME("short_name"), DOCNUM(PAYMENTS_T.DOCNUM), INVOICEID(
                    PAYMENTS_T.INVOICEID), INVOICENO(PAYMENTS_T.INVOICENO), PRINTCOUNT(
                    PAYMENTS_T.PRINTCOUNT), DOCSGENCOUNT(PAYMENTS_T.DOCSGENCOUNT);

            String rep;

            private Columns(final String rep) {
                this.rep = rep;
            }

            @Override
            public Set<Columns> getOptimisedSet() {
                return EnumSet.noneOf(Columns.class);
            }

            @Override
            public <K> Map<Columns, K> getOptimisedMap() {
                return new EnumMap<Columns, K>(Columns.class);
            }

            @Override
            public String getName() {
                return this.rep;
            }

            @Override
            public Columns getForName(final String name) {
                return Columns.valueOf(name);
            }

            @Override
            public SortingStrategy<Columns> getDefaultSortingStrategy() {
                return Strategies.IDAsc;
            }

            @Override
            public String toString() {
                return name();
            }

            public static enum Strategies implements SortingStrategy<Columns> {
                /**
                 * Ten strategies. ShortNameDesc comes before ShortNameAsc, so toInt gives 6 for
                 * the descending and 7 for the ascending short-name order.
                 */
                IDAsc(Columns._ID.getName() + " ASC"), IDDesc(Columns._ID.getName() + " DESC"), DocTypeAsc(
                        Columns.DOCTYPE.getName() + " ASC"), DocTypeDesc(Columns.DOCTYPE.getName() + " DESC"), CashAsc(
                        Columns.CASH.getName() + " ASC"), CashDesc(Columns.CASH.getName() + " DESC"), ShortNameDesc(
                        Columns.SHORTNAME.getName() + " DESC"), ShortNameAsc(Columns.SHORTNAME.getName() + " ASC"), DateAsc(
                        Columns.PAYMENTDATE.getName() + " ASC"), DateDesc(Columns.PAYMENTDATE.getName() + " DESC");

                private String rep;

                private Strategies(final String rep) {
                    this.rep = rep;
                }

                @Override
                public String getStringRepresentation() {
                    return this.rep;
                }

                @Override
                public SortingStrategy<Columns> fromString(final String str) {
                    return Strategies.valueOf(str);
                }

                @Override
                public String toString() {
                    return super.name();
                }

                @Override
                public SortingStrategy<Columns> fromInt(final int value) {
                    final Strategies s[] = Strategies.values();

                    if (value < s.length) {
                        return s[value];
                    }
                    return s[0];
                }

                @Override
                public int toInt() {
                    return this.ordinal();
                }

                @Override
                public Columns getSomeColumn() {
                    return Columns._ID;
                }
            }

        }
    }

    /**
     * Code 46. bulkInsert writes all nine columns listed here.
     */
    public static final class PROMO_COND_T implements BaseColumns {

        public static final Uri CONTENT_URI = Uri.withAppendedPath(SellDroidContentProvider.CONTENT_URI, "promo_cond");

        public static final String TYPE = "type";
        public static final String PROMOTIONID = "id_promotion";
        public static final String CONDITION = "condition";
        public static final String VALUE = "value";
        public static final String QUANTITY = "quantity";
        public static final String PRODUCTID = "id_product";
        public static final String MAXIMUM = "maximum";
        public static final String SETCOUNT = "set_count";
        public static final String SETMIN = "set_min";

        public static final class JSONNames {
            public static final String ID = "x";
            public static final String PROMOTIONID = "a";
            public static final String CONDITION = "b";
            public static final String TYPE = "c";
            public static final String VALUE = "d";
            public static final String QUANTITY = "e";
            public static final String PRODUCTID = "f";
            public static final String MAXIMUM = "g";
            public static final String SETCOUNT = "h";
            public static final String SETMIN = "i";
        }
    }

    /**
     * Columns refers to string constants declared further down. As compile-time constants they
     * already hold their values when the enum is initialised.
     */
    public static final class DOCTORS implements BaseColumns {

        public enum Columns implements ColumnDescription<Columns> {
            _ID(DOCTORS._ID), ID(DOCTORS.ID), PERMNO(DOCTORS.PERMNO), IDCUSTOMER(DOCTORS.IDCUSTOMER), PRIORITY(
                    DOCTORS.PRIORITY), DOCTORINFO(DOCTORS.DOCTORINFO), DOCTORNAME(DOCTORS.DOCTORNAME);

            String rep;

            private Columns(final String rep) {
                this.rep = rep;
            }

            @Override
            public Set<Columns> getOptimisedSet() {
                return EnumSet.noneOf(Columns.class);
            }

            @Override
            public <K> Map<Columns, K> getOptimisedMap() {
                return new EnumMap<Columns, K>(Columns.class);
            }

            @Override
            public String getName() {
                return this.rep;
            }

            @Override
            public Columns getForName(final String name) {
                return Columns.valueOf(name);
            }

            @Override
            public SortingStrategy<Columns> getDefaultSortingStrategy() {
                return Strategies.IDAsc;
            }

            @Override
            public String toString() {
                return name();
            }

            public static enum Strategies implements SortingStrategy<Columns> {
                /**
                 * Six strategies; an index of 6 or more returns IDAsc.
                 */
                IDAsc(Columns.ID.getName() + " ASC"), IDDesc(Columns.ID.getName() + " DESC"), NAMEAsc(
                        Columns.DOCTORNAME.getName() + " ASC"), NAMEDesc(Columns.DOCTORNAME.getName() + " DESC"), PRIORITYAsc(
                        Columns.PRIORITY.getName() + " ASC"), PRIORITYDesc(Columns.PRIORITY.getName() + " DESC");

                private String rep;

                private Strategies(final String rep) {
                    this.rep = rep;
                }

                @Override
                public String getStringRepresentation() {
                    return this.rep;
                }

                @Override
                public SortingStrategy<Columns> fromString(final String str) {
                    return Strategies.valueOf(str);
                }

                @Override
                public String toString() {
                    return super.name();
                }

                @Override
                public SortingStrategy<Columns> fromInt(final int value) {
                    final Strategies s[] = Strategies.values();

                    if (value < s.length) {
                        return s[value];
                    }
                    return s[0];
                }

                @Override
                public int toInt() {
                    return this.ordinal();
                }

                @Override
                public Columns getSomeColumn() {
                    return Columns.ID;
                }
            }

        }

        /**
         * Code 81; an appended id gives code 82.
         */
        public static final Uri CONTENT_URI = Uri.withAppendedPath(SellDroidContentProvider.CONTENT_URI, "doctors");

        public static final String _ID = "_id";
        public static final String ID = "id";
        public static final String PERMNO = "permno";
        public static final String IDCUSTOMER = "idcustomer";
        public static final String PRIORITY = "priority";
        public static final String DOCTORINFO = "doctor_info";
        public static final String DOCTORNAME = "doctor_name";

        public static final class JSONNames {
            public static final String ID = "y";
            public static final String PERMNO = "permno";
            public static final String IDCUSTOMER = "idcustomer";
            public static final String PRIORITY = "priority";
            public static final String DOCTORINFO = "doctor_info";
            public static final String DOCTORNAME = "doctor_name";
            public static final String _ID = "x";
            public static final String VERSION = "p";
        }
    }

    /**
     * Code 33. Not a BaseColumns class; bulkInsert keys rows by the id column.
     */
    public static final class MESSAGES_T {

        public static final Uri CONTENT_URI = Uri.withAppendedPath(SellDroidContentProvider.CONTENT_URI, "messages");

        public static final String ID = "id";
        public static final String TIMESTAMP = "timestamp";
        public static final String CONTENT = "content";
        public static final String FROM = "received_from";

        public static final class JSONNames {
            public static final String ID = "x";
            public static final String TIMESTAMP = "b";
            public static final String CONTENT = "a";
        }
    }

	/**
	 * Invoices table
	 */
	public static final class INVOICE_T {
		public static final Uri CONTENT_URI = Uri.withAppendedPath(SellDroidContentProvider.CONTENT_URI,"invoice");
		public static final String NAGLOWEK1 = "naglowek1";
		public static final String NAGLOWEK2 = "naglowek2";
		public static final String NAGLOWEK3 = "naglowek3";
		public static final String NAGLOWEK4 = "naglowek4";
		public static final String NAGLOWEK5 = "naglowek5";
		public static final String NAGLOWEK6 = "naglowek6";
		public static final String BLOK_FK = "blok_fk";
		public static final String BLOK_WZ = "blok_wz";
		public static final String BLOK_KW = "blok_kw";
		public static final String BLOK_PA = "blok_pa";
		public static final String BLOK_KP = "blok_kp";
		public static final String BLOK_DD = "blok_dd";
		public static final String BLOK_ROZL = "blok_rozl";

		public static final String NR_FK = "nr_fk";
		public static final String NR_WZ = "nr_wz";
		public static final String NR_KW = "nr_kw";
		public static final String NR_PA = "nr_pa";
		public static final String NR_KP = "nr_kp";
		public static final String NR_DD = "nr_dd";
		public static final String NR_ZA = "nr_za";

		public static final String KAS_DOK = "kas_dok";
		public static final String KAS_DR_DOK = "kas_dr_dok";
		public static final String BEZ_LIMIT = "bez_limit";
		public static final String VANSEL_ZAM = "vansel_zam";
		public static final String POPR_DOK = "pop_dok";
		public static final String POPR_DR_DOK = "pop_dr_dok";
		public static final String SPRZ_MINUS = "sprz_minus";

		/**
		 * Keys equal the column names, so a JSON field name can be used directly as a column name.
		 */
		public static final class JSONNames {
			public static final String NAGLOWEK1 = "naglowek1";
			public static final String NAGLOWEK2 = "naglowek2";
			public static final String NAGLOWEK3 = "naglowek3";
			public static final String NAGLOWEK4 = "naglowek4";
			public static final String NAGLOWEK5 = "naglowek5";
			public static final String NAGLOWEK6 = "naglowek6";
			public static final String BLOK_FK = "blok_fk";
			public static final String BLOK_WZ = "blok_wz";
			public static final String BLOK_KW = "blok_kw";
			public static final String BLOK_PA = "blok_pa";
			public static final String BLOK_KP = "blok_kp";
			public static final String BLOK_DD = "blok_dd";
			public static final String BLOK_ROZL = "blok_rozl";

			public static final String NR_FK = "nr_fk";
			public static final String NR_WZ = "nr_wz";
			public static final String NR_KW = "nr_kw";
			public static final String NR_PA = "nr_pa";
			public static final String NR_KP = "nr_kp";
			public static final String NR_DD = "nr_dd";
			public static final String NR_ZA = "nr_za";

			public static final String KAS_DOK = "kas_dok";
			public static final String KAS_DR_DOK = "kas_dr_dok";
			public static final String BEZ_LIMIT = "bez_limit";
			public static final String VANSEL_ZAM = "vansel_zam";
			public static final String POPR_DOK = "pop_dok";
			public static final String POPR_DR_DOK = "pop_dr_dok";
			public static final String SPRZ_MINUS = "sprz_minus";
		}
	}

	/**
	 * Code 58. bulkInsert writes name, type and sent.
	 */
	public static final class FILES_T {
		public static final Uri CONTENT_URI = Uri.withAppendedPath(SellDroidContentProvider.CONTENT_URI,"files");
		public static final String NAME = "name";
		public static final String TYPE = "type";
		public static final String SENT = "sent";
	}

	/**
	 * Column names of info_table, which query and update reach under code 16.
	 */
	public static final class INFO {
		public static final Uri CONTENT_URI = Uri.withAppendedPath(SellDroidContentProvider.CONTENT_URI,"info");
		public static final String CUSTOMERSVERSION = "customers_version";
		public static final String PRODUCTSVERSION = "products_version";
		public static final String NEXTPAYMENTNUM = "next_payment_num";
		public static final String NEXTORDERNUM = "next_order_num";
		public static final String NEXTCUSTOMERNUM = "next_customer_num";
		public static final String FIRSTORDERNUM = "first_order_num";

		public static final String DEMOCOUNTER = "demo_counter";
		public static final String USERNAME = "username";
		public static final String HELLO = "hello";
		public static final String LASTUPDATEDATE = "last_update_date";
		public static final String UPDATEDATEERP = "update_date_erp";
		public static final String VINDICATIONVERSION = "vindication_version";
		public static final String NEXTSURVEYCUSTNUM = "next_surveycust_num";
		public static final String NEXTSURVEYSFILLNUM = "next_surveysfill_num";
	}

	/**
	 * Product promotions table
	 */
	public static final class PRODUCTPROMO_T implements BaseColumns {
		/**
		 * CONTENT_URI maps to code 44, CONTENT_URI1..3 to codes 69..71 for price1..price3,
		 * CONTENTALL_URI to 65 and CONTENTALL_URI3 to 72. All are read-only paths answered by raw
		 * SQL in query().
		 */
		public static final Uri CONTENT_URI = Uri.withAppendedPath(SellDroidContentProvider.CONTENT_URI,"promo/prod");
		public static final Uri CONTENT_URI1 = Uri.withAppendedPath(SellDroidContentProvider.CONTENT_URI,"promo/prod1");
		public static final Uri CONTENT_URI2 = Uri.withAppendedPath(SellDroidContentProvider.CONTENT_URI,"promo/prod2");
		public static final Uri CONTENT_URI3 = Uri.withAppendedPath(SellDroidContentProvider.CONTENT_URI,"promo/prod3");
		public static final Uri CONTENTALL_URI = Uri.withAppendedPath(SellDroidContentProvider.CONTENT_URI,"promocje");
		public static final Uri CONTENTALL_URI3 = Uri.withAppendedPath(SellDroidContentProvider.CONTENT_URI,"promocje3");

		public static final String PRODUCTID = "id_product";
		public static final String CUSTOMERID = "id_customer";
		public static final String PRICE = "price";
		public static final String PRICE1 = "price1";
		public static final String PRICE2 = "price2";
		public static final String PRICE3 = "price3";
		public static final String DISCOUNT = "discount";
		public static final String DISCOUNTBLOCKED = "discount_blocked";
		public static final String TYPE = "type";
	}

	/**
	 * Permissions table
	 */
	public static final class PERMISSIONS_T {
		/**
		 * Code 32; query and update only.
		 */
		public static final Uri CONTENT_URI = Uri.withAppendedPath(SellDroidContentProvider.CONTENT_URI,"permissions");
		public static final String WWWPROD = "www_prod";
		public static final String WWWCUST = "www_cust";
		public static final String GPS = "gps";
		public static final String GPSCUST = "gps_cust";
		public static final String PDF = "pdf";
		public static final String PHOTOPROD = "photo_prod";
		public static final String EANPROD = "ean_prod";
		public static final String ADNEWS = "adnews";
		public static final String SURVEYS = "surveys";
		public static final String TELEPHONE = "telephone";
		public static final String MAIL = "email";
		public static final String ADD_CUST = "add_cust";
		public static final String DUPLDOCS = "dupl_docs";
		public static final String LOWESTPRICE = "lowest_price";
		public static final String VANSELLING = "vanselling";
		public static final String PROMOTIONS = "promotions";
		public static final String GEO = "geo";
		public static final String MARKUPTYPE = "markup_type";
		public static final String SHOWMARKUP = "show_markup";
		public static final String EDITPRICE = "edit_price";
		public static final String EDITDISCOUNT = "edit_discount";
		public static final String EDITPRICER = "edit_price_r";
		public static final String EDITCONNECTION = "edit_connection";
		public static final String ORDERONLYBOXES = "order_only_boxes";
		public static final String ORDERONLYCOMPLETE = "order_only_complete";
		public static final String EDITDEFDISCOUNT = "edit_def_discount";
		public static final String EDITMARKUP = "edit_markup";

		/**
		 * Short keys for the permission flags, each unique within the class.
		 */
		public static final class JSONNames {
			public static final String WWWCUST = "p1";
			public static final String WWWPROD = "p2";
			public static final String GPS = "p3";
			public static final String GPSCUST = "p4";
			public static final String PDF = "p5";
			public static final String PHOTOPROD = "p6";
			public static final String EANPROD = "p7";
			public static final String ADNEWS = "p8";
			public static final String SURVEYS= "p9";
			public static final String PROMOTIONS = "r1";
			public static final String VANSELLING = "r2";
			public static final String ADD_CUST = "r3";
			public static final String DUPLDOCS = "r4";
			public static final String LOWESTPRICE = "r5";
			public static final String TELEPHONE = "j";
			public static final String MAIL = "k";
			public static final String GEO = "l";
			public static final String MARKUPTYPE = "h";
			public static final String SHOWMARKUP = "g";
			public static final String EDITDISCOUNT = "c";
			public static final String EDITPRICE = "b";
			public static final String EDITPRICER= "d";
			public static final String EDITCONNECTION= "a";
			public static final String ORDERONLYBOXES = "e";
			public static final String ORDERONLYCOMPLETE= "f";
			public static final String EDITDEFAULTDISCOUNT= "m";
			public static final String EDITMARKUP = "i";
		}
	}

	/**
	 * Licence table
	 */
	public static final class LICENCE_T {
		/**
		 * Code 31; query and update only.
		 */
		public static final Uri CONTENT_URI = Uri.withAppendedPath(SellDroidContentProvider.CONTENT_URI,"licence");
		public static final String CERTVERSION = "cert_version";
		public static final String TYPE = "type";
		public static final String LICNO = "lic_no";
		public static final String LICMAX = "lic_max";
		public static final String LICDATE = "lic_date";
		public static final String NAME = "name";
		public static final String SURNAME = "surname";
		public static final String COMPANY = "company";
		public static final String EMAIL = "email";
		public static final String TELEPHONE = "telephone";
	}

	/**
	 * Preferences table
	 */
	public static final class PREFERENCES_T {
		/**
		 * Code 27; query and update only.
		 */
		public static final Uri CONTENT_URI = Uri.withAppendedPath(SellDroidContentProvider.CONTENT_URI,"preferences");

		public static final String SERVERADDRESS = "server_address";
		public static final String SERVERADDRESS2 = "server_address2";
		public static final String PORT = "port";
		public static final String PORT2 = "port2";
		public static final String SMALLFONT1 = "small_font1";
		public static final String SMALLFONT2 = "small_font2";
		public static final String SMALLFONT3 = "small_font3";
		public static final String BIGFONT1 = "big_font1";
		public static final String BIGFONT2 = "big_font2";
		public static final String BIGFONT3 = "big_font3";
		public static final String BUTTONFONT1 = "button_font1";
		public static final String BUTTONFONT2 = "button_font2";
		public static final String BUTTONFONT3 = "button_font3";
		public static final String BORDERCOLOR = "border_color";
		public static final String QUANTITYUP = "quantity_up";
		public static final String BOXUP = "box_up";
		public static final String DEFAULTQUANTITY = "default_quantity";
		public static final String PRICEUP = "price_up";
		public static final String DISCUP = "disc_up";
		public static final String PROMONORMAL = "promo_normal";
		public static final String PRICEPROMO = "price_promo";
		public static final String THEMENO = "theme_no";
		public static final String SHOWSELL = "show_sell";
		public static final String FINDGOO = "find_goo";
		public static final String FINDDESC = "find_desc";
		public static final String VISIPRICE = "visi_price";
		public static final String VISIUPU = "visi_upu";
		public static final String SORTPOSITION = "sort_position";

		public static final String CZYSCFILTR = "czysc_filtr";
		public static final String DEFMAG = "def_mag";
		public static final String FILTRMAG = "filtr_mag";
		public static final String SETMAG = "set_mag";

		public static final String NOTXCOLOR = "noTxColor";
		public static final String OKTXCOLOR = "okTxColor";
		public static final String BKTXCOLOR = "bkTxColor";
		public static final String ACTXCOLOR = "acTxColor";
		public static final String NETXCOLOR = "neTxColor";
		public static final String STTXCOLOR = "stTxColor";
		public static final String STBOCOLOR = "stBoColor";
		public static final String STBGCOLOR = "stBgColor";

		public static final String SENTSURV = "sent_surv";
		public static final String MULTIGROUP = "multi_group";
		public static final String MULTITEXT = "multi_text";
		public static final String VISISZT = "visi_szt";
		public static final String VISIBACK = "visi_back";
		public static final String VISIPROMO = "visi_promo";
		public static final String VISIVAN = "visi_van";
		public static final String VISIVOUCH = "visi_vouch";
		public static final String MVANTEXT = "mvan_text";
		public static final String VISIPICT = "visi_pict";
		public static final String DOCTTEXT = "doctor_text";
		public static final String VISIDOCT = "visi_doct";
		public static final String UKRYJMARZE = "ukryj_marze";
		public static final String VANTEXT = "van_text";
		public static final String VANTYPE = "van_type";
		public static final String VANMAG = "van_mag";
		public static final String VISIBOLD = "visi_bold";
		public static final String PROGVER = "prog_ver";

		public static final String MORNINGS = "morning_s";
		public static final String NORMPRICE = "norm_price";
		public static final String VOUCHTEXT = "vouch_text";
		public static final String SQLLIST = "sql_list";
		public static final String BRUTTOALL = "brutto_all";
		public static final String LIKEPROC = "like_proc";
		public static final String PARAMX = "paramx";
		public static final String PICTHEIGHT = "pict_height";
		public static final String FISKALPORT = "fiskal_port";
		public static final String FISKALMODEL = "fiskal_model";
		public static final String FISKALNO = "fiskal_no";
		public static final String FISKALCP = "fiskal_cp";
		public static final String FISKALTYPE = "fiskal_type";
		public static final String FISKALSIGN = "fiskal_sign";
		public static final String FISKALOFF = "fiskal_off";
		public static final String FISKALNAME = "fiskal_name";
		public static final String FISKALADDRESS = "fiskal_address";
		public static final String VIEWBRUTTO = "view_brutto";
		public static final String PAYEROUT = "payer_out";
		public static final String RANDOMCODE = "random_code";
		public static final String ADNEWSSPEED = "adnews_speed";
		public static final String UPDATEKIND = "update_kind";
		public static final String PRECONFTYP = "pre_conf_typ";
		public static final String PRINTPORT = "print_port";
		public static final String PRINTTYPE = "print_type";
		public static final String PRINTNO = "print_no";
		public static final String PRINTCP = "print_cp";
		public static final String PRINTSIGN = "print_sign";
		public static final String PRINTOFF = "print_off";
		public static final String PRINTNAME = "print_name";
		public static final String PRINTADDRESS = "print_address";
		public static final String PRINTTEXT = "print_text";
		public static final String PRINTNOK = "print_nok";
		public static final String PRINTMODEL = "print_model";
		public static final String PRINTEAN = "print_ean";

		public static final String PRICE1 = "price1";
		public static final String PRICE2 = "price2";
		public static final String PRICE3 = "price3";
		public static final String GAZETKAGEST = "gazetka_gest";

		public static final String EANSEARCH = "ean_search";
		public static final String PRERASE = "pr_erase";
		public static final String PRECONFIRM = "pre_confirm";
		public static final String SCRWIDTH = "scr_width";
		public static final String SCRHEIGHT = "scr_height";
		public static final String HISTORY = "history";
		public static final String ALERTPROD = "alert_prod";
		public static final String ALERTCUST = "alert_cust";
		public static final String ALLOWROTATION = "allow_rotation";
		public static final String GEOTIME = "geo_time";

		public static final String COLOR0 = "color0";
		public static final String COLOR1 = "color1";
		public static final String COLOR2 = "color2";
		public static final String COLOR3 = "color3";
		public static final String COLOR4 = "color4";
		public static final String COLOR5 = "color5";
		public static final String COLOR6 = "color6";
		public static final String COLOR7 = "color7";
		public static final String COLOR8 = "color8";
		public static final String COLOR9 = "color9";
		public static final String GPS_INFO = "gps_info";

		/**
		 * Besides the preference fields, also carries keys named after LICENCE_T columns (NAME,
		 * SURNAME, COMPANY, EMAIL, TELEPHONE, LICDATE, LICNO, LICMAX), which have no column
		 * constant in this class. Some keys are one or two letters; the rest repeat the column
		 * name.
		 */
		public static final class JSONNames {
			public static final String SERVERADDRESS = "b";
			public static final String PORT = "a";
			public static final String SMALLFONT1 = "n";
			public static final String SMALLFONT2 = "o";
			public static final String SMALLFONT3 = "p";
			public static final String BIGFONT1 = "q";
			public static final String BIGFONT2 = "r";
			public static final String BIGFONT3 = "s";
			public static final String BUTTONFONT1 = "t";
			public static final String BUTTONFONT2 = "u";
			public static final String BUTTONFONT3 = "w";
			public static final String BORDERCOLOR = "e";
			public static final String QUANTITYUP = "quantity_up";
			public static final String BOXUP = "box_up";
			public static final String DEFAULTQUANTITY = "d";
			public static final String PRICEUP = "price_up";
			public static final String DISCUP = "disc_up";
			public static final String PROMONORMAL = "promo_normal";
			public static final String PRICEPROMO = "price_promo";
			public static final String THEMENO = "theme_no";
			public static final String SHOWSELL = "show_sell";
			public static final String FINDGOO = "find_goo";
			public static final String FINDDESC = "find_desc";
			public static final String VISIPRICE = "visi_price";
			public static final String VISIUPU = "visi_upu";
			public static final String SORTPOSITION = "sort_position";

			public static final String CZYSCFILTR = "czysc_filtr";
			public static final String DEFMAG = "def_mag";
			public static final String FILTRMAG = "filtr_mag";
			public static final String SETMAG = "set_mag";

			public static final String SENTSURV = "sent_surv";
			public static final String MULTIGROUP = "multi_group";
			public static final String MULTITEXT = "multi_text";
			public static final String VISISZT = "visi_szt";
			public static final String VISIBACK = "visi_back";
			public static final String VISIPROMO = "visi_promo";
			public static final String VISIVAN = "visi_van";
			public static final String VISIVOUCH = "visi_vouch";
			public static final String MVANTEXT = "mvan_text";
			public static final String VISIPICT = "visi_pict";
			public static final String DOCTTEXT = "doctor_text";
			public static final String VISIDOCT = "visi_doct";
			public static final String UKRYJMARZE = "ukryj_marze";
			public static final String VANTEXT = "van_text";
			public static final String VANTYPE = "van_type";
			public static final String VANMAG = "van_mag";
			public static final String VISIBOLD = "visi_bold";
			public static final String PROGVER = "prog_ver";

			public static final String MORNINGS = "morning_s";
			public static final String NORMPRICE = "norm_price";
			public static final String VOUCHTEXT = "vouch_text";
			public static final String SQLLIST = "sql_list";
			public static final String BRUTTOALL = "brutto_all";
			public static final String LIKEPROC = "like_proc";
			public static final String PARAMX = "paramx";
			public static final String PICTHEIGHT = "pict_height";
			public static final String FISKALPORT = "fiskal_port";
			public static final String FISKALMODEL = "fiskal_model";
			public static final String FISKALCP = "fiskal_cp";
			public static final String FISKALTYPE = "fiskal_type";
			public static final String FISKALOFF = "fiskal_off";
			public static final String FISKALNAME = "fiskal_name";
			public static final String FISKALADDRESS = "fiskal_address";
			public static final String VIEWBRUTTO = "view_brutto";
			public static final String PAYEROUT = "payer_out";
			public static final String ADNEWSSPEED = "adnews_speed";
			public static final String PRECONFTYP = "pre_conf_typ";
			public static final String PRINTPORT = "print_port";
			public static final String PRINTTYPE = "print_type";
			public static final String PRINTNO = "pn";
			public static final String PRINTCP = "print_cp";
			public static final String PRINTSIGN = "pp";
			public static final String PRINTOFF = "print_off";
			public static final String PRINTNAME = "print_name";
			public static final String PRINTADDRESS = "print_address";
			public static final String PRINTTEXT = "pt";
			public static final String PRINTNOK = "pk";
			public static final String PRINTMODEL = "print_model";
			public static final String PRINTEAN = "print_ean";
			public static final String LICMAX = "lic_max";

			public static final String PRICE1 = "price1";
			public static final String PRICE2 = "price2";
			public static final String PRICE3 = "price3";
			public static final String GAZETKAGEST = "gazetka_gest";

			public static final String EANSEARCH = "c";
			public static final String PRERASE = "pr_erase";
			public static final String PRECONFIRM = "pre_confirm";
			public static final String SCRWIDTH = "scr_width";
			public static final String SCRHEIGHT = "scr_height";
			public static final String HISTORY = "history";
			public static final String ALERTPROD = "alert_prod";
			public static final String ALERTCUST = "alert_cust";
			public static final String ALLOWROTATION = "k";
			public static final String SERVERADDRESS2 = "b2";
			public static final String PORT2 = "a2";

			public static final String COLOR0 = "color0";
			public static final String COLOR1 = "color1";
			public static final String COLOR2 = "color2";
			public static final String COLOR3 = "color3";
			public static final String COLOR4 = "color4";
			public static final String COLOR5 = "color5";
			public static final String COLOR6 = "color6";
			public static final String COLOR7 = "color7";
			public static final String COLOR8 = "color8";
			public static final String COLOR9 = "color9";
			public static final String GPS_INFO = "gps_info";
			public static final String NAME = "f";
			public static final String SURNAME = "g";
			public static final String COMPANY = "h";
			public static final String EMAIL = "i";
			public static final String TELEPHONE = "j";

			public static final String LICDATE = "lic_date";
			public static final String LICNO = "lic_no";
		}
	}

	/**
	 * Logs table
	 */
	public static final class LOG_T implements BaseColumns {
		/**
		 * Code 34. logs/count (code 35) counts the rows whose sent flag is 0.
		 */
		public static final Uri CONTENT_URI = Uri.withAppendedPath(SellDroidContentProvider.CONTENT_URI,"logs");

		public static final String CONTENT = "content";
		public static final String TYPE = "type";
		public static final String SENT = "sent";
		public static final String TIMESTAMP = "timestamp";

		/**
		 * Spelled in capitals, unlike the JSONNames classes elsewhere in this file.
		 */
		public static final class JSONNAMES {
			public static final String _ID = "x";
			public static final String CONTENT = "c";
			public static final String TYPE = "b";
			public static final String TIMESTAMP = "a";
		}

	}

}
