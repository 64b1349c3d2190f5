/*
 * A single static list shared across the process; every reader and writer sees the same instance.
 */
package com.example.kingnew.goodsout.order;

import java.util.ArrayList;
import java.util.List;

/** Category codes (such as "nongyao") of the order being written. */
public class OrderTypeHolder {
    public static List<String> categories = new ArrayList<>();
}
