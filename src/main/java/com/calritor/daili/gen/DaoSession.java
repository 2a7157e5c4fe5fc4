package com.calritor.daili.gen;

import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;

/** greenDAO session over the app's database; FavoriteStore queries its tables through getDatabase(). */
public class DaoSession extends AbstractDaoSession {

    public DaoSession(Database db) {
        super(db);
    }
}
