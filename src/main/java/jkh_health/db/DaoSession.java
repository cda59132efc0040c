/*
 * Each session owns one UsageRecordModelDao, built from a copy of the master's config for that
 * DAO. Every session therefore gets its own identity scope of the requested type while sharing the
 * same database.
 */
package jkh_health.db;

import com.selvonix.compex.model.UsageRecordModel;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {
    private final UsageRecordModelDao usageRecordModelDao;

    public DaoSession(Database db, IdentityScopeType type,
                      Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        // The config is cloned so that initIdentityScope does not change the shared config that
        // later sessions are built from.
        DaoConfig usageRecordModelDaoConfig = daoConfigMap.get(UsageRecordModelDao.class).clone();
        usageRecordModelDaoConfig.initIdentityScope(type);
        usageRecordModelDao = new UsageRecordModelDao(usageRecordModelDaoConfig, this);
        registerDao(UsageRecordModel.class, usageRecordModelDao);
    }

    public UsageRecordModelDao getUsageRecordModelDao() {
        return usageRecordModelDao;
    }
}
