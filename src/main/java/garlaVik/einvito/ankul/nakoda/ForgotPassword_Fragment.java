/*
 * Shows a form for a registered mobile number and, when asked, posts it to the password-reset URL
 * from resources. submitButtonTask checks the input, stores it in the static mobileNo and starts
 * Task. Task reads the URL on the main thread, calls the static post in the background and reports
 * the JSON reply. A reply whose "info" is "true" gets a success toast. Anything else gets an error
 * toast, including an empty reply from a failed call.
 */
package garlaVik.einvito.ankul.nakoda;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import static android.content.ContentValues.TAG;

public class ForgotPassword_Fragment extends Fragment implements View.OnClickListener
{
    private View view;

    private EditText phone;
    private TextView submit, back;
    /**
     * Static because the static post() reads it; submitButtonTask sets it before the task starts.
     */
    private static String mobileNo;

    /**
     * Android rebuilds fragments through a public no-argument constructor, so this one must stay.
     */
    public ForgotPassword_Fragment()
    {

    }


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState)
    {
        view = inflater.inflate(R.layout.forgotpassword_layout, container,
                false);
        initViews();
        setListeners();
        return view;
    }

    // Initialize the views
    private void initViews()
    {
        phone = (EditText) view.findViewById(R.id.registered_phone);
        submit = (TextView) view.findViewById(R.id.forgot_button);
        back = (TextView) view.findViewById(R.id.backToLoginBtn);
    }


    private void setListeners()
    {
        back.setOnClickListener(this);
        submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {


            // Returns to the login screen without sending anything.
            case R.id.backToLoginBtn:
                new MainActivity().replaceLoginFragment();
                break;

            case R.id.forgot_button:

                submitButtonTask();
                break;

            default:
                break;
        }

    }

    private void submitButtonTask() {
        mobileNo = phone.getText().toString();
        Log.d(TAG, "submitButtonTask: "+mobileNo);

        // Accepts digits only. Because empty input is handled first, find() succeeds only for
        // all-digit text: "98765" passes, "98765x" fails. Only a number that passes is posted.
        Pattern pattern = Pattern.compile("^[0-9]*$");

        Matcher matcher = pattern.matcher(mobileNo);
        // Either test alone catches empty input; it is handled before the digit check so empty
        // text gets its own message.
        if (mobileNo.equals("") || mobileNo.length() == 0) {
            new CustomToast().Show_Toast(getActivity(), view,
                    "Please enter your Registered Mobile No.");
            return;
        }else {
            if (!matcher.find()) {
                new CustomToast().Show_Toast(getActivity(), view,
                        "Your Mobile No. is Invalid.");
                return;
            } else
                Log.d(TAG, "submitButtonTask: dsfsdfsdfsdf   "+mobileNo);
        }

        // From Honeycomb on, the task runs on the thread pool instead of the serial default
        // executor.
        Task task = new Task();
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        else task.execute();
    }


    static OkHttpClient client = new OkHttpClient();
    /**
     * Written by Task on the background thread and read in onPostExecute; AsyncTask makes the
     * write visible there.
     */
    String response = "";
    /**
     * Posts mobileNo as the "mobile" form field to url and returns the reply body. Every exception
     * is caught and turns into "", so the IOException it declares is not thrown by the code shown.
     */
    static String post(String url)
            throws IOException {

        Log.d(TAG, "post: "+mobileNo);

            RequestBody formBody = new FormBody.Builder()
                    .add("mobile",mobileNo)
                    .build();

            Request request = new Request.Builder()
                    .url(url)
                    .post(formBody).addHeader("Accept","application/json")
                    .build();


        // try-with-resources closes the response once its body has been read.
        try (Response response1 = client.newCall(request).execute()) {
        return response1.body().string(); }
        catch(Exception e){
            Log.d("bb",e.toString());
            return  "";
        }
    }
    private class Task extends AsyncTask<Void,Void,Void>
    {
        String url;

        @Override
        protected Void doInBackground(Void... params) {
            try
            {
                // url was set in onPreExecute, which AsyncTask runs before this method.
                response = post(url);
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Read here, on the main thread while the fragment is attached.
            url = getString(R.string.forgot_pass_url);

        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The user may have gone back to the login meanwhile.
            if (!isAdded())
                return;
            try {
                // An empty or non-JSON reply throws here and falls through to the error toast
                // below, as does a reply whose "info" is not "true".
                if (new JSONObject(response).getString("info").equals("true")) {
                    Toast.makeText(getActivity(),"An Email has been to your registered Email ID",Toast.LENGTH_SHORT).show();
                    return;
                }
            } catch (JSONException e) {
                Log.d("bb", e.toString());
            }
            new CustomToast().Show_Toast(getActivity(), view,
                    "No Email was sent. Check your Registered Mobile No.");
        }
    }
}
