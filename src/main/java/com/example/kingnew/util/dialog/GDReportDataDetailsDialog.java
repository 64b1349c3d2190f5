/*
 * Dialog fragment that reads a ReportDataBean from its arguments and writes goods name,
 * registration number, customer, quantity and sale date into one text view. It closes when the
 * close button is tapped.
 */
package com.example.kingnew.util.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.kingnew.BaseDialogFragment;
import com.example.kingnew.R;
import com.example.kingnew.javabean.ReportDataBean;
import com.example.kingnew.util.timearea.DateFormats;

/**
 * Shows one report row's details (argument "reportDataBean").
 */
public class GDReportDataDetailsDialog extends BaseDialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_report_data_details, container, false);
        // Arguments must exist and hold a ReportDataBean under this key; otherwise the bean calls
        // below fail before anything shows.
        ReportDataBean bean = (ReportDataBean) getArguments().getSerializable("reportDataBean");
        ((TextView) view.findViewById(R.id.details_tv)).setText("商品名称: " + bean.getGoodsName()
                + "\n登记证号: " + bean.getRegistrationNo()
                + "\n购买客户: " + bean.getCustomerName()
                + "\n销售数量: " + bean.getQuantity()
                + "\n销售日期: " + DateFormats.DATE_FORMAT.format(bean.getSaleDate()));
        // The fragment itself is the listener, and onClick dismisses for any view.
        view.findViewById(R.id.close_btn).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
