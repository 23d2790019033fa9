/*
 * Sends feedback text to the backend as a form-encoded POST and yields the HTTP status code.
 * execute expects three strings in order: the app id, which is appended to the add_about URL path,
 * then the feedback text and a component id, which are sent as the "about" and "component_id" form
 * fields. The user's access token is attached as a header when it is not empty. Any exception
 * yields null instead of a status code.
 */
package us.elrotro.conferenceapp2.module.aboutus;

import android.net.Uri;
import android.os.AsyncTask;

import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Objects;

import us.elrotro.conferenceapp2.model.MainUserModel;

public class SendFeedbackAsyncTask extends AsyncTask<String, String, Integer> {
    public SendFeedbackAsyncTask() {
    }

    @Override
    protected Integer doInBackground(String... strings) {
        Integer res;
        try {
            String app_id = strings[0];
            String about = strings[1];
            String component_id = strings[2];
            URL url = new URL(us.elrotro.conferenceapp2.Constant.CONFIGURATION_DOMAIN + "apps/add_about/" + app_id);
            HttpURLConnection client = (HttpURLConnection) url.openConnection();
            client.setRequestMethod("POST");
            client.setDoOutput(true);
            MainUserModel.getInstance();
            String accessToken = MainUserModel.getAccessToken();
            // Objects.equals compares by value, so only an empty token string skips the header.
            if (!Objects.equals(accessToken, "")) {
                client.setRequestProperty("AccessToken", accessToken);
            }

            OutputStream os = new BufferedOutputStream(client.getOutputStream());

            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
            Uri.Builder builder = new Uri.Builder().appendQueryParameter("about", about)
                    .appendQueryParameter("component_id", component_id);

            // Builds the form body, for example about=Great%20talk&component_id=7 for the text
            // "Great talk" and component "7".
            String query = builder.build().getEncodedQuery();
            writer.write(query);
            writer.flush();
            writer.close();
            os.close();
            client.connect();
            res = client.getResponseCode();
        } catch (Exception e) {
            e.printStackTrace();
            res = null;
        }
        return res;
    }
}
