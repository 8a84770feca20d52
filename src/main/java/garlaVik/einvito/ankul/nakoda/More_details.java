/*
 * Events screen for one function. onCreate reads the function id, host mobile and function type
 * extras, then Task posts the id on a background thread, turns each object of the returned array
 * into an Event_model and binds EventAdapter. Each row's reminder button calls setReminder, which
 * parses the start time, stores or updates a local row through dbhelper and sets an alarm for
 * AlarmService. The invite button is shown only when the host mobile equals user.umobile, and it
 * opens otpVerify with the event id.
 */
package garlaVik.einvito.ankul.nakoda;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the events of one function (extras data = functionid, mobile = host, functiontype). Each
 * event can get a reminder; the host can also invite guests to it.
 */
public class More_details extends AppCompatActivity {
    String functionid, mobile, functiontype;
    /**
     * Filled once by Task.onPostExecute and read by EventAdapter; nothing clears it.
     */
    ArrayList<Event_model> events = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_details);
        getSupportActionBar().setTitle("Events");
        functionid = getIntent().getStringExtra("data");
        mobile = getIntent().getStringExtra("mobile");
        functiontype = getIntent().getStringExtra("functiontype");
        new Task().execute();
    }

    private class Task extends AsyncTask<Void, Void, String> {
        private ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(More_details.this);
            dialog.setMessage("Loading");
            dialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            return post();
        }

        @Override
        protected void onPostExecute(String response) {
            // The dialog is closed before parsing, so a parse failure leaves no progress dialog on
            // screen.
            dialog.dismiss();
            try {
                // An empty reply from post() throws here and leaves events empty. A bad object
                // partway through keeps the events read before it. The adapter is set in both
                // cases.
                JSONArray jsonArray = new JSONArray(response);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject j = jsonArray.getJSONObject(i);
                    // imagelink, latitude and longtitude are optional, since optString gives "",
                    // while a missing required field throws.
                    events.add(new Event_model(j.getString("eventid"), j.getString("eventname"), j.getString("venue"), functionid, j.getString("date_time"), j.getString("end_date_time"), j.optString("imagelink"), j.getString("additionalmessage"), j.optString("latitude"), j.optString("longtitude")));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ((ListView) findViewById(R.id.events_list)).setAdapter(new EventAdapter());
        }
    }

    static OkHttpClient client = new OkHttpClient();

    /**
     * Returns the raw body, or "" when the call throws.
     */
    String post() {
        Request request = new Request.Builder().url("http://invites.example/events.php")
                .post(new FormBody.Builder().add("functionid", functionid + "").build()).addHeader("Accept", "application/json").build();
        try (Response response = client.newCall(request).execute()) {
            return response.body().string();
        } catch (Exception e) {
            Log.d("bb", e.toString());
            return "";
        }
    }

    /**
     * Schedules AlarmService at the event's start, the "d-M-yyyy  H:m" text addFunction builds.
     * The first reminder writes the events and func rows that AlarmService and returnEvent read.
     */
    void setReminder(Event_model e) {
        long time;
        try {
            // Runs of whitespace collapse to one space before parsing, so "20-5-2030  18:30"
            // becomes "20-5-2030 18:30" and yields that local time in milliseconds.
            time = new SimpleDateFormat("d-M-yyyy H:m", Locale.US).parse(e.date_time.trim().replaceAll("\\s+", " ")).getTime();
        } catch (ParseException ex) {
            Toast.makeText(this, "Cannot read the start of " + e.eventname, Toast.LENGTH_SHORT).show();
            return;
        }
        // eventid must be plain decimal digits; the user id is narrowed to int for the database
        // calls and the alarm extras.
        int eventid = Integer.parseInt(e.eventid), uid = (int) user.uid;
        dbhelper mydb = new dbhelper(this);
        // A first element of -1 is taken to mean no stored reminder, so both rows are written;
        // otherwise only the time is updated.
        if (mydb.getReminderAndId(eventid, uid)[0] == -1) {
            mydb.insertevent(eventid, uid, time, eventid, e.eventname, e.venue);
            mydb.insertFunction(eventid, uid, Integer.parseInt(functionid), Integer.parseInt(functiontype), mobile);
        } else {
            mydb.updateReminder(eventid, uid, time, eventid);
        }
        Intent i = new Intent(this, AlarmService.class);
        i.putExtra("eventId", eventid);
        i.putExtra("userId", uid);
        AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
        // The event id is the request code, so setting a reminder again for the same event
        // replaces its earlier alarm rather than adding a second one.
        am.set(AlarmManager.RTC_WAKEUP, time, PendingIntent.getService(this, eventid, i, PendingIntent.FLAG_UPDATE_CURRENT));
        Toast.makeText(this, "Reminder set for " + e.date_time, Toast.LENGTH_SHORT).show();
    }

    class EventAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return events.size();
        }

        @Override
        public Object getItem(int position) {
            return events.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are reused when convertView is given, so every field and both listeners are set
            // again on each call.
            View v = convertView == null ? getLayoutInflater().inflate(R.layout.event_row, parent, false) : convertView;
            final Event_model e = events.get(position);
            ((TextView) v.findViewById(R.id.ev_name)).setText(e.eventname);
            ((TextView) v.findViewById(R.id.ev_venue)).setText(e.venue);
            ((TextView) v.findViewById(R.id.ev_start)).setText(e.date_time);
            ((TextView) v.findViewById(R.id.ev_end)).setText(e.end_date_time);
            ((TextView) v.findViewById(R.id.ev_details)).setText(e.additionalmessage);
            v.findViewById(R.id.reminder).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setReminder(e);
                }
            });
            View invite = v.findViewById(R.id.invite);
            // Only a host whose mobile matches the signed-in user sees invite; on a reused row the
            // visibility is set again each time.
            invite.setVisibility(mobile.equals(user.umobile) ? View.VISIBLE : View.GONE);
            invite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(More_details.this, otpVerify.class);
                    i.putExtra("eventid", Integer.parseInt(e.eventid));
                    startActivity(i);
                }
            });
            return v;
        }
    }
}
