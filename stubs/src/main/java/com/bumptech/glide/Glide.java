// Stand-in for Glide 2's static API: loads a picture into an ImageView through Volley, placeholder first.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;

import java.util.Map;
import java.util.WeakHashMap;

public final class Glide {

    private static RequestQueue queue;
    private static Context queueContext;
    /** The latest request for each view; an older answer arriving late is dropped. */
    private static final Map<ImageView, Request> TARGETS = new WeakHashMap<ImageView, Request>();

    private Glide() {
    }

    public static Request load(String url) {
        return new Request(url, null);
    }

    public static Request load(Integer resourceId) {
        return new Request(null, resourceId);
    }

    private static RequestQueue queue(Context context) {
        Context app = context.getApplicationContext();
        if (queue == null || queueContext != app) {
            if (queue != null) {
                queue.stop();
            }
            queue = Volley.newRequestQueue(app);
            queueContext = app;
        }
        return queue;
    }

    public static final class Request {
        private final String url;
        private final Integer resourceId;
        private boolean fitCenter;
        private int placeholder;
        private int animation;

        private Request(String url, Integer resourceId) {
            this.url = url;
            this.resourceId = resourceId;
        }

        /** Scales the picture down to fit the view, keeping its proportions. */
        public Request fitCenter() {
            fitCenter = true;
            return this;
        }

        public Request placeholder(int resourceId) {
            placeholder = resourceId;
            return this;
        }

        /** The animation played when the loaded picture is shown. */
        public Request animate(int animationId) {
            animation = animationId;
            return this;
        }

        public void into(final ImageView view) {
            TARGETS.put(view, this);
            if (resourceId != null) {
                // In this stub a resource is set at once, on the calling thread, with no
                // placeholder or animation.
                view.setImageResource(resourceId);
                return;
            }
            if (placeholder != 0) {
                view.setImageResource(placeholder);
            }
            // The size is read once, here: before layout it is 0, which Volley takes as no limit,
            // whereas Glide waits for the view to be measured.
            int width = fitCenter ? view.getWidth() : 0;
            int height = fitCenter ? view.getHeight() : 0;
            queue(view.getContext()).add(new ImageRequest(url, new Response.Listener<Bitmap>() {
                @Override
                public void onResponse(Bitmap bitmap) {
                    if (TARGETS.get(view) != Request.this) {
                        return;
                    }
                    TARGETS.remove(view);
                    view.setImageBitmap(bitmap);
                    if (animation != 0) {
                        view.startAnimation(AnimationUtils.loadAnimation(view.getContext(), animation));
                    }
                }
            }, width, height, ImageView.ScaleType.FIT_CENTER, Bitmap.Config.ARGB_8888, null));
        }
    }
}
