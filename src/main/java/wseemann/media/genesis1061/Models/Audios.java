/*
 * Keeps one row per sent audio in the "audios" table, keyed by a day string, using the static
 * Database.db handle that Database's context constructor opens. BaseAudioRecord reads GetToday to
 * enforce its daily limit and then calls Crear to log the new send.
 */
package wseemann.media.genesis1061.Models;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.format.Time;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import wseemann.media.genesis1061.libs.Database;

public class Audios {
    /**
     * Table name used by every statement in this class.
     */
    public static String table = "audios";
    public int id;
    public String fecha;

    public Audios(){}
    public Audios(int id,String fecha){
        this.id = id;
        this.fecha = fecha;
    }

    /**
     * Drops the whole table, not just this row, and returns true whether or not the database was
     * open.
     */
    public boolean Borrar(){
        if(Database.db != null){
            Database.db.execSQL("DROP TABLE IF EXISTS "+table);
        }
        return true;
    }

    public long Crear(){
        ContentValues columnas = new ContentValues();
        columnas.put("fecha",this.fecha);
        // Returns the new row id, or -1 when Database.db is null or a constraint fails.
        long id = Database.insert(table,columnas);

        return id;
    }

    public List<Audios> GetToday(){
        Cursor c1 = null;
        List<Audios> local = new ArrayList<>();
        Time now = new Time(Time.getCurrentTimezone());
        now.setToNow();
        // Day key in the form day-month-year, using Time's zero-based month, so monthDay 5 and
        // month 0 give "5-0-" plus the year. BaseAudioRecord writes rows in the same form, which
        // lets this query find them.
        String fecha = now.monthDay +"-"+now.month+"-"+now.year;

        try {
            // Matches by exact string equality on fecha, so only rows written in the same format
            // count.
            String sql = "SELECT * FROM "+table+" WHERE fecha='"+fecha+"'";
            c1 = Database.db.rawQuery(sql, null);
            if (c1 != null) {
                if (c1.moveToFirst()) {
                    do {
                        Audios l = new Audios(c1.getInt(c1.getColumnIndex("id")),c1.getString(c1.getColumnIndex("fecha")));
                        local.add(l);
                    } while (c1.moveToNext());
                }
            }
        } catch (Exception e) {
            // Any failure, including an unopened database, is logged, and the list built so far is
            // returned.
            Log.i("error GetAll Audios", e.getMessage());
        }finally {
            if(c1 != null){
                c1.close();
            }
        }
        return local;
    }
}
