/*
 * Defines the app's single local SQLite database and moves older copies of it forward to the
 * current schema. Constructing the helper first creates a set of document folders on shared
 * storage. Later, when the database is first opened, the framework calls onCreate if the file does
 * not exist yet, or onUpgrade if the file's stored version is below DATABASE_VERSION. onCreate
 * builds the newest schema in one pass and seeds the single-row settings tables, such as
 * preferences, permissions, info_table, licence and invoice. onUpgrade runs cumulative per-version
 * blocks instead. Only one of the two runs for a given file, so every schema change must be
 * written into both and must end in the same tables and columns.
 */
package com.galberio.selldroid.contentprovider.sqlhelper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import com.galberio.selldroid.R;
import com.galberio.selldroid.helpers.FileHelper;

import java.util.Locale;

/**
 * Only the constructor does work straight away. The database itself is opened lazily by the base
 * class on the first getWritableDatabase or getReadableDatabase call. SQLiteOpenHelper wraps
 * onCreate and onUpgrade in a single transaction and records the new version only if the callback
 * returns normally. So if any execSQL here throws, everything the callback did is rolled back, and
 * the same callback runs again on the next open.
 */
public class SellDroidSQLiteOpenHelper extends SQLiteOpenHelper {

    /**
     * The name of the database file inside the app's private databases directory. Changing it
     * makes the helper open a new, empty file, so onCreate would run again and the data in the old
     * file would no longer be reached.
     */
    private static final String DATABASE_NAME = "selldroid.db";
    /**
     * The base class compares this number with the version stored in the file and calls onUpgrade
     * when the stored one is lower. It must equal the highest bound tested in onUpgrade, which is
     * the oldVersion < 53 block. A schema change therefore needs three things together: this
     * number raised, a new block for it, and the same change in onCreate.
     */
    private static final int DATABASE_VERSION = 53;

    /**
     * Passing a null cursor factory makes queries use the default cursor. The folders are created
     * on every construction, not only when the database is first created, and this happens before
     * any database callback, because the base constructor does not open the file.
     */
    public SellDroidSQLiteOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

        // The resource string is appended straight to the public Documents path with no separator
        // added here. The subfolder names below are appended the same way, so the string must
        // start and end with a path separator for the folders to nest. For example, a value of
        // "/abc/" gives .../Documents/abc/ and .../Documents/abc/pictures.
        String myFilesPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).getPath() + context.getString(R.string.myfiles);

        //CREATE DIRS
        FileHelper.createDirs2(myFilesPath);
        // Each subfolder is built by plain concatenation onto myFilesPath, so its location depends
        // on myFilesPath ending in a separator. Whatever createDirs2 does when a folder already
        // exists or cannot be created is decided by FileHelper, and no result is checked here.
        FileHelper.createDirs2(myFilesPath + "pictures" );
        FileHelper.createDirs2(myFilesPath + "pdf" );
        FileHelper.createDirs2(myFilesPath + "fis" );
        FileHelper.createDirs2(myFilesPath + "txt" );
        FileHelper.createDirs2(myFilesPath + "html");
    }

    /**
     * Runs only when the database file does not exist yet, so it must produce the complete current
     * schema by itself. Everything that onUpgrade adds step by step is either built into the
     * CREATE TABLE statements here or added by the ALTER/UPDATE pairs further down. Statements run
     * in order, and each table must exist before its indexes and its seed rows.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Stores the device locale as it is at creation time. SQLite uses it for LOCALIZED
        // collation. Because onCreate runs only once per file, a later change of device locale is
        // not picked up here.
        db.setLocale(Locale.getDefault());

        // _id INTEGER PRIMARY KEY is an alias for the rowid. The text column id carries a UNIQUE
        // constraint, so inserting a second row with the same id fails unless the caller picks a
        // conflict strategy. Several columns have defaults, such as cust_type 1, status 0, sent 1
        // and id_cust_new 0, and those values apply to rows inserted without them.
        db.execSQL("CREATE TABLE customers (" +
                "_id INTEGER PRIMARY KEY, " +
                "id TEXT UNIQUE, " +
                "cust_group INTEGER, " +
                "cust_type INTEGER DEFAULT 1, " +
                "short_name TEXT, " +
                "cust_code TEXT, " +
                "name1 TEXT, " +
                "name2 TEXT, " +
                "nip TEXT, " +
                "postcode TEXT, " +
                "city INTEGER, " +
                "address TEXT, " +
                "extraline TEXT, " +
                "price_group INTEGER, " +
                "debt_limit INTEGER, " +
                "debt_delay INTEGER, " +
                "debt_limit_delay INTEGER, " +
                "debt_doc INTEGER, " +
                "debt_doc_delay INTEGER," +
                "payer_id TEXT, " +
                "id_payer INTEGER, " +
                "default_doc_type TEXT, " +
                "default_pay_type TEXT, " +
                "default_doc_termin INTEGER, " +
                "delivery_delay INTEGER, " +
                "other_info TEXT, " +
                "second_info TEXT, " +
                "phone TEXT, " +
                "email TEXT, " +
                "discount INTEGER, " +
                "name_escaped TEXT, " +
                "www_cust TEXT, " +
                "geo_cust TEXT, " +
                "city_name TEXT, " +
                "status INTEGER DEFAULT 0, " +
                "sent INTEGER DEFAULT 1, " +
                "id_cust_new INTEGER DEFAULT 0, " +
                "par_cust TEXT, " +
                "group_cust TEXT" +
                ")");
        // These indexes support lookups and filters by id, short_name, nip and cust_group.
        // onUpgrade creates customers_gr separately in its oldVersion < 12 block, so an upgraded
        // file and a fresh file end up with the same index names.
        db.execSQL("CREATE INDEX customers_id ON customers(id)");
        db.execSQL("CREATE INDEX customers_short_name ON customers(short_name)");
        db.execSQL("CREATE INDEX customers_nip ON customers(nip)");
        db.execSQL("CREATE INDEX customers_gr ON customers(cust_group)");
        // These lookup tables hold an integer key, a name and a name_esc_* column. Their shape
        // matches what the oldVersion < 16 upgrade block recreates, which is why the escaped-name
        // column is part of the first CREATE here.
        db.execSQL("CREATE TABLE cust_group (_id INTEGER PRIMARY KEY, name TEXT, name_esc_cg TEXT);");
        db.execSQL("CREATE TABLE city (_id INTEGER PRIMARY KEY, name TEXT, name_esc_ci TEXT);");

        // Products are keyed by the rowid alias _id, and the text id is unique. weight, volume,
        // prod_mult, second_desc and par_prod were added by upgrade blocks, so here they sit
        // directly in the table definition.
        db.execSQL("CREATE TABLE products (" +
                "_id INTEGER PRIMARY KEY, " +
                "id TEXT UNIQUE, " +
                "name TEXT, " +
                "name_escaped TEXT, " +
                "description TEXT, " +
                "second_desc TEXT, " +
                "ean TEXT, " +
                "ean_box TEXT, " +
                "count_in_box INTEGER, " +
                "vat INTEGER, " +
                "group1 INTEGER, " +
                "group2 INTEGER, " +
                "group3 INTEGER, " +
                "weight INTEGER, " +
                "volume INTEGER, " +
                "prod_mult INTEGER," +
                "unit TEXT, " +
                "unit_box TEXT, " +
                "classification TEXT, " +
                "www_prod TEXT, " +
                "par_prod TEXT" +
                ")");
        // Unlike most tables, _id here is not the key: id_state is the INTEGER PRIMARY KEY. So any
        // number of state rows can share one _id. magasine_id defaults to 0 for rows inserted
        // without it. par_state is included here but was added separately for upgraded files, in
        // the oldVersion < 26 block.
        db.execSQL("CREATE TABLE state (_id INTEGER, buy_price INTEGER, min_sell_price INTEGER, " +
                "price1 INTEGER, price2 INTEGER, price3 INTEGER, " +
                "state INTEGER, " +
                "magasine_id INTEGER DEFAULT 0, " +
                "discount_blocked INTEGER, " +
                "product_blocked INTEGER, " +
                "id_state INTEGER PRIMARY KEY, " +
                "par_state TEXT)");
        // _id is not unique in state, so without this index every lookup of the state rows for a
        // given _id would scan the whole table.
        db.execSQL("CREATE INDEX state_id ON state (_id);");

        // Each group table, and magasine, uses its own suffix on the escaped-name column (g1, g2,
        // g3, ma). Because of that, the column names stay distinct when these tables are joined
        // with products or with each other.
        db.execSQL("CREATE TABLE group1 (_id INTEGER PRIMARY KEY, name TEXT, name_esc_g1 TEXT);");
        db.execSQL("CREATE TABLE group2 (_id INTEGER PRIMARY KEY, name TEXT, name_esc_g2 TEXT);");
        db.execSQL("CREATE TABLE group3 (_id INTEGER PRIMARY KEY, name TEXT, name_esc_g3 TEXT);");
        db.execSQL("CREATE TABLE magasine (_id INTEGER PRIMARY KEY, name TEXT, name_esc_ma TEXT);");

        // These indexes cover filtering and sorting products by name, by escaped name and by each
        // group column. products_name_esc was added for upgraded files in the oldVersion < 28
        // block.
        db.execSQL("CREATE INDEX products_name ON products (name);");
        db.execSQL("CREATE INDEX products_name_esc ON products (name_escaped);");
        db.execSQL("CREATE INDEX products_group1 ON products (group1);");
        db.execSQL("CREATE INDEX products_group2 ON products (group2);");
        db.execSQL("CREATE INDEX products_group3 ON products (group3);");

        // When no timestamp is given, SQLite fills it with strftime('%Y%m%d_%H%M%S', 'now'), which
        // is UTC time as fixed-width text. Since every part is zero-padded, plain text ordering
        // matches time ordering. sent defaults to 0 on insert, and magasine_id, promo_id, id_van
        // and van_id default to 0 or an empty string.
        db.execSQL("CREATE TABLE orders_headers (_id INTEGER PRIMARY KEY, sent INTEGER DEFAULT 0, " +
                "timestamp TEXT DEFAULT (strftime('%Y%m%d_%H%M%S', 'now')), " +
                "id_customer INTEGER, " +
                "id_payer INTEGER, " +
                "delivery_date INTEGER, " +
                "doc_type TEXT, " +
                "doc_termin INTEGER, " +
                "description TEXT, " +
                "cash INTEGER, " +
                "payment_type TEXT, " +
                "payer_id TEXT, " +
                "order_date INTEGER, " +
                "default_discount INTEGER, " +
                "customer_id TEXT, " +
                "short_name TEXT, " +
                "name_escaped TEXT, " +
                "invoice_id INTEGER, " +
                "invoice_no TEXT, " +
                "print_count INTEGER, " +
                "docs_gen_count INTEGER, " +
                "magasine_id INTEGER DEFAULT 0, " +
                "promo_id INTEGER DEFAULT 0, " +
                "id_van INTEGER DEFAULT 0, " +
                "van_id TEXT DEFAULT ''" +
                ");");
        // The doctor columns are added by ALTER right after the CREATE rather than inside it. The
        // table comes out the same either way, with id_doctor defaulting to 0 and doctor_id to an
        // empty string, matching what the oldVersion < 39 block adds.
        db.execSQL("ALTER TABLE orders_headers ADD COLUMN id_doctor INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE orders_headers ADD COLUMN doctor_id TEXT DEFAULT ''");

        // Of all the tables here, only this one uses AUTOINCREMENT. So a deleted position's _id is
        // never reused, even after the last row is deleted. order_id is a plain integer with no
        // foreign-key constraint, and the index created below is what makes fetching the positions
        // of one order fast.
        db.execSQL("CREATE TABLE orders_positions (_id INTEGER PRIMARY KEY AUTOINCREMENT, order_id INTEGER," +
                " id_product INTEGER DEFAULT 0," +
                " product_id TEXT, " +
                "quantity INTEGER, " +
                "price INTEGER, " +
                "discount INTEGER, " +
                "price_real INTEGER, " +
                "cost_real INTEGER, " +
                "vat INTEGER, " +
                "price_fiscal INTEGER, " +
                "promotion TEXT, " +
                "promo_id INTEGER DEFAULT 0, " +
                "other_info TEXT, " +
                "id_magasine TEXT, " +
                "magasine_id INTEGER DEFAULT 0, " +
                "name TEXT, " +
                "min_sell_price INTEGER, " +
                "buy_price INTEGER, " +
                "quantity_promo INTEGER, " +
                "price_promo INTEGER" +
                ");");

        // Payments get the same UTC strftime timestamp default as orders_headers. Unlike
        // orders_headers, sent has no default here, so a row inserted without sent stores NULL
        // there rather than 0.
        db.execSQL("CREATE TABLE payments (_id INTEGER PRIMARY KEY, " +
                "timestamp TEXT DEFAULT (strftime('%Y%m%d_%H%M%S', 'now')), " +
                "doc_type TEXT, " +
                "id_vindication INTEGER, " +
                "cash INTEGER, " +
                "payment_date INTEGER, " +
                "payer INTEGER, " +
                "payer_s TEXT, " +
                "sent INTEGER, " +
                "vindication_id TEXT, " +
                "payer_name TEXT, " +
                "doc_num TEXT, " +
                "invoice_id INTEGER, " +
                "invoice_no TEXT, " +
                "print_count INTEGER, " +
                "docs_gen_count INTEGER" +
                ")");

        // These indexes cover the common lookups: positions by order, order headers by date and by
        // customer, and payments by id_vindication.
        db.execSQL("CREATE INDEX orders_positions_order_id ON orders_positions(order_id);");
        db.execSQL("CREATE INDEX orders_header_order_date ON orders_headers(order_date)");
        db.execSQL("CREATE INDEX orders_header_customer ON orders_headers(id_customer)");
        db.execSQL("CREATE INDEX payments_id_vindication ON payments(id_vindication)");


        // Each row links a customer and a payer to one document, through doc_num, doc_value,
        // doc_not_payed and the two date columns. The two indexes below support listing rows by
        // id_customer or by id_payer.
        db.execSQL("CREATE TABLE vindication (_id INTEGER PRIMARY KEY, id_customer INTEGER, " +
                "id_payer INTEGER, " +
                "doc_num TEXT, " +
                "doc_value INTEGER, " +
                "doc_not_payed INTEGER, " +
                "doc_date INTEGER, " +
                "doc_date_p INTEGER, " +
                "vindication_id TEXT);");
        db.execSQL("CREATE INDEX vindication_customer_id ON vindication(id_customer)");
        db.execSQL("CREATE INDEX vindication_payer_id ON vindication(id_payer)");

        // This table has no primary key or unique constraint, so duplicate (id_customer, id_group)
        // pairs can be stored. The composite index makes lookups by customer, or by customer and
        // group together, fast.
        db.execSQL("CREATE TABLE group_discount (id_customer INTEGER, id_group INTEGER, discount INTEGER, type TEXT)");
        db.execSQL("CREATE INDEX group_discount_index ON group_discount(id_customer, id_group)");

        // Like group_discount, this table has no key, so duplicate (id_customer, id_product) rows
        // can exist side by side. The composite index serves lookups by customer, or by customer
        // and product together.
        db.execSQL("CREATE TABLE product_discount(id_customer INTEGER, id_product INTEGER," +
                " discount INTEGER, price INTEGER, type TEXT, discount_blocked INTEGER)");
        db.execSQL("CREATE INDEX product_discount_index ON product_discount(id_customer, id_product)");

        // The four quantity and set columns default to 0, so rows loaded without them read as 0
        // rather than NULL. An upgraded file gets the same columns through the oldVersion < 51
        // block.
        db.execSQL("CREATE TABLE product_promotion(id_promotion INTEGER, id_product INTEGER, " +
                "discount INTEGER, price1 INTEGER, price2 INTEGER, price3 INTEGER, " +
                "type TEXT, discount_blocked INTEGER, " +
                "quantity_min INTEGER DEFAULT 0, " +
                "quantity_max INTEGER DEFAULT 0, " +
                "set_id INTEGER DEFAULT 0, " +
                "quantity_set INTEGER DEFAULT 0)");
        db.execSQL("CREATE INDEX product_promotion_index ON product_promotion(id_promotion, id_product)");

        // _id is a plain INTEGER here, not the primary key, so rows carry no unique rowid alias
        // column. The index on (id_customer, id_promotion) serves lookups by customer, or by
        // customer and promotion together.
        db.execSQL("CREATE TABLE promotions(_id INTEGER, id_promotion INTEGER, id_customer INTEGER, name TEXT, " +
                "name_esc_pr TEXT, description TEXT, type TEXT, promotion_from TEXT, promotion_to TEXT )");
        db.execSQL("CREATE INDEX promotion_index ON promotions(id_customer, id_promotion)");
        // set_count and set_min default to 0. maximum carries no default in this CREATE, although
        // the oldVersion < 49 block adds it with DEFAULT 0. The index below covers fetching all
        // conditions for one id_promotion.
        db.execSQL("CREATE TABLE promo_cond(id_promotion INTEGER, id_product INTEGER," +
                "type TEXT,  value INTEGER, quantity INTEGER, maximum INTEGER, condition TEXT," +
                " set_count INTEGER DEFAULT 0, set_min INTEGER DEFAULT 0)");
        db.execSQL("CREATE INDEX promo_cond_index ON promo_cond(id_promotion)");

        // The table-level UNIQUE(id, received_from) rejects a second row with the same pair. In
        // SQLite, rows where either value is NULL do not collide with each other. read defaults to
        // 0 for every newly inserted message.
        db.execSQL("CREATE TABLE messages (_id INTEGER PRIMARY KEY, " +
                "id INTEGER, " +
                "received_from TEXT, " +
                "timestamp INTEGER, " +
                "content TEXT, " +
                "read INTEGER DEFAULT 0, " +
                "constraint messages_uniq UNIQUE(id, received_from)" +
                ")");
        // Speeds up ordering and filtering messages by their integer timestamp.
        db.execSQL("CREATE INDEX messages_timestamp ON messages(timestamp)");

        // Holds exactly one row, inserted below. Every later UPDATE on this table has no WHERE
        // clause and so writes to that single row. port2 and server_address2 default to an empty
        // string because the seed INSERT leaves them out.
        db.execSQL("CREATE TABLE preferences (port TEXT, " +
                "server_address TEXT, " +
                "port2 TEXT DEFAULT '', " +
                "server_address2 TEXT DEFAULT '', " +
                "ean_search INTEGER, " +
                "ukryj_marze INTEGER, " +
                "like_proc INTEGER, " +
                "gazetka_gest INTEGER, " +
                "czysc_filtr INTEGER, " +
                "default_quantity NUMERIC(10, 2), " +
                "border_color TEXT, " +
                "random_code TEXT, " +
                "allow_rotation INTEGER, " +
                "update_kind INTEGER, " +
                "view_brutto INTEGER, " +
                "small_font1 INTEGER, " +
                "small_font2 INTEGER, " +
                "small_font3 INTEGER, " +
                "button_font1 INTEGER, " +
                "button_font2 INTEGER, " +
                "button_font3 INTEGER, " +
                "big_font1 INTEGER, " +
                "big_font2 INTEGER, " +
                "big_font3 INTEGER, " +
                "adnews_speed INTEGER, " +
                "geo_time INTEGER, " +
                "print_type TEXT, " +
                "print_name TEXT, " +
                "print_address TEXT, " +
                "print_port INTEGER, " +
                "print_off INTEGER, " +
                "print_no TEXT, " +
                "print_sign TEXT , " +
                "print_model TEXT , " +
                "print_cp TEXT,  " +
                "fiskal_type TEXT, " +
                "fiskal_name TEXT, " +
                "fiskal_address TEXT, " +
                "fiskal_port INTEGER, " +
                "fiskal_off INTEGER, " +
                "fiskal_no TEXT, " +
                "fiskal_sign TEXT , " +
                "fiskal_model TEXT , " +
                "fiskal_cp TEXT, " +
                "print_nok TEXT, " +
                "brutto_all INTEGER)");

        // From here on, columns are added with ALTER and then given values with UPDATE, in the
        // same way the onUpgrade blocks do it. A column added without a DEFAULT is NULL in the
        // existing seed row until its UPDATE runs. That is why each group of columns is followed
        // by a matching UPDATE further down.
        db.execSQL("ALTER TABLE preferences ADD COLUMN scr_height INTEGER");
        db.execSQL("ALTER TABLE preferences ADD COLUMN scr_width  INTEGER");
        db.execSQL("ALTER TABLE preferences ADD COLUMN pre_confirm INTEGER");
        db.execSQL("ALTER TABLE preferences ADD COLUMN sent_surv INTEGER");

        db.execSQL("ALTER TABLE preferences ADD COLUMN theme_no INTEGER");
        db.execSQL("ALTER TABLE preferences ADD COLUMN stTxColor TEXT");
        db.execSQL("ALTER TABLE preferences ADD COLUMN stBgColor TEXT");
        db.execSQL("ALTER TABLE preferences ADD COLUMN stBoColor TEXT");
        db.execSQL("ALTER TABLE preferences ADD COLUMN acTxColor TEXT");
        db.execSQL("ALTER TABLE preferences ADD COLUMN okTxColor TEXT");
        db.execSQL("ALTER TABLE preferences ADD COLUMN noTxColor TEXT");
        db.execSQL("ALTER TABLE preferences ADD COLUMN neTxColor TEXT");
        db.execSQL("ALTER TABLE preferences ADD COLUMN bkTxColor TEXT");

        db.execSQL("ALTER TABLE preferences ADD COLUMN visi_van INTEGER");
        db.execSQL("ALTER TABLE preferences ADD COLUMN visi_upu INTEGER");
        db.execSQL("ALTER TABLE preferences ADD COLUMN visi_szt INTEGER");
        db.execSQL("ALTER TABLE preferences ADD COLUMN morning_s INTEGER");
        db.execSQL("ALTER TABLE preferences ADD COLUMN pr_erase INTEGER");
        db.execSQL("ALTER TABLE preferences ADD COLUMN visi_promo INTEGER");
        db.execSQL("ALTER TABLE preferences ADD COLUMN visi_back INTEGER");
        db.execSQL("ALTER TABLE preferences ADD COLUMN visi_price INTEGER");
        db.execSQL("ALTER TABLE preferences ADD COLUMN norm_price INTEGER");

        db.execSQL("ALTER TABLE preferences ADD COLUMN color0 TEXT");
        db.execSQL("ALTER TABLE preferences ADD COLUMN color1 TEXT");
        db.execSQL("ALTER TABLE preferences ADD COLUMN color2 TEXT");
        db.execSQL("ALTER TABLE preferences ADD COLUMN color3 TEXT");
        db.execSQL("ALTER TABLE preferences ADD COLUMN color4 TEXT");
        db.execSQL("ALTER TABLE preferences ADD COLUMN color5 TEXT");
        db.execSQL("ALTER TABLE preferences ADD COLUMN color6 TEXT");
        db.execSQL("ALTER TABLE preferences ADD COLUMN color7 TEXT");
        db.execSQL("ALTER TABLE preferences ADD COLUMN color8 TEXT");
        db.execSQL("ALTER TABLE preferences ADD COLUMN color9 TEXT");

        db.execSQL("ALTER TABLE preferences ADD COLUMN filtr_mag INTEGER");
        db.execSQL("ALTER TABLE preferences ADD COLUMN set_mag INTEGER");
        db.execSQL("ALTER TABLE preferences ADD COLUMN paramx TEXT");
        db.execSQL("ALTER TABLE preferences ADD COLUMN prog_ver TEXT");
        db.execSQL("ALTER TABLE preferences ADD COLUMN gps_info TEXT");
        db.execSQL("ALTER TABLE preferences ADD COLUMN def_mag INTEGER");
        db.execSQL("ALTER TABLE preferences ADD COLUMN van_mag INTEGER");
        db.execSQL("ALTER TABLE preferences ADD COLUMN history INTEGER");

        // The column list is written out, so the order of values must match this list and not the
        // table's declaration order. For example, the ninth value, '', goes to default_quantity,
        // and the two values 350 and 600 go to adnews_speed and geo_time. Columns missing from the
        // list take their DEFAULT or stay NULL until the UPDATEs below.
        db.execSQL("INSERT INTO preferences(port, " +
                "server_address, " +
                "border_color, " +
                "ukryj_marze, " +
                "ean_search, " +
                "like_proc, " +
                "gazetka_gest, " +
                "czysc_filtr, " +
                "default_quantity, " +
                "random_code, " +
                "allow_rotation, " +
                "update_kind, " +
                "view_brutto, " +
                "small_font1, " +
                "small_font2, " +
                "small_font3, " +
                "button_font1, " +
                "button_font2, " +
                "button_font3, " +
                "big_font1, " +
                "big_font2, " +
                "big_font3, " +
                "adnews_speed, " +
                "geo_time, " +
                "print_type, " +
                "print_name, " +
                "print_address, " +
                "print_port, " +
                "print_off, " +
                "print_no, " +
                "print_sign, " +
                "print_model, " +
                "print_cp, " +
                "fiskal_type, " +
                "fiskal_name, " +
                "fiskal_address, " +
                "fiskal_port, " +
                "fiskal_off, " +
                "fiskal_no, " +
                "fiskal_sign, " +
                "fiskal_model, " +
                "fiskal_cp, " +
                "print_nok, " +
                "brutto_all " +
                ") " +
                "VALUES ('7099', " +
                "'sync.vendor.example', " +
                "'cccccc', " +
                "0, " +
                "0, " +
                "1, " +
                "0, " +
                "0, " +
                "'', " +
                "1, " +
                "1, " +
                "0, " +
                "0, " +
                "13, " +
                "14, " +
                "15, " +
                "18, " +
                "20, " +
                "22, " +
                "17, " +
                "19, " +
                "21, " +
                "350, " +
                "600, " +
                "'P', " +
                "'DOCS', " +
                "'', " +
                "0, " +
                "1, " +
                "'999', " +
                "'....', " +
                "'I', " +
                "'L0', " +
                "'T', " +
                "'Themo', " +
                "'', " +
                "0, " +
                "1, " +
                "'999', " +
                "'....', " +
                "'T', " +
                "'L', " +
                "'999', " +
                "0)");

        // These UPDATE statements give values to the columns that the ALTERs above added as NULL.
        // They have no WHERE clause, so they rely on preferences holding only the row just
        // inserted. They have to run after both the INSERT and the ALTERs: before the INSERT they
        // would match no rows, and before the ALTERs the columns would not exist.
        db.execSQL("UPDATE preferences set theme_no=2, scr_height=800, scr_width=480, pre_confirm=1, sent_surv=1");
        db.execSQL("UPDATE preferences set stTxColor='000000', stBgColor='f3f3f3', stBoColor='444444', acTxColor='0000ff'");
        db.execSQL("UPDATE preferences set okTxColor='4caf50', noTxColor='ff0000', neTxColor='222222', bkTxColor='ffffff'");
        db.execSQL("UPDATE preferences set visi_van=0, visi_upu=1, visi_szt=1, morning_s=0, pr_erase=0, visi_promo=0 , visi_back=0 , visi_price=0 , norm_price=0 ");
        db.execSQL("UPDATE preferences set color0='000000', color1='f3f3f3', color2='444444', color3='0000ff', color4='0000ff'");
        db.execSQL("UPDATE preferences set color5='4caf50', color6='ff0000', color7='222222', color8='ffffff', color9='ffffff'");
        db.execSQL("UPDATE preferences set filtr_mag=0, set_mag=0 ");
        // Writes the same literal that the oldVersion < 25 block writes, so fresh and upgraded
        // files start from the same value.
        db.execSQL("UPDATE preferences set paramx='..............................' ");
        db.execSQL("UPDATE preferences set prog_ver='4.xxx' ");
        db.execSQL("UPDATE preferences set gps_info='K:1' ");
        db.execSQL("UPDATE preferences set def_mag=0, van_mag=0, history=8 ");

        // From here to the end of the preferences section, each column is added and then set
        // straight away, pair by pair, repeating the upgrade blocks from oldVersion < 30 onward.
        // Because of that, fresh and upgraded files hold the same starting values.
        db.execSQL("ALTER TABLE preferences ADD COLUMN price1 TEXT");
        db.execSQL("UPDATE preferences set price1='HURT' ");
        db.execSQL("ALTER TABLE preferences ADD COLUMN price2 TEXT");
        db.execSQL("UPDATE preferences set price2='PÓŁHURT' ");
        db.execSQL("ALTER TABLE preferences ADD COLUMN price3 TEXT");
        db.execSQL("UPDATE preferences set price3='DETAL' ");
        db.execSQL("ALTER TABLE preferences ADD COLUMN van_text TEXT");
        db.execSQL("UPDATE preferences set van_text='Vany-Kierowcy' ");
        // Here the ALTER's DEFAULT 300 already gives the existing row 300, and it also fills any
        // row inserted later without sql_list. The UPDATE sets the same value explicitly.
        db.execSQL("ALTER TABLE preferences ADD COLUMN sql_list INTEGER DEFAULT 300");
        db.execSQL("UPDATE preferences SET sql_list=300 ");

        db.execSQL("ALTER TABLE preferences ADD COLUMN print_text TEXT");
        db.execSQL("UPDATE preferences set print_text='' ");

        db.execSQL("ALTER TABLE preferences ADD COLUMN find_desc INTEGER");
        db.execSQL("UPDATE preferences SET find_desc=0 ");
        db.execSQL("ALTER TABLE preferences ADD COLUMN find_goo INTEGER");
        db.execSQL("UPDATE preferences SET find_goo=0 ");

        db.execSQL("ALTER TABLE preferences ADD COLUMN payer_out INTEGER");
        db.execSQL("UPDATE preferences SET payer_out=0 ");
        // Columns declared NUMERIC(10, 2) get NUMERIC affinity in SQLite. The (10, 2) size is
        // accepted but not enforced, so values are stored as integers or reals depending on the
        // value, not as fixed-point numbers.
        db.execSQL("ALTER TABLE preferences ADD COLUMN quantity_up NUMERIC(10, 2)");
        db.execSQL("UPDATE preferences SET quantity_up=0 ");
        db.execSQL("ALTER TABLE preferences ADD COLUMN box_up NUMERIC(10, 2)");
        db.execSQL("UPDATE preferences SET box_up=0 ");
        db.execSQL("ALTER TABLE preferences ADD COLUMN price_up NUMERIC(10, 2)");
        db.execSQL("UPDATE preferences SET price_up=0 ");
        db.execSQL("ALTER TABLE preferences ADD COLUMN price_promo NUMERIC(10, 2)");
        db.execSQL("UPDATE preferences SET price_promo=0 ");

        db.execSQL("ALTER TABLE preferences ADD COLUMN sort_position INTEGER");
        db.execSQL("UPDATE preferences SET sort_position=0 ");
        db.execSQL("ALTER TABLE preferences ADD COLUMN alert_cust INTEGER");
        db.execSQL("UPDATE preferences SET alert_cust=1 ");
        db.execSQL("ALTER TABLE preferences ADD COLUMN alert_prod INTEGER");
        db.execSQL("UPDATE preferences SET alert_prod=1 ");
        db.execSQL("ALTER TABLE preferences ADD COLUMN show_sell INTEGER");
        db.execSQL("UPDATE preferences SET show_sell=1 ");
        db.execSQL("ALTER TABLE preferences ADD COLUMN pre_conf_typ INTEGER");
        db.execSQL("UPDATE preferences SET pre_conf_typ=1 ");
        db.execSQL("ALTER TABLE preferences ADD COLUMN disc_up NUMERIC(10, 2)");
        db.execSQL("UPDATE preferences SET disc_up=0 ");

        db.execSQL("ALTER TABLE preferences ADD COLUMN visi_doct INTEGER");
        db.execSQL("ALTER TABLE preferences ADD COLUMN visi_pict INTEGER");
        db.execSQL("ALTER TABLE preferences ADD COLUMN visi_bold INTEGER");
        db.execSQL("UPDATE preferences set visi_doct=0, visi_pict=0, visi_bold=0 ");

        db.execSQL("ALTER TABLE preferences ADD COLUMN doctor_text TEXT");
        db.execSQL("UPDATE preferences set doctor_text='Akwizytorzy' ");

        db.execSQL("ALTER TABLE preferences ADD COLUMN pict_height INTEGER");
        db.execSQL("UPDATE preferences set pict_height=100 ");

        db.execSQL("ALTER TABLE preferences ADD COLUMN visi_vouch INTEGER");
        db.execSQL("UPDATE preferences set visi_vouch=0 ");
        db.execSQL("ALTER TABLE preferences ADD COLUMN vouch_text TEXT");
        // The value is stored as one text string. Any splitting of it is done by the code that
        // reads this column, not by the database.
        db.execSQL("UPDATE preferences set vouch_text='0;100;200;300' ");

        db.execSQL("ALTER TABLE preferences ADD COLUMN multi_group INTEGER");
        db.execSQL("UPDATE preferences set multi_group=0 ");

        db.execSQL("ALTER TABLE preferences ADD COLUMN multi_text TEXT");
        // multi_text and mvan_text start as the same text literal, matching the oldVersion < 44
        // and oldVersion < 45 blocks.
        db.execSQL("UPDATE preferences set multi_text='0;' ");
        db.execSQL("ALTER TABLE preferences ADD COLUMN mvan_text TEXT");
        db.execSQL("UPDATE preferences set mvan_text='0;' ");
        db.execSQL("ALTER TABLE preferences ADD COLUMN van_type INTEGER");
        db.execSQL("UPDATE preferences set van_type=0 ");
        db.execSQL("ALTER TABLE preferences ADD COLUMN print_ean INTEGER");
        db.execSQL("UPDATE preferences set print_ean=2 ");

        // This is the last preferences column. It corresponds to the oldVersion < 53 block, the
        // newest step in onUpgrade.
        db.execSQL("ALTER TABLE preferences ADD COLUMN promo_normal INTEGER");
        db.execSQL("UPDATE preferences set promo_normal=1 ");

        // A single-row table of integer flags and settings. Its column order matters, because the
        // INSERT below gives no column list.
        db.execSQL("CREATE TABLE permissions (edit_connection INTEGER, " +
                "edit_price INTEGER, " +
                "edit_discount INTEGER, " +
                "edit_price_r INTEGER, " +
                "order_only_boxes INTEGER, " +
                "order_only_complete INTEGER, " +
                "show_markup INTEGER, " +
                "markup_type INTEGER, " +
                "edit_markup INTEGER, " +
                "telephone INTEGER, " +
                "email INTEGER, " +
                "geo INTEGER, " +
                "edit_def_discount INTEGER , " +
                "www_cust INTEGER, " +
                "www_prod INTEGER, " +
                "gps INTEGER, " +
                "gps_cust INTEGER, " +
                "pdf INTEGER, " +
                "photo_prod INTEGER, " +
                "photo_zoom INTEGER, " +
                "ean_prod INTEGER, " +
                "horiz INTEGER, " +
                "vert INTEGER, " +
                "adnews INTEGER, " +
                "surveys INTEGER, " +
                "promotions INTEGER, " +
                "vanselling INTEGER, " +
                "add_cust INTEGER, " +
                "cust_group INTEGER, " +
                "routes INTEGER " +
                ")");
        // This INSERT has no column list, so its 30 values map to the 30 columns strictly by
        // position. For example, values 22 and 23 (480 and 800) land in horiz and vert. Adding a
        // column to the CREATE above without adding a value here makes the INSERT fail.
        db.execSQL("INSERT INTO permissions VALUES(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 480, 800, 1, 1, 1, 0, 1, 0, 0)");

        // These columns are added after the positional INSERT so that the INSERT still matches
        // exactly 30 columns. The UPDATEs then set the new columns on the single existing row.
        db.execSQL("ALTER TABLE permissions ADD COLUMN dupl_docs INTEGER");
        db.execSQL("UPDATE permissions SET dupl_docs=1 ");
        db.execSQL("ALTER TABLE permissions ADD COLUMN lowest_price INTEGER");
        db.execSQL("UPDATE permissions SET lowest_price=0 ");

        // Holds one row of counters and sync versions. last_timestamp defaults to 0 because the
        // INSERT below leaves it out of its column list.
        db.execSQL("CREATE TABLE info_table (next_order_num INTEGER, " +
                "first_order_num INTEGER, " +
                "customers_version INTEGER, " +
                "products_version INTEGER, " +
                "vindication_version INTEGER, " +
                "last_update_date INTEGER, " +
                "hello INTEGER, " +
                "username TEXT, " +
                "demo_counter INTEGER, " +
                "last_timestamp INTEGER DEFAULT 0, " +
                "next_payment_num INTEGER, " +
                "next_survey_num INTEGER, " +
                "next_surveysfill_num INTEGER, " +
                "next_surveycust_num INTEGER, " +
                "next_customer_num INTEGER" +
                ");");

        // The values pair with the listed columns in order. For example, first_order_num gets -1,
        // username gets 'DEMO' and next_customer_num gets 1000001. The -1 for first_order_num is
        // the same value the oldVersion < 7 block writes into upgraded files.
        db.execSQL("INSERT INTO info_table(next_order_num, " +
                "first_order_num, " +
                "customers_version, " +
                "products_version, " +
                "vindication_version, " +
                "last_update_date, " +
                "hello, " +
                "username, " +
                "demo_counter, " +
                "next_payment_num," +
                "next_survey_num," +
                "next_surveysfill_num, " +
                "next_surveycust_num, " +
                "next_customer_num" +
                ") " +
                "VALUES (1, -1, 0, 0, 0, 0, 0, 'DEMO', 0, 0, 0, 0, 0,1000001)");

        // update_date_erp is added after the seed INSERT and set to 0, as the oldVersion < 34
        // block does.
        db.execSQL("ALTER TABLE info_table ADD COLUMN update_date_erp INTEGER");
        db.execSQL("UPDATE info_table SET update_date_erp=0 ");

        // This seed INSERT also has no column list. Its seven values map by position to the seven
        // declared columns, ending with type 'none' and cert_version 0.
        db.execSQL("CREATE TABLE licence (name TEXT, surname TEXT, email TEXT, telephone TEXT, company TEXT, type TEXT, cert_version INTEGER DEFAULT 0)");
        db.execSQL("INSERT INTO licence VALUES('', '', '', '', '', 'none', 0)");

        // These columns come after the positional INSERT, so that INSERT keeps matching seven
        // columns. Each one is then set on the single row, in the same way as the oldVersion < 34
        // and oldVersion < 42 blocks.
        db.execSQL("ALTER TABLE licence ADD COLUMN lic_max INTEGER");
        db.execSQL("UPDATE licence SET lic_max=5999 ");
        db.execSQL("ALTER TABLE licence ADD COLUMN lic_date INTEGER");
        db.execSQL("UPDATE licence SET lic_date=0 ");

        db.execSQL("ALTER TABLE licence ADD COLUMN lic_no TEXT");
        db.execSQL("UPDATE licence SET lic_no ='SELLDROID0000000'");

        // logs rows default to sent 0. The timestamp here is an INTEGER with no default, unlike
        // the text timestamps of orders_headers and payments.
        db.execSQL("CREATE TABLE logs (_id INTEGER PRIMARY KEY, timestamp INTEGER, content TEXT, type TEXT, sent INTEGER DEFAULT 0)");

        // surveys keeps a unique text id next to the rowid alias _id. In surveys_cust, the
        // id_ankiety column stores the survey key for each customer link.
        db.execSQL("CREATE TABLE surveys(_id INTEGER PRIMARY KEY, id TEXT UNIQUE, name TEXT, survey_xml TEXT, type TEXT, survey_from TEXT, survey_to TEXT )");
        db.execSQL("CREATE TABLE surveys_cust (_id INTEGER PRIMARY KEY, id_ankiety INTEGER, id_customer INTEGER, type TEXT)");
        // surveys_fill defaults sent to 0 and timestamp to UTC yyyyMMdd_HHmmss text. The last five
        // columns match the ones the oldVersion < 8 block adds to older files.
        db.execSQL("CREATE TABLE surveys_fill (_id INTEGER PRIMARY KEY, sent INTEGER DEFAULT 0, " +
                "timestamp TEXT DEFAULT (strftime('%Y%m%d_%H%M%S', 'now')), " +
                "id_customer INTEGER, " +
                "survey_xml TEXT, " +
                "id_ankiety INTEGER, " +
                "type TEXT, " +
                "cust_name TEXT, " +
                "custname_esc TEXT, " +
                "surv_name TEXT, " +
                "survname_esc TEXT" +
                ");");
        // Has the same shape as surveys: a rowid alias, a unique text id, an XML payload, a type
        // and from/to text bounds.
        db.execSQL("CREATE TABLE adnews(_id INTEGER PRIMARY KEY, id TEXT UNIQUE, name TEXT, adnews_xml TEXT, type TEXT, adnews_from TEXT, adnews_to TEXT )");

//==============================  PRINT  ==========================================================================

        db.execSQL("CREATE TABLE invoice(naglowek1 TEXT, naglowek2 TEXT, naglowek3 TEXT, naglowek4 TEXT, naglowek5 TEXT, naglowek6 TEXT, " +
                "vansel_zam INTEGER, blok_fk INTEGER,  blok_pa INTEGER, blok_wz INTEGER, blok_dd INTEGER, " +
                "blok_kp INTEGER, blok_kw INTEGER,  blok_rozl INTEGER, bez_limit INTEGER, pop_dok INTEGER, " +
                "pop_dr_dok INTEGER, kas_dok INTEGER, kas_dr_dok INTEGER, sprz_minus INTEGER, " +
                "nr_fk INTEGER, nr_pa INTEGER, nr_dd INTEGER, nr_wz INTEGER, nr_za INTEGER, nr_kp INTEGER, nr_kw INTEGER)");
        // Only the six naglowek columns are given values. Every other invoice column, the flags
        // and the nr_* counters, starts as NULL in this single row.
        db.execSQL("INSERT INTO invoice(naglowek1,naglowek2,naglowek3,naglowek4,naglowek5,naglowek6) VALUES ('=== WYDRUK TESTOWY ===','Firma Przykladowa sp z o.o.', '00-000 Miasto ul. Przykladowa 1', 'NIP: 123-45-67-890', 'BANK: konto konto konto', '=== WYDRUK TESTOWY ===')");

        // type is UNIQUE, so there can be at most one row per type value. Inserting a second row
        // with the same type fails unless the caller uses a conflict strategy such as REPLACE.
        db.execSQL("CREATE TABLE files(name TEXT, type TEXT UNIQUE, sent INTEGER)");

        // This table names its key id instead of _id. Code that expects an _id column, as Android
        // cursor adapters do, has to alias it in the query.
        db.execSQL("CREATE TABLE inv_headers (id INTEGER PRIMARY KEY, id_customer INTEGER, customer_id TEXT, customer_name TEXT," +
                " inv_date INTEGER, inv_type TEXT, inv_dpay INTEGER, payer_id TEXT," +
                " inv_id INTEGER, inv_no TEXT)");
        db.execSQL("CREATE INDEX inv_header_order_date ON inv_headers(id_customer, inv_date)");

        // Positions are linked to headers through inv_id and also carry id_customer, inv_date and
        // inv_no. The indexes below serve lookups by invoice and by customer with product name.
        db.execSQL("CREATE TABLE inv_positions (_id INTEGER PRIMARY KEY, id_customer INTEGER, inv_date INTEGER, inv_no TEXT," +
                "inv_id INTEGER, " +
                "id_product INTEGER, " +
                "product_id TEXT, " +
                "quantity INTEGER, " +
                "price INTEGER, " +
                "discount INTEGER, " +
                "price_real INTEGER, " +
                "cost_real INTEGER, " +
                "vat INTEGER, " +
                "product_name TEXT" +
                ")");

        // This index is named like an order index but is built on inv_id, and it serves fetching
        // the positions of one invoice.
        db.execSQL("CREATE INDEX inv_positions_order_id ON inv_positions(inv_id);");
        db.execSQL("CREATE INDEX inv_positions_order_cust ON inv_positions(id_customer, product_name);");

        // vans and routes are created here in the same form that the oldVersion < 10 block creates
        // them. routes has no key, so duplicate rows are possible.
        db.execSQL("CREATE TABLE vans(_id INTEGER PRIMARY KEY, id TEXT UNIQUE, van_name TEXT, weight INTEGER, volume INTEGER, priority INTEGER, van_info TEXT)");
        db.execSQL("CREATE TABLE routes(route_day INTEGER, priority INTEGER, id_customer INTEGER, route_info TEXT, color INTEGER)");
        // alarms keeps _id as a plain integer, as promotions does. The composite index below
        // serves lookups by customer, or by customer and alarm.
        db.execSQL("CREATE TABLE alarms(_id INTEGER, id_alarm INTEGER, id_customer INTEGER, name TEXT, alarm TEXT, type TEXT, alarm_from TEXT, alarm_to TEXT )");
        db.execSQL("CREATE INDEX alarms_index ON alarms(id_customer, id_alarm)");

        // doctors links to customers through idcustomer, which has no underscore, unlike
        // id_customer in the other tables. The index below is built on that column.
        db.execSQL("CREATE TABLE doctors(_id INTEGER PRIMARY KEY, id TEXT UNIQUE, doctor_name TEXT, permno INTEGER, idcustomer INTEGER, priority INTEGER, doctor_info TEXT)");
        db.execSQL("CREATE INDEX doctors_index ON doctors(idcustomer)");


    }

    /**
     * Runs instead of onCreate when the file's stored version is below DATABASE_VERSION.
     * newVersion is not read. Each block runs when oldVersion is below its bound, and the blocks
     * are tested in ascending order, so a file at version 44 runs every block from < 45 through <
     * 53, in that order. Some versions have no block, such as 9, 13 to 15 and 18 to 19, and need
     * no step of their own.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // ALTER TABLE ADD COLUMN fails if the column already exists, and CREATE INDEX without IF
        // NOT EXISTS fails if the index already exists. So each block must run only against files
        // that lack its changes, and the version check guarantees that.
        if (oldVersion < 3) {
            db.execSQL("ALTER TABLE customers ADD COLUMN id_cust_new INTEGER DEFAULT 0");
            db.execSQL("CREATE INDEX orders_header_customer ON orders_headers(id_customer)");
        }
        // Adding the column with DEFAULT 0 gives the existing preferences row 0 at once, so this
        // block needs no UPDATE.
        if (oldVersion < 4) {
            db.execSQL("ALTER TABLE preferences ADD COLUMN view_brutto INTEGER DEFAULT 0");
        }
        if (oldVersion < 5) {
            db.execSQL("ALTER TABLE preferences ADD COLUMN brutto_all INTEGER DEFAULT 0");
        }
        // The twelve columns are added without defaults, so they stay NULL until the UPDATEs at
        // the end of this block give the single row its values. These are the same values onCreate
        // writes.
        if (oldVersion < 6) {
            db.execSQL("ALTER TABLE preferences ADD COLUMN scr_height INTEGER");
            db.execSQL("ALTER TABLE preferences ADD COLUMN scr_width  INTEGER");
            db.execSQL("ALTER TABLE preferences ADD COLUMN pre_confirm INTEGER");
            db.execSQL("ALTER TABLE preferences ADD COLUMN theme_no INTEGER");
            db.execSQL("ALTER TABLE preferences ADD COLUMN stTxColor TEXT");
            db.execSQL("ALTER TABLE preferences ADD COLUMN stBgColor TEXT");
            db.execSQL("ALTER TABLE preferences ADD COLUMN stBoColor TEXT");
            db.execSQL("ALTER TABLE preferences ADD COLUMN acTxColor TEXT");
            db.execSQL("ALTER TABLE preferences ADD COLUMN okTxColor TEXT");
            db.execSQL("ALTER TABLE preferences ADD COLUMN noTxColor TEXT");
            db.execSQL("ALTER TABLE preferences ADD COLUMN neTxColor TEXT");
            db.execSQL("ALTER TABLE preferences ADD COLUMN bkTxColor TEXT");
            db.execSQL("UPDATE preferences set theme_no=2, scr_height=800, scr_width=480, pre_confirm=1");
            db.execSQL("UPDATE preferences set stTxColor='000000', stBgColor='f3f3f3', stBoColor='444444', acTxColor='0000ff'");
            db.execSQL("UPDATE preferences set okTxColor='4caf50', noTxColor='ff0000', neTxColor='222222', bkTxColor='ffffff'");
        }
        // Besides adding first_order_num with -1, this block changes every order header whose sent
        // is 1 so that sent becomes 3. Headers with any other sent value are left unchanged.
        if (oldVersion < 7) {
            db.execSQL("ALTER TABLE info_table ADD COLUMN first_order_num INTEGER");
            db.execSQL("UPDATE info_table SET first_order_num=-1");
            db.execSQL("UPDATE orders_headers SET sent=3 WHERE sent=1");
        }
        // Surveys filled in before this version get type 'J'. The four name columns stay NULL for
        // those rows, because no UPDATE touches them.
        if (oldVersion < 8) {
            db.execSQL("ALTER TABLE surveys_fill ADD COLUMN type TEXT");
            db.execSQL("UPDATE surveys_fill set type='J'");
            db.execSQL("ALTER TABLE surveys_fill ADD COLUMN cust_name TEXT");
            db.execSQL("ALTER TABLE surveys_fill ADD COLUMN custname_esc TEXT");
            db.execSQL("ALTER TABLE surveys_fill ADD COLUMN surv_name TEXT");
            db.execSQL("ALTER TABLE surveys_fill ADD COLUMN survname_esc TEXT");
            db.execSQL("ALTER TABLE preferences ADD COLUMN sent_surv INTEGER");
            db.execSQL("UPDATE preferences set sent_surv=1");
        }
        // product_promotion is dropped and recreated, so all of its rows are lost. The new
        // definition lacks the quantity and set columns; those are added later by the oldVersion <
        // 51 block, which always runs after this one.
        if (oldVersion < 10) {
            db.execSQL("DROP TABLE product_promotion");

            db.execSQL("CREATE TABLE product_promotion(id_promotion INTEGER, id_product INTEGER, discount INTEGER, " +
                    "price1 INTEGER, price2 INTEGER, price3 INTEGER, " +
                    "type TEXT, discount_blocked INTEGER)");
            db.execSQL("CREATE INDEX product_promotion_index ON product_promotion(id_promotion, id_product)");

            // Every existing state row gets product_blocked 0. This particular state table is
            // later dropped and recreated in the oldVersion < 24 block.
            db.execSQL("ALTER TABLE state ADD COLUMN product_blocked INTEGER");
            db.execSQL("UPDATE state SET product_blocked=0");

            db.execSQL("ALTER TABLE products ADD COLUMN weight INTEGER");
            db.execSQL("ALTER TABLE products ADD COLUMN volume INTEGER");
            db.execSQL("UPDATE products SET weight=0");
            db.execSQL("UPDATE products SET volume=0");

            // The van columns are added without defaults, so existing headers are explicitly set
            // to 0 and an empty string, matching the defaults that onCreate declares.
            db.execSQL("ALTER TABLE orders_headers ADD COLUMN id_van INTEGER");
            db.execSQL("ALTER TABLE orders_headers ADD COLUMN van_id TEXT");
            db.execSQL("UPDATE orders_headers SET id_van=0");
            db.execSQL("UPDATE orders_headers SET van_id=''");

            db.execSQL("ALTER TABLE customers ADD COLUMN cust_code TEXT");
            db.execSQL("UPDATE customers SET cust_code=''");

            db.execSQL("ALTER TABLE promo_cond ADD COLUMN id_product INTEGER");
            db.execSQL("UPDATE promo_cond SET id_product=0");

            // vans and routes appear here for the first time in upgraded files. The statements
            // have no IF NOT EXISTS, so they rely on neither table existing below version 10.
            db.execSQL("CREATE TABLE vans(_id INTEGER PRIMARY KEY, id TEXT UNIQUE, van_name TEXT, weight INTEGER, volume INTEGER, priority INTEGER, van_info TEXT)");
            db.execSQL("CREATE TABLE routes(route_day INTEGER, priority INTEGER, id_customer INTEGER, route_info TEXT, color INTEGER)");
        }
        if (oldVersion < 11) {
            db.execSQL("ALTER TABLE products ADD COLUMN prod_mult INTEGER");
            db.execSQL("UPDATE products SET prod_mult=0");
        }
        // The new customer columns come with DEFAULT 0, so existing rows are filled without an
        // UPDATE. customers_gr is created here for the same column that onCreate indexes.
        if (oldVersion < 12) {
            db.execSQL("ALTER TABLE customers ADD COLUMN cust_group INTEGER DEFAULT 0");
            db.execSQL("ALTER TABLE customers ADD COLUMN debt_limit_delay INTEGER DEFAULT 0");
            db.execSQL("ALTER TABLE customers ADD COLUMN debt_doc INTEGER DEFAULT 0");
            db.execSQL("ALTER TABLE customers ADD COLUMN debt_doc_delay INTEGER DEFAULT 0");
            db.execSQL("CREATE INDEX customers_gr ON customers(cust_group)");

            db.execSQL("ALTER TABLE preferences ADD COLUMN visi_van INTEGER");
            db.execSQL("ALTER TABLE preferences ADD COLUMN visi_upu INTEGER");
            db.execSQL("ALTER TABLE preferences ADD COLUMN visi_szt INTEGER");
            db.execSQL("ALTER TABLE preferences ADD COLUMN morning_s INTEGER");
            db.execSQL("UPDATE preferences set visi_van=1, visi_upu=1, visi_szt=1, morning_s=0 ");

            db.execSQL("ALTER TABLE permissions ADD COLUMN cust_group INTEGER");
            db.execSQL("ALTER TABLE permissions ADD COLUMN routes INTEGER");
            db.execSQL("UPDATE permissions SET cust_group=0, routes=0");
            // This cust_group table has no name_esc_cg column. Any file older than 12 also runs
            // the oldVersion < 16 block right after, which drops it and recreates it in its final
            // form.
            db.execSQL("CREATE TABLE cust_group (_id INTEGER PRIMARY KEY, name TEXT);");
        }
        // DROP TABLE without IF EXISTS needs all seven tables to be present, and every row in them
        // is discarded. The tables are recreated with their final name_esc_* columns. promotions
        // is recreated without description, which the oldVersion < 50 block adds later.
        if (oldVersion < 16) {
            db.execSQL("DROP TABLE city ");
            db.execSQL("DROP TABLE cust_group ");
            db.execSQL("DROP TABLE group1 ");
            db.execSQL("DROP TABLE group2 ");
            db.execSQL("DROP TABLE group3 ");
            db.execSQL("DROP TABLE magasine ");
            db.execSQL("DROP TABLE promotions ");
            db.execSQL("CREATE TABLE city (_id INTEGER PRIMARY KEY, name TEXT, name_esc_ci TEXT);");
            db.execSQL("CREATE TABLE cust_group (_id INTEGER PRIMARY KEY, name TEXT, name_esc_cg TEXT);");
            db.execSQL("CREATE TABLE group1 (_id INTEGER PRIMARY KEY, name TEXT, name_esc_g1 TEXT);");
            db.execSQL("CREATE TABLE group2 (_id INTEGER PRIMARY KEY, name TEXT, name_esc_g2 TEXT);");
            db.execSQL("CREATE TABLE group3 (_id INTEGER PRIMARY KEY, name TEXT, name_esc_g3 TEXT);");
            db.execSQL("CREATE TABLE magasine (_id INTEGER PRIMARY KEY, name TEXT, name_esc_ma TEXT);");
            db.execSQL("CREATE TABLE promotions(_id INTEGER, id_promotion INTEGER, id_customer INTEGER, name TEXT, name_esc_pr TEXT, type TEXT, promotion_from TEXT, promotion_to TEXT )");
            db.execSQL("CREATE INDEX promotion_index ON promotions(id_customer, id_promotion)");
        }
        if (oldVersion < 17) {
            db.execSQL("ALTER TABLE preferences ADD COLUMN pr_erase INTEGER");
            db.execSQL("UPDATE preferences set pr_erase=0 ");
        }
        // The promo columns on orders_positions have no defaults, so the UPDATE sets 0 on every
        // existing position.
        if (oldVersion < 20) {
            db.execSQL("ALTER TABLE orders_positions ADD COLUMN quantity_promo INTEGER");
            db.execSQL("ALTER TABLE orders_positions ADD COLUMN price_promo INTEGER");
            db.execSQL("UPDATE orders_positions set quantity_promo=0, price_promo=0 ");

            db.execSQL("ALTER TABLE preferences ADD COLUMN visi_promo INTEGER");
            db.execSQL("UPDATE preferences set visi_promo=0 ");

        }
        // magasine_id gets DEFAULT 0 for new rows, while id_magasine has no default, so existing
        // positions get an explicit empty string.
        if (oldVersion < 21) {
            db.execSQL("ALTER TABLE orders_positions ADD COLUMN magasine_id INTEGER DEFAULT 0");
            db.execSQL("UPDATE orders_positions SET magasine_id=0 ");
            db.execSQL("ALTER TABLE orders_positions ADD COLUMN id_magasine TEXT");
            db.execSQL("UPDATE orders_positions SET id_magasine='' ");

            db.execSQL("ALTER TABLE products ADD COLUMN par_prod TEXT");
            // Existing products and customers get the same placeholder text in par_prod and
            // par_cust. The value is written as-is and is not checked here.
            db.execSQL("UPDATE products SET par_prod='..........'");
            db.execSQL("ALTER TABLE customers ADD COLUMN par_cust TEXT");
            db.execSQL("UPDATE customers SET par_cust='..........'");
        }
        // Sets group_cust to '.' for all existing customers, then adds the ten color columns and
        // fills them with the same values onCreate writes.
        if (oldVersion < 22) {
            db.execSQL("ALTER TABLE customers ADD COLUMN group_cust TEXT");
            db.execSQL("UPDATE customers SET group_cust='.'");

            db.execSQL("ALTER TABLE preferences ADD COLUMN color0 TEXT");
            db.execSQL("ALTER TABLE preferences ADD COLUMN color1 TEXT");
            db.execSQL("ALTER TABLE preferences ADD COLUMN color2 TEXT");
            db.execSQL("ALTER TABLE preferences ADD COLUMN color3 TEXT");
            db.execSQL("ALTER TABLE preferences ADD COLUMN color4 TEXT");
            db.execSQL("ALTER TABLE preferences ADD COLUMN color5 TEXT");
            db.execSQL("ALTER TABLE preferences ADD COLUMN color6 TEXT");
            db.execSQL("ALTER TABLE preferences ADD COLUMN color7 TEXT");
            db.execSQL("ALTER TABLE preferences ADD COLUMN color8 TEXT");
            db.execSQL("ALTER TABLE preferences ADD COLUMN color9 TEXT");
            db.execSQL("UPDATE preferences set color0='000000', color1='f3f3f3', color2='444444', color3='0000ff', color4='0000ff'");
            db.execSQL("UPDATE preferences set color5='4caf50', color6='ff0000', color7='222222', color8='ffffff', color9='ffffff'");
        }
        if (oldVersion < 23) {
            db.execSQL("ALTER TABLE preferences ADD COLUMN filtr_mag INTEGER");
            db.execSQL("ALTER TABLE preferences ADD COLUMN set_mag INTEGER");
            db.execSQL("UPDATE preferences set filtr_mag=0, set_mag=0 ");
        }
        // state is dropped, so all stock and price rows are lost, and the table is recreated with
        // id_state as its key. par_state is not in this definition; the oldVersion < 26 block,
        // which always follows, adds it.
        if (oldVersion < 24) {
            db.execSQL("DROP TABLE state ");
            db.execSQL("CREATE TABLE state (_id INTEGER, buy_price INTEGER, min_sell_price INTEGER, " +
                    "price1 INTEGER, price2 INTEGER, price3 INTEGER, " +
                    "state INTEGER, " +
                    "magasine_id INTEGER DEFAULT 0, " +
                    "discount_blocked INTEGER, " +
                    "product_blocked INTEGER, " +
                    "id_state INTEGER PRIMARY KEY)");
            db.execSQL("CREATE INDEX state_id ON state (_id);");
        }
        // paramx and prog_ver get the same starting literals that onCreate writes.
        if (oldVersion < 25) {
            db.execSQL("ALTER TABLE preferences ADD COLUMN paramx TEXT");
            db.execSQL("UPDATE preferences set paramx='..............................' ");
            db.execSQL("ALTER TABLE preferences ADD COLUMN prog_ver TEXT");
            db.execSQL("UPDATE preferences set prog_ver='4.xxx' ");
        }
        // Adds par_state to the state table recreated in the oldVersion < 24 block and fills it
        // with placeholder text. It also adds and sets gps_info.
        if (oldVersion < 26) {
            db.execSQL("ALTER TABLE state ADD COLUMN par_state TEXT");
            db.execSQL("UPDATE state SET par_state='..........'");
            db.execSQL("ALTER TABLE preferences ADD COLUMN gps_info TEXT");
            db.execSQL("UPDATE preferences set gps_info='K:1' ");
        }
        // Creates alarms with no IF NOT EXISTS, so this relies on the table being absent below
        // version 27.
        if (oldVersion < 27) {
            db.execSQL("CREATE TABLE alarms(_id INTEGER, id_alarm INTEGER, id_customer INTEGER, name TEXT, alarm TEXT, type TEXT, alarm_from TEXT, alarm_to TEXT )");
            db.execSQL("CREATE INDEX alarms_index ON alarms(id_customer, id_alarm)");
        }
        // Adds the escaped-name index that onCreate builds directly. Without it, searches on
        // name_escaped would scan the whole products table.
        if (oldVersion < 28) {
            db.execSQL("CREATE INDEX products_name_esc ON products (name_escaped);");
        }
        if (oldVersion < 29) {
            db.execSQL("ALTER TABLE preferences ADD COLUMN def_mag INTEGER");
            db.execSQL("ALTER TABLE preferences ADD COLUMN van_mag INTEGER");
            db.execSQL("ALTER TABLE preferences ADD COLUMN history INTEGER");
            db.execSQL("UPDATE preferences set def_mag=0, van_mag=0, history=8 ");
        }
        // Adds the price label, van text and sql_list preferences. It also gives orders_headers a
        // magasine_id column that defaults to 0 and sets that column on existing headers.
        if (oldVersion < 30) {
            db.execSQL("ALTER TABLE preferences ADD COLUMN price1 TEXT");
            db.execSQL("UPDATE preferences set price1='HURT' ");
            db.execSQL("ALTER TABLE preferences ADD COLUMN price2 TEXT");
            db.execSQL("UPDATE preferences set price2='PÓŁHURT' ");
            db.execSQL("ALTER TABLE preferences ADD COLUMN price3 TEXT");
            db.execSQL("UPDATE preferences set price3='DETAL' ");
            db.execSQL("ALTER TABLE preferences ADD COLUMN van_text TEXT");
            db.execSQL("UPDATE preferences set van_text='Vany-Kierowcy' ");
            db.execSQL("ALTER TABLE preferences ADD COLUMN sql_list INTEGER DEFAULT 300");
            db.execSQL("UPDATE preferences SET sql_list=300 ");

            // ADD COLUMN ... DEFAULT 0 already fills existing headers with 0. The UPDATE writes
            // the same value again.
            db.execSQL("ALTER TABLE orders_headers ADD COLUMN magasine_id INTEGER DEFAULT 0 ");
            db.execSQL("UPDATE orders_headers SET magasine_id=0 ");
        }
        if (oldVersion < 31) {
            db.execSQL("ALTER TABLE preferences ADD COLUMN visi_back INTEGER");
            db.execSQL("UPDATE preferences set visi_back=0 ");
            db.execSQL("ALTER TABLE preferences ADD COLUMN visi_price INTEGER");
            db.execSQL("UPDATE preferences set visi_price=0 ");
        }
        if (oldVersion < 32) {
            db.execSQL("ALTER TABLE preferences ADD COLUMN print_text TEXT");
            db.execSQL("UPDATE preferences set print_text='' ");
        }
        // Besides the two search preferences, this adds dupl_docs to the permissions row and sets
        // it to 1, the same value onCreate gives it.
        if (oldVersion < 33) {
            db.execSQL("ALTER TABLE preferences ADD COLUMN find_desc INTEGER");
            db.execSQL("UPDATE preferences SET find_desc=0 ");
            db.execSQL("ALTER TABLE preferences ADD COLUMN find_goo INTEGER");
            db.execSQL("UPDATE preferences SET find_goo=0 ");

            db.execSQL("ALTER TABLE permissions ADD COLUMN dupl_docs INTEGER");
            db.execSQL("UPDATE permissions SET dupl_docs=1 ");
        }
        // This block spans four tables: customers, preferences, permissions, licence and
        // info_table. Every column is added and then set on the existing rows, so upgraded files
        // end with the same values onCreate writes.
        if (oldVersion < 34) {
            db.execSQL("ALTER TABLE customers ADD COLUMN cust_type INTEGER DEFAULT 1");
            db.execSQL("UPDATE customers SET cust_type=1 ");
            db.execSQL("ALTER TABLE preferences ADD COLUMN payer_out INTEGER");
            db.execSQL("UPDATE preferences SET payer_out=0 ");

            db.execSQL("ALTER TABLE preferences ADD COLUMN sort_position INTEGER");
            db.execSQL("UPDATE preferences SET sort_position=0 ");
            db.execSQL("ALTER TABLE preferences ADD COLUMN quantity_up NUMERIC(10, 2)");
            db.execSQL("UPDATE preferences SET quantity_up=0 ");
            db.execSQL("ALTER TABLE preferences ADD COLUMN box_up NUMERIC(10, 2)");
            db.execSQL("UPDATE preferences SET box_up=0 ");
            db.execSQL("ALTER TABLE preferences ADD COLUMN price_up NUMERIC(10, 2)");
            db.execSQL("UPDATE preferences SET price_up=0 ");
            db.execSQL("ALTER TABLE preferences ADD COLUMN price_promo NUMERIC(10, 2)");
            db.execSQL("UPDATE preferences SET price_promo=0 ");

            db.execSQL("ALTER TABLE permissions ADD COLUMN lowest_price INTEGER");
            db.execSQL("UPDATE permissions SET lowest_price=0 ");

            db.execSQL("ALTER TABLE licence ADD COLUMN lic_max INTEGER");
            db.execSQL("UPDATE licence SET lic_max=5999 ");
            db.execSQL("ALTER TABLE licence ADD COLUMN lic_date INTEGER");
            db.execSQL("UPDATE licence SET lic_date=0 ");

            db.execSQL("ALTER TABLE info_table ADD COLUMN update_date_erp INTEGER");
            db.execSQL("UPDATE info_table SET update_date_erp=0 ");

        }
        // Here the default is an empty string, so customers and products inserted later without
        // these columns also get '' rather than NULL.
        if (oldVersion < 35) {
            db.execSQL("ALTER TABLE customers ADD COLUMN second_info TEXT DEFAULT ''");
            db.execSQL("UPDATE customers SET second_info='' ");
            db.execSQL("ALTER TABLE products ADD COLUMN second_desc TEXT DEFAULT ''");
            db.execSQL("UPDATE products SET second_desc='' ");
        }
        if (oldVersion < 36) {
            db.execSQL("ALTER TABLE preferences ADD COLUMN alert_cust INTEGER");
            db.execSQL("UPDATE preferences SET alert_cust=1 ");
            db.execSQL("ALTER TABLE preferences ADD COLUMN alert_prod INTEGER");
            db.execSQL("UPDATE preferences SET alert_prod=1 ");
            db.execSQL("ALTER TABLE preferences ADD COLUMN show_sell INTEGER");
            db.execSQL("UPDATE preferences SET show_sell=1 ");
        }
        if (oldVersion < 37) {
            db.execSQL("ALTER TABLE preferences ADD COLUMN pre_conf_typ INTEGER");
            db.execSQL("UPDATE preferences SET pre_conf_typ=1 ");
        }
        // disc_up uses NUMERIC(10, 2) like the other *_up columns and starts at 0.
        if (oldVersion < 38) {
            db.execSQL("ALTER TABLE preferences ADD COLUMN disc_up NUMERIC(10, 2)");
            db.execSQL("UPDATE preferences SET disc_up=0 ");
        }
        // This block adds three display flags and doctor_text, creates the doctors table with its
        // index, and adds both doctor columns to orders_headers. It mirrors what onCreate does
        // across several places.
        if (oldVersion < 39) {
            db.execSQL("ALTER TABLE preferences ADD COLUMN visi_doct INTEGER");
            db.execSQL("ALTER TABLE preferences ADD COLUMN visi_pict INTEGER");
            db.execSQL("ALTER TABLE preferences ADD COLUMN visi_bold INTEGER");
            db.execSQL("UPDATE preferences set visi_doct=0, visi_pict=0, visi_bold=0 ");

            db.execSQL("ALTER TABLE preferences ADD COLUMN doctor_text TEXT");
            db.execSQL("UPDATE preferences set doctor_text='Akwizytorzy' ");

            db.execSQL("CREATE TABLE doctors(_id INTEGER PRIMARY KEY, id TEXT UNIQUE, doctor_name TEXT, permno INTEGER, idcustomer INTEGER, priority INTEGER, doctor_info TEXT)");
            db.execSQL("CREATE INDEX doctors_index ON doctors(idcustomer)");

            // The columns are declared with defaults for new rows. The UPDATEs after them set the
            // same values on all existing headers.
            db.execSQL("ALTER TABLE orders_headers ADD COLUMN id_doctor INTEGER DEFAULT 0");
            db.execSQL("ALTER TABLE orders_headers ADD COLUMN doctor_id TEXT DEFAULT ''");

            db.execSQL("UPDATE orders_headers SET id_doctor=0");
            db.execSQL("UPDATE orders_headers SET doctor_id=''");

        }
        if (oldVersion < 40) {
            db.execSQL("ALTER TABLE preferences ADD COLUMN pict_height INTEGER");
            db.execSQL("UPDATE preferences set pict_height=100 ");
        }
        if (oldVersion < 41) {
            db.execSQL("ALTER TABLE preferences ADD COLUMN visi_vouch INTEGER");
            db.execSQL("UPDATE preferences set visi_vouch=0 ");
            db.execSQL("ALTER TABLE preferences ADD COLUMN vouch_text TEXT");
            db.execSQL("UPDATE preferences set vouch_text='0;100;200;300' ");
        }
        // The licence row gets the same lic_no literal that onCreate stores.
        if (oldVersion < 42) {
            db.execSQL("ALTER TABLE licence ADD COLUMN lic_no TEXT");
            db.execSQL("UPDATE licence SET lic_no ='SELLDROID0000000' ");
        }
        if (oldVersion < 43) {
            db.execSQL("ALTER TABLE preferences ADD COLUMN multi_group INTEGER");
            db.execSQL("UPDATE preferences set multi_group=0 ");
        }
        if (oldVersion < 44) {
            db.execSQL("ALTER TABLE preferences ADD COLUMN multi_text TEXT");
            db.execSQL("UPDATE preferences set multi_text='0;' ");
        }
        if (oldVersion < 45) {
            db.execSQL("ALTER TABLE preferences ADD COLUMN mvan_text TEXT");
            db.execSQL("UPDATE preferences set mvan_text='0;' ");
            db.execSQL("ALTER TABLE preferences ADD COLUMN van_type INTEGER");
            db.execSQL("UPDATE preferences set van_type=0 ");
        }
        if (oldVersion < 46) {
            db.execSQL("ALTER TABLE preferences ADD COLUMN print_ean INTEGER");
            db.execSQL("UPDATE preferences set print_ean=2 ");
        }
        if (oldVersion < 47) {
            db.execSQL("ALTER TABLE preferences ADD COLUMN norm_price INTEGER");
            db.execSQL("UPDATE preferences set norm_price=0 ");
        }
        // Every existing order position gets promo_id 0, and positions added later get the same
        // value by default.
        if (oldVersion < 48) {
            db.execSQL("ALTER TABLE orders_positions ADD COLUMN promo_id INTEGER DEFAULT 0");
            db.execSQL("UPDATE orders_positions set promo_id=0 ");
        }
        // maximum is added with DEFAULT 0 here, while onCreate declares it without a default.
        // Existing conditions are set to 0.
        if (oldVersion < 49) {
            db.execSQL("ALTER TABLE promo_cond ADD COLUMN maximum INTEGER DEFAULT 0");
            db.execSQL("UPDATE promo_cond set maximum=0 ");
        }
        // description has no default here, so the UPDATE gives every existing promotion an empty
        // string rather than NULL.
        if (oldVersion < 50) {
            db.execSQL("ALTER TABLE promotions ADD COLUMN description TEXT ");
            db.execSQL("UPDATE promotions set description='' ");
        }
        // This block brings product_promotion, as recreated in the oldVersion < 10 block, up to
        // the onCreate definition. It also adds the two set columns to promo_cond. All six columns
        // default to 0.
        if (oldVersion < 51) {
            db.execSQL("ALTER TABLE product_promotion ADD COLUMN quantity_min INTEGER DEFAULT 0");
            db.execSQL("UPDATE product_promotion set quantity_min=0 ");
            db.execSQL("ALTER TABLE product_promotion ADD COLUMN quantity_max INTEGER DEFAULT 0");
            db.execSQL("UPDATE product_promotion set quantity_max=0 ");
            db.execSQL("ALTER TABLE product_promotion ADD COLUMN set_id INTEGER DEFAULT 0");
            db.execSQL("UPDATE product_promotion set set_id=0 ");
            db.execSQL("ALTER TABLE product_promotion ADD COLUMN quantity_set INTEGER DEFAULT 0");
            db.execSQL("UPDATE product_promotion set quantity_set=0 ");

            db.execSQL("ALTER TABLE promo_cond ADD COLUMN set_count INTEGER DEFAULT 0");
            db.execSQL("UPDATE promo_cond set set_count=0 ");
            db.execSQL("ALTER TABLE promo_cond ADD COLUMN set_min INTEGER DEFAULT 0");
            db.execSQL("UPDATE promo_cond set set_min=0 ");
        }
        // Order headers saved before this version get promo_id 0.
        if (oldVersion < 52) {
            db.execSQL("ALTER TABLE orders_headers ADD COLUMN promo_id INTEGER DEFAULT 0");
            db.execSQL("UPDATE orders_headers set promo_id=0 ");
        }
        // This is the newest step, and its bound matches DATABASE_VERSION 53. The next schema
        // change needs an oldVersion < 54 block after this one, together with the version raised
        // to 54.
        if (oldVersion < 53) {
            db.execSQL("ALTER TABLE preferences ADD COLUMN promo_normal INTEGER");
            db.execSQL("UPDATE preferences set promo_normal=1 ");
        }

    }

}
