/*
 * Holds one DAO per table for a single session. Each DAO gets its own copy of the master's config
 * with an identity scope of the chosen type, so cached entities belong to this session alone.
 * clear empties those caches.
 */
package com.renvono.sandao.greendao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import com.renvono.sandao.entity.Contact;
import com.renvono.sandao.entity.DaoEntity.CustomDao;

/**
 * {@inheritDoc}
 *
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig contactDaoConfig;
    private final DaoConfig customDaoDaoConfig;

    private final ContactDao contactDao;
    private final CustomDaoDao customDaoDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps the identity scope created next out of the master's shared config; if
        // ContactDao was not registered in DaoMaster, get returns null and this line throws.
        contactDaoConfig = daoConfigMap.get(ContactDao.class).clone();
        contactDaoConfig.initIdentityScope(type);

        customDaoDaoConfig = daoConfigMap.get(CustomDaoDao.class).clone();
        customDaoDaoConfig.initIdentityScope(type);

        contactDao = new ContactDao(contactDaoConfig, this);
        customDaoDao = new CustomDaoDao(customDaoDaoConfig, this);

        // Registering by entity class lets the session's generic calls, such as insert(entity),
        // find the matching DAO.
        registerDao(Contact.class, contactDao);
        registerDao(CustomDao.class, customDaoDao);
    }

    public void clear() {
        // After this, the next load builds fresh objects from the database instead of returning
        // cached ones.
        contactDaoConfig.clearIdentityScope();
        customDaoDaoConfig.clearIdentityScope();
    }

    public ContactDao getContactDao() {
        return contactDao;
    }

    public CustomDaoDao getCustomDaoDao() {
        return customDaoDao;
    }

}
