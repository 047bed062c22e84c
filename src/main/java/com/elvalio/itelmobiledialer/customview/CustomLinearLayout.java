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
        ArrayList items = new ArrayList();
        for (int i = 0; i < names.size(); i++) {
            String label = ((String) names.get(i)).substring(0, 1).toUpperCase();
            if (i == 0 || !label.equals(((Object[]) items.get(items.size() - 1))[0])) {
                items.add(new Object[]{label, i});
            }
        }
        return items;
    }
}
