/*
 * Opens the app's SQLite database and shares it through the static db field, which the static
 * insert, update and bulk-insert helpers use. The single-Context constructor opens a writable
 * database and creates the audios table if it is absent. While db is null, the helpers do nothing.
 * Tables are created in the constructor, so onCreate and onUpgrade are empty.
 */
package wseemann.media.ladiez.libs;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.TreeMap;

public class Database extends SQLiteOpenHelper {

    /**
     * Static, so all callers share the most recently opened connection; each new Database(context)
     * replaces it.
     */
    public static SQLiteDatabase db = null;

    private static int db_version = 1;

    private static String db_name = "DB";

    /**
     * The tables removed by DropTables.
     */
    static String [] tablas = { "audios" };

    String sqlCreateAudiosTable = "CREATE TABLE IF NOT EXISTS audios (" +
            "id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "fecha TEXT)";

    /**
     * Does not open db or create tables.
     */
    public Database(Context context, String nombre, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, nombre, factory, version);
    }
    public Database(Context context) {
        super(context, db_name, null, db_version);
        // Assigns the static field through the instance.
        this.db = getWritableDatabase();

        CreateTables(this.db);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int versionAnterior, int versionNueva) {
    }

    /*********** METODOS CREATE DATABASES ***********************/
    private void CreateTables(SQLiteDatabase db) {
        db.execSQL( sqlCreateAudiosTable );
    }

    public static void DropTables(SQLiteDatabase db) {
        // Plain DROP TABLE without IF EXISTS throws if a table is missing.
        for (String tabla : tablas)
            db.execSQL("DROP TABLE " + tabla);
    }


    /**
     * Each map becomes one row holding only the listed keys, and a key missing from a map stores
     * null. A constraint violation skips that row and the loop goes on.
     */
    public static void insertMasivo(String table, ArrayList<TreeMap<String, String>> valoresAInsertar, ArrayList<String> keys){
        Iterator<TreeMap<String, String>> iterator = valoresAInsertar.iterator();
        while(iterator.hasNext()){
            TreeMap<String, String> valor = iterator.next();
            ContentValues valores = new ContentValues();
            for (int i=0; i < keys.size(); i++){
                valores.put(keys.get(i), valor.get(keys.get(i)));
            }
            if(db != null) {
                try {
                    db.insertOrThrow(table, null, valores);
                } catch (SQLiteConstraintException e) {
                    Log.v( "SQLiteConstraintExc", e.getMessage());
                }
            }
        }
    }

    public static long insert(String tabla, ContentValues columnas){
        long id_inserted = -1;
        if( db != null) {
            try {
                // On a constraint violation the result stays -1.
                id_inserted = db.insertOrThrow(tabla, null, columnas);
            }catch(SQLiteConstraintException e){
                Log.v("SQLiteConstraintExc", e.getMessage());
            }
        }
        return id_inserted;
    }

    public static long update(String tabla, ContentValues columnas, String where){
        long id_Edit = -1;
        if( db != null) {
            try {
                // Holds the number of rows changed, or -1; the where text has no bound arguments
                // and is used as written.
                id_Edit = db.update(tabla, columnas, where, null);

            }catch(SQLiteConstraintException e){
                Log.v("SQLiteConstraintExc", e.getMessage());
            }
        }
        return id_Edit;
    }

}
