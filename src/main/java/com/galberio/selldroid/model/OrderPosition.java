/*
 * One line of a sales order: a regular quantity sold at a discounted list price, plus a
 * promotional quantity at its own price, with VAT and the derived totals. A position is built in
 * one of three ways: from a product and customer, which applies the pricing and discount rules;
 * from a database cursor holding scaled integers; or from a Bundle holding strings. Setters check
 * stock and price floors, then call countCosts to recompute the real price, total cost and fiscal
 * price, and set the changed flag. save inserts the row through the content provider and clears
 * that flag. Whether prices are treated as gross or net depends on the bruttoAll preference.
 */
package com.galberio.selldroid.model;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.galberio.selldroid.contentprovider.SellDroidContentProvider;
import com.galberio.selldroid.contentprovider.sqlhelper.SellDroidSQLiteOpenHelper;
import com.galberio.selldroid.core.Constants;
import com.galberio.selldroid.core.exception.BadDiscountException;
import com.galberio.selldroid.core.exception.ChangedPriceException;
import com.galberio.selldroid.core.exception.PriceTooLowException;
import com.galberio.selldroid.core.exception.QuantityTooBigException;
import com.galberio.selldroid.core.managers.InfoManager;
import com.galberio.selldroid.core.managers.PermissionManager;
import com.galberio.selldroid.core.managers.PreferencesManager;
import com.galberio.selldroid.helpers.OrderLimitsHelpers;

import java.math.BigDecimal;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Money values live here as BigDecimal, but they are stored as integer hundredths, and quantities
 * as integer thousandths. getMyValues and the cursor constructor must stay symmetric for a saved
 * position to load back unchanged.
 */
public class OrderPosition extends ModelBase {

    private BigDecimal       costreal;
    private BigDecimal       discount;
    private String           idmagasine;
    private int              magasineid;
    private String           otherinfo;
    private BigDecimal       price;
    private BigDecimal       priceP;
    private BigDecimal       pricereal;
    private BigDecimal       pricefiscal;
    private Product          mProduct;
    /**
     * Regular quantity, priced at pricereal, which is the list price after the discount.
     */
    private BigDecimal       quantity;
    /**
     * Promotional quantity, priced at priceP; the discount never applies to it.
     */
    private BigDecimal       quantityP;
    private String           promotion;
    /**
     * Discount or promotion id that is persisted; id_promo holds only the promotion selected when
     * a new position was built.
     */
    private Long             promoid;
    private Long             id_promo;
    /**
     * Sum of both quantities as loaded; it is zero for a new position and no setter updates it.
     * The stock checks credit it back, because the saved row is already counted in the ordered
     * total.
     */
    private BigDecimal       quantityS;
    private BigDecimal       vat;
    /**
     * Dirty flag: set by every effective mutation and cleared by save.
     */
    private boolean          changed;
    /**
     * Price floor for this position; when null, getMinSellPrice falls back to the product's floor.
     */
    private BigDecimal       minsellprice;
    /**
     * Holds only the last result of getTaxB or getTaxBP; each call overwrites it.
     */
    private BigDecimal       taxValue;

    /**
     * Builds a new position for a product, choosing its price tier, discount and promotion type
     * for the given customer and document type. quantityP and priceP must be non-null, because
     * stripTrailingZeros is called on them unguarded.
     */
    public OrderPosition(long id, // Product ID
                         BigDecimal quantity, BigDecimal quantityP, BigDecimal priceP, BigDecimal defDiscount, Customer c,
                         String doctype, Context context, int Mid) {
        super();
        changed = false;
        if (quantity == null) {
            throw new AssertionError();
        }
        // Only the parameters are normalised here; the fields are assigned further down, after the
        // full-box check.
        quantity = quantity.stripTrailingZeros();
        quantityP = quantityP.stripTrailingZeros();
        priceP = priceP.stripTrailingZeros();
        mProduct = new Product(id, context);



        boolean zpo;
        // The character at index four of the product's flag string decides full-box selling: "."
        // defers to the user's permission, "1" forces it, and anything else disables it. The
        // string must have at least four characters.
        if (mProduct.getParProd().substring(3, 4).equals(".")) {
            zpo = PermissionManager.INSTANCE.onlyFullBoxes(context);
        } else {
            zpo = mProduct.getParProd().substring(3, 4).equals("1");
        }

        // compareTo returning 1 means the box count is positive, which also keeps remainder from
        // dividing by zero. Example: 6 per box and a quantity of 10 leaves remainder 4, so the
        // quantity is dropped to zero rather than rounded.
        if (zpo
                && (mProduct.getCountInBox().compareTo(BigDecimal.ZERO) == 1 && quantity.remainder(mProduct.getCountInBox()).compareTo(BigDecimal.ZERO) != 0)) {
            Log.e("devuser debug <<<<<<<<<", quantity.toPlainString());
            quantity = BigDecimal.ZERO;
        }


        this.quantity = quantity;

        // The promotional quantity is checked against the box size on its own; a valid regular
        // quantity does not rescue it.
        if (zpo
                && (mProduct.getCountInBox().compareTo(BigDecimal.ZERO) == 1 && quantityP.remainder(mProduct.getCountInBox()).compareTo(BigDecimal.ZERO) != 0)) {
            Log.e("devuser debug <<<<<<<<<", quantityP.toPlainString());
            quantityP = BigDecimal.ZERO;
        }


        this.quantityP = quantityP;

        this.priceP = priceP;


        // Starts from the product's floor; the blocked branches below raise it to the chosen list
        // price.
        this.minsellprice = mProduct.getMinSellPrice();
        quantityS = BigDecimal.ZERO;

        id_promo = InfoManager.INSTANCE.getSelPromo();
        otherinfo = "";
        // The discount lookup returns a type code. "1", "2" and "3" pick the product's matching
        // price tier; "P" and "U" carry an optional price and a discount; any other code uses the
        // customer's price.
        DiscountPosition mdisc = DiscountPosition.getDiscountFor(c, mProduct, doctype, id_promo, context);
        discount = BigDecimal.ZERO;
        promoid = mdisc.getPromoId();
        promotion = mdisc.getType();
        if (promotion.equals("1")) {
            price = mProduct.getPrice1();
        } else if (promotion.equals("2")) {
            price = mProduct.getPrice2();
        } else if (promotion.equals("3")) {
            price = mProduct.getPrice3();
        } else {
            price = mProduct.getPriceFor(c);
        }

        // The "P" and "U" branches do the same thing: a positive special price replaces the list
        // price, and the discount applies unless the lookup or the product blocks it. A block
        // turns the type into "B" and pins the floor to the list price, so no discount can go
        // below it.
        if (promotion.equals("P")) {
            if (mdisc.getPrice().compareTo(BigDecimal.ZERO) > 0) {
                price = mdisc.getPrice();
            }
            if (!mdisc.isBlocked() && !mProduct.isDiscountBlocked()) {
                discount = mdisc.getDiscount();
            } else {
                promotion = "B";
                minsellprice = price;
            }
        } else if (promotion.equals("U")) {
            if (mdisc.getPrice().compareTo(BigDecimal.ZERO) > 0) {
                price = mdisc.getPrice();
            }
            if (!mdisc.isBlocked() && !mProduct.isDiscountBlocked()) {
                discount = mdisc.getDiscount();
            } else {
                promotion = "B";
                minsellprice = price;
            }
        } else {
            // Other types ignore the lookup's own block flag and honour only the product's.
            if (!mProduct.isDiscountBlocked()) {
                if (mdisc.getPrice().compareTo(BigDecimal.ZERO) > 0) {
                    price = mdisc.getPrice();
                }
                discount = mdisc.getDiscount();
            } else {
                promotion = "B";
                minsellprice = price;
            }
        }
        // A position with no type, or an unblocked "U", falls back to defDiscount when the lookup
        // gave none. A resulting nonzero discount relabels it: "U" becomes "R", and an empty type
        // becomes "K".
        if ((promotion == null || "".equals(promotion) || promotion.equals("U")) && !mProduct.isDiscountBlocked()) {
            if (discount.compareTo(BigDecimal.ZERO) == 0) {
                discount = defDiscount;
            }
            if (discount.compareTo(BigDecimal.ZERO) != 0) {
                if (promotion.equals("U")) {
                    promotion = "R";
                } else {
                    promotion = "K";
                }
            }
        }
        // countCosts reads vat, so vat must be set first.
        vat = mProduct.getVat();
        countCosts(context);
        // A price-up result overrides the type with "D" and sets the floor to the discounted
        // price. Later discount or price edits are then validated against that floor.
        if (mdisc.isPriceUp()) {
            promotion = "D";
            pricereal = price.subtract(price.multiply(discount.multiply(Constants.BD_001))).setScale(2, BigDecimal.ROUND_HALF_UP);
            minsellprice = pricereal;

        } else if (price.compareTo(BigDecimal.ZERO) > 0) {
            if (pricereal.compareTo(mProduct.getMinSellPrice()) < 0 || pricereal.compareTo(Constants.MIN_PRICE) < 0) {
                price = mProduct.getPriceFor(c);
                discount = BigDecimal.ZERO;
                countCosts(context);
                promotion = "";
                Toast.makeText(context, "Zeruję rabaty z powodu zbyt małej ceny realizacji.", Toast.LENGTH_LONG).show();
            }
        }

        // idmagasine is left null on this path.
        magasineid = Mid;

    }

    /**
     * Restores a saved position from an orders-positions row. Money columns are hundredths and
     * quantities thousandths: a quantity of 1500 becomes 1.500 and a price of 1999 becomes 19.99.
     * Stored derived values are taken as they are, with no countCosts call, and changed stays
     * false.
     */
    public OrderPosition(Cursor cur, Context c, String doctype, Customer cust) {
        super();
        quantity = new BigDecimal(cur.getLong(cur.getColumnIndex("quantity"))).movePointLeft(3);
        costreal = new BigDecimal(cur.getLong(cur.getColumnIndex("cost_real"))).movePointLeft(2);
        discount = new BigDecimal(cur.getLong(cur.getColumnIndex("discount"))).movePointLeft(2);
        price = new BigDecimal(cur.getLong(cur.getColumnIndex("price"))).movePointLeft(2);
        pricereal = new BigDecimal(cur.getLong(cur.getColumnIndex("price_real"))).movePointLeft(2);
        pricefiscal = new BigDecimal(cur.getLong(cur.getColumnIndex("price_fiscal"))).movePointLeft(2);
        vat = new BigDecimal(cur.getLong(cur.getColumnIndex("vat"))).movePointLeft(2);
        magasineid = cur.getInt(cur.getColumnIndex("magasine_id"));
        idmagasine = cur.getString(cur.getColumnIndex("id_magasine"));
        promotion = cur.getString(cur.getColumnIndex("promotion"));
        promoid = cur.getLong(cur.getColumnIndex("promo_id"));
        otherinfo = cur.getString(cur.getColumnIndex("other_info"));

        quantityP = new BigDecimal(cur.getLong(cur.getColumnIndex("quantity_promo"))).movePointLeft(3);
        priceP = new BigDecimal(cur.getLong(cur.getColumnIndex("price_promo"))).movePointLeft(2);
        // Records what this row already holds, so later stock checks do not count it twice.
        quantityS = quantityP.add(quantity);


        mProduct = new Product(cur.getString(cur.getColumnIndex("product_id")), c);
        // The floor is rebuilt only for blocked positions, mirroring the constructor that picks
        // the tier. Otherwise minsellprice stays null and the product floor applies.
        DiscountPosition mdisc = DiscountPosition.getDiscountFor(cust, mProduct, doctype, promoid, c);
        if (mProduct.isDiscountBlocked() || mdisc.isBlocked()) {
            String sp = mdisc.getType();
            if (sp.equals("1")) {
                minsellprice = mProduct.getPrice1();
            } else if (sp.equals("2")) {
                minsellprice = mProduct.getPrice2();
            } else if (sp.equals("3")) {
                minsellprice = mProduct.getPrice3();
            } else {
                minsellprice = mProduct.getPriceFor(cust);
            }
            // When only the lookup is blocked, a positive special price becomes the floor instead
            // of the tier price.
            if (!mProduct.isDiscountBlocked() && mdisc.getPrice().compareTo(BigDecimal.ZERO) > 0) {
                minsellprice = mdisc.getPrice();
            }

        }

    }

    /**
     * Reverses toBundle; every key read here must match one written there. Numbers travel as plain
     * strings so their scale survives. The floor key is optional: when it is missing, minsellprice
     * stays null and the product's floor is used.
     */
    public OrderPosition(Bundle b, Context c) {
        super();
        mProduct = new Product(b.getString("com.galberio.selldroid.id"), c);
        quantity = new BigDecimal(b.getString("com.galberio.selldroid.quantity"));
        costreal = new BigDecimal(b.getString("com.galberio.selldroid.costreal"));
        discount = new BigDecimal(b.getString("com.galberio.selldroid.discount"));
        idmagasine = b.getString("com.galberio.selldroid.idmagasine");
        magasineid = b.getInt("com.galberio.selldroid.magasineid");
        price = new BigDecimal(b.getString("com.galberio.selldroid.price"));
        pricereal = new BigDecimal(b.getString("com.galberio.selldroid.pricereal"));
        pricefiscal = new BigDecimal(b.getString("com.galberio.selldroid.pricefiscal"));
        promotion = b.getString("com.galberio.selldroid.promotion");
        promoid = b.getLong("com.galberio.selldroid.promoid");
        vat = new BigDecimal(b.getString("com.galberio.selldroid.vat"));
        otherinfo = b.getString("com.galberio.selldroid.otherinfo");
        changed = b.getBoolean("com.galberio.selldroid.changed");
        if (b.containsKey("com.galberio.selldroid.min_sell_price")) {
            minsellprice = new BigDecimal(b.getString("com.galberio.selldroid.min_sell_price"));
        }

        quantityP = new BigDecimal(b.getString("com.galberio.selldroid.quantityP"));
        priceP = new BigDecimal(b.getString("com.galberio.selldroid.priceP"));
        quantityS = quantityP.add(quantity);

    }

    public Product getProduct() {
        return this.mProduct;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    /**
     * Changes the regular quantity after checking it against available stock and the order limits.
     * Success recomputes costs and marks the position changed.
     */
    public void setQuantity(BigDecimal newQuantity, Context context) throws QuantityTooBigException {
        if (newQuantity == null) {
            throw new AssertionError();
        }
        // compareTo ignores scale, so 1.0 and 1.00 count as no change and skip the database
        // queries.
        if (quantity.compareTo(newQuantity) == 0) {
            return;
        }

        // Sprawdzanie stanow magazynowych:


        long maxquantity = 0;
        // "." at index five of the flag string means stock is not tracked, so the limit is set
        // very high. Otherwise the limit is the stock total minus what other orders have already
        // claimed.
        if (mProduct.getParProd().substring(4, 5).equals(".")) {
            maxquantity = 999999999;
        } else {

            // Hour, minute and second are zeroed to get the start of the current day; order_date
            // is compared in seconds, hence the division by 1000.
            Date md = new java.util.Date();
            md.setHours(0);
            md.setSeconds(0);
            md.setMinutes(0);

            SellDroidSQLiteOpenHelper myHelper = new SellDroidSQLiteOpenHelper(context);
            SQLiteDatabase db = myHelper.getReadableDatabase();
            Cursor cur = db.rawQuery("select _id from magasine", null);
            cur.close();
            // Users who can sell from a van count every unsent order; others count the orders
            // dated today.
            if (PermissionManager.INSTANCE.canVanselling(context))
                cur = db
                        .rawQuery(
                                "SELECT SUM(P.quantity+P.quantity_promo) as ordered FROM orders_headers H, orders_positions P WHERE H._id = P.order_id AND H.sent=? AND P.id_product=?",
                                new String[]{Long.toString(0), mProduct.getInnerId().toString()});
            else
                cur = db.rawQuery(
                        "SELECT SUM(P.quantity+P.quantity_promo) as ordered FROM orders_headers H, orders_positions P WHERE H._id = P.order_id AND H.order_date > ? AND P.id_product=?",
                        new String[]{Long.toString(md.getTime() / 1000), mProduct.getInnerId().toString()});
            cur.moveToFirst();
            long ordnow = cur.getLong(0);
            cur.close();
            cur = db.rawQuery("SELECT SUM(state) as state FROM state WHERE _id=?", new String[]{mProduct.getInnerId().toString()});
            cur.moveToFirst();
            long stanstart = cur.getLong(0);
            cur.close();
            myHelper.close();
            maxquantity = stanstart - ordnow;

        }
        // Both quantities are compared in thousandths, the same scale as the stored columns. The
        // new quantity plus the promotional one may reach the remaining stock plus what this
        // position already holds.
        long lquantityS = quantityS.movePointRight(3).setScale(0, BigDecimal.ROUND_HALF_UP).longValue();
        long lnewQuantity = newQuantity.add(quantityP).movePointRight(3).setScale(0, BigDecimal.ROUND_HALF_UP).longValue();

        // Example: stock 10000, ordered 4000, so the limit is 6000. This row holds 2.000, adding
        // 2000 to give 8000. A new quantity of 7 with no promo makes 7000, which fits; a quantity
        // of 9 would throw.
        if (((maxquantity + lquantityS) < lnewQuantity)) {
            throw new QuantityTooBigException();
        }

        // A stock-valid quantity can still be rejected by the order limits for the current real
        // price.
        if (!OrderLimitsHelpers.isQuantityOk(newQuantity, pricereal)) {
            throw new QuantityTooBigException();
        }
        this.quantity = newQuantity;
        changed = true;
        countCosts(context);
    }

    public BigDecimal getQuantityP() {
        return quantityP;
    }

    /**
     * Same flow as setQuantity, but for the promotional quantity. Here the regular quantity is
     * added to the new value before the stock comparison.
     */
    public void setQuantityP(BigDecimal newQuantity, Context context) throws QuantityTooBigException {
        if (newQuantity == null) {
            throw new AssertionError();
        }
        if (quantityP.compareTo(newQuantity) == 0) {
            return;
        }






        // Sprawdzanie stanow magazynowych:


        long maxquantity = 0;
        if (mProduct.getParProd().substring(4, 5).equals(".")) {
            maxquantity = 999999999;
        } else {

            Date md = new java.util.Date();
            md.setHours(0);
            md.setSeconds(0);
            md.setMinutes(0);

            SellDroidSQLiteOpenHelper myHelper = new SellDroidSQLiteOpenHelper(context);
            SQLiteDatabase db = myHelper.getReadableDatabase();
            Cursor cur = db.rawQuery("select _id from magasine", null);
            cur.close();
            if (PermissionManager.INSTANCE.canVanselling(context))
                cur = db
                        .rawQuery(
                                "SELECT SUM(P.quantity+P.quantity_promo) as ordered FROM orders_headers H, orders_positions P WHERE H._id = P.order_id AND H.sent=? AND P.id_product=?",
                                new String[]{Long.toString(0), mProduct.getInnerId().toString()});
            else
                cur = db.rawQuery(
                        "SELECT SUM(P.quantity+P.quantity_promo) as ordered FROM orders_headers H, orders_positions P WHERE H._id = P.order_id AND H.order_date > ? AND P.id_product=?",
                        new String[]{Long.toString(md.getTime() / 1000), mProduct.getInnerId().toString()});
            cur.moveToFirst();
            long ordnow = cur.getLong(0);
            cur.close();
            cur = db.rawQuery("SELECT SUM(state) as state FROM state WHERE _id=?", new String[]{mProduct.getInnerId().toString()});
            cur.moveToFirst();
            long stanstart = cur.getLong(0);
            cur.close();
            myHelper.close();
            maxquantity = stanstart - ordnow;

        }
        long lquantityS = quantityS.movePointRight(3).setScale(0, BigDecimal.ROUND_HALF_UP).longValue();
        // The candidate total is the new promotional quantity plus the current regular quantity,
        // in thousandths.
        long lnewQuantity = newQuantity.add(quantity).movePointRight(3).setScale(0, BigDecimal.ROUND_HALF_UP).longValue();

        if (((maxquantity + lquantityS) < lnewQuantity)) {
            throw new QuantityTooBigException();
        }







        // Limits are checked against the discounted real price, even though promo units sell at
        // priceP.
        if (!OrderLimitsHelpers.isQuantityOk(newQuantity, pricereal)) {
            throw new QuantityTooBigException();
        }
        this.quantityP = newQuantity;
        changed = true;
        countCosts(context);
    }

    public BigDecimal getPrice() {
        return price;
    }

    public BigDecimal getPriceP() {
        return priceP;
    }

    public BigDecimal getPriceReal() {
        return pricereal;
    }

    public BigDecimal getPriceFiscal() {
        return pricefiscal;
    }

    /**
     * The fiscal promotional price is always the gross priceP; no preference switch applies.
     */
    public BigDecimal getPriceFiscalP() {
        return getPriceBP();
    }

    public BigDecimal getVat() {
        return vat;
    }

    /**
     * Adds VAT to the real price, with only the tax part rounded. Example: 10.00 at vat 23 adds
     * 0.23 × 10.00 = 2.30, giving 12.30.
     */
    public BigDecimal getPriceRealB() {
        return pricereal.add(vat.movePointLeft(2).multiply(pricereal).setScale(2, BigDecimal.ROUND_HALF_UP));
    }

    /**
     * Same gross calculation as getPriceRealB, applied to priceP.
     */
    public BigDecimal getPriceBP() {
        return priceP.add(vat.movePointLeft(2).multiply(priceP).setScale(2, BigDecimal.ROUND_HALF_UP));
    }

    /**
     * Returns false when the discount is numerically unchanged. Otherwise it throws
     * PriceTooLowException if the discounted price breaks the limits, or applies the discount,
     * recomputes costs and returns true.
     */
    public boolean setDiscount(BigDecimal nDiscount, Context context) throws PriceTooLowException {
        if (nDiscount == null) {
            throw new NullPointerException();
        }

        if (discount.compareTo(nDiscount) == 0) {
            return false;
        } else {
            if (!checkIfDiscountOk(nDiscount)) {
                throw new PriceTooLowException();
            }
            this.discount = nDiscount;
            countCosts(context);
            changed = true;
            return true;
        }
    }

    public BigDecimal getDiscount() {
        return discount;

    }

    /**
     * Writes every field needed by the Bundle constructor, with BigDecimals as plain strings, so
     * the position can pass between components.
     */
    public Bundle toBundle() {
        Bundle mBundle = new Bundle();
        mBundle.putString("com.galberio.selldroid.id", mProduct.getId());
        mBundle.putString("com.galberio.selldroid.quantity", quantity.toPlainString());
        mBundle.putString("com.galberio.selldroid.costreal", costreal.toPlainString());
        mBundle.putString("com.galberio.selldroid.discount", discount.toPlainString());
        mBundle.putInt("com.galberio.selldroid.magasineid", magasineid);
        mBundle.putString("com.galberio.selldroid.idmagasine", idmagasine);
        mBundle.putString("com.galberio.selldroid.price", price.toPlainString());
        mBundle.putString("com.galberio.selldroid.pricereal", pricereal.toPlainString());
        mBundle.putString("com.galberio.selldroid.pricefiscal", pricefiscal.toPlainString());
        mBundle.putString("com.galberio.selldroid.promotion", promotion);
        mBundle.putLong("com.galberio.selldroid.promoid", promoid);
        mBundle.putString("com.galberio.selldroid.vat", vat.toPlainString());
        mBundle.putString("com.galberio.selldroid.otherinfo", otherinfo);
        mBundle.putBoolean("com.galberio.selldroid.changed", changed);
        mBundle.putString("com.galberio.selldroid.quantityP", quantityP.toPlainString());
        mBundle.putString("com.galberio.selldroid.priceP", priceP.toPlainString());

        // The position's own floor is saved, with the product's value as the fallback.
        BigDecimal msp = getMinSellPrice();
        if (null != msp) {
            mBundle.putString("com.galberio.selldroid.min_sell_price", msp.toPlainString());

        }
        return mBundle;

    }

    public static OrderPosition fromBundle(Bundle b, Context c) {
        return new OrderPosition(b, c);
    }

    /**
     * Always inserts a new row under the given order id, never updates one. Afterwards the
     * position counts as unchanged.
     */
    public void save(Context c, long id) {
        ContentResolver mResolver = c.getContentResolver();
        ContentValues mValues = getMyValues(id);
        mResolver.insert(SellDroidContentProvider.ORDERSPOSITIONS.CONTENT_URI, mValues);
        changed = false;
    }

    /**
     * Converts to the database scale with half-up rounding: 12.345 becomes 1235 hundredths, and a
     * quantity of 1.5 becomes 1500 thousandths.
     */
    private ContentValues getMyValues(long id) {
        ContentValues ret = new ContentValues();
        ret.put("cost_real", this.costreal.movePointRight(2).setScale(0, BigDecimal.ROUND_HALF_UP).longValue());
        ret.put("discount", this.discount.movePointRight(2).setScale(0, BigDecimal.ROUND_HALF_UP).longValue());
        ret.put("magasine_id", this.magasineid);
        ret.put("id_magasine", this.idmagasine);
        ret.put("order_id", id);
        ret.put("price", this.price.movePointRight(2).setScale(0, BigDecimal.ROUND_HALF_UP).longValue());
        ret.put("price_real", this.pricereal.movePointRight(2).setScale(0, BigDecimal.ROUND_HALF_UP).longValue());
        ret.put("price_fiscal", this.pricefiscal.movePointRight(2).setScale(0, BigDecimal.ROUND_HALF_UP).longValue());
        ret.put("product_id", this.mProduct.getId());
        ret.put("promotion", this.promotion);
        ret.put("promo_id", this.promoid);
        ret.put("quantity", this.quantity.movePointRight(3).setScale(0, BigDecimal.ROUND_HALF_UP).longValue());
        ret.put("vat", this.vat.movePointRight(2).setScale(0, BigDecimal.ROUND_HALF_UP).longValue());
        ret.put("other_info", this.otherinfo);
        ret.put("id_product", this.mProduct.getInnerId());
        ret.put("name", this.mProduct.getName());
        // The product's floor and buy price are stored rather than this position's floor. Without
        // setScale, longValue drops any digits past the hundredths.
        ret.put("min_sell_price", this.mProduct.getMinSellPrice().movePointRight(2).longValue());
        ret.put("buy_price", this.mProduct.getBuyPrice().movePointRight(2).longValue());
        ret.put("quantity_promo", this.quantityP.movePointRight(3).setScale(0, BigDecimal.ROUND_HALF_UP).longValue());
        ret.put("price_promo", this.priceP.movePointRight(2).setScale(0, BigDecimal.ROUND_HALF_UP).longValue());

        return ret;
    }

    /**
     * Same fields as the database row, but as fixed-scale strings: two decimals for money and
     * three for quantities.
     */
    public JSONObject toJSON() throws JSONException {
        JSONObject ret = new JSONObject();
        ret.put("cost_real", this.costreal.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
        ret.put("discount", this.discount.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
        ret.put("magasine_id", this.magasineid);
        ret.put("id_magasine", this.idmagasine);
        ret.put("price", this.price.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
        ret.put("price_real", this.pricereal.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
        ret.put("price_fiscal", this.pricefiscal.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
        ret.put("product_id", this.mProduct.getId());
        ret.put("promotion", this.promotion);
        ret.put("promo_id", this.promoid);
        ret.put("quantity", this.quantity.setScale(3, BigDecimal.ROUND_HALF_UP).toPlainString());
        ret.put("vat", this.vat.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
        ret.put("other_info", this.otherinfo);
        ret.put("min_sell_price", this.mProduct.getMinSellPrice().setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
        ret.put("buy_price", this.mProduct.getBuyPrice().setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
        ret.put("name", this.mProduct.getName());
        ret.put("quantity_promo", this.quantityP.setScale(3, BigDecimal.ROUND_HALF_UP).toPlainString());
        ret.put("price_promo", this.priceP.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());

        return ret;
    }

    public BigDecimal getCostReal() {
        return costreal;
    }

    /**
     * Net line total: each part is rounded to cents before the two are added, so it can differ by
     * a cent from rounding the sum once.
     */
    public BigDecimal getCostWithoutTax() {

        return pricereal.multiply(quantity).setScale(2, BigDecimal.ROUND_HALF_UP).add(priceP.multiply(quantityP).setScale(2, BigDecimal.ROUND_HALF_UP));
    }

    public BigDecimal getCostWithoutTaxN() {
        return pricereal.multiply(quantity).setScale(2, BigDecimal.ROUND_HALF_UP);
    }

    public BigDecimal getCostWithoutTaxP() {
        return priceP.multiply(quantityP).setScale(2, BigDecimal.ROUND_HALF_UP);
    }

    /**
     * VAT on both parts: price × quantity × vat × Constants.BD_001, each part rounded to cents
     * separately.
     */
    public BigDecimal getTax() {
        return pricereal.multiply(quantity.multiply(vat.multiply(Constants.BD_001))).setScale(2, BigDecimal.ROUND_HALF_UP)
                .add(priceP.multiply(quantityP.multiply(vat.multiply(Constants.BD_001))).setScale(2, BigDecimal.ROUND_HALF_UP));
    }

    public BigDecimal getTaxN() {
        return pricereal.multiply(quantity.multiply(vat.multiply(Constants.BD_001))).setScale(2, BigDecimal.ROUND_HALF_UP);
    }

    public BigDecimal getTaxP() {
        return priceP.multiply(quantityP.multiply(vat.multiply(Constants.BD_001))).setScale(2, BigDecimal.ROUND_HALF_UP);
    }

    /**
     * Extracts the VAT contained in a gross amount: amount × vat ÷ (Constants.BD_100 + vat), kept
     * to four places, then rounded to two. In bruttoAll mode pricereal is already gross; otherwise
     * the gross pricefiscal is used.
     */
    public BigDecimal getTaxB(Context context) {
        if (PreferencesManager.INSTANCE.getBruttoAll(context)) {
            taxValue = pricereal.multiply(quantity).multiply(vat);
            taxValue = taxValue.divide(Constants.BD_100.add(vat), 4, BigDecimal.ROUND_HALF_UP);
            taxValue = taxValue.setScale(2, BigDecimal.ROUND_HALF_UP);

        } else {
            taxValue = pricefiscal.multiply(quantity).multiply(vat);
            taxValue = taxValue.divide(Constants.BD_100.add(vat), 4, BigDecimal.ROUND_HALF_UP);
            taxValue = taxValue.setScale(2, BigDecimal.ROUND_HALF_UP);
        }
        return taxValue;
    }

    /**
     * The promotional counterpart of getTaxB: priceP counts as gross in bruttoAll mode, otherwise
     * the gross value from getRealPriceBP is used.
     */
    public BigDecimal getTaxBP(Context context) {
        if (PreferencesManager.INSTANCE.getBruttoAll(context)) {
            taxValue = priceP.multiply(quantityP).multiply(vat);
            taxValue = taxValue.divide(Constants.BD_100.add(vat), 4, BigDecimal.ROUND_HALF_UP);
            taxValue = taxValue.setScale(2, BigDecimal.ROUND_HALF_UP);

        } else {
            taxValue = getRealPriceBP().multiply(quantityP).multiply(vat);
            taxValue = taxValue.divide(Constants.BD_100.add(vat), 4, BigDecimal.ROUND_HALF_UP);
            taxValue = taxValue.setScale(2, BigDecimal.ROUND_HALF_UP);
        }
        return taxValue;
    }

    /**
     * costreal includes VAT only when bruttoAll is off; in bruttoAll mode it is the plain gross
     * sum of the line.
     */
    public BigDecimal getCostWithTax() {
        return costreal;
    }

    public BigDecimal getCostWithTaxB() {
        return pricefiscal.multiply(quantity).setScale(2, BigDecimal.ROUND_HALF_UP);
    }

    public BigDecimal getCostWithTaxN() {
        return pricereal.multiply(quantity).setScale(2, BigDecimal.ROUND_HALF_UP).add(getTaxN());
    }

    public BigDecimal getCostWithTaxP() {
        return getRealPriceBP().multiply(quantityP).setScale(2, BigDecimal.ROUND_HALF_UP);
    }

    public void setOtherInfo(String nInfo) {
        // The reference check covers two nulls and the same instance; otherwise equals decides.
        // Only a real change marks the position.
        if (otherinfo == nInfo || (otherinfo != null && otherinfo.equals(nInfo))) {
            return;
        } else {
            this.otherinfo = nInfo;
            changed = true;
        }
    }

    public String getOtherInfo() {
        return otherinfo;
    }

    public int getMagasineId() {
        return magasineid;
    }

    /**
     * Always marks the position changed, even for the same value; a null argument fails when
     * unboxed.
     */
    public void setMagasineId(Integer idMag) {
        this.magasineid = idMag;
        changed = true;
    }

    public Long getPromoId() {
        return promoid;
    }

    public void setPromoId(Long idProm) {
        this.promoid = idProm;
        changed = true;
    }

    /**
     * Central recomputation, called after every price, discount or quantity change. pricereal must
     * be computed first, because getTax and getRealPriceB read it. With bruttoAll on, prices are
     * gross: the cost is the two rounded line sums and the fiscal price equals the real price.
     * Otherwise VAT is added to the cost and the fiscal price is the gross real price.
     */
    private void countCosts(Context context) {
        pricereal = price.subtract(price.multiply(discount.multiply(Constants.BD_001))).setScale(2, BigDecimal.ROUND_HALF_UP);
        if (PreferencesManager.INSTANCE.getBruttoAll(context)) {
            costreal = pricereal.multiply(quantity).setScale(2, BigDecimal.ROUND_HALF_UP);
            costreal = costreal.add(priceP.multiply(quantityP).setScale(2, BigDecimal.ROUND_HALF_UP));
            pricefiscal = pricereal;

        } else {
            costreal = pricereal.multiply(quantity).setScale(2, BigDecimal.ROUND_HALF_UP);
            costreal = costreal.add(priceP.multiply(quantityP).setScale(2, BigDecimal.ROUND_HALF_UP));
            costreal = costreal.add(getTax());
            pricefiscal = getRealPriceB();
        }

    }

    public BigDecimal getRealPrice() {
        return pricereal;
    }

    /**
     * Strips VAT from the real price: pricereal × Constants.BD_100 ÷ (Constants.BD_100 + vat). The
     * division keeps the dividend's scale, and the result is then rounded to cents.
     */
    public BigDecimal getRealPriceN() {
        BigDecimal nPrice;
        BigDecimal pricerealN;

        nPrice = pricereal.multiply(Constants.BD_100);
        nPrice = nPrice.divide(Constants.BD_100.add(vat), BigDecimal.ROUND_HALF_UP);
        nPrice = nPrice.setScale(2, BigDecimal.ROUND_HALF_UP);
        pricerealN = nPrice;

        return pricerealN;
    }

    public BigDecimal getRealPriceB() {
        return pricereal.add(pricereal.multiply(vat.multiply(Constants.BD_001))).setScale(2, BigDecimal.ROUND_HALF_UP);
    }

    public BigDecimal getRealPriceBP() {
        return priceP.add(priceP.multiply(vat.multiply(Constants.BD_001))).setScale(2, BigDecimal.ROUND_HALF_UP);
    }

    /**
     * A price below Constants.MIN_PRICE is ignored without an error, returning false. An unchanged
     * price also returns false. A price that breaks the floor with the current discount throws.
     */
    public boolean setPrice(BigDecimal p, Context context) throws PriceTooLowException {
        if (p == null) {
            throw new AssertionError();
        }
        if (p.compareTo(Constants.MIN_PRICE) < 0) {
            return false;
        }

        if (price.compareTo(p) == 0) {
            return false;
        } else {
            if (!checkIfPriceOk(p)) {
                throw new PriceTooLowException();
            }
            price = p;
            countCosts(context);
            changed = true;
            return true;
        }
    }

    /**
     * The promotional price is not checked against any floor; any new value is applied and costs
     * recomputed.
     */
    public boolean setPriceP(BigDecimal p, Context context) throws PriceTooLowException {
        if (p == null) {
            throw new AssertionError();
        }
        if (priceP.compareTo(p) == 0) {
            return false;
        } else {
            priceP = p;
            countCosts(context);
            changed = true;
            return true;
        }
    }

    private boolean checkIfPriceOk(BigDecimal p) {
        if (p == null) {
            throw new AssertionError();
        }
        // The floor falls back to the product's, the same rule getMinSellPrice follows.
        return OrderLimitsHelpers.isPriceOk(p, discount, quantity, minsellprice == null ? mProduct.getMinSellPrice() : minsellprice);
    }

    private boolean checkIfDiscountOk(BigDecimal d) {
        if (d == null) {
            throw new AssertionError();
        }
        return OrderLimitsHelpers.isDiscountOk(d, price, quantity, getMinSellPrice());
    }

    /**
     * Sets the price after discount by deriving the discount it implies. It returns false when
     * nothing moved, true when the discount changed, and throws ChangedPriceException when the
     * list price itself had to be rewritten.
     */
    public boolean setPriceReal(BigDecimal npr, Context context) throws PriceTooLowException, ChangedPriceException, BadDiscountException {
        if (npr == null) {
            throw new AssertionError();
        }

        if (npr.compareTo(pricereal) == 0) {
            return false;
        } else {
            // Both the product floor and this position's floor must be met; the position floor can
            // be higher, for example after a price-up or a blocked discount.
            if (npr.compareTo(mProduct.getMinSellPrice()) < 0 || npr.compareTo(Constants.MIN_PRICE) < 0) {
                throw new PriceTooLowException();
            }
            if (npr.compareTo(getMinSellPrice()) < 0 || npr.compareTo(Constants.MIN_PRICE) < 0) {
                throw new PriceTooLowException();
            }

            // With a zero list price no discount can be derived, so the new real price becomes the
            // list price as well. Costs are then recomputed and changed is set.
            if (price.compareTo(BigDecimal.ZERO) == 0) {
                discount = BigDecimal.ZERO;
                price = npr;
                pricereal = npr;
                countCosts(context);
                changed = true;
                return true;
            } else {
                BigDecimal old_pricereal = pricereal;
                BigDecimal old_discount = discount;

                // true means the discount fell outside the allowed range and the list price was
                // replaced. The exception below tells the caller that the list price is no longer
                // what it was.
                boolean over = calculateDiscountForRealPrice(npr, context);

                if (over) {
                    changed = true;
                    throw new ChangedPriceException();
                }
                if (old_pricereal.compareTo(pricereal) == 0 && old_discount.compareTo(discount) == 0) {
                    return false;
                } else {
                    changed = true;
                    return true;
                }
            }

        }
    }

    /**
     * Derives the discount as (price − rp) ÷ price, scaled by Constants.BD_100, at twenty decimal
     * places. Example: list 20.00 and target 15.00 give 0.25 before scaling.
     */
    private boolean calculateDiscountForRealPrice(BigDecimal rp, Context context) throws PriceTooLowException, BadDiscountException {
        BigDecimal n = ((price.subtract(rp)).divide(price, 20, BigDecimal.ROUND_HALF_UP).multiply(Constants.BD_100));

        // Out of range: the target becomes the new list price with no discount, provided the
        // product floor allows it.
        if (n.compareTo(Constants.MAX_DISCOUNT) > 0 || n.compareTo(Constants.MIN_DISCOUNT) < 0) {
            BigDecimal npr = rp.setScale(2, BigDecimal.ROUND_HALF_UP);
            if (OrderLimitsHelpers.isPriceOk(npr, BigDecimal.ZERO, quantity, mProduct.getMinSellPrice())) {
                pricereal = rp.setScale(2, BigDecimal.ROUND_HALF_UP);
                price = pricereal;
                discount = BigDecimal.ZERO;
                countCosts(context);
                return true;
            } else {
                throw new PriceTooLowException();
            }
        } else {
            // In range: the discount is rounded to cents and applied through setDiscount. That
            // call checks again, against the position floor, and does nothing if the rounded
            // discount equals the current one.
            BigDecimal ndc = n.setScale(2, BigDecimal.ROUND_HALF_UP);
            if (OrderLimitsHelpers.isDiscountOk(ndc, price, quantity, mProduct.getMinSellPrice())) {
                setDiscount(ndc, context);
                return false;
            } else {
                throw new BadDiscountException();
            }
        }
    }

    public String getDiscountType() {
        return promotion;
    }

    /**
     * A "B" type is locked: blocked positions keep their type whatever is passed. Other types
     * change, and mark the position, only when the value differs.
     */
    public void setDiscountType(String s) {
        if (!"B".equals(promotion)) {
            if (!promotion.equals(s)) {
                changed = true;
                promotion = s;
            }
        }
    }

    public boolean changed() {
        return changed;
    }

    public void setChanged(boolean b) {
        changed = b;
    }

    /**
     * Floor used by the validators and by toBundle: the position's own value if set, otherwise the
     * product's.
     */
    public BigDecimal getMinSellPrice() {
        return minsellprice == null ? mProduct.getMinSellPrice() : minsellprice;
    }

}
