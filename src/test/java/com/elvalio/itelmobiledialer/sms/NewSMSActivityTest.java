package com.elvalio.itelmobiledialer.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.EditText;

import com.elvalio.mobiledialer.shahzadtel_app.dialer_93181.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewSMSActivityTest {

    @Test
    public void opensWithItsLayoutAndTheGivenNumber() {
        Intent intent = new Intent().putExtra("to1", "4455");
        NewSMSActivity activity = Robolectric.buildActivity(NewSMSActivity.class, intent).setup().get();
        EditText recipient = activity.findViewById(R.id.recipient_number);
        assertNotNull(activity.findViewById(R.id.message_body));
        assertEquals("4455", recipient.getText().toString());
    }
}
