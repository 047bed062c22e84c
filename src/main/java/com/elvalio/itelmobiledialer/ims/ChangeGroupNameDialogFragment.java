/*
 * Dialog with a group-name text field and OK and Cancel buttons. Callers register click handlers
 * through the chained setters before the view is built, and onCreateView attaches them to the
 * inflated buttons. Once the user acts, getGroupName reads the field and falls back to a default
 * when it is empty.
 */
package com.elvalio.itelmobiledialer.ims;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.elvalio.mobiledialer.shahzadtel_app.dialer_93181.R;

public final class ChangeGroupNameDialogFragment extends android.support.v4.app.DialogFragment {
    private EditText groupNameEditText;
    private Button okButton;
    private Button cancelButton;
    private View.OnClickListener okListener;
    private View.OnClickListener cancelListener;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Theme 0 lets the no-title style pick its default theme.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ims_send_message_change_groupname_dialog_layout, container, false);
        cancelButton = (Button) view.findViewById(R.id.buttonCancel);
        okButton = (Button) view.findViewById(R.id.buttonOK);
        groupNameEditText = (EditText) view.findViewById(R.id.editTextGroupName);
        // Listeners are attached only here, so a setter called after the view exists does not
        // reach the current buttons.
        if (okListener != null)
            okButton.setOnClickListener(okListener);
        if (cancelListener != null)
            cancelButton.setOnClickListener(cancelListener);
        return view;
    }

    public final ChangeGroupNameDialogFragment setOkListener(View.OnClickListener listener) {
        this.okListener = listener;
        return this;
    }

    public final ChangeGroupNameDialogFragment setCancelListener(View.OnClickListener listener) {
        this.cancelListener = listener;
        return this;
    }

    /**
     * Returns null until onCreateView has run, because the text field is assigned only there. An
     * empty field yields "Group".
     */
    public final String getGroupName() {
        if (groupNameEditText != null) {
            int len = groupNameEditText.length();

            if (len > 0)
                return groupNameEditText.getText().toString();
            else
                return "Group";
        }
        return null;
    }
}
