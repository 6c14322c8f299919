/*
 * Opens the app's SQLite database through one shared helper, and lets the Cupboard library create
 * or upgrade the tables for the classes registered with it, which here is Fingerprint.
 */
package com.fentafen.gua.db;

import nl.qbusict.cupboard.CupboardFactory;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.fentafen.gua.authentication.saml.Fingerprint;
import com.fentafen.gua.util.FrameworkHook;

/**
 * database helper for creating and upgrading sqlite database
 */
public class DatabaseHelper extends SQLiteOpenHelper {
  /**
   * Raising this number makes SQLiteOpenHelper call onUpgrade on an existing database the next
   * time it is opened.
   */
  private static final int DATABASE_VERSION = 2;
  private static final String DATABASE_NAME = "gua.db";

  private static DatabaseHelper instance;

  static {
    // register the table classes with the database library
    CupboardFactory.cupboard().register(Fingerprint.class);
  }

  /**
   * 
   * @return the shared DatabaseHelper
   */
  public static DatabaseHelper getInstance() {
    // The helper is created on the first call, using the application held by FrameworkHook, and
    // later calls reuse that same instance.
    if (instance == null) {
      instance = new DatabaseHelper(FrameworkHook.getInstance().getApplication());
    }

    return instance;
  }

  private DatabaseHelper(Context ctx) {
    super(ctx, DATABASE_NAME, null, DATABASE_VERSION);
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    CupboardFactory.cupboard().withDatabase(db).createTables();
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    CupboardFactory.cupboard().withDatabase(db).upgradeTables();
  }
}
