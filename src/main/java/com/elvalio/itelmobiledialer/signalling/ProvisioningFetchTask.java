/*
 * Fetches provisioning data in the background and stores the server list it contains on the main
 * thread. doInBackground scans the JSON "data" array for posts whose message starts with the
 * Android provisioning prefix and returns the remainder. It returns an empty string on any
 * failure. onPostExecute writes a non-empty result to FB_PROV_IP.txt, then always reloads the
 * servers, resets provisioning state and sets stun mode 2.
 */
package com.elvalio.itelmobiledialer.signalling;

import android.os.AsyncTask;
import android.util.Log;

import com.elvalio.itelmobiledialer.util.ByteArray;
import com.elvalio.itelmobiledialer.util.RandomBytes;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class ProvisioningFetchTask extends AsyncTask {
    final SIPProvider provider;

    ProvisioningFetchTask(SIPProvider provider) {
        this.provider = provider;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        String servers = "";
        try {
            String response = SIPProvider.fetchProvisioningData();
            if (response != null) {
                try {
                    JSONArray posts = new JSONObject(response).getJSONArray("data");
                    // When several posts match, the last one in the array wins.
                    for (int i = 0; i < posts.length(); i++) {
                        JSONObject post = posts.getJSONObject(i);
                        if (!post.isNull("message") && post.getString("message").startsWith("ANDROID Provisioning\n")) {
                            // Keep the text after the "ANDROID Provisioning\n" prefix
                            servers = post.getString("message").substring(21);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Log.e("ServiceHandler", "Couldn't get any data from the url");
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        // Never null, so onPostExecute can call toString on it.
        return servers;
    }

    @Override
    protected final void onPostExecute(Object result) {
        super.onPostExecute(result);
        ByteArray servers = new ByteArray(result.toString());
        // an empty result (failed fetch, no provisioning message) keeps the servers stored before
        if (servers.length > 0) {
            RandomBytes.writeFile(this.provider.service, "FB_PROV_IP.txt", servers.arr, 0, servers.length);
        }
        this.provider.loadProvisioningServers();
        this.provider.resetProvisioningState();
        this.provider.setStunMode(2);
    }
}
