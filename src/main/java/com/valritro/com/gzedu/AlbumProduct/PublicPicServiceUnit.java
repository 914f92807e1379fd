/*
 * Builds and sends one multipart picture upload synchronously inside run, so the caller must hand
 * the unit to a thread or executor. The file body is wrapped in ProgressRequestBody, whose
 * counting sink reports each written chunk. The listener turns bytes into whole percents and posts
 * only changed values. The parsed BaseJson envelope then decides which CallBack method runs.
 */
package com.valritro.com.gzedu.AlbumProduct;

import android.app.Activity;

import com.valritro.com.gzedu.Base.BaseJson;
import com.valritro.com.gzedu.Base.BizConstants;
import com.valritro.com.gzedu.ritrofit.HttpUtil;
import com.valritro.com.gzedu.ritrofit.interfaces.ProgressListener;
import com.valritro.com.gzedu.util.Util;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * Uploads one picture to TEACHER_PIC_INFO as a multipart form (the common parameters plus the
 * file as "file"). Runs on a worker thread and calls back there: requestSucceed(index, server path)
 * on status "true", requestFailed(index, msg) on any other answer, requestError(msg) when the
 * request itself fails. Progress goes out as sticky ProgressInfo events (0-100).
 */
public class PublicPicServiceUnit implements Runnable {

    private final int index;
    private final String path;
    private final CallBack callBack;
    /**
     * Starting at -1 makes the first report, even 0, always different, so it gets posted.
     */
    private int lastNum = -1;

    public PublicPicServiceUnit(Activity activity, int index, String path, CallBack callBack) {
        this.index = index;
        this.path = path;
        this.callBack = callBack;
    }

    @Override
    public void run() {
        BaseJson json;
        try {
            File file = new File(path.startsWith("file://") ? path.substring("file://".length()) : path);
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            // The common parameters from HttpUtil.checkParams go in as text parts ahead of the
            // file part.
            for (Map.Entry<String, String> entry : HttpUtil.checkParams(null).entrySet()) {
                builder.addFormDataPart(entry.getKey(), entry.getValue());
            }
            RequestBody fileBody = RequestBody.create(MediaType.parse("image/jpeg"), file);
            builder.addFormDataPart("file", file.getName(), new ProgressRequestBody(fileBody, new ProgressListener() {
                @Override
                public void onProgress(long read, long totalSize, boolean done) {
                    // Multiplying before dividing keeps whole percents. For example, 51,200 of
                    // 204,800 bytes gives 5,120,000 / 204,800 = 25.
                    int num = (int) (read * 100 / totalSize);
                    if (num != lastNum) {
                        lastNum = num;
                        // Sticky posting keeps the most recent ProgressInfo, so a subscriber that
                        // registers later still gets the last percent of whichever index posted
                        // last.
                        EventBus.getDefault().postSticky(new ProgressInfo(index, num));
                    }
                }
            }));
            // execute blocks this thread until the answer arrives, and the response body is handed
            // to Util.parse.
            json = Util.parse(HttpUtil.getService().uploadFile(BizConstants.TEACHER_PIC_INFO, builder.build()).execute().body());
        } catch (Exception e) {
            // An exception while building, sending or parsing ends here, and no success or failure
            // callback follows.
            callBack.requestError(HttpUtil.message(e.getMessage()));
            return;
        }
        if (json.isOk()) {
            callBack.requestSucceed(index, json.getData());
        } else {
            callBack.requestFailed(index, json.getMsg());
        }
    }

    public interface CallBack {
        void requestSucceed(int index, Object result);

        void requestFailed(int index, Object result);

        void requestError(String msg);
    }

    /**
     * Upload progress of the picture at index, num in percent.
     */
    public static class ProgressInfo {
        private final int index;
        private final int num;

        public ProgressInfo(int index, int num) {
            this.index = index;
            this.num = num;
        }

        public int getIndex() {
            return index;
        }

        public int getNum() {
            return num;
        }
    }

    /**
     * Passes the bytes of body through and reports how many have been written.
     */
    private static class ProgressRequestBody extends RequestBody {
        private final RequestBody body;
        private final ProgressListener listener;

        ProgressRequestBody(RequestBody body, ProgressListener listener) {
            this.body = body;
            this.listener = listener;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return body.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            // The length is read once, so every report compares against the same total.
            final long total = contentLength();
            // The ForwardingSink counts bytes on their way to the real sink, and Okio.buffer wraps
            // it so body.writeTo can write into it.
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                long written;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    written += byteCount;
                    listener.onProgress(written, total, written == total);
                }
            });
            body.writeTo(counting);
            // Flushing pushes the last buffered bytes through the counting sink, so the final
            // report reaches the total.
            counting.flush();
        }
    }
}
