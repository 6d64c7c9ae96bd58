/*
 * Runs the app through AppRunner and feeds decoded text into QRcodeCaptureActivity's onScanResult,
 * then checks which screen starts, whether the scan screen closes and what a web page receives.
 * The scan screen is reached from the main screen's tile, or launched from the intent a web page's
 * script interface starts, and its result is handed back to that web activity. A second test calls
 * decode on a synthetic preview frame, without the camera.
 */
package com.common.widget.qrcode;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.elmevia.AppRunner;
import com.elmevia.FrameActivity;
import com.elmevia.WebViewActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.module.service_module.InformationDetailsActivity;
import com.module.user_module.LoginActivity;
import com.zc.hsxy.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static com.elmevia.ShellSteps.started;
import static com.elmevia.ShellSteps.startedScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A scanned code (handed to the scan screen's result path as the camera's decoding gives it) opens
 * the page it names, after a login where it needs one; an unknown code is refused and scanning goes on;
 * a web page's scan gets the text back.
 */
@RunWith(RobolectricTestRunner.class)
public class QRcodeJourneyTest {

    /**
     * A new runner per test, so each test gets its own server and reset static state; tearDown
     * stops it.
     */
    private AppRunner runner;

    @Before
    public void setUp() throws Exception {
        runner = new AppRunner();
    }

    @After
    public void tearDown() {
        runner.stop();
    }

    @Test
    public void scannedCodesOpenWhatTheyName() {
        FrameActivity frame = runner.startApp();
        QRcodeCaptureActivity scan = openScan(frame);
        // A code outside the app's scheme is refused with a toast and the scan screen stays.
        scan.onScanResult("http://example.org/other");
        assertEquals(scan.getString(R.string.qrcode_unknown), ShadowToast.getTextOfLatestToast());
        // An unrecognised type leaves the scan screen open so scanning goes on.
        scan.onScanResult("accessResource://gotopage?type=news&id=101");
        assertFalse(scan.isFinishing());
        // Type 1 needs a login here, so the login screen is started instead of the page.
        scan.onScanResult("accessResource://gotopage?type=1&id=2");
        assertEquals(LoginActivity.class.getName(), startedScreen(scan));

        // The earlier scan screen has moved on to the login, so a fresh one is opened from the
        // main screen.
        scan = openScan(frame);
        // Type 4 opens the information details screen with the code's id as the "id" extra, and
        // the scan screen closes.
        scan.onScanResult("accessResource://gotopage?type=4&id=101");
        Intent next = started(scan);
        assertEquals(InformationDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("101", next.getStringExtra("id"));
        assertTrue(scan.isFinishing());

        // a web page asks to scan and gets the text back
        frame.findViewById(R.id.view_logo).performClick();
        Activity web = AppRunner.follow(frame, WebViewActivity.class);
        WebView page = web.findViewById(R.id.webview);
        ((WebViewActivity.zcJsInteration) shadowOf(page).getJavascriptInterface("zcPhone")).zcActionOpenQRScan();
        Intent scanForWeb = started(web);
        scan = (QRcodeCaptureActivity) AppRunner.launch(scanForWeb);
        scan.onScanResult("E'2024");
        assertTrue(scan.isFinishing());
        // The scan screen's result code and intent are handed back to the web activity, as Android
        // would on return.
        shadowOf(web).receiveResult(scanForWeb, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
        // The single quote in the scanned text is escaped with a backslash so the JavaScript
        // string literal stays whole.
        assertEquals("javascript:zc_callbackQRCode('E\\'2024')", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void decodesTheCodeInAPreviewFrameOnly() throws Exception {
        QRcodeCaptureActivity scan = Robolectric.buildActivity(QRcodeCaptureActivity.class).create().get();
        int width = 320, height = 240;
        // A preview-sized frame: the first width times height bytes are the luminance plane, set
        // to white, and the rest, half as many again, are the colour bytes; a blank frame decodes
        // to null.
        byte[] frame = new byte[width * height * 3 / 2];
        Arrays.fill(frame, (byte) 0x80);
        for (int i = 0; i < width * height; i++)
            frame[i] = (byte) 0xff;
        assertNull(scan.decode(frame, width, height));

        // A 200 by 200 code drawn into the luminance plane at x 60, y 20; it ends at 260 and 220,
        // inside the 320 by 240 frame.
        BitMatrix code = new QRCodeWriter().encode("accessResource://gotopage?type=3&id=6001", BarcodeFormat.QR_CODE, 200, 200);
        for (int y = 0; y < 200; y++)
            for (int x = 0; x < 200; x++)
                frame[(y + 20) * width + x + 60] = code.get(x, y) ? 0 : (byte) 0xff;
        assertEquals("accessResource://gotopage?type=3&id=6001", scan.decode(frame, width, height));
    }

    /**
     * Taps the scan tile on the main screen and launches the scan screen it starts.
     */
    private static QRcodeCaptureActivity openScan(FrameActivity frame) {
        frame.findViewById(R.id.group_unlinkage_qr).performClick();
        return (QRcodeCaptureActivity) AppRunner.follow(frame, QRcodeCaptureActivity.class);
    }
}
