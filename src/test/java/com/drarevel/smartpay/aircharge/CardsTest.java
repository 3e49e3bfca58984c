/*
 * Buys prepaid charge cards on the cards screen and checks what happens to each card the server
 * sold. Each card must be printed once and in order on the built-in printer, shown on screen when
 * printing is off or the Bluetooth printer fails, or sent to the Bluetooth printer as a raster.
 * buy() drives the spinner, the card list and the confirm dialog. soldCodes() asks the server
 * which codes it handed out, and the tests compare that list with what the app printed or showed.
 */
package com.drarevel.smartpay.aircharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drarevel.smartpay.Agent;
import com.drarevel.smartpay.Bluetooth;
import com.drarevel.smartpay.R;
import com.drarevel.smartpay.activities.ChargeCards.ChargeCardsType;
import com.drarevel.smartpay.activities.Result;
import com.drarevel.smartpay.printer_type2.Printer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class CardsTest {
    /**
     * Kept between calls to buy() within one test, so a second purchase happens on the same
     * screen.
     */
    ChargeCardsType screen;

    @Before
    public void setUp() {
        Agent.reset();
        // The shared printer's texts are emptied, so only this test's codes are compared.
        Printer.getInstance().texts.clear();
        Agent.logIn("agent", "1234");
    }

    /** Opens the cards screen (Vodafone) once, picks `count` and taps the 10 card, confirms the invoice. */
    void buy(int count) {
        if (screen == null) screen = Screens.open(ChargeCardsType.class, null);
        RecyclerView cards = screen.findViewById(R.id.recycle_cards);
        Agent.await(() -> cards.getAdapter() != null);
        ((Spinner) screen.findViewById(R.id.spinnerNumCards)).setSelection(count - 1);
        cards.measure(0, 0);
        // Measuring and laying out at 480 by 800 makes the list bind its rows; without it there is
        // no view holder at position 0 to click.
        cards.layout(0, 0, 480, 800);
        cards.findViewHolderForAdapterPosition(0).itemView.performClick();
        Screens.dialogWith(R.id.yes).findViewById(R.id.yes).performClick();
    }

    /** The codes of the cards the server sold, in order. */
    static List<String> soldCodes() throws Exception {
        // The server's state has an ops array with one entry per card sold, each holding a code.
        JSONArray ops = new JSONObject(Agent.post("https://payments.example/stub/state", "{}")).getJSONArray("ops");
        List<String> codes = new ArrayList<>();
        for (int i = 0; i < ops.length(); i++) codes.add(ops.getJSONObject(i).getString("code"));
        return codes;
    }

    @After
    public void allOverTls() {
        Agent.assertOverTls();
    }

    @Test
    public void everyBoughtCardIsPrintedAndTheNextPurchaseStartsAtItsFirstCard() throws Exception {
        buy(2);
        Agent.await(() -> !Printer.getInstance().texts.isEmpty());
        // At this point only the first card has printed; advancing the main looper 5 s below lets
        // the second one follow.
        assertFalse("the next card waits 5 s, with the main thread free", Printer.getInstance().texts.contains(soldCodes().get(1)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Screens.started(screen, Result.class);
        buy(1);
        Screens.started(screen, Result.class);
        // retainAll keeps every printed text that is a sold code, duplicates included, in print
        // order. Equality with the server's 3 codes therefore means each card printed once and in
        // sale order, including the second purchase's single card.
        List<String> codes = soldCodes(), printed = new ArrayList<>(Printer.getInstance().texts);
        printed.retainAll(codes);
        assertEquals(3, codes.size());
        assertEquals(codes, printed);
    }

    @Test
    public void everyBoughtCardCodeIsShownWhenNothingPrints() throws Exception {
        Screens.prefs("printer_shared").edit().putString("printerType", "mobile").commit();
        buy(2);
        TextView code = Screens.dialogWith(R.id.dialogCardCode).findViewById(R.id.dialogCardCode);
        // With printerType mobile, the dialog lists both codes one per line in the server's order.
        assertEquals(String.join("\n", soldCodes()), code.getText().toString());
        Screens.dialogWith(R.id.dialogExit).findViewById(R.id.dialogExit).performClick();
        Screens.started(screen, Result.class);
    }

    @Test
    public void cardReceiptReachesTheBluetoothPrinterAsRaster() throws Exception {
        Screens.prefs("printer_shared").edit().putString("printerType", "bluetooth").commit();
        ByteArrayOutputStream printed = Bluetooth.pairPrinter();
        buy(1);
        Bluetooth.pickPrinter();
        Bluetooth.assertRaster(Bluetooth.printedThenClosed(printed));
        Screens.started(screen, Result.class);
    }

    @Test
    public void boughtCardCodeIsShownWhenTheBluetoothPrinterFailsToConnect() throws Exception {
        Screens.prefs("printer_shared").edit().putString("printerType", "bluetooth").commit();
        Bluetooth.pairPrinter();
        BluetoothDevice pos = BluetoothAdapter.getDefaultAdapter().getBondedDevices().iterator().next();
        pos.createRfcommSocketToServiceRecord(UUID.randomUUID()).close(); // the printer refuses: connect fails
        buy(1);
        Bluetooth.pickPrinter();
        TextView code = Screens.dialogWith(R.id.dialogCardCode).findViewById(R.id.dialogCardCode);
        // Exactly one card was sold, and the dialog shows that code alone.
        assertEquals(soldCodes(), List.of(code.getText().toString()));
    }
}
