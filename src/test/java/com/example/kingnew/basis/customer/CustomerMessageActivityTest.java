/*
 * Drives the customer detail screen end to end against the test server, with an owner login before
 * each test. Every detail test reaches the screen the way a user would. openFromList starts the
 * main screen and clicks its 客户 entry, builds the customer list from the intent that click starts,
 * taps the named row, and builds CustomerMessageActivity from the intent that tap starts. Most
 * tests then wait until the phone field is filled, which marks the detail response as applied,
 * before tapping buttons. Confirmation dialogs are found by CommonDialogFragment.TAG, and results
 * from follow-up screens are handed back with receiveResult, since Robolectric never runs the
 * started activities itself.
 */
package com.example.kingnew.basis.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.fragment.app.DialogFragment;

import com.example.kingnew.AppTest;
import com.example.kingnew.MainActivity;
import com.example.kingnew.R;
import com.example.kingnew.common.AppConfig;
import com.example.kingnew.other.message.MessageChargeActivity;
import com.example.kingnew.other.message.MessageSendActivity;
import com.example.kingnew.util.dialog.CommonDialogFragment;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class CustomerMessageActivityTest extends AppTest {

    /**
     * Runs before every test so each screen opens with an owner session.
     */
    @Before
    public void login() {
        loginAsOwner();
    }

    /** Opens the customer list from the main screen's "客户" entry and taps the named customer. */
    private CustomerMessageActivity openFromList(String name) {
        // setup() takes the main screen through create, start and resume so its entry views exist
        // before they are searched.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent listIntent = null;
        // The loop ends only once a click has started an activity; if no entry reads 客户,
        // getChildAt runs past the last child, returns null and the cast or getText call fails the
        // test.
        for (int i = 0; listIntent == null; i++) {
            View entry = ((android.view.ViewGroup) main.findViewById(R.id.main_entries)).getChildAt(i);
            if ("客户".equals(((TextView) entry).getText().toString())) {
                entry.performClick();
                // The started intent is consumed here, so the list below is built from the same
                // intent the main screen produced, extras included.
                listIntent = shadowOf(main).getNextStartedActivity();
            }
        }
        CustomerSelectActivity list = Robolectric.buildActivity(CustomerSelectActivity.class, listIntent).setup().get();
        android.widget.ListView listView = list.findViewById(R.id.customer_lv);
        // The adapter is set only after the customer data arrives, so reading it earlier would
        // give null.
        waitFor(() -> listView.getAdapter() != null);
        for (int i = 0; i < listView.getAdapter().getCount(); i++) {
            java.util.Map<?, ?> row = (java.util.Map<?, ?>) listView.getAdapter().getItem(i);
            if (name.equals(row.get("name"))) {
                // Also checks the index letter each row is grouped under: 张三 expects Z, 李四 expects
                // L, and any other name, such as 散客, expects S.
                assertEquals("张三".equals(name) ? "Z" : "李四".equals(name) ? "L" : "S", row.get("letter"));
                listView.performItemClick(null, i, i);
            }
        }
        // Proves the row tap opens the detail screen and not some other activity before building
        // it.
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(CustomerMessageActivity.class.getName(), detail.getComponent().getClassName());
        return Robolectric.buildActivity(CustomerMessageActivity.class, detail).setup().get();
    }

    /**
     * The dialog fragment is committed asynchronously and getDialog stays null until it is shown,
     * so both waits are needed before the right, confirming button can be clicked.
     */
    private static void confirmDialog(CustomerMessageActivity activity) {
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(CommonDialogFragment.TAG) != null);
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(CommonDialogFragment.TAG);
        waitFor(() -> dialog.getDialog() != null);
        dialog.getDialog().findViewById(R.id.common_dialog_right).performClick();
    }

    @Test
    public void regularCustomerShowsDetailAndDebt() {
        CustomerMessageActivity activity = openFromList("张三");
        // The phone field is filled only from the detail response, so this wait keeps the
        // assertions from reading an empty layout.
        waitFor(() -> text(activity, R.id.telphone).length() > 0);
        assertEquals("张三", text(activity, R.id.username_tv));
        assertEquals("13900000001", text(activity, R.id.telphone));
        assertEquals("广东省广州市天河区", text(activity, R.id.cityselect));
        assertEquals("玉米(20亩)、小麦(5.5亩)", text(activity, R.id.plant_crop_tv));
        assertEquals("欠款", text(activity, R.id.countval_name_tv));
        // Debt is shown with two decimals and a unit suffix, 120.50 元, under the 欠款 label.
        assertEquals("120.50 元", text(activity, R.id.countval));
        assertEquals("86 分", text(activity, R.id.total_point_tv));
        assertEquals("已启用", text(activity, R.id.enable_status_tv));
        // For a regular customer the common block shows and the scattered-customer block stays
        // gone; the 散客 test expects the reverse.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.isidentify_ll).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.com_customer_ll).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ls_customer_ll).getVisibility());
        assertTrue(activity.findViewById(R.id.edit_btn).isShown());
        assertFalse(activity.findViewById(R.id.edit_scattered_btn).isShown());
    }

    @Test
    public void scatteredCustomerIsDisabledThroughItsToggle() throws Exception {
        // 散客 is listed under S but shown as 零散客户, with its own enable toggle and edit button.
        CustomerMessageActivity activity = openFromList("散客");
        waitFor(() -> text(activity, R.id.ls_enable_status_tv).length() > 0);
        assertEquals("零散客户", text(activity, R.id.username_tv));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ls_customer_ll).getVisibility());
        assertEquals("已启用", text(activity, R.id.ls_enable_status_tv));
        assertFalse(activity.findViewById(R.id.edit_btn).isShown());

        // The first tap puts the scattered block into edit mode, turning the button into 保存; the
        // second tap below saves.
        activity.findViewById(R.id.edit_scattered_btn).performClick();
        assertEquals("保存", text(activity, R.id.edit_scattered_btn));
        activity.findViewById(R.id.ls_enable_toggle_btn).performClick();
        // Switching the toggle off shows a tip before anything is saved.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ls_disable_tip_tv).getVisibility());
        activity.findViewById(R.id.edit_scattered_btn).performClick();

        // Saving finishes the screen with RESULT_OK and a toast, and the server row for customer 3
        // then holds status 0.
        waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.store.find("customers", "customerId", 3).getInt("status"));
    }

    @Test
    public void dunningSmsWithoutQuotaOpensTheRechargeScreen() {
        CustomerMessageActivity activity = openFromList("张三");
        waitFor(() -> text(activity, R.id.telphone).length() > 0);
        activity.findViewById(R.id.reminders_btn).performClick();
        // With the store's default quota the confirmed reminder is not sent, and the recharge
        // screen is opened instead.
        confirmDialog(activity);

        // A one-slot array lets the lambda keep the started intent, since captured locals must be
        // effectively final.
        Intent[] next = {null};
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(MessageChargeActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("短信条数不足，请充值", ShadowToast.getTextOfLatestToast());
        // The shared SMS counter stays at 0 when nothing was sent.
        assertEquals(0, AppConfig.smsCount);
    }

    @Test
    public void dunningSmsWithQuotaIsSentAndCounted() throws Exception {
        // The store row is held by reference, so the assertions below read the quota the server
        // wrote back after sending.
        JSONObject store = server.store.find("stores", "groupId", "100");
        store.put("smsQuota", 3);
        CustomerMessageActivity activity = openFromList("张三");
        waitFor(() -> text(activity, R.id.telphone).length() > 0);
        activity.findViewById(R.id.reminders_btn).performClick();
        confirmDialog(activity);

        waitFor(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
        // One reminder to one customer uses one message: the quota of 3 drops to 2, and
        // AppConfig.smsCount mirrors the new value.
        assertEquals(2, store.getInt("smsQuota"));
        assertEquals(2, AppConfig.smsCount);
        // The history row records the receiver, the store name as note and the debt taken from the
        // detail, 120.50.
        JSONObject sent = server.store.rows("smsHistory").get(0);
        assertEquals("张三", sent.getJSONArray("names").getString(0));
        assertEquals("丰收农资店", sent.getString("note"));
        assertTrue(sent.getString("content").contains("共计 120.50元"));
    }

    @Test
    public void dunningSmsToANonMobilePhoneIsRefused() throws Exception {
        server.store.find("stores", "groupId", "100").put("smsQuota", 3);
        // A landline number is stored so the send is refused before any history row is written.
        server.store.find("customers", "customerId", 1).put("phone", "020-88880001");
        CustomerMessageActivity activity = openFromList("张三");
        waitFor(() -> text(activity, R.id.telphone).length() > 0);
        activity.findViewById(R.id.reminders_btn).performClick();
        confirmDialog(activity);

        // The expected refusal is read from the string resource, so the check follows whatever
        // text that resource holds.
        String refusal = activity.getString(R.string.sms_phone_num_illlegal2);
        waitFor(() -> refusal.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, server.store.rows("smsHistory").size());
    }

    @Test
    public void smsNoticeIsSentFromTheMessageScreenAndListedInTheHistory() throws Exception {
        // A quota of 1 is used up by this single message, which leaves AppConfig.smsCount at 0.
        server.store.find("stores", "groupId", "100").put("smsQuota", 1);
        CustomerMessageActivity detail = openFromList("张三");
        waitFor(() -> text(detail, R.id.telphone).length() > 0);
        detail.findViewById(R.id.send_msg_btn).performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        // The message screen is opened with smsType 1, the notice type sent from a customer's
        // detail.
        assertEquals(1, next.getIntExtra("smsType", 0));
        MessageSendActivity send = Robolectric.buildActivity(MessageSendActivity.class, next).setup().get();
        ((EditText) send.findViewById(R.id.sms_content_et)).setText("新到一批化肥");
        send.findViewById(R.id.sms_send_btn).performClick();

        RecyclerView history = send.findViewById(R.id.sms_history_rv);
        waitFor(() -> history.getAdapter().getItemCount() > 0);
        // RecyclerView creates its child views only during layout, so measure and layout are
        // needed before getChildAt(0) returns a row.
        history.measure(0, 0);
        history.layout(0, 0, 480, 800);
        // The sent content is listed with the store name in brackets before the typed text.
        assertEquals("【丰收农资店】新到一批化肥", text(history.getChildAt(0), R.id.content_preview_tv));
        assertEquals("张三", text(history.getChildAt(0), R.id.receiver_list_tv));
        assertEquals(0, AppConfig.smsCount);
    }

    @Test
    public void editingTheCustomerSavesAndClosesTheDetail() {
        CustomerMessageActivity detail = openFromList("李四");
        waitFor(() -> text(detail, R.id.telphone).length() > 0);
        // The intent started by the edit button is reused below, both to build the editor and to
        // return its result to the detail.
        detail.findViewById(R.id.edit_btn).performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        CustomerAddActivity edit = Robolectric.buildActivity(CustomerAddActivity.class, next).setup().get();
        // The form is filled from the server, so the name must be loaded before it is overwritten.
        waitFor(() -> text(edit, R.id.customer_name_et).length() > 0);
        ((EditText) edit.findViewById(R.id.customer_name_et)).setText("李四叔");
        ((EditText) edit.findViewById(R.id.customer_note_et)).setText("果园承包");
        edit.findViewById(R.id.customer_save_btn).performClick();
        waitFor(edit::isFinishing);
        // A second editor built from the same intent reloads the customer and must show the saved
        // note, which proves the save reached the server.
        CustomerAddActivity again = Robolectric.buildActivity(CustomerAddActivity.class, next).setup().get();
        waitFor(() -> text(again, R.id.customer_note_et).equals("果园承包"));

        // Returning the editor's RESULT_OK makes the detail finish with RESULT_OK as well.
        shadowOf(detail).receiveResult(next, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        assertTrue(detail.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        assertEquals("李四叔", server.store.find("customers", "customerId", 2).optString("customerName"));
    }

    @Test
    public void callAsksAndDialsTheCustomer() {
        // The permission is granted before opening so the confirmed call can be checked without a
        // runtime permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        CustomerMessageActivity detail = openFromList("张三");
        waitFor(() -> text(detail, R.id.telphone).length() > 0);
        detail.findViewById(R.id.callone).performClick();
        confirmDialog(detail);

        Intent[] call = {null};
        waitFor(() -> (call[0] = shadowOf(detail).getNextStartedActivity()) != null);
        // The call uses ACTION_CALL with a tel: URI built from the loaded phone number.
        assertEquals(Intent.ACTION_CALL, call[0].getAction());
        assertEquals("tel:13900000001", call[0].getDataString());
    }

    /** Waits for the shown dialog, closes it and returns its content. */
    private static String closeDialog(CustomerMessageActivity activity) {
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(CommonDialogFragment.TAG) != null);
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(CommonDialogFragment.TAG);
        waitFor(() -> dialog.getView() != null);
        String content = text(dialog.getView(), R.id.common_dialog_content);
        dialog.dismiss();
        // Waiting until the fragment is removed keeps a later findFragmentByTag from returning
        // this closed dialog instead of the next one.
        waitFor(() -> !dialog.isAdded());
        return content;
    }

    @Test
    public void tapsBeforeTheDetailLoadsKeepToTheLoadedCustomer() {
        java.util.concurrent.CountDownLatch held = new java.util.concurrent.CountDownLatch(1);
        // The detail request is held until the latch is counted down, ten seconds at most, so taps
        // can be made while the screen has no customer data; the reply carries only screenName.
        server.route("customer/get-customer-detail", req -> {
            held.await(10, java.util.concurrent.TimeUnit.SECONDS);
            return new JSONObject().put("screenName", "13900000001");
        });
        CustomerMessageActivity detail = openFromList("张三");
        // Tapping the picture before the data loads must leave the screen usable.
        detail.findViewById(R.id.customer_image_iv).performClick();
        detail.findViewById(R.id.callone).performClick();
        // Before the reply the call prompt shows an empty number, 确定拨打 : , rather than a number
        // from elsewhere.
        assertEquals("确定拨打 : ", closeDialog(detail));
        // Releasing the latch lets the held reply through, and the next prompt shows the loaded
        // number.
        held.countDown();
        waitFor(() -> text(detail, R.id.telphone).length() > 0);
        detail.findViewById(R.id.callone).performClick();
        assertEquals("确定拨打 : 13900000001", closeDialog(detail));
    }

    @Test
    public void reminderShowsTheBalanceReturnedByTheGroupAccount() {
        CustomerMessageActivity detail = openFromList("张三");
        waitFor(() -> text(detail, R.id.telphone).length() > 0);
        detail.findViewById(R.id.reminders_btn).performClick();
        // The first reminder uses the debt from the detail, 120.50.
        assertTrue(closeDialog(detail).contains("共计 120.50元"));
        detail.findViewById(R.id.id_customeraccount).performClick();
        // An account screen returning customeraccountval "200" replaces that balance, so the next
        // reminder reads 200.00, formatted to two decimals.
        shadowOf(detail).receiveResult(shadowOf(detail).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("customeraccountval", "200"));
        detail.findViewById(R.id.reminders_btn).performClick();
        assertTrue(closeDialog(detail).contains("共计 200.00元"));
    }

    @Test
    public void groupAccountListsEntriesAndReturnsTheBalance() {
        CustomerMessageActivity detail = openFromList("张三");
        detail.findViewById(R.id.id_customeraccount).performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        // Built from the started intent so it lists this customer's account entries.
        CustomerGetGroupaccountListActivity accounts = Robolectric.buildActivity(CustomerGetGroupaccountListActivity.class, next).setup().get();
        waitFor(() -> text(accounts, R.id.account_total_tv).length() > 0);
        // The total matches the debt the detail showed, 120.50, over two entries.
        assertEquals("合计 120.50 元", text(accounts, R.id.account_total_tv));
        assertEquals(2, ((android.widget.ListView) accounts.findViewById(R.id.account_lv)).getAdapter().getCount());
        // Leaving with back still sets a result intent, which is handed to the detail below.
        accounts.onBackPressed();

        shadowOf(detail).receiveResult(next, Activity.RESULT_OK, shadowOf(accounts).getResultIntent());
        // The returned balance is shown on the detail in the same format, 120.50 元.
        assertEquals("120.50 元", text(detail, R.id.countval));
        // After the account result, backing out of the detail reports RESULT_OK.
        detail.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
    }

    @Test
    public void listOpenedAsAFilterReturnsTheChosenCustomer() {
        // With isFromOutList the list acts as a picker: tapping a row returns that customer
        // instead of opening the detail.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomerSelectActivity.class).putExtra("isFromOutList", true);
        CustomerSelectActivity list = Robolectric.buildActivity(CustomerSelectActivity.class, intent).setup().get();
        android.widget.ListView listView = list.findViewById(R.id.customer_lv);
        waitFor(() -> listView.getAdapter() != null);
        // In this mode 李四 is the first row.
        assertEquals("李四", ((java.util.Map<?, ?>) listView.getAdapter().getItem(0)).get("name"));
        listView.performItemClick(null, 0, 0);

        assertTrue(list.isFinishing());
        // The result carries the name under storeUserName and the id as a string, "2".
        assertEquals("李四", shadowOf(list).getResultIntent().getStringExtra("storeUserName"));
        assertEquals("2", shadowOf(list).getResultIntent().getStringExtra("customerId"));
    }
}
