package com.valritro.com.gzedu.ritrofit.interfaces;

/**
 * Reports progress in bytes. read grows toward totalSize, and done marks the last call.
 */
public interface ProgressListener {
    /**
     * @param read          当前读取的字节数
     * @param totalSize     总字节数
     * @param done          是否读完
     */
    void onProgress(long read,long totalSize,boolean done);
}
