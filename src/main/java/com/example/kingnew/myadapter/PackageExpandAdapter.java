/*
 * Backs an ExpandableListView, with the order's packages as groups and their goods as children,
 * read from the shared GoodsoutListBean objects. The adapter never changes those beans: taps go to
 * PackageSelectListener. After the listener sets selected, expanded or return values,
 * notifyDataSetChanged is needed to redraw. Group and child rows rebind their click listeners on
 * every call, so recycled views report current positions.
 */
package com.example.kingnew.myadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.example.kingnew.R;
import com.example.kingnew.common.span.NumberFormatUtils;
import com.example.kingnew.javabean.GoodsoutListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The sales order's packages on the sales-return screen, each with its goods as children. The
 * group row opens or closes the package, its select control returns the whole package, and a
 * child row returns one good of it; all three go to the listener.
 */
public class PackageExpandAdapter extends BaseExpandableListAdapter {
    private final Context context;
    /**
     * addData copies references into this list, so the beans themselves stay shared with the
     * order.
     */
    private final List<GoodsoutListBean.PackagesBean> data = new ArrayList<>();
    private PackageSelectListener listener;

    public PackageExpandAdapter(Context context) {
        this.context = context;
    }

    public void setListener(PackageSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Returns the live list, so edits through it change what the adapter shows without notifying
     * it.
     */
    public List<GoodsoutListBean.PackagesBean> getData() {
        return data;
    }

    public void clearData() {
        data.clear();
        notifyDataSetChanged();
    }

    public void addData(ArrayList<GoodsoutListBean.PackagesBean> packages) {
        data.addAll(packages);
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return data.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Throws NullPointerException if a package's goods list is null.
        return data.get(groupPosition).getGoods().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return data.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return data.get(groupPosition).getGoods().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are positions and hasStableIds is false, so the list cannot track a group when the
        // order changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Reuses convertView when given, so every field and listener below must be set on each
        // call.
        View row = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.item_goods_out_return_package, parent, false);
        final GoodsoutListBean.PackagesBean bean = data.get(groupPosition);
        ((TextView) row.findViewById(R.id.package_name_tv)).setText(bean.getPackageName() + "套餐"
                + (bean.isExpanded() ? " ▲" : " ▼"));
        ((TextView) row.findViewById(R.id.package_sold_tv)).setText("销售 " + NumberFormatUtils.formatQuantity(bean.getPackageQuantity())
                + " × " + NumberFormatUtils.formatPrice(bean.getPackagePrice()) + " 元");
        TextView selectTv = (TextView) row.findViewById(R.id.package_select_tv);
        // Selected packages show the raw returned quantity and price, unformatted; otherwise the
        // control shows 整套退货 in grey.
        if (bean.isSelected()) {
            selectTv.setText("退 " + bean.getReturnPackageQuantity() + " × " + bean.getReturnPackagePrice() + " 元");
            selectTv.setTextColor(context.getResources().getColor(R.color.the_theme_color));
        } else {
            selectTv.setText("整套退货");
            selectTv.setTextColor(context.getResources().getColor(R.color.text_color_gray));
        }
        // This control has its own listener, so a tap on it reaches onPackageSelect, not the row's
        // click.
        selectTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPackageSelect(groupPosition, bean);
                }
            }
        });
        // A clickable group row handles the tap itself instead of letting the list expand or
        // collapse. Any expanding, and setting the bean's expanded flag to match, is left to
        // onPackageGroupClick.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPackageGroupClick(groupPosition, bean);
                }
            }
        });
        return row;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.item_goods_out_return_goods, parent, false);
        final GoodsoutListBean.GoodsBean bean = (GoodsoutListBean.GoodsBean) getChild(groupPosition, childPosition);
        bindGoods(context, row, bean);
        // Captures both positions at bind time, as the group row does.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onGoodsChildSelect(groupPosition, childPosition, bean);
                }
            }
        });
        return row;
    }

    /** Fills a goods row (name, sold line, returned line); also used for the top-level goods. */
    static void bindGoods(Context context, View row, GoodsoutListBean.GoodsBean bean) {
        ((TextView) row.findViewById(R.id.goods_name_tv)).setText(bean.getGoodsName());
        ((TextView) row.findViewById(R.id.goods_sold_tv)).setText("销售 " + NumberFormatUtils.formatQuantity(bean.getQuantity())
                + unit(bean.getOutUnit()) + " × " + NumberFormatUtils.formatPrice(bean.getPrice()) + " 元");
        // Sold figures go through NumberFormatUtils, but return figures are shown verbatim. For
        // example, returnQuantity "1", outUnit "bag", returnPrice "10" and returnTotalPrice "10"
        // give 退货 1bag × 10 元 = 10 元.
        TextView returnTv = (TextView) row.findViewById(R.id.goods_return_tv);
        if (bean.isSelected()) {
            returnTv.setText("退货 " + bean.getReturnQuantity() + unit(bean.getOutUnit()) + " × " + bean.getReturnPrice()
                    + " 元 = " + bean.getReturnTotalPrice() + " 元");
            returnTv.setTextColor(context.getResources().getColor(R.color.the_theme_color));
        } else {
            // Unselected rows ignore the return fields entirely.
            returnTv.setText("未选");
            returnTv.setTextColor(context.getResources().getColor(R.color.text_color_gray));
        }
    }

    private static String unit(String unit) {
        // A null unit becomes empty, so the quantity is followed directly by " × ".
        return unit == null ? "" : unit;
    }

    /**
     * All three callbacks receive the bean itself, so the listener can change it in place and then
     * call notifyDataSetChanged.
     */
    public interface PackageSelectListener {
        void onPackageGroupClick(int groupPosition, GoodsoutListBean.PackagesBean packagesBean);

        void onPackageSelect(int groupPosition, GoodsoutListBean.PackagesBean packagesBean);

        void onGoodsChildSelect(int groupPosition, int childPosition, GoodsoutListBean.GoodsBean goodsBean);
    }
}
