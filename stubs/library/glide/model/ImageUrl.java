// Stand-in for library.glide.model.ImageUrl (private image library): a Glide model for an image URL, loaded as a GlideUrl.
package library.glide.model;

import com.bumptech.glide.load.model.GlideUrl;

public class ImageUrl extends GlideUrl {

    /** url must not be empty (as for GlideUrl). */
    public ImageUrl(String url) {
        super(url);
    }
}
