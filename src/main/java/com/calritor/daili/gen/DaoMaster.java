/*
 * Defines the SQLite schema of three tables and opens greenDAO sessions over it. createAllTables
 * and dropAllTables issue the DDL. OpenHelper runs createAllTables when the database file is first
 * created, and DevOpenHelper answers any version change by dropping every table and then running
 * onCreate again. A DaoMaster wraps an already opened database and registers SCHEMA_VERSION with
 * greenDAO, and each newSession call returns a fresh DaoSession over that same database.
 */
package com.calritor.daili.gen;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/** greenDAO master of the app's database: the favourites, search history and web history tables. */
public class DaoMaster extends AbstractDaoMaster {

    /**
     * The open helper and the master both use this value, so raising it is what makes onUpgrade
     * run on an existing database file.
     */
    public static final int SCHEMA_VERSION = 1;

    /**
     * With ifNotExists true, a call on a database that already has these tables does nothing
     * instead of throwing. onCreate passes false because the file is new. Every table has an
     * autoincrement _id, which FavoriteStore sorts by to list rows oldest first.
     */
    public static void createAllTables(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"GOODS_DATA_BEAN\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "\"ID\" INTEGER NOT NULL,\"NUM_IID\" TEXT,\"NOW_PRICE\" TEXT,\"ORG_PRICE\" TEXT,\"PIC_URL\" TEXT,"
                + "\"SHORT_TITLE\" TEXT,\"SALES_NUM\" INTEGER NOT NULL,\"COUPON_MONEY\" INTEGER NOT NULL,"
                + "\"SHOP_TYPE\" TEXT,\"MOVIE_URL\" TEXT,\"COMMISSION\" REAL NOT NULL);");
        db.execSQL("CREATE TABLE " + constraint + "\"HOT_BEAN\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "\"KEY\" TEXT,\"TIME\" TEXT,\"TYPE\" TEXT);");
        db.execSQL("CREATE TABLE " + constraint + "\"WEB_URL_BEAN\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "\"URL\" TEXT,\"TITLE\" TEXT);");
    }

    /**
     * With ifExists false, a table that is already gone makes execSQL throw; DevOpenHelper passes
     * true so a partly created schema still drops.
     */
    public static void dropAllTables(Database db, boolean ifExists) {
        String constraint = ifExists ? "IF EXISTS " : "";
        db.execSQL("DROP TABLE " + constraint + "\"GOODS_DATA_BEAN\"");
        db.execSQL("DROP TABLE " + constraint + "\"HOT_BEAN\"");
        db.execSQL("DROP TABLE " + constraint + "\"WEB_URL_BEAN\"");
    }

    /**
     * Wraps the platform SQLiteDatabase in greenDAO's StandardDatabase adapter, then shares the
     * Database constructor.
     */
    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
    }

    @Override
    public DaoSession newSession() {
        return new DaoSession(db);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        // The identity scope type is not passed on, so this returns the same kind of session as
        // newSession().
        return new DaoSession(db);
    }

    /** Creates the tables on first open. */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            createAllTables(db, false);
        }
    }

    /** For development: a schema change drops and recreates every table (their rows are lost). */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            // Order matters: the tables are dropped first, because onCreate recreates them without
            // IF NOT EXISTS and would fail if they still existed.
            dropAllTables(db, true);
            onCreate(db);
        }
    }
}
