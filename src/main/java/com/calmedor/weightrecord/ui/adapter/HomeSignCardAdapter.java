/*
 * Backs the home screen list with one multi-type adapter whose rows are home holders, each binding
 * itself through bindItem. onCreateDefViewHolder builds rows with layoutFor and createHolder, and
 * it caches the holders for types 101 to 104 in keptHolders, giving a cached one back whenever its
 * view is not attached to a parent. The home screen also reaches those kept holders directly, for
 * the title fade and the skin colour. Every bind gets the same lazily loaded SettingBean, which
 * stays cached until resetCache. Two inner holders handle the height prompt, which saves the
 * height through UserRepository and announces it on EventBus, and the activity banner, which comes
 * from AppDataManager.
 */
package com.calmedor.weightrecord.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bytedance.applog.tracker.Tracker;
import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.common.AppDataManager;
import com.calmedor.weightrecord.common.EventModels;
import com.calmedor.weightrecord.common.bean.ActivityResponse;
import com.calmedor.weightrecord.db.UserPreferences;
import com.calmedor.weightrecord.diet.UserRepository;
import com.calmedor.weightrecord.login.UserSession;
import com.calmedor.weightrecord.mvvm.logic.model.DietCardBean;
import com.calmedor.weightrecord.ui.adapter.holder.HomeBaseViewHolder;
import com.calmedor.weightrecord.ui.adapter.holder.MainTitleHolder;
import com.calmedor.weightrecord.ui.adapter.holder.MainWeightInfoHolder;
import com.calmedor.weightrecord.ui.adapter.holder.SignTitleHolder;
import com.calmedor.weightrecord.ui.me.NewHeightDialogFragment;
import com.calmedor.weightrecord.ui.me.SettingBean;
import com.calmedor.weightrecord.ui.sign.SignCardItem;
import com.calmedor.weightrecord.ui.skin.SkinBean;
import com.calmedor.weightrecord.ui.skin.SkinManager;
import com.calmedor.weightrecord.ui.web.WeekReportWebActivity;
import com.calmedor.weightrecord.util.StringUtils;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

import io.reactivex.schedulers.Schedulers;

/**
 * The home list: 101 title, 102 the diet/weight pager, 103 the sign-record title ("全部"),
 * 104 the height reminder (no height yet), 111 the activity entry, 112 the footer. The title,
 * pager and sign-title holders are made once and kept, so the home screen can hold them
 * (createViewHolder) before the list shows them. The user's settings are read once per
 * resetCache().
 */
public class HomeSignCardAdapter extends BaseMultiItemQuickAdapter<SignCardItem, HomeBaseViewHolder> {

    /**
     * Used for Glide, for opening web pages and for the height dialog's fragment manager.
     */
    private final Activity activity;
    /**
     * Needed by updateItem to map a shown view back to its holder.
     */
    private final RecyclerView recyclerView;
    private final int formType;
    /**
     * Handed to the weight-info holder (type 102) when it is created.
     */
    private final List<DietCardBean> cardList;
    /**
     * Index is viewType minus 101: 0 title, 1 diet/weight pager, 2 sign title, 3 height prompt.
     */
    private final HomeBaseViewHolder[] keptHolders = new HomeBaseViewHolder[4];
    private SettingBean settingBean;
    /**
     * Read by the height prompt's button and the sign title; setSkin changes it.
     */
    private int skinColor;
    /**
     * -1 means no card is open.
     */
    private int openPosition = -1;

    public HomeSignCardAdapter(List<SignCardItem> data, Activity activity, RecyclerView recyclerView, int formType,
                               List<DietCardBean> cardList) {
        super(data);
        this.activity = activity;
        this.recyclerView = recyclerView;
        this.formType = formType;
        this.cardList = cardList;
        this.skinColor = SkinManager.getInstance(activity).getCurrentSkin().getSkinColor();
        addItemType(101, R.layout.item_home_main_title);
        addItemType(102, R.layout.item_home_weight_info);
        addItemType(103, R.layout.item_home_sign_title);
        addItemType(104, R.layout.item_home_height_input);
        addItemType(111, R.layout.item_home_activity_entry);
        addItemType(112, R.layout.item_home_footer);
    }

    @Override
    protected HomeBaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        // Example: viewType 103 gives index 2, and 111 gives 10, which is outside the cache and so
        // is never kept.
        int kept = viewType - 101;
        // A cached holder is reused only while its view has no parent; a view still attached
        // cannot be added to the list a second time.
        if (kept >= 0 && kept < keptHolders.length && keptHolders[kept] != null
                && keptHolders[kept].itemView.getParent() == null) {
            return keptHolders[kept];
        }
        HomeBaseViewHolder holder = createHolder(getItemView(layoutFor(viewType), parent), viewType);
        if (kept >= 0 && kept < keptHolders.length) {
            // A new holder replaces the cached one for its type, so the cache always points at the
            // most recently made holder.
            keptHolders[kept] = holder;
        }
        return holder;
    }

    private static int layoutFor(int viewType) {
        // Must match the addItemType registrations in the constructor; any unknown type falls
        // through to the footer layout.
        switch (viewType) {
            case 101:
                return R.layout.item_home_main_title;
            case 102:
                return R.layout.item_home_weight_info;
            case 103:
                return R.layout.item_home_sign_title;
            case 104:
                return R.layout.item_home_height_input;
            case 111:
                return R.layout.item_home_activity_entry;
            default:
                return R.layout.item_home_footer;
        }
    }

    private HomeBaseViewHolder createHolder(View view, int viewType) {
        switch (viewType) {
            case 101:
                return new MainTitleHolder(view);
            case 102:
                return new MainWeightInfoHolder(view, activity, cardList);
            case 103:
                SignTitleHolder titleHolder = new SignTitleHolder(view);
                // The sign title holder needs bindViews right after construction, before its first
                // bind.
                titleHolder.bindViews(view);
                return titleHolder;
            case 104:
                return new HeightInputHolder(view);
            case 111:
                return new ActivityEntryHolder(view);
            default:
                return new HomeBaseViewHolder(view);
        }
    }

    @Override
    protected void convert(HomeBaseViewHolder helper, SignCardItem item) {
        // Every row binds through its own holder's bindItem with the shared settings.
        helper.bindItem(item, settings());
    }

    private SettingBean settings() {
        // Loaded from preferences on the first bind after creation or after resetCache, then
        // reused for every row.
        if (settingBean == null) {
            settingBean = UserPreferences.getSettingBean(UserSession.getInstance().getUserId());
        }
        return settingBean;
    }

    /** Settings (unit, decimals) changed or records were saved: rows read them again. */
    public void resetCache() {
        settingBean = null;
    }

    /** Binds the row at position again; view is its shown view when the caller has it. */
    public void updateItem(int position, View view) {
        // When the view belongs to this list, its holder is bound again at once. Otherwise
        // notifyItemChanged queues a rebind, shifted by the header count because adapter positions
        // include header rows.
        if (view != null && recyclerView.getChildViewHolder(view) instanceof HomeBaseViewHolder) {
            ((HomeBaseViewHolder) recyclerView.getChildViewHolder(view)).bindItem(getItem(position), settings());
        } else {
            notifyItemChanged(position + getHeaderLayoutCount());
        }
    }

    /** Marks the row at position as the open (unfolded) card; closing forgets it. */
    public void setOpen(boolean open, int position) {
        openPosition = open ? position : -1;
    }

    public boolean isOpen(int position) {
        return position == openPosition;
    }

    /**
     * Fades the list's sign title: the row at position when it is the title, else the kept
     * title row wherever it is.
     */
    public void setTitleAlpha(float alpha, LinearLayoutManager layoutManager, int position) {
        // The alpha is clamped to the range 0 to 1, so a scroll fraction outside that range, such
        // as 1.3, becomes 1.
        float value = Math.max(0f, Math.min(1f, alpha));
        View view = layoutManager.findViewByPosition(position);
        // The row is faded directly only when it is shown and its data item is the sign title
        // (type 103).
        if (view != null && position < getData().size() && getItem(position).getItemType() == 103) {
            view.setAlpha(value);
        } else if (keptHolders[2] != null) {
            keptHolders[2].itemView.setAlpha(value);
        }
    }

    public void setSkin(SkinBean skin) {
        skinColor = skin.getSkinColor();
        // The kept sign title gets the colour at once; the notifyDataSetChanged below rebinds the
        // other rows, such as the height button.
        if (keptHolders[2] instanceof SignTitleHolder) {
            ((SignTitleHolder) keptHolders[2]).setSkinColor(skinColor);
        }
        notifyDataSetChanged();
    }

    /** "Add your height": opens the height picker and saves the height to the profile. */
    private class HeightInputHolder extends HomeBaseViewHolder {

        HeightInputHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindItem(SignCardItem item, SettingBean settingBean) {
            super.bindItem(item, settingBean);
            View button = itemView.findViewById(R.id.home_height_input_btn);
            button.setBackgroundColor(skinColor);
            button.setOnClickListener(v -> {
                Tracker.onClick(v);
                // The height dialog needs an AppCompatActivity's fragment manager; with any other
                // activity the tap does nothing.
                if (!(activity instanceof AppCompatActivity)) {
                    return;
                }
                NewHeightDialogFragment dialog = new NewHeightDialogFragment();
                dialog.show(((AppCompatActivity) activity).getSupportFragmentManager(), "NewHeightDialogFragment");
                // The default of 160 is set after show, before the user picks a value.
                dialog.setDefaultHeight(160);
                // Only the height is sent; the other profile fields are null. The request runs on
                // the io scheduler, a success posts ProcessStatusEvent(5) on EventBus, and a
                // failure is only printed.
                dialog.setHeightCallback(height -> new UserRepository()
                        .updateUserProfile(null, height, null, null, null, null)
                        .subscribeOn(Schedulers.io())
                        .subscribe(ok -> EventBus.getDefault().post(new EventModels.ProcessStatusEvent(5)),
                                Throwable::printStackTrace));
            });
        }
    }

    /** The running activity's banner; a tap opens its page. */
    private class ActivityEntryHolder extends HomeBaseViewHolder {

        ActivityEntryHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindItem(SignCardItem item, SettingBean settingBean) {
            super.bindItem(item, settingBean);
            // When there is no activity data, the row is hidden rather than removed, so its
            // position in the list stays the same.
            ActivityResponse response = AppDataManager.getInstance().getActivityResponse();
            ImageView image = itemView.findViewById(R.id.home_activity_iv);
            if (response == null) {
                itemView.setVisibility(View.GONE);
                return;
            }
            itemView.setVisibility(View.VISIBLE);
            if (StringUtils.isNotEmpty(response.getImage())) {
                Glide.with(activity).load(response.getImage()).into(image);
            }
            // The listener keeps the response that was read at bind time; a row bound again picks
            // up the newer one.
            image.setOnClickListener(v -> {
                Tracker.onClick(v);
                if (StringUtils.isNotEmpty(response.getUrl())) {
                    WeekReportWebActivity.to(activity, response.getUrl(), true);
                }
            });
        }
    }
}
