/*
 * Shows one feedback item, read from a JSON string in the "feedbackDetail" extra. It fills in the
 * sender, time, title, content, an optional picture, the type, a solve status label and a list of
 * replies. onCreate binds the views, wires the back button and then calls showDetail once, which
 * parses the string and fills every view from it. solveStatusText turns the integer "solve" value
 * into a label. Leaving by the back button or by system back returns RESULT_OK with an empty
 * intent.
 */
package com.example.kingnew.policyfeedback;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.example.kingnew.BaseActivity;
import com.example.kingnew.R;
import com.example.kingnew.common.ToastUtils;
import com.example.kingnew.javabean.ReplyBean;
import com.example.kingnew.myadapter.ReplyAdapter;
import com.example.kingnew.myview.ImageTransform;
import com.example.kingnew.util.picture.PictureUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FeedbackDetailActivity extends BaseActivity implements View.OnClickListener
{
	@Bind(R.id.back_btn)
	Button backBtn;
	@Bind(R.id.send_name_tv)
	TextView sendNameTv;
	@Bind(R.id.send_unit_tv)
	TextView sendUnitTv;
	@Bind(R.id.send_phone_tv)
	TextView sendPhoneTv;
	@Bind(R.id.reply_type_tv)
	TextView replyTypeTv;
	@Bind(R.id.send_time_tv)
	TextView sendTimeTv;
	@Bind(R.id.is_solve_tv)
	TextView isSolveTv;
	@Bind(R.id.feedback_title_tv)
	TextView feedbackTitleTv;
	@Bind(R.id.feedback_cnotent_tv)
	TextView feedbackContentTv;
	@Bind(R.id.feedback_image_iv)
	ImageView feedbackImageIv;
	@Bind(R.id.reply_list)
	RecyclerView mReplyList;

	/**
	 * STATUS_UNRESOLVED and STATUS_RATED are used in solveStatusText. A solve value of 2 is matched
	 * as a literal.
	 */
	private final int STATUS_UNRESOLVED = 3;
	private final int STATUS_UNRATED = 4;
	private final int STATUS_RATED = 5;
	/**
	 * Starts as an empty object and is replaced by the parsed extra in showDetail.
	 */
	private JSONObject detailJson = new JSONObject();
	private ReplyAdapter replyAdapter;

	/**
	 * Any exception ends the whole method in the catch, which shows the generic error. Fields set
	 * before the failure keep their new text, and later fields and the reply list stay as the layout
	 * left them.
	 */
	private void showDetail() {
		try {
			String info = (String) getIntent().getSerializableExtra("feedbackDetail");
			detailJson = new JSONObject(info);
			// Each text view is set only when its key exists and is not empty; otherwise it keeps
			// its layout text.
			if (detailJson.has("sendName") && !TextUtils.isEmpty(detailJson.getString("sendName")))
				sendNameTv.setText(detailJson.getString("sendName"));
			if (detailJson.has("sendUnit") && !TextUtils.isEmpty(detailJson.getString("sendUnit")))
				sendUnitTv.setText(detailJson.getString("sendUnit"));
			if (detailJson.has("sendPhone") && !TextUtils.isEmpty(detailJson.getString("sendPhone")))
				sendPhoneTv.setText(detailJson.getString("sendPhone"));
			if (detailJson.has("createTime") && !TextUtils.isEmpty(detailJson.getString("createTime")))
				sendTimeTv.setText(detailJson.getString("createTime"));
			if (detailJson.has("title") && !TextUtils.isEmpty(detailJson.getString("title")))
				feedbackTitleTv.setText(detailJson.getString("title"));
			if (detailJson.has("content") && !TextUtils.isEmpty(detailJson.getString("content")))
				feedbackContentTv.setText(detailJson.getString("content"));
			// With a picture, its URL is built by PictureUtils.getImageUrl and loaded
			// center-cropped then passed through ImageTransform; without one, the view is set to
			// GONE so it takes no space.
			if (detailJson.has("pictureUrl") && !TextUtils.isEmpty(detailJson.getString("pictureUrl"))) {
				Log.i("mrx", "has pictureUrl"  );
				String url = PictureUtils.getImageUrl(detailJson.getString("pictureUrl"));
				Glide.with(context).load(url)
						.transform(new CenterCrop(), new ImageTransform(context, 0)).into(feedbackImageIv);
			} else {
				Log.i("mrx", "no pictureUrl"  );
				feedbackImageIv.setVisibility(View.GONE);
			}
			if (detailJson.has("feedbackTypeStr") && !TextUtils.isEmpty(detailJson.getString("feedbackTypeStr")))
				replyTypeTv.setText(detailJson.getString("feedbackTypeStr"));
			// The value passes an empty-string check, then getInt reads it: org.json turns "3" or
			// 3 into 3, which shows 未解决, while a non-numeric value throws into the catch.
			if (detailJson.has("solve") && !TextUtils.isEmpty(detailJson.getString("solve"))) {
				isSolveTv.setText(solveStatusText(detailJson.getInt("solve")));
			}

			// getJSONArray throws when "replyList" is missing, so the reply list then never gets
			// an adapter.
			JSONArray replyArray = detailJson.getJSONArray("replyList");
			List<ReplyBean> replies = new ArrayList<>();
			for (int i = 0; i < replyArray.length(); i++) {
				JSONObject replyJson = replyArray.getJSONObject(i);
				// Missing reply keys become empty strings, and a missing isReply becomes false.
				String replyerName = replyJson.has("replyerName") ? replyJson.getString("replyerName") : "";
				String replyerUnit = replyJson.has("replyerUnit") ? replyJson.getString("replyerUnit") : "";
				String reply = replyJson.has("reply") ? replyJson.getString("reply") : "";
				String replyTime = replyJson.has("replyTime") ? replyJson.getString("replyTime") : "";
				String pictureUrl = replyJson.has("pictureUrl") ? replyJson.getString("pictureUrl") : "";
				boolean isReply = replyJson.has("isReply") ? replyJson.getBoolean("isReply") : false;
				ReplyBean replyBean = new ReplyBean(replyerName,replyerUnit,reply,replyTime,pictureUrl,isReply);
				replies.add(replyBean);
			}
			mReplyList.setLayoutManager(new LinearLayoutManager(getContext())); //将Adapter填充进列表
			// A new adapter is made on each call; showDetail runs once, from onCreate.
			replyAdapter = new ReplyAdapter(this);
			mReplyList.setAdapter(replyAdapter);
			// The list is made visible only after its adapter is attached.
			mReplyList.setVisibility(View.VISIBLE);
			replyAdapter.setData(replies);
		} catch (Exception e) {
			e.printStackTrace();
			showToast(ToastUtils.DEFAULT_ERROR_MESSAGE);
		}
	}

	/**
	 * Any value other than 2, 3 or STATUS_RATED, including STATUS_UNRATED, gets the default label.
	 */
	private String solveStatusText(int status)
	{
		switch (status)
		{
			// For example, solve 2 shows 已解决, 5 shows 已评价, and 4 or 0 show 未评价.
			case 2:
				return "已解决";
			case STATUS_UNRESOLVED:
				return "未解决";
			case STATUS_RATED:
				return "已评价";
			default:
				return "未评价";
		}
	}

	private void setupListeners()
	{
		backBtn.setOnClickListener(this);
	}


	/**
	 * Gives RESULT_OK with an empty intent on every exit, whatever the screen showed.
	 */
	private void finishWithResult()
	{
		Intent intent = new Intent();
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only logs the request code and calls super.
		Log.i("mrx", "onActivityResult requestCode: " + requestCode);
		super.onActivityResult(requestCode, resultCode, data);

	}

	@Override
	public void onBackPressed()
	{
		finishWithResult();
	}

	@Override
	public void onClick(View view)
	{
		// Only the back button is handled, and BaseActivity's onClick is not called here.
		switch (view.getId())
		{
			case R.id.back_btn:
				onBackPressed();
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_policy_feedback_detail);
		// Views are bound before setupListeners and showDetail, since both use the bound fields.
		ButterKnife.bind(this);
		setupListeners();
		showDetail();
	}
}
