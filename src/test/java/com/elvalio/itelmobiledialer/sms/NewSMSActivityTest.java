package com.elvalio.itelmobiledialer.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.DatabaseUtils;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.elvalio.itelmobiledialer.AppHost;
import com.elvalio.itelmobiledialer.database.DatabaseHelper;
import com.elvalio.itelmobiledialer.dialer.ITelMobileDialerGUI;
import com.elvalio.itelmobiledialer.util.TextFormatter;
import com.elvalio.mobiledialer.shahzadtel_app.dialer_93181.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

import standin.Switch;

// SMS from 15550001 through the stand-in's SMS server: compose, history, conversation
@RunWith(RobolectricTestRunner.class)
public class NewSMSActivityTest {
    final AppHost host = new AppHost();
    Switch standin;
    DatagramSocket server;

    @After
    public void tearDown() {
        host.stop();
        if (standin != null) standin.stop();
        if (server != null) server.close();
    }

    // the next SMS packet the app sends to the switch's port
    DatagramPacket sms() throws Exception {
        DatagramPacket p = new DatagramPacket(new byte[2000], 2000);
        do {
            p.setLength(2000);
            server.receive(p);
        } while (p.getData()[0] != 1 || p.getData()[1] != 1);
        return p;
    }

    int stored(int status) {
        return (int) DatabaseUtils.queryNumEntries(DatabaseHelper.getInstance(host.app).getReadableDatabase(), "sms", "type = " + status);
    }

    boolean rows(ListView list, int count) throws Exception {
        boolean shown = host.await(() -> list.getCount() == count, 5000);
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        return shown;
    }

    @Test
    public void smsToTwoIsAcknowledgedListedRepliedToDeletedAndWithoutAnswerFails() throws Exception {
        standin = host.standin();
        host.store("15550001", "secret", "1234");
        host.launch();
        assertTrue(host.await(() -> standin.bindings.containsKey("15550001"), 10000));
        ITelMobileDialerGUI dialpad = host.activity(ITelMobileDialerGUI.class);
        ((EditText) dialpad.findViewById(R.id.number)).setText("15550002");
        dialpad.findViewById(R.id.sms).performClick();
        host.pump();
        NewSMSActivity compose = host.activity(NewSMSActivity.class);
        compose.findViewById(R.id.add_contact).performClick();
        ((EditText) compose.findViewById(R.id.recipient_number)).setText("15550003");
        ((EditText) compose.findViewById(R.id.message_body)).setText("hi :)");
        compose.findViewById(R.id.send_sms).performClick();
        assertTrue(host.await(() -> stored(0) == 2, 5000));

        dialpad.findViewById(R.id.sms_history).performClick();
        host.pump();
        SMSHistoryFragmentActivity history = host.activity(SMSHistoryFragmentActivity.class);
        assertTrue(rows(history.historyList, 2));
        history.historyList.getChildAt(1).performClick();
        host.pump();
        ShowSMSDetailsActivity conversation = host.activity(ShowSMSDetailsActivity.class);
        conversation.findViewById(R.id.button_emoticon).performClick();
        conversation.emoticonGrid.getAdapter().getView(1, null, null).performClick();
        ((EditText) conversation.findViewById(R.id.sms_message_text)).onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertTrue(rows(conversation.listView, 2) && host.await(() -> conversation.noChange, 5000));
        Object info = new AdapterView.AdapterContextMenuInfo(null, 0, conversation.listView.getItemIdAtPosition(1));
        conversation.onContextItemSelected((MenuItem) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {MenuItem.class},
                (proxy, method, args) -> method.getName().equals("getItemId") ? R.id.delete_item : info));
        assertTrue(rows(conversation.listView, 1));
        assertEquals("hi :)", conversation.adapter.getCursor().getString(2));
        conversation.findViewById(R.id.delete_sms_thread).performClick();
        assertTrue(rows(history.historyList, 1));
        history.findViewById(R.id.delete_sms_log).performClick();
        history.selectAllBox.performClick();
        history.findViewById(R.id.take_action).performClick();
        assertTrue(rows(history.historyList, 0));

        standin.stop();
        // the switch's port, once the stand-in let it go
        assertTrue(host.await(() -> {
            try {
                server = new DatagramSocket(standin.port, InetAddress.getLoopbackAddress());
                return true;
            } catch (java.net.SocketException e) {
                return false;
            }
        }, 5000));
        server.setSoTimeout(5000);
        compose = Robolectric.buildActivity(NewSMSActivity.class).setup().get();
        compose.findViewById(R.id.send_sms).performClick();
        assertEquals(compose.getString(R.string.no_number_found), ShadowToast.getTextOfLatestToast());
        ((EditText) compose.findViewById(R.id.recipient_number)).setText("15550002");
        compose.findViewById(R.id.send_sms).performClick();
        host.pump();
        // the packet's fields (operator code, account, sender, recipient, text); an answer naming another recipient is no answer
        DatagramPacket p = sms();
        assertEquals("\1\1\0\60\1\4\0\4" + "1234\1\5\0\10" + "15550001\1\6\0\10" + "15550001\1\2\0\10" + "15550002\1\3\0\0",
                new String(p.getData(), 0, p.getLength(), StandardCharsets.ISO_8859_1));
        byte[] other = ("\1\2\0\14\1\2\0\10" + "15550009").getBytes();
        server.send(new DatagramPacket(other, other.length, p.getSocketAddress()));
        sms();
        // interrupts skip SmsSendThread's 3 s waits
        assertTrue(host.await(() -> {
            Thread.getAllStackTraces().keySet().stream().filter(t -> t.getClass().getSimpleName().equals("SmsSendThread"))
                    .forEach(Thread::interrupt);
            return stored(1) == 1;
        }, 5000));
        host.pump();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("SMS could not be sent to 15550002"));
    }

    @Test
    public void emoticonCodesReadLeftToRightBecomeImages() {
        Spanned text = (Spanned) TextFormatter.formatText(host.app, "a:)):(x;):x::)");
        ImageSpan[] spans = text.getSpans(0, text.length(), ImageSpan.class);
        int[] starts = {1, 4, 7, 12};
        assertEquals(starts.length, spans.length);
        for (int i = 0; i < spans.length; i++) {
            assertEquals(starts[i], text.getSpanStart(spans[i]));
        }
    }
}
