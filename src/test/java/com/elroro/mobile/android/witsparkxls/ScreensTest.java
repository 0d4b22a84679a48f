/*
 * Checks the park chooser, then opens every activity the manifest declares with the extras its
 * callers pass. A screen fails if it throws, finishes early, is not shown or toasts. Intents are
 * built by open from name and value pairs, and their class names must equal the manifest's set, so
 * a declared activity without an entry here fails the test. Each intent is then started through an
 * ActivityController, allowed to settle, checked, and taken down before the next one.
 */
package com.elroro.mobile.android.witsparkxls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;

import com.alderen.mobile.android.lib.activity.CutPhotoActivity;
import com.alderen.mobile.android.lib.album.AlbumActivity;
import com.elroro.mobile.android.witsparkxls.activity.*;
import com.elroro.mobile.android.witsparkxls.common.Constants;
import com.elroro.mobile.android.witsparkxls.entity.CheckPhotoEntity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The launcher, and every screen the manifest declares opened the way its callers open it. */
public class ScreensTest extends ParkTestBase {

    @Test
    public void launcherShowsTheThreeParksAndOnlyTheFirstIsOpen() {
        ChoiceParkActivity choice = Robolectric.setupActivity(ChoiceParkActivity.class);
        // The window must hold exactly the header and the three park names, in this order.
        assertEquals(Arrays.asList("选择园区", "智慧园区一期", "智慧园区二期", "智慧园区三期"),
                texts(choice.getWindow().getDecorView()));

        // A closed park only toasts: nothing starts and the chooser stays open.
        choice.findViewById(R.id.choice_park_layout_tv_second_park).performClick();
        assertEquals("该园区暂未开放", lastToast());
        assertNull(shadowOf(choice).getNextStartedActivity());
        assertFalse(choice.isFinishing());

        // The first park leads to login and finishes the chooser, so the chooser is not left
        // behind login.
        choice.findViewById(R.id.choice_park_layout_tv_first_park).performClick();
        LoginActivity login = next(choice, LoginActivity.class);
        assertTrue(choice.isFinishing());
        assertTrue(login.findViewById(R.id.login_fragment_layout_btn_login).isShown());
    }

    @Test
    public void everyDeclaredScreenOpensWithItsCallersExtras() throws Exception {
        // Every screen below is opened while logged in.
        logIn();

        // A real 40x30 PNG is passed to the local preview as a path and to the crop screen as a
        // file Uri.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picture.png");
        FileOutputStream out = new FileOutputStream(picture);
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // The two entries with server urls are the uploaded-photo case for the url preview; the
        // entry built from the file path is the local case.
        ArrayList<CheckPhotoEntity> uploaded = new ArrayList<CheckPhotoEntity>();
        for (String url : new String[] {"files/repair6001-1.jpg", "files/repair6001-2.jpg"}) {
            CheckPhotoEntity photo = new CheckPhotoEntity();
            photo.setUrl(url);
            uploaded.add(photo);
        }
        ArrayList<CheckPhotoEntity> local = new ArrayList<CheckPhotoEntity>(
                Arrays.asList(new CheckPhotoEntity(picture.getPath())));

        // There is one intent for each way a screen is opened, so a screen opened with several
        // extras sets appears once per set; for example, BusinessServiceActivity appears for 101,
        // 102 and 104.
        List<Intent> intents = new ArrayList<Intent>(Arrays.asList(
                open(AboutActivity.class), open(AboutFeedBackActivity.class), open(AssetManagementActivity.class),
                open(AssetManagementDetailActivity.class, "extra", "8001", "extras", "园区管委会",
                        "extra_position", 1527814800000L),
                open(BusinessServiceActivity.class, "extra", 101), open(BusinessServiceActivity.class, "extra", 102),
                open(BusinessServiceActivity.class, "extra", 104),
                open(BusinessServiceDetailActivity.class, "extra", "3005", "extra_tab", 102),
                open(BusinessServiceHeadActivity.class),
                open(CharacterActivity.class, "extra", 12, "extras", "161"),
                open(CharacterActivity.class, "extra", 13, "extras", "171"),
                open(ChoiceParkActivity.class), open(CollectionActivity.class), open(CommerceIndustryActivity.class),
                open(ConvenienceShopDetailActivity.class, "extra", "3003", "extra_tab", 104),
                open(ConvenientServiceActivity.class), open(EnterpriseAppealActivity.class),
                open(EnterpriseAppealDetailActivity.class, "extras", "141"),
                open(EnterpriseIntroductionActivity.class, "extra", "2007"),
                open(EnterpriseListActivity.class), open(ForgetPasswordActivity.class),
                open(HallEnterpriseActivity.class), open(HallEnterpriseMoreActivity.class),
                open(HomeConfigurationActivity.class), open(InvestmentActivity.class), open(LeaderActivity.class),
                open(LoginActivity.class), open(MainActivity.class), open(MyAppealActivity.class),
                open(NewsInforActivity.class, "extra", 0, "extras", "111"),
                open(NewsInforActivity.class, "extra", 3, "extras", "121"),
                open(NewsInforActivity.class, "extra", 10, "extras", "101"),
                open(OrderActivity.class), open(ParkIntroductionActivity.class), open(ParkNewsInforActivity.class),
                open(PasswordSettingActivity.class, "extra", LOGIN_NAME), open(PaymentHistoryActivity.class),
                open(PaymentServiceActivity.class),
                open(PersonAlterActivity.class, "extra", 43, "extras", "李明"),
                open(PersonAlterActivity.class, "extra", 44, "extras", "liming@park.example"),
                open(PersonBindPhoneActivity.class), open(PersonChoiceParkActivity.class),
                open(PersonInfoEnterpriseListActivity.class, "extra", 45), open(PersonInforActivity.class),
                open(PlayVideoActivity.class, "extra", Constants.SD_FILE_CACHE_PATH + "/investment.mp4"),
                open(PoliciesActivity.class, "extra", 0), open(PoliciesActivity.class, "extra", 3),
                open(PublishEnterpriseAppealActivity.class), open(PublishRepairServiceActivity.class),
                open(RecruitActivity.class), open(RecruitDetailActivity.class, "extra", "151"),
                open(RegisterCompleteActivity.class), open(RegisterGetCodeActivity.class),
                open(RegisterSpecialDeclarationActivity.class, "extra", "131", "extras", "申报表.doc"),
                open(RepairServiceDetailActivity.class, "extra", "6001", "extras", 49),
                open(RepairServiceDetailActivity.class, "extra", "6002", "extras", 50),
                open(RepairServiceMineActivity.class),
                open(ServiceDetailActivity.class, "extra", "3001", "extras", "30", "extra_tab", 101),
                open(ServiceDetailActivity.class, "extra", "3009", "extras", "10", "extra_tab", 103),
                // nothing starts it: given what it reads
                open(ServiceProductsDetailActivity.class, "extra", "9001", "extras", "<p>宫保鸡丁</p>",
                        "extra_entity", "宫保鸡丁"),
                open(SpecialDeclarationActivity.class), open(SpecialDeclarationDetailActivity.class, "extras", "131"),
                open(SupplyChainServiceActivity.class, "extra", 105),
                open(SupplyChainServiceActivity.class, "extra", 106),
                open(SupplyChainServiceActivity.class, "extra", 107),
                open(TakePhotoPreviewActivity.class, "extra_position", 1, "extras", uploaded)
                        .setAction("PREVIEW_PHOTO_URL"),
                open(TakePhotoPreviewActivity.class, "extra_position", 0, "extras", local)
                        .setAction("PREVIEW_PHOTO_LOCAL"),
                open(AlbumActivity.class).setAction("extras_sigle_mode"),
                open(AlbumActivity.class, "extra_image_select_count", 1),
                open(CutPhotoActivity.class, AlbumActivity.EXTRAS, Constants.SD_ROOT_PHOTO_PATH)
                        .setData(Uri.fromFile(picture)),
                open(com.elroro.mobile.android.witsparkxls.wxapi.WXEntryActivity.class)));
        // NewCommonSearchActivity gets one intent for each of these twelve tab values.
        for (int tab : new int[] {0, 1, 2, 3, 10, 18, 24, 48, 101, 102, 103, 104}) {
            intents.add(open(NewCommonSearchActivity.class, "extra", tab));
        }

        // the table covers every activity the manifest declares
        Set<String> declared = new TreeSet<String>();
        // The set is read from the package's declared activities. Library screens such as
        // AlbumActivity and CutPhotoActivity have intents in the table too, which the equality
        // below requires.
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        for (ActivityInfo info : pm.getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(),
                PackageManager.GET_ACTIVITIES).activities) {
            declared.add(info.name);
        }
        Set<String> opened = new TreeSet<String>();
        for (Intent intent : intents) {
            opened.add(intent.getComponent().getClassName());
        }
        // A declared class with no intent, or an intent for an undeclared class, fails here before
        // any screen opens. Duplicates collapse, so several intents for one class count once.
        assertEquals(declared, opened);

        for (Intent intent : intents) {
            // The label joins the short class name and the extras, so a failure names the exact
            // variant.
            String screen = intent.getComponent().getShortClassName() + " " + intent.getExtras();
            ActivityController<? extends Activity> controller;
            // Any throwable from building or settling, errors included, is rewrapped with the
            // label so that the failing screen is named.
            try {
                controller = Robolectric.buildActivity(
                        Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
                // The checks run after settle, so a screen that finishes or toasts once its
                // replies arrive is caught as well.
                settle(screen);
            } catch (Throwable e) {
                throw new AssertionError(screen, e);
            }
            assertFalse(screen, controller.get().isFinishing());
            assertTrue(screen, controller.get().getWindow().getDecorView().isShown());
            // Any toast at all fails the screen, not only an error toast.
            assertNull(screen + " answered with an error", lastToast());
            // Each screen is taken down through pause, stop and destroy before the next is built,
            // so only one is live at a time.
            controller.pause().stop().destroy();
        }
    }

    /** An intent for the screen with the extras given as name, value pairs. */
    private static Intent open(Class<? extends Activity> screen, Object... extras) {
        // The component is built from the application and the class, so getClassName gives the
        // same name that the set comparison uses.
        Intent intent = new Intent().setComponent(new ComponentName(RuntimeEnvironment.getApplication(), screen));
        // The extras must alternate a String name and a value: an odd count throws
        // ArrayIndexOutOfBoundsException, and a non-String name throws ClassCastException.
        for (int i = 0; i < extras.length; i += 2) {
            Object value = extras[i + 1];
            // Each value goes through the matching putExtra overload so the screen can read it
            // with the typed getter, for example getIntExtra for 101. An ArrayList is stored as
            // Serializable, and any other value is cast to String.
            if (value instanceof Integer) {
                intent.putExtra((String) extras[i], (Integer) value);
            } else if (value instanceof Long) {
                intent.putExtra((String) extras[i], (Long) value);
            } else if (value instanceof ArrayList) {
                intent.putExtra((String) extras[i], (Serializable) value);
            } else {
                intent.putExtra((String) extras[i], (String) value);
            }
        }
        return intent;
    }
}
