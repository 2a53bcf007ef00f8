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

public class SellDroidContentProvider extends ContentProvider {

    public static final Uri CONTENT_URI = Uri.parse("content://com.galberio.selldroid.provider");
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

        public final static Uri CONTENT_URI = Uri.withAppendedPath(SellDroidContentProvider.CONTENT_URI, "customers");
        public static final Uri VIEW1_URI = Uri.withAppendedPath(SellDroidContentProvider.CONTENT_URI, "customers/view/dict");
        public static final Uri VIEW2_URI = Uri.withAppendedPath(SellDroidContentProvider.CONTENT_URI, "customers/view/vind");


        /**
         * Column set for the customers table. Each constant carries its database column string in
         * rep. The enum declares fewer members than the string constants above, so SECONDINFO,
         * EMAIL, PHONE, DISCOUNT and CUSTTYPE have no Columns entry.
         */
        public static enum Columns implements ColumnDescription<Columns> {
            /**
             * "_id" is written out here because CUSTOMERS declares no _ID string of its own. The
             * name is the one BaseColumns supplies.
             */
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

            String rep;

            Columns(String rep) {
                this.rep = rep;
            }

            /**
             * EnumMap keyed by this enum, so iteration follows declaration order.
             */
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

            /**
             * Starts empty. Callers add the columns they need.
             */
            public Set<Columns> getOptimisedSet() {
                return EnumSet.noneOf(Columns.class);
            }

            @Override
            public Columns getForName(String name) {
                // Lookup is by enum constant name such as "NAME1", not by the column string
                // "name1" that getName returns. An unknown name throws IllegalArgumentException.
                return Columns.valueOf(name);
            }

            @Override
            public SortingStrategy<Columns> getDefaultSortingStrategy() {
                return Strategies.IdAsc;
            }

            public enum Strategies implements SortingStrategy<Columns> {
                /**
                 * Each rep is a ready ORDER BY clause built from the column strings, e.g. IdAsc
                 * gives "id ASC" and FullAddressAsc gives "city ASC, address ASC".
                 */
                IdAsc(Columns.ID.getName() + " ASC"),
                IdDesc(Columns.ID.getName() + " DESC"),
                NIPAsc(Columns.NIP.getName() + " ASC"),
                NIPDesc(Columns.NIP.getName() + " Desc"),
                ShortNameAsc(Columns.SHORTNAME.getName() + " ASC"),
                ShortNameDesc(Columns.SHORTNAME.getName() + " DESC"),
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
                    // Matches the constant name such as "NIPAsc", not the SQL text. An unknown
                    // name throws IllegalArgumentException.
                    return Strategies.valueOf(name);
                }

                @Override
                public String toString() {
                    return super.name();
                }

                @Override
                public SortingStrategy<Columns> fromInt(int index) {
                    Strategies[] t = Strategies.values();
                    // Any index at or past the end falls back to the first strategy, IdAsc, so a
                    // stored index that outlives a removed constant still yields a valid order. A
                    // negative index is not caught and throws ArrayIndexOutOfBoundsException.
                    return index < t.length ? t[index] : t[0];
                }

                @Override
                public int toInt() {
                    // The stored int is the declaration position, so reordering or inserting
                    // constants changes which strategy a saved index maps back to through fromInt.
                    return super.ordinal();
                }

                @Override
                public Columns getSomeColumn() {
                    return Columns.ID;
                }
            }
        }

        /**
         * Short keys used for customer fields in JSON. The keys must stay unique within this
         * class. DEFAULTDOCTYPE "l" and DEFAULTPAYTYPE "l1" are distinct strings, and so are
         * OTHERINFO "o" and SECONDINFO "o2". VERSION has no matching column string.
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

    public enum SimpleTables {
        GROUP1("group1"),
        GROUP2("group2"),
        GROUP3("group3"),
        CGROUP("cust_group"),
        CITIES("cities"),
        MAGASINES("magasines");

        public static final String _ID = "_id";
        public static final String NAME = "name";
        private Uri mUri = null;
        SimpleTables(String path) {
            // CONTENT_URI here is the outer provider root. The nested classes' own CONTENT_URI
            // fields are not in scope.
            mUri = Uri.withAppendedPath(CONTENT_URI, path);
        }

        public Uri getUri() {
            return mUri;
        }

        /**
         * Shared column set for every SimpleTables table. Each table has only _id and name.
         */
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
                 * Ordering here uses _id, unlike CUSTOMERS, whose IdAsc sorts on the separate "id"
                 * column.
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
                    // The only column that every table in this group is sure to have.
                    return Columns._ID;
                }
            }
        }

        public static final class JSONNames {
            /**
             * The JSON key "x" maps to _ID here, while in CUSTOMERS "x" is ID and "y" is _ID.
             */
            public static final String _ID = "x";
            public static final String NAME = "a";
        }
    }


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
        public static final Uri CONTENT_URI = Uri.withAppendedPath(SellDroidContentProvider.CONTENT_URI, "orders/headers");

        /**
         * Column set for order headers. SHORTNAME has no Columns entry, yet the ShortNameAsc and
         * ShortNameDesc strategies name it by literal string.
         */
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
                // Despite its name, IDAsc sorts by sent first, with SQL's default ascending order,
                // and only then by _id.
                return Strategies.IDAsc;
            }

            public enum Strategies implements SortingStrategy<Columns> {
                /**
                 * The result is "sent ,_id ASC". The direction applies only to _id, so IDDesc
                 * still puts rows in ascending sent order.
                 */
                IDAsc(Columns.SENT.getName() + " ," + Columns._ID.getName() + " ASC"),
                IDDesc(Columns.SENT.getName() + " ," + Columns._ID.getName() + " DESC"),
                /**
                 * Literal column strings are used because no Columns constant exists for
                 * short_name or price. These sorts work only if the query includes those columns,
                 * e.g. through a join.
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
     * Column strings and URI for order line items. This class declares no Columns enum or sorting
     * strategies.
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
     * Invoice headers. The string constants map onto inv_* database columns, e.g. DOCDATE is
     * "inv_date" and DOCTERMIN is "inv_dpay".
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
                // Newest invoices come first by default.
                return Strategies.InvDateDesc;
            }

            public enum Strategies implements SortingStrategy<Columns> {
                InvDateAsc(Columns.DOCDATE.getName() + " ASC, " + Columns.INVOICENO.getName() + " ASC"),
                /**
                 * Invoice number is the tiebreaker for invoices that share a date. SQL keywords
                 * are case-insensitive, so "Desc" behaves the same as "DESC".
                 */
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
                    // Returns ID because this enum has no _ID constant.
                    return Columns.ID;
                }
            }
        }

        /**
         * JSON keys for invoice header fields. These are separate from CUSTOMERS.JSONNames, so the
         * same letter can mean a different field, e.g. "d" is DOCDATE here and NIP there.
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
}
