// Stand-in for the Facebook SDK's WebDialog feed dialog: showing it completes at once, posted when the caller set a post id.
package com.facebook.widget;

import android.content.Context;
import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.Session;

public class WebDialog {

    private static String postId;

    private final OnCompleteListener listener;

    private WebDialog(OnCompleteListener listener) {
        this.listener = listener;
    }

    /** The id the next feed dialog answers with; null answers as a cancel. */
    public static void setPostId(String id) {
        postId = id;
    }

    public void show() {
        Bundle values = new Bundle();
        if (postId != null) {
            values.putString("post_id", postId);
        }
        if (listener != null) {
            // error is always null here, so a cancel arrives as a bundle without post_id, not as
            // the SDK's FacebookOperationCanceledException.
            listener.onComplete(values, null);
        }
    }

    public interface OnCompleteListener {
        void onComplete(Bundle values, FacebookException error);
    }

    public static class FeedDialogBuilder {
        private OnCompleteListener listener;

        /**
         * The context, session and parameters are all ignored.
         */
        public FeedDialogBuilder(Context context, Session session, Bundle parameters) {
        }

        public FeedDialogBuilder setOnCompleteListener(OnCompleteListener listener) {
            this.listener = listener;
            return this;
        }

        public WebDialog build() {
            return new WebDialog(listener);
        }
    }
}
