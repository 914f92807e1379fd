package com.valritro.com.gzedu.BeanInfo;

/**
 * Asks the audio player to fetch its play token again for the current video.
 */
public class RetryEvent {
}
