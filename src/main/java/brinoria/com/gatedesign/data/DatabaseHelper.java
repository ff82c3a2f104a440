/*
 * Opens the gatedesign.db SQLite database through ORMLite, creates the designdetails and
 * urldetails tables when the database is first created, and hands out a DAO for each table.
 */
package brinoria.com.gatedesign.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
    private static final String DATABASE_NAME = "gatedesign.db";
    private static final int DATABASE_VERSION = 1;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, DesignDetails.class);
            TableUtils.createTable(connectionSource, UrlDetails.class);
        } catch (SQLException e) {
            // Rethrown unchecked because onCreate cannot declare SQLException; the failure
            // surfaces to whatever opened the database.
            throw new RuntimeException(e);
        }
    }

    /**
     * Empty. Raising DATABASE_VERSION without filling this in would leave the existing tables
     * exactly as they are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
    }

    public Dao<DesignDetails, Integer> getDesignDao() throws SQLException {
        return getDao(DesignDetails.class);
    }

    public Dao<UrlDetails, Integer> geUrlDao() throws SQLException {
        return getDao(UrlDetails.class);
    }
}
