/*
 * Forwards an event id to More_details. It looks up the function stored for that event and the
 * current user, copies its id, type and host mobile into the extras, and shows no layout of its
 * own.
 */
package garlaVik.einvito.ankul.nakoda;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

public class returnEvent extends AppCompatActivity {
    static String eventid,functionid,mobile,type;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        eventid=getIntent().getStringExtra("eventid");
        Log.d("valess in rety",eventid+" "+user.uid);
        dbhelper mydb=new dbhelper(getApplicationContext());
        // The static fields keep their values between launches, so they are reset here; with no
        // matching row, all three extras are sent as null.
        functionid = mobile = type = null;
        Cursor c=mydb.getFunction(Integer.parseInt(eventid),(int)user.uid);
        if(c.moveToFirst()){
            functionid = c.getString(2);
            mobile = c.getString(4);
            type   = c.getString(3);
        }
        c.close();
        Intent i=new Intent(returnEvent.this,More_details.class);
        i.putExtra("data",functionid);
        i.putExtra("mobile",mobile);
        i.putExtra("functiontype",type);

        startActivity(i);
    }
}
