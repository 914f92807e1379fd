package com.valritro.com.gzedu.BeanInfo;

import java.util.List;

/**
 * Told once all pictures are uploaded, with their server URLs.
 */
public interface UploadListener {
    void uploadok(List<PicUrlInfo> urls);
}
