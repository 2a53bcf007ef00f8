/*
 * Full-screen flip-book view of one Adnews record, loaded from the id in the
 * com.galberio.selldroid.adnews_choose_id extra. onCreate parses the record's XML with a SAX reader
 * whose XMLAdnewsHandler fills the SafeViewFlipper with pages. If the handler does not report ok,
 * the activity finishes with result 500. Flings then move between pages, open
 * ViewAdnewsDetailsMenuActivity or close the screen, and the menu's result jumps to a chosen page.
 */
package com.galberio.selldroid.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.galberio.selldroid.R;
import com.galberio.selldroid.core.managers.PreferencesManager;
import com.galberio.selldroid.model.Adnews;
import com.galberio.selldroid.model.SafeViewFlipper;
import com.galberio.selldroid.model.XMLAdnewsHandler;

import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class ViewAdnewsDetailsActivity extends Activity {

    public static final int REQUEST_CODE_ADNEWS_SELECT = 4000;
    /**
     * Passed to startActivityForResult for the menu; onActivityResult acts on result codes 6001
     * (jump to a page) and 6002 (close) for it.
     */
    public static final int REQUEST_CODE_ADNEWS_MENU = 6000;

    private LayoutInflater inflater;
    private Animation left_in;
    private Animation right_in;
    private Animation left_out;
    private Animation right_out;

    private XMLAdnewsHandler doingWork;

    private Adnews mAdnews;

    private SafeViewFlipper viewFlipper;
    private GestureDetector mGestureDetector;

    /**
     * Read from the com.galberio.selldroid.can_down extra. It enables closing with an upward fling and
     * is passed inverted to the handler.
     */
    private boolean down = false;

    /**
     * Index of the current page, kept in step with the flipper by the fling handlers so the menu
     * jump can choose a slide direction.
     */
    private int aktualny = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        PreferencesManager.INSTANCE.setThemes(this);
        super.onCreate(savedInstanceState);
        down = (getIntent().getBooleanExtra("com.galberio.selldroid.can_down", false));
        left_in = AnimationUtils.loadAnimation(this, R.anim.left_in);
        left_out = AnimationUtils.loadAnimation(this, R.anim.left_out);
        right_in = AnimationUtils.loadAnimation(this, R.anim.right_in);
        right_out = AnimationUtils.loadAnimation(this, R.anim.right_out);
        // All four slide animations share the duration taken from preferences.
        int duration = PreferencesManager.INSTANCE.getAdnewsSpeed(this);
        left_in.setDuration(duration);
        left_out.setDuration(duration);
        right_in.setDuration(duration);
        right_out.setDuration(duration);

        mGestureDetector = new GestureDetector(this, new LearnGestureListener());


        mAdnews = new Adnews(getIntent().getLongExtra(
                "com.galberio.selldroid.adnews_choose_id", 0), this);


        // Must come before setContentView; Android throws if a window feature is requested after
        // the content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (PreferencesManager.INSTANCE.getGazetkaGest(this))
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);


        // A type string containing "1" locks the screen to portrait; any other type locks it to
        // landscape. Both are set before the layout is inflated.
        if (mAdnews.getType().contains("1"))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        setContentView(R.layout.adnews_layout);

        viewFlipper = (SafeViewFlipper) findViewById(R.id.viewFlipperAdnews);
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);


        SAXParserFactory spf;
        SAXParser sp;
        XMLReader xr;

        InputSource doc;

        try {
            spf = SAXParserFactory.newInstance();
            sp = spf.newSAXParser();

            xr = sp.getXMLReader();
            // external entities are not resolved, where the parser allows turning them off
            try {
                xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
                xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (Exception ignored) {
            }
            doingWork = new XMLAdnewsHandler();
            // The last argument is the inverse of down.
            doingWork.set(this, inflater, viewFlipper, down ? false : true);

            xr.setContentHandler(doingWork);

            doc = new InputSource(new StringReader(mAdnews.getAdnewsxml()));

            // Any parse exception is swallowed by the empty catch; success is judged afterwards
            // only by the handler's ok flag.
            xr.parse(doc);

        } catch (Exception e) {

        }

        // A failed parse returns result 500 to the caller instead of showing an empty flipper.
        if (!doingWork.ok) {
            setResult(500);
            finish();
        } else {

            viewFlipper.setDisplayedChild(0);
        }

    }

    @Override
    protected void onStart() {

        super.onStart();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Returns true only when the detector consumed the event as a gesture.
        if (mGestureDetector.onTouchEvent(event))
            return true;
        else
            return false;
    }



    class LearnGestureListener extends
            GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {


            // Vertical tests run before horizontal ones, each against a 200-pixel offset, and
            // velocities are ignored. A diagonal fling with dy -250 and dx 300 therefore closes
            // the screen when down is set, instead of turning the page.
            if (down && (e2.getY() - e1.getY() < -200)) {


                finish();
                overridePendingTransition(R.anim.down_in, R.anim.down_out);
                return true;
            } else if (e2.getY() - e1.getY() > 200) {

                // A downward fling of more than 200 pixels opens the menu with the handler's
                // backgrounds and orientation.
                Intent menu = new Intent(ViewAdnewsDetailsActivity.this,
                        ViewAdnewsDetailsMenuActivity.class);
                menu.putExtra("backgrounds", doingWork.backgrounds());
                menu.putExtra("orientation", doingWork.orientation);
                startActivityForResult(menu, REQUEST_CODE_ADNEWS_MENU);
                overridePendingTransition(R.anim.up_in, R.anim.up_out);

                return true;
            } else if (e2.getX() - e1.getX() > 200) {

                viewFlipper.setInAnimation(left_in);
                viewFlipper.setOutAnimation(left_out);

                aktualny--;
                // Java's % keeps the sign of the dividend, so the page count is added first;
                // stepping back from 0 with 3 pages gives 2, matching showPrevious wrapping.
                aktualny = (aktualny + viewFlipper.getChildCount()) % viewFlipper.getChildCount();
                viewFlipper.showPrevious();

                return true;


            } else if (e2.getX() - e1.getX() < -200) {

                viewFlipper.setInAnimation(right_in);
                viewFlipper.setOutAnimation(right_out);

                aktualny++;
                // Stepping forward from 2 with 3 pages gives 3 % 3 = 0, matching showNext wrapping
                // to the first page.
                aktualny = aktualny % viewFlipper.getChildCount();
                viewFlipper.showNext();


                return true;

            }
            return false;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {

            case REQUEST_CODE_ADNEWS_MENU: {

                // The menu returns the chosen page index in selected_view, defaulting to 0.
                if (resultCode == 6001) {
                    int ktory = data.getIntExtra("selected_view", 0);

                    // A lower index slides in from the left and a higher one from the right; an
                    // equal index keeps whatever animations were set last.
                    if (ktory < aktualny) {
                        viewFlipper.setInAnimation(left_in);
                        viewFlipper.setOutAnimation(left_out);
                    } else if (ktory > aktualny) {
                        viewFlipper.setInAnimation(right_in);
                        viewFlipper.setOutAnimation(right_out);
                    }

                    viewFlipper.setDisplayedChild(ktory);
                    aktualny = ktory;

                } else if (resultCode == 6002) {

                    // Result 6002 from the menu closes this screen too.
                    finish();
                }
                break;
            }
            default:
                // Other request codes are left to the default handling.
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }
}
