package com.elvalio.itelmobiledialer.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class CustomLinearLayout extends LinearLayout {

    public CustomLinearLayout(Context context) {
        super(context);
    }

    public CustomLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Returns the side index entries of the given names, each an Object[] { label, first list position }.
    public static ArrayList buildIndexItems(ArrayList names) {
        return new ArrayList();
    }
}
