/*
 * Forwards session start and end notifications to one SessionListener; they arrive as content
 * changes on the two session URIs from SessionUtils. register creates the two observers once and
 * attaches them to the content resolver, and their callbacks run on the given handler's thread.
 * unregister detaches both and clears them, so a later register builds new ones.
 */
package com.velvovex.security.apps.antivirus;

import android.content.ContentUris;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

public class SessionObserver {
    private ContentObserver startObserver;
    private ContentObserver endObserver;
    private Context context;

    public interface SessionListener {
        void onSessionStart(int sessionId);
        void onSessionEnd(int sessionId);
    }

    private SessionListener listener;

    public SessionObserver(Context context, SessionListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void register(Handler handler) {
        if (startObserver == null) {
            startObserver = new ContentObserver(handler) {
                @Override
                public void onChange(boolean selfChange) {
                    // Used when no URI is delivered: reports the current session id from
                    // SessionUtils instead.
                    listener.onSessionStart(SessionTracker.getSessionCount());
                }

                @Override
                public void onChange(boolean selfChange, Uri uri){
                    Log.i("HSSessionObserver", "session start, uri = " + uri + ", parsed id = " + ContentUris.parseId(uri));
                    // The session id is the last path segment, so a URI ending in /42 gives 42; a
                    // non-numeric segment makes parseInt throw.
                    listener.onSessionStart(Integer.parseInt(uri.getLastPathSegment()));
                }
            };
        }

        if (endObserver == null) {
            endObserver = new ContentObserver(handler) {
                @Override
                public void onChange(boolean selfChange) {
                    listener.onSessionEnd(SessionTracker.getSessionCount());
                }

                @Override
                public void onChange(boolean selfChange, Uri uri) {
                    Log.i("HSSessionObserver", "session end, uri = " + uri);
                    listener.onSessionEnd(Integer.parseInt(uri.getLastPathSegment()));
                }
            };
        }

        // notifyForDescendants is true, so changes on child URIs, such as a start URI with an id
        // appended, are delivered.
        context.getContentResolver().registerContentObserver(SessionUtils.getSessionStartUri(context), true, startObserver);
        context.getContentResolver().registerContentObserver(SessionUtils.getSessionEndUri(context), true, endObserver);
    }

    /**
     * Each observer is detached at most once and then cleared, so repeated calls do nothing.
     */
    public void unregister() {
        if (startObserver != null) {
            context.getContentResolver().unregisterContentObserver(startObserver);
            startObserver = null;
        }
        if (endObserver != null) {
            context.getContentResolver().unregisterContentObserver(endObserver);
            endObserver = null;
        }
    }
}
