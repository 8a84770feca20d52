/*
 * Runs addFunction.send() off the main thread behind a non-cancelable progress dialog. Back on the
 * main thread it parses the reply and opens Home when the info field equals the string "true".
 */
package garlaVik.einvito.ankul.nakoda;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;

import org.json.JSONException;
import org.json.JSONObject;

class submitAlldata extends AsyncTask<String,Void,String>{
    protected void onPreExecute(){
        super.onPreExecute();
        pg = new ProgressDialog(addFunction.context);
        pg.setMessage("Just a Second\n Please Wait....");
        pg.show();
        pg.setCancelable(false);
    }

    @Override
    protected String doInBackground(String... params) {
        response=addFunction.send();
        return null;
    }

    protected void onPostExecute(String result){
        pg.dismiss();
        // A reply that is not valid JSON, or that has no info field, is ignored after the dialog
        // closes, and the user stays on the current screen.
        try {
            JSONObject responses = new JSONObject(response);
            if(responses.get("info").equals("true")){

                Intent i = new Intent(Home.context, Home.class);
                Home.context.startActivity(i);
            }
        }catch (JSONException e){
        }
        super.onPostExecute(result);
    }

    ProgressDialog pg;
    String response = "";
}
