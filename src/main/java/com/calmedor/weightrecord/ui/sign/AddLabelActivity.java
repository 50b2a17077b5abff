package com.calmedor.weightrecord.ui.sign;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.basemvp.YmBasicActivity;
import com.calmedor.weightrecord.common.event.LabelsChangeEvent;
import com.calmedor.weightrecord.db.WeightTag;
import com.calmedor.weightrecord.diet.WeightTagRepository;
import com.calmedor.weightrecord.login.UserSession;
import com.calmedor.weightrecord.ui.adapter.ManagerTagAdapter;
import com.calmedor.weightrecord.ui.dialog.InputNewTagDialog;
import com.calmedor.weightrecord.ui.skin.SkinManager;
import com.calmedor.weightrecord.ui.view.CommonTitleLayout;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

/**
 * Tag management for a record (weight, meal or exercise card of signType): lists the user's tags
 * with the ones already chosen, a tap chooses or unchooses one, and a custom tag can be added
 * through InputNewTagDialog (an empty name or a name already listed is refused). New tags are
 * stored through WeightTagRepository at once (a signed-in user's are uploaded too); "done" sends
 * the chosen tags as LabelsChangeEvent.
 */
public class AddLabelActivity extends YmBasicActivity {
    static final String KEY_TAGS = "tags";
    static final String KEY_SIGN_TYPE = "signType";
    /** Type of a tag the user made (1 is the scene tag, 3 a plan tag). */
    static final int TYPE_CUSTOM = 2;

    private ManagerTagAdapter adapter;
    private InputNewTagDialog newTagDialog;

    public static void to(Activity activity, List<WeightTag> chosenTags, int signType) {
        ArrayList<WeightTag> tags = chosenTags == null ? new ArrayList<>() : new ArrayList<>(chosenTags);
        activity.startActivity(new Intent(activity, AddLabelActivity.class)
                .putExtra(KEY_TAGS, tags)
                .putExtra(KEY_SIGN_TYPE, signType));
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_label);
        CommonTitleLayout titleLayout = findViewById(R.id.id_title_layout);
        titleLayout.setTitle(getString(R.string.add_label_title));
        titleLayout.setOnClickListener(v -> {
            if (v.getId() == R.id.id_left_layout) {
                finish();
            }
        });
        ArrayList<WeightTag> chosen = (ArrayList<WeightTag>) getIntent().getSerializableExtra(KEY_TAGS);
        adapter = new ManagerTagAdapter(SkinManager.getInstance(this).getCurrentSkin().getSkinColor());
        adapter.setTags(null, chosen);
        RecyclerView recyclerView = findViewById(R.id.rv_add_label_tags);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setAdapter(adapter);
        findViewById(R.id.tv_add_label_new).setOnClickListener(v -> showNewTagDialog());
        findViewById(R.id.tv_add_label_done).setOnClickListener(v -> {
            EventBus.getDefault().post(new LabelsChangeEvent(new ArrayList<>(adapter.getChosen())));
            finish();
        });
        new WeightTagRepository().getTags().subscribe(new DisposableObserver<List<WeightTag>>() {
            @Override
            public void onNext(List<WeightTag> weightTags) {
                adapter.setTags(weightTags, new ArrayList<>(adapter.getChosen()));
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

    private void showNewTagDialog() {
        if (newTagDialog == null) {
            newTagDialog = new InputNewTagDialog();
            newTagDialog.setListener(this::addTag);
        }
        newTagDialog.show(getSupportFragmentManager(), "InputNewTagDialog");
    }

    /** Adds a custom tag; the dialog stays open when the name is refused. */
    void addTag(String name) {
        name = name == null ? "" : name.trim();
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(this, R.string.add_label_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        if (adapter.containsName(name)) {
            Toast.makeText(this, R.string.add_label_exists, Toast.LENGTH_SHORT).show();
            return;
        }
        WeightTag tag = new WeightTag();
        tag.setTagName(name);
        tag.setType(TYPE_CUSTOM);
        tag.setNewTag(true);
        tag.setLastTime((int) (System.currentTimeMillis() / 1000));
        adapter.addChosen(tag);
        List<WeightTag> added = new ArrayList<>();
        added.add(tag);
        // A guest's tag stays local (uploaded, status 1); a signed-in user's is saved unsynced
        // (status 2) and uploaded, which marks it 1 so the merged list shows it.
        int userId = UserSession.getInstance().getUserId();
        tag.setUserId(userId);
        tag.setStatus(2);
        Observable<?> save = userId == 1 ? new WeightTagRepository().saveTags(this, added)
                : new WeightTagRepository().saveTagAndSync(tag);
        save.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(saved -> {
                }, Throwable::printStackTrace);
        if (newTagDialog != null) {
            newTagDialog.dismissAllowingStateLoss();
        }
    }
}
