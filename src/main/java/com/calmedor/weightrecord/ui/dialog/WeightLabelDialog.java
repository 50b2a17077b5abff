/*
 * Shows a list of weight tags for the user to choose from, with the current choice marked.
 * onViewCreated reads the preselected tag from the arguments, sets up an adapter with this dialog
 * as its listener, then starts loadTags. loadTags fetches tags on an IO thread and hands them to
 * onTagsLoaded on the main thread. Choosing a tag dismisses the dialog and passes the tag to the
 * callback, while cancel and close only dismiss. The subscription is disposed in onDestroyView so
 * a late result does not reach a destroyed view.
 */
package com.calmedor.weightrecord.ui.dialog;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.db.WeightTag;
import com.calmedor.weightrecord.databinding.DialogWeightLabelBinding;
import com.calmedor.weightrecord.diet.WeightTagRepository;
import com.calmedor.weightrecord.ui.adapter.WeightTagAdapter;
import com.calmedor.weightrecord.ui.callback.DialogDismissListener;
import com.calmedor.weightrecord.ui.callback.WeightTagSelectListener;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

/**
 * <pre>
 *     desc   : 选择标签
 * </pre>
 */
public class WeightLabelDialog extends BaseBindingDialogFragment<DialogWeightLabelBinding> implements DialogDismissListener, WeightTagSelectListener {

    /**
     * Argument key for the preselected tag, read as a Parcelable. If the key is absent,
     * selectedTag stays null and no tag is marked.
     */
    public static final String ARG_LABEL = "label";

    /**
     * Given to the adapter on every load so the list marks it.
     */
    private WeightTag selectedTag;
    private io.reactivex.disposables.Disposable tagsDisposable;
    WeightTagCallback callback;
    @Override
    public int getLayoutId() {
        return R.layout.dialog_weight_label;
    }

    /**
     * Replaces the adapter's whole list, marks selectedTag again, and redraws every row with
     * notifyDataSetChanged. If the binding holds no adapter, the update is skipped.
     */
    void onTagsLoaded(List<WeightTag> weightTags) {
        if (getBinding().getAdapter() == null) return;
        getBinding().getAdapter().setTags(weightTags);
        getBinding().getAdapter().setSelectedTag(selectedTag);
        getBinding().getAdapter().notifyDataSetChanged();
    }

    /**
     * The Disposable is kept so onDestroyView can cancel the load. Each onNext replaces the list,
     * and an error is only printed, leaving the list as it was.
     */
    void loadTags() {
        tagsDisposable = new WeightTagRepository().getTags()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new io.reactivex.observers.DisposableObserver<List<WeightTag>>() {
                    @Override
                    public void onNext(List<WeightTag> weightTags) {
                        onTagsLoaded(weightTags);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void setCallback(WeightTagCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onCancel() {
        dismiss();
    }

    /**
     * Notifies the callback with the chosen item. With no callback set, the choice is only stored
     * in selectedTag.
     */
    @Override
    public void onTagSelected(WeightTag item, int position) {
        dismiss();
        selectedTag = item;
        if (callback != null) {
            callback.onWeightTagSelected(item);
        }
    }

    @Override
    public void onClose() {
        dismiss();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        // getArguments() must be non-null here, since bundle is used without a check.
        selectedTag = bundle.getParcelable(ARG_LABEL);
        WeightTagAdapter adapter = new WeightTagAdapter();
        adapter.setListener(this);
        getBinding().setListener(this);
        getBinding().setAdapter(adapter);
        loadTags();
    }

    @Override
    public void onDestroyView() {
        // Disposing here stops onTagsLoaded from running against a binding that no longer exists.
        // Setting the field to null prevents a second dispose.
        if (tagsDisposable != null) {
            tagsDisposable.dispose();
            tagsDisposable = null;
        }
        super.onDestroyView();
    }

    /**
     * Implemented by the opener of the dialog to receive the chosen tag.
     */
    public interface WeightTagCallback{
        void onWeightTagSelected(WeightTag tag);
    }
}
