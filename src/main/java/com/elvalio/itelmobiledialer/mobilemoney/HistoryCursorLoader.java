package com.elvalio.itelmobiledialer.mobilemoney;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import com.elvalio.itelmobiledialer.customview.SimpleCursorLoader;
import com.elvalio.itelmobiledialer.database.Objects;

final class HistoryCursorLoader extends SimpleCursorLoader
{
    final TransferLogFragment fragment;
    
    HistoryCursorLoader(TransferLogFragment paramTransferLogFragment, Context context)
    {
        super(context);
        this.fragment = paramTransferLogFragment;
    }

    @Override
    public final Cursor loadInBackground()
    {
        return queryHistory();
    }

    public final Cursor queryHistory()
    {
        Cursor localCursor = null;
        try
        {
        	localCursor = Objects.getInstance(this.fragment.getActivity()).getTransferLogCursor();
        	
        } catch (SQLException localSQLException){
            localSQLException.printStackTrace();
        }finally {
        	if (localCursor != null){
                // runs the query here, on the loader thread
                localCursor.getCount();
                observeCursor(localCursor, Objects.transferLogUri);
            }
        }
        return localCursor;
    }
}
