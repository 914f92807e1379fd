/*
 * Drives the city picker end to end from the user profile screen. Each test opens the profile,
 * taps its city row and builds the picker from the for-result intent that tap started. Helpers
 * find province rows in the picker's list, tap them so the city popup shows, and read the picker's
 * finishing state and its "city" result. picker() stores the profile and the request intent in
 * fields, so a test can hand the picker's result back to that profile. A Robolectric shadow
 * replaces the geocoder with one that returns a list the test sets, so the location row can be
 * checked against a known district.
 */
package com.valritro.com.gzedu.Activity.Common;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valritro.com.gzedu.Activity.user.UserBaseinfoActivity;
import com.valritro.com.gzedu.AppTestRunner;
import com.valritro.com.gzedu.BeanInfo.ProvinceInfo;
import com.valritro.com.gzedu.R;
import com.valritro.com.gzedu.Utils.SharedUtil;
import com.valritro.com.gzedu.component.SlideBar;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import static com.valritro.com.gzedu.AppTestRunner.server;
import static com.valritro.com.gzedu.AppTestRunner.settle;
import static com.valritro.com.gzedu.Screens.login;
import static com.valritro.com.gzedu.Screens.open;
import static com.valritro.com.gzedu.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class CityPickerTest {

    /** The geocoder service of the test device: it finds one address for any position. */
    @Implements(Geocoder.class)
    public static class OneAddressGeocoder {
        /**
         * Returned for any position and any maxResults. It stays empty until a test assigns it, so
         * a test must assign it before the picker asks for an address.
         */
        static List<Address> found = Collections.emptyList();

        @Implementation
        protected static boolean isPresent() {
            // Reporting a geocoder as present lets the app go on to ask it for an address.
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            return found;
        }
    }

    @Before
    public void setUp() {
        // Clears the fake server between tests, then logs in user "1" so the profile screen can
        // open.
        server().reset();
        login("1");
    }

    /** The profile, and the city picker it opens for its result. */
    private UserBaseinfoActivity profile;
    /**
     * Kept because receiveResult must be given the same intent the profile started, or the profile
     * will not match the result to its request.
     */
    private Intent asked;

    /**
     * Each call overwrites profile and asked, so only the latest profile can receive a result.
     * setup() takes the picker through create, start, resume and visible, so its lists are filled
     * when it returns.
     */
    private GetCityActivity picker() {
        profile = open(UserBaseinfoActivity.class, null);
        profile.findViewById(R.id.lin_getcity).performClick();
        asked = shadowOf(profile).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(GetCityActivity.class, asked).setup().get();
    }

    /**
     * Header rows hold non-ProvinceInfo items and are skipped. A missing name fails the test with
     * an AssertionError carrying that name.
     */
    private static int row(ListView list, String name) {
        ListAdapter a = list.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            if (a.getItem(i) instanceof ProvinceInfo && ((ProvinceInfo) a.getItem(i)).getProvinceName().equals(name)) {
                return i;
            }
        }
        throw new AssertionError(name);
    }

    private static void tapProvince(GetCityActivity picker, String name) {
        ListView list = (ListView) picker.findViewById(R.id.cityList);
        int i = row(list, name);
        // performItemClick needs a row view, so one is inflated from the adapter. The position is
        // also passed as the id.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        // Lets posted work run so the city popup is showing before the caller looks for it.
        settle();
    }

    private static ListView cityPopup() {
        // Takes the latest popup of the whole application. The assertion fails if that popup was
        // already dismissed.
        PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(w.isShowing());
        return (ListView) w.getContentView().findViewById(R.id.city_list);
    }

    private static View cityRow(ListView cities, int i) {
        // Inflates a fresh view on each call. Clicks go to its layout child, where the row's own
        // listener sits, not through the ListView's item click.
        return cities.getAdapter().getView(i, null, cities);
    }

    private static String cityName(ListView cities, int i) {
        return ((TextView) cityRow(cities, i).findViewById(R.id.text)).getText().toString();
    }

    private static String returned(Activity picker) {
        // A picker that has chosen must be finishing with RESULT_OK. Only then is its "city" extra
        // read.
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        return shadowOf(picker).getResultIntent().getStringExtra("city");
    }

    /**
     * Native graphics give text real measured sizes, so the height check below means something.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void provinceThenCityGoesBackToTheProfile() {
        GetCityActivity picker = picker();
        // a province row fits its name in the 40dp that the list gives it
        ListView list = (ListView) picker.findViewById(R.id.cityList);
        View province = list.getAdapter().getView(row(list, "广东省"), null, list);
        View name = province.findViewById(R.id.text);
        // UNSPECIFIED lets the name take its natural height. That height plus the row's top and
        // bottom padding must fit the fixed height in the row's layout params.
        name.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        assertTrue(name.getMeasuredHeight() + province.getPaddingTop() + province.getPaddingBottom()
                <= province.getLayoutParams().height);
        tapProvince(picker, "广东省");
        ListView cities = cityPopup();
        int shenzhen = -1;
        // The loop keeps the last matching row. If no row matches, the index stays -1 and the
        // getView call below fails.
        for (int i = 0; i < cities.getAdapter().getCount(); i++) {
            if (cityName(cities, i).equals("深圳市")) {
                shenzhen = i;
            }
        }
        cityRow(cities, shenzhen).findViewById(R.id.layout).performClick();

        assertEquals("深圳市", returned(picker));
        // The choice is also written to shared preferences under "SELECTCICY", besides being
        // returned.
        assertEquals("深圳市", SharedUtil.getString(picker, "SELECTCICY"));
        // Delivers the picker's result to the profile's result handler, which should put the city
        // into tv_city2.
        shadowOf(profile).receiveResult(asked, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals("深圳市", ((TextView) profile.findViewById(R.id.tv_city2)).getText().toString());
    }

    @Test
    @Config(shadows = OneAddressGeocoder.class)
    public void locationRowShowsTheDistrictAndReturnsIt() {
        // The one address the geocoder returns, with province, city and district set.
        Address a = new Address(Locale.CHINA);
        a.setAdminArea("广东省");
        a.setLocality("深圳市");
        a.setSubLocality("南山区");
        OneAddressGeocoder.found = Arrays.asList(a);
        Context app = RuntimeEnvironment.getApplication();
        // Both location permissions are granted so the picker is allowed to read a position.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(22.53);
        fix.setLongitude(113.93);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // An enabled GPS provider with a current last-known fix gives the picker a position
        // without waiting for updates.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        // An earlier selection of another city is stored. The assertions below expect the district
        // instead of it.
        SharedUtil.putString(app, "SELECTCICY", "北京市");

        GetCityActivity picker = picker();
        TextView gps = (TextView) picker.findViewById(R.id.gps_city);
        // reset_city starts the lookup. waitFor polls until the district appears, because the
        // label is not filled at once.
        picker.findViewById(R.id.reset_city).performClick();
        waitFor(() -> "南山区".contentEquals(gps.getText()));
        assertEquals("南山区", gps.getText().toString());
        // The lookup also stores city and district joined by "#".
        assertEquals("深圳市#南山区", SharedUtil.getString(app, "addr"));

        // Tapping the location row returns the district itself.
        picker.findViewById(R.id.ll_gps_city).performClick();
        assertEquals("南山区", returned(picker));
        // shown again on the next visit
        assertEquals("南山区", ((TextView) picker().findViewById(R.id.gps_city)).getText().toString());
    }

    @Test
    public void cityTableAndSideIndex() {
        GetCityActivity picker = picker();
        ListView list = (ListView) picker.findViewById(R.id.cityList);
        int provinces = 0;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            provinces += list.getAdapter().getItem(i) instanceof ProvinceInfo ? 1 : 0;
        }
        // The list holds 34 province rows and 15 header rows, 49 in all. The 15 headers match the
        // 15 letters on the side bar.
        assertEquals(34, provinces);
        assertEquals(49, list.getAdapter().getCount());

        // a province: the whole-province row, then its cities
        tapProvince(picker, "广东省");
        ListView cities = cityPopup();
        assertEquals(22, cities.getAdapter().getCount());
        assertEquals("全省", cityName(cities, 0));
        assertEquals("广州市", cityName(cities, 1));
        // Row 0 is the whole-province row, and picking it returns the province name.
        cityRow(cities, 0).findViewById(R.id.layout).performClick();
        assertEquals("广东省", returned(picker));

        // a municipality has one row and returns at once
        GetCityActivity again = picker();
        // No popup is needed here: the tap alone finishes the picker with the municipality.
        tapProvince(again, "北京市");
        assertEquals("北京市", returned(again));

        // the side index: touching G jumps to the G header, above 广东省
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        GetCityActivity third = picker();
        SlideBar bar = (SlideBar) third.findViewById(R.id.slideBar);
        assertEquals("A B C F G H J L N Q S T X Y Z", String.join(" ", bar.letters));
        ListView l3 = (ListView) third.findViewById(R.id.cityList);
        // G is letter index 4 (A0 B1 C2 F3 G4). (4 + 0.5) times one slot's height puts the touch
        // in the middle of the fifth of 15 equal slots.
        float y = (4 + 0.5f) * bar.getHeight() / bar.letters.length;
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, y, 0));
        // Lets the list's posted scroll run before its position is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The G header sits at adapter position 9, with the first G province at 10.
        assertEquals(9, l3.getFirstVisiblePosition());
        assertEquals("G", l3.getAdapter().getItem(9));
        assertEquals("广东省", ((ProvinceInfo) l3.getAdapter().getItem(10)).getProvinceName());
        // lifting the finger closed the letter's box; touching G again opens it again
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
        // The letter box is a TextView added straight to the window manager, so it is found among
        // that manager's views.
        assertTrue(((ShadowWindowManagerImpl) shadowOf(third.getWindowManager())).getViews().stream()
                .anyMatch(v -> v instanceof TextView && "G".contentEquals(((TextView) v).getText())));
    }
}
