package com.galberio.selldroid.contentprovider;

import android.content.ContentProvider;
import android.content.UriMatcher;
import android.net.Uri;

import com.galberio.selldroid.contentprovider.sqlhelper.SellDroidSQLiteOpenHelper;

public class SellDroidContentProvider extends ContentProvider {

	/**
	 * Must name the same authority as the "authority" constant below. The UriMatcher only
	 * recognises URIs under that string, so if the two differ, URIs built from CONTENT_URI resolve
	 * to NO_MATCH.
	 */
	public static final Uri CONTENT_URI = Uri.parse("content://com.galberio.selldroid.provider");

	/**
	 * Built once in the static block and only read afterwards. Every request shares this one
	 * matcher.
	 */
	private static final UriMatcher myUriMatcher;

	private SellDroidSQLiteOpenHelper myHelper;

//  customers	
	private static final int CUSTOMERS_DIR = 1;
	private final static int CUSTOMERS_ID = 2;
	private final static int CUSTOMERS_CITIES_DIR = 3;
	
//  products	
	private static final int PRODUCTS_DIR = 4;
	private final static int PRODUCTS_ID = 5;
	private final static int GROUP1 = 6;
	private final static int GROUP2 = 7;
	private final static int GROUP3 = 18;
	private final static int GROUP1ID = 21;
	private final static int GROUP2ID = 22;
	private final static int GROUP3ID = 23;
	private final static int PRODUCTDISCOUNT = 24;
	private static final int CUSTOMERS_VIEW1 = 25;
	private static final int STATE = 26;
	private static final int PREFERENCES = 27;
	private static final int GROUPDISCOUNT = 28;
	private final static int PRODUCTSORDEREDID = 29;
	private final static int PRODUCTSORDERED = 30;
	private final static int LICENCE = 31;
	private final static int PERMISSONS = 32;
	private final static int MESSAGES = 33;
	private final static int LOGS = 34;
	private final static int COUNTLOGS = 35;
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
	private final static int VINDICATION_FOR_CUSTOMER=13;
	private final static int SUM_VINDICATION_FOR_CUSTOMER=14;
	private final static int SUM_VINDICATION_FOR_CUSTOMER_TIMED_OUT=15;
	private final static int CUSTOMER_VINDICATION_PAYED=41;
	private static final int CUSTOMER_OUTDATED_VINDICATION_PAYED = 42;
	
	private final static int PROMOTIONS=43;
	
// remaining	
	private static final int INFO = 16;
	private static final int ORDERS_SUMMARY = 17;
	private static final int CITIES = 19;
	private static final int MAGASINES = 20;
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
	private static final int VACUUM = 37;

	private static final int PAYMENTS = 38;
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
	private final static int POSSUMMARYF = 66;
	private static final int CUSTOMER_VINDICATION_PAYED_NOW = 67;
	private static final int CUSTOMER_VINDICATION_NUM_NOW = 68;

	private final static int VANS_DIR=73;
	private final static int VANS_ID=74;
	private final static int VANS_SUM=75;
	
	private final static int CGROUP=77;
	private final static int CUSTOMERS_VIEW2 = 76;
	private final static int PRODUCTSMORDERED = 78;
	
	private static final int ERP_SUMMARY = 80;
	
	private static final int DOCTORS_DIR = 81;
	private static final int DOCTORS_ID = 82;
	
	/**
	 * Same authority as CONTENT_URI plus the "vacuum" segment, which the matcher maps to VACUUM.
	 */
	public static final Uri VACUUM_URI = Uri.parse("content://com.galberio.selldroid.provider/vacuum");

	private static final String authority = "com.galberio.selldroid.provider";

	static {

		// customers
		myUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		myUriMatcher.addURI(authority, "customers", CUSTOMERS_DIR);
		myUriMatcher.addURI(authority, "customers/#", CUSTOMERS_ID);
		// UriMatcher walks child segments in insertion order and does not backtrack. "cities" is
		// not numeric, so it skips the "#" child above and reaches this literal.
		myUriMatcher.addURI(authority, "customers/cities", CUSTOMERS_CITIES_DIR);

		// products
		myUriMatcher.addURI(authority, "products", PRODUCTS_DIR);
		// "ordered" and "orderedm" are literals, so "products/#" above them cannot capture them.
		// "products/ordered/#" continues under the literal "ordered" node.
		myUriMatcher.addURI(authority, "products/ordered", PRODUCTSORDERED);
		myUriMatcher.addURI(authority, "products/orderedm", PRODUCTSMORDERED);
		myUriMatcher.addURI(authority, "products/ordered/#",PRODUCTSORDEREDID);
		
		myUriMatcher.addURI(authority, "products/#", PRODUCTS_ID);
		myUriMatcher.addURI(authority, "products/group1", GROUP1);
		myUriMatcher.addURI(authority, "products/group2", GROUP2);
		myUriMatcher.addURI(authority, "products/group3", GROUP3);

		// orders
		myUriMatcher.addURI(authority, "orders/headers", ORDERS_HEADERS_DIR);
		// Order headers accept any text segment, while invoice headers below accept digits only.
		// An invoice header URI with a non-numeric key gets NO_MATCH.
		myUriMatcher.addURI(authority, "orders/headers/*", ORDERS_HEADERS_ID);
		myUriMatcher.addURI(authority, "orders/positions", ORDERS_POSITIONS_DIR);
		myUriMatcher.addURI(authority, "orders/positions/*",
				ORDERS_POSITIONS_FOR_HEADER);

		
		myUriMatcher.addURI(authority, "inv/headers", INV_HEADERS_DIR);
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
		
		// The "#" variants catch numeric customer keys first. The "*" block below repeats every
		// route with the same codes, so non-numeric keys get identical handling. A new
		// per-customer route has to be added in both blocks.
		myUriMatcher.addURI(authority, "customers/#/vindication", VINDICATION_FOR_CUSTOMER);
		myUriMatcher.addURI(authority, "customers/#/vindication/sum", SUM_VINDICATION_FOR_CUSTOMER);
		// A deeper path under an existing one gets its own code. For example, ".../sum/timed_out"
		// is SUM_VINDICATION_FOR_CUSTOMER_TIMED_OUT, not SUM_VINDICATION_FOR_CUSTOMER. Matching
		// succeeds only when every segment is consumed.
		myUriMatcher.addURI(authority, "customers/#/vindication/sum/timed_out", SUM_VINDICATION_FOR_CUSTOMER_TIMED_OUT);
		myUriMatcher.addURI(authority, "customers/#/vindication/sum/p", CUSTOMER_VINDICATION_PAYED);
		myUriMatcher.addURI(authority, "customers/#/vindication/sum/pn", CUSTOMER_VINDICATION_PAYED_NOW);
		// This route uses "num" rather than "sum" in the third segment.
		myUriMatcher.addURI(authority, "customers/#/vindication/num/pn", CUSTOMER_VINDICATION_NUM_NOW);
		
		
		myUriMatcher.addURI(authority, "customers/#/vindication/sum/timed_out/p", CUSTOMER_OUTDATED_VINDICATION_PAYED);

		myUriMatcher.addURI(authority, "customers/#/inv/positions", SALES_FOR_CUSTOMER);

		// "*" matches any single segment, including digits. The "#" node was added first, so
		// numeric keys are resolved there.
		myUriMatcher.addURI(authority, "customers/*/vindication", VINDICATION_FOR_CUSTOMER);
		myUriMatcher.addURI(authority, "customers/*/vindication/sum", SUM_VINDICATION_FOR_CUSTOMER);
		myUriMatcher.addURI(authority, "customers/*/vindication/sum/timed_out", SUM_VINDICATION_FOR_CUSTOMER_TIMED_OUT);
		
		myUriMatcher.addURI(authority, "customers/*/vindication/sum/p", CUSTOMER_VINDICATION_PAYED);
		myUriMatcher.addURI(authority, "customers/*/vindication/sum/pn", CUSTOMER_VINDICATION_PAYED_NOW);
		myUriMatcher.addURI(authority, "customers/*/vindication/num/pn", CUSTOMER_VINDICATION_NUM_NOW);
		
		myUriMatcher.addURI(authority, "customers/*/vindication/sum/timed_out/p", CUSTOMER_OUTDATED_VINDICATION_PAYED);

		myUriMatcher.addURI(authority, "customers/*/inv/positions", SALES_FOR_CUSTOMER);

		myUriMatcher.addURI(authority, "orders/summary", ORDERS_SUMMARY);

		myUriMatcher.addURI(authority, "erp/summary", ERP_SUMMARY);

		// GROUP1, GROUP2 and GROUP3 are reachable both here and under "products/", with the same
		// codes. Both paths return the same MIME type.
		myUriMatcher.addURI(authority, "group1", GROUP1);
		myUriMatcher.addURI(authority, "group2", GROUP2);
		myUriMatcher.addURI(authority, "group3", GROUP3);
		myUriMatcher.addURI(authority, "group1/#", GROUP1ID);
		myUriMatcher.addURI(authority, "group2/#", GROUP2ID);
		myUriMatcher.addURI(authority, "group3/#", GROUP3ID);
		// Same code as "customers/cust_group", so both paths share one getType result.
		myUriMatcher.addURI(authority, "cust_group", CGROUP);

		myUriMatcher.addURI(authority, "magasines", MAGASINES);

		myUriMatcher.addURI(authority, "cities", CITIES);

		myUriMatcher.addURI(authority, "discount/product",
				PRODUCTDISCOUNT);
		
		myUriMatcher.addURI(authority, "block/product",
				PRODUCTBLOCK);

		myUriMatcher.addURI(authority, "promo/prod", PRODUCTPROMO);
		myUriMatcher.addURI(authority, "promo/prod1", PRODUCTPROMO1);
		myUriMatcher.addURI(authority, "promo/prod2", PRODUCTPROMO2);
		myUriMatcher.addURI(authority, "promo/prod3", PRODUCTPROMO3);
		myUriMatcher.addURI(authority, "promocje", PRODUCTPROMOCJE);
		myUriMatcher.addURI(authority, "promocje3", PRODUCTPROMOCJE3);
		myUriMatcher.addURI(authority, "promotion/product", PRODUCTPROMOTION);
		myUriMatcher.addURI(authority, "promotions", PROMOTIONS);
		myUriMatcher.addURI(authority, "promotions/list/#", PROMOTIONSL);

		myUriMatcher.addURI(authority, "promo_cond",
				PROMO_COND);

		myUriMatcher.addURI(authority, "state", STATE);
		myUriMatcher.addURI(authority, "preferences", PREFERENCES);
		myUriMatcher.addURI(authority, "discount/group", GROUPDISCOUNT);
		myUriMatcher.addURI(authority, "licence", LICENCE);
		myUriMatcher.addURI(authority, "permissions", PERMISSONS);
		myUriMatcher.addURI(authority, "messages", MESSAGES);
		myUriMatcher.addURI(authority, "logs", LOGS);
		// "logs/count" is a separate code from "logs". Only the exact two-segment path yields
		// COUNTLOGS.
		myUriMatcher.addURI(authority, "logs/count", COUNTLOGS);
		myUriMatcher.addURI(authority, "positions/summary", POSSUMMARY);
		myUriMatcher.addURI(authority, "positions/summary/cash", POSSUMMARYF);
		myUriMatcher.addURI(authority, "vacuum", VACUUM);
		myUriMatcher.addURI(authority, "payments", PAYMENTS);
		myUriMatcher.addURI(authority, "payments/sum", PAYMENTS_SUM);
		myUriMatcher.addURI(authority, "payments/list", PAYMENTS_LIST);
		myUriMatcher.addURI(authority, "surveys", SURVEYS_DIR);
		
		myUriMatcher.addURI(authority, "surveys/#", SURVEYS_ID);
		
		myUriMatcher.addURI(authority, "adnews", ADNEWS_DIR);
		
		myUriMatcher.addURI(authority, "adnews/#", ADNEWS_ID);
		
		myUriMatcher.addURI(authority, "surveys/cust", SURVEYSCUST_DIR);

		myUriMatcher.addURI(authority, "surveys/fill", SURVEYSFILL_DIR);
		myUriMatcher.addURI(authority, "surveys/fill/#", SURVEYSFILL_ID);

		myUriMatcher.addURI(authority, "invoice", INVOICE);

		myUriMatcher.addURI(authority, "files", FILES);
		
		myUriMatcher.addURI(authority, "vans", VANS_DIR);
		myUriMatcher.addURI(authority, "vans/#", VANS_ID);
		// This uses the singular "van", unlike the "vans" routes above.
		myUriMatcher.addURI(authority, "van/summary", VANS_SUM);

		
		myUriMatcher.addURI(authority, "doctors", DOCTORS_DIR);
		myUriMatcher.addURI(authority, "doctors/#", DOCTORS_ID);
	}

	/**
	 * Returns the MIME type for a matched code. "dir" types describe multi-row results and "item"
	 * types single rows.
	 */
	@Override
	public String getType(Uri uri) {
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
		// A positions-for-header URI still reports a directory type, because one header has many
		// positions.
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
		// Sales for a customer share the invoice-position type, so callers treat them as invoice
		// position rows.
		case SALES_FOR_CUSTOMER:
			return "vnd.android.cursor.dir/vnd.com.kjm.selldroid.invposition";

		case INFO:
			return "vnd.android.cursor.item/vnd.com.kjm.selldroid.info";
		case VINDICATIONS:
			return "vnd.android.cursor.dir/vnd.com.kjm.selldroid.vindication";
			
		case VINDICATION_FOR_CUSTOMER:
			return "vnd.android.cursor.dir/vnd.com.kjm.selldroid.vindication";

		// Both vindication sums report a single numeric item rather than a table type.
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
			// Only the codes listed above get a type. Matched codes such as GROUP1ID,
			// PRODUCTDISCOUNT, LOGS or VACUUM, and every unmatched URI, reach the null return.
			return "vnd.android.cursor.item/vnd.com.kjm.selldroid.doctors";
		}


		return null;
	}

}
