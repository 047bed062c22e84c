package com.elvalio.itelmobiledialer.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.elvalio.itelmobiledialer.video.VideoCallSupport;

final class DialerGuiReceiver extends BroadcastReceiver {
    final DialerService service;

    DialerGuiReceiver(DialerService service) {
        this.service = service;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras == null) {
            return;
        }
        if (extras.containsKey("check_registration")) {
            // the operator code was entered
            service.checkRegistration();
        }
        if (extras.containsKey("opensms")) {
            // the dialpad's SMS button, with the number typed
            DialerService.openSmsScreen(service, extras.getString("opensms"));
        }
        if (extras.containsKey("sendsms") && service.sipProvider != null) {
            service.sipProvider.sendSms(extras.getStringArray("to1"), extras.getString("compose"));
        }
        if (extras.containsKey("message")) {
            // the dialpad's message button, with the number typed
            DialerService.openMessageScreen(service, extras.getString("message"));
        }
        if (extras.containsKey("sendmessage") && service.sipProvider != null) {
            // the chat's text to each recipient, within the group when there is one
            service.sipProvider.messageSender.send(extras.getStringArray("to1"), extras.getString("compose"), extras.getString("sendmessage"));
        }
        if (extras.containsKey("presence")) {
            // the status chosen in the settings
            service.publishPresence(extras.getString("presence"));
        }
        if (extras.containsKey("group_action") && service.sipProvider != null) {
            service.sipProvider.sendGroupRequest(extras.getString("group_action"), extras.getString("group_id"), extras.getString("value"));
        }
        if (extras.containsKey("call")) {
            // the dialpad's call button, with the number typed
            DialerService.placeCall(service, extras.getString("call"), 0);
        }
        if (extras.containsKey("video_call") && VideoCallSupport.enabled) {
            // the dialpad's video call button
            DialerService.placeCall(service, extras.getString("video_call"), 1);
        }
        if (extras.containsKey("balance")) {
            DialerService.refreshBalance(service);
        }
        if (extras.containsKey("topup")) {
            service.serviceHandler.post(new Runnable() {
                @Override
                public void run() {
                    service.requestTopUp();
                }
            });
        }
        if (extras.containsKey("signup")) {
            service.postSignupTask();
        }
        if (extras.containsKey("signup_success")) {
            service.addAccount();
            DialerService.signupInProgress = false;
            service.sipProvider.resumeRegistration();
        }
        String fromCall = extras.getString("from_call");
        if (fromCall != null && service.sipProvider != null) {
            // the call screens' buttons
            if (fromCall.equals("answer")) {
                service.sipProvider.answerCall();
            } else if (fromCall.equals("reject")) {
                service.sipProvider.endCall();
            } else if (fromCall.endsWith("_mute")) {
                service.sipProvider.setMuted(fromCall.equals("start_mute"));
            } else if (fromCall.endsWith("_speaker")) {
                ((android.media.AudioManager) service.getSystemService(Context.AUDIO_SERVICE))
                        .setSpeakerphoneOn(fromCall.equals("start_speaker"));
            }
        }
    }
}
