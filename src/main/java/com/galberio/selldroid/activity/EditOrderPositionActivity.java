/*
 * Shows one order line for a product and lets the user change its quantity, box count, promo or
 * return quantity, prices, discount, markup, warehouse and note, then hands the edited line back
 * to the caller. onCreate rebuilds mPosition and mCustomer from saved state or the launching
 * Intent. It binds the views, hides or enables them from preferences and permissions, and wires
 * each editable field to an editor launched with a request code. Every result, including the
 * synthetic ones sent by the tablet plus/minus buttons, passes through onActivityResult, which
 * validates the value, applies it to mPosition and then calls updateView. The OK button, or the
 * save choice in onBackPressed, returns the position bundle with RESULT_OK; other buttons read
 * SQLite tables to show sales, order history and stock.
 */
package com.galberio.selldroid.activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galberio.selldroid.R;
import com.galberio.selldroid.activity.base.SellDroidBaseActivity;
import com.galberio.selldroid.contentprovider.SellDroidContentProvider;
import com.galberio.selldroid.contentprovider.sqlhelper.SellDroidSQLiteOpenHelper;
import com.galberio.selldroid.core.Constants;
import com.galberio.selldroid.core.Logger;
import com.galberio.selldroid.core.SellDroidRounder;
import com.galberio.selldroid.core.exception.BadDiscountException;
import com.galberio.selldroid.core.exception.ChangedPriceException;
import com.galberio.selldroid.core.exception.PriceTooLowException;
import com.galberio.selldroid.core.exception.QuantityTooBigException;
import com.galberio.selldroid.core.managers.PermissionManager;
import com.galberio.selldroid.core.managers.PreferencesManager;
import com.galberio.selldroid.helpers.FileHelper;
import com.galberio.selldroid.helpers.Formatter;
import com.galberio.selldroid.helpers.Helpers;
import com.galberio.selldroid.helpers.StringHelper;
import com.galberio.selldroid.helpers.ViewHelper;
import com.galberio.selldroid.model.Customer;
import com.galberio.selldroid.model.FilesToSend;
import com.galberio.selldroid.model.OrderPosition;

import java.io.File;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * mPosition is the only working copy that handlers change. mCustomer is only read, for the history
 * queries and the saved state.
 */
public class EditOrderPositionActivity extends SellDroidBaseActivity {

    /**
     * These request codes route each editor's answer to its branch in onActivityResult. The
     * scanner and camera use the literal codes 8888 and 9999, so a new code must differ from all
     * of them.
     */
    private static final int REQUEST_CODE_EDIT_QUANTITY = 1;
    private static final int REQUEST_CODE_EDIT_BOXQUANTITY = 4;
    private static final int REQUEST_CODE_EDIT_QUANTITYP = 9;
    private static final int REQUEST_CODE_EDIT_BOXQUANTITYP = 10;
    private static final int REQUEST_CODE_EDIT_PRICE = 5;
    private static final int REQUEST_CODE_EDIT_RPRICE = 6;
    private static final int REQUEST_CODE_EDIT_BPRICE = 8;
    private static final int REQUEST_CODE_EDIT_PRICEP = 11;
    private static final int REQUEST_CODE_EDIT_MARKUP = 7;
    private static final int REQUEST_CODE_EDIT_DISCOUNT = 3;
    private static final int REQUEST_CODE_EDIT_OTHERINFO = 2;
    private static final int REQUEST_CODE_EDIT_MAGASINES = 12;

    /**
     * Working order line; every accepted edit is written here and its toBundle output is what the
     * caller receives on OK or save.
     */
    private OrderPosition mPosition;
    /**
     * Customer of the order: getInnerId is used for the invoice query and the saved state, getId
     * for the order history query.
     */
    private Customer mCustomer;

    private TextView textViewName;
    private TextView textViewId;
    private TextView textViewVat;
    private TextView textViewEan;
    private TextView textViewGroup;
    private TextView textViewKind;
    private TextView textViewType;
    private TextView textViewPrice;
    private TextView textViewDiscount;
    private TextView textViewDType;
    private TextView textViewDPrice;
    private TextView textViewBoxCount;
    private TextView textViewCount;
    private TextView textViewTotal;
    private TextView textViewPriceB;
    private TextView textViewCountP;
    private TextView textViewBoxCountP;
    private TextView textViewPriceP;
    private TextView textViewLabelCount;
    private TextView textViewLabelCountP;
    private TextView textViewBoxCountLabelP;
    private TextView textViewPricePLabel;
    private TextView textViewMarkup;
    private TextView textViewMarkupLabel;
    private TextView textViewOtherInfo;
    private TextView textViewLabel1;
    private TextView textViewLabel2;
    private TextView textViewLabel3;
    private TextView textViewLabel4;
    private TextView textViewLabel5;
    private TextView textViewLabel6;
    private TextView textViewOpisProd;
    private TextView textViewWWWProd;
    /**
     * A TextView used as a picker: a tap opens the warehouse table, and its text shows the chosen
     * warehouse with that warehouse's stock.
     */
    private TextView spinnerMag = null;
    private TextView textViewPriceBLabel = null;
    /**
     * Product picture; it stays null when the layout has no imageViewPict, and the camera result
     * only offers to save a photo when it is set.
     */
    private ImageView image=null;
    /**
     * Quantity in boxes, shown in textViewBoxCount. updateView recomputes it from the quantity
     * whenever the box size is non-zero, so a value written in onActivityResult only lasts when
     * the box size is zero.
     */
    private double boxcount;
    /**
     * Promo or return quantity in boxes, with the same recompute rule as boxcount.
     */
    private double boxcountP;
    /**
     * Box size from getCountInBox as a float. Zero means the product has no box size: the box
     * fields are hidden and no box rounding is applied.
     */
    private float mnoznik;
    /**
     * Rounding flags fixed once in onCreate. When zpo is set, typed quantities are rounded up to
     * whole boxes; when only zps is set, they are rounded up to whole units.
     */
    private boolean zpo, zps;
    /**
     * Read from getPrEra once in onCreate and passed as the fourth argument to every price editor.
     */
    private boolean price_mode;
    /**
     * Label for the markup editor, naming the price the markup is measured from; it is set only
     * when markup editing is allowed.
     */
    private String textMarza;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	// The theme must be set before super.onCreate and setContentView, or the layout inflated
    	// below would not use it.
    	PreferencesManager.INSTANCE.setThemes(this);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.editorderposition);

        Log.d("DEV:Activity", "EditOrderPositionActivity start - zmiany do image");

        Logger.info("w9", this);

        // Font sizes are looked up by preference keys: labels use small_font3, editable values
        // big_font2 and buttons button_font1.
        ViewHelper.setFontSize(new int[]{R.id.textViewProductId, R.id.textViewProductVat, R.id.textViewProductEan,
                R.id.textViewProductGroup, R.id.textViewProductType, R.id.textViewProductKind,
                R.id.label1, R.id.label2, R.id.label3, R.id.label4, R.id.label5,
                R.id.label6, R.id.label7, R.id.label8, R.id.label9, R.id.textViewPricePLabel,
                R.id.label10, R.id.textViewLabelCount, R.id.textViewLabelCountP, R.id.textViewBoxCountLabel,
                R.id.textViewBoxCountLabelP, R.id.textViewMarkupLabel, R.id.textViewTotalLabel,
                R.id.textViewOtherInfoLabel, R.id.textViewPriceBLabel, R.id.textViewOtherInfo, R.id.textViewWWW, R.id.textViewOpisProd}, "small_font3", this);

        ViewHelper.setFontSize( new int[] {R.id.textViewPrice, R.id.textViewDiscount, R.id.textViewDType,
                R.id.textViewRPrice, R.id.textViewCount, R.id.textViewBoxCount, R.id.textViewMarkup, R.id.textViewTotal,
                R.id.textViewPriceB, R.id.textViewCountP, R.id.textViewBoxCountP, R.id.textViewPriceP}, "big_font2", this);

        // Editable values get the normal colours here. textViewEan and textViewWWWProd are
        // switched to the active colour later, only when their action is permitted.
        ViewHelper.setTextColorNormal(new int[]{R.id.textViewPrice, R.id.textViewDiscount,
                R.id.textViewRPrice, R.id.textViewCount, R.id.textViewBoxCount, R.id.textViewMarkup,
                R.id.textViewCountP, R.id.textViewBoxCountP, R.id.textViewPriceP}, this);

        ViewHelper.setBgColorNormal(new int[] {R.id.textViewPrice, R.id.textViewDiscount,
                R.id.textViewRPrice, R.id.textViewCount, R.id.textViewBoxCount, R.id.textViewMarkup, R.id.linearLayoutShowInfo,
                R.id.textViewCountP, R.id.textViewBoxCountP, R.id.textViewPriceP}, this);

        ViewHelper.setFontSize( new int[] {R.id.buttonOk, R.id.spinnerFilterMagaz, R.id.buttonEditOtherInfo, R.id.buttonHistoryInfo, R.id.buttonSalesInfo}, "button_font1", this);


        // A saved-state bundle wins over the Intent, so a recreated activity keeps unsaved edits.
        // The saved state carries the customer inner id as a long, while a fresh start gets the
        // customer id as a string extra, so two different Customer constructors are used.
        Bundle bundle = savedInstanceState;

        if (bundle != null && bundle.getBundle("com.galberio.selldroid.position") != null) {

            mPosition = OrderPosition.fromBundle(bundle.getBundle("com.galberio.selldroid.position"), this);
            mCustomer = new Customer(bundle.getLong("com.galberio.selldroid.customer_id", 0), this);
            boxcount=bundle.getInt("com.galberio.selldroid.boxcount", 0);

        } else {

            Intent intent = getIntent();

            mPosition = OrderPosition.fromBundle(intent.getBundleExtra("com.galberio.selldroid.position"), this);
            mCustomer = new Customer(intent.getStringExtra("com.galberio.selldroid.customer_id"), this);

        }


        textViewName = (TextView) findViewById(R.id.textViewProductName);
        textViewId = (TextView) findViewById(R.id.textViewProductId);
        textViewVat = (TextView) findViewById(R.id.textViewProductVat);
        textViewEan = (TextView) findViewById(R.id.textViewProductEan);
        textViewGroup = (TextView) findViewById(R.id.textViewProductGroup);
        textViewKind = (TextView) findViewById(R.id.textViewProductKind);
        textViewType = (TextView) findViewById(R.id.textViewProductType);
        textViewMarkup = (TextView) findViewById(R.id.textViewMarkup);
        textViewMarkupLabel = (TextView) findViewById(R.id.textViewMarkupLabel);
        int size;
              
        // The heading is the first character of the product id, a dash and the name; for example
        // id "A123" and name "Milk" give "A - Milk". An empty id would throw here.
        textViewName.setText(mPosition.getProduct().getId().substring(0, 1) + " - " + mPosition.getProduct().getName());
        size = (int) PreferencesManager.INSTANCE.getFontSize("big_font1", this);
        textViewName.setTextSize(size);
        textViewName.setMaxLines(4);
        
        // Long names shrink in two steps: more than 60 characters switch to small_font3, and more
        // than 100 switch to small_font1, which overrides the first step.
        if (textViewName.length() > 60)
        {
        	size = (int) PreferencesManager.INSTANCE.getFontSize("small_font3", this);
            textViewName.setTextSize(size);
        }
        
        if (textViewName.length() > 100)
        {
        	size = (int) PreferencesManager.INSTANCE.getFontSize("small_font1", this);
            textViewName.setTextSize(size);
        }
        

        textViewId.setText(mPosition.getProduct().getId());
        textViewVat.setText(mPosition.getVat().toPlainString());

        // When margins are hidden, the markup label and value are drawn in the BlackColor
        // resource, and the title leaves out its margin part.
        if (PreferencesManager.INSTANCE.getUkryjMarze(this)) {
            textViewMarkupLabel.setTextColor(getResources().getColor(R.color.BlackColor));
            textViewMarkup.setTextColor(getResources().getColor(R.color.BlackColor));
        }

        textViewEan.setText(mPosition.getProduct().getEan());


        // With the EAN permission, tapping the EAN starts a barcode scanner through its public
        // SCAN intent in product mode. The answer arrives as request 8888. If no app handles the
        // intent, only a toast is shown.
        if (PermissionManager.INSTANCE.canEanProd(this)) {

            ViewHelper.setTextColorActive(new int[]{textViewEan.getId()}, EditOrderPositionActivity.this);
            textViewEan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    try {
                        Intent intent = new Intent("com.google.zxing.client.android.SCAN");
                        intent.putExtra("SCAN_MODE", "PRODUCT_MODE");

                        startActivityForResult(intent, 8888);
                    } catch (ActivityNotFoundException anfe) {
                        Toast.makeText(EditOrderPositionActivity.this, "Nie wykryto skanera kodów.", 2000).show();
                    }

                }
            });

        }
        textViewGroup.setText(mPosition.getProduct().getGroup1(this));
        textViewKind.setText(mPosition.getProduct().getGroup2(this));
        textViewType.setText(mPosition.getProduct().getGroup3(this));
        textViewPrice = (TextView) findViewById(R.id.textViewPrice);
        textViewDiscount = (TextView) findViewById(R.id.textViewDiscount);
        textViewDType = (TextView) findViewById(R.id.textViewDType);
        textViewDPrice = (TextView) findViewById(R.id.textViewRPrice);
        textViewOtherInfo = (TextView) findViewById(R.id.textViewOtherInfo);
        textViewBoxCount = (TextView) findViewById(R.id.textViewBoxCount);
        textViewTotal = (TextView) findViewById(R.id.textViewTotal);
        textViewPriceB = (TextView) findViewById(R.id.textViewPriceB);
        textViewCount = (TextView) findViewById(R.id.textViewCount);
        textViewPriceBLabel = (TextView) findViewById(R.id.textViewPriceBLabel);
        textViewCountP = (TextView) findViewById(R.id.textViewCountP);
        textViewBoxCountP = (TextView) findViewById(R.id.textViewBoxCountP);
        textViewPriceP = (TextView) findViewById(R.id.textViewPriceP);
        textViewLabelCount = (TextView) findViewById(R.id.textViewLabelCount);
        textViewLabelCountP = (TextView) findViewById(R.id.textViewLabelCountP);
        textViewBoxCountLabelP = (TextView) findViewById(R.id.textViewBoxCountLabelP);
        textViewPricePLabel = (TextView) findViewById(R.id.textViewPricePLabel);

		textViewLabel1 = (TextView) findViewById(R.id.label1);
        textViewLabel2 = (TextView) findViewById(R.id.label2);
		textViewLabel3 = (TextView) findViewById(R.id.label3);
        textViewLabel4 = (TextView) findViewById(R.id.label4);
		textViewLabel5 = (TextView) findViewById(R.id.label5);
        textViewLabel6 = (TextView) findViewById(R.id.label6);

        // The layout variant is told apart by the tag on label1: "normal" hides the six extra
        // labels, and "tablet" turns on the plus/minus step buttons. Every layout variant must set
        // this tag, or toString throws on null.
        String tag=textViewLabel1.getTag().toString();
    
        if (tag.equals("normal") == true){
        	textViewLabel1.setVisibility(View.GONE);
        	textViewLabel2.setVisibility(View.GONE);
        	textViewLabel3.setVisibility(View.GONE);
        	textViewLabel4.setVisibility(View.GONE);
        	textViewLabel5.setVisibility(View.GONE);
        	textViewLabel6.setVisibility(View.GONE);
  }
        
        
        // With promo hidden, the whole promo row is removed, and on tablets so are its price,
        // quantity and box step buttons.
        if (!PreferencesManager.INSTANCE.getVisiPromo(this)) {
        	textViewCountP.setVisibility(View.GONE);
        	textViewBoxCountP.setVisibility(View.GONE);
        	textViewPriceP.setVisibility(View.GONE);
        	View toHide = findViewById(R.id.textViewLabelCountP); toHide.setVisibility(View.GONE);
        	View toHide2 = findViewById(R.id.textViewBoxCountLabelP); toHide2.setVisibility(View.GONE);
        	View toHide4 = findViewById(R.id.textViewPricePLabel); toHide4.setVisibility(View.GONE);
			if (tag.equals("tablet") == true){
				View toHide5 = findViewById(R.id.buttonRPM); toHide5.setVisibility(View.GONE);
				View toHide6 = findViewById(R.id.buttonRPP); toHide6.setVisibility(View.GONE);
				View toHide7 = findViewById(R.id.buttonIPM); toHide7.setVisibility(View.GONE);
				View toHide8 = findViewById(R.id.buttonIPP); toHide8.setVisibility(View.GONE);
				View toHide9 = findViewById(R.id.buttonOPM); toHide9.setVisibility(View.GONE);
				View toHide10 = findViewById(R.id.buttonOPP); toHide10.setVisibility(View.GONE);
			}
        	
		}

		// Return mode reuses the promo row for returned goods: it turns red, and its price cannot
		// be clicked because updateView copies the real price into it on each redraw.
		if (PreferencesManager.INSTANCE.getVisiBack(this)) {
			textViewLabelCountP.setTextColor(Color.RED);
			textViewCountP.setTextColor(Color.RED);
			textViewBoxCountLabelP.setTextColor(Color.RED);
			textViewBoxCountP.setTextColor(Color.RED);
			textViewPricePLabel.setTextColor(Color.RED);
			textViewPriceP.setTextColor(Color.RED);
			textViewPriceP.setEnabled(false);
		}

        // mnoznik is read before the rounding flags and click handlers below, because they all
        // depend on it.
        mnoznik=mPosition.getProduct().getCountInBox().floatValue();

        
        // Characters at index 3 and 2 of getParProd override the permissions for this product: "1"
        // turns the flag on, "." falls back to PermissionManager, and any other character turns it
        // off. For example, "0" at index 3 turns zpo off even when onlyFullBoxes is granted. The
        // string must be at least four characters long.
        if (mPosition.getProduct().getParProd().substring(3,4).equals(".")) {zpo=PermissionManager.INSTANCE.onlyFullBoxes(this);}
        else {zpo=mPosition.getProduct().getParProd().substring(3,4).equals("1");}
        if (mPosition.getProduct().getParProd().substring(2,3).equals(".")) {zps=PermissionManager.INSTANCE.onlyComplete(this);}
        else {zps=mPosition.getProduct().getParProd().substring(2,3).equals("1");}

        
        // When unit rows are switched off and the product has a box size, only the box fields stay
        // visible, so quantities are entered as boxes.
        if (!PreferencesManager.INSTANCE.getVisiSzt(this)&&mnoznik!=0)
        {
        	textViewCount.setVisibility(View.GONE);
        	View toHide = findViewById(R.id.textViewLabelCount); toHide.setVisibility(View.GONE);
        	textViewCountP.setVisibility(View.GONE);
        	View toHide2 = findViewById(R.id.textViewLabelCountP); toHide2.setVisibility(View.GONE);
        	
        }
        
      

        // The second editor argument is true exactly when whole units are forced: zps with no box
        // size, or zps without zpo. The quantity is offered with three decimals, rounded half up.
        textViewCount.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                boolean mode=false;
                if (zps&&mnoznik==0){mode=true;}
                if ((!zpo)&&(zps)&&(mnoznik!=0)){mode=true;}

                EditBigDecimalActivity.editValue(mPosition.getQuantity().setScale(3, BigDecimal.ROUND_HALF_UP), mode, true, true,
                        3, EditOrderPositionActivity.this, REQUEST_CODE_EDIT_QUANTITY, "ilość");
            }
        });



        // In return mode the stored promo quantity is negative, so it is negated for editing and
        // negated back in the REQUEST_CODE_EDIT_QUANTITYP branch; a stored -3 opens the editor at
        // 3.000.
        textViewCountP.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                boolean mode=false;
                if (zps&&mnoznik==0){mode=true;}
                if ((!zpo)&&(zps)&&(mnoznik!=0)){mode=true;}
                if (PreferencesManager.INSTANCE.getVisiBack(EditOrderPositionActivity.this))
                {
                    EditBigDecimalActivity.editValue(BigDecimal.ZERO.subtract(mPosition.getQuantityP()).setScale(3, BigDecimal.ROUND_HALF_UP), mode, true, true,
                            3, EditOrderPositionActivity.this, REQUEST_CODE_EDIT_QUANTITYP, "il. ZWROT");
                } else {
                EditBigDecimalActivity.editValue(mPosition.getQuantityP().setScale(3, BigDecimal.ROUND_HALF_UP), mode, true, true,
                        3, EditOrderPositionActivity.this, REQUEST_CODE_EDIT_QUANTITYP, "il. PROMO");
        }

        
            }
        });
      
        // Box editing exists only when the box size is non-zero, because the current box count is
        // quantity divided by mnoznik. For example, 30 units in boxes of 12 open the editor at
        // 2.500, and the second editor argument is zpo.
        if (mnoznik!=0)
        {
        textViewBoxCount.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean mode=zpo;
            BigDecimal b=new BigDecimal(mPosition.getQuantity().doubleValue()/mnoznik).setScale(3, BigDecimal.ROUND_HALF_UP);
            EditBigDecimalActivity.editValue(b, mode, true, true,
                        3, EditOrderPositionActivity.this, REQUEST_CODE_EDIT_BOXQUANTITY, "ilość opakowań");

                

            }
        });


        textViewBoxCountP.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                boolean mode=zpo;
                BigDecimal b=new BigDecimal(mPosition.getQuantityP().doubleValue()/mnoznik).setScale(3, BigDecimal.ROUND_HALF_UP);
                EditBigDecimalActivity.editValue(b, mode, true, true,
                        3, EditOrderPositionActivity.this, REQUEST_CODE_EDIT_BOXQUANTITYP, "il.op. PROMO");



            }
        });
        


        // Box labels read "<unit>(x <size>)", or "op(x <size>)" when the product has no box unit.
        // The size is printed with a comma separator after passing through SellDroidRounder.trim0,
        // and the same text goes to the normal and the promo row.
        TextView textViewBoxCountLabel = (TextView) findViewById(R.id.textViewBoxCountLabel);
        TextView textViewBoxCountLabelP = (TextView) findViewById(R.id.textViewBoxCountLabelP);
        StringBuilder mBuilder = new StringBuilder();
        if (mPosition.getProduct().getUnitBox()!=null&&!"".equals(mPosition.getProduct().getUnitBox()))
        {
            mBuilder.append(mPosition.getProduct().getUnitBox());
            mBuilder.append("(x ");
        }
        else
        {
            mBuilder.append("op(x ");
        }
        mBuilder.append(SellDroidRounder.trim0(mPosition.getProduct().getCountInBox().toPlainString().replace(".", ",")));

        mBuilder.append(")");

        textViewBoxCountLabel.setText(mBuilder.toString() );
        textViewBoxCountLabelP.setText(mBuilder.toString() );
        }
        else
        {
        	// With no box size, both box rows are hidden, and on tablets so are the box step
        	// buttons, since their handlers would divide by zero.
        	textViewBoxCount.setVisibility(View.GONE);
        	View toHide = findViewById(R.id.textViewBoxCountLabel); toHide.setVisibility(View.GONE);
        	textViewBoxCountP.setVisibility(View.GONE);
        	View toHide2 = findViewById(R.id.textViewBoxCountLabelP); toHide2.setVisibility(View.GONE);
        	


                if (tag.equals("tablet") == true){
                    View toHide5 = findViewById(R.id.buttonOM); toHide5.setVisibility(View.GONE);
                    View toHide6 = findViewById(R.id.buttonOP); toHide6.setVisibility(View.GONE);
                    View toHide9 = findViewById(R.id.buttonOPM); toHide9.setVisibility(View.GONE);
                    View toHide10 = findViewById(R.id.buttonOPP); toHide10.setVisibility(View.GONE);
                }
        }

        //---------
        if (PermissionManager.INSTANCE.canEditDiscount(this)&&!mPosition.getDiscountType().equals("B")) {
           // The discount can be edited only with permission and when the discount type is not
           // "B". It is edited with two decimals, and the result goes through the range check in
           // REQUEST_CODE_EDIT_DISCOUNT.
           textViewDiscount.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EditBigDecimalActivity.editValue(mPosition.getDiscount(), false, false, true,
                        2, EditOrderPositionActivity.this, REQUEST_CODE_EDIT_DISCOUNT, "upust");
            }
        });
        }

        //---------
        
        Button buttonOk = (Button) findViewById(R.id.buttonOk);
        // Returns the edited position bundle together with the list position taken from the
        // launching Intent (0 if missing), so the caller can replace the right row. The closing
        // animation is turned off.
        buttonOk.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtras(mPosition.toBundle());
                intent.putExtra("com.galberio.selldroid.listview.pos", getIntent().getIntExtra("com.galberio.selldroid.listview.pos", 0));
                setResult(RESULT_OK, intent);
                finish();
                overridePendingTransition(0, 0);
            }
        });
        
        

        Button buttonOtherInfo = (Button) findViewById(R.id.buttonEditOtherInfo);
        // Opens a text editor pre-filled with the current note. The answer is escaped with
        // StringHelper.escape before it is stored.
        buttonOtherInfo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EditOrderPositionActivity.this, TextEditActivity.class);
                intent.putExtra("com.galberio.selldroid.text", mPosition.getOtherInfo());
                startActivityForResult(intent, REQUEST_CODE_EDIT_OTHERINFO);
                overridePendingTransition(0, 0);
            }
        });
        
        
        
        // Tablet layouts get plus/minus step buttons. Each one builds an Intent shaped like an
        // editor result and calls onActivityResult directly with RESULT_OK, so the value passes
        // the same checks and rounding as a typed one and updateView redraws afterwards. A step of
        // zero or less hides the button.
        if (tag.equals("tablet") == true){
            
            if (PreferencesManager.INSTANCE.getPriceUp(EditOrderPositionActivity.this).compareTo(BigDecimal.ZERO)>0 ) {
                // Lowers the list price by one price step, e.g. 10.00 with step 0.50 sends 9.50.
                // There is no lower bound here; a PriceTooLowException in the price branch shows
                // rpriceTooLow instead.
                Button buttonCM = (Button) findViewById(R.id.buttonCM);
                buttonCM.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.putExtra("com.galberio.selldroid.value", (mPosition.getPrice().subtract(PreferencesManager.INSTANCE.getPriceUp(EditOrderPositionActivity.this))).toString());
                        intent.putExtra("com.galberio.selldroid.value.id", 0);
                        onActivityResult(REQUEST_CODE_EDIT_PRICE, RESULT_OK, intent);

                    }
                });
            } else {
                View toHide = findViewById(R.id.buttonCM); toHide.setVisibility(View.GONE);
            }

            if (PreferencesManager.INSTANCE.getPriceUp(EditOrderPositionActivity.this).compareTo(BigDecimal.ZERO)>0 ) {             
            Button buttonCP = (Button) findViewById(R.id.buttonCP);
            buttonCP.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("com.galberio.selldroid.value", (mPosition.getPrice().add(PreferencesManager.INSTANCE.getPriceUp(EditOrderPositionActivity.this))).toString());
                    intent.putExtra("com.galberio.selldroid.value.id", 0);
                    onActivityResult(REQUEST_CODE_EDIT_PRICE, RESULT_OK, intent);

                }
            });
            }  else {
                View toHide = findViewById(R.id.buttonCP); toHide.setVisibility(View.GONE);
            }

            //-- zmiana ceny realizacji - minus
            if (PreferencesManager.INSTANCE.getPriceUp(EditOrderPositionActivity.this).compareTo(BigDecimal.ZERO)>0 ) {             
            // The real-price steps go to REQUEST_CODE_EDIT_RPRICE, which rejects values below
            // Constants.MIN_PRICE and handles changed or rejected prices.
            Button buttonRM = (Button) findViewById(R.id.buttonRM);
            buttonRM.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("com.galberio.selldroid.value", (mPosition.getRealPrice().subtract(PreferencesManager.INSTANCE.getPriceUp(EditOrderPositionActivity.this))).toString());
                    intent.putExtra("com.galberio.selldroid.value.id", 0);
                    onActivityResult(REQUEST_CODE_EDIT_RPRICE, RESULT_OK, intent);

                }
            });
            }  else {
                View toHide = findViewById(R.id.buttonRM); toHide.setVisibility(View.GONE);
            }
            //-- zmiana ceny realizacji - plus
            if (PreferencesManager.INSTANCE.getPriceUp(EditOrderPositionActivity.this).compareTo(BigDecimal.ZERO)>0 ) {                         
            Button buttonRP = (Button) findViewById(R.id.buttonRP);
            buttonRP.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("com.galberio.selldroid.value", (mPosition.getRealPrice().add(PreferencesManager.INSTANCE.getPriceUp(EditOrderPositionActivity.this))).toString());
                    intent.putExtra("com.galberio.selldroid.value.id", 0);
                    onActivityResult(REQUEST_CODE_EDIT_RPRICE, RESULT_OK, intent);

                }
            });
            }  else {
                View toHide = findViewById(R.id.buttonRP); toHide.setVisibility(View.GONE);
            }

            //-- zmiana ceny promo - minus
            if (PreferencesManager.INSTANCE.getPriceUp(EditOrderPositionActivity.this).compareTo(BigDecimal.ZERO)>0 ) {                         
            // A minus button guarded with compareTo(...) > -1 sends a value only when the result
            // is zero or more; e.g. promo price 0.30 with step 0.50 does nothing.
            Button buttonRPM = (Button) findViewById(R.id.buttonRPM);
            buttonRPM.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mPosition.getPriceP().subtract(PreferencesManager.INSTANCE.getPriceUp(EditOrderPositionActivity.this)).compareTo(BigDecimal.ZERO)>-1) {
                    Intent intent = new Intent();
                    intent.putExtra("com.galberio.selldroid.value", (mPosition.getPriceP().subtract(PreferencesManager.INSTANCE.getPriceUp(EditOrderPositionActivity.this))).toString());
                    intent.putExtra("com.galberio.selldroid.value.id", 0);
                    onActivityResult(REQUEST_CODE_EDIT_PRICEP, RESULT_OK, intent);
                    }
                }
            });
            }  else {
                View toHide = findViewById(R.id.buttonRPM); toHide.setVisibility(View.GONE);
            }

            //-- zmiana ceny promo - plus
            if (PreferencesManager.INSTANCE.getPriceUp(EditOrderPositionActivity.this).compareTo(BigDecimal.ZERO)>0 ) {             
                Button buttonRPP = (Button) findViewById(R.id.buttonRPP);
            buttonRPP.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("com.galberio.selldroid.value", (mPosition.getPriceP().add(PreferencesManager.INSTANCE.getPriceUp(EditOrderPositionActivity.this))).toString());
                    intent.putExtra("com.galberio.selldroid.value.id", 0);
                    onActivityResult(REQUEST_CODE_EDIT_PRICEP, RESULT_OK, intent);
                }
            });
            }  else {
                View toHide = findViewById(R.id.buttonRPP); toHide.setVisibility(View.GONE);
            }

            //  ---------------------------------------------
            if (PreferencesManager.INSTANCE.getQuantityUp(EditOrderPositionActivity.this).compareTo(BigDecimal.ZERO)>0 ) {                         
            // Quantity steps pass through the same rounding as typed quantities. With zpo set and
            // boxes of 12, stepping 24 up by 1 sends 25, which becomes 3 whole boxes, i.e. 36.
            Button buttonIM = (Button) findViewById(R.id.buttonIM);
            buttonIM.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mPosition.getQuantity().subtract(PreferencesManager.INSTANCE.getQuantityUp(EditOrderPositionActivity.this)).compareTo(BigDecimal.ZERO)>-1) {
                    Intent intent = new Intent();
                    intent.putExtra("com.galberio.selldroid.value", (mPosition.getQuantity().subtract(PreferencesManager.INSTANCE.getQuantityUp(EditOrderPositionActivity.this))).toString());
                    intent.putExtra("com.galberio.selldroid.value.id", 0);
                    onActivityResult(REQUEST_CODE_EDIT_QUANTITY, RESULT_OK, intent);
                    }

                }
            });
            }  else {
                View toHide = findViewById(R.id.buttonIM); toHide.setVisibility(View.GONE);
            }

            if (PreferencesManager.INSTANCE.getQuantityUp(EditOrderPositionActivity.this).compareTo(BigDecimal.ZERO)>0 ) {
            Button buttonIP = (Button) findViewById(R.id.buttonIP);
            buttonIP.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("com.galberio.selldroid.value", (mPosition.getQuantity().add(PreferencesManager.INSTANCE.getQuantityUp(EditOrderPositionActivity.this))).toString());
                    intent.putExtra("com.galberio.selldroid.value.id", 0);
                    onActivityResult(REQUEST_CODE_EDIT_QUANTITY, RESULT_OK, intent);

                }
            });
            }  else {
                View toHide = findViewById(R.id.buttonIP); toHide.setVisibility(View.GONE);
            }

            //-- ilosc promo - MINUS
           if (PreferencesManager.INSTANCE.getQuantityUp(EditOrderPositionActivity.this).compareTo(BigDecimal.ZERO)>0 ) {                         
            // Lowers the promo quantity by one quantity step, only when the result is zero or
            // more.
            Button buttonIPM = (Button) findViewById(R.id.buttonIPM);
            buttonIPM.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mPosition.getQuantityP().subtract(PreferencesManager.INSTANCE.getQuantityUp(EditOrderPositionActivity.this)).compareTo(BigDecimal.ZERO)>-1) {
                    Intent intent = new Intent();
                    intent.putExtra("com.galberio.selldroid.value", (mPosition.getQuantityP().subtract(PreferencesManager.INSTANCE.getQuantityUp(EditOrderPositionActivity.this))).toString());
                    intent.putExtra("com.galberio.selldroid.value.id", 0);
                    onActivityResult(REQUEST_CODE_EDIT_QUANTITYP, RESULT_OK, intent);
                    }
                }
            });
            }  else {
                View toHide = findViewById(R.id.buttonIPM); toHide.setVisibility(View.GONE);
            }    
            //-- ilosc promo - PLUS
           
           if (PreferencesManager.INSTANCE.getQuantityUp(EditOrderPositionActivity.this).compareTo(BigDecimal.ZERO)>0 ) {             
           Button buttonIPP = (Button) findViewById(R.id.buttonIPP);
            buttonIPP.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("com.galberio.selldroid.value", (mPosition.getQuantityP().add(PreferencesManager.INSTANCE.getQuantityUp(EditOrderPositionActivity.this))).toString());
                    intent.putExtra("com.galberio.selldroid.value.id", 0);
                    onActivityResult(REQUEST_CODE_EDIT_QUANTITYP, RESULT_OK, intent);
                }
            });
           }  else {
               View toHide = findViewById(R.id.buttonIPP); toHide.setVisibility(View.GONE);
           }

        	   //-- ilosc op - MINUS
           if (PreferencesManager.INSTANCE.getBoxUp(EditOrderPositionActivity.this).compareTo(BigDecimal.ZERO)>0 ) { 
            // Box steps start from the current box count, quantity/mnoznik at three decimals. For
            // example, 30 units in boxes of 12 give 2.500, and step 1 sends 1.500 boxes, which the
            // box branch may round up again when zpo is set.
            Button buttonOM = (Button) findViewById(R.id.buttonOM);
            buttonOM.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    BigDecimal b=new BigDecimal(mPosition.getQuantity().doubleValue()/mnoznik).setScale(3, BigDecimal.ROUND_HALF_UP);
                    if (b.subtract(PreferencesManager.INSTANCE.getBoxUp(EditOrderPositionActivity.this)).compareTo(BigDecimal.ZERO)>-1) {
                    Intent intent = new Intent();
                    intent.putExtra("com.galberio.selldroid.value", (b.subtract(PreferencesManager.INSTANCE.getBoxUp(EditOrderPositionActivity.this))).toString());
                    intent.putExtra("com.galberio.selldroid.value.id", 0);
                    onActivityResult(REQUEST_CODE_EDIT_BOXQUANTITY, RESULT_OK, intent);
                        }
                }
            });    
           }  else {
                View toHide = findViewById(R.id.buttonOM); toHide.setVisibility(View.GONE);
            }
        	   //-- ilosc op - Plus

           if (PreferencesManager.INSTANCE.getBoxUp(EditOrderPositionActivity.this).compareTo(BigDecimal.ZERO)>0 ) {
        	   
            Button buttonOP = (Button) findViewById(R.id.buttonOP);
            buttonOP.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    BigDecimal b=new BigDecimal(mPosition.getQuantity().doubleValue()/mnoznik).setScale(3, BigDecimal.ROUND_HALF_UP);
                    Intent intent = new Intent();
                    intent.putExtra("com.galberio.selldroid.value", (b.add(PreferencesManager.INSTANCE.getBoxUp(EditOrderPositionActivity.this))).toString());
                    intent.putExtra("com.galberio.selldroid.value.id", 0);
                    onActivityResult(REQUEST_CODE_EDIT_BOXQUANTITY, RESULT_OK, intent);
                }
            });
           }  else {
                View toHide = findViewById(R.id.buttonOP); toHide.setVisibility(View.GONE);
            }

           //-- ilosc op PROMO - MINUS
           if (PreferencesManager.INSTANCE.getBoxUp(EditOrderPositionActivity.this).compareTo(BigDecimal.ZERO)>0 ) {                         
           // Promo box steps use the promo quantity the same way and go to
           // REQUEST_CODE_EDIT_BOXQUANTITYP.
           Button buttonOPM = (Button) findViewById(R.id.buttonOPM);
            buttonOPM.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    BigDecimal b=new BigDecimal(mPosition.getQuantityP().doubleValue()/mnoznik).setScale(3, BigDecimal.ROUND_HALF_UP);
                    if (b.subtract(PreferencesManager.INSTANCE.getBoxUp(EditOrderPositionActivity.this)).compareTo(BigDecimal.ZERO)>-1) {
                    Intent intent = new Intent();
                    intent.putExtra("com.galberio.selldroid.value", (b.subtract(PreferencesManager.INSTANCE.getBoxUp(EditOrderPositionActivity.this))).toString());
                    intent.putExtra("com.galberio.selldroid.value.id", 0);
                    onActivityResult(REQUEST_CODE_EDIT_BOXQUANTITYP, RESULT_OK, intent);
                    }
                }
            });
           }  else {
                View toHide = findViewById(R.id.buttonOPM); toHide.setVisibility(View.GONE);
            }
           //-- ilosc op PROMO - Plus
           if (PreferencesManager.INSTANCE.getBoxUp(EditOrderPositionActivity.this).compareTo(BigDecimal.ZERO)>0 ) {                         
            Button buttonOPP = (Button) findViewById(R.id.buttonOPP);
            buttonOPP.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    BigDecimal b=new BigDecimal(mPosition.getQuantityP().doubleValue()/mnoznik).setScale(3, BigDecimal.ROUND_HALF_UP);
                    Intent intent = new Intent();
                    intent.putExtra("com.galberio.selldroid.value", (b.add(PreferencesManager.INSTANCE.getBoxUp(EditOrderPositionActivity.this))).toString());
                    intent.putExtra("com.galberio.selldroid.value.id", 0);
                    onActivityResult(REQUEST_CODE_EDIT_BOXQUANTITYP, RESULT_OK, intent);
                }
            });
           }  else {
                View toHide = findViewById(R.id.buttonOPP); toHide.setVisibility(View.GONE);
           }

            // When a discount step is set, label8 and label9 switch to small_font2.
            if (PreferencesManager.INSTANCE.getDiscUp(EditOrderPositionActivity.this).compareTo(BigDecimal.ZERO)>0 ) {
            	
            	ViewHelper.setFontSize( new int[] {R.id.label8, R.id.label9}, "small_font2", EditOrderPositionActivity.this);
            	
            }

            //-- zmiana upustu - minus
            if (PreferencesManager.INSTANCE.getDiscUp(EditOrderPositionActivity.this).compareTo(BigDecimal.ZERO)>0 ) {                         
            // Discount steps go to the discount branch, so a result outside
            // Constants.MIN_DISCOUNT..MAX_DISCOUNT is refused there.
            Button buttonDM = (Button) findViewById(R.id.buttonDM);
            buttonDM.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mPosition.getDiscount().subtract(PreferencesManager.INSTANCE.getDiscUp(EditOrderPositionActivity.this)).compareTo(BigDecimal.ZERO)>-1) {
                    Intent intent = new Intent();
                    intent.putExtra("com.galberio.selldroid.value", (mPosition.getDiscount().subtract(PreferencesManager.INSTANCE.getDiscUp(EditOrderPositionActivity.this))).toString());
                    intent.putExtra("com.galberio.selldroid.value.id", 0);
                    onActivityResult(REQUEST_CODE_EDIT_DISCOUNT, RESULT_OK, intent);
                    }
                }
            });
            }  else {
                View toHide = findViewById(R.id.buttonDM); toHide.setVisibility(View.GONE);
            }

            //-- zmiana upustu - plus
            if (PreferencesManager.INSTANCE.getDiscUp(EditOrderPositionActivity.this).compareTo(BigDecimal.ZERO)>0 ) {                         
            Button buttonDP = (Button) findViewById(R.id.buttonDP);
            buttonDP.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("com.galberio.selldroid.value", (mPosition.getDiscount().add(PreferencesManager.INSTANCE.getDiscUp(EditOrderPositionActivity.this))).toString());
                    intent.putExtra("com.galberio.selldroid.value.id", 0);
                    onActivityResult(REQUEST_CODE_EDIT_DISCOUNT, RESULT_OK, intent);
                }
            });
            }  else {
                View toHide = findViewById(R.id.buttonDP); toHide.setVisibility(View.GONE);
            }

            //-- zmiana marży - minus

            if (PreferencesManager.INSTANCE.getDiscUp(EditOrderPositionActivity.this).compareTo(BigDecimal.ZERO)>0 ) {                         
            Button buttonMM = (Button) findViewById(R.id.buttonMM);
            buttonMM.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getMarkup().subtract(PreferencesManager.INSTANCE.getDiscUp(EditOrderPositionActivity.this)).compareTo(BigDecimal.ZERO)>-1) {
                    Intent intent = new Intent();
                    intent.putExtra("com.galberio.selldroid.value", (getMarkup().subtract(PreferencesManager.INSTANCE.getDiscUp(EditOrderPositionActivity.this))).toString());
                    intent.putExtra("com.galberio.selldroid.value.id", 0);
                    onActivityResult(REQUEST_CODE_EDIT_MARKUP, RESULT_OK, intent);
                    }
                }
            });
            }  else {
                View toHide = findViewById(R.id.buttonMM); toHide.setVisibility(View.GONE);
            }

            //-- zmiana marży - plus
            if (PreferencesManager.INSTANCE.getDiscUp(EditOrderPositionActivity.this).compareTo(BigDecimal.ZERO)>0 ) {        
            Button buttonMP = (Button) findViewById(R.id.buttonMP);
            buttonMP.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("com.galberio.selldroid.value", (getMarkup().add(PreferencesManager.INSTANCE.getDiscUp(EditOrderPositionActivity.this))).toString());
                    intent.putExtra("com.galberio.selldroid.value.id", 0);
                    onActivityResult(REQUEST_CODE_EDIT_MARKUP, RESULT_OK, intent);
                }
            });
            }  else {
                View toHide = findViewById(R.id.buttonMP); toHide.setVisibility(View.GONE);
            }


        }


        // Lists up to 300 invoice lines for this customer and product from inv_positions, newest
        // first. The customer is matched on getInnerId, unlike the order history, which uses
        // getId.
        Button buttonSalesInfo = (Button) findViewById(R.id.buttonSalesInfo);
        buttonSalesInfo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                String DescInfo = "<big><big>";
                DescInfo = DescInfo + "Sprzedaż:</big></big>";
                // Each dialog opens its own helper and readable database, reads the cursor to the
                // end and closes the database before building the dialog.
                SellDroidSQLiteOpenHelper myHelper = new SellDroidSQLiteOpenHelper(EditOrderPositionActivity.this);
                SQLiteDatabase db = myHelper.getReadableDatabase();
                String SqlSql = "SELECT P.inv_no as dokument, P.quantity, P.inv_no, P.inv_date, P.price, P.discount, P.price_real";
                SqlSql = SqlSql + " FROM inv_positions P where (P.id_customer=?)";
                SqlSql = SqlSql + " AND (P.product_id=?)";
                SqlSql = SqlSql + " ORDER by P.inv_date DESC LIMIT 300";

                Cursor cur = db.rawQuery(SqlSql, new String[]{String.valueOf(mCustomer.getInnerId()),
                        String.valueOf(mPosition.getProduct().getId())});
                // The header with the customer's short name and the date formatter are set up only
                // when there is at least one row; otherwise the dialog shows just the title text.
                if (cur.getCount() > 0) {

                    cur.moveToFirst();

                    String magasine_name = mCustomer.getShortName();
                    long quantity = cur.getLong(1);
                    String numer = cur.getString(2);
                    long kiedy = cur.getLong(3);
                    long price = cur.getLong(4);
                    long discount = cur.getLong(5);
                    long price_real = cur.getLong(6);


                    SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");

                    DescInfo = DescInfo + " dla: " + magasine_name + "<br/>";

                    do {

                        quantity = cur.getLong(1);
                        numer = cur.getString(2);
                        // Invoice dates are stored in seconds, so they are multiplied by 1000 for
                        // Date; 1700000000 becomes 1700000000000 ms.
                        kiedy = ((long) cur.getLong(3)) * 1000L;
                        price = cur.getLong(4);
                        discount = cur.getLong(5);
                        price_real = cur.getLong(6);

                        // Each entry is date and number, then the quantity with a literal ".000"
                        // stripped, the real price, and in brackets the list price and the
                        // discount.
                        DescInfo = DescInfo + sdf.format(new Date(kiedy)) + " - " + numer + "<br>" + Formatter.format3(quantity).replace(".000", "") + " szt-  " + Formatter.format2(price_real) + " zł (" + Formatter.format2(price) + " zł - " + Formatter.format3(discount) + " %)<br/>";
                    } while (cur.moveToNext());
                }
                cur.close();
                db.close();

                // The HTML text goes into the alert_scroll layout instead of setMessage, so a long
                // list can scroll inside the dialog.
                LayoutInflater adbInflater = LayoutInflater.from(EditOrderPositionActivity.this);
                View view = adbInflater.inflate(R.layout.alert_scroll, null);
                TextView textview = (TextView) view.findViewById(R.id.textmsg);
                textview.setText((Html.fromHtml(DescInfo)));

                AlertDialog.Builder aldb = new AlertDialog.Builder(EditOrderPositionActivity.this);

                AlertDialog.Builder alertDialog = new AlertDialog.Builder(EditOrderPositionActivity.this);
                alertDialog.setTitle(mPosition.getProduct().getName().trim());
                alertDialog.setView(view);
                alertDialog.setNeutralButton("OK", null);
                AlertDialog alert = alertDialog.create();
                alert.show();
            }
        });

        // Lists up to 300 earlier orders of this product for this customer, joining headers and
        // positions on H._id = P.order_id, newest first. The header name comes from the first
        // row's short_name.
        Button buttonHistoryInfo = (Button) findViewById(R.id.buttonHistoryInfo);
        buttonHistoryInfo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                String DescInfo = "<big>";
                DescInfo = DescInfo + "Zamówienia:</big>";
                SellDroidSQLiteOpenHelper myHelper = new SellDroidSQLiteOpenHelper(EditOrderPositionActivity.this);
                SQLiteDatabase db = myHelper.getReadableDatabase();
                String SqlSql = "SELECT H.short_name as klient, P.quantity, P.quantity_promo, H.order_date, P.price, P.discount, P.price_real, P.price_promo";
                SqlSql = SqlSql + " FROM orders_headers H, orders_positions P where H._id=P.order_id ";

                SqlSql = SqlSql + " AND (H.customer_id=?)";
                SqlSql = SqlSql + " AND (P.product_id=?)";
                SqlSql = SqlSql + " ORDER by H.order_date DESC LIMIT 300";

                Cursor cur = db.rawQuery(SqlSql, new String[]{String.valueOf(mCustomer.getId()),
                        String.valueOf(mPosition.getProduct().getId())});
                if (cur.getCount() > 0) {

                    cur.moveToFirst();

                    String magasine_name = cur.getString(0);
                    long quantity = cur.getLong(1);
                    long quantityP = cur.getLong(2);
                    long kiedy = cur.getLong(3);
                    long price = cur.getLong(4);
                    long discount = cur.getLong(5);
                    long price_real = cur.getLong(6);
                    long price_promo = cur.getLong(7);

                    DescInfo = DescInfo + " dla: " + magasine_name + "<br/>";

                    do {

                        quantity = cur.getLong(1);
                        quantityP = cur.getLong(2);
                        kiedy = cur.getLong(3);
                        price = cur.getLong(4);
                        discount = cur.getLong(5);
                        price_real = cur.getLong(6);
                        price_promo = cur.getLong(7);

                        DescInfo = DescInfo + new Date(kiedy * 1000L).toLocaleString() + "<br/>" + Formatter.format3(quantity).replace(".000", "") + " szt-  " + Formatter.format2(price_real) + " zł (" + Formatter.format2(price) + " zł - " + Formatter.format2(discount) + " %)<br/>";
                        // A positive promo quantity is printed as PROMO and a negative one as
                        // ZWROT (return); zero adds nothing, and a separator ends every order.
                        if (quantityP > 0) {
                            DescInfo = DescInfo + Formatter.format3(quantityP).replace(".000", "") + " szt-  " + Formatter.format2(price_promo) + " zł PROMO<br/>";
                        }
                        ;
                        if (quantityP < 0) {
                            DescInfo = DescInfo + Formatter.format3(quantityP).replace(".000", "") + " szt-  " + Formatter.format2(price_promo) + " zł ZWROT<br/>";
                        }
                        ;

                        DescInfo = DescInfo + "------------" + "<br/>";

                    } while (cur.moveToNext());
                }
                cur.close();
                db.close();

                LayoutInflater adbInflater = LayoutInflater.from(EditOrderPositionActivity.this);
                View view = adbInflater.inflate(R.layout.alert_scroll, null);
                TextView textview = (TextView) view.findViewById(R.id.textmsg);
                textview.setText((Html.fromHtml(DescInfo)));

                AlertDialog.Builder aldb = new AlertDialog.Builder(EditOrderPositionActivity.this);

                AlertDialog.Builder alertDialog = new AlertDialog.Builder(EditOrderPositionActivity.this);
                alertDialog.setTitle(mPosition.getProduct().getName().trim());
                alertDialog.setView(view);
                alertDialog.setNeutralButton("OK", null);
                AlertDialog alert = alertDialog.create();
                alert.show();
            }
        });


        // Tapping the info area shows net and gross real price, a package price, the product
        // descriptions and stock in one HTML dialog.
        View iview = (View) findViewById(R.id.linearLayoutShowInfo);
        iview.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String DescInfo = "<big><big>";
                DescInfo = DescInfo + "Cena: <b> " + String.format("%.2f", mPosition.getRealPrice()) + "</b> / <b>" + String.format("%.2f", mPosition.getRealPriceB()) + "</b><br/>";

                // getProdMult picks the second price line. 1 uses the box size, any other value of
                // zero or more multiplies by itself, and a negative value divides by its absolute
                // value to give a unit price, e.g. -6 with price 12.00 gives 2.00.
                if (mPosition.getProduct().getProdMult().compareTo(BigDecimal.ZERO)>=0) {
                   if (mPosition.getProduct().getProdMult().compareTo(BigDecimal.ONE)==0) {
                    DescInfo = DescInfo + "OP : <b> " + String.format("%.2f", mPosition.getRealPrice().multiply(mPosition.getProduct().getCountInBox())) + "</b> / <b>";
                    DescInfo = DescInfo +  String.format("%.2f", mPosition.getRealPriceB().multiply(mPosition.getProduct().getCountInBox())) + "</b> <br/>";
                    } else {  
                DescInfo = DescInfo + "OP : <b> " + String.format("%.2f", mPosition.getRealPrice().multiply(mPosition.getProduct().getProdMult())) + "</b> / <b>";
                DescInfo = DescInfo + String.format("%.2f", mPosition.getRealPriceB().multiply(mPosition.getProduct().getProdMult()))+ "</b> <br/>" ;
                   }
                } else
                {
                DescInfo = DescInfo + "SZT: <b> " +String.format("%.2f", mPosition.getRealPrice().divide(BigDecimal.ZERO.subtract(mPosition.getProduct().getProdMult()),2, BigDecimal.ROUND_HALF_UP)) + "</b> / <b>";
                DescInfo = DescInfo + String.format("%.2f", mPosition.getRealPriceB().divide(BigDecimal.ZERO.subtract(mPosition.getProduct().getProdMult()),2, BigDecimal.ROUND_HALF_UP))+ "</b> <br/>" ;
                } 

                DescInfo = DescInfo + "</big></big>"; 

                // The second description is appended under "Info:" only when it is non-empty and
                // differs from the main description.
                DescInfo = DescInfo + mPosition.getProduct().getDescription().trim();
                if (!mPosition.getProduct().getDescription().equals(mPosition.getProduct().getSecondDesc()) && mPosition.getProduct().getSecondDesc().length() > 0) {
                    DescInfo = DescInfo + "<br/>Info:<br/>" + mPosition.getProduct().getSecondDesc().trim();
                }


                // With warehouse filtering on, stock is listed per warehouse from state joined to
                // magasine. Otherwise one summed row labelled "Ogółem" is shown.
                if (PreferencesManager.INSTANCE.getFiltrMag(EditOrderPositionActivity.this)) {

                    SellDroidSQLiteOpenHelper myHelper = new SellDroidSQLiteOpenHelper(EditOrderPositionActivity.this);
                    SQLiteDatabase db = myHelper.getReadableDatabase();
                    Cursor cur = db.rawQuery("SELECT ST.state, ST.magasine_id, MA.name as magasine_name  FROM state ST, magasine MA where ST.magasine_id=MA._id  AND (ST._id=" + mPosition.getProduct().getInnerId() + ") ORDER by ST.magasine_id ", null);
                    if (cur.getCount() > 0) {DescInfo = DescInfo + "<br/>";}
                    if (cur.moveToFirst()) {


                    do {

                        long quantity = cur.getLong(0);
                        String magasine_name = cur.getString(2);


                        DescInfo = DescInfo + magasine_name + "  -  " + Formatter.format3(quantity).replace(".000", "") + "<br/>";


                    } while (cur.moveToNext());
                    }

                    db.close();

                } else {
                    SellDroidSQLiteOpenHelper myHelper = new SellDroidSQLiteOpenHelper(EditOrderPositionActivity.this);
                    SQLiteDatabase db = myHelper.getReadableDatabase();
                    // The aggregate query always returns exactly one row, so moveToFirst succeeds
                    // even when the product has no stock rows; the SQL sum of no rows is NULL.
                    Cursor cur = db.rawQuery("SELECT sum(ST.state) as state, 0 as magasine_id, 'Ogółem' as magasine_name  FROM state ST  WHERE (ST._id=" + mPosition.getProduct().getInnerId() + ") ORDER by ST.magasine_id ", null);
                    if (cur.getCount() > 0) {DescInfo = DescInfo + "<br/>";}
                    cur.moveToFirst();
                    do {

                        long quantity = cur.getLong(0);
                        String magasine_name = cur.getString(2);
                        DescInfo = DescInfo + magasine_name + "  -  " + Formatter.format3(quantity).replace(".000", "") + "<br/>";

                    } while (cur.moveToNext());

                    db.close();

                }

                AlertDialog.Builder builder = new AlertDialog.Builder(EditOrderPositionActivity.this);
                builder.setTitle(mPosition.getProduct().getName().trim());
                builder.setMessage(Html.fromHtml(DescInfo));
                builder.show();
            }
        });


        price_mode = false;
        if (PreferencesManager.INSTANCE.getPrEra(this)) {
            price_mode = true;
        }

        // List price is editable only with canEditPrice. The promo price below is always wired,
        // but in return mode its view was disabled earlier, so it does not react.
        if (PermissionManager.INSTANCE.canEditPrice(this)) {

            textViewPrice.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    EditBigDecimalActivity.editValue(mPosition.getPrice(), false, true, price_mode,
                            2, EditOrderPositionActivity.this, REQUEST_CODE_EDIT_PRICE, "cena");
                }
            });

        }
        textViewPriceP.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EditBigDecimalActivity.editValue(mPosition.getPriceP(), false, true, price_mode,
                        2, EditOrderPositionActivity.this, REQUEST_CODE_EDIT_PRICEP, "cena PROMO");
            }
        });


        // The real price is editable with canEditPriceR when the discount type is not "B". Without
        // that, a "D" type still allows editing through the same request code.
        if (PermissionManager.INSTANCE.canEditPriceR(this)&&!mPosition.getDiscountType().equals("B")) {

            textViewDPrice.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    EditBigDecimalActivity.editValue(mPosition.getRealPrice(), false, true, price_mode,
                            2, EditOrderPositionActivity.this, REQUEST_CODE_EDIT_RPRICE, "cena r");

                }
            });
        } else
        {
            if (mPosition.getDiscountType().equals("D")) {

                textViewDPrice.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    EditBigDecimalActivity.editValue(mPosition.getRealPrice(), false, true, price_mode,
                            2, EditOrderPositionActivity.this, REQUEST_CODE_EDIT_RPRICE, "cena r");

                 }
              });
                
 
            }
        }



        // INVISIBLE keeps the gross price's space in the layout, so the other fields do not move
        // when it is hidden.
        if (PreferencesManager.INSTANCE.getBruttoAll(this)) {
            textViewPriceB.setVisibility(View.INVISIBLE);
        }
        

        // Gross price editing needs the real-price permission, a type other than "B" and
        // getViewBrutto. Its result is converted back to net in REQUEST_CODE_EDIT_BPRICE.
        if (PermissionManager.INSTANCE.canEditPriceR(this)&&!mPosition.getDiscountType().equals("B"))
        {
            if (PreferencesManager.INSTANCE.getViewBrutto(this)) {
            textViewPriceB.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    EditBigDecimalActivity.editValue(mPosition.getPriceRealB(), false, true, price_mode,
                            2, EditOrderPositionActivity.this, REQUEST_CODE_EDIT_BPRICE, "cena B");
                }
            });
        }
        }

        // Unit labels take the product unit, with a ZWROT or PROMO suffix on the second row
        // depending on return mode. A null unit keeps the layout's texts.
        if (mPosition.getProduct().getUnit() != null)
        {
            textViewLabelCount.setText(mPosition.getProduct().getUnit());

            if (PreferencesManager.INSTANCE.getVisiBack(this)) {
                textViewLabelCountP.setText(mPosition.getProduct().getUnit() + " ZWROT");
            } else {
                textViewLabelCountP.setText(mPosition.getProduct().getUnit() + " PROMO");
            }
        }
        if (PreferencesManager.INSTANCE.getVisiBack(this)) {
            textViewBoxCountLabelP.setText("op. ZWROT");
            textViewPricePLabel.setText("Cena ZWROT");
        }
        
        // The picker is hidden when warehouse filtering is off. When filtering is on and the line
        // has no warehouse (0), it takes the default warehouse from preferences.
        spinnerMag = (TextView) findViewById(R.id.spinnerFilterMagaz);
        if (!PreferencesManager.INSTANCE.getFiltrMag(this)) {spinnerMag.setEnabled(false);spinnerMag.setVisibility(View.GONE);}

        if (PreferencesManager.INSTANCE.getFiltrMag(this)) { 
        if (mPosition.getMagasineId() == 0) {mPosition.setMagasineId(PreferencesManager.INSTANCE.getDefMag(this));}
        }
        
        // This must come after spinnerMag is assigned, because it writes the warehouse text into
        // it.
        updateSpinnerMagPText();

        // getSetMag locks the warehouse by disabling the picker, and a line still at warehouse 0
        // hides it completely.
        if (PreferencesManager.INSTANCE.getSetMag(this)) {
        spinnerMag.setEnabled(false); 
        };
        
        if (mPosition.getMagasineId() == 0) {spinnerMag.setVisibility(View.GONE); };
        
        
        spinnerMag.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // Opens the warehouse table with purpose 1. The chosen id comes back as
                // "com.galberio.selldroid.id" under REQUEST_CODE_EDIT_MAGASINES.
                Intent mintent = new Intent(EditOrderPositionActivity.this, ViewSimpleTable.class);

                mintent.putExtra("com.galberio.selldroid.uri", SellDroidContentProvider.SimpleTables.MAGASINES.getUri().toString());
                mintent.putExtra("com.galberio.selldroid.default", "magazyn");
                mintent.putExtra("com.galberio.selldroid.purpose", 1);
                mintent.putExtra("com.galberio.selldroid.header", "magazyn");

                startActivityForResult(mintent, REQUEST_CODE_EDIT_MAGASINES);

            }
        });

        // Start of today in local time with milliseconds left in. Only whole seconds are compared,
        // so an order stamped at 09:15 today counts and one from yesterday evening does not.
        Date md = new Date();
        md.setHours(0);
        md.setSeconds(0);
        md.setMinutes(0);
        long quantity = 0;
        SellDroidSQLiteOpenHelper myHelper = new SellDroidSQLiteOpenHelper(EditOrderPositionActivity.this);
        SQLiteDatabase db = myHelper.getReadableDatabase();
        // Total stock of the product over all warehouses. The sum returns one row, so the loop
        // runs once.
        Cursor cur = db.rawQuery("SELECT sum(ST.state) as state  FROM state ST  WHERE (ST._id=" + mPosition.getProduct().getInnerId() + ") ORDER by ST.magasine_id ",null);
        if (cur.getCount() > 0) {
            cur.moveToFirst();
            do {
                quantity = cur.getLong(0);

            } while (cur.moveToNext());
        }

        cur.close();
        // ilość już zamówiona (niewysłane lub dzisiejsze zamówienia)
        if (PermissionManager.INSTANCE.canVanselling(this)) {
            // Vanselling counts all unsent orders (sent = 0), otherwise orders dated after today's
            // midnight. Both count every customer and add quantity and promo quantity.
            cur = db.rawQuery("SELECT SUM(P.quantity+quantity_promo) as ordered FROM orders_headers H, orders_positions P WHERE H._id = P.order_id AND H.sent=? AND P.id_product=?",
                    new String[]{Long.toString(0), mPosition.getProduct().getInnerId().toString()});
        } else {
            cur = db.rawQuery("SELECT SUM(P.quantity+quantity_promo) as ordered FROM orders_headers H, orders_positions P WHERE H._id = P.order_id AND H.order_date > ? AND P.id_product=?",
                    new String[]{Long.toString(md.getTime() / 1000), mPosition.getProduct().getInnerId().toString()});
        }
        // A SUM query always yields one row, so moveToFirst is enough.
        cur.moveToFirst();
        long ordnow = cur.getLong(0);
        cur.close();
        //Title tytuł
        if (PreferencesManager.INSTANCE.getUkryjMarze(EditOrderPositionActivity.this)) {
            // The title shows available stock as stock minus already ordered, e.g. 100 in stock
            // and 30 ordered give 70, followed by the promo id.
            setTitle("Stan dysp.: " + Formatter.format3(quantity - ordnow).replace(".000", "") + "  PROMO:" + mPosition.getPromoId() );
        } else {
            // The trailing "MP (k/%): " is a marker: updateView cuts the title at "MP" and appends
            // the margin. The title must therefore be set before the first updateView, or indexOf
            // returns -1 and substring throws.
            setTitle("S.dysp.: " + Formatter.format3(quantity - ordnow).replace(".000", "") + "  PROMO:" + mPosition.getPromoId() + "   MP (k/%): ");
        }
        db.close();


        // First full draw of all values. It has to come after the title and spinnerMag are set,
        // since updateView uses both.
        updateView();

        textViewWWWProd = (TextView) findViewById(R.id.textViewWWWProd);
        textViewOpisProd = (TextView) findViewById(R.id.textViewOpisProd);

        if (mPosition.getProduct().getDescription() != null) {
            textViewWWWProd.setText(mPosition.getProduct().getWwwProd().trim());
        }

        // The description area shows the second description under "Info:" when it differs and is
        // not empty, otherwise the main description; a blank result is hidden below.
        if (!mPosition.getProduct().getDescription().equals(mPosition.getProduct().getSecondDesc())) {
            if (mPosition.getProduct().getSecondDesc().length() > 0) { textViewOpisProd.setText(Html.fromHtml("Info:<br/>" + mPosition.getProduct().getSecondDesc().trim()));}
        } else {
             textViewOpisProd.setText(Html.fromHtml(mPosition.getProduct().getDescription().trim()));
        }


        if (textViewWWWProd.getText().toString().trim().length() > 0) {

            if (PermissionManager.INSTANCE.canWwwProd(this)) {
                ViewHelper.setTextColorActive(new int[]{R.id.textViewWWWProd}, EditOrderPositionActivity.this);
                textViewWWWProd.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {

                        String url = textViewWWWProd.getText().toString();
                        if (!(url.startsWith("http://") || url.startsWith("https://"))) {
                            url = "http://" + url;
                        }
                        Intent mIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(Intent.createChooser(mIntent, "Wybierz aplikacje."));
                        overridePendingTransition(0, 0);
                    }
                });
            }
        } else {
            textViewWWWProd.setVisibility(View.GONE);
        }
        if (textViewOpisProd.getText().toString().trim().length() <= 0) {
            textViewOpisProd.setVisibility(View.GONE);
        }
 
 
        // Pictures are looked up in the images folder under the public Documents directory, first
        // as "nr<innerId>.jpg", then as "<ean>.jpg". If neither exists, a camera icon is shown.
        image = (ImageView) findViewById(R.id.imageViewPict);
        if (image!=null) {
        	String file=Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).getPath()+getResources().getString(R.string.images_folder)+"nr"+mPosition.getProduct().getInnerId()+".jpg";
        	File f=new File(file);
        	if (!f.exists()){
        		String file1=Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).getPath()+getResources().getString(R.string.images_folder)+mPosition.getProduct().getEan()+".jpg";
            	File f1=new File(file1);
            	if (!f1.exists()){
            	image.setImageResource(R.drawable.camera);
            	// With the photo permission, tapping the camera icon starts the system camera
            	// writing to a fixed temporary file. The answer arrives as request 9999, which
            	// copies that file under a timestamped name.
            	if (PermissionManager.INSTANCE.canPhotoProd(this)) {
            	image.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {

                    	String myfiles = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).getPath()+getString(R.string.myfiles);
                    	Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        cameraIntent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(myfiles + "pictures/tmp")));
                    	startActivityForResult(cameraIntent, 9999);
                    	
                    }
                });
            	}
            	}
            	else
            	{
            		try{
                    	image.setImageBitmap(BitmapFactory.decodeFile(file1));
                        image.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View arg0) {

                                // A tap opens the large view using the "big" file when it exists,
                                // otherwise the fallback path given below.
                                String bigFile=Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).getPath()+getResources().getString(R.string.images_folder)+"big"+mPosition.getProduct().getEan()+".jpg";
                                Intent mIntent = new Intent(EditOrderPositionActivity.this, EditOrderPositionBigImageActivity.class);
                                File f=new File(bigFile);
                                if (f.exists()){
                                    mIntent.putExtra("file", bigFile);
                                } else
                                {
                                	mIntent.putExtra("file", file1);
                                }
                                startActivity(mIntent);
                                overridePendingTransition(0, 0);
                            }
                        });
                	}catch(Exception ignored){ignored.printStackTrace();};
            	}
        	}
        	else
        	{
        		try{
                	// Decoding errors are caught and printed, which leaves the image view as the
                	// layout defined it and without a click handler.
                	image.setImageBitmap(BitmapFactory.decodeFile(file));
                    image.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View arg0) {

                            String bigFile=Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).getPath()+getResources().getString(R.string.images_folder)+"bignr"+mPosition.getProduct().getInnerId()+".jpg";
                            Intent mIntent = new Intent(EditOrderPositionActivity.this, EditOrderPositionBigImageActivity.class);
                            File f=new File(bigFile);
                            if (f.exists()){
                                mIntent.putExtra("file", bigFile);
                            } else
                            {
                            	mIntent.putExtra("file", file);
                            }
                            startActivity(mIntent);
                            overridePendingTransition(0, 0);
                        }
                    });
            	}catch(Exception ignored){ignored.printStackTrace();};
        	}
        }   
       
        // Markup is hidden (INVISIBLE) without the visibility permission. It is editable only with
        // canEditMarkup and a discount type other than "B".
        if (!PermissionManager.INSTANCE.isMarkupVisible(EditOrderPositionActivity.this))
        {

            View iviewh = (View) findViewById(R.id.linearLayoutMarkup);
            iviewh.setVisibility(View.INVISIBLE);

        } else if (PermissionManager.INSTANCE.canEditMarkup(EditOrderPositionActivity.this)&&!mPosition.getDiscountType().equals("B")) {

{
            // Markup type 0 measures markup from the buy price, any other type from the minimum
            // sell price. getMarkup and setMarkup apply the same choice.
            if (PermissionManager.INSTANCE.getMarkupType(EditOrderPositionActivity.this) == 0) {
                textMarza = "marża od " + String.format("%.2f", mPosition.getProduct().getBuyPrice()) + " zł";
            } else {
                textMarza = "marża od " + String.format("%.2f", mPosition.getProduct().getMinSellPrice()) + " zł";
            }

            textViewMarkup.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                     // The editor opens only when the list price is positive, matching getMarkup,
                     // which returns zero for a zero price.
                     if (mPosition.getPrice().compareTo(BigDecimal.ZERO) > 0) { EditBigDecimalActivity.editValue(getMarkup(), false, false, true,
                            2, EditOrderPositionActivity.this, REQUEST_CODE_EDIT_MARKUP, textMarza);
                }
            }
            });

        }
        }
        
        ViewHelper.setBorderColor( new int[] {R.id.border0, R.id.border1, R.id.border2, R.id.border3, R.id.border4, R.id.border5, R.id.border6,
                                   R.id.border4P, R.id.border5P, R.id.border6P}, EditOrderPositionActivity.this);
        

    }
    


    /**
     * Keeps the position bundle and the customer inner id, which onCreate reads back by the same
     * keys after recreation.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putBundle("com.galberio.selldroid.position", mPosition.toBundle());
        outState.putLong("com.galberio.selldroid.customer_id", mCustomer.getInnerId());
    }

    /**
     * Redraws every value from mPosition. It runs at the end of onCreate and after every
     * onActivityResult. It also writes boxcount and boxcountP and, in return mode, the promo
     * price, so it changes state as well as the screen.
     */
    private void updateView() 
    {
        textViewPrice.setText(String.format("%.2f", mPosition.getPrice()));
        textViewCount.setText(SellDroidRounder.trim0(String.format("%.3f", mPosition.getQuantity().doubleValue())));
        textViewDiscount.setText(String.format("%.2f", mPosition.getDiscount()));
        textViewDPrice.setText(String.format("%.2f", mPosition.getRealPrice()));

        // When the box size is zero, boxcount keeps its last value, which the quantity branch set
        // to the typed quantity.
        if (mPosition.getProduct().getCountInBox().doubleValue() != 0) {
            boxcount = mPosition.getQuantity().doubleValue()
                    / mPosition.getProduct().getCountInBox().doubleValue();
        }

        textViewBoxCount.setText(SellDroidRounder.trim0(String.format("%.3f", boxcount)));

        // In return mode the promo price always follows the real price. If setPriceP refuses it as
        // too low, the minimum-price toast appears on every redraw.
        if (PreferencesManager.INSTANCE.getVisiBack(this)) {
            textViewPriceP.setText(String.format("%.2f", mPosition.getRealPrice()));
            if (PreferencesManager.INSTANCE.getVisiBack(this)) {
                try {
                    mPosition.setPriceP(mPosition.getRealPrice(), this);
                } catch (PriceTooLowException e) {
                    rpriceTooLow();
                }
            }
        } else {
            textViewPriceP.setText(String.format("%.2f", mPosition.getPriceP()));
        }

        textViewCountP.setText(SellDroidRounder.trim0(String.format("%.3f", mPosition.getQuantityP().doubleValue())));

        if (mPosition.getProduct().getCountInBox().doubleValue() != 0) {
            boxcountP = mPosition.getQuantityP().doubleValue() / mPosition.getProduct().getCountInBox().doubleValue();
        }

        textViewBoxCountP.setText(SellDroidRounder.trim0(String.format("%.3f", boxcountP)));
               

        // With all prices gross, the total shows the cost without tax. Otherwise it is gross price
        // times quantity for both rows, with quantities rounded to two decimals.
        if (PreferencesManager.INSTANCE.getBruttoAll(this)) {
            textViewTotal.setText(String.format("%.2f", mPosition.getCostWithoutTax()));
            textViewPriceBLabel.setText("SPRZEDAŻ OD BRUTTO");
            textViewPriceBLabel.setTextColor(Color.RED);
        } else {
        	if (PreferencesManager.INSTANCE.getVisiBack(this)) {
        	// In return mode both rows use the real gross price, so a negative return quantity
        	// lowers the total: 12.30 × 10 + 12.30 × (-2) = 98.40.
        	textViewTotal.setText(String.format("%.2f", (mPosition.getRealPriceB().multiply(mPosition.getQuantityP().setScale(2, BigDecimal.ROUND_HALF_UP))).add(mPosition.getRealPriceB().multiply(mPosition.getQuantity().setScale(2, BigDecimal.ROUND_HALF_UP)))));
        	} else {
            textViewTotal.setText(String.format("%.2f", (mPosition.getRealPriceBP().multiply(mPosition.getQuantityP().setScale(2, BigDecimal.ROUND_HALF_UP))).add(mPosition.getRealPriceB().multiply(mPosition.getQuantity().setScale(2, BigDecimal.ROUND_HALF_UP)))));
        	}
        }

        // Without a gross promo price only the real gross price is shown at big_font2; otherwise
        // "real/promo" is shown with big_font1.
        if (mPosition.getPriceBP().compareTo(BigDecimal.ZERO) == 0) {
            textViewPriceB.setText(String.format("%.2f", mPosition.getRealPriceB()));
            ViewHelper.setFontSize( new int[] {R.id.textViewPriceB}, "big_font2", EditOrderPositionActivity.this);
        } else {
            textViewPriceB.setText(String.format("%.2f", mPosition.getRealPriceB()) + "/" + String.format("%.2f", mPosition.getPriceBP()));
            ViewHelper.setFontSize( new int[] {R.id.textViewPriceB}, "big_font1", EditOrderPositionActivity.this);
        }


        textViewDType.setText(mPosition.getDiscountType());

        // getMarkup gives the percentage; the label shows the cost it is based on, marked "NETTO:"
        // and "(N)" when all prices are gross.
        if (PreferencesManager.INSTANCE.getBruttoAll(this)) {

            textViewMarkup.setText(String.format("%.2f", getMarkup()) + "% (N)");
            if (PermissionManager.INSTANCE.getMarkupType(EditOrderPositionActivity.this) == 0) {
                textViewMarkupLabel.setText("NETTO: " + String.format("%.2f", mPosition.getProduct().getBuyPrice()));
            } else {
                textViewMarkupLabel.setText("NETTO: " + String.format("%.2f", mPosition.getProduct().getMinSellPrice()));
            }

        } else {

            textViewMarkup.setText(String.format("%.2f", getMarkup()) + "%");
            if (PermissionManager.INSTANCE.getMarkupType(EditOrderPositionActivity.this) == 0) {
                textViewMarkupLabel.setText("" + String.format("%.2f", mPosition.getProduct().getBuyPrice()));
            } else {
                textViewMarkupLabel.setText("" + String.format("%.2f", mPosition.getProduct().getMinSellPrice()));
            }
        }

        // The note and its label are shown only when the note has at least one character.
        if (textViewOtherInfo != null) {

            textViewOtherInfo.setText(mPosition.getOtherInfo());

            if (mPosition.getOtherInfo().length() < 1) {
                View toHide = findViewById(R.id.textViewOtherInfo); toHide.setVisibility(View.GONE);
                View toHide2 = findViewById(R.id.textViewOtherInfoLabel); toHide2.setVisibility(View.GONE);
            } else {
                View toHide = findViewById(R.id.textViewOtherInfo); toHide.setVisibility(View.VISIBLE);
                View toHide2 = findViewById(R.id.textViewOtherInfoLabel); toHide2.setVisibility(View.VISIBLE);
            }
        }

        updateSpinnerMagPText();
        
        // odświeżenie marży w tytule, gdy marża nie jest ukrywana

        if (!PreferencesManager.INSTANCE.getUkryjMarze(EditOrderPositionActivity.this)) {
            
            // Keeps the title up to the "MP" marker set in onCreate, so the stock part stays and
            // only the margin part is replaced.
            String xxTitle=getTitle().toString( );
            xxTitle=xxTitle.substring(0,xxTitle.indexOf("MP"));
            
            BigDecimal aaaaaa;
            BigDecimal aaaa;
        	BigDecimal aaaa1;
        	BigDecimal aaaa2;
        	BigDecimal aaaa3;
            // Gross mode: revenue is real price times quantity plus promo price times promo
            // quantity. The cost is taken net and then grossed up with VAT before the difference
            // is taken.
            if (PreferencesManager.INSTANCE.getBruttoAll(EditOrderPositionActivity.this)) {
            
            	aaaa1=mPosition.getProduct().getBuyPrice().multiply(mPosition.getVat().add(Constants.BD_100)).divide(Constants.BD_100);
            	if (PermissionManager.INSTANCE.getMarkupType(EditOrderPositionActivity.this) == 0) {
            		aaaa1=(mPosition.getPriceReal().multiply(mPosition.getQuantity())).add(mPosition.getPriceP().multiply(mPosition.getQuantityP()));
            		aaaa2=aaaa1.setScale(2,BigDecimal.ROUND_HALF_UP);
            		// Promo quantity is counted in the cost only when a promo price is set, so
            		// free promo goods at price 0 do not lower the margin.
            		if (mPosition.getPriceP().compareTo(BigDecimal.ZERO) == 0) {
            		aaaa3=(mPosition.getProduct().getBuyPrice().multiply(mPosition.getQuantity()));
            		} else
            		{
            		aaaa3=(mPosition.getProduct().getBuyPrice().multiply(mPosition.getQuantity())).add(mPosition.getProduct().getBuyPrice().multiply(mPosition.getQuantityP()));	
            		}
            	} else {
            		aaaa1=(mPosition.getPriceReal().multiply(mPosition.getQuantity())).add(mPosition.getPriceP().multiply(mPosition.getQuantityP()));
            		aaaa2=aaaa1.setScale(2,BigDecimal.ROUND_HALF_UP);
            		if (mPosition.getPriceP().compareTo(BigDecimal.ZERO) == 0) {
            		aaaa3=(mPosition.getProduct().getMinSellPrice().multiply(mPosition.getQuantity()));
            		} else
            		{
            		aaaa3=(mPosition.getProduct().getMinSellPrice().multiply(mPosition.getQuantity())).add(mPosition.getProduct().getMinSellPrice().multiply(mPosition.getQuantityP()));	
            		}
            	}
            	// koszt przeliczony na brutto
            	aaaa3=aaaa3.multiply(mPosition.getVat().add(Constants.BD_100)).divide(Constants.BD_100);	
            	// Margin amount is revenue minus cost, e.g. gross revenue 123.00 minus gross cost
            	// 98.40 gives 24.60.
            	aaaa1=aaaa1.subtract(aaaa3);
            	aaaaaa=aaaa1.setScale(2,BigDecimal.ROUND_HALF_UP);
        		
                // Zero revenue gives a 0 % margin instead of a division by zero.
                if (aaaa2.compareTo(BigDecimal.ZERO)==0) {aaaa=BigDecimal.ZERO;} else {
                	// divide with rounding mode 4 (ROUND_HALF_UP) keeps the scale of the margin.
                	// At scale 2, 24.60/123.00 gives 0.20, which is shown as 20.00 %.
                	aaaa1=aaaa1.divide(aaaa2, BigDecimal.ROUND_HALF_UP);
                    aaaa1=aaaa1.setScale(2,BigDecimal.ROUND_HALF_UP);
                    aaaa=aaaa1.multiply(Constants.BD_100);
                    aaaa=aaaa.setScale(2,BigDecimal.ROUND_HALF_UP);
                	}
                // kwota marży przeliczona z brutto na netto
                aaaaaa=aaaaaa.multiply(Constants.BD_100).divide((mPosition.getVat().add(Constants.BD_100)), BigDecimal.ROUND_HALF_UP);
            		
            } else {
            	// Net mode follows the same steps without VAT, e.g. 10 units at 10.00 with a buy
            	// price of 8.00 give 20.00 margin and 20.00 %.
            	if (PermissionManager.INSTANCE.getMarkupType(EditOrderPositionActivity.this) == 0) {
            		aaaa1=(mPosition.getPriceReal().multiply(mPosition.getQuantity())).add(mPosition.getPriceP().multiply(mPosition.getQuantityP()));
            		aaaa2=aaaa1.setScale(2,BigDecimal.ROUND_HALF_UP);
            		if (mPosition.getPriceP().compareTo(BigDecimal.ZERO) == 0) {
            		aaaa3=(mPosition.getProduct().getBuyPrice().multiply(mPosition.getQuantity()));
            		} else
            		{
            		aaaa3=(mPosition.getProduct().getBuyPrice().multiply(mPosition.getQuantity())).add(mPosition.getProduct().getBuyPrice().multiply(mPosition.getQuantityP()));	
            		}
            	} else {
            		aaaa1=(mPosition.getPriceReal().multiply(mPosition.getQuantity())).add(mPosition.getPriceP().multiply(mPosition.getQuantityP()));
            		aaaa2=aaaa1.setScale(2,BigDecimal.ROUND_HALF_UP);
            		if (mPosition.getPriceP().compareTo(BigDecimal.ZERO) == 0) {
            		aaaa3=(mPosition.getProduct().getMinSellPrice().multiply(mPosition.getQuantity()));
            		} else
            		{
            		aaaa3=(mPosition.getProduct().getMinSellPrice().multiply(mPosition.getQuantity())).add(mPosition.getProduct().getMinSellPrice().multiply(mPosition.getQuantityP()));	
            		}
            	}
            	
            	aaaa1=aaaa1.subtract(aaaa3);
            	aaaaaa=aaaa1.setScale(2,BigDecimal.ROUND_HALF_UP);
        		
                if (aaaa2.compareTo(BigDecimal.ZERO)==0) {aaaa=BigDecimal.ZERO;} else {
                	aaaa1=aaaa1.divide(aaaa2, BigDecimal.ROUND_HALF_UP);
                    aaaa1=aaaa1.setScale(2,BigDecimal.ROUND_HALF_UP);
                    aaaa=aaaa1.multiply(Constants.BD_100);
                    aaaa=aaaa.setScale(2,BigDecimal.ROUND_HALF_UP);
                } 
            }
  
            // The title ends with the margin amount and percentage, e.g. "S.dysp.: 70  PROMO:5  MP
            // (k/%): 20.00/20.00".
            setTitle(xxTitle+"  MP (k/%): "+aaaaaa.toPlainString()+"/"+aaaa.toPlainString() );

            
            
        } ;

        
    }

 
    /**
     * Writes "<warehouse name> - <stock>" into the picker. Warehouse 0 shows "magazyn", and " BRAK
     * " is shown when that warehouse has no stock row for the product.
     */
    private void updateSpinnerMagPText()
    {
        Integer grM=mPosition.getMagasineId();
        String grMS;
        if (grM == 0) {
            grMS = "magazyn";
        } else {
            grMS = Helpers.nameForMagaz(grM, EditOrderPositionActivity.this);
        }
        SellDroidSQLiteOpenHelper myHelper = new SellDroidSQLiteOpenHelper(EditOrderPositionActivity.this);
        SQLiteDatabase db = myHelper.getReadableDatabase();

        // Only one state row per warehouse and product is expected; if there are several, the loop
        // keeps the last one.
        Cursor cur = db.rawQuery("SELECT ST.state, ST.magasine_id, MA.name as magasine_name  FROM state ST, magasine MA where ST.magasine_id=MA._id  AND (ST._id=" + mPosition.getProduct().getInnerId() + ") AND (MA._id=" + grM + ") ORDER by ST.magasine_id ", null);
        String magasine_sum = " BRAK ";

        if (cur.getCount()>0) {

            cur.moveToFirst();


            do {

                long quantity = cur.getLong(0);
                magasine_sum=Formatter.format3(quantity).replace(".000","");


            } while (cur.moveToNext());
        };

        cur.close();
        db.close();
        spinnerMag.setText(grMS + " - " + magasine_sum);
    }

    /**
     * Handles real editor answers and the synthetic ones from the step buttons alike. Each branch
     * acts only on RESULT_OK and reports failures with a toast, and updateView always runs at the
     * end.
     */
    @Override
    protected void onActivityResult(int request, int result, Intent data) {

        switch (request) {
            case REQUEST_CODE_EDIT_QUANTITY:
                if (result == RESULT_OK) {
                    try {
                        // Bigdecimal ile-  ilość podana
                        BigDecimal ile = EditBigDecimalActivity.getValue(data);
						
						Log.d("Mnożnik ", String.valueOf(mnoznik));
                    if (mnoznik!=0) {
						
                    	// Whole boxes: the typed units are turned into boxes rounded up, then back
                    	// into units, e.g. 30 units in boxes of 12 give 2.5, so 3 boxes and 36
                    	// units.
                    	if (zpo) {
							double aa = ile.doubleValue()/mnoznik;
							// For a non-integer aa, Math.round(aa+0.5) equals the ceiling: 2.083
							// becomes 3 and -2.3 becomes -2. Whole values pass through unchanged.
							if (aa!=(int)aa) {aa=Math.round(aa+0.5);}
							BigDecimal ile_calych_opakowan = new BigDecimal(aa);
							Log.d("pelne boxy Ile ", ile.toString());
							Log.d("pelne boxy ile_calych_opakowan ", String.valueOf(ile_calych_opakowan.intValue()));
    	                    boxcount=ile_calych_opakowan.doubleValue();
        	                ile_calych_opakowan = ile_calych_opakowan.multiply(mPosition.getProduct().getCountInBox());

							mPosition.setQuantity(SellDroidRounder.roundQuantityFor(ile_calych_opakowan,
                                    mPosition.getProduct()), EditOrderPositionActivity.this);

    					} else
                    	{
    						// Whole units only: 7.4 becomes 8, and boxcount is 8 divided by the
    						// box size.
    						if (zps) {
                            double aa = ile.doubleValue();
    						if (aa!=(int)aa) {aa=Math.round(aa+0.5);}
                                boxcount=aa/mnoznik;
                            BigDecimal ile_sztuk = new BigDecimal(aa);
                            Log.d("pelne sztuki Ile ", ile.toString());
							Log.d("pelne sztuki ile_calych_opakowan ", String.valueOf(ile_sztuk.intValue()));


        					mPosition.setQuantity(SellDroidRounder.roundQuantityFor(ile_sztuk,
                                    mPosition.getProduct()), EditOrderPositionActivity.this);
    						} else
                    		{
    							// No forced rounding: the typed quantity is kept and only
    							// SellDroidRounder.roundQuantityFor applies its product rule.
    							boxcount=ile.doubleValue()/mnoznik;
            					mPosition.setQuantity(SellDroidRounder.roundQuantityFor(ile,
                                            mPosition.getProduct()), EditOrderPositionActivity.this);

                    		}
                    }
                    }
                        else 
                		{
            					// Without a box size, no box rounding is applied and boxcount
            					// simply mirrors the quantity.
            					mPosition.setQuantity(SellDroidRounder.roundQuantityFor(ile,
                                            mPosition.getProduct()), EditOrderPositionActivity.this);
                    			boxcount=ile.doubleValue(); 
                    	    }
					
					
					} catch (QuantityTooBigException e) {
                        // A QuantityTooBigException from setQuantity ends in this toast;
                        // updateView still runs afterwards.
                        Toast.makeText(EditOrderPositionActivity.this, "Nowa ilość jest zbyt duża!", Toast.LENGTH_LONG).show();
                    }
                }
                break;

            case REQUEST_CODE_EDIT_OTHERINFO:
                if (result == RESULT_OK) {
                    mPosition.setOtherInfo(StringHelper.escape(data.getStringExtra("com.galberio.selldroid.text")));
                }
                break;
            case REQUEST_CODE_EDIT_DISCOUNT:
                if (result == RESULT_OK) {
                    BigDecimal rd = EditBigDecimalActivity.getValue(data);
                    // The discount must lie within Constants.MIN_DISCOUNT..MAX_DISCOUNT.
                    // Out-of-range values show the minimum-real-price message, and an accepted
                    // change that setDiscount reports with true marks the type "E".
                    if (rd.compareTo(Constants.MAX_DISCOUNT) <= 0 && rd.compareTo(Constants.MIN_DISCOUNT) >= 0)
                        try {
                            if (mPosition.setDiscount(rd, this)) {
                                Log.e("dev debug", "!!!");
                                mPosition.setDiscountType("E");
                            }
                            ;
                        } catch (PriceTooLowException e) {
                            Toast.makeText(this, "Nieprawidłowy upust!", Toast.LENGTH_LONG).show();
                        }
                    else {
                        rpriceTooLow();
                    }
                }
                break;
            case REQUEST_CODE_EDIT_BOXQUANTITY:
                if (result == RESULT_OK) {
                    // Unlike typed quantities, box results are written with setQuantity directly,
                    // without SellDroidRounder.roundQuantityFor.
                    BigDecimal ile_boxow = EditBigDecimalActivity.getValue(data);
                    try {
                        if (zpo){
                            // Whole boxes with an integer box size: boxes are rounded up and the
                            // units are checked again, so 2.2 boxes of 12 become 3 boxes and 36
                            // units.
                            if (mnoznik==(int)mnoznik)
                            {
								double aa = ile_boxow.doubleValue();
								if (aa!=(int)aa) {aa=Math.round(aa+0.5);}
                                boxcount=aa;
								aa = aa*mnoznik;
								if (aa!=(int)aa) {aa=Math.round(aa+0.5);}
                                mPosition.setQuantity(new BigDecimal(aa), this);
                            } else 
                            {
								// Whole boxes with a fractional box size: units are boxes times
								// the size without rounding, e.g. 3 boxes of 2.5 give 7.5 units.
								double aa = ile_boxow.doubleValue();
								if (aa!=(int)aa) {aa=Math.round(aa+0.5);}
		                        	boxcount=aa;
								aa = aa*mnoznik;
                                mPosition.setQuantity(new BigDecimal(aa), this);
                            }
                        }
                        else
							if (zps)
							{
								// Whole units only: 1.3 boxes of 4 give 5.2 units, rounded up to
								// 6, and boxcount becomes 1.5.
								double aa = ile_boxow.doubleValue();
								aa = aa*mnoznik;
								if (aa!=(int)aa) {aa=Math.round(aa+0.5);}
                                mPosition.setQuantity(new BigDecimal(aa), this);
                                boxcount=aa/mnoznik;
                            } else {
                        			// No rounding: the units are boxes times the box size exactly
                        			// as computed in double, e.g. 2.5 boxes of 12 give 30.
                        			boxcount=ile_boxow.doubleValue();
                                    mPosition.setQuantity(new BigDecimal(boxcount*mnoznik), this);
                        }
					} catch (QuantityTooBigException e) {
                        Toast.makeText(this, "Nowa ilość jest zbyt duza!", Toast.LENGTH_LONG).show();
                    }
                }
                break;
            case REQUEST_CODE_EDIT_PRICE:

                if (result == RESULT_OK) {
                    BigDecimal rd = EditBigDecimalActivity.getValue(data);
                    try {
                        // setPrice returns true when the change should mark the line as manually
                        // set, so the type is changed to "E". A price below the allowed minimum
                        // shows the minimum-price toast.
                        if (mPosition.setPrice(rd, this)) {
                            mPosition.setDiscountType("E");
                        }
                        ;
                    } catch (PriceTooLowException e) {
                        rpriceTooLow();
                    }
                }
                break;
            case REQUEST_CODE_EDIT_RPRICE:
                if (result == RESULT_OK) {
                    BigDecimal newValue = EditBigDecimalActivity.getValue(data);
                    // Real prices below Constants.MIN_PRICE are refused before setPriceReal is
                    // called, so no exception path is reached for them.
                    if (newValue.compareTo(Constants.MIN_PRICE) < 0) {
                        Toast.makeText(this, "Cena musi być dodatnia!", Toast.LENGTH_LONG).show();
                    } else {
                        try {
                            try {
                                if (mPosition.setPriceReal(newValue, this)) {
                                    mPosition.setDiscountType("E");
                                }
                                ;
                            } catch (ChangedPriceException e) {
                                // A ChangedPriceException still leaves the line marked "E" and
                                // only informs the user; a BadDiscountException only shows a
                                // toast.
                                mPosition.setDiscountType("E");
                                Toast.makeText(this, "Nastąpiła zmiana ceny.", Toast.LENGTH_LONG).show();
                            } catch (BadDiscountException e) {
                                Toast.makeText(this, "Nieprawidłowa cena realizacji.", Toast.LENGTH_LONG).show();
                            }
                        } catch (PriceTooLowException e) {
                            rpriceTooLow();
                        }
                    }
                }
                break;
            case REQUEST_CODE_EDIT_BPRICE:
                if (result == RESULT_OK) {
                    BigDecimal newValue = EditBigDecimalActivity.getValue(data);
                    if (newValue.compareTo(Constants.MIN_PRICE) < 0) {
                        Toast.makeText(this, "Cena musi być dodatnia!", Toast.LENGTH_LONG).show();
                    } else {
                        try {
                            try {
                                // Gross input is turned into net as value × 100 / (VAT + 100) at
                                // two decimals, e.g. 12.30 with VAT 23 gives 1230 / 123 = 10.00,
                                // which then follows the real-price path.
                                newValue = newValue.multiply(Constants.BD_100);
                                BigDecimal mnvat = mPosition.getVat().add(Constants.BD_100);
                                newValue = newValue.divide(mnvat, 2, BigDecimal.ROUND_HALF_UP);
                                if (mPosition.setPriceReal(newValue, this)) {
                                    mPosition.setDiscountType("E");
                                }
                                ;
                            } catch (ChangedPriceException e) {
                                mPosition.setDiscountType("E");
                                Toast.makeText(this, "Nastąpiła zmiana ceny.", Toast.LENGTH_LONG).show();
                            } catch (BadDiscountException e) {
                                Toast.makeText(this, "Nieprawidłowa cena realizacji.", Toast.LENGTH_LONG).show();
                            }
                        } catch (PriceTooLowException e) {
                            rpriceTooLow();
                        }
                    }
                }
                break;
            case REQUEST_CODE_EDIT_MARKUP:
                if (result == RESULT_OK) {
                    BigDecimal nm = EditBigDecimalActivity.getValue(data);
                    try {
                        // setMarkup turns the percentage into a real price. The general catch also
                        // covers an ArithmeticException, e.g. when the markup is exactly 100.
                        setMarkup(nm);
                    } catch (ChangedPriceException e) {
                        mPosition.setDiscountType("E");
                        Toast.makeText(EditOrderPositionActivity.this, "Nastąpiła zmiana ceny.", Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        Toast.makeText(EditOrderPositionActivity.this, "Niepoprawna marża!", Toast.LENGTH_LONG).show();
                    }

                }
                break;
            case REQUEST_CODE_EDIT_QUANTITYP:
                if (result == RESULT_OK) {
                    try {
                        // Bigdecimal ile-  ilość podana
                        BigDecimal ile = EditBigDecimalActivity.getValue(data);

                        // In return mode the editor showed a positive count, so it is negated back
                        // before rounding and stored as a negative promo quantity.
                        if (PreferencesManager.INSTANCE.getVisiBack(this)) {
                        ile=BigDecimal.ZERO.subtract(ile);
                        }

                        Log.d("Mnożnik ", String.valueOf(mnoznik));
                    if (mnoznik!=0) {
                        // The promo quantity follows the same rounding rules as the normal
                        // quantity but writes boxcountP and calls setQuantityP.
                        if (zpo) {
                            double aa = ile.doubleValue()/mnoznik;
                            if (aa!=(int)aa) {aa=Math.round(aa+0.5);}
                            BigDecimal ile_calych_opakowan = new BigDecimal(aa);
                            Log.d("pelne boxy Ile ", ile.toString());
                            Log.d("pelne boxy ile_calych_opakowan ", String.valueOf(ile_calych_opakowan.intValue()));
                            boxcountP=ile_calych_opakowan.doubleValue();
                            ile_calych_opakowan = ile_calych_opakowan.multiply(mPosition.getProduct().getCountInBox());

                            mPosition.setQuantityP(SellDroidRounder.roundQuantityFor(ile_calych_opakowan,
                                    mPosition.getProduct()), EditOrderPositionActivity.this);

                        } else
                        {
                            if (zps) {
                                double aa = ile.doubleValue();
                                if (aa!=(int)aa) {aa=Math.round(aa+0.5);}
                                boxcountP=aa/mnoznik;
                                BigDecimal ile_sztuk = new BigDecimal(aa);
                                Log.d("pelne sztuki Ile ", ile.toString());
                                Log.d("pelne sztuki ile_calych_opakowan ", String.valueOf(ile_sztuk.intValue()));


                                mPosition.setQuantityP(SellDroidRounder.roundQuantityFor(ile_sztuk,
                                        mPosition.getProduct()), EditOrderPositionActivity.this);
                            } else
                            {
                                boxcountP=ile.doubleValue()/mnoznik;
                                mPosition.setQuantityP(SellDroidRounder.roundQuantityFor(ile,
                                        mPosition.getProduct()), EditOrderPositionActivity.this);

                            }
                        }
                    }
                    else
                    {
                        mPosition.setQuantityP(SellDroidRounder.roundQuantityFor(ile,
                                mPosition.getProduct()), EditOrderPositionActivity.this);
                        boxcountP=ile.doubleValue();
                    }


                } catch (QuantityTooBigException e) {
                        Toast.makeText(EditOrderPositionActivity.this, "Nowa ilość jest zbyt duża!", Toast.LENGTH_LONG).show();
                    }
                }
                break;


            case REQUEST_CODE_EDIT_BOXQUANTITYP:
                if (result == RESULT_OK) {
                    BigDecimal ile_boxow = EditBigDecimalActivity.getValue(data);
                    try {
                        // Promo boxes follow the same four cases as REQUEST_CODE_EDIT_BOXQUANTITY,
                        // writing boxcountP and setQuantityP.
                        if (zpo){
                            if (mnoznik==(int)mnoznik)
                            {
                                double aa = ile_boxow.doubleValue();
                                if (aa!=(int)aa) {aa=Math.round(aa+0.5);}
                                boxcountP=aa;
                                aa = aa*mnoznik;
                                if (aa!=(int)aa) {aa=Math.round(aa+0.5);}
                                mPosition.setQuantityP(new BigDecimal(aa), this);
                            } else
                            {
                                double aa = ile_boxow.doubleValue();
                                if (aa!=(int)aa) {aa=Math.round(aa+0.5);}
                                boxcountP=aa;
                                aa = aa*mnoznik;
                                mPosition.setQuantityP(new BigDecimal(aa), this);
                            }
                        }
                        else
                        if (zps)
                        {
                            double aa = ile_boxow.doubleValue();
                            aa = aa*mnoznik;
                            if (aa!=(int)aa) {aa=Math.round(aa+0.5);}
                            mPosition.setQuantityP(new BigDecimal(aa), this);
                            boxcountP=aa/mnoznik;
                        } else {
                            boxcountP=ile_boxow.doubleValue();
                            mPosition.setQuantityP(new BigDecimal(boxcountP*mnoznik), this);
                        }
                    } catch (QuantityTooBigException e) {
                        Toast.makeText(this, "Nowa ilość jest zbyt duza!", Toast.LENGTH_LONG).show();
                    }
                }
                break;

            case REQUEST_CODE_EDIT_PRICEP:
                if (result == RESULT_OK) {
                    BigDecimal rd = EditBigDecimalActivity.getValue(data);

                    try {
                        // A promo price below the allowed minimum is refused through
                        // PriceTooLowException and shows the minimum-price toast. The discount
                        // type is not changed here.
                        mPosition.setPriceP(rd, this);

                    } catch (PriceTooLowException e) {
                        rpriceTooLow();
                    }
                }
                break;
            
            case REQUEST_CODE_EDIT_MAGASINES:

            	if (result==RESULT_OK){

            	long ret=data.getLongExtra("com.galberio.selldroid.id", 0);

               	// The picker returns 0 when no id is set. Since 0 passes the ">= 0" check, the
               	// line can go back to "no warehouse", which then shows "magazyn".
               	if (ret >= 0) {mPosition.setMagasineId((int)ret); }

            	}

                break;
                
            case 8888:

                if (result==RESULT_OK) {

                    // The scanned code is stored only after the user confirms in the dialog. It is
                    // written to the product and logged so it can be sent with the orders.
                    final String ean = data.getStringExtra("SCAN_RESULT");
                    data.getStringExtra("SCAN_RESULT_FORMAT");



                    AlertDialog.Builder builder = new AlertDialog.Builder(this);

                    builder.setCancelable(true);
                    builder.setTitle("Zapisać nowy EAN?");

                    builder.setInverseBackgroundForced(true);

                    builder.setPositiveButton("Tak",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    mPosition.getProduct().setEan(EditOrderPositionActivity.this, ean);
                                    Logger.info("EAN", "NOWY EAN - produkt: "+ mPosition.getProduct().getId()+", ean: "+ean, EditOrderPositionActivity.this);
                                    Toast.makeText(EditOrderPositionActivity.this,"EAN zostanie wysłany z zamówieniami w celu potwierdzenia.",2000).show();
                                }
                            });

                    builder.setNegativeButton("Nie",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });

                    AlertDialog alert = builder.create();
                    alert.show();

                } else if (result==RESULT_CANCELED){

                    // skanowanie anulowane lub nieudane
                    Toast toast = Toast.makeText(this, "Skanowanie zostało anulowane.", Toast.LENGTH_LONG);

                    // A cancelled scan shows its toast near the top of the screen, offset 25 by
                    // 400 pixels.
                    toast.setGravity(Gravity.TOP, 25, 400);
                    toast.show();
                }

                break;

            // zdjęcie z aparatu
            case 9999: {
                if (result != RESULT_OK) break;

                // The camera wrote to a fixed temporary file, so it is first copied under a
                // timestamp name in the pictures folder. Only then does the user choose whether to
                // queue it with FilesToSend under the name "FP" plus the product id.
                SimpleDateFormat s = new SimpleDateFormat("yyyyMMddHHmmss");
                final String fotoName = s.format(new Date());

                File original_file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).getPath() + getString(R.string.myfiles) + "/pictures/" + fotoName + ".jpg");
                File tmp_file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).getPath() + getString(R.string.myfiles) + "/pictures/tmp");

                FileHelper.copyFile(tmp_file, original_file);

                if (image != null){

                    AlertDialog.Builder builder = new AlertDialog.Builder(this);

                    builder.setCancelable(true);
                    builder.setTitle("Zapisać zdjęcie?");

                    builder.setInverseBackgroundForced(true);

                    builder.setPositiveButton("Tak",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                    Logger.info("FOT", "ZROBIONO NOWE ZDJĘCIE - produkt: "+ mPosition.getProduct().getId()+", pozycja: " + "/pictures/" + fotoName + ".jpg" , EditOrderPositionActivity.this);
                                    Log.d("FOT", "ZROBIONO NOWE ZDJĘCIE - produkt: "+ mPosition.getProduct().getId()+", pozycja: " + "/pictures/" + fotoName + ".jpg");
                                    FilesToSend f = new FilesToSend("/pictures/" + fotoName + ".jpg", "FP" + mPosition.getProduct().getId(), EditOrderPositionActivity.this);
                                    f.justSave(EditOrderPositionActivity.this);
                                    Toast.makeText(EditOrderPositionActivity.this,"Twoje zdjęcie zostanie wysłane podczas wysyłania plików.",2000).show();

                                }
                            });

                    builder.setNegativeButton("Nie",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });

                    AlertDialog alert = builder.create();
                    alert.show();


                }

                break;


            }

            default:
                // Any other request code goes to the base activity's handler.
                super.onActivityResult(request, result, data);
                break;
        }

        // The redraw also runs for cancelled editors and for scanner and camera results, so the
        // screen always matches mPosition.
        updateView();
    }

    /**
     * Shared message for every rejected price, and also for a discount outside its range; it
     * prints the line's minimum sell price with two decimals.
     */
    private void rpriceTooLow() {
        Toast.makeText(this, String.format("Cena realizacji nie może być niższa niż %.2fzł", mPosition.getMinSellPrice()), Toast.LENGTH_LONG).show();
    }


    /**
     * Leaving with unsaved changes asks whether to save, cancel or discard. Saving returns the
     * same result as the OK button, cancelling keeps the screen open, and discarding finishes
     * without setting a result.
     */
    @Override
    public void onBackPressed() {
        if (mPosition.changed()) {

            AlertDialog.Builder builder = new AlertDialog.Builder(EditOrderPositionActivity.this);
            builder.setMessage("Próbujesz wyjść z okienka nie zapisując zmian.")
                    .setCancelable(false)
                    .setPositiveButton("Zapisz", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            Intent intent = new Intent();
                            intent.putExtras(mPosition.toBundle());
                            intent.putExtra("com.galberio.selldroid.listview.pos", getIntent().getIntExtra("com.galberio.selldroid.listview.pos", 0));
                            setResult(RESULT_OK, intent);
                            finish();
                            dialog.cancel();
                            EditOrderPositionActivity.this.overridePendingTransition(0, 0);
                        }
                    })
                    .setNegativeButton("Anuluj", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            dialog.cancel();

                        }
                    })
                    .setNeutralButton("Nie zapisuj", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                            dialog.cancel();
                            EditOrderPositionActivity.this.overridePendingTransition(0, 0);
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
        } else {
            finish();
            overridePendingTransition(0, 0);
        }

    }

    /**
     * Markup is 100 × (real price − cost) / real price at two decimals, e.g. real 10.00 and buy
     * price 8.00 give 20.00. A zero list price returns 0 before any division.
     */
    private BigDecimal getMarkup() {
        if (mPosition.getPrice().compareTo(BigDecimal.ZERO) == 0)
            return BigDecimal.ZERO;
        // In gross mode the net real price is used, so the markup stays comparable with the net
        // buy or minimum price.
        if (PreferencesManager.INSTANCE.getBruttoAll(EditOrderPositionActivity.this)){
            if (PermissionManager.INSTANCE.getMarkupType(EditOrderPositionActivity.this) == 0) {
                return BigDecimal
                        .valueOf(100L)
                        .multiply(
                                mPosition.getRealPriceN().subtract(
                                        mPosition.getProduct().getBuyPrice())).divide(mPosition.getRealPriceN(), 2, BigDecimal.ROUND_HALF_UP);
            } else {
                return BigDecimal
                        .valueOf(100L)
                        .multiply(
                                mPosition.getRealPriceN().subtract(
                                        mPosition.getProduct().getMinSellPrice())).divide(mPosition.getRealPriceN(), 2, BigDecimal.ROUND_HALF_UP);
            }
        }else {
            if (PermissionManager.INSTANCE.getMarkupType(EditOrderPositionActivity.this) == 0) {
                return BigDecimal
                        .valueOf(100L)
                        .multiply(
                                mPosition.getRealPrice().subtract(
                                        mPosition.getProduct().getBuyPrice())).divide(mPosition.getRealPrice(), 2, BigDecimal.ROUND_HALF_UP);
            } else {
                return BigDecimal
                        .valueOf(100L)
                        .multiply(
                                mPosition.getRealPrice().subtract(
                                        mPosition.getProduct().getMinSellPrice())).divide(mPosition.getRealPrice(), 2, BigDecimal.ROUND_HALF_UP);
            }
        }
    }

    /**
     * The inverse of getMarkup: price = 100 × cost / (100 − markup) at two decimals, e.g. cost
     * 8.00 and markup 20 give 800.00 / 80 = 10.00. A markup of 100 divides by zero and throws
     * ArithmeticException.
     */
    private void setMarkup(BigDecimal nm) throws PriceTooLowException, ChangedPriceException, BadDiscountException {
        BigDecimal newPriceR;

        if (PermissionManager.INSTANCE.getMarkupType(EditOrderPositionActivity.this) == 0) {
            newPriceR = Constants.BD_100.multiply(
                    mPosition.getProduct().getBuyPrice())
                    .divide((Constants.BD_100.subtract(nm)), 2, BigDecimal.ROUND_HALF_UP);

        } else {
            newPriceR = Constants.BD_100.multiply(
                    mPosition.getProduct().getMinSellPrice())
                    .divide(Constants.BD_100.subtract(nm), 2, BigDecimal.ROUND_HALF_UP);

        }
        // In gross mode the net price is grossed up by (VAT + 100)/100, e.g. 10.00 with VAT 23
        // gives 12.30, before it is stored as the real price.
        if(PreferencesManager.INSTANCE.getBruttoAll(EditOrderPositionActivity.this)){
            BigDecimal aaaa=mPosition.getVat().add(Constants.BD_100);
            newPriceR=aaaa.divide(Constants.BD_100).multiply(newPriceR).setScale(2,BigDecimal.ROUND_HALF_UP);
        }
        // Exceptions from setPriceReal go to the caller, and the REQUEST_CODE_EDIT_MARKUP branch
        // turns them into toasts.
        mPosition.setPriceReal(newPriceR, this);


    }
    
    @Override
    protected void onStart(){
        super.onStart();
    }

}
