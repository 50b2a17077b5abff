package com.calmedor.weightrecord.ui.danmu.fragment

import com.calmedor.weightrecord.R
import com.calmedor.weightrecord.common.bean.DanmuMessageResponse
import com.calmedor.weightrecord.common.http.HttpResponse
import io.reactivex.observers.DisposableObserver
import kotlinx.android.synthetic.main.fragment_message_list.*

class MessageListObserver(private val refresh: Boolean,private val fragment: MessageListFragment) :
        DisposableObserver<HttpResponse<MutableList<DanmuMessageResponse>>>() {
    // On refresh the whole list is replaced; otherwise the page is appended to messages and to the
    // adapter.
    override fun onNext(messageListResponse: HttpResponse<MutableList<DanmuMessageResponse>>) {
        val list = messageListResponse.data
        if (refresh) {
            fragment.messages.clear()
            // Insert a divider before the first read message
            val readIndex=list.indexOfFirst { it.isRead==1 }
            // Example: isRead [0, 0, 1, 1] gives readIndex 2 and the list [0, 0, divider, 1, 1].
            // No divider is added when the first item is read or when none are.
            if(-1!=readIndex){
               if(list.isNotEmpty()&&readIndex!=0)
               {
                  val messageItem= DanmuMessageResponse()
                   messageItem.setItemType(DanmuMessageResponse.SPECIAL_TYPE)
                   (list as ArrayList<DanmuMessageResponse>).add(readIndex,messageItem)
               }
            }
            fragment.messages.addAll(list)
            fragment.adapter.setNewData(list)
            fragment!!.srl_message_list?.finishRefresh(0, true, false)
            if(list.isEmpty()) {
                fragment!!.rv_message_list?.run {
                    fragment.adapter.setEmptyView(R.layout.layout_danmu_empty, fragment.rv_message_list)
                    fragment.adapter.notifyDataSetChanged()
                }
            }
            // Only a refresh marks messages read; appended pages do not.
            fragment.fetchNoticeStatus()
        } else {
            fragment.srl_message_list?.finishLoadMore()
            //第一次判断是否有已读
            val readIndexFirst=fragment.messages.indexOfFirst { it.itemType==DanmuMessageResponse.SPECIAL_TYPE }
            // Later pages skip the divider once messages already holds one, so there is at most
            // one.
            if(readIndexFirst==-1) {
                val readIndex = list.indexOfFirst { it.isRead == 1 }
                if (-1 != readIndex) {
                    if (list.isNotEmpty() && (readIndex != 0 || (fragment.messages.isNotEmpty() && fragment.messages.last().isRead != 1))) {
                        val messageItem = DanmuMessageResponse()
                        messageItem.setItemType(DanmuMessageResponse.SPECIAL_TYPE)
                        (list as ArrayList<DanmuMessageResponse>).add(readIndex, messageItem)
                    }
                }
            }
            fragment.messages.addAll(list)
            fragment.adapter.addData(list)
        }

        // A page shorter than pageSize ends paging; a full page keeps load-more enabled.
        if (list.size < fragment.pageSize) {
            fragment.adapter.loadMoreEnd()
            fragment.adapter.setEnableLoadMore(false)
        } else {
            fragment.adapter.loadMoreComplete()
            fragment.adapter.setEnableLoadMore(true)
        }
    }

    override fun onError(e: Throwable) {
        if (refresh) {
            fragment.srl_message_list?.finishRefresh(false)
        } else {
            fragment.adapter.loadMoreFail()
        }
        // Loaded items stay on error, and the empty view appears only when nothing has loaded.
        if (fragment.messages.isEmpty() ) {
            fragment.rv_message_list?.run {
                fragment.adapter.setEmptyView(R.layout.layout_danmu_empty, fragment.rv_message_list)
                fragment.adapter.notifyDataSetChanged()
            }
        }

    }

    override fun onComplete() {
    }

}
