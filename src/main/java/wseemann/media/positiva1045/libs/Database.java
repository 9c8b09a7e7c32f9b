package wseemann.media.positiva1045.libs;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.TreeMap;

/**
 * One shared connection is kept in the static db. The static helpers do nothing while it is null.
 */
public class Database extends SQLiteOpenHelper {
    /** @var db_name String con el nombre de la base de datos**/
    private static String db_name = "DB";

    /** @var db_version Integer con la versión más reciente de la base de datos**/
    private static int db_version = 1;

    /** Objeto SQLiteDatabase **/
    public static SQLiteDatabase db = null;

    /** @var tablas Arreglo de strings con los nombres de las tablas de la base de datos**/
    static String[] tablas = {"audios"};

    /** String con el query para la creación de la tabla de datos**/
    String sqlCreateAudiosTable =
        "CREATE TABLE IF NOT EXISTS audios ("+
            "id INTEGER PRIMARY KEY AUTOINCREMENT,"+
            "fecha TEXT)";

    /** Constructor de la clase Database**/
    public Database(Context context) {
        super(context, db_name, null, db_version);
        // Opens the connection and stores it in the static field. Each new instance replaces the
        // previous one.
        db = getWritableDatabase();
        // Tables are created here with IF NOT EXISTS, not in onCreate. So a table dropped by
        // Audios.Borrar is recreated the next time a Database is built.
        CreateTables(db);
    }

    /**
     * This constructor neither opens the connection nor creates tables.
     */
    public Database(Context context, String db_name,SQLiteDatabase.CursorFactory factory, int db_version) {
        super(context, db_name, factory, db_version);
    }

    /** Las tablas se crean en el constructor mediante CreateTables.**/
    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int versionAnterior, int versionNueva) {

    }

    private void CreateTables(SQLiteDatabase db){

        db.execSQL(sqlCreateAudiosTable);
    }

    public static void DropTables(SQLiteDatabase db){
        for(String table : Database.tablas){
            // Without IF EXISTS, this throws if any listed table is missing.
            db.execSQL("DROP TABLE " + table);
        }
    }

    /** Método insertMasivo(String table, ArrayList<TreeMap<String,String>> valoresAInsertar,ArrayList<String> keys) permite insertar masivamente una lista de valores en una tabla con un arreglo de llaves específicas (keys).**/
    public static void insertMasivo(String table, ArrayList<TreeMap<String,String>> valoresAInsertar, ArrayList<String> keys){
        for(TreeMap<String,String> valor: valoresAInsertar){
            ContentValues valores = new ContentValues();
            for(int i=0;i<keys.size();i++){
                valores.put(keys.get(i),valor.get(keys.get(i)));
            }
            if(db != null){
                try{
                    db.insertOrThrow(table,null,valores);
                }catch(SQLiteConstraintException sq){
                    Log.v("SQLiteConstraintExc",sq.getMessage());
                }
            }
        }
    }

    /** Método insert(String table, ContentValues columnas) que permite insertar un nuevo row en la tabla table con los valores contenidos en columnas.
     @return insert_id Retorna -1 en caso de que no se haya podido insertar, de lo contrario retorna la llave primaria del row insertado.
     **/
    public static long insert(String table, ContentValues columnas){
        long insert_id = -1;
        if(db!= null){
            try{
                // Constraint violations are caught so -1 is returned. Other SQL errors propagate.
                insert_id = db.insertOrThrow(table,null,columnas);
            }catch(SQLiteConstraintException sq){
                Log.v("SQLiteConstraintExc",sq.getMessage());
            }
        }
        return insert_id;
    }

    /** Método update(String table, ContentValues columnas, String where) que permite actualizar un nuevo row en la tabla table en caso de que el condicional del string where se cumpla al comparar las columnas de la tabla con los valores contenidos en columnas.
     @return resultado Retorna -1 en caso de que no se haya podido modificar, de lo contrario retorna el número de filas afectadas.
     **/
    public static long update(String table, ContentValues columnas,String where){
        long resultado = -1;
        if(db!= null){
            try{
                // No selection args are passed, so values must be written into where itself.
                // Returns 0 when no row matches.
                resultado = db.update(table, columnas, where, null);
            }catch(SQLiteConstraintException sq){
                Log.v("SQLiteConstraintExc",sq.getMessage());
            }
        }
        return resultado;
    }

}
