// Stand-in for the Aliyun player's UrlSource (a source played by URL).
package com.aliyun.player.source;

public class UrlSource {
    private String uri;
    private String title;

    public void setUri(String uri) {
        this.uri = uri;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
