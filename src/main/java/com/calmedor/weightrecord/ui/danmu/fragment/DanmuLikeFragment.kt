/*
 * Shows the users who liked one danmu as a paged list fed by MyLikeDanmuViewModel's
 * likeListLiveData. onCreate gets the view model and observes that data; onViewCreated then builds
 * the adapter and empty view and requests the first page through loadLikes. The loading flag tells
 * the observer whether a result extends the list or replaces it. hasMore is set from whether a
 * result filled pageSize, and the load-more listener uses the last row's id as the cursor for the
 * next page.
 */
package com.calmedor.weightrecord.ui.danmu.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.calmedor.weightrecord.R
import com.calmedor.weightrecord.basemvvm.ReflectViewModelFactory
import com.calmedor.weightrecord.common.bean.DanmuLikeResponse
import com.calmedor.weightrecord.login.UserSession
import com.calmedor.weightrecord.mvvm.feature.suisuinian.viewModel.MyLikeDanmuViewModel
import com.calmedor.weightrecord.ui.adapter.DanmuDialogCommentLikeAdapter

/**
 * A simple [Fragment] subclass.
 * Use the [DanmuLikeFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class DanmuLikeFragment : Fragment() {
    private var paramValue: String? = null

    private var param2Value: String? = null
    var danmuId: String? = null

    private var adapter: DanmuDialogCommentLikeAdapter? = null


    /**
     * Cursor for loadLikes; nothing in this class changes it from 0.
     */
    var lastId = 0



    var viewModel: MyLikeDanmuViewModel? = null

    /**
     * Set true when a load-more is sent and false when a fresh load is sent, so the observer
     * appends or replaces.
     */
    var loading = false

    /**
     * Starts false, so a load-more before the first full page arrives only ends paging.
     */
    private var hasMore:Boolean = false

    var danmuLikeSummary:ArrayList<DanmuLikeResponse> = arrayListOf()
    /**
     * Rows asked for per request; a result of, say, 7 rows is taken as the last page.
     */
    var pageSize = 20

    private fun setupAdapter() {
        adapter = DanmuDialogCommentLikeAdapter(this)
        adapter?.bindToRecyclerView(view?.findViewById(R.id.rv_comment_like))

        adapter!!.setOnLoadMoreListener({
            if(hasMore){
                loading = true
                // The cursor is the id of the last row in the adapter, converted to an Int.
                val id = (adapter!!.data[adapter!!.data.size - 1] as DanmuLikeResponse).id
                // paramValue serves as the danmu id here, as in the first load.
                viewModel?.requestLikeList(paramValue!!,id!!.toInt(),pageSize,UserSession.getInstance().userId,1)
            }else{
                adapter?.loadMoreEnd(true)
            }
        },view?.findViewById(R.id.rv_comment_like))
    }

    fun loadLikes(danmuId:String){
        loading = false
        viewModel?.requestLikeList(danmuId,lastId,pageSize,UserSession.getInstance().userId,1)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            paramValue = it.getString(ARG_PARAM1)
            param2Value = it.getString(ARG_PARAM2)
        }
        viewModel = ViewModelProvider(this,ReflectViewModelFactory()).get(MyLikeDanmuViewModel::class.java)
        // Observed with the fragment as lifecycle owner, so it stays active across view
        // recreation.
        viewModel!!.likeListLiveData.observe(this, Observer {

            if(activity == null){
                return@Observer
            }
            // A result arriving before onViewCreated builds the adapter is dropped.
            if(adapter == null){
                return@Observer
            }
            if(loading){
                if(it.size < pageSize){
                    adapter?.loadMoreEnd(true)
                    adapter?.setEnableLoadMore(false)
                    hasMore = false
                }else{
                    adapter?.loadMoreComplete()
                    adapter?.setEnableLoadMore(true)
                    hasMore = true
                }
                adapter?.addData(it)
            }else{
                // For a fresh load, a full page leaves paging on for the listener to continue.
                if(it.size < pageSize){
                    adapter?.loadMoreEnd(true)
                    adapter?.setEnableLoadMore(false)
                    hasMore = false
                }else{
                    hasMore = true
                }
                // Replaces all rows with this result.
                adapter?.setNewData(it)
            }

        })

    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_danmu_like, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupAdapter()
        // Inflated with the RecyclerView as parent for layout parameters, but not attached to it.
        val emptyView: View = LayoutInflater.from(requireView().findViewById<RecyclerView>(R.id.rv_comment_like).context).inflate(R.layout.layout_danmu_empty, (requireView().findViewById<ViewGroup>(R.id.rv_comment_like)), false)
        // Prompt shown when nobody has liked the danmu.
        emptyView.findViewById<TextView>(R.id.date_tv).text = "快来点赞支持下吧！"
        emptyView.findViewById<TextView>(R.id.date_tv).textSize =14f
        adapter?.setEmptyView(emptyView)
        // Requires newInstance to have put a danmu id in the arguments.
        loadLikes(paramValue!!)

    }

    companion object {
        private const val ARG_PARAM1 = "param1"
        private const val ARG_PARAM2 = "param2"

        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param param1 Parameter 1.
         * @return A new instance of fragment DanmuLikeFragment.
         */
        @JvmStatic
        fun newInstance(param1: String = "") =
                DanmuLikeFragment().apply {
                    // Only the first key is written, so reading the second key in onCreate yields
                    // null.
                    arguments = Bundle().apply {
                        putString(ARG_PARAM1, param1)


                    }
                }
    }
}
