/*
 * Uploads pending beat edits row by row. Columns 0 and 1 are URL-encoded into the request query,
 * while column 2 is appended unencoded. A reply containing SUCCESS marks the row via
 * updateEditBeat with column 0. Every row writes one log entry, and a failed row does not stop the
 * loop.
 */
package com.beltavex.sc.task;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;

import com.beltavex.sc.Utils.Constant;
import com.beltavex.sc.Utils.DatabaseConnection;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/** Sends each beat edit not yet posted (EditBeat, post 0) and marks it posted when the answer says SUCCESS. */
public class PostEditBeat extends AsyncTask<Void, Void, Void> {
    private static final String TAG = "PostEditBeat";
    private DatabaseConnection myDbHelper;

    public PostEditBeat(Context context) {
        myDbHelper = new DatabaseConnection(context);
    }

    @Override
    protected Void doInBackground(Void... arg0) {
        HttpClient httpClient = new DefaultHttpClient();
        Cursor cursor = myDbHelper.getEditBeat();
        // A null or empty cursor skips the loop, so nothing is sent and nothing is logged.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                String logstat;
                try {
                    HttpResponse httpResponse = httpClient.execute(new HttpPost(Constant.BASE_URL + Constant.POST_EDIT_BEAT_API
                            + Uri.encode(cursor.getString(0)) + "&beatname=" + Uri.encode(cursor.getString(1)) + "&beatday=" + cursor.getString(2)));
                    logstat = EntityUtils.toString(httpResponse.getEntity());
                    // contains matches SUCCESS anywhere in the body, and the log then records DONE
                    // instead of the reply.
                    if (logstat.contains("SUCCESS")) {
                        logstat = "DONE";
                        myDbHelper.updateEditBeat(cursor.getString(0));
                    }
                } catch (Exception e) {
                    // The row stays unmarked, so a later run sends it again, and the exception
                    // text becomes its log entry.
                    e.printStackTrace();
                    logstat = e.toString();
                }
                // Written for every row with TAG, whatever the outcome.
                myDbHelper.insertlognew(logstat, TAG);
            } while (cursor.moveToNext());
        }
        return null;
    }
}
