/*
 * Shows body-girth records as two side-by-side lists, one for the measurement columns and one for
 * the dates, built from the same records and kept in step row for row. Records come from a cached
 * copy in SignDataManager, or else from the view model, whose list LiveData replaces both
 * adapters. Pressing a row opens EditBodyGirthlDialog, which calls back into done(), then a
 * confirmation dialog, then deleteBodyGirth. The delete LiveData removes the row locally, and
 * skipNextRefresh makes onTimedAnimEvent ignore the event this fragment posts itself.
 */
package com.calmedor.weightrecord.ui.fragment

import android.content.DialogInterface
import android.os.Bundle
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calmedor.weightrecord.MainApplication
import com.calmedor.weightrecord.R
import com.calmedor.weightrecord.basemvvm.KBaseFragment
import com.calmedor.weightrecord.common.EventModels
import com.calmedor.weightrecord.component.CommonDialog
import com.calmedor.weightrecord.db.BodyGirth
import com.calmedor.weightrecord.login.UserSession
import com.calmedor.weightrecord.mvvm.sign.viewmodel.SignContrastViewModel
import com.calmedor.weightrecord.ui.adapter.BodyExcelAdapter
import com.calmedor.weightrecord.ui.adapter.DateExcelAdapter
import com.calmedor.weightrecord.ui.dialog.EditBodyGirthlDialog
import com.calmedor.weightrecord.ui.main.AddBodyGirthActivity
import com.calmedor.weightrecord.ui.sign.SignDataManager
import com.calmedor.weightrecord.ui.skin.SkinManager
import com.calmedor.weightrecord.ui.view.RoundLinearLayout
import com.calmedor.weightrecord.ui.view.stickyitemdecoration.RowDividerDecoration
import com.calmedor.weightrecord.util.DateUtils
import com.yunmai.library.util.DataCallback
import java.util.Date
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 体围

 */
class BodyExcelFragment : KBaseFragment<SignContrastViewModel, ViewDataBinding>(), DataCallback<BodyGirth>, DialogInterface.OnDismissListener {

    private lateinit var bodyRecycler: RecyclerView
    private lateinit var dateRecycler: RecyclerView
    private lateinit var recordLayout: RoundLinearLayout

    /**
     * Each adapter holds its own list copy, built by initData and the list observer, so removing
     * at one index from both adapters drops exactly one record. With a shared list, the second
     * remove would drop another record.
     */
    private lateinit var bodyAdapter: BodyExcelAdapter
    private lateinit var dateAdapter: DateExcelAdapter

    /**
     * Row index of the record last opened for editing. The delete observer removes this index from
     * both adapters and then resets it to -1. Dismissing the dialog clears only the highlight and
     * leaves this value unchanged.
     */
    private var selectedPosition = -1

    /**
     * 删除后跳过下一次刷新事件
     */
    private var skipNextRefresh = false

    /**
     *布局文件id
     */
    override fun getLayoutId(): Int {

        return R.layout.fragment_body_excel_list
    }

    /**
     *状态栏配置
     */
    override fun getStatusBarConfig(): Triple<Boolean, Boolean, Int> {

        return Triple(false, false, android.R.color.white)
    }

    private fun initViews() {

        val skinColor = SkinManager.getInstance(context).currentSkin.skinColor

        bodyRecycler = requireView().findViewById(R.id.rv_body)
        dateRecycler = requireView().findViewById(R.id.rv_date)
        recordLayout = requireView().findViewById(R.id.ll_record)

        // The add-record button uses the current skin colour and opens AddBodyGirthActivity for
        // today's date number.
        recordLayout.setSolidColor(skinColor)
        recordLayout.setOnClickListener {

            AddBodyGirthActivity.toActivity(activity, DateUtils.toDateNum(Date()))
        }

        // Both adapters start on the same empty list. This is only safe until the first setNewData
        // gives each adapter its own copy.
        val list = ArrayList<BodyGirth>()

        bodyAdapter = BodyExcelAdapter(list)
        bodyRecycler.layoutManager = LinearLayoutManager(context)
        bodyRecycler.addItemDecoration(RowDividerDecoration(context))
        bodyRecycler.adapter = bodyAdapter

        dateRecycler.layoutManager = LinearLayoutManager(context)
        dateRecycler.addItemDecoration(RowDividerDecoration(context))
        dateAdapter = DateExcelAdapter(list)
        dateRecycler.adapter = dateAdapter
    }

    private fun initScrollSync() {

        // Only the list the user is dragging or flinging forwards its offsets. scrollBy does not
        // change the receiving list's scroll state from idle, so its listener does not send the
        // scroll back again.
        bodyRecycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                //非静止状态时同步滚动另一个列表
                if (recyclerView.scrollState != RecyclerView.SCROLL_STATE_IDLE) {
                    dateRecycler.scrollBy(dx, dy)
                }
            }
        })

        dateRecycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (recyclerView.scrollState != RecyclerView.SCROLL_STATE_IDLE) {
                    bodyRecycler.scrollBy(dx, dy)
                }
            }
        })

        // The edit icon, a long press on a date row and a long press on a body row all do the same
        // thing. Each records the index, highlights that row in both lists and opens the edit
        // dialog for the record.
        dateAdapter.setOnItemChildClickListener { adapter, view, position ->

            if (view.id == R.id.iv_edit) {

                selectedPosition = position
                dateAdapter.setSelectedPosition(position)
                bodyAdapter.setSelectedPosition(position)

                showEditDialog(adapter.getItem(position) as BodyGirth)
            }
        }

        dateAdapter.setOnItemLongClickListener { adapter, _, position ->

            selectedPosition = position
            dateAdapter.setSelectedPosition(position)
            bodyAdapter.setSelectedPosition(position)

            showEditDialog(adapter.getItem(position) as BodyGirth)
            true
        }

        bodyAdapter.setOnItemLongClickListener { adapter, view, position ->

            selectedPosition = position
            dateAdapter.setSelectedPosition(position)
            bodyAdapter.setSelectedPosition(position)

            showEditDialog(adapter.getItem(position) as BodyGirth)
            true
        }
    }

    /**
     * 打开对话框
     */
    private fun showEditDialog(data: BodyGirth?) {

        val editBodyGirthlDialog = EditBodyGirthlDialog()

        val bundle = Bundle()
        // The record is passed to the dialog through its arguments under the "data" key. Setting
        // this fragment as callback routes the dialog's result to done(), and setting it as
        // dismiss listener lets onDismiss clear the highlight.
        bundle.putSerializable("data", data)
        editBodyGirthlDialog.setArguments(bundle)
        editBodyGirthlDialog.setCallback(this)
        editBodyGirthlDialog.setOnDismissListener(this)
        editBodyGirthlDialog.show(childFragmentManager, "BodyExcelFragment")
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        initViews()
        initScrollSync()

        // Each list emission gives the two adapters separate copies, and a null list shows both as
        // empty.
        viewModel.getSignApiWPList().observe(this, { allDataWPList ->

            val bodyList = ArrayList<BodyGirth>()
            val dateList = ArrayList<BodyGirth>()

            if (allDataWPList != null) {

                bodyList.addAll(allDataWPList)
                dateList.addAll(allDataWPList)
            }
            bodyAdapter.setNewData(bodyList)
            dateAdapter.setNewData(dateList)
        })
        // A completed delete sets the flag before posting. The observer runs on the main thread
        // and the subscriber uses ThreadMode.MAIN, so this fragment's own onTimedAnimEvent runs
        // during post(). That call uses up the flag and skips the reload, while other subscribers
        // still refresh.
        viewModel.getDeleteLiveData().observe(this, { result ->
            //立即更新界面后 设置标志位
            skipNextRefresh = true
            //立即更新
            EventBus.getDefault().post(EventModels.TimedAnimEvent())

            viewModel.removeBodyGirth(result.first.toLong(), UserSession.getInstance().userId, result.second, 1)
            // Removes the row at the stored index from both lists so the screen updates without
            // waiting for a reload.
            bodyAdapter.remove(selectedPosition)
            dateAdapter.remove(selectedPosition)
            selectedPosition = -1
        })

        val mSignApiWPList = SignDataManager.getInstance(MainApplication.mContext).getBodyGirthList()

        // A non-empty cache fills the lists straight away. A null or empty cache starts a load
        // from the view model, and its result arrives through the list observer.
        if (mSignApiWPList != null && mSignApiWPList.size > 0) {

            val bodyList = ArrayList<BodyGirth>()
            val dateList = ArrayList<BodyGirth>()

            bodyList.addAll(mSignApiWPList)
            dateList.addAll(mSignApiWPList)
            bodyAdapter.setNewData(bodyList)
            dateAdapter.setNewData(dateList)

        } else {
            viewModel.loadBodyGirthList(UserSession.getInstance().userId)
        }
    }

    //DataCallback
    override fun done(info: BodyGirth?) {

        // A null record from the dialog is ignored and no confirmation dialog is shown.
        if (info != null) {

            showDeleteConfirm("确定要删除该条体围记录吗？", info)
        }
    }

    private fun showDeleteConfirm(msg: String, bodyGirth: BodyGirth) {
        // The confirmation dialog cannot be cancelled by touching outside it. Only the positive
        // button starts the delete.
        CommonDialog.Builder(context, msg)
                .setNegativeButton(getString(R.string.cancel)) { dialog, _ ->
                    dialog.dismiss()
                }
                .setPositiveButton(getString(R.string.sure)) { dialog, _ ->
                    dialog.dismiss()
                    viewModel.deleteBodyGirth(bodyGirth)
                }.setCancelable(false).create().show()
    }

    fun getBodyGirthList(): ArrayList<BodyGirth>? {

        // Returns a copy of the body adapter's rows, so callers cannot change the adapter's list
        // through the returned list.
        val bodyGirthArrayList = ArrayList<BodyGirth>()
        bodyGirthArrayList.addAll(bodyAdapter.data)

        return bodyGirthArrayList
    }

    //EventBus
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //注册事件
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        //反注册事件
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * Any TimedAnimEvent reloads the list for the current user, except the one this fragment posts
     * after its own delete.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTimedAnimEvent(timedAnimEvent: EventModels.TimedAnimEvent) {

        //删除后界面已立即更新，跳过这一次刷新
        if (skipNextRefresh) {

            skipNextRefresh = false
            return
        }
        viewModel.loadBodyGirthList(UserSession.getInstance().userId)
    }

    /**
     * Clears the highlight in both lists when the edit dialog closes.
     */
    override fun onDismiss(dialog: DialogInterface?) {
        bodyAdapter.setSelectedPosition(-1)
        dateAdapter.setSelectedPosition(-1)
    }

    companion object {

        @JvmStatic
        fun newInstance(bundle: Bundle?): BodyExcelFragment {

            val bodyExcelFragment = BodyExcelFragment()
            bodyExcelFragment.arguments = bundle
            return bodyExcelFragment
        }
    }
}
