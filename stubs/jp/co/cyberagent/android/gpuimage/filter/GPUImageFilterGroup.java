// Stand-in for GPUImage 2.x (served build needs OpenGL ES) jp.co.cyberagent.android.gpuimage.filter
// .GPUImageFilterGroup: runs its filters one after the other.
package jp.co.cyberagent.android.gpuimage.filter;

import java.util.ArrayList;
import java.util.List;

public class GPUImageFilterGroup extends GPUImageFilter {
    private final List<GPUImageFilter> filters = new ArrayList<>();

    public GPUImageFilterGroup() {
    }

    public void addFilter(GPUImageFilter aFilter) {
        if (aFilter != null) filters.add(aFilter);
    }

    public List<GPUImageFilter> getFilters() {
        return filters;
    }

    @Override
    void applyTo(int[] pixels, int width, int height) {
        for (GPUImageFilter filter : filters) filter.applyTo(pixels, width, height);
    }
}
