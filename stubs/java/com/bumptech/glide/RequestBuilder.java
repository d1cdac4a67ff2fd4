// Stand-in for Glide: RequestBuilder. Loads a local image (file path, file:// / content:// /
// android.resource:// uri, File, resource id, Bitmap or Drawable), decoded down to the target size and
// transformed; into(view) fetches a web address off the main thread and shows it when it arrives.
package com.bumptech.glide;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestFutureTarget;
import com.bumptech.glide.request.RequestOptions;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.Executor;

public final class RequestBuilder {
    private static final String TAG = "Glide";

    private final Context context;
    private final RequestOptions options = new RequestOptions();
    private Object model;
    private byte[] fetched;

    RequestBuilder(Context context, Object model) {
        this.context = context;
        this.model = model;
    }

    /** apply(options) */
    public RequestBuilder B(RequestOptions requestOptions) {
        options.apply(requestOptions);
        return this;
    }

    public RequestBuilder apply(RequestOptions requestOptions) {
        return B(requestOptions);
    }

    /** load(uri) */
    public RequestBuilder H(Uri uri) {
        model = uri;
        return this;
    }

    /** load(file) */
    public RequestBuilder I(File file) {
        model = file;
        return this;
    }

    /** into(imageView) */
    public void E(ImageView view) {
        into(view);
    }

    /**
     * Local images decode synchronously on the calling thread here, unlike Glide, which decodes
     * every load on background threads; there is also no main-thread check, no memory or disk
     * cache and no transformation chosen from the view's scale type.
     */
    public void into(ImageView view) {
        if (options.getPlaceholderId() != 0) {
            view.setImageResource(options.getPlaceholderId());
        }
        Drawable drawable = model instanceof Drawable ? (Drawable) model : null;
        try {
            drawable = model instanceof Integer ? context.getDrawable((Integer) model) : drawable;
        } catch (RuntimeException e) {
            Log.w(TAG, "No drawable " + model, e);
        }
        if (drawable != null && !(drawable instanceof BitmapDrawable)) {
            // A vector or other drawable is drawn by the view itself at its size.
            view.setImageDrawable(drawable);
            return;
        }
        int width = view.getWidth();
        int height = view.getHeight();
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // An unmeasured view falls back to its layout params, whose MATCH_PARENT and WRAP_CONTENT
        // are negative and so count as unsized; Glide instead waits for the view to be laid out.
        if ((width <= 0 || height <= 0) && params != null) {
            width = params.width;
            height = params.height;
        }
        if (model != null && !isLocal(model)) {
            int w = width;
            int h = height;
            new Thread(() -> {
                Bitmap bitmap = decode(w, h);
                new Handler(Looper.getMainLooper()).post(() -> show(view, bitmap));
            }, "glide-fetch").start();
            return;
        }
        show(view, model == null ? null : decode(width, height));
    }

    private Bitmap decode(int width, int height) {
        try {
            return load(options, width, height);
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "Load failed for " + model, e);
            return null;
        }
    }

    private void show(ImageView view, Bitmap bitmap) {
        if (bitmap != null) {
            view.setImageBitmap(bitmap);
        } else if (options.getErrorId() != 0) {
            view.setImageResource(options.getErrorId());
        }
    }

    /** into(target, listener, options, callbackExecutor): decodes within the target's size */
    public void F(RequestFutureTarget<Bitmap> target, Object listener, RequestBuilder requestOptions, Executor callbackExecutor) {
        RequestOptions loadOptions = requestOptions != null ? requestOptions.options : options;
        Bitmap bitmap = null;
        Exception failure = null;
        try {
            // A target gets only local models here, while Glide loads web addresses into targets
            // too.
            if (model == null || !isLocal(model)) {
                throw new FileNotFoundException("Not a local image: " + model);
            }
            bitmap = load(loadOptions, target.width, target.height);
            if (bitmap == null) {
                throw new IOException("Undecodable image: " + model);
            }
        } catch (IOException | RuntimeException e) {
            failure = e;
        }
        final Bitmap result = bitmap;
        final Exception error = failure;
        callbackExecutor.execute(() -> {
            if (result != null) {
                target.onResourceReady(result);
            } else {
                target.onLoadFailed(error);
            }
        });
    }

    private static boolean isLocal(Object model) {
        if (model instanceof String) {
            String text = (String) model;
            return !(text.startsWith("http://") || text.startsWith("https://") || text.startsWith("//"));
        }
        if (model instanceof Uri) {
            String scheme = ((Uri) model).getScheme();
            return scheme == null || ContentResolver.SCHEME_FILE.equals(scheme) || ContentResolver.SCHEME_CONTENT.equals(scheme)
                    || ContentResolver.SCHEME_ANDROID_RESOURCE.equals(scheme);
        }
        return model instanceof File || model instanceof Integer || model instanceof Bitmap || model instanceof BitmapDrawable;
    }

    /**
     * Decodes the model, scaled by the downsample strategy towards width x height, then applies the
     * transformation. Without a size, the image is only kept within the screen.
     */
    private Bitmap load(RequestOptions loadOptions, int width, int height) throws IOException {
        boolean sized = width > 0 && height > 0;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int boundWidth = sized ? width : Math.max(1, metrics.widthPixels);
        int boundHeight = sized ? height : Math.max(1, metrics.heightPixels);
        DownsampleStrategy strategy = sized ? loadOptions.getDownsampleStrategy() : DownsampleStrategy.b;

        Bitmap bitmap;
        if (model instanceof Bitmap) {
            bitmap = (Bitmap) model;
        } else if (model instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) model).getBitmap();
        } else {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            try (InputStream in = open()) {
                BitmapFactory.decodeStream(in, null, bounds);
            }
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
                return null;
            }
            float scale = strategy.getScaleFactor(bounds.outWidth, bounds.outHeight, boundWidth, boundHeight);
            BitmapFactory.Options decode = new BitmapFactory.Options();
            decode.inSampleSize = 1;
            while (scale * decode.inSampleSize * 2 <= 1f) {
                decode.inSampleSize *= 2;
            }
            try (InputStream in = open()) {
                bitmap = BitmapFactory.decodeStream(in, null, decode);
            }
        }
        if (bitmap == null) {
            return null;
        }
        float scale = strategy.getScaleFactor(bitmap.getWidth(), bitmap.getHeight(), boundWidth, boundHeight);
        if (Math.abs(scale - 1f) > 0.01f) {
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        }
        BitmapTransformation transformation = loadOptions.getTransformation();
        return sized && transformation != null ? transformation.transform(bitmap, width, height) : bitmap;
    }

    private InputStream open() throws IOException {
        if (model instanceof Integer) {
            return context.getResources().openRawResource((Integer) model);
        }
        if (model instanceof File) {
            return new FileInputStream((File) model);
        }
        Uri uri = model instanceof Uri ? (Uri) model : Uri.parse((String) model);
        if (model instanceof String && (uri.getScheme() == null || ((String) model).startsWith("/"))) {
            return new FileInputStream((String) model);
        }
        if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
            // Fetched once: the bounds pass and the decode pass read the same bytes.
            if (fetched == null) {
                try (InputStream in = new URL(uri.toString()).openStream()) {
                    fetched = in.readAllBytes();
                }
            }
            return new ByteArrayInputStream(fetched);
        }
        if (uri.getScheme() == null || ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return new FileInputStream(uri.getPath());
        }
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new FileNotFoundException("No stream for " + uri);
        }
        return in;
    }
}
