/*
 * Keeps a local SQLite log with one row per sent audio, where fecha holds a day-month-year text,
 * so callers can count today's sends. Crear inserts through Database.insert, and GetToday reads
 * back the rows whose fecha equals today's text. Both sides must build that text the same way.
 * Database.db has to be opened first, which BaseAudioRecord.inicioAudio does by creating a
 * Database.
 */
package wseemann.media.positiva1045.Models;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.format.Time;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import wseemann.media.positiva1045.libs.Database;

public class Audios {
    public int id;
    public String fecha;
    public static String table = "audios";

    public Audios(){
    }

    public Audios(int id, String fecha){
        this.id = id;
        this.fecha = fecha;
    }

    /** Elimina la tabla de audios del dispositivo **/
    public boolean Borrar(){
        // Drops the table only when the shared connection is open, and reports true either way.
        if(Database.db != null){
            Database.db.execSQL("DROP TABLE IF EXISTS "+table);
        }
        return true;
    }

    /** Inserta un nuevo audio en el dispositivo **/
    public long Crear(){
        ContentValues columnas = new ContentValues();
        columnas.put("fecha",fecha);
        // Returns the new row's key, or -1 when Database.db is null or the insert breaks a
        // constraint.
        long id = Database.insert(table, columnas);
        return id;
    }

    public List<Audios> GetToday(){
        List<Audios> result = new ArrayList<>();
        Time today = new Time(Time.getCurrentTimezone());
        today.setToNow();
        // Time.month is zero-based, and the text must equal what BaseAudioRecord.ActionUp stores
        // in fecha, or the equality match below finds nothing.
        String date = today.monthDay + "-" + today.month + "-" + today.year;
        Cursor c = null;
        try {
            String rawQuery = "SELECT * FROM "+table+" WHERE fecha='"+date+"'";
            c = Database.db.rawQuery(rawQuery,null);
            // moveToFirst is false on an empty result, so no rows leaves the list empty.
            if (c != null && c.moveToFirst()){
                while(!c.isAfterLast()){
                    Audios f = new Audios(
                            c.getInt(c.getColumnIndex("id")),
                            c.getString(c.getColumnIndex("fecha"))
                    );
                    result.add(f);
                    c.moveToNext();
                }
            }
        } catch (Exception e) {
            // Any failure, such as a null connection, is logged, and the method still returns the
            // rows collected so far.
            Log.i("error GetAll Audios",e.getMessage());
        }finally{
            // The cursor is closed on both the success and the error path.
            if( c!= null) { c.close();}
        }
        return result;
    }
}
