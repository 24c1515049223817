/*
 * Builds one greenDAO session over a database, owning a DAO for each of four entity types:
 * CustomNotice, Mobile, Chain and User. For each type, the constructor clones the shared config,
 * gives the clone an identity scope of the requested type, builds the DAO from it and registers
 * the DAO under its entity class. The getters hand out these DAOs, and clear() empties their four
 * identity scopes.
 */
package com.weltano.moment.gen;

import com.weltano.moment.Bean.CustomNotice;
import com.weltano.moment.Bean.Mobile;
import com.weltano.moment.Model.Chain;
import com.weltano.moment.Model.User;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig customNoticeDaoConfig;
    private final DaoConfig mobileDaoConfig;
    private final DaoConfig chainDaoConfig;
    private final DaoConfig userDaoConfig;

    private final CustomNoticeDao customNoticeDao;
    private final MobileDao mobileDao;
    private final ChainDao chainDao;
    private final UserDao userDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps this session's identity scope apart from other sessions built from the
        // same map. If the map has no entry for a DAO, get returns null and the clone call throws.
        customNoticeDaoConfig = daoConfigMap.get(CustomNoticeDao.class).clone();
        customNoticeDaoConfig.initIdentityScope(type);

        mobileDaoConfig = daoConfigMap.get(MobileDao.class).clone();
        mobileDaoConfig.initIdentityScope(type);

        chainDaoConfig = daoConfigMap.get(ChainDao.class).clone();
        chainDaoConfig.initIdentityScope(type);

        userDaoConfig = daoConfigMap.get(UserDao.class).clone();
        userDaoConfig.initIdentityScope(type);

        customNoticeDao = new CustomNoticeDao(customNoticeDaoConfig, this);
        mobileDao = new MobileDao(mobileDaoConfig, this);
        chainDao = new ChainDao(chainDaoConfig, this);
        userDao = new UserDao(userDaoConfig, this);

        // Registering each DAO by its entity class lets the base session's entity-taking methods
        // find the matching DAO.
        registerDao(CustomNotice.class, customNoticeDao);
        registerDao(Mobile.class, mobileDao);
        registerDao(Chain.class, chainDao);
        registerDao(User.class, userDao);
    }
    
    /**
     * Drops only the cached entity instances and leaves database rows untouched, so later loads
     * build fresh objects.
     */
    public void clear() {
        customNoticeDaoConfig.getIdentityScope().clear();
        mobileDaoConfig.getIdentityScope().clear();
        chainDaoConfig.getIdentityScope().clear();
        userDaoConfig.getIdentityScope().clear();
    }

    public CustomNoticeDao getCustomNoticeDao() {
        return customNoticeDao;
    }

    public MobileDao getMobileDao() {
        return mobileDao;
    }

    public ChainDao getChainDao() {
        return chainDao;
    }

    public UserDao getUserDao() {
        return userDao;
    }

}
