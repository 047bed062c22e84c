package com.elvalio.itelmobiledialer.ims;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.EditText;

import com.elvalio.itelmobiledialer.AppHost;
import com.elvalio.itelmobiledialer.dialer.ITelMobileDialerGUI;
import com.elvalio.mobiledialer.shahzadtel_app.dialer_93181.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;

import standin.Switch;

// the app (15550001) chats with 15550002, a small client here, through the stand-in
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
    public final AppHost host = new AppHost();
    Switch standin;
    DatagramSocket peer;
    SendMessageActivity chat;

    @After
    public void tearDown() {
        host.stop();
        standin.stop();
        peer.close();
    }

    public Switch.Msg msg(String method, String... headers) throws Exception {
        Switch.Msg m = new Switch.Msg();
        m.first = method + " sip:15550001 SIP/2.0";
        m.set("From", "15550002").set("To", "15550001").set("Call-ID", "r").set("CSeq", "1 " + method).set("Op-Code", "1234")
                .set("Authorization", String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest("15550002:r:secret".getBytes()))));
        for (int i = 0; i < headers.length; i += 2) {
            m.set(headers[i], headers[i + 1]);
        }
        return m;
    }

    public void send(Switch.Msg m) throws Exception {
        peer.send(new DatagramPacket(m.bytes(), m.bytes().length, InetAddress.getLoopbackAddress(), standin.port));
    }

    public Switch.Msg receive(String first) throws Exception {
        while (true) {
            DatagramPacket p = new DatagramPacket(new byte[4000], 4000);
            peer.receive(p);
            Switch.Msg m = Switch.Msg.parse(Arrays.copyOf(p.getData(), p.getLength()));
            if (m.first.startsWith(first)) {
                return m;
            }
        }
    }

    void peer(String expires, String status) throws Exception {
        send(msg("REGISTER", "Expires", expires));
        send(msg("PUBLISH", "Status", status));
        receive("SIP/2.0 200");
    }

    void launch(String option) throws Exception {
        standin = host.standin(option);
        peer = new DatagramSocket();
        peer.setSoTimeout(5000);
        host.store("15550001", "secret", "1234");
        host.launch();
        assertTrue(host.await(() -> "Registered".equals(host.dialpadStatus()), 10000));
    }

    // the dialpad's message button for the number
    void chatWith(String number) {
        LocalBroadcastManager.getInstance(host.app).sendBroadcast(new Intent("com.elvalio.itelmobiledialer.dialerguiintent").putExtra("message", number));
        host.pump();
    }

    public void open(String expires, String status) throws Exception {
        File pictures = Files.createTempDirectory("pictures").toFile();
        Files.write(new File(pictures, "15550002.png").toPath(), new byte[] {1, 2, 3});
        launch("pictures=" + pictures);
        peer("60", "1");
        peer(expires, status);
        chatWith("15550002");
        assertTrue(host.await(() -> (chat = host.activity(SendMessageActivity.class)) != null && SendMessageActivity.isVisible, 5000));
    }

    void click(int id, String text) {
        ((EditText) chat.findViewById(id == R.id.send ? R.id.message_input : R.id.member_number)).setText(text);
        chat.findViewById(id).performClick();
        host.pump();
    }

    boolean shows(int rows, int status) {
        Cursor c = (Cursor) chat.messageAdapter.getItem(0);
        return chat.messageAdapter.getCount() == rows && c.getInt(c.getColumnIndex("status")) == status;
    }

    @Test
    public void toAnOfflinePeerItAsksThenSendsAgainWhenThePeerIsBackAndMessagesGoBothWays() throws Exception {
        open("0", "4");
        click(R.id.send, "later");
        assertTrue(chat.promptView.isShown());
        chat.promptView.performClick();
        assertTrue(host.await(() -> shows(1, 480), 5000));
        peer("60", "1");
        Switch.Msg m = receive("MESSAGE");
        assertEquals("later", m.body);
        send(m.reply(200, "OK"));
        assertTrue(host.await(() -> shows(1, 200), 5000));
        assertEquals(android.R.drawable.presence_online, shadowOf(chat.presenceStatusImage.getDrawable()).getCreatedFromResId());
        send(msg("MESSAGE", "Call-ID", "in"));
        assertEquals("in", receive("SIP/2.0 200").get("Call-ID"));
        assertTrue(host.await(() -> chat.messageAdapter.getCount() == 2, 5000));
        // another peer's message while this chat is open is not seen
        send(msg("MESSAGE", "Call-ID", "other", "From", "15550003"));
        assertTrue(host.await(() -> DatabaseUtils.queryNumEntries(chat.database.getReadableDatabase(), "messages", "callerid = 'other' AND seen = 0") == 1, 5000));
        assertTrue(host.await(() -> host.app.getFileStreamPath("pic_15550002").length() == 3, 5000));
        // its notification's tap: the dialpad again, with that chat open over it and seen
        ShadowNotificationManager notifications = shadowOf(host.app.getSystemService(NotificationManager.class));
        assertTrue(host.await(() -> notifications.getNotification(10002) != null, 5000));
        notifications.getNotification(10002).contentIntent.send();
        assertTrue(host.await(() -> host.activity(ITelMobileDialerGUI.class) != null && "15550003".equals(SendMessageActivity.currentNumber), 5000));
        assertEquals(0, DatabaseUtils.queryNumEntries(chat.database.getReadableDatabase(), "messages", "seen = 0"));
    }

    @Test
    public void withoutInstantMessagingNoChatOpens() throws Exception {
        launch("IM=0");
        chatWith("15550002");
        assertEquals(host.app.getString(R.string.im_not_available), ShadowToast.getTextOfLatestToast());
        assertEquals(null, host.activity(SendMessageActivity.class));
    }

    @Test
    public void aChatOpenedOverAnotherLeavesTheFirstWithItsPeer() throws Exception {
        open("60", "1");
        SendMessageActivity first = chat;
        chatWith("15550003");
        assertTrue(host.activity(SendMessageActivity.class) != first);
        chat = first;
        click(R.id.send, "still yours");
        assertEquals("still yours", receive("MESSAGE").body);
    }

    @Test
    public void aGroupIsCreatedRenamedAndTheRemovedMembersChatCloses() throws Exception {
        open("60", "1");
        click(R.id.add_member, "15550003");
        assertEquals("15550001,15550002,15550003", receive("GROUP").get("Group-Members"));
        assertTrue(host.await(() -> chat.groupId != null && chat.messageInput.isEnabled(), 5000));
        // typed once: one row, sent to each member
        click(R.id.send, "all");
        assertEquals("all", receive("MESSAGE").body);
        assertEquals(1, DatabaseUtils.queryNumEntries(chat.database.getReadableDatabase(), "messages", "messagecontent = 'all'"));
        // the open chat is the group's now: its messages are seen, the first peer's own ones not
        send(msg("MESSAGE", "Call-ID", "g", "From", "15550003", "Group", chat.groupId));
        send(msg("MESSAGE", "Call-ID", "p"));
        assertTrue(host.await(() -> DatabaseUtils.queryNumEntries(chat.database.getReadableDatabase(), "messages",
                "callerid = 'g' AND seen = 1 OR callerid = 'p' AND seen = 0") == 2, 5000));
        click(R.id.group_name, "");
        ChangeGroupNameDialogFragment dialog = (ChangeGroupNameDialogFragment) chat.getSupportFragmentManager().findFragmentByTag("name");
        ((EditText) dialog.getView().findViewById(R.id.editTextGroupName)).setText("Team");
        dialog.getView().findViewById(R.id.buttonOK).performClick();
        host.pump();
        assertEquals("14", receive("GROUP").get("Notice"));
        assertTrue(host.await(() -> "Team".equals(chat.groupNameView.getText().toString()), 5000));
        Switch.Msg remove = msg("GROUP", "Action", "remove", "Group", chat.groupId);
        remove.body = "15550001";
        send(remove);
        assertTrue(host.await(chat::isFinishing, 5000));
        assertEquals("You have been removed from the group", ShadowToast.getTextOfLatestToast());
    }
}
