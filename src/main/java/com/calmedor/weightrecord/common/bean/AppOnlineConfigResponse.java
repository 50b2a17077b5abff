/*
 * Carries an online configuration payload: an app-store comment flag and rate, a feedback URL, an
 * AppUpgrade, lists of EstimateUnit, ExerciseType and LauncherAd entries, and a cdTime value. The
 * outer class and every nested type implement Serializable, so a whole instance can be written out
 * at once. Outer fields are boxed or reference types, so a value that was never set reads back as
 * null rather than 0. ExerciseType groups a list of Met entries under one group name.
 */
package com.calmedor.weightrecord.common.bean;

import java.io.Serializable;
import java.util.List;

public class AppOnlineConfigResponse implements Serializable {

    /**
     * Float and Integer fields may be null, and unboxing a null getter result into a float or int
     * throws NullPointerException, so check before using them.
     */
    private Float openAppStoreCommentRate;

    private Integer openAppStoreComment;


    /**
     * 反馈意见url
     */
    private String feedbackUrl;

    /**
     * Serializing this object also serializes appUpgrade, so a non-null AppUpgrade that is not
     * Serializable makes writing fail with NotSerializableException.
     */
    private AppUpgrade appUpgrade;

    private List<EstimateUnit> estimateUnits;
    private List<ExerciseType> metBeans;

    private Integer cdTime;
    // 开屏广告
    private List<LauncherAd> launcherAd;

    public AppUpgrade getAppUpgrade() {
        return appUpgrade;
    }

    public Integer getCdTime() {
        return cdTime;
    }

    public List<EstimateUnit> getEstimateUnits() {
        return estimateUnits;
    }

    public String getFeedbackUrl() {
        return feedbackUrl;
    }

    public List<LauncherAd> getLauncherAd() {
        return launcherAd;
    }

    public List<ExerciseType> getMetBeans() {
        return metBeans;
    }

    public Integer getOpenAppStoreComment() {
        return openAppStoreComment;
    }

    public Float getOpenAppStoreCommentRate() {
        return openAppStoreCommentRate;
    }

    public void setAppUpgrade(AppUpgrade appUpgrade) {
        this.appUpgrade = appUpgrade;
    }

    public void setCdTime(Integer cdTime) {
        this.cdTime = cdTime;
    }

    public void setEstimateUnits(List<EstimateUnit> estimateUnits) {
        this.estimateUnits = estimateUnits;
    }

    public void setFeedbackUrl(String feedbackUrl) {
        this.feedbackUrl = feedbackUrl;
    }

    public void setLauncherAd(List<LauncherAd> launcherAd) {
        this.launcherAd = launcherAd;
    }

    public void setMetBeans(List<ExerciseType> metBeans) {
        this.metBeans = metBeans;
    }

    public void setOpenAppStoreComment(Integer openAppStoreComment) {
        this.openAppStoreComment = openAppStoreComment;
    }

    public void setOpenAppStoreCommentRate(Float openAppStoreCommentRate) {
        this.openAppStoreCommentRate = openAppStoreCommentRate;
    }

    @Override
    public String toString() {
        // Nested values print through their own toString. EstimateUnit has no override, so each
        // entry prints as its class name followed by a hash.
        return "AppOnlineConfigResponse{" +
                "openAppStoreCommentRate=" + openAppStoreCommentRate +
                ", openAppStoreComment=" + openAppStoreComment +
                ", feedbackUrl='" + feedbackUrl + '\'' +
                ", appUpgrade=" + appUpgrade +
                ", estimateUnits=" + estimateUnits +
                ", metBeans=" + metBeans +
                '}';
    }

    /**
     * As a non-static inner class, each instance is tied to an enclosing AppOnlineConfigResponse
     * and is created as outer.new EstimateUnit(). Serializing an instance also serializes that
     * enclosing object.
     */
    public class EstimateUnit implements Serializable {
        /**
         * The fields are package-private, so code in this package can reach them without the
         * accessors. rate is a boxed Float and reads null when unset.
         */
        Float rate;
        String unitCategory;

        public Float getRate() {
            return rate;
        }

        public String getUnitCategory() {
            return unitCategory;
        }

        public void setRate(Float rate) {
            this.rate = rate;
        }

        public void setUnitCategory(String unitCategory) {
            this.unitCategory = unitCategory;
        }
    }

    /**
     * Also a non-static inner class needing an enclosing instance. Its rate is a primitive int, so
     * an unset rate reads 0, unlike EstimateUnit's nullable Float rate.
     */
    public class LauncherAd implements Serializable {
        String channelName;
        int rate;

        public String getChannelName() {
            return channelName;
        }

        public int getRate() {
            return rate;
        }

        public void setChannelName(String channelName) {
            this.channelName = channelName;
        }

        public void setRate(int rate) {
            this.rate = rate;
        }
    }

    /**
     * Static nested, so it can be created and serialized without an outer instance. It pairs a
     * group name with its list of Met entries.
     */
    public static class ExerciseType implements Serializable {

        private String group;
        private List<Met> mets;

        public String getGroup() {
            return group;
        }

        public List<Met> getMets() {
            return mets;
        }

        public void setGroup(String group) {
            this.group = group;
        }

        public void setMets(List<Met> mets) {
            this.mets = mets;
        }

        @Override
        public String toString() {
            // For example, group "run" with one Met of met 3.5, metId 2 and name "x" prints
            // ExerciseType{group='run', mets=[Met{met=3.5, metId=2, name='x'}]}.
            return "ExerciseType{" +
                    "group='" + group + '\'' +
                    ", mets=" + mets +
                    '}';
        }

        /**
         * "met": 0,
         * "metId": 0,
         * "name": "string"
         */
        public static class Met implements Serializable {
            /**
             * The field names match the keys listed in the comment above. met and metId are
             * primitives and read 0 when unset, while name reads null.
             */
            private float met;
            private int metId;
            private String name;

            public float getMet() {
                return met;
            }

            public int getMetId() {
                return metId;
            }

            public String getName() {
                return name;
            }

            public void setMet(float met) {
                this.met = met;
            }

            public void setMetId(int metId) {
                this.metId = metId;
            }

            public void setName(String name) {
                this.name = name;
            }

            @Override
            public String toString() {
                return "Met{" +
                        "met=" + met +
                        ", metId=" + metId +
                        ", name='" + name + '\'' +
                        '}';
            }
        }
    }

}
