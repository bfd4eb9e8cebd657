/*
 * Keeps one ORMLite open helper per process, built on the application context so that no activity
 * is held by it. The platform calls onCreate when the database file is first made, and onUpgrade
 * when the stored version is below DATABASE_VERSION. An upgrade drops both tables, losing their
 * rows, then recreates them empty. Table errors are rethrown as IllegalStateException, since these
 * callbacks cannot throw SQLException.
 */
package com.rallalix.detectivemaster.modules.persistence;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.rallalix.detectivemaster.entity.Comment;
import com.rallalix.detectivemaster.modules.persistence.beans.LocalBaseCase;

import java.sql.SQLException;

/**
 * The local database: the local_cases and local_comment tables.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    private static final String DATABASE_NAME = "detective_master.db";
    /**
     * Raising this number makes existing installs run onUpgrade on the next open, which wipes the
     * local cases and comments.
     */
    private static final int DATABASE_VERSION = 1;

    private static DatabaseHelper instance;

    private DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public static synchronized DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, LocalBaseCase.class);
            TableUtils.createTable(connectionSource, Comment.class);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            // The true flag makes dropTable ignore errors, such as a table that is not there.
            TableUtils.dropTable(connectionSource, LocalBaseCase.class, true);
            TableUtils.dropTable(connectionSource, Comment.class, true);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
        onCreate(database, connectionSource);
    }
}
