package com.galberio.selldroid.contentprovider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.galberio.selldroid.contentprovider.sqlhelper.SellDroidSQLiteOpenHelper;
import java.util.List;

public class SellDroidContentProvider extends ContentProvider {

    private static final UriMatcher myUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    private SellDroidSQLiteOpenHelper myHelper;

    @Override
    public boolean onCreate() {
        myHelper = new SellDroidSQLiteOpenHelper(getContext());
        return (myHelper != null);
    }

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
                selection = "id = " + prodID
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
                throw new IllegalArgumentException();
        }
        SQLiteDatabase myDatabase = myHelper.getWritableDatabase();

        return myDatabase.delete(table, selection, selectionArgs);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int match = myUriMatcher.match(uri);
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

        long rowID = myDatabase.insert(table, null, values);
        if (rowID != -1) {
            Uri retUri = ContentUris.withAppendedId(uri, rowID);
            getContext().getContentResolver().notifyChange(retUri, null);
            return retUri;
        } else
            throw new SQLException("Failed to insert row into " + uri);
    }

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
                table = "surveys";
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
        return myDatabase.update(table, values, selection, selectionArgs);
    }
}
