/*
 * Tests the help, operation-manual and version-history lists, the area picker, the map location
 * picker and the picture browse and crop screens. Each test starts the backend through
 * ShellTestBase.start, optionally with extra records, logs in, and walks the screens in
 * Robolectric. Screens that load over the network are read only after TestApp.waitFor has polled
 * until their list adapter or WebView holds data. A child screen's answer goes back to its parent
 * by reading the child's result code and intent from its shadow and passing them to receiveResult,
 * because Robolectric records a started activity and never launches it.
 */
package com.zendetra.tzfgt.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.TestApp;
import com.zendetra.tzfgt.ui.APPHistoryVersionDetailActivity;
import com.zendetra.tzfgt.ui.APPHistoryVersionListActivity;
import com.zendetra.tzfgt.ui.APPOperationManual1ListActivity;
import com.zendetra.tzfgt.ui.APPOperationManual2ListActivity;
import com.zendetra.tzfgt.ui.APPOperationManualDetailActivity;
import com.zendetra.tzfgt.ui.ActivityHouseSupplementList;
import com.zendetra.tzfgt.ui.ActivityLocation;
import com.zendetra.tzfgt.ui.ActivityMain;
import com.zendetra.tzfgt.ui.ActivityPictureBrowse;
import com.zendetra.tzfgt.ui.ImageCropActivity;
import com.zendetra.tzfgt.ui.ActivitySetting;
import com.zendetra.tzfgt.ui.AppHelpActivity;
import com.zendetra.tzfgt.ui.MainPersonalActivity;
import com.zendetra.tzfgt.ui.MoreMenuActivity;
import com.zendetra.tzfgt.ui.SelectedOrgItemActivity;
import com.zendetra.tzfgt.ui.TabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

/** Help, manuals and versions; picking a district/town/village; the map and picture screens. */
@RunWith(RobolectricTestRunner.class)
public class SharedScreensTest extends ShellTestBase {

    /**
     * Four manual records told apart by type: the help screen shows the "help" one, the version
     * list the "0" one, the manual list the "1" one with sortId s1, and the chapter list the "2"
     * one whose pid is s1. Each has content the detail page must show.
     */
    private static final String MANUALS = "[{\"id\":\"m1\",\"type\":\"0\",\"appType\":\"android\",\"addDate\":\"2026-01-05 10:00:00\",\"title\":\"4.3.1版本说明\",\"content\":\"<p>修复登录</p>\"},"
            + "{\"id\":\"m2\",\"type\":\"1\",\"appType\":\"android\",\"addDate\":\"2026-01-05 10:00:00\",\"title\":\"房屋登记\",\"sortId\":\"s1\"},"
            + "{\"id\":\"m3\",\"type\":\"2\",\"pid\":\"s1\",\"addDate\":\"2026-01-05 10:00:00\",\"title\":\"如何登记房屋\",\"content\":\"<p>第一步</p>\"},"
            + "{\"id\":\"m4\",\"type\":\"help\",\"appType\":\"android\",\"addDate\":\"2026-01-05 10:00:00\",\"title\":\"常见问题\",\"content\":\"<p>忘记密码</p>\"}]";

    /** Waits for the list's first row, checks its text and taps it. */
    private static void tapFirst(Activity screen, String text) throws Exception {
        // Every screen passed in must keep its list under lv_version. The help, manual, chapter
        // and version screens tapped in this file all do.
        final ListView list = screen.findViewById(R.id.lv_version);
        // The adapter fills only when the backend reply arrives. Tapping before the count is above
        // zero would click an empty list.
        TestApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() > 0;
            }
        });
        // Row 0 is built fresh from the adapter with no convertView, so this works before the
        // ListView has laid out. byText matches the whole text, so any label prefix such as "标题："
        // must be in the expected string.
        assertNotNull(text, byText(list.getAdapter().getView(0, null, list), text));
        // A null view and id 0 still reach the list's OnItemClickListener for position 0, and that
        // listener starts the next screen.
        list.performItemClick(null, 0, 0);
    }

    /**
     * Waits until the WebView's last loadDataWithBaseURL call carries HTML that contains the text,
     * then returns that HTML. The callers here only use the wait.
     */
    private static String page(Activity detail, final String text) throws Exception {
        final WebView web = detail.findViewById(R.id.wv_agreement);
        TestApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Null until the screen has loaded anything. contains() on the raw data lets
                // markup such as the surrounding <p> tags pass.
                return shadowOf(web).getLastLoadDataWithBaseURL() != null
                        && shadowOf(web).getLastLoadDataWithBaseURL().data.contains(text);
            }
        });
        return shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void helpManualsAndVersionHistory() throws Exception {
        // The four manual records are appended to the sample data's "manuals" kind;
        // ShellTestBase.start creates that kind if the sample data lacks it.
        start("manuals", MANUALS);
        TabActivity tab = TestApp.logIn("admin", "123456");
        ActivityMain main = TestApp.tab(tab, TabActivity.TAB_MAIN);
        // The help icon has no text, so it is clicked by id; click() only finds views by their
        // text.
        main.findViewById(R.id.iv_help).performClick();
        AppHelpActivity help = TestApp.follow(main, AppHelpActivity.class);
        tapFirst(help, "标题：常见问题");
        // The help entry opens the same detail screen class that the version history uses.
        page(TestApp.follow(help, APPHistoryVersionDetailActivity.class), "忘记密码");

        MainPersonalActivity personal = TestApp.tab(tab, TabActivity.TAB_PERSONAL);
        click(personal, "设置页面");
        ActivitySetting setting = TestApp.follow(personal, ActivitySetting.class);
        click(setting, "操作手册");
        APPOperationManual1ListActivity manuals = TestApp.follow(setting, APPOperationManual1ListActivity.class);
        tapFirst(manuals, "标题：房屋登记");
        APPOperationManual2ListActivity chapter = TestApp.follow(manuals, APPOperationManual2ListActivity.class);
        tapFirst(chapter, "如何登记房屋");
        page(TestApp.follow(chapter, APPOperationManualDetailActivity.class), "第一步");

        // The version row is clicked by id rather than by text.
        setting.findViewById(R.id.tv_version).performClick();
        APPHistoryVersionListActivity versions = TestApp.follow(setting, APPHistoryVersionListActivity.class);
        tapFirst(versions, "标题：4.3.1版本说明");
        page(TestApp.follow(versions, APPHistoryVersionDetailActivity.class), "修复登录");
    }

    @Test
    public void manualEntryWithoutChaptersOpensItsOwnPage() throws Exception {
        // A single type "1" manual that has content and no sortId. The test expects tapping it to
        // open the detail page straight away, with no chapter list in between.
        start("manuals", "[{\"id\":\"m5\",\"type\":\"1\",\"appType\":\"android\",\"addDate\":\"2026-01-05 10:00:00\",\"title\":\"账号登录\",\"content\":\"<p>输入账号</p>\"}]");
        MainPersonalActivity personal = TestApp.tab(TestApp.logIn("admin", "123456"), TabActivity.TAB_PERSONAL);
        click(personal, "设置页面");
        ActivitySetting setting = TestApp.follow(personal, ActivitySetting.class);
        click(setting, "操作手册");
        APPOperationManual1ListActivity manuals = TestApp.follow(setting, APPOperationManual1ListActivity.class);
        tapFirst(manuals, "标题：账号登录");
        page(TestApp.follow(manuals, APPOperationManualDetailActivity.class), "输入账号");
    }

    @Test
    public void pickAVillageForAList() throws Exception {
        // Adds an account "pq" with its own org fields. The list and the area picker below run for
        // this account, not for admin.
        start("accounts", "[{\"id\":\"4\",\"userName\":\"pq\",\"password\":\"123456\",\"name\":\"片区管理员\",\"mobile\":\"13800000004\","
                + "\"userType\":\"03\",\"orgId\":\"11\",\"orgCode\":\"331002001\",\"orgName\":\"海门街道\"}]");
        TabActivity tab = TestApp.logIn("pq", "123456");
        ActivityMain main = TestApp.tab(tab, TabActivity.TAB_MAIN);
        click(main, "更多菜单");
        MoreMenuActivity more = TestApp.follow(main, MoreMenuActivity.class);
        RecyclerView grid = more.findViewById(R.id.recyclerview);
        // In PAUSED mode the RecyclerView's pending layout runs only when the looper idles.
        // Without this, findViewHolderForAdapterPosition returns null.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        ActivityHouseSupplementList list = TestApp.follow(more, ActivityHouseSupplementList.class);

        list.findViewById(R.id.tv_area).performClick();
        // started() consumes the intent. The same intent is reused below as the request passed to
        // receiveResult, so the result matches the list's own startActivityForResult call.
        Intent pick = started(list, SelectedOrgItemActivity.class);
        // The picker is built from the captured intent so that it receives the extras the list
        // screen put in.
        SelectedOrgItemActivity picker = Robolectric.buildActivity(SelectedOrgItemActivity.class, pick).setup().get();
        final RecyclerView items = picker.findViewById(R.id.recyclerview);
        TestApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return items.getAdapter().getItemCount() > 0;
            }
        });
        // Idles once more after the items arrive, so their rows are laid out before holder 0 is
        // read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View row = items.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("东山社区", ((TextView) row.findViewById(R.id.content)).getText().toString());
        row.findViewById(R.id.content).performClick();
        // A tap on the row's content view sets the picker's result and finishes it.
        assertTrue(picker.isFinishing());

        // Hands the picker's result code and intent back to the list screen, which writes the
        // picked name into tv_area.
        shadowOf(list).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("东山社区", ((TextView) list.findViewById(R.id.tv_area)).getText().toString());
    }

    @Test
    public void pickAPlaceOnTheMap() throws Exception {
        start();
        TestApp.logIn("admin", "123456");
        // A GPS fix set as the last known location. The map screen centres on it, and the wait
        // below checks that the centre's latitude matches it to within 1e-6.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(28.6554);
        fix.setLongitude(121.4208);
        fix.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) org.robolectric.RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        final ActivityLocation map = Robolectric.buildActivity(ActivityLocation.class).setup().get();
        MapView view = map.findViewById(R.id.bmapView);
        TestApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !((MapView) map.findViewById(R.id.bmapView)).getMap().getMapStatus().target.toString().isEmpty()
                        && Math.abs(((MapView) map.findViewById(R.id.bmapView)).getMap().getMapStatus().target.latitude - 28.6554) < 1e-6;
            }
        });
        // Taps 40 pixels right of the map's centre: down and up at the same point, 50 ms apart.
        // Because east of centre means a larger longitude, the result must exceed 121.4208 while
        // the latitude stays 28.6554 to within 1e-4.
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f + 40;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Lets the map's click handling run on the main looper before the confirm button reads the
        // picked point.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        map.findViewById(R.id.tv_enter).performClick();

        // Result code 65 is the one the screen sets, checked as it stands.
        assertEquals(65, shadowOf(map).getResultCode());
        Intent result = shadowOf(map).getResultIntent();
        assertTrue(Double.parseDouble(result.getStringExtra("longitude")) > 121.4208);
        assertEquals(28.6554, Double.parseDouble(result.getStringExtra("latitude")), 1e-4);
        // Passing the address as the message shows the actual text when the prefix check fails.
        assertTrue(result.getStringExtra("address"), result.getStringExtra("address").startsWith("北纬28.6554"));
    }

    @Test
    public void browseAndCropAPhoto() throws Exception {
        start();
        TestApp.logIn("admin", "123456");
        // A 400x600 blue JPEG written to a temp file serves as the local photo for both screens.
        Bitmap shot = Bitmap.createBitmap(400, 600, Bitmap.Config.ARGB_8888);
        shot.eraseColor(Color.BLUE);
        File photo = File.createTempFile("photo", ".jpg");
        FileOutputStream out = new FileOutputStream(photo);
        shot.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();

        Intent browse = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ActivityPictureBrowse.class);
        // The path list under "data" together with IS_LOCAL_PIC = true makes the browser load the
        // photo from a file.
        browse.putExtra("data", new ArrayList<>(Arrays.asList(photo.getAbsolutePath())));
        browse.putExtra(ActivityPictureBrowse.IS_LOCAL_PIC, true);
        ActivityPictureBrowse pictures = Robolectric.buildActivity(ActivityPictureBrowse.class, browse).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ViewPager pager = pictures.findViewById(R.id.image_pager);
        // One path gives one page.
        assertEquals(1, pager.getAdapter().getCount());
        ImageView shown = findImage(pager);
        assertNotNull(shown);
        assertNotNull(shown.getDrawable());

        Intent crop = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ImageCropActivity.class);
        crop.putExtra("path", photo.getAbsolutePath());
        // The crop screen is opened on the same file. tv_enter confirms the crop, and the test
        // then polls until the screen finishes.
        final ImageCropActivity cropper = Robolectric.buildActivity(ImageCropActivity.class, crop).setup().get();
        cropper.findViewById(R.id.tv_enter).performClick();
        TestApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return cropper.isFinishing();
            }
        });
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        Bitmap cropped = BitmapFactory.decodeFile(shadowOf(cropper).getResultIntent().getStringExtra("path"));
        // The saved crop is expected to measure 250x350, whatever the source's 400x600 size.
        assertEquals(250, cropped.getWidth());
        assertEquals(350, cropped.getHeight());
    }

    /**
     * Searches depth-first in pre-order and returns the first ImageView found, or null if the
     * subtree holds none.
     */
    private static ImageView findImage(View v) {
        if (v instanceof ImageView) {
            return (ImageView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ImageView found = findImage(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
