/*
 * Prints the test receipt from the settings screen to a paired Bluetooth printer. It checks that
 * the bytes form one raster image and that a toast with the given text shows once the printer is
 * closed.
 */
package com.drarevel.smartpay.aircharge;


import com.drarevel.smartpay.Agent;
import com.drarevel.smartpay.Bluetooth;
import com.drarevel.smartpay.R;
import com.drarevel.smartpay.TTest;
import com.drarevel.smartpay.activities.Settings.MainSettings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;

@RunWith(RobolectricTestRunner.class)
public class TTestTest {
    @After
    public void allOverTls() {
        Agent.assertOverTls();
    }

    @Test
    public void testReceiptReachesThePairedPrinterAsRasterBytes() throws Exception {
        ByteArrayOutputStream printed = Bluetooth.pairPrinter();
        MainSettings settings = Screens.open(MainSettings.class, null);
        settings.findViewById(R.id.btn_testPrint).performClick();
        TTest screen = Screens.open(TTest.class, Screens.started(settings, TTest.class));
        screen.findViewById(R.id.idd).performClick();
        Bluetooth.pickPrinter();
        // The toast is awaited only after printedThenClosed has seen the socket disconnect.
        Bluetooth.assertRaster(Bluetooth.printedThenClosed(printed));
        Agent.await(() -> "انقطع الاتصال بالطابعة".equals(ShadowToast.getTextOfLatestToast()));
    }
}
