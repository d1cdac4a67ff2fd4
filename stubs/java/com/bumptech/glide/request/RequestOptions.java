// Stand-in for Glide: RequestOptions, placeholder, error image, transformation and decode options.
package com.bumptech.glide.request;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.load.resource.bitmap.FitCenter;

import java.util.HashMap;
import java.util.Map;

public class RequestOptions {
    private int placeholderId;
    private int errorId;
    private BitmapTransformation transformation;
    private final Map<String, Object> options = new HashMap<>();

    /** placeholder(id) */
    public RequestOptions k(int resourceId) {
        placeholderId = resourceId;
        return this;
    }

    public RequestOptions placeholder(int resourceId) {
        return k(resourceId);
    }

    /** error(id) */
    public RequestOptions f(int resourceId) {
        errorId = resourceId;
        return this;
    }

    public RequestOptions error(int resourceId) {
        return f(resourceId);
    }

    public RequestOptions centerCrop() {
        return x(DownsampleStrategy.c, new CenterCrop());
    }

    /** set(option, value) */
    public RequestOptions s(String option, Object value) {
        options.put(option, value);
        return this;
    }

    /** transform(strategy, transformation) */
    public RequestOptions x(DownsampleStrategy strategy, CenterCrop transformation) {
        s(DownsampleStrategy.f, strategy);
        // Only one Bitmap transformation is kept; Glide also registers it for drawables and GIFs.
        this.transformation = transformation;
        return this;
    }

    /** scaleOnlyTransform(strategy, transformation, isTransformationRequired) */
    public RequestOptions q(DownsampleStrategy strategy, FitCenter transformation, boolean isTransformationRequired) {
        // isTransformationRequired is ignored here; Glide uses it to choose a required or an
        // optional transform.
        s(DownsampleStrategy.f, strategy);
        this.transformation = transformation;
        return this;
    }

    /** Takes over what other sets. */
    public RequestOptions apply(RequestOptions other) {
        if (other == null) {
            return this;
        }
        // Zero counts as unset here, while Glide copies any field that was set on other, zero
        // included.
        if (other.placeholderId != 0) {
            placeholderId = other.placeholderId;
        }
        if (other.errorId != 0) {
            errorId = other.errorId;
        }
        if (other.transformation != null) {
            transformation = other.transformation;
        }
        options.putAll(other.options);
        return this;
    }

    public int getPlaceholderId() {
        return placeholderId;
    }

    public int getErrorId() {
        return errorId;
    }

    public BitmapTransformation getTransformation() {
        return transformation;
    }

    public DownsampleStrategy getDownsampleStrategy() {
        Object strategy = options.get(DownsampleStrategy.f);
        return strategy instanceof DownsampleStrategy ? (DownsampleStrategy) strategy : DownsampleStrategy.c;
    }
}
