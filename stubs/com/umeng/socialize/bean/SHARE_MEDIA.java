// Stand-in for Umeng share (com.umeng.socialize.bean.SHARE_MEDIA): the share/login platforms.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, QQ, QZONE, SINA
}
