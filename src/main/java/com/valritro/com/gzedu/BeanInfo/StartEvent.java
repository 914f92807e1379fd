package com.valritro.com.gzedu.BeanInfo;

/**
 * Asks the audio player to start the given video.
 */
public class StartEvent {
    private String videoid;

    public StartEvent(String videoid) {
        this.videoid = videoid;
    }

    public String getVideoid() {
        return videoid;
    }
}
