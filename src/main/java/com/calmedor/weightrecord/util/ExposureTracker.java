/*
 * Collects one "expose" record per visible food or exercise row of a BaseQuickAdapter list. bind
 * stores the request id and trace, then runs collect on every scroll and once in a pass posted
 * after layout. collect walks the children currently attached, builds a DietCollectionRequest for
 * each item id not yet seen, and puts it in exposureMap. Callers read the results through
 * getExposureMap; the tracker itself only adds to the map.
 */
package com.calmedor.weightrecord.util;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calmedor.weightrecord.common.DietCollectionRequest;
import com.calmedor.weightrecord.common.bean.ExerciseDetail;
import com.calmedor.weightrecord.common.bean.FoodDetail;
import com.calmedor.weightrecord.db.UserPrefs;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Records which search results were shown ("expose" behaviour) for the recommender: each food or
 * exercise with an id that appears on screen is kept once, keyed by its id, with the request id
 * and trace of the search that returned it. Nothing is recorded without both.
 */
public class ExposureTracker {

    /**
     * Keyed by item id as text, so an item is recorded once however often it scrolls past. The
     * ConcurrentHashMap allows reads from another thread while collect is adding.
     */
    private final ConcurrentHashMap<String, DietCollectionRequest> exposureMap = new ConcurrentHashMap<>();
    private String requestId;
    private String traceInfo;

    public ConcurrentHashMap<String, DietCollectionRequest> getExposureMap() {
        return exposureMap;
    }

    public void start(RecyclerView recyclerView, String requestId, String opsRequestMisc) {
        bind(recyclerView, requestId, opsRequestMisc);
    }

    /** Records the rows visible once laid out, and those that scroll into view later. */
    public void bind(final RecyclerView recyclerView, String requestId, String opsRequestMisc) {
        // Calling bind again replaces the ids used for later records and adds another scroll
        // listener; records already in the map stay.
        this.requestId = requestId;
        this.traceInfo = opsRequestMisc;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                collect(rv);
            }
        });
        // The first pass is posted so it runs after the list has laid out its children, which
        // covers rows visible without any scroll.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                collect(recyclerView);
            }
        });
    }

    private void collect(RecyclerView recyclerView) {
        if (requestId == null || traceInfo == null || !(recyclerView.getAdapter() instanceof BaseQuickAdapter)) {
            return;
        }
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) recyclerView.getAdapter();
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            int position = recyclerView.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            // Adapter positions count header rows, so the header count is subtracted to index the
            // data list. With one header, position 3 is item 2.
            Object item = adapter.getItem(position - adapter.getHeaderLayoutCount());
            Integer id = item instanceof FoodDetail ? ((FoodDetail) item).getId()
                    : item instanceof ExerciseDetail ? ((ExerciseDetail) item).getId() : null;
            if (id == null || exposureMap.containsKey(id.toString())) {
                continue;
            }
            DietCollectionRequest request = new DietCollectionRequest();
            request.setItem_id(id.toString());
            // The behaviour time is in whole seconds since the epoch, stored as text.
            request.setBhv_time(String.valueOf(System.currentTimeMillis() / 1000));
            request.setRn(requestId);
            request.setTrace_info(traceInfo);
            request.setBhv_type("expose");
            request.setUserId(UserPrefs.getUserId());
            request.setCardType(4001);
            exposureMap.put(id.toString(), request);
        }
    }
}
