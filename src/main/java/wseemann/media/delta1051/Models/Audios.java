/*
 * Records one row per sent voice message in the local audios table, keyed by a day string, and
 * lists today's rows. Rows go through the static handle in Database, so a Database must be
 * constructed before Crear or GetToday run.
 */
package wseemann.media.delta1051.Models;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.format.Time;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import wseemann.media.delta1051.libs.Database;

public class Audios {

    static public String table = "audios";
    public int id;
    public String fecha;

    public Audios() {
    }

    public Audios(int id_audio,String fecha_audio) {
        id = id_audio;
        fecha = fecha_audio;
    }

    /**
     * Drops the whole audios table, not one row; it is skipped when no handle is open, and true is
     * returned either way.
     */
    public boolean Borrar(){

        if (Database.db != null) {
            Database.db.execSQL("DROP TABLE IF EXISTS " + table);
        }

        return true;
    }

    /**
     * Only fecha is written and SQLite assigns id; the returned row id, or -1, never reaches the
     * id field.
     */
    public long Crear(){
        ContentValues columnas = new ContentValues();


        columnas.put("fecha",fecha);


        long id = Database.insert(table, columnas);

        return id;
    }

    public List<Audios> GetToday(){
        List<Audios> ret = new ArrayList<>();
        Time today = new Time(Time.getCurrentTimezone());
        today.setToNow();
        // Month counts from zero, so the fifth of March gives "5-2-" plus the year; callers of
        // Crear must build fecha the same way to match.
        String hoy = today.monthDay+"-"+today.month+"-"+today.year;
        Cursor c = null;

        try {
            String query = "SELECT * FROM " + table+" WHERE fecha='"+hoy+"'";

            c = Database.db.rawQuery(query, null);




            if(c != null) {
                if (c.moveToFirst()) {
                    while (!c.isAfterLast()) {
                        Audios audio = new Audios(c.getInt(c.getColumnIndex("id")), c.getString(c.getColumnIndex("fecha")));
                        ret.add(audio);
                        c.moveToNext();
                    }
                }
            }

        }catch (Exception e){
            Log.i("error GetAll Audios",e.getMessage());
        }finally {
            if(c != null)c.close();
        }

        return ret;
    }

}
