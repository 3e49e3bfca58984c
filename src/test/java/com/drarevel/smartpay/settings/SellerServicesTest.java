/*
 * Drives the seller-services hub: adding a sub-agent, listing the sub-agents' credit, moving
 * credit to another agent and opening a support ticket. Forms are filled with Hubs.type and sent
 * by clicks. Results are read from toasts, from the next started screen, from the credit
 * Agent.credit reports, or from the stub state Agent.post returns. setUp logs in and keeps the
 * user id and token, which listsTheSubAgentsCredit sends to the agent API and
 * transfersCreditToAnotherAgent passes to Agent.credit. Tests that leave a screen early use
 * Hubs.tap and Hubs.leave, so an answer is still pending when the activity is destroyed.
 */
package com.drarevel.smartpay.settings;

import static com.drarevel.smartpay.Agent.assertNewClearedTask;
import static com.drarevel.smartpay.settings.Hubs.awaitStarted;
import static com.drarevel.smartpay.settings.Hubs.leave;
import static com.drarevel.smartpay.settings.Hubs.awaitToast;
import static com.drarevel.smartpay.settings.Hubs.open;
import static com.drarevel.smartpay.settings.Hubs.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drarevel.smartpay.Agent;
import com.drarevel.smartpay.Login;
import com.drarevel.smartpay.R;
import com.drarevel.smartpay.activities.Home;
import com.drarevel.smartpay.activities.Settings.SellerServices;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SellerServicesTest {
    /**
     * Read from userinfo after each login; these are the values the test itself passes to
     * Agent.post and Agent.credit.
     */
    String id, token;

    @Before
    public void setUp() {
        Agent.reset();
        Agent.logIn(Agent.USER, Agent.PASSWORD);
        SharedPreferences user = RuntimeEnvironment.getApplication().getSharedPreferences("userinfo", 0);
        id = user.getString("userid", "");
        token = user.getString("usertoken", "");
    }

    /** The sub-agent form filled in (the e-mail follows the user name). */
    private static SellerServices agentForm(String mobile, String nationalId) {
        // Every field but the mobile and the national id is fixed, so tests vary only those two,
        // which is where the duplicate and empty checks happen.
        SellerServices s = open(SellerServices.class, R.id.btn_addAgent);
        type(s, R.id.Agent_Name, "corner");
        type(s, R.id.Agent_Password, "4321");
        type(s, R.id.Agent_center_Name, "Corner Shop");
        type(s, R.id.Agent_full_Name, "Omar Ali");
        type(s, R.id.Agent_Mobile, mobile);
        type(s, R.id.Agent_NationalIdNumber, nationalId);
        type(s, R.id.city, "Giza");
        type(s, R.id.gov, "Giza");
        type(s, R.id.village, "Saft");
        return s;
    }

    @After
    public void allOverTls() {
        Agent.assertOverTls();
    }

    @Test
    public void addsASubAgent() {
        SellerServices s = agentForm("01122334455", "29901010112345");
        s.findViewById(R.id.Add_Agent_Button).performClick();
        awaitToast(s.getString(R.string.added));
        awaitStarted(s, Home.class);
        // The stub state records the e-mail made from the user name "corner".
        assertTrue(Agent.post("https://payments.example/stub/state", "{}").contains("\"corner@corner.com\""));
    }

    @Test
    public void aTakenPhoneOrNationalIdIsRefused() {
        SellerServices s = agentForm("01000000002", "29901010112345");
        s.findViewById(R.id.Add_Agent_Button).performClick();
        awaitToast(s.getString(R.string.phoneExist));
        // After the phone is refused, a new number replaces it and a second, taken national id is
        // typed, so the next refusal comes from the national id check alone.
        type(s, R.id.Agent_Mobile, "01122334455");
        type(s, R.id.Agent_NationalIdNumber, "29001010100002");
        s.findViewById(R.id.Add_Agent_Button).performClick();
        awaitToast(s.getString(R.string.nationalidExist));
    }

    @Test
    public void anEmptyAgentFieldIsRefused() {
        // Only the national id is left blank and the rest of the form is filled, so the fill_all_f
        // toast comes from that one field.
        SellerServices s = agentForm("01122334455", "");
        s.findViewById(R.id.Add_Agent_Button).performClick();
        awaitToast(s.getString(R.string.fill_all_f));
    }

    @Test
    public void listsTheSubAgentsCredit() {
        // The sub-agent is created straight through the API with the logged-in center's id and
        // token, without the form, so the credit list has exactly one entry to show.
        Agent.post("https://payments.example/api/Agents/Create", "{\"UserName\":\"corner\",\"Password\":\"1\",\"CeneterName\":\"Corner Shop\","
                + "\"Mobile\":\"01122334455\",\"NationalIdNumber\":\"29901010112345\",\"CenterId\":\"" + id + "\",\"SecretKey\":\"" + token + "\"}");
        SellerServices s = open(SellerServices.class, R.id.btn_creditAgent);
        RecyclerView list = s.findViewById(R.id.recycle_credit_agent);
        Agent.await(() -> list.getAdapter() != null);
        // Without a measure and layout pass the RecyclerView creates no child views and
        // getChildAt(0) would be null; 480 by 800 gives room for the first row.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Corner Shop", ((TextView) list.getChildAt(0).findViewById(R.id.centerName)).getText().toString());
        assertEquals("3", ((TextView) list.getChildAt(0).findViewById(R.id.centerNumber)).getText().toString());
    }

    /**
     * Looks up center number 2, waits until its name "Small Shop" shows, types the amount and a
     * note and taps check; it returns without waiting for the check's answer, so each caller waits
     * for the toast or status it expects.
     */
    private static SellerServices transferChecked(String amount) {
        SellerServices s = open(SellerServices.class, R.id.btn_moveCredit);
        type(s, R.id.centerNum, "2");
        s.findViewById(R.id.confirm).performClick();
        TextView agent = s.findViewById(R.id.agentName);
        Agent.await(() -> agent.getText().length() > 0);
        assertEquals("Small Shop", agent.getText().toString());
        type(s, R.id.value_agent, amount);
        type(s, R.id.notes_agent, "stock");
        s.findViewById(R.id.check_transfer).performClick();
        return s;
    }

    @Test
    public void transfersCreditToAnotherAgent() {
        SellerServices s = transferChecked("100");
        TextView status = s.findViewById(R.id.status_transfer);
        // Pay is tapped only once the status reports enough credit, because the check's answer
        // arrives some time after the click.
        Agent.await(() -> status.getText().toString().equals(s.getString(R.string.enough_credit)));
        s.findViewById(R.id.pay_transfer).performClick();
        awaitToast("Done Transformation");
        awaitStarted(s, Home.class);
        // After 100 is moved, Agent.credit for the logged-in id and token must read 900, within
        // 0.001.
        assertEquals(900.0, Agent.credit(id, token), 0.001);
    }

    @Test
    public void noTransferBeyondTheCredit() {
        SellerServices s = transferChecked("5000");
        awaitToast(s.getString(R.string.no_enough_credit));
        // A refused check leaves the pay button hidden, so no payment can follow it.
        assertEquals(View.GONE, s.findViewById(R.id.pay_transfer).getVisibility());
    }

    @Test
    public void anEmptyAmountIsRefused() {
        SellerServices s = transferChecked("");
        awaitToast(s.getString(R.string.fill_all_f));
        assertEquals(View.GONE, s.findViewById(R.id.pay_transfer).getVisibility());
    }

    /** A sign-in elsewhere ends the token the screen holds: checking or paying then logs out to a cleared task. */
    @Test
    public void aLostSessionOnTheTransferGoesToLogin() {
        // The check screen looks the agent up before the second login, so both it and the pay
        // screen hold the token from the first login.
        SellerServices check = open(SellerServices.class, R.id.btn_moveCredit);
        type(check, R.id.centerNum, "2");
        check.findViewById(R.id.confirm).performClick();
        TextView agent = check.findViewById(R.id.agentName);
        Agent.await(() -> agent.getText().length() > 0);
        SellerServices pay = transferChecked("100");
        TextView status = pay.findViewById(R.id.status_transfer);
        Agent.await(() -> status.getText().toString().equals(pay.getString(R.string.enough_credit)));

        Agent.logIn(Agent.USER, Agent.PASSWORD);
        type(check, R.id.value_agent, "100");
        check.findViewById(R.id.check_transfer).performClick();
        // The check screen is sent to Login by its check and the pay screen by its payment; each
        // must start Login as a new cleared task.
        assertNewClearedTask(awaitStarted(check, Login.class));
        pay.findViewById(R.id.pay_transfer).performClick();
        assertNewClearedTask(awaitStarted(pay, Login.class));
    }

    /** Each screen is left while its answer (or the ticket's three-second wait) is still out: what comes late is dropped. */
    @Test
    public void aScreenLeftBeforeItsAnswerIsNotTouched() {
        // tap opens the credit list without idling, so its request is still out when the screen is
        // destroyed.
        leave(Hubs.tap(SellerServices.class, R.id.btn_creditAgent));
        SellerServices agent = agentForm("01122334455", "29901010112345");
        agent.findViewById(R.id.Add_Agent_Button).performClick();
        leave(agent);
        // transferChecked returns before the check's answer, so this screen too is left with a
        // request pending.
        leave(transferChecked("100"));
        SellerServices sent = open(SellerServices.class, R.id.btn_newTicket);
        type(sent, R.id.title_ticket, "Printer");
        type(sent, R.id.details_ticket, "No paper sensor");
        sent.findViewById(R.id.addTicket).performClick();
        // Idling three seconds lets the first ticket's wait run out before its screen is left.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        leave(sent);
        SellerServices waiting = open(SellerServices.class, R.id.btn_newTicket);
        type(waiting, R.id.title_ticket, "Scanner");
        type(waiting, R.id.details_ticket, "Left during the wait");
        waiting.findViewById(R.id.addTicket).performClick();
        // This screen is left right after the tap, inside its three-second wait; the idle that
        // follows lets the wait end with the screen already gone.
        leave(waiting);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Hubs.settle();
        assertTrue(Agent.post("https://payments.example/stub/state", "{}").contains("No paper sensor"));
    }

    @Test
    public void opensATicket() {
        SellerServices s = open(SellerServices.class, R.id.btn_newTicket);
        type(s, R.id.title_ticket, "Printer");
        type(s, R.id.details_ticket, "No paper sensor");
        s.findViewById(R.id.addTicket).performClick();
        // The toast comes only after a three-second wait, so the looper clock is moved on before
        // waiting for "Done".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        awaitToast("Done");
        assertTrue(Agent.post("https://payments.example/stub/state", "{}").contains("No paper sensor"));
    }

    @Test
    public void aTicketNeedsATitleAndDetails() {
        SellerServices s = open(SellerServices.class, R.id.btn_newTicket);
        type(s, R.id.title_ticket, "Printer");
        // The details are left empty, and the screen refuses the ticket with "add ticket failed".
        s.findViewById(R.id.addTicket).performClick();
        awaitToast("add ticket failed");
    }
}
