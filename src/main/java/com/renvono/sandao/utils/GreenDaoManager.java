/*
 * Lazily creates one process-wide greenDAO connection to the database named "contacts" and hands
 * out its session and the Contact and CustomDao DAOs. The first getInstance call opens the
 * database writable using BaseApplication.getInstance() as the context, so the application object
 * must exist by then.
 */
package com.renvono.sandao.utils;

import com.renvono.sandao.BaseApplication;
import com.renvono.sandao.greendao.ContactDao;
import com.renvono.sandao.greendao.CustomDaoDao;
import com.renvono.sandao.greendao.DaoMaster;
import com.renvono.sandao.greendao.DaoSession;

public class GreenDaoManager {
	private DaoMaster daoMaster; // 数据库主对象，用于创建会话
	private DaoSession daoSession; // 管理所有表实例,通过此类获取项目所有的表操作对象
	private static GreenDaoManager instance; // 单例
	private ContactDao contactDao;
	private CustomDaoDao customDao;
	
	private GreenDaoManager() {
		DaoMaster.DevOpenHelper devOpenHelper = new DaoMaster.DevOpenHelper(
				BaseApplication.getInstance(), "contacts", null); // 数据库名
		daoMaster = new DaoMaster(devOpenHelper.getWritableDatabase());
		daoSession = daoMaster.newSession();
	}

	public static GreenDaoManager getInstance() {
		if (instance == null) {
			instance = new GreenDaoManager();
		}
		return instance;
	}

	public DaoMaster getMaster() {
		return daoMaster;
	}

	public DaoSession getSession() {
		return daoSession;
	}

	/**
	 * The DAO is cached on first request. getNewSession later replaces daoSession but not this
	 * cached DAO or customDao, so both stay bound to the session they were first taken from.
	 */
	public ContactDao getContactDao () {
		if (contactDao == null) {
			contactDao = getSession().getContactDao();
		}

		return contactDao;
	}
	
	public CustomDaoDao getCustomDao () {
		if (customDao == null) {
			customDao = getSession().getCustomDaoDao();
		}
		return customDao;
	}

	/**
	 * 返回一个新会话，并替换当前会话。
	 */
	public DaoSession getNewSession() {
		daoSession = daoMaster.newSession();
		return daoSession;
	}

}
