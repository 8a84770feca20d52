/*
 * Binds a list of function records to cards that show the host name, host mobile, function name
 * and a video thumbnail. A dbhelper table, downloaded_videos, maps each video link to a local file
 * path. Binding reads that table to pick a thumbnail. The play button opens the recorded file, or
 * downloads it first. A finished download writes the mapping and rebinds every card. The remove
 * button drops the card locally and then posts the deletion to a server, and the card body opens
 * More_details for that function.
 */
package garlaVik.einvito.ankul.nakoda;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class recycle_data_adapter  extends RecyclerView.Adapter<recycle_data_adapter.ViewHolder> {
    /**
     * This is the caller's own list, not a copy, so removals made by delete() are visible to the
     * caller as well.
     */
    private ArrayList<function_model> data;
    private Context context;
    /**
     * Opened once per adapter and used on the main thread by binding, clicks and download
     * completion.
     */
    private dbhelper mydb;

    public recycle_data_adapter(ArrayList<function_model> alldata,Context con) {
        this.data=alldata;
        this.context=con;
        mydb=new dbhelper(context);

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card_row, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        viewHolder.hostname.setText(data.get(position).hostname);
        viewHolder.hostmobileno.setText(data.get(position).hostmobileno);
        viewHolder.functionname.setText(data.get(position).functionname);
        // Hidden first because holders are recycled; only the playable branch below makes it
        // visible again.
        viewHolder.playButton.setVisibility(View.INVISIBLE);
        // A card is playable only when its link is non-empty and points at videohost.example;
        // otherwise the thumbnail is blanked to black.
        if(data.get(position).videolink.equals("") || !data.get(position).videolink.contains("videohost.example")){
            viewHolder.thumbnail.setImageBitmap(null);
            viewHolder.thumbnail.setBackground(new ColorDrawable(Color.parseColor("#000000")));

        }else{
            viewHolder.playButton.setVisibility(View.VISIBLE);
            // An empty lookup means the video is not downloaded yet, so the card stays black until
            // a download finishes and notifyDataSetChanged rebinds it.
            String Path = mydb.getUrlPath("downloaded_videos", data.get(position).videolink);
            if(Path.equals(null) || Path.equals("")){
                viewHolder.thumbnail.setImageBitmap(null);
                viewHolder.thumbnail.setBackground(new ColorDrawable(Color.parseColor("#000000")));
            }else {
                File f = new File(Path);
                // If a recorded file no longer exists, the image is cleared but the old background
                // stays; the stale record is dropped only when play is pressed.
                if(f.exists()){
                    // Decodes a MINI_KIND frame from the local file on every bind.
                    Bitmap bmThumbnail = ThumbnailUtils.createVideoThumbnail(Path, MediaStore.Video.Thumbnails.MINI_KIND);
                    viewHolder.thumbnail.setImageBitmap(bmThumbnail);
                } else {
                    viewHolder.thumbnail.setImageBitmap(null);
                }
            }
        }
    }


    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * The position must be a current index; the item leaves the shared list and only that row is
     * animated out.
     */
    public void delete(int position){
        data.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Downloads a function's video into the app's files, records url -> path in
     * downloaded_videos and rebinds the cards, so the thumbnail and play use the file from then on.
     */
    class DownloadFileFromURL extends AsyncTask<String, Void, String> {
        /**
         * Set in doInBackground and read in onPostExecute, so the stored mapping is keyed by the
         * original link rather than the file name.
         */
        String url;

        @Override
        protected String doInBackground(String... params) {
            url = params[0];
            // The file is named after the URL's last path segment, so .../a/clip.mp4 and
            // .../b/clip.mp4 both write files/clip.mp4.
            File file = new File(context.getFilesDir(), Uri.parse(url).getLastPathSegment());
            Request request = new Request.Builder().url(url).build();
            try (Response response = new OkHttpClient().newCall(request).execute()) {
                // A non-2xx response or any exception returns null, and onPostExecute then records
                // nothing.
                if (response.isSuccessful()) {
                    try (FileOutputStream out = new FileOutputStream(file)) {
                        // The whole body is read into memory, and the path is returned only after
                        // the stream has closed.
                        out.write(response.body().bytes());
                    }
                    return file.getPath();
                }
            } catch (Exception e) {
                Log.d("bb", e.toString());
            }
            return null;
        }

        @Override
        protected void onPostExecute(String path) {
            if (path != null) {
                mydb.insert("downloaded_videos", url, path);
                // Rebinds every card so this link's thumbnail now comes from the new file.
                notifyDataSetChanged();
            }
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView view;
        private TextView hostname;
        private TextView hostmobileno;
        private TextView functionname;
        ImageView thumbnail;
        private ImageButton playButton;
        private ImageButton removeButton;
        private String ddd;
        public ViewHolder(View view) {
            super(view);

            hostname= (TextView) view.findViewById(R.id.hostname);
            hostmobileno=(TextView) view.findViewById(R.id.hostmobileno);
            functionname=(TextView) view.findViewById(R.id.functionname);
            playButton=(ImageButton) view.findViewById(R.id.playbutton);
            removeButton=(ImageButton)view.findViewById(R.id.removeButton);
            thumbnail=(ImageView)view.findViewById(R.id.thumbnail);
            // The R.id.view TextView found here is the card area whose click opens More_details.
            view=(TextView) view.findViewById(R.id.view);

            // All three controls share this holder as their listener, and onClick dispatches on
            // the clicked view's id.
            playButton.setOnClickListener(this);
            removeButton.setOnClickListener(this);
            view.setOnClickListener(this);

        }
        @Override
        public void onClick(View v) {

            switch (v.getId()){

                case R.id.playbutton:
                    String FilePath = mydb.getUrlPath("downloaded_videos", data.get(getAdapterPosition()).videolink);
                    if(FilePath.equals(null) || FilePath.equals("")){
                    }else {
                        File f = new File(FilePath);
                        // A record whose file is gone is removed and the path is cleared, so the
                        // code below downloads the video again instead of opening a missing file.
                        if(!f.exists()){
                            mydb.remove(data.get(getAdapterPosition()).videolink);
                            FilePath = "";
                        }
                    }
                    if(FilePath.isEmpty() || FilePath.equals("")){
                        // Download video
                        new DownloadFileFromURL().execute(data.get(getAdapterPosition()).videolink);
                    }else{
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        Uri videopath = Uri.fromFile(new File(FilePath));
                        Log.e("FAdapter",videopath.toString());
                        intent.setDataAndType(videopath, "video/*");
                        // NEW_TASK is set because the adapter's context need not be an Activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                    break;
                case R.id.view:
                    // Sends the function id as "data", plus mobile and functiontype, the same
                    // extras that returnEvent builds.
                    Intent i = new Intent(context, More_details.class);
                    String functionid = data.get(getAdapterPosition()).functionid;
                    String type = data.get(getAdapterPosition()).functiontype;
                    String mobile = data.get(getAdapterPosition()).hostmobileno;
                    i.putExtra("data", functionid);
                    i.putExtra("mobile", mobile);
                    i.putExtra("functiontype", type);
                    context.startActivity(i);
                    break;
                case R.id.removeButton:
                    try {
                        final OkHttpClient client = new OkHttpClient();

                        // Read before delete(), because the removal shifts later rows and this
                        // position would then name a different function.
                        String eventid = data.get(getAdapterPosition()).functionid;
                        // The card disappears locally before the request is sent, whatever the
                        // server answers.
                        delete(getAdapterPosition());
                        JSONObject json = new JSONObject();

                        try {
                            // The form field "json" carries the static user's mobile and the
                            // removed function's id as eventid.
                            json.put("mobile", user.umobile);
                            json.put("eventid", eventid);
                            RequestBody formBody = new FormBody.Builder()
                                    .add("json", json + "")
                                    .build();
                            Request request = new Request.Builder()
                                    .url("https://vendor.example/deletefunction.php")
                                    .post(formBody)
                                    .addHeader("Accept", "application/json")
                                    .build();
                            Log.d("Donenene", json.toString());
                            // Runs synchronously inside the click handler; the reply is only
                            // logged, and a failed request leaves the card removed.
                            try (Response response = client.newCall(request).execute()) {

                                Log.d("valu", response.body().string());
                            } catch (Exception e) {
                                Log.d("bb", e.toString());
                            }


                        } catch (JSONException f) {
                            f.printStackTrace();
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                        }
                    break;
            }
        }
    }
}
