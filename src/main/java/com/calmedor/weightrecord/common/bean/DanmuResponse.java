/*
 * Models one post as plain Serializable beans: the outer class holds scalar fields plus a comment
 * list and a like-summary list, and Comment and LikeSummary are nested beans. Every field is a
 * wrapper or reference type, so each can be null. No method does more than read or write one
 * field. Java serialization of the outer object also writes those lists, which is why each nested
 * class is Serializable too; serializing a post that holds a non-Serializable element would throw
 * NotSerializableException.
 */
package com.calmedor.weightrecord.common.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One danmu (a short public post about a weight change) with its author, counters and comments.
 */
public class DanmuResponse implements Serializable {

    /**
     * This is the only Long among the post's numbers; the counters and flags are Integer. Ids must
     * be compared with equals(), since == on two Long objects compares references.
     */
    private Long id;
    /**
     * The field is lower-case userid, unlike userId in Comment and DanmuLikeResponse, and its
     * accessors follow that spelling (getUserid).
     */
    private Integer userid;
    /**
     * Two name/avatar pairs are kept side by side, nickName/avatar and socialName/socialAvatar;
     * this class does not pick which one to show.
     */
    private String nickName;
    private String avatar;
    private String socialName;
    private String socialAvatar;
    private Integer sex;
    private Integer year;
    private String text;
    private Float weight;
    private Float weightChange;
    private Integer targetProgress;
    private Integer targetType;
    private Integer recordDay;
    private Integer createTime;
    /**
     * likeCount, likeStatus and likeType are set independently. Nothing here updates likeCount
     * when likeStatus changes, so a caller toggling a like must adjust both.
     */
    private Integer likeCount;
    private Integer likeStatus;
    private Integer likeType;
    /**
     * commentCount is a separate number, not derived from the comments list, so the two can differ
     * unless the caller keeps them in step.
     */
    private Integer commentCount;
    private Integer commentStatus;
    /**
     * anonymous and isDelete are Integer flags with no named constants here. A caller must handle
     * null, 0 and any other value itself.
     */
    private Integer anonymous;
    private Integer isDelete;
    private Integer totalWeightPeople;
    /**
     * Serializing this object also serializes umengTrace when it is non-null, so its type has to
     * be Serializable too, as Comment and LikeSummary are.
     */
    private UmengTrace umengTrace;
    /**
     * Both lists are stored exactly as the setter receives them, with no copy, so later changes to
     * the passed list show through the getter. Either list may also be null.
     */
    private List<Comment> comments;
    private List<LikeSummary> likeSummaries;

    public Integer getLikeType() {
        return likeType;
    }

    public void setLikeType(Integer likeType) {
        this.likeType = likeType;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getUserid() {
        return userid;
    }

    public void setUserid(Integer userid) {
        this.userid = userid;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getSocialName() {
        return socialName;
    }

    public void setSocialName(String socialName) {
        this.socialName = socialName;
    }

    public String getSocialAvatar() {
        return socialAvatar;
    }

    public void setSocialAvatar(String socialAvatar) {
        this.socialAvatar = socialAvatar;
    }

    public Integer getSex() {
        return sex;
    }

    public void setSex(Integer sex) {
        this.sex = sex;
    }

    public Integer getYear() {
        return year;
    }

    public void setYear(Integer year) {
        this.year = year;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Float getWeight() {
        return weight;
    }

    public void setWeight(Float weight) {
        this.weight = weight;
    }

    public Float getWeightChange() {
        return weightChange;
    }

    public void setWeightChange(Float weightChange) {
        this.weightChange = weightChange;
    }

    public Integer getTargetProgress() {
        return targetProgress;
    }

    public void setTargetProgress(Integer targetProgress) {
        this.targetProgress = targetProgress;
    }

    public Integer getTargetType() {
        return targetType;
    }

    public void setTargetType(Integer targetType) {
        this.targetType = targetType;
    }

    public Integer getRecordDay() {
        return recordDay;
    }

    public void setRecordDay(Integer recordDay) {
        this.recordDay = recordDay;
    }

    public Integer getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Integer createTime) {
        this.createTime = createTime;
    }

    public Integer getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(Integer likeCount) {
        this.likeCount = likeCount;
    }

    public Integer getLikeStatus() {
        return likeStatus;
    }

    public void setLikeStatus(Integer likeStatus) {
        this.likeStatus = likeStatus;
    }

    public Integer getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(Integer commentCount) {
        this.commentCount = commentCount;
    }

    public Integer getCommentStatus() {
        return commentStatus;
    }

    public void setCommentStatus(Integer commentStatus) {
        this.commentStatus = commentStatus;
    }

    public Integer getAnonymous() {
        return anonymous;
    }

    public void setAnonymous(Integer anonymous) {
        this.anonymous = anonymous;
    }

    public Integer getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(Integer isDelete) {
        this.isDelete = isDelete;
    }

    public Integer getTotalWeightPeople() {
        return totalWeightPeople;
    }

    public void setTotalWeightPeople(Integer totalWeightPeople) {
        this.totalWeightPeople = totalWeightPeople;
    }

    public UmengTrace getUmengTrace() {
        return umengTrace;
    }

    public void setUmengTrace(UmengTrace umengTrace) {
        this.umengTrace = umengTrace;
    }

    public List<Comment> getComments() {
        return comments;
    }

    public void setComments(List<Comment> comments) {
        this.comments = comments;
    }

    public List<LikeSummary> getLikeSummaries() {
        return likeSummaries;
    }

    public void setLikeSummaries(List<LikeSummary> likeSummaries) {
        this.likeSummaries = likeSummaries;
    }

    /**
     * A comment on a danmu; replyUserId/replyUserName name the comment's addressee when it is a reply.
     */
    public static class Comment implements Serializable {
        /**
         * danmuId has the same Long type as DanmuResponse.id, so the two compare with equals();
         * the comment's own id is an Integer.
         */
        private Integer id;
        private Long danmuId;
        private Integer userId;
        private String userName;
        private String avatar;
        private String text;
        private Integer createTime;
        /**
         * replyUserName is stored beside replyUserId rather than looked up from it, and nothing
         * here keeps the two in agreement.
         */
        private Integer replyUserId;
        private String replyUserName;
        /**
         * This is the same kind of Integer flag as DanmuResponse.anonymous, but held per comment,
         * so a comment and its post can differ.
         */
        private Integer anonymous;

        public Integer getId() {
            return id;
        }

        public void setId(Integer id) {
            this.id = id;
        }

        public Long getDanmuId() {
            return danmuId;
        }

        public void setDanmuId(Long danmuId) {
            this.danmuId = danmuId;
        }

        public Integer getUserId() {
            return userId;
        }

        public void setUserId(Integer userId) {
            this.userId = userId;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public Integer getCreateTime() {
            return createTime;
        }

        public void setCreateTime(Integer createTime) {
            this.createTime = createTime;
        }

        public Integer getReplyUserId() {
            return replyUserId;
        }

        public void setReplyUserId(Integer replyUserId) {
            this.replyUserId = replyUserId;
        }

        public String getReplyUserName() {
            return replyUserName;
        }

        public void setReplyUserName(String replyUserName) {
            this.replyUserName = replyUserName;
        }

        public Integer getAnonymous() {
            return anonymous;
        }

        public void setAnonymous(Integer anonymous) {
            this.anonymous = anonymous;
        }
    }

    /**
     * How many likes of one kind (likeType) a danmu has.
     */
    public static class LikeSummary implements Serializable {
        private Long danmuId;
        private Integer likeType;
        /**
         * likeCount counts one likeType only. Nothing here derives DanmuResponse.likeCount from
         * the summaries, so their sum need not match it.
         */
        private Integer likeCount;
        /**
         * This is an Integer while DanmuResponse.weightChange is a Float, so copying between them
         * needs an explicit conversion. For example, Float.intValue() turns 1.5 into 1.
         */
        private Integer weightChange;
        /**
         * percent is stored, not computed from likeCount, so nothing here keeps it consistent with
         * the counts in the other summaries.
         */
        private Float percent;

        public Float getPercent() {
            return percent;
        }

        public void setPercent(Float percent) {
            this.percent = percent;
        }

        public Long getDanmuId() {
            return danmuId;
        }

        public void setDanmuId(Long danmuId) {
            this.danmuId = danmuId;
        }

        public Integer getLikeType() {
            return likeType;
        }

        public void setLikeType(Integer likeType) {
            this.likeType = likeType;
        }

        public Integer getLikeCount() {
            return likeCount;
        }

        public void setLikeCount(Integer likeCount) {
            this.likeCount = likeCount;
        }

        public Integer getWeightChange() {
            return weightChange;
        }

        public void setWeightChange(Integer weightChange) {
            this.weightChange = weightChange;
        }
    }
}
