/*
 * Stand-in for xUtils 2.x's com.lidroid.xutils.exception.DbException: the checked exception of
 * DbUtils, wrapping the SQLite or reflection error underneath.
 */
package com.lidroid.xutils.exception;

public class DbException extends Exception {

    public DbException(String message) {
        super(message);
    }

    public DbException(Throwable cause) {
        super(cause);
    }

    public DbException(String message, Throwable cause) {
        super(message, cause);
    }
}
