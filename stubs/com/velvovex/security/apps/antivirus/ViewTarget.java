// Stand-in for the image-loading library's ViewTarget: where the loader keeps the request a view waits for, in the view's tag.
package com.velvovex.security.apps.antivirus;

import android.view.View;

public class ViewTarget {

    private static int tagId;

    /** Keeps requests under this tag id, which leaves the view's plain tag to the app. */
    public static void setTagId(int id) {
        tagId = id;
    }

    static void setRequest(View view, Object request) {
        if (tagId != 0) {
            view.setTag(tagId, request);
        } else {
            view.setTag(request);
        }
    }

    static Object getRequest(View view) {
        return tagId != 0 ? view.getTag(tagId) : view.getTag();
    }
}
