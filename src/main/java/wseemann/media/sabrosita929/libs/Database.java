/*
 * Database wraps the single SQLite file "DB" and publishes its writable connection through the
 * static field db, which the static helpers and Audios use. The Context-only constructor opens
 * that connection and creates the audios table, so it must run before any query. onCreate and
 * onUpgrade do nothing; tables are made on each such construction with IF NOT EXISTS. The helpers
 * skip work or return -1 when db is null, and log constraint violations instead of throwing.
 */
package wseemann.media.sabrosita929.libs;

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
     * Replaced every time the Context-only constructor runs.
     */
    public static SQLiteDatabase db = null;
    private static int db_version = 1;
    // nombre de la base de datos
    private static String db_name = "DB";
    // tablas que elimina DropTables.
    static String[] tablas = new String[]{
            "audios"

    };

    /**
     * id is assigned by SQLite; fecha holds day-month-year text.
     */
    String sqlCreateAudiosTable = "CREATE TABLE IF NOT EXISTS audios " +
            "(id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "fecha TEXT)";

    public Database(Context context) {
        // obtenemos referencia a la base de datos con permisos de escritura.
        super(context, db_name, null, db_version);
        db = this.getWritableDatabase();
        // Runs on every construction; IF NOT EXISTS makes repeats harmless and recreates the table
        // after Audios.Borrar drops it.
        CreateTables(db);
    }

    /**
     * This constructor neither opens the connection nor creates tables, so db keeps whatever it
     * held.
     */
    public Database(Context context, String name,
                    SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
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

    /**
     * Without IF EXISTS, execSQL throws when a listed table is missing.
     */
    public static void DropTables(SQLiteDatabase db) {
        for (String table : tablas)
            db.execSQL("DROP TABLE " + table);
    }

    /**
     * For each map only the listed keys are copied, and a key absent from a map stores null in
     * that column. Each row is inserted on its own, so a row failing a constraint is logged and
     * skipped while the rest still go in.
     */
    public static void insertMasivo(String table, ArrayList<TreeMap<String, String>> valoresAInsertar, ArrayList<String> keys) {
        for (TreeMap<String, String> valor : valoresAInsertar) {
            ContentValues valores = new ContentValues();
            for (int i = 0; i < keys.size(); i++)
                valores.put(keys.get(i), valor.get(keys.get(i)));
            if (db != null)
                try {
                    db.insertOrThrow(table, null, valores);
                } catch (SQLiteConstraintException e) {
                    Log.v("SQLiteConstraintExc", e.getMessage());
                }
        }
    }

    public static long insert(String table, ContentValues columnas) {
        long l = -1;
        if (db != null) {
            try {
                // Returns the new row id; on a constraint failure l stays -1.
                l = db.insertOrThrow(table, null, columnas);
            } catch (SQLiteConstraintException e) {
                Log.v("SQLiteConstraintExc", e.getMessage());
            }
        }
        return l;
    }

    public static long update(String table, ContentValues columnas, String where) {
        long l = -1;
        if (db != null) {
            try {

                // Returns the number of rows changed; a null where updates every row.
                l = db.update(table, columnas, where, null);
            } catch (SQLiteConstraintException e) {
                Log.v("SQLiteConstraintExc", e.getMessage());
            }

        }
        return l;
    }

}
