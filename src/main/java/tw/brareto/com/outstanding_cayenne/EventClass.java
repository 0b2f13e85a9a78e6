/*
 * Stores a user id in private preferences when constructed, then reports tracking events by
 * posting them as a URL-encoded form to a reporting endpoint from a background task.
 * LogEvent_Tracking adds the device UUID and OS name from WasabiiInfo, SendEvent reads the stored
 * user id on a worker thread, and sendToDB builds and posts the form. The preferences file is the
 * state shared between the constructor and later sends; since every instance uses the same file
 * and key, the user id from the most recently constructed instance is the one sent.
 */
package tw.brareto.com.outstanding_cayenne;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class EventClass  {
    private static final String TAG = "Event";

    // Shared Preferences stuff
    public static final String Event_USERID = "EventID";

    private Context context;


    public  EventClass(Context context,String UserID)
    {
        this.context = context;
        SharedPreferences prefs = getPreferences(this.context);
        SharedPreferences.Editor editor = prefs.edit();
        // commit writes synchronously, so the id is stored before the constructor returns and
        // before any later event reads it.
        editor.putString(Event_USERID, UserID).commit();
        Log.i(TAG,"put String:"+UserID);

    }

    /**
     * do tracking event to DB
     */


    public void LogEvent_Tracking(int Gameindex, int ActionType, int Par1, String Par2, int Par3, String Par4, String Par5) {
        // The UUID is resolved on the caller's thread; on its first use in a process this may read
        // or write preferences.
        SendEvent(Gameindex, ActionType, WasabiiInfo.getUUID(context), WasabiiInfo.OSType, Par1, Par2,Par3,Par4,Par5);
    }


    private void SendEvent(int Gameindex, int ActionType, String UUID, String BuildOS, int Par1, String Par2, int Par3, String Par4, String Par5) {
        // The execute arguments are unused; the task works from the captured method parameters
        // instead.
        new AsyncTask<String, Void, String>() {
            @Override
            protected String doInBackground(String... params) {
                String retval="";
                try {
                    retval ="SendEvent ID="+ActionType;
                    SharedPreferences prefs = getPreferences(context);
                    // If no id was ever stored, an empty string is sent as the user id.
                    String userId = prefs.getString(Event_USERID,"");
                    Log.i(TAG, "GET USERID:" + userId);

                    sendToDB(Gameindex, ActionType, UUID, userId, BuildOS, Par1, Par2,Par3,Par4,Par5);
                } catch (Exception e) {
                    // Failures inside sendToDB are caught and logged there, so this branch covers
                    // errors before the post, such as reading preferences; the message only
                    // reaches the log.
                    retval = "Error :" + e.getMessage();
                }
                return retval;
            }

            @Override
            protected void onPostExecute(String msg) {
                Log.i(TAG, "Get regId from GCM, "+msg);
            }
        }.execute(null, null, null);
    }


    private void sendToDB(int Gameindex, int ActionType, String UUID, String UserID, String BuildOS, int Par1, String Par2,int Par3,String Par4,String Par5) {
        try {
            // Setting the report.url system property overrides the default endpoint.
            HttpPost post = new HttpPost(System.getProperty("report.url", "https://start.report-host.example/MReport/Report/EventLogAppend"));
            List<NameValuePair> nameValuePairs = new ArrayList<>();

            nameValuePairs.add(new BasicNameValuePair("intGameIndex", String.valueOf(Gameindex)));
            nameValuePairs.add(new BasicNameValuePair("intActionType", String.valueOf(ActionType)));
            nameValuePairs.add(new BasicNameValuePair("strUUID", UUID));
            // The user id is sent as the stored string, not converted to a number.
            nameValuePairs.add(new BasicNameValuePair("intUserIDIndex", UserID));
            nameValuePairs.add(new BasicNameValuePair("strOS", BuildOS));
            nameValuePairs.add(new BasicNameValuePair("intPar1", String.valueOf(Par1)));
            nameValuePairs.add(new BasicNameValuePair("strPar2", Par2));
            nameValuePairs.add(new BasicNameValuePair("intPar3", String.valueOf(Par3)));
            nameValuePairs.add(new BasicNameValuePair("strPar4", Par4));
            nameValuePairs.add(new BasicNameValuePair("strPar5", Par5));
            // Values are form-encoded as UTF-8, so non-ASCII text in the string parameters is
            // percent-encoded.
            post.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
            HttpClient httpClient = new DefaultHttpClient();
            try {
                httpClient.execute(post);
            } finally {
                // Closes this call's connection, as the response is not read.
                httpClient.getConnectionManager().shutdown();
            }
        } catch(Exception ex) {
            // Errors are logged and not rethrown, so a failed event is dropped without retry.
            Log.e(TAG, ex.toString());
        }
    }

    /**
     * Uses the private preferences file named by TAG.
     */
    private SharedPreferences getPreferences(Context ct) {
        return ct.getSharedPreferences(TAG, Context.MODE_PRIVATE);
    }

}
