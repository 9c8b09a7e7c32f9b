/*
 * Opens the app's SQLite database and keeps it in the static db field, which Audios and the static
 * insert and update helpers use. The context constructor opens database DB at version 1 and runs
 * CREATE TABLE IF NOT EXISTS for audios every time, so the table returns after being dropped. The
 * helpers do nothing and return -1 while db is null.
 */
package wseemann.media.radhe.libs;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.TreeMap;

public class Database extends SQLiteOpenHelper {

    private static String db_name="DB";

    private static int db_version=1;

    /**
     * Each instance built with the context constructor overwrites this.
     */
    public static SQLiteDatabase db=null;


    public Database(Context context) {
        super(context, db_name, null, db_version);
        db=getWritableDatabase();
        CreateTables(db);
    }


    /**
     * Leaves db untouched and creates no tables.
     */
    public Database(Context context, String name,
                                   SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);

    }

   String sqlCreateAudiosTable="CREATE TABLE IF NOT EXISTS audios ("
            +"id INTEGER PRIMARY KEY AUTOINCREMENT,"
       +"fecha TEXT"
            +")";

    /**
     * Empty because the table is created in the constructor instead.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

     @Override
    public void onUpgrade(SQLiteDatabase db, int versionAnterior, int versionNueva) {
    }


    private void CreateTables(SQLiteDatabase db){
        db.execSQL(sqlCreateAudiosTable);
    }

    static String[] tablas = {"audios"

    };

    /**
     * Plain DROP TABLE, so unlike Audios.Borrar, SQLite raises an error when a listed table does
     * not exist.
     */
    public static void DropTables(SQLiteDatabase db){
        for(String sqltabla :  tablas){
            db.execSQL("DROP TABLE "+sqltabla);
        }
    }


    /**
     * For every row map, copies only the columns named in keys; a key absent from the map is
     * stored as null. A constraint violation is logged and that row is skipped, and nothing is
     * written while db is null.
     */
    public  static void insertMasivo(String tabla , ArrayList<TreeMap<String, String>> datos , ArrayList<String> keys){
        for(TreeMap<String, String> valoresAInsertar  : datos){

            ContentValues columnas=new ContentValues();  // escojo las columnas que quiero tomar

            for(int i =0;i < keys.size();i++){
                columnas.put(keys.get(i) ,  valoresAInsertar.get(keys.get(i)));
            }
            if(db!=null) {
                try {
                    db.insertOrThrow(tabla, null, columnas);
                }
                catch(SQLiteConstraintException e){
                    Log.v("SQLiteConstraintExc", e.getMessage());
                }
            }
        }
    }


    /**
     * Returns the new row id, or -1 when db is null or a constraint fails.
     */
    public static long insert(String tabla , ContentValues columnas){
        long rowId=-1;
        // verifico que la base exista
        if(db!=null) {
            try {
                rowId = db.insertOrThrow(tabla, null, columnas);
            }
            catch(SQLiteConstraintException e){
                Log.v("SQLiteConstraintExc", e.getMessage());
            }
        }
        return rowId;
    }

    /**
     * AndWhere is used as the raw WHERE clause; the returned value is the number of rows changed,
     * or -1.
     */
    public static long update(String tabla , ContentValues columnas , String AndWhere ){
       //  ejemplor where  campo = valor "liquidacion_id = 'soy'";
        long rowId = -1;

            if(db!=null) {
                try {
                    rowId = db.update(tabla, columnas, AndWhere, null);
                }
                catch(SQLiteConstraintException e){
                    Log.v("SQLiteConstraintExc", e.getMessage());
                }
            }


        return rowId;
    }



}
