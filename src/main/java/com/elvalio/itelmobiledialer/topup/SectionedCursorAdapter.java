package com.elvalio.itelmobiledialer.topup;

import android.database.Cursor;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A cursor adapter whose rows are grouped under header rows made from one column of the cursor.
 * View type 0 is a cursor row; any other type is a header.
 */
public abstract class SectionedCursorAdapter extends BaseAdapter {
    protected final Cursor cursor;
    protected final String headerField;
    // for each list position, the number of header rows above it
    protected final ArrayList positionOffsets = new ArrayList();
    // header text by list position
    protected final HashMap sectionHeaders = new HashMap();

    public SectionedCursorAdapter(Cursor cursor, String headerField) {
        this.cursor = cursor;
        this.headerField = headerField;
    }

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }
}
