package com.calmedor.weightrecord.common.bean;

/**
 * Plain public ints with no checks, and every count starts at 0.
 */
public class CountBean {
    public int dayCount;//天记录次数
    public int weekCount;//周记录次数
    public int monthCount;//月记录次数
    public int yearCount;//年记录次数
    public int streakCount; //连续打卡次数
    public int totalCount; //累计打卡次数
    public int bestStreak; //最佳连续
}
