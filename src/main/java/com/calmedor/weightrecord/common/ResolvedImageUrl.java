package com.calmedor.weightrecord.common;

/**
 * A stored image reference resolved to a loadable URL by ImageUploader.resolveUrl.
 */
public class ResolvedImageUrl {
    public final String url;

    public ResolvedImageUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return url;
    }
}
