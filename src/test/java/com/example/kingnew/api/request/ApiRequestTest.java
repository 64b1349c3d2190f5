/*
 * Calls the app's request classes one by one against BackendServer, logged in as the owner, and
 * checks the JSON each reply carries and the server state it leaves. reply turns a listener call
 * into a blocking one: it waits for either callback, fails the test on onError and parses the
 * body; list takes the body's data array. Several tests chain calls, so a later assertion reads
 * what an earlier call wrote, such as an opened bonus, a revoked order or bought scan times. The
 * last test points the app at an unreachable address to reach the error path.
 */
package com.example.kingnew.api.request;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.example.kingnew.AppTest;
import com.example.kingnew.common.AppConfig;
import com.example.kingnew.common.ToastUtils;
import com.example.kingnew.common.span.NumberFormatUtils;
import com.example.kingnew.javabean.GetIdentifyBean;
import com.example.kingnew.javabean.UploadImageResponse;
import com.example.kingnew.network.apiInterface.CommonOkhttpReqListener;
import com.example.kingnew.policyfeedback.UploadCallback;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.Consumer;

public class ApiRequestTest extends AppTest {

    @Before
    public void login() {
        loginAsOwner();
    }

    /** Runs one call and returns the reply body as JSON; fails on onError. */
    static JSONObject reply(Consumer<CommonOkhttpReqListener> call) throws Exception {
        // Slot 0 takes the body and slot 1 the error; it is an array because the listener may only
        // write through captured final locals.
        String[] out = new String[2];
        call.accept(new CommonOkhttpReqListener() {
            public void onSuccess(String body) {
                out[0] = body;
            }

            public void onError(String error) {
                out[1] = error;
            }
        });
        waitFor(() -> out[0] != null || out[1] != null);
        // Checked before parsing, so a failed call shows its error text rather than a JSON error.
        assertEquals(null, out[1]);
        return new JSONObject(out[0]);
    }

    static JSONArray list(Consumer<CommonOkhttpReqListener> call) throws Exception {
        return reply(call).getJSONArray("data");
    }

    @Test
    public void bonusIsDrawnAndOpenedOnce() throws Exception {
        BonusRequest request = new BonusRequest();
        // The bonus carries the logged-in operator's id from AppConfig.
        JSONObject bonus = reply(l -> request.getBonus(1, l)).getJSONObject("data");
        assertEquals(5.0, bonus.getDouble("amount"), 0);
        assertEquals(AppConfig.operatorUserId, bonus.getString("operatorUserId"));
        long id = bonus.getLong("bonusStreamId");
        assertTrue(reply(l -> request.openBonus(id, l)).getJSONObject("data").getBoolean("opened"));
        // A second open of the same bonus still succeeds as a call but returns a message instead
        // of opening again.
        assertEquals("红包已领取", reply(l -> request.openBonus(id, l)).getString("msg"));
    }

    @Test
    public void cropsAndImageUpload() throws Exception {
        CropRequest request = new CropRequest();
        JSONArray tree = list(request::getCropTree);
        assertEquals(2, tree.getJSONObject(0).getJSONArray("children").length());
        assertEquals("水稻", list(l -> request.searchAllCropByKeyword("稻", l)).getJSONObject(0).getString("name"));
        // A fresh server holds two customer crops.
        assertEquals(2, list(request::getAllCustomerCrop).length());
        File image = File.createTempFile("leaf", ".jpg");
        Files.write(image.toPath(), new byte[]{1, 2, 3});
        String[] url = new String[1];
        request.uploadimg(image, new UploadCallback() {
            public void onUploaded(UploadImageResponse data) {
                url[0] = data.getData().getImageUrl();
            }

            public void onUploadFailed(String errorInfo) {
                url[0] = errorInfo;
            }
        });
        // url[0] is read right after uploadimg returns, so this relies on the callback having run
        // by then; the returned URL is resolved against API_URL before the download.
        try (InputStream in = new URL(NumberFormatUtils.toAbsoluteUrl(url[0], AppConfig.API_URL)).openStream()) {
            assertArrayEquals(new byte[]{1, 2, 3}, in.readAllBytes());
        }
        // the callback may be left out
        request.uploadimg(image, null);
    }

    @Test
    public void statementFileListsCustomerSales() throws Exception {
        JSONObject res = reply(l -> new GoodsRelationRequest().getUserSalesStatementFile(AppConfig.groupId, 0,
                System.currentTimeMillis(), "", "saleAmount", "DESC", l));
        assertTrue(res.getBoolean("result"));
        // The reply's path is fetched as a full URL and read as UTF-8 CSV.
        try (InputStream in = new URL(res.getString("path")).openStream()) {
            String csv = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            // indexOf greater than 0 also rules out a missing name (-1); the order of the two
            // names checks the DESC sort, and the CSV itself is the failure message.
            assertTrue(csv, csv.indexOf("张三") > 0 && csv.indexOf("张三") < csv.indexOf("李四"));
        }
    }

    @Test
    public void itemAndPackageStock() throws Exception {
        GoodsStocktakeRequest request = new GoodsStocktakeRequest();
        // Item 1 holds 100; both items then allow 50 packages (100 / 2 and 50 / 1), so the 50
        // below holds whichever item limits.
        assertEquals(100, reply(l -> request.getItemRepertory(AppConfig.groupId, "1", l)).getInt("itemIdRepertory"));
        // The package holds 2 of item 1 (stock 100) and 1 of item 2 (stock 50).
        assertEquals(50, reply(l -> request.getPackageItemRepertory(AppConfig.groupId, "1", l)).getInt("packageRepertory"));
    }

    @Test
    public void handleOrderIsAddedUpdatedAndRevoked() throws Exception {
        HandleOrderRequest request = new HandleOrderRequest();
        String store = AppConfig.storeId;
        assertEquals(2, list(l -> request.getCanHandleTypes(store, l)).length());
        // The add reply carries the new order's id, which every later call uses.
        long id = reply(l -> request.addHandleOrder(1, "县农业局", 1700000000000L, store, 200, "许可证年审",
                new JSONArray().put(1), l)).getJSONObject("data").getLong("handleOrderId");
        reply(l -> request.updateHandleOrder(id, store, "许可证换证", l));
        // The keyword matches only the updated description, so this shows the update took effect.
        assertEquals(1, list(l -> request.getHandleOrderList(store, 0L, 1600000000000L, "换证", 1, 10, false, l)).length());
        reply(l -> request.revokeHandleOrder(id, store, l));
        // After revoking, the unfiltered list is empty, yet the detail below still returns the
        // order, marked revoked.
        assertEquals(0, list(l -> request.getHandleOrderList(store, 0L, 0L, "", 1, 10, false, l)).length());
        JSONObject detail = reply(l -> request.getHandleOrderDetail(id, store, l)).getJSONObject("data");
        assertTrue(detail.getBoolean("revoked"));
        assertEquals("许可证换证", detail.getString("description"));
    }

    @Test
    public void handleOrgIsAddedAndFound() throws Exception {
        HandleOrgRequest request = new HandleOrgRequest();
        // The checks below pin the argument order: the 8th string comes back as district, the 14th
        // as addressDetail and the 15th as street1.
        reply(l -> request.addHandleOrg("天河区农业农村局", "陈", "天河农业", AppConfig.storeId, "B001", "广州市", "4401",
                "白云区", "天河区", "440106", "C001", "广东省", "44", "钟落潭镇广从路8号", "棠下街道", "棠下", "44010601", l));
        JSONArray found = list(l -> request.getStoreHandles(AppConfig.storeId, "天河", 1, 10, 0, l));
        assertEquals(1, found.length());
        assertEquals("棠下街道", found.getJSONObject(0).getString("street1"));
        assertEquals("白云区", found.getJSONObject(0).getString("district"));
        assertEquals("钟落潭镇广从路8号", found.getJSONObject(0).getString("addressDetail"));
    }

    @Test
    public void idCardScanNeedsPaidTimes() throws Exception {
        IdCardScanRequest request = new IdCardScanRequest();
        String store = AppConfig.storeId;
        File image = File.createTempFile("card", ".jpg");
        // The test image holds only the ID number as text; the later verify and save calls use the
        // same number.
        Files.write(image.toPath(), "440106199001011234".getBytes(StandardCharsets.UTF_8));
        Object[] result = new Object[1];
        request.uploadIdCardScanImage(store, image, r -> result[0] = r);
        // No scan times are bought yet, so this first scan yields no name; the callback result is
        // read right after the call returns.
        assertEquals(null, ((GetIdentifyBean) result[0]).getName());
        assertEquals("钱包余额不足", reply(l -> request.addScanOrderByWallet(AppConfig.groupId, store, 10.0, 100, l)).getString("msg"));
        assertEquals(2, list(l -> request.getScanOrderParams(l)).length());
        // Buys 100 times for 10.0, after the wallet route was refused above.
        reply(l -> request.addIdCardScanOrder(100, 10.0, l));
        request.uploadIdCardScanImage(store, image, r -> result[0] = r);
        assertEquals("王五", ((GetIdentifyBean) result[0]).getName());
        // 100 bought minus the one named scan leaves 99; the first, unpaid scan used none.
        assertEquals(99, reply(l -> request.getUnusedTimes(store, l)).getJSONObject("data").getInt("unusedTimes"));
        assertEquals(1, list(l -> request.getScanHistory(store, 1, 10, l)).length());
        assertEquals(1, list(l -> request.addScanHistory(store, 1, 10, l)).length());
        assertTrue(reply(l -> request.verifyIdCard("440106199001011234", "王五", store, l)).getJSONObject("data").getBoolean("match"));
        reply(l -> request.quickSaveCustomer(null, "440106199001011234", "王五", store, l));
        // Checks the server's customer table directly, keyed by the ID number.
        assertEquals("王五", server.store.find("customers", "idCardNo", "440106199001011234").getString("customerName"));
        assertEquals("C1001", list(l -> request.searchCorporateByName("绿丰", l)).getJSONObject(0).getString("pid"));
        assertEquals("林二", reply(l -> request.searchCorporateByPid("C1002", l)).getJSONObject("data").getString("legalPerson"));
    }

    @Test
    public void loanEntryOpensAccount() throws Exception {
        LoanRequest request = new LoanRequest();
        assertFalse(reply(l -> request.isLoanOpen("13800000001", "M0002", l)).getJSONObject("data").getBoolean("isOpen"));
        reply(l -> request.openLoanEntry("13800000001", "M0002", l));
        assertTrue(reply(l -> request.isLoanOpen("13800000001", "M0002", l)).getJSONObject("data").getBoolean("isOpen"));
        assertEquals(50000, list(l -> request.getLoanList("FA1", l)).getJSONObject(0).getInt("amount"));
    }

    @Test
    public void debtSmsSettingIsStored() throws Exception {
        OrganizationRequest request = new OrganizationRequest();
        // Starts at 0 because every test gets its own BackendServer.
        assertEquals(0, reply(request::getDebtSmsPerMonth).getJSONObject("data").getInt("debtSmsPerMonth"));
        reply(l -> request.updateDebtSmsPerMonth(3, "月初提醒", l));
        JSONObject data = reply(request::getDebtSmsPerMonth).getJSONObject("data");
        assertEquals(3, data.getInt("debtSmsPerMonth"));
        assertEquals("月初提醒", data.getString("debtSmsNote"));
    }

    @Test
    public void propertiesAndChildren() throws Exception {
        PropertyRequest request = new PropertyRequest();
        assertEquals(4, list(request::getAllProperty).length());
        // Property 1 has two of the four properties as children.
        assertEquals(2, list(l -> request.getChildProperty(1, l)).length());
    }

    @Test
    public void unreachableServerReachesOnError() {
        // The call to local port 1 fails to connect and reaches onError; the next test's
        // startBackend sets API_URL again.
        AppConfig.API_URL = "http://127.0.0.1:1/";
        String[] error = new String[1];
        new PropertyRequest().getAllProperty(new CommonOkhttpReqListener() {
            public void onSuccess(String body) {
            }

            public void onError(String e) {
                error[0] = e;
            }
        });
        waitFor(() -> error[0] != null);
        // The listener receives ToastUtils.networkError, not the connection exception's text.
        assertEquals(ToastUtils.networkError, error[0]);
    }
}
