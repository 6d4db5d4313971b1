/*
 * Stand-in for xUtils 2.x's com.lidroid.xutils.DbUtils, an object store over Android's SQLite:
 * each entity class gets a table named after the class (its full name with '.' as '_'), with a
 * column per field (the class's and its superclasses' fields that are not static or transient
 * and are of a stored type: String, char, the number types, boolean, java.util.Date, byte[]).
 * The table is created on first use and given the columns of fields added later. save appends
 * rows (there is no primary key, so saving the same object twice gives two rows); findAll reads
 * rows back into new objects, made with the class's no-argument constructor, in insertion order.
 * Values always go to SQLite as parameters.
 */
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DbUtils {
    /** Name of the database file when none is given */
    public static final String DEFAULT_DB_NAME = "xUtils.db";

    private static final Set<String> OPERATORS = new HashSet<String>(
            Arrays.asList("=", "!=", "<>", "<", "<=", ">", ">=", "LIKE"));

    private final SQLiteDatabase mDatabase;

    /** Tables already checked against their class in this process */
    private final Set<Class<?>> mCheckedTypes = new HashSet<Class<?>>();

    private DbUtils(SQLiteDatabase database) {
        mDatabase = database;
    }

    /** The store in the app's database DEFAULT_DB_NAME. */
    public static DbUtils create(Context context) {
        return create(context, DEFAULT_DB_NAME);
    }

    /** The store in the app's database dbName (opened, and created when missing). */
    public static DbUtils create(Context context, String dbName) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return new DbUtils(app.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
    }

    /** Every stored object of the class. */
    public synchronized <T> List<T> findAll(Class<T> entityType) throws DbException {
        return query(entityType, null, null);
    }

    /** The stored objects of the selector's class that meet its condition. */
    @SuppressWarnings("unchecked")
    public synchronized <T> List<T> findAll(Selector selector) throws DbException {
        Class<T> entityType = (Class<T>) selector.getEntityType();
        if (selector.getWhereColumn() == null) {
            return query(entityType, null, null);
        }
        String column = selector.getWhereColumn();
        String op = selector.getWhereOp() == null ? "" : selector.getWhereOp().trim().toUpperCase();
        // This code reads only one condition (column, operator, value) from the selector, and no
        // ordering or limit, and it throws DbException for any operator outside this set; xUtils's
        // Selector and WhereBuilder also accept IN and BETWEEN.
        if (!OPERATORS.contains(op)) {
            throw new DbException("unsupported operator: " + selector.getWhereOp());
        }
        if (!hasColumn(entityType, column)) {
            throw new DbException("no column " + column + " in " + entityType.getName());
        }
        Object value = selector.getWhereValue();
        if (value == null) {
            if ("=".equals(op)) {
                return query(entityType, quote(column) + " IS NULL", null);
            }
            if ("!=".equals(op) || "<>".equals(op)) {
                return query(entityType, quote(column) + " IS NOT NULL", null);
            }
            throw new DbException("null value for operator " + op);
        }
        return query(entityType, quote(column) + " " + op + " ?", new String[] {toArg(value)});
    }

    /** Appends one row per object, all in one transaction. */
    public synchronized void saveAll(List<?> entities) throws DbException {
        if (entities == null || entities.isEmpty()) {
            return;
        }
        mDatabase.beginTransaction();
        try {
            for (Object entity : entities) {
                if (entity != null) {
                    insert(entity);
                }
            }
            mDatabase.setTransactionSuccessful();
        } catch (RuntimeException e) {
            throw new DbException(e);
        } finally {
            mDatabase.endTransaction();
        }
    }

    private void insert(Object entity) throws DbException {
        Class<?> type = entity.getClass();
        List<Field> fields = checkTable(type);
        ContentValues values = new ContentValues();
        try {
            for (Field field : fields) {
                putValue(values, field.getName(), field.get(entity));
            }
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        }
        if (mDatabase.insert(quote(tableName(type)), null, values) == -1) {
            throw new DbException("insert into " + tableName(type) + " failed");
        }
    }

    private <T> List<T> query(Class<T> type, String where, String[] args) throws DbException {
        // A class with no table yet gets its table created here and yields an empty list, while
        // xUtils's findAll returns null when the table does not exist.
        List<Field> fields = checkTable(type);
        List<T> result = new ArrayList<T>();
        if (fields.isEmpty()) {
            return result;
        }
        StringBuilder sql = new StringBuilder("SELECT ");
        for (int i = 0; i < fields.size(); i++) {
            sql.append(i == 0 ? "" : ", ").append(quote(fields.get(i).getName()));
        }
        sql.append(" FROM ").append(quote(tableName(type)));
        if (where != null) {
            sql.append(" WHERE ").append(where);
        }
        sql.append(" ORDER BY rowid");
        Cursor cursor = null;
        try {
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            cursor = mDatabase.rawQuery(sql.toString(), args);
            while (cursor.moveToNext()) {
                T entity = constructor.newInstance();
                for (int i = 0; i < fields.size(); i++) {
                    if (!cursor.isNull(i)) {
                        setValue(entity, fields.get(i), cursor, i);
                    }
                }
                result.add(entity);
            }
        } catch (RuntimeException e) {
            throw new DbException(e);
        } catch (ReflectiveOperationException e) {
            throw new DbException("cannot make " + type.getName(), e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /** Creates the class's table, or adds the columns it lacks; returns the stored fields. */
    private List<Field> checkTable(Class<?> type) throws DbException {
        List<Field> fields = storedFields(type);
        if (mCheckedTypes.contains(type)) {
            return fields;
        }
        String table = quote(tableName(type));
        try {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table).append(" (");
            if (fields.isEmpty()) {
                sql.append("\"_empty\" INTEGER");
            }
            for (int i = 0; i < fields.size(); i++) {
                sql.append(i == 0 ? "" : ", ").append(quote(fields.get(i).getName())).append(' ')
                        .append(sqlType(fields.get(i).getType()));
            }
            mDatabase.execSQL(sql.append(')').toString());

            Set<String> existing = new HashSet<String>();
            Cursor cursor = mDatabase.rawQuery("PRAGMA table_info(" + table + ")", null);
            try {
                int nameIndex = cursor.getColumnIndex("name");
                while (cursor.moveToNext()) {
                    existing.add(cursor.getString(nameIndex));
                }
            } finally {
                cursor.close();
            }
            for (Field field : fields) {
                if (!existing.contains(field.getName())) {
                    mDatabase.execSQL("ALTER TABLE " + table + " ADD COLUMN " + quote(field.getName()) + " "
                            + sqlType(field.getType()));
                }
            }
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
        mCheckedTypes.add(type);
        return fields;
    }

    private static boolean hasColumn(Class<?> type, String column) {
        for (Field field : storedFields(type)) {
            if (field.getName().equals(column)) {
                return true;
            }
        }
        return false;
    }

    private static List<Field> storedFields(Class<?> type) {
        List<Field> fields = new ArrayList<Field>();
        Set<String> names = new HashSet<String>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()
                        || sqlType(field.getType()) == null || !names.add(field.getName())) {
                    continue;
                }
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    private static String tableName(Class<?> type) {
        return type.getName().replace('.', '_').replace('$', '_');
    }

    private static String quote(String name) {
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

    private static String sqlType(Class<?> t) {
        if (t == String.class || t == char.class || t == Character.class) {
            return "TEXT";
        }
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class
                || t == short.class || t == Short.class || t == byte.class || t == Byte.class
                || t == boolean.class || t == Boolean.class || t == Date.class) {
            return "INTEGER";
        }
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
            return "REAL";
        }
        if (t == byte[].class) {
            return "BLOB";
        }
        return null;
    }

    private static void putValue(ContentValues values, String key, Object v) {
        if (v == null) {
            values.putNull(key);
        } else if (v instanceof String || v instanceof Character) {
            values.put(key, v.toString());
        } else if (v instanceof Boolean) {
            values.put(key, ((Boolean) v) ? 1 : 0);
        } else if (v instanceof Date) {
            values.put(key, ((Date) v).getTime());
        } else if (v instanceof Float || v instanceof Double) {
            values.put(key, ((Number) v).doubleValue());
        } else if (v instanceof Number) {
            values.put(key, ((Number) v).longValue());
        } else if (v instanceof byte[]) {
            values.put(key, (byte[]) v);
        }
    }

    private static String toArg(Object v) {
        if (v instanceof Boolean) {
            return ((Boolean) v) ? "1" : "0";
        }
        if (v instanceof Date) {
            return String.valueOf(((Date) v).getTime());
        }
        return v.toString();
    }

    private static void setValue(Object entity, Field field, Cursor cursor, int i)
            throws IllegalAccessException {
        Class<?> t = field.getType();
        if (t == String.class) {
            field.set(entity, cursor.getString(i));
        } else if (t == char.class || t == Character.class) {
            String s = cursor.getString(i);
            if (s != null && s.length() > 0) {
                field.set(entity, s.charAt(0));
            }
        } else if (t == int.class || t == Integer.class) {
            field.set(entity, cursor.getInt(i));
        } else if (t == long.class || t == Long.class) {
            field.set(entity, cursor.getLong(i));
        } else if (t == short.class || t == Short.class) {
            field.set(entity, cursor.getShort(i));
        } else if (t == byte.class || t == Byte.class) {
            field.set(entity, (byte) cursor.getInt(i));
        } else if (t == boolean.class || t == Boolean.class) {
            field.set(entity, cursor.getInt(i) != 0);
        } else if (t == Date.class) {
            field.set(entity, new Date(cursor.getLong(i)));
        } else if (t == float.class || t == Float.class) {
            field.set(entity, cursor.getFloat(i));
        } else if (t == double.class || t == Double.class) {
            field.set(entity, cursor.getDouble(i));
        } else if (t == byte[].class) {
            field.set(entity, cursor.getBlob(i));
        }
    }
}
