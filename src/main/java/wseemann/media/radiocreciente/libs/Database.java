/*
 * SQLite helper that keeps one connection in the static field db, shared by the static insert,
 * update and bulk-insert helpers and by Audios. The short constructor opens that connection and
 * creates the audios table if it is absent. The other constructor opens nothing. onCreate and
 * onUpgrade are empty, so the schema is set up only through CreateTables.
 */
package wseemann.media.radiocreciente.libs;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.TreeMap;

public class Database extends SQLiteOpenHelper {
    /**
     * Set by the short constructor; each write helper checks it and silently skips the write while
     * it is null.
     */
    public static SQLiteDatabase db = null;
    // sentencia SQL para crear la tabla de audios
    String sqlCreateAudiosTable = "CREATE TABLE IF NOT EXISTS audios (id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "fecha TEXT)";
    /**
     * Tables removed by DropTables.
     */
    static String[] tablas = {"audios"};
    private static String db_name = "DB";
    private static int db_version = 1;

    /**
     * Each call reopens and reassigns db; CREATE TABLE IF NOT EXISTS leaves an existing table and
     * its rows in place.
     */
    public Database(Context context) {
        super(context, db_name, null, db_version);
        db = getWritableDatabase();
        CreateTables(db);
    }

    public Database(Context context, String db_name, SQLiteDatabase.CursorFactory cursorFactory, int db_version) {
        super(context, db_name, cursorFactory, db_version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int versionAnterior, int versionNueva) {
    }

    private void CreateTables(SQLiteDatabase db) {
        db.execSQL(sqlCreateAudiosTable);
    }

    public static void DropTables(SQLiteDatabase db) {
        for (String table : tablas) {
            // Without IF EXISTS, execSQL throws when a listed table is absent.
            db.execSQL("DROP TABLE " + table);
        }
    }

    /**
     * Builds one row per map from the given keys in key order, and a key missing from a map is
     * stored as null. A constraint violation skips only that row, and the rest are still inserted.
     */
    public static void insertMasivo(String table, ArrayList<TreeMap<String, String>> valoresAInsertar, ArrayList<String> keys) {
        ContentValues valores;
        for (TreeMap<String, String> valor : valoresAInsertar) {
            valores = new ContentValues();
            for (int i = 0; i < keys.size(); i++)
                valores.put(keys.get(i), valor.get(keys.get(i)));
            if (db != null) {
                try {
                    db.insertOrThrow(table, null, valores);
                } catch (SQLiteConstraintException e) {
                    Log.v("SQLiteConstraintExc", e.getMessage());
                }
            }
        }
    }

    /**
     * Returns the new row id, or -1 when db is null or a constraint fails.
     */
    public static long insert(String table, ContentValues columnas) {
        long id = -1;
        if (db != null) {
            try {
                id = db.insertOrThrow(table, null, columnas);
            } catch (SQLiteConstraintException e) {
                Log.v("SQLiteConstraintExc", e.getMessage());
            }
        }
        return id;
    }

    /**
     * Returns the number of rows changed, or -1 with no connection or on a constraint failure;
     * where is raw SQL with no bound arguments.
     */
    public static long update(String table, ContentValues columnas, String where) {
        long id = -1;
        if (db != null) {
            try {
                id = db.update(table, columnas, where, null);
            } catch (SQLiteConstraintException e) {
                Log.v("SQLiteConstraintExc", e.getMessage());
            }
        }
        return id;
    }
}
