/*
 * Reads the device's phone contacts into a name-sorted map, shows them in a searchable list with a
 * checkbox per row, and lets each contact be marked under one of three tabs. getAllContacts must
 * fill contacts and names before MyAdapter is built, because the adapter draws from both and keys
 * its check states by position in contacts' key order. The static currentTab, set by the tab
 * listener, picks which of the three check arrays reads and writes go to. The floating button
 * turns each tab's marks into ten-digit numbers in the static selectedNumbers. It then starts
 * submit, whose background call to send posts them with eventid.
 */
package garlaVik.einvito.ankul.nakoda;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.github.ivbaranov.mli.MaterialLetterIcon;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;
import java.util.TreeMap;
import java.util.TreeSet;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class Contact_select extends AppCompatActivity  implements AdapterView.OnItemClickListener {
    /**
     * Display name to phone number, kept in key order; that order is the index space for the check
     * states, so index i names the same contact in keySet and values.
     */
    TreeMap<String,String> contacts = new TreeMap<>();
    private int[] mMaterialColors;
    /**
     * The rows the adapter shows: every name after loading, or the matches of the last search;
     * filter clears and refills this same list.
     */
    ArrayList<String> names = new ArrayList<>();
    private static Toolbar toolbar;
    SearchView searchView;
    MyAdapter adapter;
    int ready=1;
    Random RANDOM = new Random();
    private static TabLayout tabLayout;
    /**
     * Three rows, one per tab, filled by the floating button just before submit runs, then read by
     * the static send on the background thread.
     */
    static String[][] selectedNumbers;
    Context context;
    /**
     * Static so that submit's onPostExecute can report how many numbers each tab sent.
     */
    static ArrayList<String> numbers1;
    static ArrayList<String> numbers2;
    static ArrayList<String> numbers3;
    /**
     * Sent with the numbers; stays 0 when the launching intent has no "eventid" extra.
     */
    public static int eventid = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_select);

       toolbar = (Toolbar) findViewById(R.id.toolbar1);
        setSupportActionBar(toolbar);
        getSupportActionBar().setShowHideAnimationEnabled(true);
        context = this;
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#3F51B5")));




        eventid = getIntent().getIntExtra("eventid",0);
        // The tabs start on "Single" again, so the static currentTab must too.
        currentTab = 0;
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        tabLayout.setBackground(new ColorDrawable(Color.parseColor("#3F51B5")));

        tabLayout.addTab(tabLayout.newTab().setText("Single"));
        tabLayout.addTab(tabLayout.newTab().setText("mr.& Mrs."));
        tabLayout.addTab(tabLayout.newTab().setText("Family"));
        // Runs before the adapter is created at the end of onCreate, so the first draw already
        // lists every contact.
        getAllContacts(getContentResolver());

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                // Positions follow the order the tabs were added: 0 Single, 1 the couple tab, 2
                // Family.
                switch (tab.getPosition()){
                    case 0:
                        Log.d("FU",String.valueOf(tab.getPosition()));
                        Log.e("TAG","TAB1");
                        currentTab = 0;
                        break;
                    case 1:
                        currentTab = 1;
                        Log.e("TAG","TAB2");
                        break;
                    case 2:
                        currentTab = 2;
                        Log.e("TAG","TAB3");
                        break;

                }
                // The rows on screen show the marks of the tab that is now selected.
                adapter.notifyDataSetChanged();



            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        ListView lv = (ListView)findViewById(R.id.lv);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            lv.setNestedScrollingEnabled(true);
        }
        adapter = new MyAdapter();
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(this);
        lv.setItemsCanFocus(false);
        lv.setTextFilterEnabled(true);
        ready = 0;
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Fresh lists on each tap, so pressing the button twice does not send numbers from
                // the first press again.
                numbers1 = new ArrayList<>();
                numbers2 = new ArrayList<>();
                numbers3 = new ArrayList<>();
                StringBuilder checkedContact1 = new StringBuilder();
                // keep only the last 10 digits of each selected number
                for (int i = 0; i < contacts.size(); i++)
                    if (adapter.mCheckStates[0].get(i))
                    {
                        // i is an index into contacts' sorted order, the same key the check states
                        // use, so values().get(i) is that contact's number. Dropping all but its
                        // digits and keeping the last 10 turns "+91 98765-43210" into "9876543210".
                        String number = new ArrayList<>(contacts.values()).get(i).replaceAll("[^0-9]", "");
                        // Numbers of ten digits or fewer are kept whole, so "12345" is sent as
                        // "12345".
                        if(number.length() > 10)
                            number = number.substring(number.length()-10,number.length());
                        numbers1.add(number);
                    }
                for (int i = 0; i < contacts.size(); i++)
                    if (adapter.mCheckStates[1].get(i))
                    {
                        String number = new ArrayList<>(contacts.values()).get(i).replaceAll("[^0-9]", "");
                        if(number.length() > 10)
                            number = number.substring(number.length()-10,number.length());
                        numbers2.add(number);
                    }
                for (int i = 0; i < contacts.size(); i++)
                    if (adapter.mCheckStates[2].get(i))
                    {
                        String number = new ArrayList<String>(contacts.values()).get(i).replaceAll("[^0-9]", "");
                        if(number.length() > 10)
                            number = number.substring(number.length()-10,number.length());
                        numbers3.add(number);
                    }

                // Each toArray gets an array of exactly the list's size, so it fills and returns
                // that same array.
                selectedNumbers = new String[3][];
                selectedNumbers[0] = new String[numbers1.size()];
                selectedNumbers[0] = numbers1.toArray(selectedNumbers[0]);
                selectedNumbers[1] = new String[numbers2.size()];
                selectedNumbers[1] = numbers2.toArray(selectedNumbers[1]);
                selectedNumbers[2] = new String[numbers3.size()];
                selectedNumbers[2] = numbers3.toArray(selectedNumbers[2]);
                // The request runs asynchronously; submit tells the user once the reply arrives.
                new submit().execute();


                Log.d("Contact Selected List ", numbers1.toString() + numbers2.toString()+ numbers3.toString());
            }
        });
    }

    /**
     * Shared by the tab listener and the adapter; 0, 1 or 2, used directly as an index into
     * mCheckStates.
     */
    static int currentTab = 0;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.contact, menu);
        final MenuItem searchItem = menu.findItem(R.id.action_search);
         searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting filters the same way typing does; returning false leaves the
                // SearchView's own handling in place.
                String text = query.toLowerCase(Locale.getDefault());
                adapter.filter(text);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                String text = newText.toLowerCase(Locale.getDefault());
                // An empty query sets resetFlag and restores every name.
                if(!text.equals(""))
                adapter.filter(text);
                else { resetFlag=1; adapter.filter(text); }
                return false;
            }
        });

        return true;
    }
    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        // arg2 is a position in the filtered names list; toggle maps it to the contact's index
        // before changing the mark.
        adapter.toggle(arg2);
        adapter.notifyDataSetChanged();
    }
    /**
     * Reads every phone row. Equal display names collapse into one entry in both the TreeSet and
     * contacts, so names ends up sorted and free of duplicates.
     */
    public void getAllContacts(ContentResolver cr) {
        TreeSet<String> sortedNames = new TreeSet<>();
        mMaterialColors = getResources().getIntArray(R.array.colors);
        // A null projection and selection read every column of every phone row. When a name
        // repeats, TreeMap.put keeps the number from the last row read.
        Cursor phones = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,null,null, null);
        while (phones.moveToNext())
        {
            String name=phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
            String phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
            contacts.put(name, phoneNumber);
            sortedNames.add(name);
        }
        names = new ArrayList<>(sortedNames);
        phones.close();
    }
    static int resetFlag=0;
    class MyAdapter extends BaseAdapter implements CompoundButton.OnCheckedChangeListener
    {
        /**
         * One array per tab, keyed by index in contacts' sorted keys rather than list position, so
         * check marks survive filtering.
         */
        private SparseBooleanArray mCheckStates[]=new SparseBooleanArray[3];
        LayoutInflater mInflater;
        TextView tv, tv1;
        CheckBox cb;
        public MaterialLetterIcon mIcon;
        MyAdapter()
        {
            // The size is only an initial capacity; the arrays start with no entries, so every
            // contact reads as unchecked.
            mCheckStates[0] = new SparseBooleanArray(names.size());
            mCheckStates[1] = new SparseBooleanArray(names.size());
            mCheckStates[2] = new SparseBooleanArray(names.size());
            mInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        /**
         * Rebuilds names from contacts by case-insensitive substring match. For example, "an" matches
         * "Ankul" and "Nandan". An empty string restores every name.
         */
        public void filter(String charText) {
            charText = charText.toLowerCase(Locale.getDefault());
            names.clear();
            if (charText.length() == 0) {
                // keySet iterates in sorted order, so the restored list is sorted as it was after
                // loading.
                names.addAll(contacts.keySet());
            }
            else
            {
                for (String wp :contacts.keySet())
                {
                    if (wp.toLowerCase(Locale.getDefault()).contains(charText)) {
                        names.add(wp);
                    }
                }
            }
            notifyDataSetChanged();
        }
        @Override
        public int getCount() {
            return names.size();
        }
        @Override
        public Object getItem(int position) {
            // The position itself stands in for the item; rows get their data from names and
            // contacts instead.
            return position;
        }
        @Override
        public long getItemId(int position) {
            return 0;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            View vi=convertView;
           // A recycled row is reused as it is; only a missing one is inflated.
           if(convertView==null)
               vi = mInflater.inflate(R.layout.row, null);
            tv= (TextView) vi.findViewById(R.id.textView1);
            tv1= (TextView) vi.findViewById(R.id.textView2);
            cb= (CheckBox) vi.findViewById(R.id.checkBox1);
            mIcon = (MaterialLetterIcon)vi.findViewById(R.id.micon);
            tv.setText(names.get(position));
            tv1.setText(contacts.get(names.get(position)));
            mIcon.setInitials(true);
            mIcon.setInitialsNumber(2);
            mIcon.setLetterSize(18);
            // A new random color is picked on every bind, so a row can change color when it
            // scrolls back into view.
            mIcon.setShapeColor(mMaterialColors[RANDOM.nextInt(mMaterialColors.length)]);
            mIcon.setLetter(names.get(position));
            // The tag is set before setChecked. On a recycled box the listener from the earlier
            // bind is still attached, so setChecked fires onCheckedChanged, which reads this new
            // tag and stores the row's existing state for the right contact.
            cb.setTag(position);
            cb.setChecked(isChecked(position));
            cb.setOnCheckedChangeListener(this);
            return vi;
        }
        /**
         * Maps a filtered list position to the contact's index in the full key order. The name
         * always comes from contacts, so indexOf finds it.
         */
        public boolean isChecked(int position) {
            int pos;
            String name = names.get(position);
            // Copies the keys and scans them each call, so each lookup costs time in proportion to
            // the number of contacts.
            pos = new ArrayList<>(contacts.keySet()).indexOf(name);
            return mCheckStates[currentTab].get(pos, false);
        }
        public void setChecked(int position, boolean isChecked) {
            String name = names.get(position);
            int pos = new ArrayList<>(contacts.keySet()).indexOf(name);
            mCheckStates[currentTab].put(pos, isChecked);
        }
        public void toggle(int position) {
            setChecked(position, !isChecked(position));
        }
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            String name = names.get((Integer)buttonView.getTag());
            int pos = new ArrayList<>(contacts.keySet()).indexOf(name);
            // Labels a checked box with its tab, "1 ", "2 " or "F ", and clears the label when it
            // is unchecked.
            String text = (currentTab == 0) ? "1 " : (currentTab == 1) ? "2 " : "F ";
            buttonView.setText(text);
            if(!isChecked) buttonView.setText("");
            // A contact is checked in one tab at most: checking it clears the other tabs.
            if(isChecked) {
                mCheckStates[0].put(pos, false);
                mCheckStates[1].put(pos, false);
                mCheckStates[2].put(pos, false);
            }
            mCheckStates[currentTab].put(pos, isChecked);
        }
    }
    /**
     * Posts selectedNumbers off the UI thread. A non-cancelable dialog covers the screen until the
     * reply arrives. Only a reply with info "true" is told as sent.
     */
    class submit extends AsyncTask<String,Void,String>{
        ProgressDialog pg;
        String response = "";

        @Override
        protected String doInBackground(String... params) {
            // The reply is kept in a field rather than returned; onPostExecute reads the field on
            // the UI thread.
            response = send();
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pg = new ProgressDialog(context);
            pg.setMessage("Just a Second\n Please Wait....");
            pg.show();
            // Set after show, so the dialog cannot be dismissed by the user until onPostExecute
            // closes it.
            pg.setCancelable(false);
        }

        @Override
        protected void onPostExecute(String result) {
            pg.dismiss();
            Log.d("resullt", response);
            String told = "SMS could not be sent. Please try again.";
            try {
                JSONObject object = new JSONObject(response);
                Log.d("resullt", object.toString());
                // The counts are joined with spaces, for example "2 0 1" when two Single, no
                // couple and one Family numbers were sent.
                if (object.getString("info").equals("true"))
                    told = "SMS are sent to the numbers" + numbers1.size()+" "+numbers2.size() +" "+numbers3.size();
            } catch (JSONException e) {

            }
            Toast.makeText(Contact_select.this, told, Toast.LENGTH_SHORT).show();
            super.onPostExecute(result);
        }
    }
    /**
     * One client is shared by every send call.
     */
    static OkHttpClient client = new OkHttpClient.Builder().build();
    public static String send(){
        Gson gson = new GsonBuilder().create();
        // The String[3][] becomes a JSON array of three arrays, such as
        // [["9876543210"],[],["9123456789"]]; an empty tab gives an empty inner array.
        JsonArray myCustomArray = gson.toJsonTree(selectedNumbers).getAsJsonArray();
        Log.d("custoom array",myCustomArray.toString());
        // The whole JSON text travels as the value of a single "mobile[]" form field, next to
        // eventid as decimal text.
        RequestBody formBody = new FormBody.Builder()
                .add("mobile[]", myCustomArray.toString())
                .add("eventid", ""+eventid)
                .build();

        Log.d("Form body",formBody.toString());
        Request request = new Request.Builder()
                .url("https://sms-backend.example/sendall.php")
                .post(formBody).addHeader("Accept","application/json")
                .build();



        // try-with-resources closes the response. Any failure returns "", which onPostExecute's
        // JSONObject rejects, so the user sees the failure toast.
        try (Response response1 = client.newCall(request).execute()) {
            return response1.body().string(); }
        catch(Exception e){
            Log.d("bb",e.toString());
            return "";
        }}

}
