/*
 * Fetches a list of functions from a server endpoint chosen by the function-type id in the
 * launching intent and shows them in a RecyclerView. onCreate picks the url and starts Task. Task
 * runs post on a background thread, sending the user's mobile number and the type id. Back on the
 * main thread it parses the reply into the data list and calls initViews to bind it. url,
 * functiontypeid, response and data are static, so they are shared by all instances and outlive
 * any one activity.
 */
package garlaVik.einvito.ankul.nakoda;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Categories extends AppCompatActivity {
    static Context context;
    RecyclerView recyclerView;
    static String url = "";
    static int functiontypeid = 0;
    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_categories);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#3F51B5")));
        getSupportActionBar().setTitle("Functions");
        // The id selects the endpoint: 919 and 918 each have their own url, any other value above
        // 56 uses public.php, and 50 to 56 uses private.php. A value below 50 leaves url
        // unchanged, which means empty on first use or the url from a previous launch.
        functiontypeid=getIntent().getIntExtra("functiontypid",0);
        if(functiontypeid==919){
            url="https://invites.example/myfunctions.php";
        }else if(functiontypeid==918){
            url="https://invites.example/getallinvites.php";
        }else if(functiontypeid>56){
            url="https://invites.example/public.php";
        }else if(functiontypeid>=50 && functiontypeid<=56){
            url="https://invites.example/private.php";
        }
        context=this;
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        new Task().execute();

    }



    /**
     * Replaces data with a new list and reads each array element as a JSON string. Each element
     * becomes one function_model built from its six fields. The list is then reversed, so the
     * array's last element is shown first. A missing field throws JSONException and leaves data
     * only partly filled.
     */
    void jsonStringToArray(String stringJson) throws JSONException {

        data=new ArrayList<>();
        JSONArray jsonArray=new JSONArray(stringJson);
        for(int i=0;i<jsonArray.length();i++){
            JSONObject j=new JSONObject(jsonArray.getString(i));
            function_model fm=new function_model(j.getString("functionid"),j.getString("hostname"),j.getString("functionname"),j.getString("hostmobileno"),j.getString("videolink"),j.getString("functiontype"));
            data.add(fm);
        }
        Collections.reverse(data);
    }

   static ArrayList<function_model> data=new ArrayList<>();
    static int l=0;

    static String response="";

    private class  Task extends AsyncTask<Void,Void,Void>
    {
        private ProgressDialog dialog;
        @Override
        protected Void doInBackground(Void... params) {

            try {
                response=post(url);
            } catch (IOException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            dialog=new ProgressDialog(context);
            dialog.setMessage("Loading");
            dialog.show();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            dialog.dismiss();
            try {
                // A fresh Categories instance is created only to run the parser. The result lands
                // in the static data list, which initViews then reads. A reply that is not a JSON
                // array throws JSONException, which is printed, and initViews still binds whatever
                // data holds.
                new Categories().jsonStringToArray(response);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            initViews();
        }
    }

   static  OkHttpClient client=new OkHttpClient();
    static String post(String url) throws IOException {

        String ans="";

        // The request is built outside the try, so a bad url is not swallowed below
        Request request=new Request.Builder().url(url)
                .post(new FormBody.Builder().add("mobile",user.umobile+"").add("functiontypeid",functiontypeid+"").build()).addHeader("Accept","application/json").build();

        try(Response response=client.newCall(request).execute()) {

            // Any failure while making the call or reading the body is logged, and post returns
            // ans unchanged.
            ans=response.body().string();

        }catch (Exception e){

            Log.d("bb",e.toString());
        }

        return ans;
    }


    private void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.card_recycler_view);
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);
        // The adapter is handed the list that data refers to at this moment.
        RecyclerView.Adapter adapter = new recycle_data_adapter(data,Categories.this);

        recyclerView.setAdapter(adapter);
    }
}
