package com.galberio.selldroid.contentprovider;

import android.content.ContentProvider;
import android.net.Uri;
import android.provider.BaseColumns;
import com.galberio.selldroid.core.ColumnDescription;
import com.galberio.selldroid.core.SortingStrategy;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

/**
 * Public contract for the provider: each nested class gives the URIs, database column names and
 * short JSON keys for one kind of record. Nested Columns and Strategies enums feed the generic
 * list and sort code through ColumnDescription and SortingStrategy.
 */
public class SellDroidContentProvider extends ContentProvider {

    /**
     * Base URI every table URI below is built on with Uri.withAppendedPath, so a change of
     * authority here moves every endpoint.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://com.galberio.selldroid.provider");

    /**
     * Per-product discount rows. CONTENT_URI and CONTENT_URI1 are two separate paths
     * ("discount/product" and "block/product") that share this one column set.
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

        /**
         * Short keys used in the JSON form of a product discount row. They are unique only within
         * this class, and the same letter means different fields in other tables, so keys must not
         * be reused across tables.
         */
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
     * Per-group discount rows keyed by customer and group.
     */
    public static final class GROUPDISCOUNT_T implements BaseColumns {
        public static final Uri CONTENT_URI = Uri.withAppendedPath(SellDroidContentProvider.CONTENT_URI, "discount/group");

        public static final String GROUPID = "id_group";
        public static final String CUSTOMERID = "id_customer";
        public static final String DISCOUNT = "discount";
        public static final String TYPE = "type";

        /**
         * Here TYPE is "d", while in PRODUCTDISCOUNT_T "d" is PRICE; each JSONNames class has its
         * own key space.
         */
        public static final class JSONNames {
            public static final String ID = "x";
            public static final String CUSTOMERID = "a";
            public static final String GROUPID = "b";
            public static final String DISCOUNT = "c";
            public static final String TYPE = "d";
        }
    }

    /**
     * Per-product promotion rows, with three extra price levels and quantity limits.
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

        /**
         * Keys a through m cover every column except the _ID column; ID uses "x" as in the other
         * discount tables.
         */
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
     * Survey-to-customer assignment rows.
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
     * Filled-in survey rows. Besides the raw XML, they carry customer and survey names in plain
     * and *_ESC form.
     */
    public static final class SURVEYSFILL implements BaseColumns {

        public static final Uri CONTENT_URI = Uri.withAppendedPath(SellDroidContentProvider.CONTENT_URI, "surveys/fill");
        /**
         * The "#" segments are placeholders in the pattern, not literal path text, so this URI is
         * a match pattern and has to be filled in before it is queried.
         */
        public static final Uri FIND_URI = Uri.withAppendedPath(SellDroidContentProvider.CONTENT_URI, "surveys/#/fill/#");

        /**
         * Same value as BaseColumns._ID, declared again so the Columns enum can refer to it
         * through SURVEYSFILL.
         */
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

        /**
         * Unlike the discount tables, _ID here uses "y" and the other keys start again at "a",
         * with multi-letter keys for the name fields.
         */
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
         * Sortable and listable columns of the filled-survey table; each constant carries its
         * database column name.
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
                // Returns a fresh, empty EnumSet every call, so callers may change it freely.
                return EnumSet.noneOf(Columns.class);
            }

            @Override
            public <K> Map<Columns, K> getOptimisedMap() {
                // Returns a fresh, empty EnumMap keyed by this enum.
                return new EnumMap<Columns, K>(Columns.class);
            }

            @Override
            public String getName() {
                return this.rep;
            }

            /**
             * Looks up by enum constant name (such as "CUSTNAME"), not by column name
             * ("cust_name"). valueOf throws IllegalArgumentException for an unknown name and
             * NullPointerException for null.
             */
            @Override
            public Columns getForName(final String name) {
                return Columns.valueOf(name);
            }

            @Override
            public SortingStrategy<Columns> getDefaultSortingStrategy() {
                return Strategies.IDAsc;
            }

            /**
             * Gives the constant name rather than the column name, which matches what getForName
             * expects.
             */
            @Override
            public String toString() {
                return name();
            }

            /**
             * Sort orders as SQL ORDER BY fragments, for example IDAsc gives "_id ASC". toInt uses
             * ordinal(), so a stored int refers to a position in this list; reordering or
             * inserting constants changes what saved values mean.
             */
            public static enum Strategies implements SortingStrategy<Columns> {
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

                /**
                 * Any value at or above the number of constants falls back to the first constant.
                 * Negative values are not checked and make the array access throw
                 * ArrayIndexOutOfBoundsException. For example, with 8 constants, 9 gives IDAsc.
                 */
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
     * Promotion header rows; PLIST_URI is a separate list path under "promotions".
     */
    public static final class PROMOTIONS_T implements BaseColumns {
        public static final Uri CONTENT_URI = Uri.withAppendedPath(SellDroidContentProvider.CONTENT_URI, "promotions");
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

        /**
         * Covers only some of the promotion columns: the date columns PROMOTIONFROM and
         * PROMOTIONTO have no constant, so they can't be chosen through this enum.
         */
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

            /**
             * Sort orders as ORDER BY fragments. toInt and fromInt depend on declaration order.
             */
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

                /**
                 * Values at or above the constant count map to IdAsc. Negative values throw.
                 */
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

                /**
                 * Returns PROMOTIONID, unlike the other tables, which return their id column.
                 */
                @Override
                public Columns getSomeColumn() {
                    return Columns.PROMOTIONID;
                }
            }

        }
    }

    /**
     * Stock/state rows. There are no Columns or Strategies enums, so this table has no generic
     * sort support here.
     */
    public static final class STATE_T implements BaseColumns {

        /**
         * Declared ahead of the column names but works the same way. VERSION ("z") has no matching
         * column constant, and PARSTATE uses the two-character key "w5" next to IDSTATE "w".
         */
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

        public static final Uri CONTENT_URI = Uri.withAppendedPath(SellDroidContentProvider.CONTENT_URI, "state");

        /**
         * Taken straight from BaseColumns._ID instead of being repeated as a literal.
         */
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
     * Payment rows. SUM_URI and LIST_URI are further paths under "payments".
     */
    public static final class PAYMENTS_T implements BaseColumns {

        public static final Uri CONTENT_URI = Uri.withAppendedPath(SellDroidContentProvider.CONTENT_URI, "payments");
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

        /**
         * PRINTCOUNT, DOCSGENCOUNT and SENT have no JSON keys, so they are not part of this
         * mapping.
         */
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

        /**
         * SHORTNAME maps to "short_name", which is not a PAYMENTS_T constant, so it only works for
         * queries whose result includes a column by that name.
         */
        public static enum Columns implements ColumnDescription<Columns> {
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

            /**
             * ShortNameDesc comes before ShortNameAsc, unlike the other Asc/Desc pairs. Ordinals
             * still follow declaration order, so saved int values depend on that order exactly as
             * written.
             */
            public static enum Strategies implements SortingStrategy<Columns> {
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

                /**
                 * Values at or above the constant count (10 here) map to IDAsc. Negative values
                 * throw.
                 */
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
     * Promotion condition rows, linked to a promotion by id_promotion.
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
     * Doctor rows. The Columns enum is declared before the column constants it refers to; this is
     * legal because the constants are compile-time string constants.
     */
    public static final class DOCTORS implements BaseColumns {

        public enum Columns implements ColumnDescription<Columns> {
            /**
             * Holds both _ID ("_id") and ID ("id"); sorting and getSomeColumn use ID, not _ID.
             */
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
                 * Sorts by the "id" column rather than "_id". toInt and fromInt depend on this
                 * declaration order.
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

                /**
                 * Values at or above 6 map to IDAsc. Negative values throw.
                 */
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

        public static final Uri CONTENT_URI = Uri.withAppendedPath(SellDroidContentProvider.CONTENT_URI, "doctors");

        public static final String _ID = "_id";
        public static final String ID = "id";
        public static final String PERMNO = "permno";
        public static final String IDCUSTOMER = "idcustomer";
        public static final String PRIORITY = "priority";
        public static final String DOCTORINFO = "doctor_info";
        public static final String DOCTORNAME = "doctor_name";

        /**
         * Some keys match the database column names exactly ("permno", "doctor_name"). ID uses "y"
         * and _ID uses "x", which reverses the SURVEYSFILL pattern where _ID is "y".
         */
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
     * Does not implement BaseColumns, so it has no _ID; rows are identified by "id".
     */
    public static final class MESSAGES_T {

        public static final Uri CONTENT_URI = Uri.withAppendedPath(SellDroidContentProvider.CONTENT_URI, "messages");

        public static final String ID = "id";
        public static final String TIMESTAMP = "timestamp";
        public static final String CONTENT = "content";
        public static final String FROM = "received_from";

        /**
         * FROM ("received_from") has no JSON key, so it is not part of this mapping.
         */
        public static final class JSONNames {
            public static final String ID = "x";
            public static final String TIMESTAMP = "b";
            public static final String CONTENT = "a";
        }
    }
}
