package com.elvalio.itelmobiledialer.customview;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.content.AsyncTaskLoader;

/**
 * A loader that queries its cursor in the background, keeps the delivered cursor, and loads again
 * when the Uri the cursor observes reports a change.
 */
public abstract class SimpleCursorLoader extends AsyncTaskLoader<Cursor> {
    private final ForceLoadContentObserver observer;
    private Cursor cursor;

    public SimpleCursorLoader(Context context) {
        super(context);
        this.observer = new ForceLoadContentObserver();
    }

    @Override
    public abstract Cursor loadInBackground();

    // Reloads this loader whenever a change is notified on the given Uri.
    public final void observeCursor(Cursor cursor, Uri uri) {
        cursor.registerContentObserver(this.observer);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
    }

    @Override
    public void deliverResult(Cursor cursor) {
        if (isReset()) {
            if (cursor != null) {
                cursor.close();
            }
            return;
        }
        Cursor oldCursor = this.cursor;
        this.cursor = cursor;
        if (isStarted()) {
            super.deliverResult(cursor);
        }
        if (oldCursor != null && oldCursor != cursor && !oldCursor.isClosed()) {
            oldCursor.close();
        }
    }

    @Override
    protected void onStartLoading() {
        if (this.cursor != null) {
            deliverResult(this.cursor);
        }
        if (takeContentChanged() || this.cursor == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    public void onCanceled(Cursor cursor) {
        if (cursor != null && cursor != this.cursor && !cursor.isClosed()) {
            cursor.close();
        }
    }

    @Override
    protected void onReset() {
        super.onReset();
        onStopLoading();
        if (this.cursor != null && !this.cursor.isClosed()) {
            this.cursor.close();
        }
        this.cursor = null;
    }
}
