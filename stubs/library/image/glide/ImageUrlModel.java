// Stand-in for library.image.glide.ImageUrlModel (private image library): a Glide model for an image URL, loaded as a GlideUrl.
package library.image.glide;

import com.bumptech.glide.load.model.GlideUrl;

public class ImageUrlModel extends GlideUrl {

    /** url must not be empty (as for GlideUrl). */
    public ImageUrlModel(String url) {
        super(url);
    }
}
