// Stand-in for the Aliyun player's UrlSource (a source played by URL); nothing is played, so the URI and
// title are not kept.
package com.aliyun.player.source;

public class UrlSource {

    public void setUri(String uri) {
    }

    public void setTitle(String title) {
    }
}
