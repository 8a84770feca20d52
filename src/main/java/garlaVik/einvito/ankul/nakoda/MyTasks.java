package garlaVik.einvito.ankul.nakoda;

import android.os.AsyncTask;

import java.util.Map;

/**
 * Uploads each chosen image (addFunction.urls: event index -> path), puts its link into that
 * event, then submits the function.
 */
class MyTasks extends AsyncTask<Void,Void,Void>{
    @Override
    protected Void doInBackground(Void... params) {
        for (Map.Entry<Integer, String> e : addFunction.urls.entrySet())
            addFunction.em.get(e.getKey()).setImagelink(upload.post(e.getValue()));
        return null;
    }

    protected void onPostExecute(Void result){
        addFunction.submit();
        super.onPostExecute(result);
    }
}
