package com.zenvitia;

import static org.junit.Assert.assertArrayEquals;

import android.content.DialogInterface;
import android.os.Environment;

import com.zenvitia.constants.StringResources;
import com.zenvitia.stubserver.FeedbackEndpoints;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The system-log report (job 30): BugReporter collects the log into the app's folder as a zip and
 * message 275 uploads it through uploadtargz.php.
 */
@RunWith(RobolectricTestRunner.class)
public class ProblemReportTest extends SignInTestBase {
    private ActivityController<ThreesAndFours> main;

    @After
    public void closeApp() {
        if (main != null) {
            main.pause().stop().destroy();
        }
        AppStartTest.newProcess();
    }

    @Test
    public void theCollectedLogIsUploaded() throws Exception {
        main = launchApp();
        runFor(300);
        // The settings page's log row, then the two confirmations (the device is not on Wi-Fi).
        ThreesAndFours activity = main.get();
        SettingScreensTest.openRow(activity, R.id.list2, StringResources.uploadLogTitle);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        runFor(100);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        runFor(100);
        // Where su starts, BugReporter gives the root shell a minute; the wait is cut short here.
        waitFor(() -> {
            skipRootShellWait();
            return "日志上传成功".equals(ShadowToast.getTextOfLatestToast());
        });
        byte[] received = FeedbackEndpoints.of(server).upload("0");
        File[] zips = new File(Environment.getExternalStorageDirectory(), "555_threes")
                .listFiles((dir, name) -> name.endsWith(".zip"));
        Arrays.sort(zips);
        assertArrayEquals(Files.readAllBytes(zips[zips.length - 1].toPath()), received);
    }

    /** Interrupts BugReporter's sleep after it hands its commands to su. */
    private static void skipRootShellWait() {
        Thread.getAllStackTraces().forEach((thread, stack) -> {
            if (stack.length > 1 && stack[0].getMethodName().startsWith("sleep")
                    && Arrays.stream(stack).anyMatch(frame -> frame.getMethodName().equals("generateReport"))) {
                thread.interrupt();
            }
        });
    }
}
