package com.elvalio.itelmobiledialer.service;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import java.io.FileOutputStream;

// fetches the changed picture of a number from the switch into the app's file pic_<number>; the chat shows it
final class ContactPictureTask implements Runnable {
    final DialerService service;
    final String number;
    final String hash;

    ContactPictureTask(DialerService service, String number, String hash) {
        this.service = service;
        this.number = number;
        this.hash = hash;
    }

    @Override
    public final void run() {
        byte[] picture = service.sipProvider == null ? null : service.sipProvider.fetchPicture(number);
        if (picture == null) {
            return;
        }
        try (FileOutputStream out = service.openFileOutput("pic_" + number, Context.MODE_PRIVATE)) {
            out.write(picture);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        service.dialerDb.setProfilePictureHash(number, hash);
        Intent broadCast = new Intent("com.elvalio.itelmobiledialer.messageintent");
        broadCast.putExtra("image_updated", number);
        LocalBroadcastManager.getInstance(service).sendBroadcast(broadCast);
    }
}
