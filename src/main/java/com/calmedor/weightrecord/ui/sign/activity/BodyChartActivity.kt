/*
 * Shows a list of body-girth records, passed in as a JSON string extra, as a horizontal table
 * where a row can be opened for editing and then deleted. Tapping a row's edit icon or
 * long-pressing the row stores its index in position, highlights it and opens an edit dialog. When
 * the dialog hands a record back through done, a confirmation dialog appears, and confirming asks
 * the view model to delete the record. The delete result posts a TimedAnimEvent, flags toRefresh
 * so this screen's own subscriber ignores that event, and removes the stored row locally. Any
 * other TimedAnimEvent reloads the whole list for the current user.
 */
package com.calmedor.weightrecord.ui.sign.activity

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.gyf.immersionbar.ImmersionBar
import com.calmedor.weightrecord.R
import com.calmedor.weightrecord.basemvvm.KBaseActivity
import com.calmedor.weightrecord.common.EventModels
import com.calmedor.weightrecord.component.CommonDialog
import com.calmedor.weightrecord.db.BodyGirth
import com.calmedor.weightrecord.login.UserSession
import com.calmedor.weightrecord.mvvm.sign.viewmodel.SignContrastViewModel
import com.calmedor.weightrecord.ui.adapter.BodyHorizontalExcelAdapter
import com.calmedor.weightrecord.ui.dialog.EditBodyGirthlDialog
import com.calmedor.weightrecord.ui.view.stickyitemdecoration.RowDividerDecoration
import com.yunmai.library.util.DataCallback
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class BodyChartActivity : KBaseActivity<SignContrastViewModel, ViewDataBinding>(),
        View.OnClickListener,
        DataCallback<BodyGirth>, DialogInterface.OnDismissListener {

    private lateinit var rvBody: RecyclerView
    private lateinit var ivLeft: AppCompatImageView
    private lateinit var llToPortrait: LinearLayout
    private lateinit var horizontalAdapter: BodyHorizontalExcelAdapter
    /**
     * Index of the row the open dialog belongs to; the delete observer removes this row, and -1
     * means no row is selected.
     */
    private var position = -1
    /**
     * True only between this screen posting its own event and receiving it back, so exactly one
     * self-posted event is skipped.
     */
    private var toRefresh = false

    private fun setListeners() {
        ivLeft.setOnClickListener(this)
        llToPortrait.setOnClickListener(this)
        // Only clicks on the iv_edit child open the dialog; clicks on other child views are
        // ignored.
        horizontalAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.iv_edit) {
                this.position = position
                horizontalAdapter.setSelectedPosition(position)
                showEditDialog(adapter.getItem(position) as BodyGirth)
            }
        }
        // Returning true consumes the long press, so it is not also handled as a normal click.
        horizontalAdapter.setOnItemLongClickListener { adapter, view, position ->
            this.position = position
            horizontalAdapter.setSelectedPosition(position)
            showEditDialog(adapter.getItem(position) as BodyGirth)
            true
        }
    }

    private fun showDeleteConfirm(content: String, bodyGirth: BodyGirth) {
        CommonDialog.Builder(this, content)
                .setNegativeButton(getString(R.string.cancel)) { dialog, _ -> dialog.dismiss() }
                .setPositiveButton(getString(R.string.sure)) { dialog, _ ->
                    dialog.dismiss()
                    viewModel.deleteBodyGirth(bodyGirth)
                }
                .setCancelable(false)
                .create()
                .show()
    }

    private fun showEditDialog(t: BodyGirth) {
        val dialog = EditBodyGirthlDialog()
        val bundle = Bundle()
        // The record goes into the bundle under the "data" key, so BodyGirth must be Serializable.
        bundle.putSerializable("data", t)
        bundle.putBoolean("isHorizontal", true)
        dialog.arguments = bundle
        // This activity is both the result callback (done) and the dismiss listener, so closing
        // the dialog in any way clears the row highlight through onDismiss.
        dialog.setDataCallback(this)
        dialog.setOnDismissListener(this)
        dialog.show(supportFragmentManager, "BodyChartFragment")
    }

    private fun setupRecyclerView() {
        val data = ArrayList<BodyGirth>()
        // Parses the JSON that toActivity wrote and copies it into a mutable ArrayList that the
        // adapter can later remove rows from.
        data.addAll(JSON.parseArray(intent.getStringExtra("data"), BodyGirth::class.java))
        horizontalAdapter = BodyHorizontalExcelAdapter(data)
        rvBody.adapter = horizontalAdapter
        rvBody.layoutManager = LinearLayoutManager(this)
        rvBody.addItemDecoration(RowDividerDecoration(this))
    }

    companion object {
        @JvmStatic
        fun toActivity(context: Context, contrastData: ArrayList<BodyGirth>?) {
            val intent = Intent(context, BodyChartActivity::class.java)
            // The list travels as a fastjson string rather than a Parcelable, and
            // setupRecyclerView parses it back.
            intent.putExtra("data", JSON.toJSONString(contrastData))
            context.startActivity(intent)
        }
    }

    override fun isLightStatusBar(): Triple<Boolean, Boolean, Int> = Triple(true, false, R.color.white)

    override fun onClick(v: View?) {
        // The `!!` throws if the listener is ever called with a null view.
        when (v!!.id) {
            R.id.id_left -> finish()
            R.id.ll_to_portrait -> {
                finish()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    override fun onDismiss(dialog: DialogInterface?) {
        horizontalAdapter.setSelectedPosition(-1)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBodyGirthEvent(event: EventModels.TimedAnimEvent) {
        // Skip the event this screen posted itself after a deletion
        if (toRefresh) {
            toRefresh = false
            return
        }
        viewModel.loadBodyGirths(UserSession.getInstance().userId)
    }

    override fun onInit(savedInstanceState: Bundle?) {
        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .navigationBarColorInt(0)
            .navigationBarDarkIcon(true)
            .init()
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        ivLeft = findViewById(R.id.id_left)
        ivLeft.setColorFilter(themeFormId.skinColor)
        llToPortrait = findViewById(R.id.ll_to_portrait)
        rvBody = findViewById(R.id.rv_body_data)
        setupRecyclerView()
        setListeners()

        // toRefresh must be set before posting: with ThreadMode.MAIN, a post made on the main
        // thread calls the subscriber immediately, so the flag is already checked during post().
        viewModel.deleteResult().observe(this) {
            toRefresh = true
            EventBus.getDefault().post(EventModels.TimedAnimEvent())
            viewModel.onBodyGirthDeleted(it.first.toLong(), UserSession.getInstance().userId, it.second, 1)
            // Removes the row stored when the dialog opened, then resets position so a later
            // result cannot reuse a stale index.
            horizontalAdapter.remove(position)
            position = -1
        }

        // A reload triggered by an outside event replaces all adapter rows, including any that
        // were removed locally.
        viewModel.bodyGirthList().observe(this) {
            horizontalAdapter.setNewData(it)
        }
    }

    override fun layoutId(): Int = R.layout.activity_body_chart

    override fun done(t: BodyGirth?) {
        // A null record is ignored, so no confirmation is shown.
        t?.let { showDeleteConfirm("确定要删除该条体围记录吗？", it) }
    }
}
