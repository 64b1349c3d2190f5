/*
 * Exercises the policy and feedback screens end to end against the test server. Each test logs in
 * as the owner, opens the list from the main screen's entry button, waits for rows to bind, and
 * builds each next activity from the intent the previous screen started. Paging tests cover the
 * 20-row first page, the next page on scrolling to the end, and a retry after a failed page.
 * Feedback tests cover the detail with replies, adding a feedback with an uploaded picture, and
 * how a recycled row's reply badge is rebound.
 */
package com.example.kingnew.policyfeedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.kingnew.AppTest;
import com.example.kingnew.MainActivity;
import com.example.kingnew.R;
import com.example.kingnew.api.client.NetworkRequest;
import com.example.kingnew.common.AppConfig;
import com.example.kingnew.common.ToastUtils;
import com.example.kingnew.myadapter.PolicyListAdapter;
import com.example.kingnew.util.picture.PhotoSelect;
import com.example.kingnew.util.picture.PictureUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import me.kingnew.dian.PolicyListData;

public class PolicyFeedbackTest extends AppTest {
    @Before
    public void login() {
        loginAsOwner();
    }

    /**
     * Checks that the intent names the expected screen before building that activity with it and
     * running it through to resumed, so a wrong launch target fails here rather than as a blank
     * screen.
     */
    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Opens the screen from the main screen's entry, as the user does. */
    private PolicyFeedbackActivity openFromMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup entries = main.findViewById(R.id.main_entries);
        // Every entry whose label matches is clicked; the cast expects each child of the entries
        // group to be a Button.
        for (int i = 0; i < entries.getChildCount(); i++) {
            if ("政策反馈".contentEquals(((Button) entries.getChildAt(i)).getText())) {
                entries.getChildAt(i).performClick();
            }
        }
        // The intent that the main screen started is what builds the list, so the launch path and
        // its extras are covered too.
        return open(PolicyFeedbackActivity.class, startedBy(main));
    }

    private static RecyclerView rows(PolicyFeedbackActivity screen, int count) {
        RecyclerView list = screen.findViewById(R.id.myrecylerview);
        // Rows are ready only when the list is shown, the adapter holds exactly count items and at
        // least one row is laid out. An adapter with more or fewer items keeps the wait going.
        waitFor(() -> list.getVisibility() == View.VISIBLE && ((PolicyListAdapter) list.getAdapter()).getData().size() == count && list.getChildCount() > 0);
        return list;
    }

    @Test
    public void policyListPagesByTwentyAndOpensADetail() {
        PolicyFeedbackActivity screen = openFromMain();
        RecyclerView list = rows(screen, 20);
        assertEquals("农药标签管理办法解读（第22期）", text(list.getChildAt(0), R.id.title_tv));
        assertEquals("浏览量：32", text(list.getChildAt(0), R.id.count_tv));
        list.getChildAt(0).findViewById(R.id.customerstylellid).performClick();
        PolicyDataDetailActivity detail = open(PolicyDataDetailActivity.class, startedBy(screen));
        // The detail's view count is one above the list's 32, so the wait also ensures that the
        // detail's own load has finished before its fields are read.
        waitFor(() -> text(detail.getWindow().getDecorView(), R.id.policy_pageview_tv).equals("浏览量: 33"));
        assertEquals("农药标签管理办法解读（第22期）", text(detail.getWindow().getDecorView(), R.id.policy_title_tv));
        assertEquals("2026-10-23 09:00:00", text(detail.getWindow().getDecorView(), R.id.policy_time_tv));
        // The body reaches the WebView through loadDataWithBaseURL, with its markup unchanged.
        assertEquals("<p>第22期正文：请各经营门店按要求执行。</p>", shadowOf((android.webkit.WebView) detail.findViewById(R.id.web_view)).getLastLoadDataWithBaseURL().data);

        // Scrolling far past the end asks for the next page. Reaching 22 rows means the second
        // page holds only 2 policies.
        list.scrollBy(0, 5000);
        rows(screen, 22);
    }

    @Test
    public void aPageThatFailedToLoadIsAskedForAgainOnTheNextScroll() {
        PolicyFeedbackActivity screen = openFromMain();
        RecyclerView list = rows(screen, 20);
        // Pointing the base URL at a path the server does not answer makes the next-page request
        // fail and show a toast.
        AppConfig.API_URL = server.baseUrl() + "down/";
        list.scrollBy(0, 5000);
        waitFor(() -> ShadowToast.shownToastCount() > 0);
        AppConfig.API_URL = server.baseUrl();
        // The small scroll up followed by another scroll to the end asks for the page again.
        // Reaching 22 rows shows that the failed page was retried, not skipped or counted as
        // loaded.
        list.scrollBy(0, -100);
        list.scrollBy(0, 5000);
        rows(screen, 22);
    }

    @Test
    public void feedbackDetailShowsTheSenderStateAndReplies() {
        PolicyFeedbackActivity screen = openFromMain();
        // The right title radio switches to the feedback list, which here holds a single replied
        // entry and shows the add button.
        screen.findViewById(R.id.title_right_radio).performClick();
        RecyclerView list = rows(screen, 1);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_add_feedback).getVisibility());
        assertEquals("已回复", text(list.getChildAt(0), R.id.replay_type_tv));

        list.getChildAt(0).findViewById(R.id.customerstylellid).performClick();
        FeedbackDetailActivity detail = open(FeedbackDetailActivity.class, startedBy(screen));
        View root = detail.getWindow().getDecorView();
        // Sender name, unit, phone and time are joined with spaces so one assertion covers all
        // four fields.
        assertEquals("boss 金农农资店 13800000001 2026-11-02 10:20:00", text(root, R.id.send_name_tv) + " " + text(root, R.id.send_unit_tv) + " " + text(root, R.id.send_phone_tv) + " " + text(root, R.id.send_time_tv));
        assertEquals("农药登记证查询 怎样查询农药登记证是否有效？ 求助 已解决", text(root, R.id.feedback_title_tv) + " " + text(root, R.id.feedback_cnotent_tv) + " " + text(root, R.id.reply_type_tv) + " " + text(root, R.id.is_solve_tv));
        // This feedback has no picture, so its image view is gone rather than left empty.
        assertEquals(View.GONE, root.findViewById(R.id.feedback_image_iv).getVisibility());
        // Every reply is laid out in the screen's own layout, below the feedback, and scrolls into view.
        RecyclerView replies = detail.findViewById(R.id.reply_list);
        // All three replies are bound as children at once; the second carries a picture and the
        // third only text.
        assertEquals(3, replies.getChildCount());
        View reply = replies.getChildAt(0);
        assertEquals("王科长 县农业农村局 可在农药信息网按登记证号查询。", text(reply, R.id.replyer_name_tv) + " " + text(reply, R.id.replyer_unit_tv) + " " + text(reply, R.id.reply_content_tv));
        assertEquals(View.VISIBLE, replies.getChildAt(1).findViewById(R.id.reply_image_iv).getVisibility());
        assertEquals("如有疑问可来电咨询。", text(replies.getChildAt(2), R.id.reply_content_tv));
        // The replies' grandparent can still scroll down, so the feedback together with its
        // replies is taller than the screen.
        assertTrue(((View) replies.getParent().getParent()).canScrollVertically(1));
    }

    @Test
    public void switchingTabsWhileAListLoadsRendersEachReplyAsItsOwnType() {
        // The first load and the tab switch are both issued while the lock on the store is held.
        synchronized (server.store) { // the stand-in answers once both tabs have asked
            openFromMain().findViewById(R.id.title_right_radio).performClick();
        }
        // Once OkHttp has no calls running, idling the main looper delivers every pending
        // response. The absence of the default error toast shows that no response was bound with
        // the wrong row type after the switch.
        waitFor(() -> NetworkRequest.getClient().dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowToast.showedToast(ToastUtils.DEFAULT_ERROR_MESSAGE));
    }

    @Test
    public void addFeedbackNeedsTitleAndContentUploadsThePictureAndListsIt() throws Exception {
        PolicyFeedbackActivity list = openFromMain();
        list.findViewById(R.id.title_right_radio).performClick();
        list.findViewById(R.id.btn_add_feedback).performClick();
        FeedbackAddActivity add = open(FeedbackAddActivity.class, startedBy(list));
        // Saving checks the title first and then the content, each with its own toast.
        add.findViewById(R.id.feedback_save_add).performClick();
        assertEquals("反馈标题不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.feedback_title_et)).setText("农膜回收");
        add.findViewById(R.id.feedback_save_add).performClick();
        assertEquals("反馈内容不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.feedback_content_et)).setText("回收点在哪里？");
        RecyclerView types = add.findViewById(R.id.feedback_type_list);
        // The type list loads asynchronously; the second of its three types is the one later
        // stored as the feedback type.
        waitFor(() -> types.getChildCount() == 3);
        types.getChildAt(1).performClick();

        // Camera and storage permissions are granted before the image view is clicked, so the
        // picker is started directly; its intent carries a maxImageSize of 200000.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        add.findViewById(R.id.feedback_image_iv).performClick();
        Intent pickIntent = startedBy(add);
        assertEquals(200000L, pickIntent.getLongExtra("maxImageSize", 0));
        PhotoSelect picker = open(PhotoSelect.class, pickIntent);
        Intent gallery = startedBy(picker);
        // A real 40x30 PNG is served at the content URI, so the picker and the upload work on
        // decodable image bytes.
        Uri uri = Uri.parse("content://media/external/images/7");
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        // The gallery result goes to the picker, whose own result is then handed back to the add
        // screen as the answer to its pick intent. The progress dialog closing marks the upload as
        // done.
        shadowOf(picker).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(uri));
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        shadowOf(add).receiveResult(pickIntent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());

        add.findViewById(R.id.feedback_save_add).performClick();
        // A successful save starts the list with listType 2 and CLEAR_TOP, so an existing list
        // instance below the add screen is brought back rather than stacked again.
        Intent shown = startedBy(add);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        assertEquals(2, shown.getIntExtra("listType", 0));
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, shown.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The stored record carries the chosen type's label, the content and the logged-in owner's
        // name. Its picture path is relative, and it resolves through getImageUrl to bytes that
        // can be fetched.
        JSONObject stored = server.store.find("feedbacks", "title", "农膜回收");
        assertEquals("求助 回收点在哪里？ boss", stored.getString("feedbackTypeStr") + " " + stored.getString("content") + " " + stored.getString("sendName"));
        assertTrue(stored.getString("pictureUrl").startsWith("images/"));
        assertTrue(new java.net.URL(PictureUtils.getImageUrl(stored.getString("pictureUrl"))).openStream().readAllBytes().length > 0);

        // The reopened list has the new feedback first, marked unreplied, above the one that was
        // seeded.
        RecyclerView rows = rows(open(PolicyFeedbackActivity.class, shown), 2);
        assertEquals("农膜回收", text(rows.getChildAt(0), R.id.title_tv));
        assertEquals("未回复", text(rows.getChildAt(0), R.id.replay_type_tv));
    }

    @Test
    public void aRepliedRowDropsTheGreyBadgeOfARecycledRow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Binding one holder twice mimics a recycled view: first an unreplied row, then a replied
        // one (the rows differ in the last constructor argument). The badge must take the replied
        // text, the theme-coloured text and the white background, not keep what the first bind
        // set.
        PolicyListAdapter adapter = new PolicyListAdapter(activity, 2);
        RecyclerView.ViewHolder holder = adapter.onCreateItemViewHolder(new FrameLayout(activity), 0);
        adapter.onBindItemViewHolder(holder, 0, new PolicyListData("1", "2", "a", "", "", "", 0, 0, "", "", "{}", 0));
        adapter.onBindItemViewHolder(holder, 0, new PolicyListData("2", "2", "b", "", "", "", 0, 0, "", "", "{}", 1));
        TextView badge = holder.itemView.findViewById(R.id.replay_type_tv);
        assertEquals("已回复", badge.getText().toString());
        assertEquals(activity.getResources().getColor(R.color.the_theme_color), badge.getCurrentTextColor());
        assertEquals(activity.getResources().getColor(R.color.white), ((ColorDrawable) badge.getBackground()).getColor());
    }
}
