/*
 * Stores received notifications in a local SQLite table, one row per notification tagged with a
 * user id, and reads them back per user. SQLiteOpenHelper calls onCreate the first time the
 * database is opened and onUpgrade when DATABASE_VERSION is raised. addNotification and
 * getNotifications both open the database through this helper.
 */
package com.drarevel.smartpay.Notification;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.drarevel.smartpay.model.Notification;

import java.util.ArrayList;

public class DateBaseNotification extends SQLiteOpenHelper {

    /**
     * The database file name; changing it makes the helper open a new, empty file instead of the
     * existing one.
     */
    static private String DATABASE_NAME = "ThekaDateBase";

    /**
     * Raising this makes onUpgrade run on the next open, which drops the table along with every
     * stored notification.
     */
    private static final int DATABASE_VERSION = 1;

    public DateBaseNotification(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

    }


    // Table Names
    private static final String TABLE_ITEMS = "Notification";

    // Column names

    private static final String KEY_ID = "notificationID";
    private static final String KEY_USERID = "userID";
    private static final String KEY_TITLE = "notificationTitle";
    private static final String KEY_DESCRIPTION = "notificationDesc";

    //     Create table "Notification"
    private static final String CREATE_TABLE_ITEMS = "CREATE TABLE " + TABLE_ITEMS
            + "(" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + KEY_USERID + " TEXT,"
            + KEY_TITLE + " TEXT,"
            + KEY_DESCRIPTION + " TEXT "
            + ");";


    @Override
    public void onCreate(SQLiteDatabase db) {

        // notificationID is AUTOINCREMENT, so the ids of deleted rows are never handed out again.
        db.execSQL(CREATE_TABLE_ITEMS);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ITEMS);
        // create tables
        onCreate(db);
    }

    /**
     * Opens the database, inserts one row and closes it again, so each call pays for a fresh open.
     * insert returns -1 on failure instead of throwing, and that value is what the log check below
     * reads.
     */
    public void addNotification(String userID,String Title,String Content) {

        // get writable database as we want to write data
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put(KEY_USERID, userID);
        values.put(KEY_TITLE, Title);
        values.put(KEY_DESCRIPTION, Content);

        // insert row
        long row = db.insert(TABLE_ITEMS, null, values);
        db.close();

        if (row==-1){            Log.e("** insert","failed");
        }else {
            Log.e("** insert","done");
        }



    }






    /**
     * Returns the user's notifications in the order the cursor yields them, or an empty list when
     * there are none. The id comes back as text, and the title column goes into the model's
     * address property, which is also where MyFCMService takes the title from.
     */
    public ArrayList<Notification> getNotifications(String userId) {

        ArrayList<Notification> notifications = new ArrayList<>();

        String query = "SELECT  * FROM " + TABLE_ITEMS +  " WHERE "
                + KEY_USERID + " = ?";


        // get reference of the database
        SQLiteDatabase db = this.getWritableDatabase();
        // The user id is bound as a ? argument rather than concatenated, so quotes inside it are
        // matched literally.
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(userId)});

         Notification notification ;

        // loop through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {

                notification= new Notification();
                notification.setId(cursor.getString(cursor.getColumnIndex(KEY_ID)));
                notification.setAddress(cursor.getString(cursor.getColumnIndex(KEY_TITLE)));
                notification.setDescription(cursor.getString(cursor.getColumnIndex(KEY_DESCRIPTION)));

                		  notifications.add(notification);

            } while (cursor.moveToNext());
        }

        return notifications;
    }




}
