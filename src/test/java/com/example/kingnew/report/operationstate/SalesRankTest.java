/*
 * Tests the customer sales ranking screen against the test server provided by AppTest. Each test
 * calls open, which logs in as owner and starts CustomerSalesRankActivity with a checkedTime
 * extra. It then waits for the RecyclerView adapter to fill and checks row order, labels, sorting,
 * CSV export or date validation. The helpers read the adapter's data instead of row views, and
 * they find clickable labels by exact text anywhere in the window.
 */
package com.example.kingnew.report.operationstate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.kingnew.AppTest;
import com.example.kingnew.R;
import com.example.kingnew.javabean.UserSalesStatementListBean.CustomerSalesRankBean;
import com.example.kingnew.myadapter.CustomerRankListAdapter;
import com.example.kingnew.util.timearea.TimeUtils;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * A tall screen keeps all three rank rows laid out, so findViewHolderForAdapterPosition in the
 * first test returns a holder instead of null.
 */
@Config(qualifiers = "h1000dp")
public class SalesRankTest extends AppTest {

    /**
     * Login must happen before setup(), because setup() runs the activity's create and resume, and
     * the ranking request is sent with that session.
     */
    private CustomerSalesRankActivity open(Intent intent) {
        loginAsOwner();
        return Robolectric.buildActivity(CustomerSalesRankActivity.class, intent).setup().get();
    }

    /**
     * The cast only holds while the rank list's adapter is a CustomerRankListAdapter. The tests
     * assert on its getData() list because the rows are filled asynchronously.
     */
    private static CustomerRankListAdapter adapter(CustomerSalesRankActivity rank) {
        return (CustomerRankListAdapter) ((RecyclerView) rank.findViewById(R.id.customer_rank_rv)).getAdapter();
    }

    /**
     * Joins the customer names in adapter order through List.toString, so three rows become a
     * string like "[A, B, C]" and a whole ordering is compared in one assertion.
     */
    private static String names(CustomerSalesRankActivity rank) {
        List<String> names = new ArrayList<>();
        for (CustomerSalesRankBean bean : adapter(rank).getData()) {
            names.add(bean.getCustomerName());
        }
        return names.toString();
    }

    @Test
    public void lastMonthRankedBySalesAndRowOpensOrders() {
        // checkedTime 3 is the preset the test name calls last month. The total count and the top
        // sales figure shown on screen are both checked from the rendered text.
        CustomerSalesRankActivity rank = open(new Intent().putExtra("checkedTime", 3));
        // Rows arrive from the server asynchronously, so waitFor polls until all three are present
        // before any assertion.
        waitFor(() -> adapter(rank).getData().size() == 3);
        assertEquals("[张三, 李四, 散客]", names(rank));
        assertTrue(texts(rank).contains("共3个客户"));
        assertTrue(texts(rank).contains("销售额 220.00"));

        RecyclerView rv = rank.findViewById(R.id.customer_rank_rv);
        // Adapter position 1 is the second-ranked row. Its click must start the detail screen with
        // customerId "1" as a string extra.
        rv.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent detail = shadowOf(rank).getNextStartedActivity();
        assertEquals("1", detail.getStringExtra("customerId"));
        // The started intent is replayed into the detail activity, so the check covers what the
        // ranking row actually passed.
        CustomerSalesDetailActivity orders = Robolectric.buildActivity(CustomerSalesDetailActivity.class, detail).setup().get();
        ListView orderList = orders.findViewById(R.id.order_lv);
        // one day: its title row, then the order
        waitFor(() -> orderList.getCount() == 2);
        // Order list items are maps. Position 0 is the day's title row and position 1 is the
        // order, whose total is formatted with two decimals and a unit.
        assertEquals("220.00 元", ((java.util.Map<?, ?>) orderList.getItemAtPosition(1)).get("totalAmount"));
    }

    @Test
    public void sortsByDebtBothWays() throws Exception {
        // Setting a debt of 200 on customer 2 before the screen opens makes the debt order differ
        // from the sales order. The second customer by sales moves to first.
        server.store.find("customers", "customerId", 2).put("debt", 200);
        CustomerSalesRankActivity rank = open(new Intent().putExtra("checkedTime", 0));
        waitFor(() -> adapter(rank).getData().size() == 3);
        assertEquals("[张三, 李四, 散客]", names(rank));
        // The first click on the debt header sorts descending and relabels it with a down arrow.
        // clickText needs the exact current label, so the second click names the relabelled
        // header, which reverses the order and shows an up arrow.
        clickText(rank, "欠款");
        waitFor(() -> names(rank).equals("[李四, 张三, 散客]"));
        assertTrue(texts(rank).contains("欠款 200.00"));
        clickText(rank, "欠款↓");
        waitFor(() -> names(rank).equals("[散客, 张三, 李四]"));
        assertTrue(texts(rank).contains("欠款↑"));
    }

    @Test
    public void exportWritesTheRankingIntoDownloads() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Storage permissions are granted and the public Downloads directory is created before the
        // export, because the export writes its file there.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        downloads.mkdirs();
        CustomerSalesRankActivity rank = open(new Intent().putExtra("checkedTime", 3));
        waitFor(() -> adapter(rank).getData().size() == 3);
        clickText(rank, "导出");
        // A finished download shows a toast made of a fixed prefix, a newline and the saved file's
        // path. The path is cut out of the toast text after the prefix.
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("下载完成\n"));
        File file = new File(ShadowToast.getTextOfLatestToast().substring("下载完成\n".length()));
        assertEquals(downloads, file.getParentFile());
        String csv = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        // The CSV writes sales as a plain double (220.0), while the screen shows it with two
        // decimals.
        assertTrue(csv, csv.startsWith("客户,销售额,利润,销售笔数,欠款,余额\n张三,220.0,"));

        // A file server that sends the file in chunks, with no length, is downloaded as well.
        HttpServer chunked = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // With the JDK HttpServer, a response length of 0 means chunked transfer with no
        // Content-Length, so the app must read until the stream ends. Port 0 lets the OS choose a
        // free port.
        chunked.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 0);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(csv.getBytes(StandardCharsets.UTF_8));
            }
        });
        chunked.start();
        // The export route is rerouted to return a URL on the chunked server, and the saved file
        // takes the URL's last path segment as its name.
        server.route("goodsrelation/get-user-sales-statement-file", req -> new JSONObject().put("result", true)
                .put("path", "http://127.0.0.1:" + chunked.getAddress().getPort() + "/files/chunked.csv"));
        clickText(rank, "导出");
        // The toast path changes to the new file name only after this second download finishes.
        // The server is stopped only after that.
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith("/chunked.csv"));
        chunked.stop(0);
        // The downloaded bytes must equal the whole CSV, which shows that a response with no
        // length is neither cut short nor left empty.
        assertEquals(csv, new String(Files.readAllBytes(new File(downloads, "chunked.csv").toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void startAfterEndIsRefused() {
        // The start is today's start of day and the finish is 86400000 ms (one day) earlier, so
        // the start is after the end.
        long today = TimeUtils.getDayStartTime(System.currentTimeMillis());
        CustomerSalesRankActivity rank = open(new Intent().putExtra("checkedTime", 4)
                .putExtra("startTime", today).putExtra("finishTime", today - 86400000L));
        // The refusal toast is already present right after setup(), with no waiting, and no rows
        // are ever loaded.
        assertEquals("开始日期不能大于结束日期", ShadowToast.getTextOfLatestToast());
        assertEquals(0, adapter(rank).getData().size());
    }

    /**
     * If no view has exactly this text, find returns null and performClick throws, which fails the
     * test.
     */
    private static void clickText(CustomerSalesRankActivity rank, String text) {
        View view = find(rank.getWindow().getDecorView(), text);
        view.performClick();
    }

    /**
     * Depth-first search in child order that also tests the root. Buttons count too, since they
     * extend TextView. It returns the first match and null when nothing matches.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
