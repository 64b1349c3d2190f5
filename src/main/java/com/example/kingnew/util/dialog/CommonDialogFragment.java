/*
 * Shows a configurable two-button message dialog and reports the user's choice to a
 * CommonDialogListener, tagged with a dialog ID and a request ID. Callers create it with
 * newInstance and set text, visibility, gravity, colour, cancelability and the listener through
 * setters, then show it. onCreateView only looks up the views, and onViewCreated applies all
 * stored settings once, so setters called after the view exists have no visible effect. onClick
 * maps each button to the OK or cancel callback, sets the clicked flag and dismisses.
 * onDestroyView reports cancel for any dismissal that did not come from a button.
 */
package com.example.kingnew.util.dialog;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.kingnew.BaseDialogFragment;
import com.example.kingnew.R;
import com.example.kingnew.common.FragmentUtils;
import com.example.kingnew.common.span.NumberFormatUtils;

public class CommonDialogFragment extends BaseDialogFragment {
    /**
     * dismissSafely uses this tag to remove the dialog when dismiss throws, so that fallback only
     * finds a dialog that was added under this tag.
     */
    public static final String TAG = CommonDialogFragment.class.getSimpleName();
    private String leftText = "";//左边按钮文字
    private String rightText = "";//右边按钮文字
    /**
     * Passed back unchanged in both listener callbacks; it is set only through setContentAndId and
     * is otherwise 0.
     */
    private int requestId;//请求方的标识ID
    private LinearLayout layout;//根布局
    private TextView contentView;//内容部分
    private TextView firstContentView;//首段内容
    private Button leftButton, rightButton;//左边按钮和右边按钮
    private TextView titleView;//标题
    private CharSequence content;//消息内容
    private SpannableString spannableContent;//SpannableString内容
    private String title;//标题
    /**
     * -1 means no gravity was set, so the content keeps the gravity from its layout.
     */
    private int gravity = -1;
    private boolean layoutClickable = false;//布局是否可点击关闭
    private boolean rightVisible = true;//右边按钮是否可见
    private boolean leftVisible = true;//左边按钮是否可见
    private boolean cancelable = false;//是否可取消
    private CommonDialogListener listener;
    private int dialogId = 0;//对话框ID
    private View buttonLine;//按钮上面的线
    private LinearLayout buttonLayout;//按钮布局
    private boolean buttonsVisible = true;//按钮是否可见
    /**
     * 0 means unset: onViewCreated applies only a non-zero colour, so a colour value of 0 cannot
     * be applied through this field.
     */
    private int titleColor;//标题颜色
    /**
     * Set by either button before dismissing, so onDestroyView does not send a second, cancel,
     * callback.
     */
    private boolean clicked = false;
    /**
     * Optional lead paragraph; its view is made visible only when this is non-empty.
     */
    private String firstContent;

    public int getDialogId() {
        return dialogId;
    }

    /**
     * 隐藏左边按钮
     */
    public void hideLeftButton() {
        leftVisible = false;
    }

    /**
     * 隐藏右边按钮
     */
    public void hideRightButton() {
        rightVisible = false;
    }
    public void setLeftText(String leftText) {
        this.leftText = leftText;
    }
    public void setRightText(String rightText) {
        this.rightText = rightText;
    }

    public void setContent(CharSequence content) {
        this.content = content;
    }


    /**
     * Stored and applied in onViewCreated, so it has to be set before the dialog is shown.
     */
    public void setCancelableOnShow(boolean cancelable) {
        this.cancelable = cancelable;
    }


    /**
     * When true, a tap on the root layout dismisses without a button click, and onDestroyView then
     * reports it as cancel.
     */
    public void setLayoutClickable(boolean layoutClickable) {
        this.layoutClickable = layoutClickable;
    }


    public void setGravity(int gravity) {
        this.gravity = gravity;
    }


    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public void setButtonsVisible(boolean buttonsVisible) {
        this.buttonsVisible = buttonsVisible;
    }

    /**
     * 创建对话框实例
     */
    public static CommonDialogFragment newInstance() {
        return new CommonDialogFragment();
    }

    /**
     * 设置首段内容
     */
    public void setFirstContent(String content) {
        firstContent = content;
    }



    @Override
    public void onClick(View v) {
        // Which button means OK depends on the labels. Only when the left reads 确定 and the right
        // reads 取消 is the left button OK and the right one cancel; for any other pair, including
        // the default empty labels, the left is cancel and the right is OK.
        switch (v.getId()) {
            case R.id.common_dialog_layout:
                dismissSafely();
                break;
            case R.id.common_dialog_left:
                // Marked before dismissSafely so that the cancel report in onDestroyView is
                // skipped for this click.
                clicked = true;
                if (rightText.equals("取消") && leftText.equals("确定")) {
                    if (listener != null) {
                        listener.commonDialogBtnOkListener(dialogId, requestId);
                    }
                }else {
                    if (listener != null) {
                        listener.commonDialogBtnCancelListener(dialogId, requestId);
                    }
                }
                dismissSafely();
                break;
            case R.id.common_dialog_right:
                clicked = true;
                if (rightText.equals("取消") && leftText.equals("确定")) {
                    if (listener != null) {
                        listener.commonDialogBtnCancelListener(dialogId, requestId);
                    }
                }else {
                    if (listener != null) {
                        listener.commonDialogBtnOkListener(dialogId, requestId);
                    }
                }
                dismissSafely();
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_common_dialog, container, true);
        layout = view.findViewById(R.id.common_dialog_layout);
        rightButton = view.findViewById(R.id.common_dialog_right);
        leftButton = view.findViewById(R.id.common_dialog_left);
        titleView = view.findViewById(R.id.common_dialog_title);
        contentView = view.findViewById(R.id.common_dialog_content);
        buttonLine = view.findViewById(R.id.common_dialog_btnLine);
        buttonLayout = view.findViewById(R.id.common_dialog_btnLayout);
        firstContentView = view.findViewById(R.id.common_dialog_content_first);
        // LinkMovementMethod lets clickable spans in the content, for example from
        // setSpannableContent, respond to taps.
        contentView.setMovementMethod(new LinkMovementMethod());
        return view;
    }
    @Override
    public void onDestroyView() {
        // A dismissal that did not come from a button, such as a layout tap or back when
        // cancelable, reaches here with clicked false and is reported as cancel.
        if (listener!=null && !clicked){
            listener.commonDialogBtnCancelListener(dialogId,requestId);
        }

        super.onDestroyView();
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Applies the flag from setCancelableOnShow; it is false by default, so back and outside
        // taps do not close the dialog unless enabled.
        setCancelable(cancelable);
        if (buttonsVisible) {
            buttonLayout.setVisibility(View.VISIBLE);
        } else {
            buttonLayout.setVisibility(View.GONE);
        }
        if (layoutClickable) {
            layout.setOnClickListener(this);
        }
        // The divider ends up visible only when both buttons are visible. With the left shown and
        // the right hidden, this block sets it GONE and the right-button block below sets it GONE
        // again; with both shown, both blocks set VISIBLE.
        if (leftVisible) {
            leftButton.setOnClickListener(this);
            if (!rightVisible) {
                buttonLine.setVisibility(View.GONE);
            } else {
                buttonLine.setVisibility(View.VISIBLE);
            }
        } else {
            buttonLine.setVisibility(View.GONE);
            leftButton.setVisibility(View.GONE);
        }
        if (rightVisible) {
            if (!leftVisible) {
                buttonLine.setVisibility(View.GONE);
            } else {
                buttonLine.setVisibility(View.VISIBLE);
            }
            rightButton.setOnClickListener(this);
        } else {
            buttonLine.setVisibility(View.GONE);
            rightButton.setVisibility(View.GONE);
        }
        // Plain content takes priority; the spannable content is used only when content is empty,
        // and with neither set the layout's default text stays.
        if (!NumberFormatUtils.isEmpty(content)) {
            contentView.setText(content);
        }else if (!NumberFormatUtils.isEmpty(spannableContent)) {
            contentView.setText(spannableContent);
        }
        if (gravity != -1) {
            contentView.setGravity(gravity);
        }

        // Empty labels keep the layout's button text, but onClick compares the stored strings, so
        // the OK/cancel mapping follows the setters, not the text on screen.
        if (!TextUtils.isEmpty(leftText)) {
            leftButton.setText(leftText);
        }
        if (!TextUtils.isEmpty(rightText)) {
            rightButton.setText(rightText);
        }
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        if (titleColor != 0) {
            titleView.setTextColor(titleColor);
        }
        // The first-content view is only ever made visible here, never hidden, so its initial
        // visibility comes from the layout.
        if (!TextUtils.isEmpty(firstContent)) {
            firstContentView.setVisibility(View.VISIBLE);
            firstContentView.setText(firstContent);
        }
    }

    public void setTitle(String title) {
        this.title = title;
    }
    public void setListener(CommonDialogListener listener) {
        this.listener = listener;
    }

    /**
     * Each dismissal sends at most one callback: OK or cancel from a button, or cancel from
     * onDestroyView when no button was clicked.
     */
    public interface CommonDialogListener {
        public void commonDialogBtnCancelListener(int dialogId, int requestId);//返回监听接口
        public void commonDialogBtnOkListener(int dialogId, int requestId);//点击监听接口
    }

    /**
     * dismiss can throw, for example after the activity has saved its state; in that case the
     * fragment is removed by TAG through FragmentUtils instead.
     */
    public void dismissSafely() {
        try {
            dismiss();
        } catch (Exception dismissNotAllowed) {
            FragmentUtils.removeFragment(getActivity().getSupportFragmentManager(), CommonDialogFragment.TAG);
        }
    }


    public void setSpannableContent(SpannableString spannableContent) {
        this.spannableContent = spannableContent;
    }

    /**
     * Sets the content and the request ID together; no other method sets requestId.
     */
    public void setContentAndId(CharSequence content, int requestId) {
        this.content = content;
        this.requestId = requestId;
    }

    /**
     * Sets the listener and the dialog ID together; setListener alone leaves dialogId at 0.
     */
    public void setListenerAndId(CommonDialogListener listener, int dialogId) {
        this.listener = listener;
        this.dialogId = dialogId;
    }
}
