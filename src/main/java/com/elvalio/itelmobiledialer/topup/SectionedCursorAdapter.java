package com.elvalio.itelmobiledialer.topup;

import android.database.Cursor;
import android.widget.BaseAdapter;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * A cursor adapter whose rows are grouped under header rows made from one column of the cursor.
 * View type 0 is a cursor row; any other type is a header.
 */
public abstract class SectionedCursorAdapter extends BaseAdapter {
    protected final Cursor cursor;
    // for each list position, the number of header rows above it
    protected final ArrayList positionOffsets = new ArrayList();
    // header text by list position
    protected final HashMap sectionHeaders = new HashMap();

    public SectionedCursorAdapter(Cursor cursor, String headerField) {
        this.cursor = cursor;
        String lastHeader = null;
        for (int row = 0; cursor.moveToPosition(row); row++) {
            String header = DateFormat.getDateInstance().format(new Date(cursor.getLong(cursor.getColumnIndex(headerField))));
            if (!header.equals(lastHeader)) {
                sectionHeaders.put(positionOffsets.size(), header);
                positionOffsets.add(sectionHeaders.size());
                lastHeader = header;
            }
            positionOffsets.add(sectionHeaders.size());
        }
    }

    @Override
    public int getCount() {
        return positionOffsets.size();
    }

    @Override
    public Object getItem(int position) {
        return sectionHeaders.containsKey(position) ? sectionHeaders.get(position) : Integer.valueOf(position - (Integer) positionOffsets.get(position));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return sectionHeaders.containsKey(position) ? 1 : 0;
    }
}
