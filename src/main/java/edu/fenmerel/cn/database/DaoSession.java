/*
 * Builds the per-session LoginInfoDao from the master's config map and registers it for LoginInfo,
 * so generic session calls on a LoginInfo reach this DAO.
 */
package edu.fenmerel.cn.database;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

import edu.fenmerel.cn.info.LoginInfo;

/**
 * Session over the app's database, written as greenDAO's generator writes one.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig loginInfoDaoConfig;
    private final LoginInfoDao loginInfoDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        // Cloned so that this session's identity scope does not change the master's shared config
        // or any other session.
        loginInfoDaoConfig = daoConfigMap.get(LoginInfoDao.class).clone();
        loginInfoDaoConfig.initIdentityScope(type);
        loginInfoDao = new LoginInfoDao(loginInfoDaoConfig, this);
        registerDao(LoginInfo.class, loginInfoDao);
    }

    public LoginInfoDao getLoginInfoDao() {
        return loginInfoDao;
    }
}
