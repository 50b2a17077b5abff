// Stand-in for the image-preview library's ImagePreview (cc.shinichi.library.ImagePreview): a singleton
// builder that keeps the picture list, the start index and the display flags, and starts the
// given preview activity, which reads them back from getInstance().
package cc.shinichi.library;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import cc.shinichi.library.bean.ImageInfo;

public class ImagePreview {

    private static final ImagePreview instance = new ImagePreview();

    private Context context;
    private List<ImageInfo> imageInfoList = new ArrayList<>();
    private int index;
    private boolean showDownButton;
    private boolean enableDragClose;
    private boolean enableUpDragClose;
    private boolean enableClickClose;
    private boolean showErrorToast;
    private boolean showCloseButton;
    private boolean showIndicator;

    public static ImagePreview getInstance() {
        return instance;
    }

    public ImagePreview setContext(Context context) {
        this.context = context;
        return this;
    }

    public ImagePreview setImageInfoList(List<ImageInfo> imageInfoList) {
        this.imageInfoList = imageInfoList;
        return this;
    }

    public List<ImageInfo> getImageInfoList() {
        return imageInfoList;
    }

    /** A position outside the list starts at the first picture. */
    public ImagePreview setIndex(int index) {
        this.index = index;
        return this;
    }

    /**
     * The library returns the index as set and throws at start when the index lies past the list.
     */
    public int getIndex() {
        return index < 0 || index >= imageInfoList.size() ? 0 : index;
    }

    public ImagePreview setShowDownButton(boolean showDownButton) {
        this.showDownButton = showDownButton;
        return this;
    }

    public ImagePreview setEnableDragClose(boolean enableDragClose) {
        this.enableDragClose = enableDragClose;
        return this;
    }

    public ImagePreview setEnableUpDragClose(boolean enableUpDragClose) {
        this.enableUpDragClose = enableUpDragClose;
        return this;
    }

    public ImagePreview setEnableClickClose(boolean enableClickClose) {
        this.enableClickClose = enableClickClose;
        return this;
    }

    public ImagePreview setShowErrorToast(boolean showErrorToast) {
        this.showErrorToast = showErrorToast;
        return this;
    }

    public ImagePreview setShowCloseButton(boolean showCloseButton) {
        this.showCloseButton = showCloseButton;
        return this;
    }

    public ImagePreview setShowIndicator(boolean showIndicator) {
        this.showIndicator = showIndicator;
        return this;
    }

    /** Nothing starts without a context or with an empty list. */
    public void start(Class<?> previewActivity) {
        // Without a context or pictures this returns quietly, whereas the library's start throws
        // IllegalArgumentException.
        if (context == null || imageInfoList == null || imageInfoList.isEmpty()) {
            return;
        }
        Intent intent = new Intent(context, previewActivity);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
