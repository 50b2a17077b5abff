// Stand-in for the image-preview library's ImageInfo (cc.shinichi.library.bean.ImageInfo): one picture of a
// preview list, with the app's extra fields bodyType (photo pose) and data (JSON of its record).
package cc.shinichi.library.bean;

import java.io.Serializable;

public class ImageInfo implements Serializable {

    private String thumbnailUrl;
    private String originUrl;
    private String bodyType;
    private String data;

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getOriginUrl() {
        return originUrl;
    }

    public void setOriginUrl(String originUrl) {
        this.originUrl = originUrl;
    }

    public String getBodyType() {
        return bodyType;
    }

    public void setBodyType(String bodyType) {
        this.bodyType = bodyType;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
