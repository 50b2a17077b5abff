/*
 * Blurs an image by chaining a fixed number of GPUImage box-blur passes inside one filter group,
 * each pass given an equal share of the requested size; both constructors build the same chain and
 * setBlurSize rescales it in place.
 */
package com.calmedor.weightrecord.ui.skin;

import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;

public class BlurFilterGroup extends GPUImageFilterGroup {
    private float blurSize = 1f;
    /**
     * Pass count is fixed at construction; with the default size 1f, each pass gets 0.1f.
     */
    private int passes = 10;
    private List<jp.co.cyberagent.android.gpuimage.filter.GPUImageBoxBlurFilter> blurFilters;
    public BlurFilterGroup() {
        blurFilters = new ArrayList<>();
        for (int i = 0; i < passes; i++) {
            jp.co.cyberagent.android.gpuimage.filter.GPUImageBoxBlurFilter filter = new jp.co.cyberagent.android.gpuimage.filter.GPUImageBoxBlurFilter(blurSize / (float) passes);
            blurFilters.add(filter);
            addFilter(filter);
        }
    }
    /**
     * Updates every existing pass to blurSize / passes, so 2f gives 0.2f to each of the ten
     * filters.
     */
    public void setBlurSize(float blurSize) {
        int index = blurFilters.size();
        for (int i = 0; i < index; i++) {
            blurFilters.get(i).setBlurSize(blurSize / (float) passes);
        }
    }


    public BlurFilterGroup(float blurSize) {
        this.blurSize = blurSize;
        blurFilters = new ArrayList<>();
        for (int i = 0; i < passes; i++) {
            jp.co.cyberagent.android.gpuimage.filter.GPUImageBoxBlurFilter filter = new jp.co.cyberagent.android.gpuimage.filter.GPUImageBoxBlurFilter(blurSize / (float) passes);
            blurFilters.add(filter);
            addFilter(filter);
        }
    }
}
