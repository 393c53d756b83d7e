/*
 * Convenience layer over GreenDaoManager's singleton for loading contacts and for looking up
 * contact and CustomDao records by user id. It keeps no state apart from its own lazily created
 * instance.
 */
package com.renvono.sandao.utils;

import com.renvono.sandao.entity.Contact;
import com.renvono.sandao.entity.DaoEntity.CustomDao;
import com.renvono.sandao.greendao.ContactDao;
import com.renvono.sandao.greendao.CustomDaoDao;

import java.util.List;

public class GreenDaoUtil {
	public static GreenDaoUtil instance;
	
	public static GreenDaoUtil getInstance() {
		if (instance == null) {
			instance = new GreenDaoUtil();
		}
		return instance;
	}
	
	public ContactDao getContactDao () {
		return GreenDaoManager.getInstance().getContactDao();
	}
	
	public CustomDaoDao getCustomsDao () {
		return GreenDaoManager.getInstance().getCustomDao();
	}
	
	public List<Contact> loadAllContact () {
		return GreenDaoManager.getInstance().getContactDao().loadAll();
	}
	
	/**
	 * Filters on UserId equal to id and returns the first row of the result list, or null when
	 * nothing matches. When several rows match, the one listed first is returned.
	 */
	public Contact queryContact(String id) {
		ContactDao contactDao = GreenDaoManager.getInstance().getContactDao();
		List<Contact> contacts = contactDao.queryBuilder()
				.where(ContactDao.Properties.UserId.eq(id)).build().list();
		return contacts.size() == 0 ? null : contacts.get(0);
	}
	
	/**
	 * The same first-or-null lookup as queryContact, run against the CustomDao table.
	 */
	public CustomDao queryCustoms(String id) {
		CustomDaoDao customDao = GreenDaoManager.getInstance().getCustomDao();
		List<CustomDao> contacts = customDao.queryBuilder()
				.where(CustomDaoDao.Properties.UserId.eq(id)).build().list();
		return contacts.size() == 0 ? null : contacts.get(0);
	}

}
