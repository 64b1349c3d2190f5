/*
 * Fetches the store's customers with the "get-customer-list" request and turns each JSON object
 * into a row map. A row holds "letter", "name", "phone" and "account", plus the raw object under
 * "customer". The rows are sorted by initial and then name, and bound to the list through a
 * SimpleAdapter. The same rows list backs the adapter, the tap handler and the letter-bar jump, so
 * a row's list position is its index in rows. After each load the letter bar gets the initials
 * actually present, and a RESULT_OK back from the detail screen triggers a full reload.
 */
package com.example.kingnew.basis.customer;

import android.content.Intent;
import android.icu.text.Collator;
import android.icu.util.ULocale;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.example.kingnew.BaseActivity;
import com.example.kingnew.R;
import com.example.kingnew.common.AppConfig;
import com.example.kingnew.common.ExpandableListUtils;
import com.example.kingnew.common.span.NumberFormatUtils;
import com.example.kingnew.myview.QuickIndexBar;
import com.example.kingnew.network.apiInterface.CheckedReqListener;
import com.example.kingnew.presenter.request.GoodsRequest;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * The store's customers sorted by the initial of their name, with a letter index. Opened with
 * "isFromOutList" it returns the tapped customer ("storeUserName", "customerId"); otherwise a tap
 * opens the customer's detail, and a change there reloads the list.
 */
public class CustomerSelectActivity extends BaseActivity implements AdapterView.OnItemClickListener, QuickIndexBar.OnLetterChangeListener {
    /**
     * Request code for the detail screen; onActivityResult reloads only for this code.
     */
    private static final int REQUEST_DETAIL = 1;
    /**
     * Row maps in display order, refilled in place by showCustomers, so the adapter, onItemClick
     * and onLetterChanged all index the same list.
     */
    private final List<Map<String, Object>> rows = new ArrayList<>();
    private ListView listView;
    private TextView letterTv;
    /**
     * True when the caller wants a customer picked rather than opened; read once in onCreate.
     */
    private boolean isFromOutList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_select);
        setTitle("客户");
        isFromOutList = getIntent().getBooleanExtra("isFromOutList", false);
        listView = findViewById(R.id.customer_lv);
        letterTv = findViewById(R.id.customer_letter_tv);
        listView.setOnItemClickListener(this);
        ((QuickIndexBar) findViewById(R.id.customer_index_bar)).setOnLetterChangeListener(this);
        loadCustomers();
    }

    private void loadCustomers() {
        Map<String, Object> params = new HashMap<>();
        params.put("groupId", AppConfig.groupId);
        showLoading();
        // The body must be a JSON array of customer objects; any other body makes the parsing in
        // showCustomers throw inside onChecked.
        GoodsRequest.request("customer", "get-customer-list", params, new CheckedReqListener(this) {
            @Override
            protected void onChecked(String body) throws Exception {
                showCustomers(new JSONArray(body));
            }
        });
    }

    private void showCustomers(JSONArray customers) throws Exception {
        // Cleared first so a reload after the detail screen replaces the rows rather than
        // appending to them.
        rows.clear();
        // The TreeSet keeps each initial once and in natural order, so "#" comes before "A".
        TreeSet<String> letters = new TreeSet<>();
        for (int i = 0; i < customers.length(); i++) {
            JSONObject customer = customers.getJSONObject(i);
            Map<String, Object> row = new HashMap<>();
            String name = customer.optString("storeUserName");
            String letter = initialOf(name);
            // A missing or unparsable "account" counts as 0.
            double account = NumberFormatUtils.toDouble(customer.optString("account"));
            row.put("customer", customer);
            row.put("letter", letter);
            row.put("name", name);
            row.put("phone", customer.optString("screenName"));
            // A positive account shows as money owed, anything else as balance, both as the
            // absolute value: "30" gives "欠款 30.00 元", "-12.5" gives "余额 12.50 元" and "0" gives
            // "余额 0.00 元".
            row.put("account", (account > 0 ? "欠款 " : "余额 ") + NumberFormatUtils.formatPrice(Math.abs(account)) + " 元");
            rows.add(row);
            letters.add(letter);
        }
        // Sorting on letter followed by name puts "#" rows first, since '#' is below 'A', and
        // keeps each initial's rows together. Within one initial, names compare by UTF-16 code
        // unit, not by pinyin. onLetterChanged relies on this grouping to find each section's
        // first row.
        Collections.sort(rows, (a, b) -> (a.get("letter") + "" + a.get("name")).compareTo(b.get("letter") + "" + b.get("name")));
        ((QuickIndexBar) findViewById(R.id.customer_index_bar)).setLetters(letters.toArray(new String[0]));
        // The adapter holds the rows list itself; the four keys map in order onto the four
        // TextViews of the row layout.
        listView.setAdapter(new SimpleAdapter(this, rows, R.layout.item_customer_select,
                new String[]{"letter", "name", "phone", "account"},
                new int[]{R.id.customer_item_letter_tv, R.id.customer_item_name_tv, R.id.customer_item_phone_tv, R.id.customer_item_account_tv}));
    }

    /** The first character of each pinyin initial's range, in the order of PINYIN_LETTERS. */
    private static final String PINYIN_BOUNDS = "阿八嚓哒妸发旮哈讥咔垃妈拏噢妑七呥仨他哇夕丫帀";
    /**
     * These 23 letters skip I, U and V, so a Han name never gets those initials. Both strings must
     * keep the same length, as an index into one picks from the other.
     */
    private static final String PINYIN_LETTERS = "ABCDEFGHJKLMNOPQRSTWXYZ";

    /** "A".."Z": a Latin initial, or the pinyin initial of a Chinese one; "#" for anything else. */
    static String initialOf(String name) {
        // Null or empty names go under "#".
        if (name == null || name.isEmpty()) {
            return "#";
        }
        // Only the first UTF-16 unit is kept, so a name beginning with a character outside the BMP
        // is left as a lone high surrogate, is not matched as Han and gets "#".
        String first = name.substring(0, 1);
        // Lower-case Latin letters are folded, so "apple" gives "A"; accented or full-width
        // letters fall outside 'A'..'Z' and go on to the Han check.
        char c = Character.toUpperCase(first.charAt(0));
        if (c >= 'A' && c <= 'Z') {
            return String.valueOf(c);
        }
        // The android.icu Collator exists only from API 24, so below it Han names get "#". Digits,
        // symbols and other scripts also end at "#".
        if (Build.VERSION.SDK_INT >= 24 && Character.UnicodeScript.of(first.codePointAt(0)) == Character.UnicodeScript.HAN) {
            // A Collator is fetched for each name; it orders Han characters by their Simplified
            // Chinese reading.
            Collator collator = Collator.getInstance(ULocale.SIMPLIFIED_CHINESE);
            // The bounds are walked from last to first, and the first bound the character sorts at
            // or after marks its range. For example, a character sorting at or after bound index 5
            // but before index 6 gets PINYIN_LETTERS index 5, "F". A character sorting before the
            // first bound matches none and falls to "#".
            for (int i = PINYIN_BOUNDS.length() - 1; i >= 0; i--) {
                if (collator.compare(first, PINYIN_BOUNDS.substring(i, i + 1)) >= 0) {
                    return PINYIN_LETTERS.substring(i, i + 1);
                }
            }
        }
        return "#";
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes rows directly, since the adapter is built over the same list.
        JSONObject customer = (JSONObject) rows.get(position).get("customer");
        String customerId = customer.optString("customerId");
        // Picker mode hands back the name and id and closes, without opening the detail.
        if (isFromOutList) {
            Intent data = new Intent();
            data.putExtra("storeUserName", customer.optString("storeUserName"));
            data.putExtra("customerId", customerId);
            setResult(RESULT_OK, data);
            finish();
            return;
        }
        String phone = customer.optString("screenName");
        boolean scattered = customer.optBoolean("isScattered");
        Intent intent = new Intent(context, CustomerMessageActivity.class);
        intent.putExtra("customerId", customerId);
        // The account is passed as the text of a double, e.g. "12.5", or "0.0" when missing.
        intent.putExtra("customeraccount", NumberFormatUtils.toDouble(customer.optString("account")) + "");
        intent.putExtra("customerName", customer.optString("storeUserName"));
        intent.putExtra("isScatteredCustomer", scattered);
        // True when the customer has no phone of its own, i.e. the default customer.
        intent.putExtra("isphone", ExpandableListUtils.isDefaultCustomer(phone));
        // The raw status integer, 0 when the field is missing.
        intent.putExtra("isEnabled", customer.optInt("status"));
        startActivityForResult(intent, REQUEST_DETAIL);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from the detail screen reloads; backing out leaves the list as it is.
        if (requestCode == REQUEST_DETAIL && resultCode == RESULT_OK) {
            loadCustomers();
        }
    }

    @Override
    public void onLetterChanged(String letter) {
        // The letter bubble is shown even when no row has that initial.
        letterTv.setText(letter);
        letterTv.setVisibility(View.VISIBLE);
        // A linear scan finds the first row with the initial, which the sort makes the section
        // head; no match leaves the list where it is.
        for (int i = 0; i < rows.size(); i++) {
            if (letter.equals(rows.get(i).get("letter"))) {
                listView.setSelection(i);
                return;
            }
        }
    }

    @Override
    public void onTouchReleased() {
        // Hides the bubble that onLetterChanged showed.
        letterTv.setVisibility(View.GONE);
    }
}
