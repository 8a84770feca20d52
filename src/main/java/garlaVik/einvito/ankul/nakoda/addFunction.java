/*
 * Collects a function (name, host, category, optional video) together with a main event and up to
 * eight extra event forms. It then validates them and hands them to background tasks that upload
 * media and post everything as a form request. Extra event rows are inflated into the static
 * newView array and numbered from "Event 2" upward by the shared counter id. Each row's number is
 * also the request code for the place picker, and with 12 added it is the code for the image
 * picker, so onActivityResult can route each result back to its row. verify must run before send,
 * because it rebuilds the static fm, em and urls that send and the upload tasks read.
 */
package garlaVik.einvito.ankul.nakoda;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TreeMap;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class addFunction extends AppCompatActivity {

    private static final String TAG = addFunction.class.getSimpleName();
    /**
     * Holds the inflated extra event rows in display order; slot k shows "Event k+2". Only indexes
     * 0 to 7 are ever filled because id stops at 10, so slot 8 stays null and lets del read
     * newView[i + 1] up to i = 7.
     */
    static LinearLayout[] newView = new LinearLayout[9];
    /**
     * Next event number to assign; id - 2 is the count of extra rows, and verify loops over
     * exactly that many.
     */
    static int id = 2;
    /**
     * Built by verify and read by send; it is static so the tasks started from verify can reach
     * it.
     */
    static function_model fm;
    static ArrayList pub = new ArrayList();
    static ArrayList pri = new ArrayList();
    public static String video = "";
    /**
     * Image paths keyed by event index, 0 for the main event and i + 1 for extra row i. Only
     * events whose image label is not the placeholder text get an entry, so an empty map means no
     * image upload is started.
     */
    static TreeMap<Integer, String> urls = new TreeMap<>();
    /**
     * Events in submission order, main event first; verify rebuilds it on each attempt and send
     * serializes it.
     */
    static ArrayList<Event_model> em = new ArrayList<>();

    /**
     * One client shared by every send call.
     */
    static OkHttpClient client = new OkHttpClient.Builder().build();
    static Context context;
    ImageButton fb;
    static LinearLayout main;
    Spinner spinner;
    Switch aSwitch;
    ArrayAdapter<String> spinnerArrayAdapter;
    /**
     * Backing list of the spinner adapter; the switch listener swaps its contents between pri and
     * pub and then notifies the adapter.
     */
    ArrayList current = new ArrayList();
    TextView LatLong;
    ImageView Map;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_function);
        getSupportActionBar().setTitle("Add Function");
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#3F51B5")));
        // pub and pri are static, so fillArray empties them before it fills them again.
        fillArray();

        fb = (ImageButton) findViewById(R.id.fab);
        main = (LinearLayout) findViewById(R.id.main);
        LatLong = (TextView) findViewById(R.id.latlong);
        Map = (ImageView) findViewById(R.id.map);
        // The static counter, row array and context outlive a single activity instance, so each
        // new screen starts over with no extra rows.
        id = 2;
        context = this;
        newView = new LinearLayout[9];

        spinner = (Spinner) findViewById(R.id.spinner);
        // Starts with the private list, matching the switch's unchecked state, which verify reads
        // as private.
        current.addAll(pri);
        spinnerArrayAdapter = new ArrayAdapter<String>(
                this, android.R.layout.simple_spinner_item, current);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(spinnerArrayAdapter);
        aSwitch = (Switch) findViewById(R.id.spiner);
        aSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
                if(isChecked)
                {
                    current.clear();
                    current.addAll(pub);
                }
                else
                {
                    current.clear();
                    current.addAll(pri);
                }
                spinnerArrayAdapter.notifyDataSetChanged();
            }
        });
        fb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Allows event numbers 2 through 9, that is, at most eight extra rows; after that
                // only the "over" toast shows.
                if (id < 10) {

                    Toast.makeText(addFunction.this, "Event Added", Toast.LENGTH_LONG).show();
                    // Each row is stored at its event number minus 2, so for id = 2 the row goes
                    // to newView[0].
                    newView[id - 2] = (LinearLayout) getLayoutInflater().inflate(R.layout.vh, null);
                    TextView tv = (TextView) newView[id - 2].findViewById(R.id.tv1);
                    ImageView map2= (ImageView) newView[id - 2].findViewById(R.id.map2);
                    map2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Log.d(TAG, "onClick:  adcasdasdasdasd");
                            click(v);
                        }
                    });
                    // The post-increment labels the row with the old id, so afterwards newView[id
                    // - 3] is the row just inflated. With id 2 the label is "Event 2", id becomes
                    // 3 and newView[0] is added.
                    tv.setText("Event " + id++);
                    main.addView(newView[id - 3]);
                } else {
                    Toast.makeText(addFunction.this, "over", Toast.LENGTH_LONG).show();
                }
            }
        });
        // Place picker for the main form. The number after the first space in the tv1 label of v's
        // grandparent becomes the request code, and onActivityResult routes code 1 to the main
        // form's fields.
        Map.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               String s=(String)((TextView)((LinearLayout)v.getParent().getParent()).findViewById(R.id.tv1)).getText();
                // Takes everything after the first space, so "Event 4" gives 4; a label with no
                // number there makes parseInt throw.
                int event = Integer.parseInt(s.substring(s.indexOf(' ') + 1, s.length()));
                Log.d("event", "" + event);

                PlacePicker.IntentBuilder Builder = new PlacePicker.IntentBuilder();
                try {
                    Intent intent = Builder.build(addFunction.this);
                    // The request code equals the event number, which onActivityResult maps back
                    // to newView[event - 2] for codes 2 to 11.
                    startActivityForResult(intent, event);
                } catch (GooglePlayServicesRepairableException e) {
                    e.printStackTrace();
                } catch (GooglePlayServicesNotAvailableException e) {
                    e.printStackTrace();
                }

            }
        });
    }
    /**
     * Same place-picker launch as the main map listener, used for an extra row's map icon. v must
     * sit two levels below the row layout that holds tv1.
     */
    private void  click(View v)
    {
        String s=(String)((TextView)((LinearLayout)v.getParent().getParent()).findViewById(R.id.tv1)).getText();
        int event = Integer.parseInt(s.substring(s.indexOf(' ') + 1, s.length()));
        Log.d("event", "" + event);

        PlacePicker.IntentBuilder Builder = new PlacePicker.IntentBuilder();
        try {
            Intent intent = Builder.build(this);
            startActivityForResult(intent, event);
        } catch (GooglePlayServicesRepairableException e) {
            e.printStackTrace();
        } catch (GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
        }

    }

    /**
     * Removes an extra row and renumbers the rest so labels and array slots stay contiguous. v's
     * parent must be the row holding tv1. Only the label's last character is read as the number,
     * which works because event numbers stop at 9. Example with rows 2, 3 and 4 (id 5): deleting
     * "Event 3" gives d = 3 and removes newView[1]. newView[2] then moves to slot 1 and is
     * relabelled "Event 3", slot 2 is cleared because slot 3 is null, and id drops to 4.
     */
    public static void del(View v) {

        LinearLayout ll = (LinearLayout) v.getParent();
        TextView s = ((TextView) ll.findViewById(R.id.tv1));
        int d = Integer.parseInt("" + s.getText().toString().charAt(s.getText().length() - 1));
        // Detaches the row from the screen before the shift overwrites its slot.
        main.removeView(newView[d - 2]);

        // Each later slot moves down one place; once a null slot is reached, every remaining copy
        // is null, so the tail is cleared.
        for (int i = d - 2; i < 8; i++) {
            if (newView[i + 1] == null) {
                newView[i] = null;
            } else {
                newView[i] = newView[i + 1];
                TextView tv = (TextView) newView[i].findViewById(R.id.tv1);
                tv.setText("Event " + (i +2));
            }
        }
        // Keeps id - 2 equal to the number of remaining rows, which verify and the add button rely
        // on.
        id--;

    }

    /**
     * Uses the system display density, not this activity's. With density 2.0, 2 dp gives 4 px, and
     * the cast drops any fraction.
     */
    public static int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public LinearLayout add(int id) {
        LinearLayout l = new LinearLayout(this);
        l.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        l.setOrientation(LinearLayout.VERTICAL);

        View line = new View(this);
        line.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(2)));
        line.setBackgroundColor(Color.parseColor("#000000"));

        l.addView(line);
        new TextView(this);
        return null;

    }

    /**
     * Category names for the spinner. Their positions map to the numeric function type that verify
     * sends: private positions 0 to 5 give codes 51 to 56, and public positions 0 to 4 give codes
     * 57 to 61.
     */
    public static void fillArray() {
        // Clearing first keeps the static lists from growing each time onCreate runs.
        pub.clear(); pri.clear();
        pub.add("College Fests");
        pub.add("Inaugurations");
        pub.add("Festivals");
        pub.add("Parties");
        pub.add("Others");


        pri.add("Wedding Invites");
        pri.add("Birthday Invites");
        pri.add("Business Invites");
        pri.add("Family Functions");
        pri.add("Parties");
        pri.add("Others");

    }

    /**
     * Time picker for an EditText v, in 24-hour mode and starting at the current hour and minute.
     */
    public void showtime(final View v) {
        Calendar mcurrentTime = Calendar.getInstance();
        int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
        int minute = mcurrentTime.get(Calendar.MINUTE);
        Log.d("Time current", mcurrentTime.toString());

        // The chosen time is written as hour:minute without zero padding, so 9:05 becomes "9:5",
        // and any earlier validation error on v is cleared.
        TimePickerDialog mdiDialog = new TimePickerDialog(this, R.style.DatePickerDialogTheme, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                ((EditText) v).setText(hourOfDay + ":" + minute);
                ((EditText) v).setError(null);
            }
        }, hour, minute, true);
        mdiDialog.show();
    }

    /**
     * Image picker for one event. The number parsed from the row label plus 12 becomes the request
     * code, so label number n gives n + 12; onActivityResult accepts codes 12 to 30.
     */
    public void open_gallery(View v) {

        String s=(String)((TextView)((LinearLayout)v.getParent().getParent()).findViewById(R.id.tv1)).getText();
        Integer event = Integer.parseInt(s.substring(s.indexOf(' ') + 1, s.length()));
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // image request codes are the event number offset by 12
        startActivityForResult(Intent.createChooser(intent, "Select Picture"),
                event+12);
    }
    /**
     * Video picker for the function; the fixed request code 55 is handled only for the main form's
     * fn_video label.
     */
    public void open_video(View v)
    {
        Intent intent = new Intent();
        intent.setType("video/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Video"),55);
    }
    /**
     * Resolves a content Uri to a file path through the MediaStore DATA column. It returns null
     * when the query gives no cursor.
     */
    public String getPath_video(Uri uri) {
        String[] projection = { MediaStore.Video.Media.DATA };
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
        String path=null;
        if (cursor != null) {
            int column_index = cursor
                    .getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
            cursor.moveToFirst();
            path= cursor.getString(column_index);
            cursor.close();
        }
        return path;
    }
    /**
     * Same lookup for images. It returns null for a null Uri, a null cursor or a missing DATA
     * column, and the finally block closes the cursor in every case.
     */
    public String getPath(Uri uri) {
        String selectedImagePath = null;
        if(uri!=null) {

            String[] projection = { MediaStore.Images.Media.DATA };
            Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
            if (cursor != null) {
                try {
                    int column_index = cursor
                            .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    cursor.moveToFirst();
                    selectedImagePath = cursor.getString(column_index);
                } catch (IllegalArgumentException e) {
                    System.out.print("error");
                } finally {
                
                    try {
                        if (cursor != null && !cursor.isClosed()) {
                            cursor.close();
                        }
                    } catch (Exception e) {
                        Log.e("While closing cursor", e.toString());
                    }
                }
            }
        }
        return selectedImagePath;
    }

    @Override
    protected void onActivityResult(int reqcod, int rescode, Intent data) {


        // Cancelled pickers are ignored, so data is only read when a result came back.
        if (rescode == RESULT_OK) {
            // Code 1 is the main form's place pick. Coordinates are stored as "lat;long" because
            // verify splits them on the semicolon.
            if (reqcod  == 1) {
                Place place = PlacePicker.getPlace(this, data);
                Double latitude = place.getLatLng().latitude;
                Double longtitude = place.getLatLng().longitude;
                LatLong.setText(latitude + ";" + longtitude);
                Map.setBackgroundResource(R.drawable.ic_location);



            }
            else if(reqcod<12)
            {
                // Codes 2 to 11 come from extra rows' map icons and are written into
                // newView[reqcod - 2].
                Log.d("fuck", "onActivityResult: " +reqcod);
                Place place = PlacePicker.getPlace(this, data);
                Double latitude = place.getLatLng().latitude;
                Double longtitude = place.getLatLng().longitude;
                ((TextView)newView[reqcod-2].findViewById(R.id.latlong)).setText(latitude + ";" + longtitude);
                ((ImageView)newView[reqcod-2].findViewById(R.id.map2)).setBackgroundResource(R.drawable.ic_location);

            }
            else if(reqcod >=12&& reqcod<=30)
            {
                // For image results the path is resolved in up to three steps, and each step runs
                // only if the earlier ones left the path empty.
                Uri selectedImageUri = data.getData();
                String selectedImagePath = "";
                try
                {
                    // The helper is chosen by SDK level; any exception leaves the path as "" so
                    // the next step runs.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
                        selectedImagePath = RealPathUtil.getRealPathFromURI_BelowAPI11(this, data.getData());

                        // SDK >= 11 && SDK < 19
                    else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
                        selectedImagePath = RealPathUtil.getRealPathFromURI_API11to18(this, data.getData());

                        // SDK >= 19 (Android 4.4)
                    else
                        selectedImagePath = RealPathUtil.getRealPathFromURI_API19(this, data.getData());
                }
                catch(Exception e)
                {}


                try{
                    // Second step: the MediaStore lookup, which may return null.
                    if (selectedImagePath.equals(""))
                        selectedImagePath = getPath(selectedImageUri);
                }
                catch (Exception e){
                }
                // fall back to the path part of a file:// uri
                try{
                    if((selectedImagePath==null||selectedImagePath.equals(""))&&selectedImageUri.toString().contains("file"))
                    {
                        selectedImagePath = selectedImageUri.toString();
                        selectedImagePath = selectedImagePath.substring(7, selectedImagePath.length());
                    }
                }
                catch (Exception e)
                {

                }
                if(selectedImagePath != null)
                {

                   File file = new File(selectedImagePath);
                    // file.length() / 1024 is long division before the float conversion, so the KB
                    // value is truncated; a missing file has length 0 and passes. Example:
                    // 1,572,864 bytes gives 1536 KB and 1.5 MB, which is rejected.
                    float fileSizeInKB = file.length() / 1024;
                    float fileSizeInMB = fileSizeInKB / 1024;

                     Log.d("pic",selectedImagePath);
                    if (fileSizeInMB <= 1 ) {

                        // Code 13 fills the main form's fn_image. Other codes address
                        // newView[reqcod - 14], so code 14 is "Event 2" in slot 0.
                        if (reqcod == 13) {
                            ((TextView)findViewById(R.id.fn_image)).setText(selectedImagePath);
                        } else {
                            ((TextView)newView[reqcod - 12 -2].findViewById(R.id.fn_image)).setText(selectedImagePath);
                        }
                    } else {
                        Toast.makeText(this, "Please import picture less then 1 mb", Toast.LENGTH_SHORT).show();
                    }
                }

            }else if(reqcod == 55) {
                   // Video results use the same three-step path resolution as images, but with the
                   // video helpers.
                   Uri selectedVideoUri = data.getData();
                    String selectedVideoPath = "";
                    try
                    {

                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
                            selectedVideoPath = RealPathUtilV.getRealPathFromURI_BelowAPI11(this, data.getData());

                            // SDK >= 11 && SDK < 19
                        else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
                            selectedVideoPath = RealPathUtilV.getRealPathFromURI_API11to18(this, data.getData());

                            // SDK >= 19 (Android 4.4)
                        else
                            selectedVideoPath = RealPathUtilV.getRealPathFromURI_API19(this, data.getData());
                    }
                    catch(Exception e)
                    {}


                    try{
                        if (selectedVideoPath.isEmpty())
                            selectedVideoPath = getPath_video(selectedVideoUri);
                    }
                    catch (Exception e){
                    }
                    // fall back to the path part of a file:// uri
                    try{
                        if((selectedVideoPath==null||selectedVideoPath.isEmpty())&&selectedVideoUri.toString().contains("file"))
                        {
                            selectedVideoPath = selectedVideoUri.toString();
                            selectedVideoPath = selectedVideoPath.substring(7, selectedVideoPath.length());
                        }
                    }
                    catch (Exception e)
                    {

                    }


                    if (selectedVideoPath != null) {

                        Log.d("Selected Path",selectedVideoPath);
                        File file = new File(selectedVideoPath);
                        float fileSizeInKB = file.length() / 1024;
                        float fileSizeInMB = fileSizeInKB / 1024;
                        // Same truncated size calculation with a 7 MB limit. An accepted path goes
                        // into the main fn_video label, which verify reads as the video link.
                        if (fileSizeInMB <= 7 ) {
                            ((TextView)findViewById(R.id.fn_video)).setText(selectedVideoPath);
                        } else {
                            Toast.makeText(this, "Please import video less then 7 mb", Toast.LENGTH_SHORT).show();
                        }

                    }
                }
        }

    }
    /**
     * Date picker for an EditText v that starts on today and does not allow earlier days.
     */
    public void showdate(final View v) {
        Calendar c = Calendar.getInstance();
        System.out.println("Current time => " + c.getTime());
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss");
        // The fixed-width pattern lets the substrings below pick fields by position: 0–2 is the
        // day, 3–5 the month and 6–10 the year.
        String formattedDate = df.format(c.getTime());
        Log.d("Yah time set karege", formattedDate);

        // Writes day-month-year with the 0-based month plus one, unpadded, followed by a trailing
        // space; the initial month is the 1-based month minus one.
        DatePickerDialog mdiDialog = new DatePickerDialog(this, R.style.DatePickerDialogTheme, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker datePicker, int selectedYear, int selectedMonth, int selectedDay) {


                ((EditText) v).setText(selectedDay + "-" + (selectedMonth+1) + "-" + selectedYear + " ");
              ((EditText) v).setError(null);

            }
        }, Integer.parseInt(formattedDate.substring(6, 10)), Integer.parseInt(formattedDate.substring(3, 5)) - 1, Integer.parseInt(formattedDate.substring(0, 2)));
        int year = Integer.parseInt(formattedDate.substring(6, 10));
        int month = Integer.parseInt(formattedDate.substring(3, 5));
        Integer.parseInt(formattedDate.substring(11, 13));
        Log.d("year", "" + year);
        Log.d("year", "" + month);
        // Set to one second before now, so today stays selectable but earlier dates do not.
        mdiDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);

        mdiDialog.show();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.done, menu);
        return true;
    }

    /**
     * Validates the form, rebuilds fm, em and urls from it, then starts the background work. It
     * returns false at the first empty required field after putting an error on that field. True
     * means the work was started, not that the submit succeeded.
     */
    public boolean verify() {
        // Fresh collections, so a retried submit does not carry events or images from an earlier
        // attempt.
        urls = new TreeMap<>();
        em = new ArrayList<>();
        String functionname = "" + ((EditText) findViewById(R.id.functionname)).getText(), hostname = "" + ((EditText) findViewById(R.id.hostname)).getText();
        String functiontype = "" ;
        // Maps the spinner position to a numeric type. For example, "Birthday Invites" at private
        // position 1 gives "52", and "Festivals" at public position 2 gives "59"; the int addition
        // happens before the string concatenation.
        if(aSwitch.isChecked())
            functiontype = spinner.getSelectedItemPosition()+57 + ""; // 57 is the start of public events
        else
            functiontype = spinner.getSelectedItemPosition()+51 + ""; // 51 is the start of private functions
        if (functionname.equals("")) {
            ((EditText) findViewById(R.id.functionname)).setError("Enter Function Name");
            return false;
        } else if (hostname.equals("")) {
            ((EditText) findViewById(R.id.hostname)).setError("Enter Host Name");
            return false;

        }
        String video_url = ((TextView) findViewById(R.id.fn_video)).getText() + "";
        // The placeholder label text means no video was chosen, so an empty link is sent.
        if(video_url.equals("No Media Selected")){
            video_url="";
        }
        // user.umobile is a static field of another class and must already be set at this point.
        fm = new function_model(hostname, functionname, user.umobile,video_url,functiontype);
        String event_name = "" + ((EditText) findViewById(R.id.eventname)).getText(), event_venue = "" + ((EditText) findViewById(R.id.eventvenue)).getText(), sd = "" + ((EditText) findViewById(R.id.sd)).getText(), st = "" + ((EditText) findViewById(R.id.st)).getText(), ed = "" + ((EditText) findViewById(R.id.ed)).getText(), et = "" + ((EditText) findViewById(R.id.et)).getText(), details = "" + ((EditText) findViewById(R.id.details)).getText(), contact = "" + ((EditText) findViewById(R.id.mobileNumber)).getText();
        String url_photo_image1=""+((TextView) findViewById(R.id.fn_image)).getText();
        // The checks run in field order and stop at the first empty field, so only one error is
        // shown per attempt.
        if (event_name.equals("")) {
            ((EditText) findViewById(R.id.eventname)).setError("Set Event Name");
            return false;
        } else if (event_venue.equals("")) {
            ((EditText) findViewById(R.id.eventname)).setError(null);
            ((EditText) findViewById(R.id.eventvenue)).setError("Set Event Venue");
            return false;
        } else if (sd.equals("")) {
            ((EditText) findViewById(R.id.eventvenue)).setError(null);
            ((EditText) findViewById(R.id.sd)).setError("Set Start Date");
            return false;
        } else if (st.equals("")) {
            ((EditText) findViewById(R.id.st)).setError("Set Start Time");
            return false;
        } else if (ed.equals("")) {
            ((EditText) findViewById(R.id.ed)).setError("Set End Date");
            return false;
        } else if (et.equals("")) {
            ((EditText) findViewById(R.id.et)).setError("Set End Error");
            return false;
        } else if (details.equals("")) {
            ((EditText) findViewById(R.id.details)).setError("Set Details");
            return false;
        } else {
            {
                String latitude = "";
                String longtitude = "";
                // latlong is empty until a place is picked; otherwise it has the "lat;long" form
                // set in onActivityResult.
                if (!((TextView) findViewById(R.id.latlong)).getText().equals("")) {
                    String latlong = "" + ((TextView) findViewById(R.id.latlong)).getText();
                    latitude = latlong.substring(0, latlong.indexOf(";"));
                    longtitude = latlong.substring(latlong.indexOf(";") + 1, latlong.length());

                }
                // Placeholder text means no image was chosen; otherwise the path is queued under
                // key 0 for the main event.
                if(url_photo_image1.equals("No Media Selected"))
                    url_photo_image1 = "";
                else
                    urls.put(0, url_photo_image1);

                Log.d("lat", latitude);
                Log.d("long", longtitude);
                // A non-empty contact number is appended to details after a "~" separator instead
                // of being sent as its own field.
                if (!contact.equals(""))
                    details += "~" + contact;
                // Start and end are each sent as the date text, a space, then the time text.
                Event_model em_child = new Event_model(event_name, event_venue, sd + " " + st, ed + " " + et, url_photo_image1, details, latitude, longtitude);

                em.add(em_child);

            }


            // Extra rows are checked in order after the main event. An empty field in any row
            // stops the whole submit, even though the main event is already in em; em is rebuilt
            // on the next attempt.
            for (int i = 0; i < id - 2; i++) {
                event_name = "" + ((EditText) newView[i].findViewById(R.id.eventname)).getText();
                event_venue = "" + ((EditText) newView[i].findViewById(R.id.eventvenue)).getText();
                sd = "" + ((EditText) newView[i].findViewById(R.id.sd)).getText();
                st = "" + ((EditText) newView[i].findViewById(R.id.st)).getText();
                ed = "" + ((EditText) newView[i].findViewById(R.id.ed)).getText();
                et = "" + ((EditText) newView[i].findViewById(R.id.et)).getText();
                details = "" + ((EditText) newView[i].findViewById(R.id.details)).getText();
                contact = "" + ((EditText) newView[i].findViewById(R.id.mobileNumber)).getText();
                String url_photo_image2=""+((TextView) newView[i].findViewById(R.id.fn_image)).getText();
                if (event_name.equals("")) {
                    ((EditText) newView[i].findViewById(R.id.eventname)).setError("Set Event Name");
                    return false;
                } else if (event_venue.equals("")) {
                    ((EditText) newView[i].findViewById(R.id.eventvenue)).setError("Set Event Venue");
                    return false;
                } else if (sd.equals("")) {
                    ((EditText) newView[i].findViewById(R.id.sd)).setError("Set Start Date");
                    return false;
                } else if (st.equals("")) {
                    ((EditText) newView[i].findViewById(R.id.st)).setError("Set Start Time");
                    return false;
                } else if (ed.equals("")) {
                    ((EditText) newView[i].findViewById(R.id.ed)).setError("Set End Date");
                    return false;
                } else if (et.equals("")) {
                    ((EditText) newView[i].findViewById(R.id.et)).setError("Set End Error");
                    return false;
                } else if (details.equals("")) {
                    ((EditText) newView[i].findViewById(R.id.details)).setError("Set Details");
                    return false;
                }
                {
                    String latitude = "";
                    String longtitude = "";
                    if (!((TextView) newView[i].findViewById(R.id.latlong)).getText().equals("")) {
                        String latlong = "" + ((TextView) newView[i].findViewById(R.id.latlong)).getText();
                        latitude = latlong.substring(0, latlong.indexOf(";"));
                        longtitude = latlong.substring(latlong.indexOf(";") + 1, latlong.length());

                    }
                    if(url_photo_image2.equals("No Media Selected"))
                        url_photo_image2="";
                    else
                        urls.put(i+1,url_photo_image2);

                    Log.d("lat", latitude);
                    Log.d("long", longtitude);
                    if (!contact.equals(""))
                        details = details + "~" + contact;
                    Event_model em_child = new Event_model(event_name, event_venue, sd + " " + st, ed + " " + et, url_photo_image2, details, latitude, longtitude);

                    em.add(em_child);

                }
            }



            // Only one task is started here. A video is uploaded when present, otherwise images if
            // any were queued, otherwise the data is posted directly.
            if(!(fm.videolink.equals("")))
            {
                new upload().execute(fm.videolink);
            }
            else
            {
                if(urls.size()>0)
                    new MyTasks().execute();
                else
                    new submitAlldata().execute();
            }

            return true;

        }
    }

    /**
     * Static entry point that starts the final submit task without an activity instance; a failure
     * to start it is only logged.
     */
    public static void submit()
    {
        try
        {
            new submitAlldata().execute();
        }
        catch (Exception e)
        {
            Log.d("Error",e.getMessage());
        }
    }


    /**
     * Blocking POST of the whole function: em goes as one JSON array string in the single field
     * "events[]", along with the fm fields. It uses OkHttp's synchronous execute, so it must run
     * off the main thread, and it depends on verify having set fm and em. It returns the response
     * body text, or "" if the call or the body read throws.
     */
    public static String send() {
        Gson gson = new GsonBuilder().create();

        JsonArray myCustomArray = gson.toJsonTree(em).getAsJsonArray();
        RequestBody formBody =new  FormBody.Builder()
                .add("events[]", myCustomArray.toString()).add("hostname", fm.hostname + "").add("functionname", fm.functionname).add("hostmobileno", user.umobile).add("videolink",fm.videolink).add("functiontype",fm.functiontype) .build();

        Request request = new Request.Builder()
                .url("https://invites-api.example/addfunction.php")
                .post(formBody)
                .addHeader("Accept", "application/json")
                .build();


        // try-with-resources closes the response and releases its connection back to the shared
        // client.
        try(Response response = client.newCall(request).execute()) {
            return  response.body().string();

        }catch (Exception e)

        {
            Log.d("bb", e.toString());
        }


        return "";
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The done action always reports the item as handled, whether or not verify passed; a
        // failed verify leaves its field error visible.
        if (item.getItemId() == R.id.action_done) {

            if(verify())
            {

            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
