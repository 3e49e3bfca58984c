package com.drarevel.smartpay.aircharge;


import com.drarevel.smartpay.Agent;
import com.drarevel.smartpay.R;
import com.drarevel.smartpay.TTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;

@RunWith(RobolectricTestRunner.class)
public class TTestTest {
    @Test
    public void testReceiptReachesThePairedPrinterAsRasterBytes() throws Exception {
        ByteArrayOutputStream printed = Screens.pairPrinter();
        TTest screen = Screens.open(TTest.class, null);
        screen.findViewById(R.id.idd).performClick();
        Screens.pickPrinter();
        Agent.await(() -> "انقطع الاتصال بالطابعة".equals(ShadowToast.getTextOfLatestToast()));
        Screens.assertRaster(printed.toByteArray());
    }
}
