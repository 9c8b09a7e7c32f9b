/*
 * SQLiteOpenHelper whose context constructor opens a writable database, stores it in the static db
 * field and creates the audios table if it is missing. The static helpers all use that shared
 * handle and do nothing when it is null. onCreate and onUpgrade are empty, because the table is
 * created on every construction instead.
 */
package wseemann.media.genesis1061.libs;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.TreeMap;

public class Database extends SQLiteOpenHelper {
    private static String db_name = "DB";
    private static int db_version = 1;
    public static SQLiteDatabase db = null;
    /**
     * Tables that DropTables removes.
     */
    static String[] tablas =  {"audios"};
    /**
     * IF NOT EXISTS keeps existing rows when the class is constructed again, as it is on every
     * inicioAudio.
     */
    String sqlCreateAudiosTable = "CREATE TABLE IF NOT EXISTS audios (id INTEGER PRIMARY KEY AUTOINCREMENT,fecha TEXT)";

    /**
     * This constructor leaves the static db handle unset.
     */
    public Database(Context context, String db_name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, db_name, factory, version);
    }

    public Database(Context context) {
        super(context, db_name, null, db_version);
        // Each construction replaces the static handle.
        db = getWritableDatabase();
        CreateTables(db);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int versionAnterior, int versionNueva) {

    }

    private void CreateTables(SQLiteDatabase db){
        db.execSQL(sqlCreateAudiosTable);
    }

    public static void DropTables(SQLiteDatabase db) {
        for(String tabla:tablas){
            // Uses plain DROP TABLE, so a missing table makes execSQL throw.
            db.execSQL("DROP TABLE "+tabla);
        }
    }

    /**
     * Each map becomes one row holding only the listed keys; a key missing from a map is stored as
     * null. A row that breaks a constraint is logged and skipped, and the remaining rows are still
     * inserted.
     */
    public static void insertMasivo(String tabla,ArrayList<TreeMap<String,String>>valoresAInsertar,ArrayList<String> keys){
        for(TreeMap<String,String> valor:valoresAInsertar){
            ContentValues valores = new ContentValues();
            for(int i = 0;i<keys.size();i++){
                valores.put(keys.get(i), valor.get(keys.get(i)));
            }
            if(db != null){
                try {
                    db.insertOrThrow(tabla, null, valores);
                }catch(SQLiteConstraintException e){
                    Log.v("SQLiteConstraintExc", e.getMessage());
                }
            }
        }
    }

    public static long insert(String tabla,ContentValues columnas){
        long id = -1;
        if(db != null){
            try {
                // Returns the new row id, or -1 when db is null or a constraint fails.
                id = db.insertOrThrow(tabla, null, columnas);
            }catch(SQLiteConstraintException e){
                Log.v("SQLiteConstraintExc", e.getMessage());
            }
        }
        return id;
    }

    public static long update(String tabla,ContentValues columnas,String where){
        long id = -1;
        if(db != null){
            try{
                // Returns the number of rows changed, or -1. The where clause is passed without
                // arguments.
                id = db.update(tabla, columnas, where, null);
            }
            catch (SQLiteConstraintException e){
                Log.v("SQLiteConstraintExc", e.getMessage());
            }
        }
        return id;
    }
}
