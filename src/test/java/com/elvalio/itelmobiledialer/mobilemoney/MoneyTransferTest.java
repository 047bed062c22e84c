package com.elvalio.itelmobiledialer.mobilemoney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.widget.ListView;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.AppHost;
import com.elvalio.itelmobiledialer.database.DatabaseHelper;
import com.elvalio.itelmobiledialer.database.Objects;
import com.elvalio.mobiledialer.shahzadtel_app.dialer_93181.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.text.DateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import standin.MoneyServer;

@RunWith(RobolectricTestRunner.class)
public class MoneyTransferTest {
    private final AppHost host = new AppHost();
    private MoneyServer server;
    private MoneyTransferActivity activity;

    private void open() throws Exception {
        File accounts = File.createTempFile("accounts", "");
        Files.write(accounts.toPath(), "1234 alice secret 100.00".getBytes());
        server = new MoneyServer(0, accounts);
        server.start();
        host.store("alice", "secret", null);
        host.app.getSharedPreferences("MobileDialer", 0).edit().putString("money_server_address", "127.0.0.1:" + server.getPort()).commit();
        activity = Robolectric.buildActivity(MoneyTransferActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        MoneyTransferActivity.checker.disconnect();
        server.close();
        for (Class<?> c : new Class<?>[] {TransactionStatusChecker.class, Objects.class, DatabaseHelper.class}) {
            Field instance = c.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    private Object page() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.money_transfer_container);
    }

    private int status() {
        Cursor log = Objects.getInstance(activity).getTransferLogCursor();
        return log.moveToFirst() ? log.getInt(log.getColumnIndex("status")) : -1;
    }

    // type and amount positions on the form (Kenya), to the password dialog
    private void transfer(int type, int amount) throws Exception {
        assertTrue(host.await(() -> activity.countryList.size() == 3 && MoneyTransferActivity.checker.rateList != null, 5000));
        activity.findViewById(R.id.new_money_transfer).performClick();
        assertTrue(host.await(() -> page() instanceof MoneyTransferFragment, 5000));
        MoneyTransferFragment form = (MoneyTransferFragment) page();
        form.typeSpinner.setSelection(type);
        form.amountSpinner.setSelection(amount);
        form.numberField.setText("254700000001");
        activity.findViewById(R.id.send_transfer).performClick();
        assertTrue(host.await(() -> page() instanceof MoneyTransferConfirmationFragment, 5000));
        activity.findViewById(R.id.confirm_button).performClick();
    }

    private MoneyTransferConfirmationFragment ok(String password) {
        MoneyTransferConfirmationFragment confirmation = (MoneyTransferConfirmationFragment) page();
        confirmation.confirmationPassword.setText(password);
        confirmation.passwordDialog.findViewById(R.id.ok_button).performClick();
        return confirmation;
    }

    @Test
    public void transferAskedThePasswordIsLoggedAndPendingOnesSettleOnReload() throws Exception {
        open();
        transfer(0, 2); // mobile wallet, 20
        assertEquals(activity.getString(R.string.password_is_not_correct), ok("wrong").errorMessage.getText().toString());
        ok("secret");
        assertTrue(host.await(() -> status() == 1 && page() instanceof TransferLogFragment, 5000));
        ListView list = activity.findViewById(R.id.money_transfer_history);
        assertTrue(host.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2, 5000));
        assertEquals(DateFormat.getDateInstance().format(new Date()), ((TextView) list.getAdapter().getView(0, null, list)).getText().toString());

        transfer(1, 1); // bank account, 10: pending until asked
        ok("secret");
        assertTrue(host.await(() -> status() == 2, 5000));
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS); // no final answer: still processing, checked later
        assertEquals(activity.getString(R.string.your_transaction_is_processing_check_status_later), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        activity.onBackPressed();
        activity.onBackPressed();
        assertTrue(host.await(() -> page() instanceof TransferLogFragment, 5000));
        activity.findViewById(R.id.reload_pending_transaction).performClick();
        assertTrue(host.await(() -> status() == 1, 5000));
    }

    @Test
    public void amountCodesShowTheirMessages() throws Exception {
        open();
        int[][] cases = {{-2, R.string.low_balance}, {-4, R.string.agent_low_balance}, {-5, R.string.agent_rate_not_found},
            {-8, R.string.amount_is_too_low}, {-9, R.string.amount_is_too_high}, {-10, R.string.invalid_amount}, {-1, R.string.unknown_error}};
        for (int[] c : cases) {
            MoneyTransferActivity.checker.amountResponse = new DataTransferConnector.AmountResponse();
            MoneyTransferActivity.checker.amountResponse.code = String.valueOf(c[0]);
            new MoneyTransferReceiver(activity).onReceive(activity, new Intent("amount_action"));
            assertEquals(activity.getString(c[1]), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        }
    }
}
