/*
 * Stand-in for afinal's FinalDb (afinal is not served by any registry): a small SQLite store of
 * entity objects. A table per entity class (ClassUtils.getTableName), a column per stored field,
 * the @Id field as key; a key that the entity carries is stored as given, a missing numeric key
 * is made by SQLite. Values are bound as parameters; where-clauses come from the callers.
 */
package net.tsz.afinal;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.tsz.afinal.utils.ClassUtils;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class FinalDb {

	public interface DbUpdateListener {
		void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
	}

	private static final String TAG = "FinalDb";
	private static final String DEFAULT_NAME = "afinal.db";
	/** One store per database file. */
	private static final Map<String, FinalDb> instances = new HashMap<String, FinalDb>();

	private SQLiteDatabase db;
	private final Set<String> checkedTables = new HashSet<String>();

	private FinalDb(SQLiteDatabase db) {
		this.db = db;
	}

	/** The store named "afinal.db", as it stands: its version is left to the five-argument create. */
	public static FinalDb create(Context context) {
		synchronized (instances) {
			File file = context.getDatabasePath(DEFAULT_NAME);
			FinalDb fd = instances.get(file.getPath());
			if (fd == null) {
				file.getParentFile().mkdirs();
				fd = new FinalDb(SQLiteDatabase.openOrCreateDatabase(file, null));
				instances.put(file.getPath(), fd);
			}
			return fd;
		}
	}

	/** Opens the store at the given version; an older file is handed to the listener to upgrade. */
	public static FinalDb create(Context context, String dbName, boolean isDebug, int dbVersion,
			final DbUpdateListener listener) {
		// Unlike afinal, which logs its SQL when isDebug is set and drops every table on an
		// upgrade that has no listener, this create ignores isDebug and leaves an older file as it
		// stands when the listener is null; only the version changes.
		SQLiteOpenHelper helper = new SQLiteOpenHelper(context.getApplicationContext(), dbName, null, dbVersion) {
			@Override
			public void onCreate(SQLiteDatabase db) {
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				if (listener != null) {
					listener.onUpgrade(db, oldVersion, newVersion);
				}
			}
		};
		String path = context.getDatabasePath(dbName).getPath();
		synchronized (instances) {
			FinalDb fd = instances.get(path);
			if (fd != null && fd.db.getVersion() == dbVersion) {
				return fd;
			}
			if (fd != null) {
				fd.db.close();
			}
			SQLiteDatabase sdb = helper.getWritableDatabase();
			if (fd == null) {
				fd = new FinalDb(sdb);
				instances.put(path, fd);
			} else {
				fd.db = sdb;
				fd.checkedTables.clear();
			}
			return fd;
		}
	}

	public void save(Object entity) {
		checkTable(entity.getClass());
		db.insert(ClassUtils.getTableName(entity.getClass()), null, values(entity, true));
	}

	public void update(Object entity) {
		checkTable(entity.getClass());
		Field key = ClassUtils.getPrimaryKeyField(entity.getClass());
		db.update(ClassUtils.getTableName(entity.getClass()), values(entity, false),
				ClassUtils.getColumnName(key) + "=?", new String[] { "" + get(key, entity) });
	}

	public void delete(Object entity) {
		deleteById(entity.getClass(), get(ClassUtils.getPrimaryKeyField(entity.getClass()), entity));
	}

	public void deleteById(Class<?> clazz, Object id) {
		checkTable(clazz);
		db.delete(ClassUtils.getTableName(clazz), ClassUtils.getColumnName(ClassUtils.getPrimaryKeyField(clazz)) + "=?",
				new String[] { "" + id });
	}

	public void deleteByWhere(Class<?> clazz, String strWhere) {
		checkTable(clazz);
		db.execSQL("DELETE FROM " + ClassUtils.getTableName(clazz) + " WHERE " + strWhere);
	}

	public <T> T findById(Object id, Class<T> clazz) {
		checkTable(clazz);
		List<T> list = query(clazz, "SELECT * FROM " + ClassUtils.getTableName(clazz) + " WHERE "
				+ ClassUtils.getColumnName(ClassUtils.getPrimaryKeyField(clazz)) + "=?", new String[] { "" + id });
		return list == null || list.isEmpty() ? null : list.get(0);
	}

	/** Null when the query fails. */
	public <T> List<T> findAllByWhere(Class<T> clazz, String strWhere) {
		checkTable(clazz);
		return query(clazz, "SELECT * FROM " + ClassUtils.getTableName(clazz) + " WHERE " + strWhere, null);
	}

	private <T> List<T> query(Class<T> clazz, String sql, String[] args) {
		Cursor c = null;
		try {
			c = db.rawQuery(sql, args);
			List<T> list = new ArrayList<T>();
			List<Field> fields = ClassUtils.getFields(clazz);
			Constructor<T> ctor = clazz.getDeclaredConstructor();
			ctor.setAccessible(true);
			while (c.moveToNext()) {
				T obj = ctor.newInstance();
				for (Field f : fields) {
					int i = c.getColumnIndex(ClassUtils.getColumnName(f));
					if (i >= 0 && !c.isNull(i)) {
						f.set(obj, read(c, i, f.getType()));
					}
				}
				list.add(obj);
			}
			return list;
		} catch (Exception e) {
			Log.e(TAG, "query " + sql + ": " + e);
			return null;
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	private static Object read(Cursor c, int i, Class<?> t) {
		if (t == String.class) {
			return c.getString(i);
		} else if (t == int.class || t == Integer.class) {
			return c.getInt(i);
		} else if (t == long.class || t == Long.class) {
			return c.getLong(i);
		} else if (t == boolean.class || t == Boolean.class) {
			return c.getInt(i) != 0;
		} else if (t == short.class || t == Short.class) {
			return c.getShort(i);
		} else if (t == byte.class || t == Byte.class) {
			return (byte) c.getInt(i);
		} else if (t == float.class || t == Float.class) {
			return c.getFloat(i);
		}
		return c.getDouble(i);
	}

	private static Object get(Field f, Object entity) {
		try {
			f.setAccessible(true);
			return f.get(entity);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The row of an entity; a missing numeric key is left out of an insert for SQLite to make. */
	private static ContentValues values(Object entity, boolean insert) {
		ContentValues cv = new ContentValues();
		Field key = ClassUtils.getPrimaryKeyField(entity.getClass());
		for (Field f : ClassUtils.getFields(entity.getClass())) {
			Object v = get(f, entity);
			String col = ClassUtils.getColumnName(f);
			if (f.equals(key) && (!insert || v == null)) {
				continue;
			}
			if (v == null) {
				cv.putNull(col);
			} else if (v instanceof Boolean) {
				cv.put(col, (Boolean) v ? 1 : 0);
			} else if (v instanceof Double || v instanceof Float) {
				cv.put(col, ((Number) v).doubleValue());
			} else if (v instanceof Number) {
				cv.put(col, ((Number) v).longValue());
			} else {
				cv.put(col, v.toString());
			}
		}
		return cv;
	}

	/** Creates the table of an entity class the first time it is used. */
	private void checkTable(Class<?> clazz) {
		String table = ClassUtils.getTableName(clazz);
		if (checkedTables.contains(table)) {
			return;
		}
		Field key = ClassUtils.getPrimaryKeyField(clazz);
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table).append(" (");
		String keyCol = ClassUtils.getColumnName(key);
		if (key.getType() == String.class) {
			sql.append(keyCol).append(" TEXT PRIMARY KEY");
		} else {
			sql.append(keyCol).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
		}
		for (Field f : ClassUtils.getFields(clazz)) {
			if (!f.equals(key)) {
				sql.append(", ").append(ClassUtils.getColumnName(f)).append(' ').append(ClassUtils.sqlType(f.getType()));
			}
		}
		db.execSQL(sql.append(')').toString());
		checkedTables.add(table);
	}
}
