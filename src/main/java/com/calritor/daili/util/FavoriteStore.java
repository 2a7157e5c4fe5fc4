/*
 * Keeps favourite goods, search history and web history in three SQLite tables, using raw SQL on
 * the database behind the application's DaoSession. Every call fetches that database through db(),
 * so the application and its session must exist before any method runs. Writes bind values as
 * arguments. Reads walk a cursor ordered by _id into new beans and close it in a finally block. A
 * favourite is found either by NUM_IID or by numeric ID.
 */
package com.calritor.daili.util;

import android.database.Cursor;

import com.calritor.daili.MyApplication;
import com.calritor.daili.bean.GoodsDataBean;
import com.calritor.daili.bean.HotBean;
import com.calritor.daili.bean.WebUrlBean;

import org.greenrobot.greendao.database.Database;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's local lists, each in its own table of the greenDAO database: favourite goods
 * (GOODS_DATA_BEAN), search history (HOT_BEAN) and the in-app browser's web history (WEB_URL_BEAN).
 */
public class FavoriteStore {

    private static Database db() {
        return MyApplication.getInstance().getDaoSession().getDatabase();
    }

    // ==================== favourites ====================

    public static void insert(GoodsDataBean bean) {
        // _id is left out, so SQLite assigns the next autoincrement value. Nothing here checks for
        // an existing row, so inserting the same goods twice stores two rows.
        db().execSQL("INSERT INTO GOODS_DATA_BEAN (ID, NUM_IID, NOW_PRICE, ORG_PRICE, PIC_URL, SHORT_TITLE, SALES_NUM,"
                        + " COUPON_MONEY, SHOP_TYPE, MOVIE_URL, COMMISSION) VALUES (?,?,?,?,?,?,?,?,?,?,?)",
                new Object[]{bean.getId(), bean.getNum_iid(), bean.getNow_price(), bean.getOrg_price(), bean.getPic_url(),
                        bean.getShort_title(), bean.getSales_num(), bean.getCoupon_money(), bean.getShop_type(),
                        bean.getMovie_url(), bean.getCommission()});
    }

    /** The favourite with this num_iid (Taobao goods), or null. */
    public static GoodsDataBean query(String numIid) {
        List<GoodsDataBean> list = goods("WHERE NUM_IID = ?", numIid);
        return list.isEmpty() ? null : list.get(0);
    }

    /** The favourite with this goods id (Pinduoduo goods), or null. */
    public static GoodsDataBean query(long id) {
        // ID is an INTEGER column but the argument is bound as text. SQLite applies the column's
        // integer affinity to the comparison, so "123" matches 123.
        List<GoodsDataBean> list = goods("WHERE ID = ?", String.valueOf(id));
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Removes every row with that NUM_IID, so any duplicates go too.
     */
    public static void delete(String numIid) {
        db().execSQL("DELETE FROM GOODS_DATA_BEAN WHERE NUM_IID = ?", new Object[]{numIid});
    }

    public static void delete(long id) {
        db().execSQL("DELETE FROM GOODS_DATA_BEAN WHERE ID = ?", new Object[]{id});
    }

    /** Every favourite, oldest first. */
    public static List<GoodsDataBean> queryAll() {
        return goods("");
    }

    /**
     * where is spliced into the SQL text and must be empty or start with WHERE, and its ?
     * placeholders take args in order. The cursor indexes in the constructor call follow the
     * SELECT column order, so the two must change together.
     */
    private static List<GoodsDataBean> goods(String where, String... args) {
        List<GoodsDataBean> list = new ArrayList<>();
        Cursor c = db().rawQuery("SELECT _id, ID, NUM_IID, NOW_PRICE, ORG_PRICE, PIC_URL, SHORT_TITLE, SALES_NUM,"
                + " COUPON_MONEY, SHOP_TYPE, MOVIE_URL, COMMISSION FROM GOODS_DATA_BEAN " + where + " ORDER BY _id", args);
        try {
            while (c.moveToNext()) {
                list.add(new GoodsDataBean(c.getLong(0), c.getLong(1), c.getString(2), c.getString(3), c.getString(4),
                        c.getString(5), c.getString(6), c.getInt(7), c.getInt(8), c.getString(9), c.getString(10),
                        c.getFloat(11)));
            }
        } finally {
            // The cursor is closed even when reading a row or building a bean throws.
            c.close();
        }
        return list;
    }

    // ==================== search history ====================

    /** Records a search; an earlier entry of the same keyword and platform is replaced. */
    public static void save(HotBean bean) {
        // Deleting first and then inserting gives the keyword a new, larger _id. The keyword
        // therefore moves to the newest end of the history instead of appearing twice; the same
        // keyword under another type is kept separately.
        db().execSQL("DELETE FROM HOT_BEAN WHERE KEY = ? AND TYPE = ?", new Object[]{bean.getKey(), bean.getType()});
        db().execSQL("INSERT INTO HOT_BEAN (KEY, TIME, TYPE) VALUES (?,?,?)",
                new Object[]{bean.getKey(), bean.getTime(), bean.getType()});
    }

    public static List<HotBean> getSearchHistory() {
        List<HotBean> list = new ArrayList<>();
        // null arguments because the query has no placeholders.
        Cursor c = db().rawQuery("SELECT _id, KEY, TIME, TYPE FROM HOT_BEAN ORDER BY _id", null);
        try {
            while (c.moveToNext()) {
                list.add(new HotBean(c.getLong(0), c.getString(1), c.getString(2), c.getString(3)));
            }
        } finally {
            c.close();
        }
        return list;
    }

    public static void clearSearchHistory() {
        db().execSQL("DELETE FROM HOT_BEAN");
    }

    // ==================== web history ====================

    public static void insert(WebUrlBean bean) {
        // No duplicate check: visiting one address again adds another row, and deleteByUrl later
        // removes all of them.
        db().execSQL("INSERT INTO WEB_URL_BEAN (URL, TITLE) VALUES (?,?)", new Object[]{bean.getUrl(), bean.getTitle()});
    }

    /** The web history, oldest first. */
    public static List<WebUrlBean> getWebUrls() {
        List<WebUrlBean> list = new ArrayList<>();
        Cursor c = db().rawQuery("SELECT _id, URL, TITLE FROM WEB_URL_BEAN ORDER BY _id", null);
        try {
            while (c.moveToNext()) {
                list.add(new WebUrlBean(c.getLong(0), c.getString(1), c.getString(2)));
            }
        } finally {
            c.close();
        }
        return list;
    }

    public static void deleteByUrl(String url) {
        db().execSQL("DELETE FROM WEB_URL_BEAN WHERE URL = ?", new Object[]{url});
    }

    /** Clears the web history (favourites and search history stay). */
    public static void clearAll() {
        db().execSQL("DELETE FROM WEB_URL_BEAN");
    }
}
