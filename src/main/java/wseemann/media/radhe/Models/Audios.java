/*
 * Stores one row per sent voice message in the local audios table and counts today's rows. Crear
 * inserts the current fecha, GetToday reads back the rows whose fecha equals today's string, and
 * both rely on Database.db having been opened first.
 */
package wseemann.media.radhe.Models;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.format.Time;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import wseemann.media.radhe.libs.Database;

public class Audios {

    /**
     * Table name shared by every statement here; it must match the CREATE TABLE in Database.
     */
    public static String table="audios";

     /**
      * Date key stored as the unpadded day, the zero-based Time month and the year, joined by
      * hyphens.
      */
     public String fecha ; 
     public int id ;

    public Audios(){ }

    public Audios(int pId ,String pFecha){
        this.fecha = pFecha;
        this.id = pId ;
    }

    /**
     * Drops the whole table rather than deleting rows, and returns true even when db is null.
     */
    public boolean Borrar(){
        if(Database.db!=null){
            Database.db.execSQL("DROP TABLE IF EXISTS "+table);
        }
        return true;
    }

    /**
     * Only fecha is inserted, because id comes from AUTOINCREMENT; returns the new row id, or -1
     * when Database.insert fails.
     */
    public long Crear(){
        ContentValues columnas = new ContentValues();
        columnas.put("fecha",this.fecha);
        long i= Database.insert(table, columnas);
        return i;
    }

    public List<Audios> GetToday(){

         List<Audios> rta   = new ArrayList<Audios>();

        // primero formateo la fecha
        Time today = new Time(Time.getCurrentTimezone());
        today.setToNow();
        // Built the same way as the fecha written in BaseAudioRecord.ActionUp, so the string
        // comparison below matches; day 9 of the first month gives "9-0-" followed by the year.
        String fecha = "" + today.monthDay + "-" + today.month + "-" + today.year;
        Cursor cursor     = null;
        try{
            String sql    = "SELECT * FROM " + table
                + " WHERE fecha='" + fecha +"'";
            cursor = Database.db.rawQuery(sql, null);
            // Each row becomes an Audios holding its id and fecha, and the finally block closes
            // the cursor on every path.
            if(cursor!=null && cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    int index = cursor.getColumnIndex("id");
                    int pId = cursor.getInt(index);

                     index = cursor.getColumnIndex("fecha");
                    Audios vo = new Audios(pId, cursor.getString(index));
                    rta.add(vo);
                    cursor.moveToNext();
                }
            }
        }
        catch(Exception e){
           Log.i("error GetAll Audios",e.getMessage());
        }
        finally{
            if(cursor!=null){
                cursor.close();
            }
        }
        return rta;
    }
}
