/*
 * Drives the repair screens by clicking through them: logging in, adding a photo from the camera
 * or the album, submitting, then finding the request among the account's repairs and opening its
 * details. Requests reach a server that the backend helper also queries directly, so tests find
 * their own row by a title made unique with System.nanoTime rather than by position. The
 * failed-upload test swaps in a handler that answers 503, but only while one toast is awaited. The
 * row and gone helpers turn list lookups into conditions that waitFor is given.
 */
package com.elroro.mobile.android.witsparkxls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.alderen.mobile.android.lib.album.AlbumActivity;
import com.elroro.mobile.android.witsparkxls.activity.MainActivity;
import com.elroro.mobile.android.witsparkxls.activity.PublishRepairServiceActivity;
import com.elroro.mobile.android.witsparkxls.activity.RepairServiceDetailActivity;
import com.elroro.mobile.android.witsparkxls.activity.RepairServiceMineActivity;
import com.elroro.mobile.android.witsparkxls.activity.TakePhotoPreviewActivity;
import com.elroro.mobile.android.witsparkxls.adapter.PublishRepairServiceAdapter;
import com.elroro.mobile.android.witsparkxls.common.Constants;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Repair requests: submit one with a photo, my repairs (revoke asks first), a repair's details. */
@Config(qualifiers = "h2000dp")
public class RepairTest extends ParkTestBase {

    @Test
    public void submitWithCameraPhotoThenSeeItsDetails() throws Exception {
        MainActivity main = logIn();
        main.findViewById(R.id.home_fragment_layout_tv_repair_title).performClick();
        PublishRepairServiceActivity publish = next(main, PublishRepairServiceActivity.class);
        mediaStore(); // Android has it scan the file the camera is to write (target SDK below 30)
        // The contact fields arrive already filled from the logged-in account, so the test never
        // types them and only checks them.
        assertEquals("李明", text(publish, R.id.repair_service_input_mine_et));
        assertEquals(LOGIN_NAME, text(publish, R.id.repair_service_input_phone_et));

        // The returned intent is the camera request; its EXTRA_OUTPUT Uri names the file the
        // screen expects the picture in.
        Intent camera = choosePhoto(publish, R.id.cus_photo_from_dialog_layout_btn_take_photo);
        // No camera runs under Robolectric, so a 64x48 JPEG is written to that path by hand before
        // RESULT_OK is delivered with no data intent; the screen has to read the picture from the
        // path it chose itself.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg",
                new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(publish).receiveResult(camera, Activity.RESULT_OK, null);
        idle();
        RecyclerView grid = publish.findViewById(R.id.publish_lost_layout_rv_list);
        // With one photo added the count is 1 rather than 2, so the add cell is hidden; a later
        // choosePhoto would then tap the photo instead.
        assertEquals("one photo, no add cell", 1, grid.getAdapter().getItemCount());
        grid.getChildAt(0).performClick();
        // Tapping the only photo opens the preview on 1/1.
        assertTrue(texts(next(publish, TakePhotoPreviewActivity.class).getWindow().getDecorView()).contains("1/1"));

        // The nanoTime suffix tells this request apart from rows that earlier runs left on the
        // same shared account.
        String title = "报修" + System.nanoTime();
        fill(publish, title);
        publish.findViewById(R.id.repair_service_commit_btn).performClick();
        // Waiting on isFinishing rather than a fixed delay lets the upload take as long as it
        // needs; the failed-upload test checks that the screen stays open when the upload does not
        // succeed.
        waitFor("the request and its photo sent", publish::isFinishing);
        RepairServiceMineActivity mine = next(publish, RepairServiceMineActivity.class);
        // The new request is looked for in the list keyed 49, the one the revoke test calls open.
        row(list(mine, 49), title).performClick();

        RepairServiceDetailActivity detail = next(mine, RepairServiceDetailActivity.class);
        // Details load after the screen opens, so the title is awaited before the other texts are
        // checked.
        waitForText(detail, title);
        assertTrue(texts(detail.getWindow().getDecorView()).containsAll(Arrays.asList(
                "未处理", "园区A座5楼", "李明", LOGIN_NAME, "门把手坏了")));
        // One photo was sent, so only the first of the detail's two image slots is shown.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.repair_service_detail_layout_iv_first).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.repair_service_detail_layout_iv_second).getVisibility());
        detail.findViewById(R.id.repair_service_detail_layout_iv_first).performClick();
        TakePhotoPreviewActivity preview = next(detail, TakePhotoPreviewActivity.class);
        assertTrue(texts(preview.getWindow().getDecorView()).contains("1/1"));
        assertFalse("a sent photo can't be deleted", texts(preview.getWindow().getDecorView()).contains("删除"));
    }

    @Test
    public void failedUploadIsShownAsFailed() throws Exception {
        // setupActivity opens the publish screen directly, skipping the home-screen tap used in
        // the camera test.
        logIn();
        PublishRepairServiceActivity publish = Robolectric.setupActivity(PublishRepairServiceActivity.class);
        // The picture is written under SD_PHOTO_PATH and passed to mediaStore so that the album
        // screen can list it as its first item.
        File picture = new File(Constants.SD_PHOTO_PATH, "album" + System.nanoTime() + ".jpg");
        picture.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", picture);
        mediaStore(picture);
        Intent albumIntent = choosePhoto(publish, R.id.cus_photo_from_dialog_layout_btn_album);
        // Robolectric does not launch the started intent, so the album screen is built from it by
        // hand; selecting item 0 and then the header's right button makes it set its result, which
        // is then delivered back to publish.
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, albumIntent).setup().get();
        GridView pictures = album.findViewById(R.id.album_activity_layout_gv_images);
        pictures.performItemClick(pictures.getChildAt(0), 0, 0);
        album.findViewById(R.id.common_head_layout_tv_right).performClick();
        shadowOf(publish).receiveResult(albumIntent, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
        idle();
        RecyclerView grid = publish.findViewById(R.id.publish_lost_layout_rv_list);
        // The adapter's photo count is checked rather than its item count, so an add cell does not
        // affect the number.
        assertEquals(1, ((PublishRepairServiceAdapter) grid.getAdapter()).getPhotoCount());

        // the server goes down (503) once it has the request, before the photo is sent
        String id = String.valueOf(System.nanoTime());
        // The id serves both as the title suffix and as the text searched for in the server's
        // list, which ties the wait to this request.
        fill(publish, "报修" + id);
        publish.findViewById(R.id.repair_service_commit_btn).performClick();
        // Polls the backend up to 500 times, 20 ms apart (about ten seconds), until the request
        // shows in the account's list. Only then is the server swapped, so the request itself
        // succeeds and only the photo upload meets the 503.
        for (int i = 0; i < 500 && !backend("accident/listApp.action?account.loginName=" + LOGIN_NAME).contains(id); i++) {
            Thread.sleep(20);
        }
        // The handler answers 503 with a length of -1, meaning no body, and closes the exchange;
        // it applies only while the failure toast is awaited.
        withServer(exchange -> {
            exchange.sendResponseHeaders(503, -1);
            exchange.close();
        }, () -> waitForToast("文件上传失败"));
        // After the failure the screen stays open with nothing started, the picture is cleared
        // from the grid and the submit button can be pressed again.
        assertFalse(publish.isFinishing());
        assertNull("no success screen", shadowOf(publish).getNextStartedActivity());
        assertEquals("the photo dropped", 0, ((PublishRepairServiceAdapter) grid.getAdapter()).getPhotoCount());
        assertTrue(publish.findViewById(R.id.repair_service_commit_btn).isEnabled());
    }

    @Test
    public void myRepairsByTabAndRevokeAsksFirst() throws Exception {
        MainActivity main = logIn();
        main.findViewById(R.id.home_fragment_layout_ll_person_repair).performClick();
        RepairServiceMineActivity mine = next(main, RepairServiceMineActivity.class);
        // The mine screen keeps two lists, fetched by the keys 49 and 50; each seeded row must
        // appear only in its own list.
        RecyclerView open = list(mine, 49);
        RecyclerView done = list(mine, 50);
        assertTrue(texts(row(done, "门禁无法刷卡")).contains("已修复"));
        View revoked = row(open, "窗户把手松动");
        assertFalse(texts(open).contains("门禁无法刷卡"));
        assertFalse(texts(done).contains("窗户把手松动"));

        // The first tap is cancelled to show that nothing goes without a yes; the second tap below
        // is confirmed.
        revoked.findViewById(R.id.repair_service_item_layout_tv_revoke).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        assertTrue(texts(confirm.getWindow().getDecorView()).contains("确定撤销该报修？"));
        confirm.findViewById(R.id.check_confirm_dialog_layout_btn_cancel).performClick();
        // idle lets any work started by the cancel run before the row is checked again.
        idle();
        assertTrue("nothing removed on cancel", texts(open).contains("窗户把手松动"));

        revoked.findViewById(R.id.repair_service_item_layout_tv_revoke).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.check_confirm_dialog_layout_btn_yes).performClick();
        // After the row leaves, a fresh mine screen reloads from the server. Waiting for another
        // seeded row first proves the list has loaded, since an empty list would otherwise pass
        // the absence check.
        waitFor("the row removed", gone(open, "窗户把手松动"));
        RepairServiceMineActivity again = Robolectric.setupActivity(RepairServiceMineActivity.class);
        row(list(again, 49), "会议室空调不制冷");
        assertFalse("gone on the server", texts(list(again, 49)).contains("窗户把手松动"));
    }

    @Test
    public void revokingTheTopRowTwiceRevokesTheRowsTapped() throws Exception {
        // A fresh account with R1 to R3 added straight through the backend keeps this test clear
        // of rows that other tests leave behind.
        String name = freshAccount();
        for (int i = 1; i <= 3; i++) {
            backend("accident/sendApp.action?account.loginName=" + name + "&accident.title=R" + i + "&accident.content=x");
        }
        logIn(name, PASSWORD);
        RecyclerView open = list(Robolectric.setupActivity(RepairServiceMineActivity.class), 49);
        // Waiting for R2 only shows that the list has loaded; no order of the rows is assumed.
        row(open, "R2");
        List<String> revoked = new ArrayList<String>();
        // Each pass reads the title at adapter position 0 before tapping it, since another row
        // moves up after the first removal. Recording the titles checks that the tapped rows, and
        // only those, are the ones revoked, whatever the order.
        for (int i = 0; i < 2; i++) {
            View top = open.findViewHolderForAdapterPosition(0).itemView;
            revoked.add(((TextView) top.findViewById(R.id.repair_service_item_layout_tv_title)).getText().toString());
            top.findViewById(R.id.repair_service_item_layout_tv_revoke).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.check_confirm_dialog_layout_btn_yes).performClick();
            // Waiting for the row to leave before the next pass keeps position 0 from still
            // holding the row just revoked.
            waitFor("the row removed", gone(open, revoked.get(i)));
        }
        // For each title, being revoked must match being absent from both the server list and the
        // screen. For example, if R3 and R2 were tapped, R1 must remain in both. The quotes in the
        // server check match the title as a whole JSON string.
        String left = backend("accident/listApp.action?account.loginName=" + name);
        for (int i = 1; i <= 3; i++) {
            assertEquals("R" + i, revoked.contains("R" + i), !left.contains("\"R" + i + "\""));
            assertEquals("R" + i, revoked.contains("R" + i), !texts(open).contains("R" + i));
        }
    }

    /** Taps the grid's add cell and the dialog's button; returns the intent that button started. */
    private static Intent choosePhoto(PublishRepairServiceActivity publish, int button) {
        RecyclerView grid = publish.findViewById(R.id.publish_lost_layout_rv_list);
        // The last child is tapped as the add cell; both callers do this on a grid with no photos
        // yet.
        grid.getChildAt(grid.getChildCount() - 1).performClick();
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        // getNextStartedActivity takes the intent off Robolectric's queue, so a later next call
        // does not see it.
        return shadowOf(publish).getNextStartedActivity();
    }

    /**
     * The address and description set here are the texts that the camera test later expects on the
     * detail screen.
     */
    private static void fill(Activity publish, String title) {
        ((EditText) publish.findViewById(R.id.repair_service_input_title_et)).setText(title);
        ((EditText) publish.findViewById(R.id.repair_service_input_address_et)).setText("园区A座5楼");
        ((EditText) publish.findViewById(R.id.repair_service_input_massege_et)).setText("门把手坏了");
    }

    /** Waits for the list's row that shows the text. */
    static View row(final RecyclerView list, final String text) throws Exception {
        // A one-element array lets the lambda hand the found row back out. Only children that are
        // laid out are searched, so the class's tall h2000dp screen gives rows room to be present.
        final View[] found = new View[1];
        waitFor("a row \"" + text + "\"", () -> {
            for (int i = 0; i < list.getChildCount() && found[0] == null; i++) {
                // The loop stops at the first child whose texts include the text; non-matching
                // children leave found null.
                found[0] = texts(list.getChildAt(i)).contains(text) ? list.getChildAt(i) : null;
            }
            return found[0] != null;
        });
        // A poll that finds a row ends the wait, so every poll starts with found still null and
        // the returned row comes from the last poll.
        return found[0];
    }

    static Callable<Boolean> gone(View list, String text) {
        // Returns a condition instead of a result, so waitFor can evaluate it again; it holds once
        // the text appears nowhere under the view.
        return () -> !texts(list).contains(text);
    }
}
