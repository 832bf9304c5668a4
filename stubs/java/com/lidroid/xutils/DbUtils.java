// Stand-in for xUtils 2 (com.lidroid.xutils): DbUtils, entity storage over Android SQLite. The table
// (from @Table and the fields) is created on first use; an int/long field "id" is the auto-increment key.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.annotation.NotNull;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Unique;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DbUtils {
	private final SQLiteDatabase db;
	private final Set<Class<?>> created = new HashSet<>();

	private DbUtils(SQLiteDatabase db) {
		this.db = db;
	}

	public static DbUtils create(Context context) {
		return new DbUtils(context.openOrCreateDatabase("xUtils.db", Context.MODE_PRIVATE, null));
	}

	public <T> List<T> findAll(Class<T> entityType) throws DbException {
		List<T> list = new ArrayList<>();
		Cursor c = null;
		try {
			c = db.query(table(entityType), null, null, null, null, null, null);
			List<Field> fields = fields(entityType);
			Constructor<T> ctor = entityType.getDeclaredConstructor();
			ctor.setAccessible(true);
			while (c.moveToNext()) {
				T entity = ctor.newInstance();
				for (Field f : fields) {
					int i = c.getColumnIndex(f.getName());
					if (i < 0 || c.isNull(i) && f.getType().isPrimitive()) continue;
					f.set(entity, c.isNull(i) ? null : read(c, i, f.getType()));
				}
				list.add(entity);
			}
		} catch (Exception e) {
			throw new DbException(e);
		} finally {
			if (c != null) c.close();
		}
		return list;
	}

	public void save(Object entity) throws DbException {
		try {
			String table = table(entity.getClass());
			List<Field> fields = fields(entity.getClass());
			Field id = idField(fields);
			ContentValues cv = values(entity, fields, id);
			Object idValue = id == null ? null : id.get(entity);
			if (idValue != null && ((Number) idValue).longValue() != 0) put(cv, id.getName(), idValue);
			long row = db.insertOrThrow(table, null, cv);
			if (id != null) {
				Class<?> t = id.getType();
				id.set(entity, t == int.class || t == Integer.class ? (Object) (int) row : (Object) row);
			}
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	public void update(Object entity) throws DbException {
		try {
			List<Field> fields = fields(entity.getClass());
			Field id = requireId(fields);
			db.update(table(entity.getClass()), values(entity, fields, id), "\"" + id.getName() + "\"=?",
					new String[]{String.valueOf(id.get(entity))});
		} catch (DbException e) {
			throw e;
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	public void delete(Object entity) throws DbException {
		try {
			Field id = requireId(fields(entity.getClass()));
			db.delete(table(entity.getClass()), "\"" + id.getName() + "\"=?", new String[]{String.valueOf(id.get(entity))});
		} catch (DbException e) {
			throw e;
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	private String table(Class<?> type) {
		Table t = type.getAnnotation(Table.class);
		String name = t != null && t.name().length() > 0 ? t.name() : type.getName().replace('.', '_');
		if (!created.contains(type)) {
			List<Field> fields = fields(type);
			Field id = idField(fields);
			StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(name).append("\" (");
			for (Field f : fields) {
				sql.append('"').append(f.getName()).append("\" ");
				if (f == id) {
					sql.append("INTEGER PRIMARY KEY AUTOINCREMENT");
				} else {
					sql.append(kind(f.getType()));
					if (f.isAnnotationPresent(NotNull.class)) sql.append(" NOT NULL");
					if (f.isAnnotationPresent(Unique.class)) sql.append(" UNIQUE");
				}
				sql.append(", ");
			}
			sql.setLength(sql.length() - 2);
			db.execSQL(sql.append(')').toString());
			created.add(type);
		}
		return name;
	}

	private static List<Field> fields(Class<?> type) {
		List<Field> list = new ArrayList<>();
		for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				int m = f.getModifiers();
				if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic() || kind(f.getType()) == null) continue;
				f.setAccessible(true);
				list.add(f);
			}
		}
		return list;
	}

	private static Field idField(List<Field> fields) {
		for (Field f : fields) {
			Class<?> t = f.getType();
			if (f.getName().equals("id") && (t == int.class || t == Integer.class || t == long.class || t == Long.class)) return f;
		}
		return null;
	}

	private static Field requireId(List<Field> fields) throws DbException {
		Field id = idField(fields);
		if (id == null) throw new DbException("entity has no id field");
		return id;
	}

	private static ContentValues values(Object entity, List<Field> fields, Field id) throws IllegalAccessException {
		ContentValues cv = new ContentValues();
		for (Field f : fields) {
			if (f != id) put(cv, f.getName(), f.get(entity));
		}
		return cv;
	}

	private static void put(ContentValues cv, String name, Object v) {
		if (v == null) cv.putNull(name);
		else if (v instanceof String) cv.put(name, (String) v);
		else if (v instanceof Boolean) cv.put(name, (Boolean) v ? 1 : 0);
		else if (v instanceof Double || v instanceof Float) cv.put(name, ((Number) v).doubleValue());
		else cv.put(name, ((Number) v).longValue());
	}

	private static String kind(Class<?> t) {
		if (t == String.class) return "TEXT";
		if (t == double.class || t == Double.class || t == float.class || t == Float.class) return "REAL";
		if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == boolean.class
				|| t == Boolean.class || t == short.class || t == Short.class || t == byte.class || t == Byte.class) return "INTEGER";
		return null;
	}

	private static Object read(Cursor c, int i, Class<?> t) {
		if (t == String.class) return c.getString(i);
		if (t == int.class || t == Integer.class) return c.getInt(i);
		if (t == long.class || t == Long.class) return c.getLong(i);
		if (t == boolean.class || t == Boolean.class) return c.getInt(i) != 0;
		if (t == short.class || t == Short.class) return c.getShort(i);
		if (t == byte.class || t == Byte.class) return (byte) c.getInt(i);
		if (t == float.class || t == Float.class) return c.getFloat(i);
		return c.getDouble(i);
	}
}
