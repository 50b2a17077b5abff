package com.calmedor.weightrecord.ui.habit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.basemvp.BaseMVPActivity;
import com.calmedor.weightrecord.basemvp.BasePresenter;
import com.calmedor.weightrecord.common.EventModels;
import com.calmedor.weightrecord.common.bean.HabitBean;
import com.calmedor.weightrecord.common.bean.UserHabitSettingBean;
import com.calmedor.weightrecord.db.UserPreferences;
import com.calmedor.weightrecord.ui.adapter.HabitManagerAdapter;
import com.calmedor.weightrecord.ui.view.CommonTitleLayout;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Habit management: every habit of the catalogue with a switch to show or hide it and a handle to
 * drag it into another place. A switch saves the habit's status (2 = hidden); a drop saves the new
 * order as the cached catalogue (the order the habit rows follow) and uploads it.
 */
public class HabitManagerActivity extends BaseMVPActivity implements HabitContract.UserHabitSetView {

    private HabitListPresenter presenter;
    private HabitManagerAdapter adapter;
    private ItemTouchHelper itemTouchHelper;

    /**
     * fromSetting is true when opened from the preference screen, false from the habit list.
     */
    public static void to(Context context, boolean fromSetting) {
        Intent intent = new Intent(context, HabitManagerActivity.class);
        intent.putExtra("fromSetting", fromSetting);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_habit_manager;
    }

    @Override
    public BasePresenter createPresenter() {
        presenter = new HabitListPresenter(this);
        return presenter;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonTitleLayout titleLayout = findViewById(R.id.id_title_layout);
        titleLayout.setTitleTextAndColor(R.string.habit_manager_title, getResources().getColor(R.color.black));
        titleLayout.setOnClickListener(v -> {
            if (v.getId() == R.id.id_left_layout) {
                finish();
            }
        });

        RecyclerView recyclerView = findViewById(R.id.rv_habit_manager);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new HabitManagerAdapter(new ArrayList<>());
        adapter.setStatusListener((habitType, hidden) -> {
            // The adapter reports !isChecked, i.e. whether the habit is now hidden.
            presenter.setHabitHidden(habitType, hidden).subscribe(written -> notifyHabitsChanged());
        });
        itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0) {
            @Override
            public boolean onMove(@NonNull RecyclerView rv, @NonNull RecyclerView.ViewHolder from, @NonNull RecyclerView.ViewHolder to) {
                Collections.swap(adapter.getData(), from.getAdapterPosition(), to.getAdapterPosition());
                adapter.notifyItemMoved(from.getAdapterPosition(), to.getAdapterPosition());
                return true;
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
            }

            @Override
            public boolean isLongPressDragEnabled() {
                // Drags start from the handle only (HabitManagerAdapter.DragListener).
                return false;
            }

            @Override
            public void clearView(@NonNull RecyclerView rv, @NonNull RecyclerView.ViewHolder viewHolder) {
                super.clearView(rv, viewHolder);
                saveOrder();
            }
        });
        itemTouchHelper.attachToRecyclerView(recyclerView);
        adapter.setDragListener(viewHolder -> itemTouchHelper.startDrag(viewHolder));
        recyclerView.setAdapter(adapter);

        presenter.loadHabits();
    }

    /**
     * Rows follow the cached catalogue; a habit whose setting has status 2 shows its switch off.
     */
    @Override
    public void showUserHabitSet(List<UserHabitSettingBean> beans) {
        List<HabitBean> habits = UserPreferences.getHabitList();
        SparseArray<Boolean> checkedStates = new SparseArray<>();
        for (UserHabitSettingBean bean : beans) {
            checkedStates.put(bean.getType(), bean.getStatus() != 2);
        }
        adapter.setNewData(habits == null ? new ArrayList<>() : habits);
        adapter.setCheckedStates(checkedStates);
    }

    private void saveOrder() {
        String habitsJson = JSON.toJSONString(adapter.getData());
        UserPreferences.saveHabitList(habitsJson);
        presenter.saveAlertTime(habitsJson);
        notifyHabitsChanged();
    }

    /**
     * The habit list pages and the "+" sheet reload their rows.
     */
    private void notifyHabitsChanged() {
        EventBus.getDefault().post(new EventModels.EmptyEventC());
        EventBus.getDefault().post(new EventModels.HabitRefreshEvent());
    }
}
