/*
 * Loads the transfer log cursor from the app database on the loader's background thread for
 * TransferLogFragment, and passes a non-null cursor to observeCursor with the transfer log URI.
 */
package com.elvalio.itelmobiledialer.mobilemoney;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import com.elvalio.itelmobiledialer.customview.SimpleCursorLoader;
import com.elvalio.itelmobiledialer.database.Objects;

final class HistoryCursorLoader extends SimpleCursorLoader
{
    final TransferLogFragment fragment;
    
    HistoryCursorLoader(TransferLogFragment fragment, Context context)
    {
        super(context);
        this.fragment = fragment;
    }

    @Override
    public final Cursor loadInBackground()
    {
        return queryHistory();
    }

    public final Cursor queryHistory()
    {
        Cursor cursor = null;
        try
        {
        	cursor = Objects.getInstance(this.fragment.getActivity()).getTransferLogCursor();
        	
        } catch (SQLException e){
            e.printStackTrace();
        }finally {
        	// The finally block observes only a non-null cursor, and it runs whether or not the
        	// catch did.
        	if (cursor != null){
                // runs the query here, on the loader thread
                cursor.getCount();
                observeCursor(cursor, Objects.transferLogUri);
            }
        }
        return cursor;
    }
}
