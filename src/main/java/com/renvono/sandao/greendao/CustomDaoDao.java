/*
 * Maps CustomDao objects to and from the CUSTOM_DAO table for greenDAO, in the same shape as the
 * contact table but without a state column. Properties, createTable, bindValues (positions 1 to 4)
 * and the cursor reads (offset plus 0 to 3) share one column order, so a column change must touch
 * all of them. Every column is nullable, so any field may be left unbound.
 */
package com.renvono.sandao.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.renvono.sandao.entity.DaoEntity.CustomDao;

/**
 * DAO for table "CUSTOM_DAO" (greenDAO 3 generator shape).
 */
public class CustomDaoDao extends AbstractDao<CustomDao, Long> {

    public static final String TABLENAME = "CUSTOM_DAO";

    /**
     * Properties of entity CustomDao.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Id is the primary key stored in _id, and ordinals 0 to 3 must equal the cursor offsets
         * that readEntity uses.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property UserName = new Property(2, String.class, "userName", false, "USER_NAME");
        public final static Property TeamName = new Property(3, String.class, "teamName", false, "TEAM_NAME");
    }

    public CustomDaoDao(DaoConfig config) {
        super(config);
    }

    public CustomDaoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Every data column is plain TEXT with no NOT NULL, so a row may hold nothing but its id.
        db.execSQL("CREATE TABLE " + constraint + "\"CUSTOM_DAO\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USER_ID\" TEXT," + // 1: userId
                "\"USER_NAME\" TEXT," + // 2: userName
                "\"TEAM_NAME\" TEXT);"); // 3: teamName
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CUSTOM_DAO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CustomDao entity) {
        // Without clearing, a null field skipped below would keep whatever the previous entity
        // bound on this reused statement.
        stmt.clearBindings();
        Long id = entity.getId();
        // With no id, parameter 1 stays NULL and SQLite allocates the key on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(3, userName);
        }
        String teamName = entity.getTeamName();
        if (teamName != null) {
            stmt.bindString(4, teamName);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CustomDao entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(3, userName);
        }
        String teamName = entity.getTeamName();
        if (teamName != null) {
            stmt.bindString(4, teamName);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null when _id at the given offset is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public CustomDao readEntity(Cursor cursor, int offset) {
        // All four columns are nullable, so each is null-checked; the constructor arguments follow
        // the Properties ordinals.
        return new CustomDao( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // userName
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // teamName
        );
    }

    @Override
    public void readEntity(Cursor cursor, CustomDao entity, int offset) {
        // Refreshes an existing object in place and sets a field to null wherever the row holds
        // NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUserName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTeamName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    @Override
    protected final Long updateKeyAfterInsert(CustomDao entity, long rowId) {
        // Writes the generated row id back, so the object can later be updated or deleted by its
        // key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(CustomDao entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(CustomDao entity) {
        // Returns false while id is null, as before the first insert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
