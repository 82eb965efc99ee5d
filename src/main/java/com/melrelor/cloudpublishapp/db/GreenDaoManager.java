/*
 * Keeps one DaoSession for the app behind a synchronized getInstance. The private constructor
 * opens the database through DevOpenHelper, so a stored schema version lower than DaoMaster's
 * drops and recreates the tables. It then builds a session-scoped DaoSession that all callers
 * share.
 */
package com.melrelor.cloudpublishapp.db;

import com.melrelor.cloudpublishapp.MyApplication;

/**
 * The app's one database session, opened on first use from the application context.
 */
public class GreenDaoManager {

    public static final String DB_NAME = "cloudpublish.db";

    private static GreenDaoManager instance;

    private final MyApplication application;
    private final DaoSession daoSession;

    private GreenDaoManager() {
        application = MyApplication.getInstance();
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(MyApplication.getContext(), DB_NAME);
        daoSession = new DaoMaster(helper.getWritableDb()).newSession();
    }

    /**
     * Opens the database again when the application object is a new one (a restarted process).
     */
    public static synchronized GreenDaoManager getInstance() {
        // Compares by reference: any different application object, not only a null instance,
        // causes the database to be opened again.
        if (instance == null || instance.application != MyApplication.getInstance()) {
            instance = new GreenDaoManager();
        }
        return instance;
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }
}
