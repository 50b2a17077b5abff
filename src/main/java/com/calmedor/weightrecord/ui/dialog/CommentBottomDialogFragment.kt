/*
 * Bottom sheet showing one danmu, with two child fragments as tabs. onViewCreated adds both
 * children once and wires the tabs, the feed link and the like icon. It then observes like
 * results, binds the given danmu or fetches it by danmuId, and shows the starting tab. onDanmu
 * stores and binds the danmu and feeds its comments and likers to the children. Each like result
 * updates the danmu's like fields and count in place, rebinds the header and reloads the likers.
 * setDanmuData or danmuId, and setCurrentIndex, take effect only if set before the view is
 * created.
 */
package com.calmedor.weightrecord.ui.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.calmedor.weightrecord.R
import com.calmedor.weightrecord.common.bean.DanmuResponse
import com.calmedor.weightrecord.diet.DanmuRequest2
import com.calmedor.weightrecord.diet.UserRepository
import com.calmedor.weightrecord.mvvm.feature.suisuinian.viewModel.DanmuListViewModel
import com.calmedor.weightrecord.ui.danmu.DanmuListActivity
import com.calmedor.weightrecord.ui.danmu.EmojiPop
import com.calmedor.weightrecord.ui.danmu.fragment.DanmuCommentFragment
import com.calmedor.weightrecord.ui.danmu.fragment.DanmuLikeFragment
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import io.reactivex.disposables.CompositeDisposable

/**
 * The detail sheet of one danmu: its text and likes on top, a comments tab (DanmuCommentFragment)
 * and a likers tab (DanmuLikeFragment). Given the danmu (setDanmuData) or only its id (danmuId,
 * from a message or a comment), in which case the danmu is fetched first. A tap on the like icon
 * likes with type 1 (or, when liked, revokes), a long press picks the type (EmojiPop); each goes
 * through the social name check (LikeObserver). "from_type" (star sky) and isShowSquare (message
 * centre) add the link to the feed.
 */
class CommentBottomDialogFragment : BottomSheetDialogFragment() {

    val model: DanmuListViewModel by lazy { DanmuListViewModel() }

    var danmuResponse: DanmuResponse? = null
    /**
     * Stays 0 until set. It is used to fetch the danmu when none was given, and the feed link
     * opens at it.
     */
    var danmuId: Long = 0L
    var isShowSquare = false

    private var currentIndex = 0
    private var dismissListener: DialogInterface.OnDismissListener? = null
    /**
     * Looks up an existing child by tag first, so after recreation the restored fragment is reused
     * instead of a second one being created.
     */
    private val commentFragment by lazy {
        childFragmentManager.findFragmentByTag("danmu_comment") as? DanmuCommentFragment ?: DanmuCommentFragment.newInstance()
    }
    private val likeFragment by lazy {
        childFragmentManager.findFragmentByTag("danmu_like") as? DanmuLikeFragment ?: DanmuLikeFragment.newInstance()
    }
    private val disposables = CompositeDisposable()

    fun setDanmuData(danmu: DanmuResponse) {
        danmuResponse = danmu
        danmuId = danmu.id ?: 0L
    }

    /** 0 opens the comments tab, 1 the likers tab. */
    fun setCurrentIndex(index: Int) {
        currentIndex = index
    }

    fun setOnDismissListener(listener: DialogInterface.OnDismissListener) {
        dismissListener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_comment_bottom, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both children are added in one commitNow, so checking only the comment fragment tells
        // whether both exist. commitNow makes them available to showTab below at once.
        if (!commentFragment.isAdded) {
            childFragmentManager.beginTransaction()
                .add(R.id.fl_danmu_detail, commentFragment, "danmu_comment")
                .add(R.id.fl_danmu_detail, likeFragment, "danmu_like")
                .commitNow()
        }
        view.findViewById<View>(R.id.tv_comment_tab).setOnClickListener { showTab(0) }
        view.findViewById<View>(R.id.tv_like_tab).setOnClickListener { showTab(1) }
        val square = view.findViewById<View>(R.id.tv_square)
        // Shown when either flag is set; null arguments count as false.
        square.visibility = if (isShowSquare || arguments?.getBoolean("from_type") == true) View.VISIBLE else View.GONE
        square.setOnClickListener {
            // the feed, opened at this danmu
            DanmuListActivity.start(requireContext(), danmuId, true, true)
            dismiss()
        }
        view.findViewById<View>(R.id.iv_danmu_like).setOnClickListener { like(1) }
        // Returning true consumes the long press, so the plain click (like type 1) does not fire
        // as well.
        view.findViewById<View>(R.id.iv_danmu_like).setOnLongClickListener {
            EmojiPop(this, object : EmojiPop.EmojiSelectListener {
                override fun onEmojiSelected(emojiView: View, type: Int) = like(type)
            }).showPopupWindow(it)
            true
        }
        // Only the second part of the result is used. State 0 means liked: status becomes 1,
        // likeType takes the result's type and the count rises by 1. Otherwise status becomes 2,
        // the type is cleared and the count drops by 1, floored at 0. For example, a revoke at
        // count 0 stays at 0 rather than becoming -1.
        model.likeResult.observe(viewLifecycleOwner) { (_, dto) ->
            danmuResponse?.let { danmu ->
                val liked = dto.state == 0
                danmu.likeStatus = if (liked) 1 else 2
                danmu.likeType = if (liked) dto.type else null
                danmu.likeCount = ((danmu.likeCount ?: 0) + if (liked) 1 else -1).coerceAtLeast(0)
                bindDanmu(danmu)
                likeFragment.loadLikes(danmu.id.toString())
            }
        }
        val given = danmuResponse
        // A given danmu is bound at once. Otherwise it is fetched by id, and a failed fetch closes
        // the sheet.
        if (given != null) {
            onDanmu(given)
        } else {
            // Held in disposables so that destroying the view cancels the request before onDanmu
            // can run against a view that is gone.
            disposables.add(DanmuRequest2().getDanmu(danmuId).subscribe({ onDanmu(it) }, { dismiss() }))
        }
        showTab(currentIndex)
    }

    /**
     * Also calls setDanmuData, so a fetched danmu becomes the one that like results update.
     * Comments are passed as a new ArrayList, which is empty when the danmu has none.
     */
    private fun onDanmu(danmu: DanmuResponse) {
        setDanmuData(danmu)
        bindDanmu(danmu)
        commentFragment.addComments(ArrayList(danmu.comments ?: emptyList()), danmu)
        likeFragment.loadLikes(danmu.id.toString())
    }

    private fun bindDanmu(danmu: DanmuResponse) {
        // Does nothing once the view is gone.
        val root = view ?: return
        root.findViewById<TextView>(R.id.tv_danmu_text).text = danmu.text
        root.findViewById<TextView>(R.id.tv_comment_tab).text = getString(R.string.danmu_comment_tab, danmu.commentCount ?: 0)
        root.findViewById<TextView>(R.id.tv_like_tab).text = getString(R.string.danmu_like_tab, danmu.likeCount ?: 0)
        root.findViewById<View>(R.id.iv_danmu_like).isSelected = danmu.likeStatus == 1
    }

    /**
     * Show and hide keep both children alive, so switching tabs does not reload them. commitNow
     * applies the switch before the tab highlight is updated.
     */
    private fun showTab(index: Int) {
        currentIndex = index
        val shown: Fragment = if (index == 1) likeFragment else commentFragment
        val hidden: Fragment = if (index == 1) commentFragment else likeFragment
        childFragmentManager.beginTransaction().show(shown).hide(hidden).commitNow()
        view?.findViewById<View>(R.id.tv_comment_tab)?.isSelected = index == 0
        view?.findViewById<View>(R.id.tv_like_tab)?.isSelected = index == 1
    }

    /** Likes (or revokes an existing like) once the social name check passes; LikeObserver sends it. */
    private fun like(type: Int) {
        // The observer receives this fragment, the type and the current danmu. The danmu may still
        // be null while it is being fetched.
        disposables.add(UserRepository().syncSocialName().subscribeWith(LikeObserver(this, type, danmuResponse)))
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Called after the base class has handled the dismissal, on every close.
        dismissListener?.onDismiss(dialog)
    }

    override fun onDestroyView() {
        // Cleared before super so pending fetch and like work stops while the view still exists.
        // Using clear rather than dispose keeps the container usable if a new view is created.
        disposables.clear()
        super.onDestroyView()
    }
}
