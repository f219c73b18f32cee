/*
 * Wraps one shared SQLiteDatabase that init opens; App.onCreate calls init before any manager is
 * used. Managers read and write through that static field, so using one before init throws a
 * NullPointerException. Each getXManager call returns a new Manager subclass. It maps its entity
 * to ContentValues for writes and rebuilds it from cursor columns for reads. The column indexes in
 * read must follow the CREATE TABLE order, because queryAll selects all columns.
 */
package com.veldedex.voice.greendao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.veldedex.voice.bean.MusicEntity;
import com.veldedex.voice.bean.RecordEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's SQLite database: one table a kind, the id as primary key, so the same id replaces its row.
 */
public class DaoUtils {
    /**
     * Shared by every Manager; null until init runs.
     */
    private static SQLiteDatabase db;

    public static void init(Context context) {
        // getWritableDatabase creates voice.db on the first run and calls onCreate once; only the
        // database is kept, not the helper.
        db = new SQLiteOpenHelper(context, "voice.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE records (id INTEGER PRIMARY KEY, createTime INTEGER, fileName TEXT, length INTEGER, strLength TEXT, filePath TEXT)");
                db.execSQL("CREATE TABLE rings (id TEXT PRIMARY KEY, name TEXT, durl TEXT, size INTEGER, during INTEGER, filePath TEXT)");
            }

            // Called only when the version passed above rises past the stored one; the body is
            // empty, so the tables stay as first created.
            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();
    }

    public static Manager<RecordEntity> getRecordManager() {
        // Newest recordings first, by createTime.
        return new Manager<RecordEntity>("records", "createTime DESC") {
            @Override
            ContentValues values(RecordEntity entity) {
                ContentValues values = new ContentValues();
                // The id is written explicitly. A RecordEntity never given an id writes 0, so all
                // such records share one row and replace each other.
                values.put("id", entity.getId());
                values.put("createTime", entity.getCreateTime());
                values.put("fileName", entity.getFileName());
                values.put("length", entity.getLength());
                values.put("strLength", entity.getStrLength());
                values.put("filePath", entity.getFilePath());
                return values;
            }

            @Override
            RecordEntity read(Cursor cursor) {
                RecordEntity entity = new RecordEntity();
                // Indexes 0 to 5 follow the CREATE TABLE column order; this holds because queryAll
                // asks for all columns.
                entity.setId(cursor.getLong(0));
                entity.setCreateTime(cursor.getLong(1));
                entity.setFileName(cursor.getString(2));
                entity.setLength(cursor.getLong(3));
                entity.setStrLength(cursor.getString(4));
                entity.setFilePath(cursor.getString(5));
                return entity;
            }
        };
    }

    public static Manager<MusicEntity> getRingsManager() {
        // rowid DESC lists the most recently inserted rings first. A replace on the same id
        // deletes the row and inserts it again with a new rowid, so a re-saved ring moves to the
        // top.
        return new Manager<MusicEntity>("rings", "rowid DESC") {
            @Override
            ContentValues values(MusicEntity entity) {
                ContentValues values = new ContentValues();
                values.put("id", entity.getId());
                values.put("name", entity.getName());
                values.put("durl", entity.getDurl());
                values.put("size", entity.getSize());
                values.put("during", entity.getDuring());
                values.put("filePath", entity.getFilePath());
                return values;
            }

            @Override
            MusicEntity read(Cursor cursor) {
                // Constructor argument order matches the columns id, name, durl, size, during.
                MusicEntity entity = new MusicEntity(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getLong(3), cursor.getInt(4));
                entity.setFilePath(cursor.getString(5));
                return entity;
            }
        };
    }

    /**
     * Generic table access. Subclasses supply only the entity mapping; table and order go straight
     * into SQL text, so they must be fixed strings.
     */
    public abstract static class Manager<T> {
        private final String table;
        private final String order;

        Manager(String table, String order) {
            this.table = table;
            this.order = order;
        }

        abstract ContentValues values(T entity);

        abstract T read(Cursor cursor);

        /**
         * CONFLICT_REPLACE turns this into an upsert keyed on id.
         */
        public void insertObject(T entity) {
            db.insertWithOnConflict(table, null, values(entity), SQLiteDatabase.CONFLICT_REPLACE);
        }

        public List<T> queryAll() {
            List<T> list = new ArrayList<>();
            // Returns all columns, unfiltered, in the manager's order; an empty table gives an
            // empty list.
            Cursor cursor = db.query(table, null, null, null, null, null, order);
            while (cursor.moveToNext()) {
                list.add(read(cursor));
            }
            cursor.close();
            return list;
        }

        public void deleteObject(T entity) {
            // Builds the full values only to read the id back as text. For INTEGER ids this still
            // matches, because SQLite converts the bound text by the column's numeric affinity.
            db.delete(table, "id=?", new String[]{values(entity).getAsString("id")});
        }
    }
}
