/*
 * Lists stored messages, newest first. When the boolean intent extra com.galberio.selldroid.new is
 * set, only the messages unread at first creation are shown. On first creation their ids go into
 * an "_id in(...)" selection, they are marked read, and the selection is kept in where.
 * onSaveInstanceState saves that selection so the same set stays visible after recreation. Without
 * the flag every message is shown. A CursorAdapter fills each row with sender, time and content.
 */
package com.galberio.selldroid.activity;

import android.app.ListActivity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.galberio.selldroid.R;
import com.galberio.selldroid.contentprovider.SellDroidContentProvider.MESSAGES_T;
import com.galberio.selldroid.core.managers.PreferencesManager;
import com.galberio.selldroid.helpers.Helpers;
import com.galberio.selldroid.helpers.ViewHelper;

import java.util.Date;

public class ViewMessagesActivity extends ListActivity {

    public static final int MESSAGES = 123;

    /**
     * Selection naming the unread messages captured on first creation; it stays null when the
     * new-only flag is absent.
     */
    private String where;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        PreferencesManager.INSTANCE.setThemes(this);
        super.onCreate(savedInstanceState);
        Cursor cur;
        if(getIntent().getBooleanExtra("com.galberio.selldroid.new",false)){
            // The ids are collected only on first creation. After recreation they are already
            // marked read, so querying read=0 again would lose them; the saved selection is reused
            // instead.
            if(savedInstanceState == null) {
                // Ids 4, 7 and 9 yield "_id in(4,7,9)"; with no unread messages the result is "_id
                // in()", which SQLite accepts and which matches no row.
                StringBuilder mbuilder = new StringBuilder();
                mbuilder.append("_id in(");
                Cursor cur1 = getContentResolver().query(MESSAGES_T.CONTENT_URI,new String[]{"_id"},"read=0",null,null);
                // The flag puts a comma before every id except the first.
                boolean add = false;
                cur1.moveToFirst();
                while(!cur1.isAfterLast()){
                    if(add){
                        mbuilder.append(",");
                    }
                    else add=true;
                    mbuilder.append(cur1.getLong(0));
                    cur1.moveToNext();
                }
                cur1.close();
                mbuilder.append(")");
                where = mbuilder.toString();
                // Messages are marked read only after their ids are captured in where, so the
                // following query still finds them.
                ContentValues values = new ContentValues();
                values.put("read", 1);
                getContentResolver().update(MESSAGES_T.CONTENT_URI,values,where,null);
            }
            else{
                where = savedInstanceState.getString("com.galberio.selldroid.where");
            }
            // Newest messages come first.
            cur = getContentResolver().query(MESSAGES_T.CONTENT_URI, null, where, null, "timestamp DESC");
        }
        else {
            cur = getContentResolver().query(MESSAGES_T.CONTENT_URI, null, null, null, "timestamp DESC");
        }
        // startManagingCursor ties the cursor's deactivation and closing to the activity
        // lifecycle.
        startManagingCursor(cur);
        setContentView(R.layout.view_messages);
        ViewHelper.setFontSize(new int[] {R.id.header1,R.id.header2,R.id.header3}, "big_font1",this);
        CursorAdapter madapter = new CursorAdapter(this,cur) {

            @Override
            public View newView(Context context, Cursor cursor, ViewGroup parent) {
                LayoutInflater inflater = LayoutInflater.from(context);
                View ret = inflater.inflate(R.layout.view_messages_row, parent, false);
                ViewHelper.setFontSize(new int[] {R.id.textViewSender, R.id.textViewTime, R.id.textViewContent},
                        "small_font2",
                        ret, ViewMessagesActivity.this);
                bindView(ret, context, cursor);
                return ret;
            }

            @Override
            public void bindView(View view, Context context, Cursor cursor) {
                TextView sender = (TextView) view.findViewById(R.id.textViewSender);
                TextView data = (TextView) view.findViewById(R.id.textViewTime);
                TextView content = (TextView) view.findViewById(R.id.textViewContent);

                sender.setText(cursor.getString(cursor.getColumnIndex("received_from")));
                // The timestamp is stored in seconds and multiplied by 1000 for Date's
                // milliseconds; the long literal keeps the product in long range. toLocaleString
                // formats it for the default locale.
                data.setText(new Date(cursor.getLong(cursor.getColumnIndex("timestamp"))*1000l).toLocaleString());
                content.setText(cursor.getString(cursor.getColumnIndex("content")));
            }
        };
        setListAdapter(madapter);
    }

    @Override
    protected void onStart() {
        Helpers.superviseRotation(this);
        super.onStart();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored so the recreated activity shows the same captured set; it is null when the flag
        // was absent.
        outState.putString("com.galberio.selldroid.where",where);
    }
}
