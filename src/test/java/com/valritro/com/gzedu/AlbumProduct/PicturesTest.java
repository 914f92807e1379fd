/*
 * Robolectric tests of picking, viewing and uploading pictures. Media is a content provider
 * registered under MediaStore's authority. It lists one row per entry in its static list, with ids
 * counting down from the list size to 1. setUp writes seed PNGs from the stub server's file table
 * into the cache and registers a resolver stream for each id, so the album reads pictures through
 * the content resolver. The album tests open AlbumDetailActivity in "mutiple" or "single" mode
 * with a maximum count, wait for the grid, and click cell check boxes. The last two tests cover
 * the full-screen viewer and the add-picture fragment's delete and upload flow.
 */
package com.valritro.com.gzedu.AlbumProduct;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valritro.com.gzedu.Activity.ViewPagerActivity;
import com.valritro.com.gzedu.AppTestRunner;
import com.valritro.com.gzedu.BeanInfo.ActivityResultEvent;
import com.valritro.com.gzedu.BeanInfo.PicUrlInfo;
import com.valritro.com.gzedu.Fragments.AddpictureFragemt;
import com.valritro.com.gzedu.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static com.valritro.com.gzedu.AppTestRunner.server;
import static com.valritro.com.gzedu.AppTestRunner.settle;
import static com.valritro.com.gzedu.Screens.dialogText;
import static com.valritro.com.gzedu.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class PicturesTest {

    /**
     * The device's picture store: one row per file; the pictures themselves are read through the
     * resolver's streams (setUp), and it has no thumbnails.
     */
    public static class Media extends ContentProvider {
        /**
         * Static so setUp and the tests can fill it before the provider is queried; list index i
         * corresponds to id i+1. query reads only its size.
         */
        static final List<File> pictures = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // newest first: _id, its folder, and 0 for any other column (orientation)
            MatrixCursor c = new MatrixCursor(projection);
            // Ids run from size down to 1, so the grid's first cell is the entry added last; with
            // five files the cells hold ids 5, 4, 3, 2, 1.
            for (int i = pictures.size(); i > 0; i--) {
                Object[] row = new Object[projection.length];
                for (int k = 0; k < row.length; k++) {
                    // Every column other than _ID and the folder name gets 0, and that includes
                    // orientation.
                    row[k] = projection[k].equals(MediaStore.Images.Media._ID) ? i
                            : projection[k].equals(MediaStore.Images.Media.BUCKET_DISPLAY_NAME) ? "Camera" : 0;
                }
                c.addRow(row);
            }
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() throws IOException {
        server().reset();
        // Sticky events such as an album result would reach later subscribers, so any left from an
        // earlier test are dropped.
        EventBus.getDefault().removeAllStickyEvents();
        // The list outlives each test, so it is refilled: four avatars and then course1, as ids 1
        // to 5.
        Media.pictures.clear();
        for (String name : new String[]{"avatar1", "avatar2", "avatar3", "avatar4", "course1"}) {
            Media.pictures.add(picture(name));
        }
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        for (int i = 0; i < Media.pictures.size(); i++) {
            File f = Media.pictures.get(i);
            // Each id gets a supplier that opens its file afresh on every read, so a picture can
            // be decoded more than once.
            shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(
                    ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, i + 1), () -> {
                        try {
                            return new FileInputStream(f);
                        } catch (FileNotFoundException e) {
                            // Wrapped because the supplier cannot throw a checked exception.
                            throw new IllegalStateException(e);
                        }
                    });
        }
    }

    /** A PNG file of the seed, as a picture taken on the device. */
    private static File picture(String name) throws IOException {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".png");
        // The bytes come straight from the server's file table, not over HTTP.
        byte[] png = server().store.files.get("static/img/" + name + ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(png);
        }
        return f;
    }

    private static AlbumDetailActivity album(int maxindex) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlbumDetailActivity.class)
                .putExtra("maxindex", maxindex).putExtra("mode", "mutiple");
        AlbumDetailActivity a = Robolectric.buildActivity(AlbumDetailActivity.class, intent).setup().get();
        GridView grid = (GridView) a.findViewById(R.id.gridview);
        // The grid fills after the pictures load, so the test waits until it has one cell per
        // picture.
        until(() -> grid.getChildCount() == Media.pictures.size());
        return a;
    }

    private static CheckBox box(AlbumDetailActivity a, int i) {
        return (CheckBox) ((GridView) a.findViewById(R.id.gridview)).getChildAt(i).findViewById(R.id.checkbox);
    }

    @Test
    public void albumListsLocalPicturesAndReturnsThePicked() {
        AlbumDetailActivity a = album(3);
        GridView grid = (GridView) a.findViewById(R.id.gridview);
        // Cell 4 holds the oldest picture, id 1; once its bitmap has loaded, its check box must be
        // visible.
        until(() -> ((ImageView) grid.getChildAt(4).findViewById(R.id.imageView)).getDrawable() instanceof BitmapDrawable);
        assertEquals(View.VISIBLE, box(a, 4).getVisibility());
        TextView finish = (TextView) a.findViewById(R.id.album_finish);
        assertFalse(finish.isEnabled());
        box(a, 0).performClick();
        box(a, 3).performClick();
        // Two of a maximum of three are picked, which the finish label's counter shows as 2/3.
        assertEquals("确定(2/3)", finish.getText().toString());
        finish.performClick();
        until(a::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        ArrayList<String> data = shadowOf(a).getResultIntent().getStringArrayListExtra("data");
        assertEquals(2, data.size());
        for (String path : data) {
            // Each returned path names a non-empty file on disk.
            assertTrue(new File(path).length() > 0);
        }
    }

    @Test
    public void pickLimitAndEmptyPreview() {
        AlbumDetailActivity a = album(2);
        a.findViewById(R.id.album_preview).performClick();
        assertEquals("请选择照片", ShadowToast.getTextOfLatestToast());
        box(a, 0).performClick();
        box(a, 1).performClick();
        // A third pick over the limit of 2 is unchecked again and a dialog explains why; the
        // counter stays at 2/2.
        box(a, 2).performClick();
        assertFalse(box(a, 2).isChecked());
        assertEquals("您最多只能选择2张照片", dialogText());
        assertEquals("确定(2/2)", ((TextView) a.findViewById(R.id.album_finish)).getText().toString());
        // Unchecking one frees a place, so the third cell can now be picked.
        box(a, 0).performClick();
        box(a, 2).performClick();
        assertTrue(box(a, 2).isChecked());
        assertEquals("确定(2/2)", ((TextView) a.findViewById(R.id.album_finish)).getText().toString());
    }

    @Test
    public void singlePickAfterScrollingPastAnUnreadablePicture() {
        // 21 pictures; the newest, the first cell, cannot be read
        byte[] png = server().store.files.get("static/img/avatar1.png");
        // Ids 6 to 21 only increase the list size. Their streams serve avatar1's bytes from
        // memory, except id 21: as the newest it is the first cell, and its read throws.
        for (int id = 6; id <= 21; id++) {
            Media.pictures.add(Media.pictures.get(0));
            boolean readable = id < 21;
            shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(
                    ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id), () -> {
                        if (readable) {
                            return new ByteArrayInputStream(png);
                        }
                        // Unchecked because the supplier cannot throw IOException.
                        throw new UncheckedIOException(new FileNotFoundException("gone"));
                    });
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlbumDetailActivity.class)
                .putExtra("maxindex", 1).putExtra("mode", "single");
        AlbumDetailActivity a = Robolectric.buildActivity(AlbumDetailActivity.class, intent).setup().get();
        GridView grid = (GridView) a.findViewById(R.id.gridview);
        // The unreadable first cell hides its check box once its load fails.
        until(() -> grid.getChildCount() > 0 && box(a, 0).getVisibility() == View.GONE);
        // Keeps that cell's view so it can later be handed back to the adapter as a recycled view.
        View unreadable = grid.getChildAt(0);
        // down until the first row has gone
        until(() -> {
            // Scrolls in small steps until the first visible position reaches 3, which means the
            // first row has gone out of view.
            grid.scrollListBy(20);
            return grid.getFirstVisiblePosition() >= 3;
        });
        assertEquals(3, grid.getFirstVisiblePosition());
        // After the scroll, child 0 is position 3. In single mode picking child 1 unpicks child 0,
        // and the counter reads 1/1.
        box(a, 0).performClick();
        box(a, 1).performClick();
        assertFalse(box(a, 0).isChecked());
        assertEquals("确定(1/1)", ((TextView) a.findViewById(R.id.album_finish)).getText().toString());
        // the first row's cell, taken up again for a picture further down
        View cell = grid.getAdapter().getView(9, unreadable, grid);
        // Binding the unreadable cell's view to readable position 9 must make its check box
        // visible again.
        assertEquals(View.VISIBLE, cell.findViewById(R.id.checkbox).getVisibility());
    }

    @Test
    public void viewerOpensAtIndexAndCloseOnTap() {
        // One remote image URL and one local file path, so the viewer loads both kinds.
        ArrayList<String> pics = new ArrayList<>(Arrays.asList(server().baseUrl() + "/static/img/avatar1.png",
                Media.pictures.get(1).getPath()));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewPagerActivity.class)
                .putStringArrayListExtra("data", pics).putExtra("index", 1);
        ViewPagerActivity v = Robolectric.buildActivity(ViewPagerActivity.class, intent).setup().get();
        ZoomableViewPager pager = (ZoomableViewPager) v.findViewById(R.id.albumviewpager);
        assertEquals(2, pager.getAdapter().getCount());
        // The viewer opens at the index extra, 1.
        assertEquals(1, pager.getCurrentItem());
        // Both pages must show a bitmap before the tap.
        until(() -> pager.getChildCount() == 2 && ((ImageView) pager.getChildAt(1)).getDrawable() instanceof BitmapDrawable
                && ((ImageView) pager.getChildAt(0)).getDrawable() instanceof BitmapDrawable);
        pager.performClick();
        // A tap on the pager closes the viewer.
        assertTrue(v.isFinishing());
    }

    @Test
    public void addPicturesDeleteOneAndUpload() throws IOException {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AddpictureFragemt pics = new AddpictureFragemt();
        // Synchronized because the listener fills it while the polling in until reads it.
        List<PicUrlInfo> uploaded = Collections.synchronizedList(new ArrayList<>());
        pics.setListener(uploaded::addAll);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, pics).commitNow();
        GridView grid = (GridView) host.findViewById(R.id.gv_img);
        // Tapping the first cell while no picture is chosen brings up the source chooser popup.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        PopupWindow chooser = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        chooser.getContentView().findViewById(R.id.ll_from_album).performClick();
        Intent toAlbum = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(AlbumDetailActivity.class.getName(), toAlbum.getComponent().getClassName());
        // The album is asked for at most 6 pictures.
        assertEquals(6, toAlbum.getIntExtra("maxindex", 0));

        // the host hands the album's result on
        ActivityResultEvent result = new ActivityResultEvent();
        result.requestCode = 15;
        result.data = new Intent().putStringArrayListExtra("data", new ArrayList<>(Arrays.asList(
                picture("course1").getPath(), picture("avatar3").getPath(), picture("avatar4").getPath())));
        // Posted sticky, so the fragment receives it even if it subscribes afterwards.
        EventBus.getDefault().postSticky(result);
        settle();
        // The three pictures and one further cell make 4.
        assertEquals(4, grid.getAdapter().getCount());

        TextView delete = (TextView) host.findViewById(R.id.pic_detele);
        delete.performClick();
        settle();
        // In delete mode the button shows the done label.
        assertEquals("完成", delete.getText().toString());
        View second = grid.getAdapter().getView(1, null, grid);
        assertEquals(View.VISIBLE, second.findViewById(R.id.img_detele).getVisibility());
        // Deleting the second cell, avatar3, leaves two entries in index and removes its file from
        // the cache.
        second.findViewById(R.id.img_detele).performClick();
        assertEquals(2, pics.index.size());
        assertFalse(new File(RuntimeEnvironment.getApplication().getCacheDir(), "avatar3.png").exists());
        delete.performClick();
        settle();
        // Tapping again leaves delete mode.
        assertEquals("删除", delete.getText().toString());

        host.findViewById(R.id.right_submit).performClick();
        // Submitting uploads the two remaining pictures, and the listener reports both.
        until(() -> uploaded.size() == 2);
        // and the wait dialog shown for the upload closes
        settle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The server stored one upload row per picture.
        assertEquals(2, server().store.table("uploads").size());
        PicUrlInfo first = new PicUrlInfo();
        first.setPic(server().store.table("uploads").get(0).get("path").getAsString());
        // The expected entry is built from the first stored upload's path, and the listener must
        // have received an equal one.
        assertTrue(uploaded.contains(first));
    }
}
