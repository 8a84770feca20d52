/*
 * Sign-in screen: the button reads both fields, refuses empty ones with a toast, and otherwise
 * runs Task on the login_url string. Task posts the form on a background thread and parses the
 * reply on the main thread. The typed values reach post only through the static mobileNo and pass
 * fields, so they must be set before Task starts. A reply whose info is "true" fills user's static
 * fields and opens Home; anything else, including an empty or non-JSON reply, ends in the failure
 * toast. The forgot password link swaps this fragment out of frameContainer.
 */
package garlaVik.einvito.ankul.nakoda;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Posts the mobile number and password to the login_url resource; on success fills user and opens Home.
 */
public class Login_Fragment extends Fragment implements View.OnClickListener
{
    /**
     * Kept so that the toasts shown from Task, after the request returns, still have the layout.
     */
    private static View view;

    private static EditText mobile, password;
    private static Button loginButton;
    private static TextView forgotPassword;
    private static String mobileNo, pass;

    public Login_Fragment()
    {

    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState)
    {
        view = inflater.inflate(R.layout.login_layout, container, false);
        mobile = (EditText) view.findViewById(R.id.login_mobile);
        password = (EditText) view.findViewById(R.id.login_password);
        loginButton = (Button) view.findViewById(R.id.loginBtn);
        forgotPassword = (TextView) view.findViewById(R.id.forgot_password);
        loginButton.setOnClickListener(this);
        forgotPassword.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.loginBtn:
                mobileNo = mobile.getText().toString();
                pass = password.getText().toString();
                // An empty field stops here, so no request is sent unless both values are filled
                // in.
                if (mobileNo.length() == 0 || pass.length() == 0)
                    new CustomToast().Show_Toast(getActivity(), view,
                            "Enter your Mobile No. and Password.");
                else
                    new Task().execute(getString(R.string.login_url));
                break;

            case R.id.forgot_password:
                getFragmentManager().beginTransaction()
                        .replace(R.id.frameContainer, new ForgotPassword_Fragment()).commit();
                break;

            default:
                break;
        }
    }

    static OkHttpClient client = new OkHttpClient();

    /**
     * Runs on Task's background thread and returns the raw body, or "" when the call throws; ""
     * then fails JSON parsing in onPostExecute.
     */
    static String post(String url)
    {
        RequestBody formBody = new FormBody.Builder()
                .add("mobile", mobileNo).add("password", pass)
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
            return "";
        }
    }

    private class Task extends AsyncTask<String,Void,String>
    {
        @Override
        protected String doInBackground(String... params) {
            return post(params[0]);
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            try {
                JSONObject j = new JSONObject(response);
                // getString throws when info is absent, so that case also falls through to the
                // failure toast.
                if (j.getString("info").equals("true")) {
                    user.uid = j.getLong("uid");
                    user.umobile = j.getString("mobile");
                    user.uname = j.getString("name");
                    user.uemail = j.getString("email");
                    // The return skips the failure toast that every other path reaches.
                    startActivity(new Intent(getActivity(), Home.class));
                    return;
                }
            } catch (JSONException e) {
                Log.d("bb", e.toString());
            }
            new CustomToast().Show_Toast(getActivity(), view,
                    "Sign in failed: wrong Mobile No. or Password.");
        }
    }
}
