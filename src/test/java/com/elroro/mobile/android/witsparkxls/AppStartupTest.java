/*
 * Checks how the app starts and how its downloader behaves. The first test checks several things
 * about the application object from `getInstance`: it is Robolectric's application, it holds one
 * bound service connection, its image loader caches into a directory that exists, and both Realm
 * databases are open. The second test sends the `DownloadManager` through a full fetch from the
 * test backend. A listener records every callback as text, and the test pauses the download at the
 * first progress report, then resumes it. The recorded sequence, the final file length and the
 * archive's entries are then compared against the sizes the listener reported.
 */
package com.elroro.mobile.android.witsparkxls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.elroro.mobile.android.witsparkxls.common.Constants;
import com.elroro.mobile.android.witsparkxls.common.WitsParkApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.Test;
import org.lorvolia.dmlib.DownloadManager;
import org.lorvolia.dmlib.IDownloadStateListener;
import org.lorvolia.dmlib.Type;
import org.lorvolia.dmlib.model.AppInfo;
import org.lorvolia.dmlib.status.DownloadStatus;
import org.robolectric.RuntimeEnvironment;

/** The start of the app: the application's parts, and the downloader against the replacement backend. */
public class AppStartupTest extends ParkTestBase {
    /**
     * The archive the downloader fetches; the final assertion expects it to be a zip holding
     * exactly two entries, in the order the assertion lists them.
     */
    static final String APK = "http://203.0.113.21:8080/zhyq/files/witspark-1.1.apk";

    @Test
    public void applicationStartsWithItsServiceImageLoaderAndDatabases() {
        WitsParkApplication app = WitsParkApplication.getInstance();
        assertSame(RuntimeEnvironment.getApplication(), app);
        // Exactly one service connection is bound by the time startup has run.
        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
        assertTrue(ImageLoader.getInstance().isInited());
        // The image loader's disk cache sits at the configured path, and the next line checks that
        // the directory really exists.
        assertEquals(new File(Constants.SD_IMAGE_CACHE_PATH), app.getImageLoadCache().getDirectory());
        assertTrue(new File(Constants.SD_IMAGE_CACHE_PATH).isDirectory());
        assertNotNull(app.getAccountsRealm());
        assertNotNull(app.getSystemRealm());
    }

    @Test
    public void downloadManagerFetchesAFileAndResumesItAfterAPause() throws Exception {
        final DownloadManager manager = DownloadManager.getInstance(RuntimeEnvironment.getApplication());
        final AppInfo apk = new AppInfo();
        apk.APKURL = APK;
        apk.downloadType = Type.SINGLE;
        // Starts at NONE; the waits below poll `curStatus` on this same object, so the manager has
        // to update it in place.
        apk.curStatus = DownloadStatus.NONE.getValue();
        // Copy-on-write so the listener can append while the test thread polls its size and
        // contents.
        final List<String> events = new CopyOnWriteArrayList<>();
        // One-slot array because the anonymous listener can only capture effectively final locals;
        // it carries the finished file path back out.
        final String[] path = new String[1];
        manager.registerStateListener(new IDownloadStateListener() {
            public void onPrepare(Object task, long fileSize) {
                events.add("prepare " + fileSize);
            }

            public void onProcess(Object task, long finishedLength) {
                events.add("process " + finishedLength);
                // Pauses only once: after "pause" is recorded, later progress passes through so
                // that the resumed download can finish.
                if (!events.contains("pause")) {
                    manager.onPause(apk); // the first progress pauses it
                }
            }

            public void onPause(Object task, long finishedLength) {
                events.add("pause");
                events.add("kept " + finishedLength);
            }

            public void onFinish(Object task, String filePath) {
                path[0] = filePath;
                events.add("done");
            }

            public void onFailed(Object task, String msg) {
                events.add("failed " + msg);
            }

            public void onCancel(Object task) {
                events.add("cancel");
            }
        });
        manager.onStart();
        manager.onOffer(apk);
        // Four events means prepare, process, pause and kept have all arrived.
        waitFor("the pause", () -> apk.curStatus == DownloadStatus.PAUSE.getValue() && events.size() >= 4);
        // The total size is parsed back out of the first event; for example, "prepare 5000" yields
        // 5000.
        long total = Long.parseLong(events.get(0).substring("prepare ".length()));
        long kept = Long.parseLong(events.get(3).substring("kept ".length()));
        // The exact list proves a single progress callback came before the pause, and that the
        // length kept equals the length last reported.
        assertEquals("[prepare " + total + ", process " + kept + ", pause, kept " + kept + "]", events.toString());
        // A length strictly between 0 and the total shows the pause landed partway through the
        // file.
        assertTrue(kept > 0 && kept < total);

        manager.onContinue(apk);
        waitFor("the download", () -> apk.curStatus == DownloadStatus.DONE.getValue());
        // the rest was asked for with Range: the total is the same and the file is whole
        assertEquals("prepare " + total, events.get(4));
        assertTrue(events.get(5).startsWith("process "));
        assertEquals("done", events.get(events.size() - 1));
        // The saved file must be as long as the first prepare reported, so no bytes were lost or
        // repeated across the pause.
        File file = new File(path[0]);
        assertEquals(total, file.length());
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(file))) {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                while (zip.read(new byte[8192]) != -1) {
                    // reading each entry to its end checks its CRC
                }
                // Entry names are appended after "done", so the final assertion checks the end of
                // the callback sequence and the archive's contents together.
                events.add(entry.getName());
            }
        }
        assertTrue(events.toString().endsWith("done, AndroidManifest.xml, classes.dex]"));
    }
}
