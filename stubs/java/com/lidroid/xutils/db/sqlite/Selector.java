/*
 * Stand-in for xUtils 2.x's com.lidroid.xutils.db.sqlite.Selector: a query of one entity class
 * for DbUtils.findAll, with one condition "column op value". The column must be a column of the
 * class and op one of =, !=, <>, <, <=, >, >=, LIKE; the value is bound as a parameter.
 */
package com.lidroid.xutils.db.sqlite;

public class Selector {
    private final Class<?> mEntityType;
    private String mColumn;
    private String mOp;
    private Object mValue;

    private Selector(Class<?> entityType) {
        mEntityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    /**
     * Sets the condition (a later call replaces it).
     */
    public Selector where(String columnName, String op, Object value) {
        mColumn = columnName;
        mOp = op;
        mValue = value;
        return this;
    }

    public Class<?> getEntityType() {
        return mEntityType;
    }

    public String getWhereColumn() {
        return mColumn;
    }

    public String getWhereOp() {
        return mOp;
    }

    public Object getWhereValue() {
        return mValue;
    }
}
