// Stand-in for Umeng push (com.umeng.message.entity.UMessage): a push message; custom holds the
// app's JSON payload.
package com.umeng.message.entity;

public class UMessage {
    public String title;
    public String text;
    public String custom;
}
