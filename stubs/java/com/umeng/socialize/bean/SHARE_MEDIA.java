// Stand-in for Umeng share's SHARE_MEDIA platform enum; no platform is served here, so it has no constants.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
}
