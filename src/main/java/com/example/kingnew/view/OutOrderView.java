/*
 * View contract for an offline out order, through which a presenter returns a message, an order
 * id, or the OffLineGoodsOutOrder itself, with or without a note.
 */
package com.example.kingnew.view;

import com.example.kingnew.presenter.MvpView;

import me.kingnew.dian.OffLineGoodsOutOrder;

public interface OutOrderView extends MvpView {
    void showMessage(String msg);

    void showOrderId(long id);

    void showOutOrder(OffLineGoodsOutOrder outOrder);

    void showOutOrderWithNote(OffLineGoodsOutOrder outOrder,String note);
}
