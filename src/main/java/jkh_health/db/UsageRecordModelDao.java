/*
 * Maps UsageRecordModel to a five-column table. Binding writes the fields to positions 1..5, and
 * reading takes columns offset+0..offset+4 in the same order. The day string in the third column
 * is the primary key. The nested mode-intensity map is stored as text through
 * ModeIntensityConvert, and the change date as epoch milliseconds. The key is the entity's own
 * date string, so inserts report that string and not the SQLite row id.
 */
package jkh_health.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.selvonix.compex.model.ModeIntensityConvert;
import com.selvonix.compex.model.UsageRecordModel;

import java.util.Date;
import java.util.HashMap;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO of UsageRecordModel, one row per day. The day string is the key: userId is never set, and
 * the row read back for a day is updated in place.
 */
public class UsageRecordModelDao extends AbstractDao<UsageRecordModel, String> {

    public static final String TABLENAME = "USAGE_RECORD_MODEL";

    public static class Properties {
        public final static Property UserId = new Property(0, String.class, "userId", false, "USER_ID");
        public final static Property EMail = new Property(1, String.class, "eMail", false, "E_MAIL");
        /**
         * This is the only key property, marked by the true flag. Because CURRENT_DATE is TEXT
         * PRIMARY KEY NOT NULL, a plain second insert for the same day fails.
         */
        public final static Property CurrentDate = new Property(2, String.class, "currentDate", true, "CURRENT_DATE");
        public final static Property ModeIntensities = new Property(3, String.class, "modeIntensities", false, "MODE_INTENSITIES");
        public final static Property ChangeDate = new Property(4, Date.class, "changeDate", false, "CHANGE_DATE");
    }

    private final ModeIntensityConvert modeIntensitiesConverter = new ModeIntensityConvert();

    public UsageRecordModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists set to true, the statement becomes CREATE TABLE IF NOT EXISTS and does
        // not fail when the table is already there.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"USAGE_RECORD_MODEL\" (" +
                "\"USER_ID\" TEXT," +
                "\"E_MAIL\" TEXT," +
                "\"CURRENT_DATE\" TEXT PRIMARY KEY NOT NULL," +
                "\"MODE_INTENSITIES\" TEXT," +
                "\"CHANGE_DATE\" INTEGER);");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UsageRecordModel entity) {
        // Bindings are cleared first because a null field skips its bind. Without clearing, a
        // reused statement would keep the previous entity's value in that slot instead of NULL.
        stmt.clearBindings();
        bindText(stmt, 1, entity.getUserId());
        bindText(stmt, 2, entity.getEMail());
        bindText(stmt, 3, entity.getCurrentDate());
        bindText(stmt, 4, modeIntensitiesConverter.convertToDatabaseValue(entity.getModeIntensities()));
        Date changeDate = entity.getChangeDate();
        if (changeDate != null) {
            stmt.bindLong(5, changeDate.getTime());
        }
    }

    private static void bindText(DatabaseStatement stmt, int index, String value) {
        if (value != null) {
            stmt.bindString(index, value);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UsageRecordModel entity) {
        // This overload wraps the SQLiteStatement and reuses the bindings above, so both statement
        // types bind the same columns.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Column offset + 2 is CURRENT_DATE, which matches Property index 2.
        return cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
    }

    @Override
    public UsageRecordModel readEntity(Cursor cursor, int offset) {
        UsageRecordModel entity = new UsageRecordModel();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, UsageRecordModel entity, int offset) {
        entity.setUserId(cursor.isNull(offset) ? null : cursor.getString(offset));
        entity.setEMail(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCurrentDate(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        // A NULL column leaves the map null. Otherwise the converter rebuilds the map from the
        // stored text.
        HashMap<Integer, HashMap<Integer, Long>> modeIntensities = cursor.isNull(offset + 3) ? null
                : modeIntensitiesConverter.convertToEntityProperty(cursor.getString(offset + 3));
        entity.setModeIntensities(modeIntensities);
        entity.setChangeDate(cursor.isNull(offset + 4) ? null : new Date(cursor.getLong(offset + 4)));
    }

    @Override
    protected final String updateKeyAfterInsert(UsageRecordModel entity, long rowId) {
        // The row id is ignored, because the key is already on the entity before the insert.
        return entity.getCurrentDate();
    }

    @Override
    public String getKey(UsageRecordModel entity) {
        return entity != null ? entity.getCurrentDate() : null;
    }

    @Override
    public boolean hasKey(UsageRecordModel entity) {
        // An entity without a date counts as having no key.
        return entity.getCurrentDate() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets an existing entity be refilled through the three-argument readEntity
        // instead of being replaced by a new object.
        return true;
    }
}
