/*
 * Holds three counters that are set from outside; as int fields, each reads 0 until set.
 */
package com.calmedor.weightrecord.common.bean;

/**
 * Number of unread danmu messages (comments and likes on the user's posts).
 */
public class UnreadMessageCount {

    /**
     * Stored on its own and not computed from commentCount and likeCount, so setting either of
     * those leaves it unchanged.
     */
    private int count;
    private int commentCount;
    private int likeCount;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }
}
