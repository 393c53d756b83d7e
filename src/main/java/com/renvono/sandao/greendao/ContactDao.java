/*
 * Maps Contact objects to and from the CONTACT table for greenDAO. Properties, createTable,
 * bindValues (positions 1 to 5) and the cursor reads (offset plus 0 to 4) all use one column
 * order. Adding or moving a column means changing all four together.
 */
package com.renvono.sandao.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.renvono.sandao.entity.Contact;

/**
 * DAO for table "CONTACT" (greenDAO 3 generator shape).
 */
public class ContactDao extends AbstractDao<Contact, Long> {

    public static final String TABLENAME = "CONTACT";

    /**
     * Properties of entity Contact.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument, the ordinal, must equal the column's position in createTable and its
         * cursor offset; true marks id as the primary key stored in _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property UserName = new Property(2, String.class, "userName", false, "USER_NAME");
        public final static Property TeamName = new Property(3, String.class, "teamName", false, "TEAM_NAME");
        /**
         * state is a primitive int, so its column is NOT NULL and bindValues always binds it
         * rather than skipping it.
         */
        public final static Property State = new Property(4, int.class, "state", false, "STATE");
    }

    public ContactDao(DaoConfig config) {
        super(config);
    }

    public ContactDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // on an existing table does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT on _id makes SQLite assign a new, never-reused id whenever a row is
        // inserted with a null id.
        db.execSQL("CREATE TABLE " + constraint + "\"CONTACT\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USER_ID\" TEXT," + // 1: userId
                "\"USER_NAME\" TEXT," + // 2: userName
                "\"TEAM_NAME\" TEXT," + // 3: teamName
                "\"STATE\" INTEGER NOT NULL );"); // 4: state
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CONTACT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Contact entity) {
        // The statement is reused and null fields below are skipped rather than bound; without
        // clearing, a skipped field would keep the previous entity's value instead of becoming
        // NULL.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id leaves parameter 1 unbound, which is NULL, so SQLite generates the key on
        // insert.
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
        // State is bound unconditionally, so a state of 0 is stored as 0, never NULL.
        stmt.bindLong(5, entity.getState());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Contact entity) {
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
        stmt.bindLong(5, entity.getState());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset lets this entity's columns start anywhere in a wider cursor; a NULL _id gives
        // a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Contact readEntity(Cursor cursor, int offset) {
        // Builds a new Contact from columns offset+0 to offset+4 in Properties order; each NULL
        // text column becomes null.
        return new Contact( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // userName
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // teamName
                cursor.getInt(offset + 4) // state
        );
    }

    @Override
    public void readEntity(Cursor cursor, Contact entity, int offset) {
        // Fills an existing entity in place instead of allocating one, overwriting every field
        // from the row.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUserName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTeamName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setState(cursor.getInt(offset + 4));
    }

    @Override
    protected final Long updateKeyAfterInsert(Contact entity, long rowId) {
        // Copies the row id SQLite assigned back into the entity; for example, the first insert
        // into an empty table gives it id 1.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Contact entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(Contact entity) {
        // Reports false until an id is set, as before the first insert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
