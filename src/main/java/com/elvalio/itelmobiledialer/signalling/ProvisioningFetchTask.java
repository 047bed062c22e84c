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

    private ProvisioningFetchTask(SIPProvider provider) {
        this.provider = provider;
    }

    @Override
    protected final Object doInBackground(Object[] objArr) {
        String str = "";
        try {
            String response = SIPProvider.fetchProvisioningData();
            if (response != null) {
                try {
                    JSONArray jSONArray = new JSONObject(response).getJSONArray("data");
                    for (int i = 0; i < jSONArray.length(); i++) {
                        JSONObject jSONObject = jSONArray.getJSONObject(i);
                        if (!jSONObject.isNull("message") && jSONObject.getString("message").startsWith("ANDROID Provisioning\n")) {
                            // Keep the text after the "ANDROID Provisioning\n" prefix
                            str = jSONObject.getString("message").substring(21);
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
        return str;
    }

    @Override
    protected final void onPostExecute(Object obj) {
        super.onPostExecute((String) obj);
        ByteArray byteArray = new ByteArray(obj.toString());
        // an empty result (failed fetch, no provisioning message) keeps the servers stored before
        if (byteArray.length > 0) {
            RandomBytes.writeFile(this.provider.service, "FB_PROV_IP.txt", byteArray.arr, 0, byteArray.length);
        }
        this.provider.loadProvisioningServers();
        this.provider.resetProvisioningState();
        this.provider.setStunMode(2);
    }

    ProvisioningFetchTask(SIPProvider provider, byte b) {
        this(provider);
    }
}
