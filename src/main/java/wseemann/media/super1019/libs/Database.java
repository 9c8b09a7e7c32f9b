/*
 * Opens one SQLite database and shares it through the static field db, which the static helpers
 * and the model classes use. The one-argument constructor opens it for writing and creates the
 * audios table if it is absent. onCreate and onUpgrade are empty, so table creation depends on
 * that constructor. Each helper does nothing while db is null.
 */
package wseemann.media.super1019.libs;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.TreeMap;

public class Database extends SQLiteOpenHelper {

    public static SQLiteDatabase db = null;

    private static String db_name = "DB";
    private static int db_version = 1;
    static String [] tablas = new String[]{"audios"};

    String sqlCreateAudiosTable =
            "CREATE TABLE IF NOT EXISTS audios (" +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "fecha TEXT" +
                    ")";

    public Database(Context context){
        super(context, db_name, null, db_version);
        db = this.getWritableDatabase();
        CreateTables(db);
    }

    /**
     * This constructor neither sets db nor creates tables.
     */
    public Database(Context contexto, String db_name, SQLiteDatabase.CursorFactory factory, int version){
        super(contexto, db_name, factory, version);
    }

    public void onCreate(SQLiteDatabase db) {
    }

    public void onUpgrade(SQLiteDatabase db, int versionAnterior, int versionNueva) {
    }

    private void CreateTables(SQLiteDatabase db){
        db.execSQL(sqlCreateAudiosTable);
    }

    public static void DropTables(SQLiteDatabase db){
        // Uses DROP TABLE without IF EXISTS, so it throws if a listed table is missing.
        for(String table: tablas) db.execSQL("DROP TABLE " + table);
    }


    /*
        Nueva sección de inserciones
     */
    //Insert massive
    public static void insertMasivo(String table, ArrayList<TreeMap<String,String>> valoresAInsertar, ArrayList<String> keys){
        // Each map becomes one row holding only the columns named in keys, and a key absent from
        // the map is stored as null. A constraint failure is logged and skipped, so later rows are
        // still inserted.
        for (TreeMap <String,String> valor: valoresAInsertar){
            ContentValues valores = new ContentValues();
            for (int i = 0; i < keys.size(); i++)
                valores.put(keys.get(i), valor.get(keys.get(i)));
            if(db!=null) {
                try {
                    db.insertOrThrow(table, null, valores);
                }catch (SQLiteConstraintException sqlce){
                    Log.v("SQLiteConstraintExc",sqlce.getMessage());
                }
            }
        }
    }

    //Insert one simple row
    public static long insert(String table, ContentValues columnas){
        // Returns the new rowid, or -1 when db is null or a constraint fails.
        long x = -1;
        if(db!=null) {
            try {
                x = db.insertOrThrow(table, null, columnas);
            }catch (SQLiteConstraintException sqlce){
                Log.v("SQLiteConstraintExc",sqlce.getMessage());
            }
        }
        return x;
    }


    /*
        Nueva sección de editar datos
     */

    public static long update(String table, ContentValues ValoresAUpdatear, String WhereClausule){
        // Returns the number of rows changed, or -1 when db is null or a constraint fails. No
        // where arguments are passed, so any values must be written into WhereClausule itself.
        long x = -1;
        if(db!=null) {
            try {
                x = db.update(table, ValoresAUpdatear, WhereClausule, null);
            }catch (SQLiteConstraintException sqlce){
                Log.v("SQLiteConstraintExc",sqlce.getMessage());
            }
        }
        return x;
    }

}
