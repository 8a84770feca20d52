package garlaVik.einvito.ankul.nakoda;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import org.json.JSONObject;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads the chosen video (params[0] is its path), keeps the returned link as the function's
 * video link, then uploads the images (MyTasks) or submits the function.
 */
class upload extends AsyncTask<String,Void,String>{
    protected void onPreExecute(){
        super.onPreExecute();
        pg = new ProgressDialog(addFunction.context);
        pg.setMessage("Uploading Video\n Please Wait....");
        pg.show();
        pg.setCancelable(false);
    }

    @Override
    protected String doInBackground(String... params) {
        return post(params[0]);
    }

    protected void onPostExecute(String link){
        pg.dismiss();
        addFunction.fm.videolink = link;
        addFunction.video = link;
        if(!addFunction.urls.isEmpty())
            new MyTasks().execute();
        else
            addFunction.submit();
        super.onPostExecute(link);
    }

    /**
     * Posts the file as the multipart field "file" and returns the "url" of the reply, or "" when
     * the upload fails.
     */
    static String post(String path) {
        File file = new File(path);
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file))
                .build();
        Request request = new Request.Builder()
                .url("http://videohost.example/upload.php")
                .post(body)
                .addHeader("Accept", "application/json")
                .build();
        try (Response response = addFunction.client.newCall(request).execute()) {
            return new JSONObject(response.body().string()).getString("url");
        } catch (Exception e) {
            Log.d("bb", e.toString());
        }
        return "";
    }

    ProgressDialog pg;
}
