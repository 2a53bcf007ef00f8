package com.galberio.selldroid.contentprovider;

import android.content.ContentProvider;
import android.net.Uri;
import android.provider.BaseColumns;

// Constants and nested classes that describe the provider's content URIs and the column, JSON and
// permission names for invoices, files, info, promotions, licences, preferences and logs.
public class SellDroidContentProvider extends ContentProvider {
	/**
	 * The int field INFO and the nested class INFO share a name without clashing, because Java
	 * keeps fields and types in separate namespaces. A plain INFO in an expression resolves to
	 * this field, while INFO.CONTENT_URI resolves to the nested class.
	 */
	private static final int INFO = 16;
	/**
	 * Root URI of the provider. Every table URI below is built by appending a path to it, so
	 * changing this authority moves every table at once and must match the authority the provider
	 * is registered under.
	 */
	public static final Uri CONTENT_URI = Uri.parse("content://com.galberio.selldroid.provider");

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
		/**
		 * The string "pop_dok" differs from the constant name POPR_DOK. Code that stores or reads
		 * this column must use the constant rather than a spelled-out name.
		 */
		public static final String POPR_DOK = "pop_dok";
		/**
		 * Same pattern as POPR_DOK above: the column string is "pop_dr_dok", without the R.
		 */
		public static final String POPR_DR_DOK = "pop_dr_dok";
		public static final String SPRZ_MINUS = "sprz_minus";

		/**
		 * JSON keys for invoice settings. Each one is currently the same string as its column, so
		 * a JSON field can be copied straight into the column of the same name. If a key changes
		 * here but not in the column constants above, that mapping stops being one-to-one.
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

	public static final class FILES_T {
		public static final Uri CONTENT_URI = Uri.withAppendedPath(SellDroidContentProvider.CONTENT_URI,"files");
		public static final String NAME = "name";
		public static final String TYPE = "type";
		public static final String SENT = "sent";
	}

	/**
	 * Column names for the single info record. This record holds data versions, next document
	 * numbers and counters.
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
		/**
		 * DUPLDOCS, in this class and its JSON key, is spelled with two "L"s and no "P" in the
		 * name, while its column value is "dupl_docs". Always match on the constant, not the
		 * spelling.
		 */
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
		 * Wire keys used in JSON for permissions, mostly short codes rather than the column names.
		 * A flag read from JSON under one of these keys has to be stored under the matching column
		 * constant in the enclosing class. Keys must stay unique within this class, or two flags
		 * would read the same JSON value.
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
			/**
			 * The JSON constant is named EDITDEFAULTDISCOUNT, while the column constant in the
			 * enclosing class is named EDITDEFDISCOUNT. A name-based lookup between the two
			 * classes will not find this pair.
			 */
			public static final String EDITDEFAULTDISCOUNT= "m";
			public static final String EDITMARKUP = "i";
		}
	}

	/**
	 * Licence table
	 */
	public static final class LICENCE_T {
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

		/**
		 * These column strings use camel case, unlike the underscored names around them. Queries
		 * must use them exactly as written.
		 */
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
		 * JSON keys for preferences. Some are short codes, such as "b" for SERVERADDRESS and "a"
		 * for PORT, and the rest equal their column names. This class also carries licence keys:
		 * NAME, SURNAME, COMPANY, EMAIL, TELEPHONE, LICMAX, LICDATE and LICNO. Every key here
		 * shares one namespace, so a new key must not reuse any code already assigned in this
		 * class.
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
			/**
			 * The same letter "k" is the MAIL key in PERMISSIONS_T.JSONNames. This does not clash,
			 * because the two key sets belong to different JSON payloads.
			 */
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
			/**
			 * These licence fields are read from the same JSON object as the preferences. The
			 * short codes "f" to "j" are chosen not to collide with the other single-letter
			 * preference keys in this class.
			 */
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
		public static final Uri CONTENT_URI = Uri.withAppendedPath(SellDroidContentProvider.CONTENT_URI,"logs");

		public static final String CONTENT = "content";
		public static final String TYPE = "type";
		public static final String SENT = "sent";
		public static final String TIMESTAMP = "timestamp";

		/**
		 * JSON keys for log rows. The local column _id, from BaseColumns, travels as "x" and the
		 * other columns travel as single letters. Each key is a different letter, so one log
		 * object can hold all four fields.
		 */
		public static final class JSONNAMES {
			/**
			 * Gives the JSON key for BaseColumns._ID. The column value itself stays "_id" as
			 * BaseColumns defines it.
			 */
			public static final String _ID = "x";
			public static final String CONTENT = "c";
			public static final String TYPE = "b";
			public static final String TIMESTAMP = "a";
		}

	}
}
