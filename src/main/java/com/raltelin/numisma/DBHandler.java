/*
 * Opens the local NUMISMA database at version 1. On first creation it makes the CONFIGS table,
 * with an autoincrement CONFIG_ID key and five untyped columns that the settings screen reads and
 * replaces. onUpgrade makes no schema changes.
 */
package com.raltelin.numisma;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.SimpleDateFormat;

class DBHandler extends SQLiteOpenHelper {
    @SuppressLint("SimpleDateFormat")
    SimpleDateFormat sqlLiteDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private static final String DB_NAME = "NUMISMA";
    private static final int DB_VERSION = 1;

    DBHandler(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE CONFIGS (CONFIG_ID INTEGER PRIMARY KEY AUTOINCREMENT,USER_ID,STATUS,CONFIG_TYPE,CONFIG_NAME,CONFIG_VALUE);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
