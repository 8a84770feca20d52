/*
 * Keeps the local SQLite database Envies in three tables: downloaded_videos pairs a video url with
 * a stored path, events holds a reminder time, alarm id, name and venue per eventid and userid
 * pair, and func holds one function entry per pair. Inserts and updates report success as a
 * boolean. Event and function lookups return open cursors. The other lookups turn the first
 * matching row into plain values, falling back to null, an empty string, -1 or false.
 */
package garlaVik.einvito.ankul.nakoda;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.Arrays;

public class dbhelper extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "Envies";

    public dbhelper(Context context) {
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // onCreate runs only when the database file does not exist yet. Changes to these
        // statements reach existing installs only through onUpgrade, after the version 1 passed to
        // super is raised.
        db.execSQL("create table downloaded_videos(url text,path text)");
        // The composite key allows one row per eventid and userid pair, so a second insert for the
        // same pair is rejected.
        db.execSQL("create table events(eventid integer,userid interger,reminder long,alarmid long,name text,venue text,PRIMARY KEY(eventid,userid))");
        db.execSQL("create table func(eventid integer,userid interger,functionid integer,functiontype interger,hostmobileno text ,PRIMARY KEY(eventid,userid))");
    }
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
    /**
     * SQLiteDatabase.insert returns -1 instead of throwing when an insert fails, for example on a
     * duplicate eventid and userid pair, and that gives false here.
     */
    public boolean insertevent(int eventid, int userid, long reminder, long alarmid, String name, String venue){
        SQLiteDatabase db=this.getWritableDatabase();
        boolean res=false;
        try {
            ContentValues c = new ContentValues();

            c.put("eventid", eventid);
            c.put("userid", userid);
            c.put("reminder", reminder);
            c.put("alarmid", alarmid);
            c.put("name", name);
            c.put("venue",venue);
            long k=db.insert("events", null, c);
            if(k!=-1)
                res=true;
        } catch (Exception e) {
                res=false;

        }
        return res;
    }
    /**
     * The caller must close the returned cursor, and null means the query threw. Every row is also
     * dumped to the verbose log.
     */
    public Cursor getAllEvents(){
        SQLiteDatabase db=this.getReadableDatabase();
        Cursor res;
        try{
            res=db.rawQuery("select * from events ",null);
            Log.v("Cursor Object", DatabaseUtils.dumpCursorToString(res));
        }
        catch (Exception e){

            res=null;
        }
        return res;
    }
    /**
     * The primary key limits the cursor to at most one row. Ownership and null work as in
     * getAllEvents.
     */
    public Cursor getEvent(int eventid, int userid){
        SQLiteDatabase db=this.getReadableDatabase();
        Cursor res;
        try{
            res=db.rawQuery("select * from events where eventid="+eventid+" and userid="+userid,null);
            Log.v("Cursor Object", DatabaseUtils.dumpCursorToString(res));
        }
        catch (Exception e){
            res=null;
        }
        return res;
    }
    /**
     * The func key also limits this to one function per eventid and userid pair.
     */
    public boolean insertFunction(int eventid, int userid, int functionid, int functiontype, String hostmobileno){
        boolean res = false;
        SQLiteDatabase db=this.getWritableDatabase();
        try{
            ContentValues c=new ContentValues();
            c.put("eventid",eventid);
            c.put("userid",userid);
            c.put("functionid",functionid);
            c.put("functiontype",functiontype);
            c.put("hostmobileno",hostmobileno);
            long k=db.insert("func",null,c);
            if(k!=-1)
                res=true;
        }
        catch (Exception e){

        }
        return res;
    }
    public Cursor getAllFunctions(){
        SQLiteDatabase db=this.getReadableDatabase();
        Cursor res;
        try{
            res=db.rawQuery("select * from func ",null);
            Log.v("Cursor Object", DatabaseUtils.dumpCursorToString(res));
        }
        catch (Exception e){
            res=null;
        }
        return res;
    }
    public Cursor getFunction(int eventid, int userid){
        SQLiteDatabase db=this.getReadableDatabase();
        Cursor res;
        try{
            res=db.rawQuery("select * from func where eventid="+eventid+" and userid="+userid,null);
            Log.v("Cursor Object", DatabaseUtils.dumpCursorToString(res));
        }
        catch (Exception e){
            res=null;
        }
        return res;
    }

    /**
     * Of the tables created in onCreate, only downloaded_videos has url and path columns. For any
     * other table, insert returns -1 and this gives false.
     */
    public boolean insert(String tablename, String url, String path){
        boolean flag=false;
        SQLiteDatabase db=this.getWritableDatabase();
        try {
            ContentValues c = new ContentValues();
            c.put("url",url);
            c.put("path",path);
            long result = db.insert(tablename, null, c);
            if(result!=-1)
                flag=true;
        }catch (Exception e){

        }


        return flag;

    }
    /**
     * Deletes every row with this url. Errors are caught and ignored, so the caller cannot tell
     * whether anything was removed.
     */
    public void remove(String url) {
        SQLiteDatabase db=this.getReadableDatabase();
        try {
              db.execSQL("delete  from downloaded_videos where url=?",new Object[]{url});
         } catch (Exception e) {
        }
    }
    /**
     * Reads downloaded_videos whatever tablename is passed. It returns the path of the first row
     * for the url, an empty string when there is none, and null when the query throws.
     */
    public String getUrlPath(String tablename, String url){
        SQLiteDatabase db=this.getReadableDatabase();
        String path;
        try {
            Cursor c = db.rawQuery("select * from downloaded_videos where url=?", new String[]{url});
            Log.e("Cursor Object", DatabaseUtils.dumpCursorToString(c));
            if (c.getCount()>0){
                c.moveToFirst();
                path = c.getString(c.getColumnIndex("path"));
            }
            else{
                path="";
            }
            c.close();
        }
        catch (Exception e){
            Log.d("error",e.getMessage());
            path=null;
        }
        return path;
    }
    /**
     * Sets reminder and alarmid on the event row for the pair. update returns the number of rows
     * changed, so a pair with no row still gives true; only an exception gives false.
     */
    public boolean updateReminder(int eventid, int userid, long reminder, long alarmid){
        boolean res=false;
        SQLiteDatabase db=this.getWritableDatabase();
        try{

            ContentValues values = new ContentValues();
            values.put("reminder",reminder);
            values.put("alarmid",alarmid);


            long k = db.update("events", values, "eventid = ? and userid = ? ", new String[]{eventid+"",userid+""});
            if(k!=-1){
                res=true;
            }
        }
        catch (Exception e){
            e.printStackTrace();
            Log.e("got 10", "got "+eventid+" "+userid+" "+reminder);
            res=false;
        }
        return res;
    }
    /**
     * Reads by position: select * follows the onCreate column order, so indexes 2 and 3 are
     * reminder and alarmid, and a row (7, 3, 5000, 42, ...) gives {5000, 42}. Both entries are -1
     * when no row matches or the query throws. If reading a found row fails, unread entries stay
     * 0.
     */
    public long[] getReminderAndId(int eventid, int userid){
        SQLiteDatabase db=this.getReadableDatabase();
        long[] reminder = new long[2];
        try {
            Cursor cr = db.rawQuery("select * from events where eventid = "+eventid+" and userid = "+userid+" ",null);
            if (cr.getCount() > 0) {
                try {
                    cr.moveToFirst();
                    reminder[0] = cr.getLong(2);
                    reminder[1]=cr.getLong(3);

                }
                catch (Exception e){
                    Log.e("got reminder", "reminder is " + Arrays.toString(reminder));
                    e.printStackTrace();
                }
            } else {

                try{
                    reminder[0]=-1;
                    reminder[1]=-1;
                }
                catch (Exception e){
                    Log.e("reminder","na malyu");
                    e.printStackTrace();
                }


            }
            cr.close();
        }
        catch (Exception e){
            e.printStackTrace();
            reminder[0]=-1;
            reminder[1]=-1;
            Log.e("nahi ho raha hai ", Arrays.toString(reminder));
        }

        return reminder;
    }
    /**
     * Returns the second column, index 1, of the first row with this id, or null when none matches
     * or the query throws.
     */
    public String getPath(String tablename, long id){
        String path;
        SQLiteDatabase db=this.getReadableDatabase();
        try {
            String s = "select * from "+tablename+" where id="+id;
            Cursor cr = db.rawQuery(s,null);
            if (cr.getCount() > 0) {
                    cr.moveToFirst();
                    path=cr.getString(1);
                Log.e("gajab harao",path);
            } else {
                path = null;
                Log.e("gajab harao","kaij nai mali ryu");
                }
            cr.close();
        }
        catch (Exception e){
            e.printStackTrace();
            path=null;
        }
        return path;
    }
    /**
     * Returns true only when the first row's dwldstat is exactly 1. Any other value, no row or an
     * exception gives false.
     */
    public boolean getDwldstat(String tablename, long id){
        boolean res;
        SQLiteDatabase db=this.getReadableDatabase();
        try {
            String s = "select dwldstat from "+tablename+" where id="+id;
            Cursor cr = db.rawQuery(s,null);
            if (cr.getCount() > 0) {
                cr.moveToFirst();
                int k=cr.getInt(0);
                if(k==1)
                    res=true;
                else
                    res = false;
            } else {
                res = false;
            }
            cr.close();
        }
        catch (Exception e){
            e.printStackTrace();
            res=false;
        }
        return res;
    }
    /**
     * The caller closes the cursor. In LIKE the underscore matches any one character and ASCII
     * letters compare case-insensitively, so this lists tables whose names start with PR plus at
     * least one more character.
     */
    public Cursor showAllTables() {
        String mySql = " SELECT name FROM sqlite_master " +
                " WHERE type='table' " +
                "               AND name LIKE 'PR_%' ";

        SQLiteDatabase db = this.getReadableDatabase();
        return db.rawQuery(mySql, null);
    }
}
