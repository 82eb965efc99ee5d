/*
 * Holds one DAO per entity for a single session, built from the configs DaoMaster registered. The
 * constructor clones each config, gives it the identity scope type asked for, creates the DAO and
 * registers it by entity class so that AbstractDaoSession's generic methods can find it. The
 * getters hand out the same two DAO instances for the whole life of the session.
 */
package com.melrelor.cloudpublishapp.db;

import com.melrelor.cloudpublishapp.bean.message.HMessage;
import com.melrelor.cloudpublishapp.bean.program.ProgramData;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * {@inheritDoc}
 * 
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig hMessageDaoConfig;
    private final DaoConfig programDataDaoConfig;

    private final HMessageDao hMessageDao;
    private final ProgramDataDao programDataDao;

    /**
     * Each DAO gets its own copy of the master's config, so the identity scope of one session is
     * not shared with another.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        hMessageDaoConfig = daoConfigMap.get(HMessageDao.class).clone();
        hMessageDaoConfig.initIdentityScope(type);

        programDataDaoConfig = daoConfigMap.get(ProgramDataDao.class).clone();
        programDataDaoConfig.initIdentityScope(type);

        hMessageDao = new HMessageDao(hMessageDaoConfig, this);
        programDataDao = new ProgramDataDao(programDataDaoConfig, this);

        // The entity-class keys let insert, load and delete calls on the session reach the right
        // DAO.
        registerDao(HMessage.class, hMessageDao);
        registerDao(ProgramData.class, programDataDao);
    }
    
    /**
     * Empties both identity caches, so later loads read fresh rows from the database instead of
     * returning cached objects; entities that callers already hold are not changed.
     */
    public void clear() {
        hMessageDaoConfig.clearIdentityScope();
        programDataDaoConfig.clearIdentityScope();
    }

    public HMessageDao getHMessageDao() {
        return hMessageDao;
    }

    public ProgramDataDao getProgramDataDao() {
        return programDataDao;
    }
}
