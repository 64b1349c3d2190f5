/*
 * Runs a form where the user picks one of three feedback types, types a title and content, may
 * attach one picture, and submits it under the parentId the caller passed in. onCreate binds the
 * views, reads parentId, builds the type grid and wires the clicks; onResume asks for a token
 * whenever AppConfig.token is empty. A picked picture goes from PhotoSelect through
 * onActivityResult, which saves it as a JPEG and uploads it on a new thread; the upload callback
 * stores the server URL in imageUrl. Submitting checks the text fields, takes the selected type's
 * value and sends it with imageUrl. On success it opens PolicyFeedbackActivity on its feedback
 * tab.
 */
package com.example.kingnew.policyfeedback;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.example.kingnew.BaseActivity;
import com.example.kingnew.R;
import com.example.kingnew.common.AppConfig;
import com.example.kingnew.common.ToastUtils;
import com.example.kingnew.common.span.NumberFormatUtils;
import com.example.kingnew.common.permission.PermissionCallback;
import com.example.kingnew.exception.ResponseException;
import com.example.kingnew.javabean.BillTypeBean;
import com.example.kingnew.javabean.UploadImageResponse;
import com.example.kingnew.myadapter.BillTypeAdapter;
import com.example.kingnew.myview.ClearableEditText;
import com.example.kingnew.network.apiInterface.CommonOkhttpReqListener;
import com.example.kingnew.presenter.HttpRequests;
import com.example.kingnew.presenter.request.GoodsRequest;
import com.example.kingnew.util.picture.PhotoSelect;
import com.example.kingnew.util.picture.PictureUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackAddActivity extends BaseActivity implements View.OnClickListener
{
	@Bind(R.id.back_btn)
	Button backBtn;
	@Bind(R.id.feedback_image_iv)
	ImageView feedbackImageIv;
	@Bind(R.id.feedback_type_list)
	RecyclerView feedbackTypeList;
	@Bind(R.id.feedback_title_et)
	ClearableEditText feedbackTitleEt;
	@Bind(R.id.feedback_content_et)
	ClearableEditText feedbackContentEt;
	@Bind(R.id.feedback_save_add)
	Button feedbackSaveAndAdd;



	/**
	 * Shows billTypes in a two-column grid; it is created in initTypeList.
	 */
	private BillTypeAdapter feedbackTypeAdapter;
	/**
	 * The "listType" of PolicyFeedbackActivity's feedback tab, which is opened after a successful
	 * submit.
	 */
	private static final int FEEDBACK_LIST_TYPE = 2;
	/**
	 * Replaced in initData by the "parentId" extra; getStringExtra gives null when that extra is
	 * absent, and submitFeedback then sends that null.
	 */
	private String parentId = "";
	/**
	 * Stays empty until an upload succeeds; submitFeedback sends whatever value it holds at the
	 * moment of the tap.
	 */
	private String imageUrl = "";
	private int typeIndex;
	private List<BillTypeBean> billTypes;
	private InputMethodManager inputMethodManager;
	/**
	 * Set to 1 when the picker opens, logged in onActivityResult, and set back to 0 on the upload
	 * thread once uploadImage returns.
	 */
	private int cameraType = 0;
	/**
	 * The saved JPEG that the upload thread reads.
	 */
	private File pictureFile;

	private static final int REQUEST_PICK_PICTURE  = 5;
	private static final int REQUEST_PREVIEW_PICTURE  = 6;
	/**
	 * The save button goes through this listener, while onClick handles only the back button and
	 * the image view.
	 */
	private View.OnClickListener saveClickListener = v -> onSaveClick();
	private void refreshToken() {
		// Only ask for a new token while none is stored
		if (NumberFormatUtils.isEmpty(AppConfig.token)) {
			final Map<String, Object> params = new LinkedHashMap<>(4);
			// The password key is always present in params; it holds an empty string when no
			// password is stored.
			if (!NumberFormatUtils.isEmpty(AppConfig.password)) {
				params.put("password", AppConfig.password);
			} else {
				params.put("password", "");
			}
			GoodsRequest.request("user", "get-new-token", params, new CommonOkhttpReqListener() {
				@Override
				public void onSuccess(String response) {
					try {
						JSONObject jsonObject = new JSONObject(response);
						// optString gives an empty string when the reply has no token, so the next
						// onResume asks again.
						AppConfig.token = jsonObject.optString("token");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				// A failed request leaves the token empty, so the next onResume tries again.
				@Override
				public void onError(String err) {
				}
			});
		}
	}
	private void initTypeList()
	{
		feedbackTypeAdapter = new BillTypeAdapter(context);
		// Two columns for three types: consult and help fill the first row, other sits alone on
		// the second.
		GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 2, GridLayoutManager.VERTICAL, false);
		feedbackTypeList.setLayoutManager(gridLayoutManager);
		feedbackTypeList.setItemAnimator(new DefaultItemAnimator());
		feedbackTypeList.setAdapter(feedbackTypeAdapter);
		billTypes = new ArrayList<>();
		// Consult starts selected. The values 2, 3 and 4 are what submitFeedback sends as the
		// feedback type.
		BillTypeBean consultType = new BillTypeBean();
		consultType.setIsSelected(true);
		consultType.setType("咨询");
		consultType.setValue(2);
		billTypes.add(consultType);
		BillTypeBean helpType = new BillTypeBean();
		helpType.setIsSelected(false);
		helpType.setType("求助");
		helpType.setValue(3);
		billTypes.add(helpType);
		BillTypeBean otherType = new BillTypeBean();
		otherType.setIsSelected(false);
		otherType.setType("其他");
		otherType.setValue(4);
		billTypes.add(otherType);
		// submitFeedback reads the isSelected flags of this same list.
		feedbackTypeAdapter.setData(billTypes);
	}

	private void initData() {
		parentId = getIntent().getStringExtra("parentId");
		// Runs after ButterKnife.bind in onCreate, because initTypeList uses the bound
		// feedbackTypeList.
		initTypeList();
	}

	private void bindClickListeners()
	{
		backBtn.setOnClickListener(this);
		feedbackImageIv.setOnClickListener(this);
		feedbackSaveAndAdd.setOnClickListener(saveClickListener);
	}

	private boolean validateInput()
	{
		// Title is checked before content, so when both are empty only the title toast shows.
		if (NumberFormatUtils.isEmpty(feedbackTitleEt.getText().toString()))
		{
			showToast("反馈标题不能为空");
			return false;
		}
		if (NumberFormatUtils.isEmpty(feedbackContentEt.getText().toString()))
		{
			showToast("反馈内容不能为空");
			return false;
		}
		return true;
	}

	private void pickImage()
	{
		// Camera and both storage permissions are asked for together, and PhotoSelect opens only
		// from onGranted.
		BaseActivity.requestRuntimePermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionCallback()
		{
			@Override
			public void onGranted()
			{
				cameraType = 1;
				Intent intent = new Intent(context, PhotoSelect.class);
				intent.putExtra("maxImageSize", 200000L);
				startActivityForResult(intent, REQUEST_PICK_PICTURE);
			}

			@Override
			public void onDenied(List<String> permissions)
			{
				// Both toasts can show when camera and storage are denied together.
				if (permissions.contains(Manifest.permission.CAMERA))
				{
					showToast("未获取相机权限，无法拍照，请在设置中打开店管家相机权限");
				}
				if (permissions.contains(Manifest.permission.READ_EXTERNAL_STORAGE) || permissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE))
				{
					showToast("未获取读写权限，请在设置中打开店管家读写权限");
				}
			}
		});
	}

	private void submitFeedback() {
		try {
			if (!validateInput()) {
				return;
			}
			// Stays 0 if no type is selected.
			int feedbackType = 0;

			// The last selected type is used
			for (BillTypeBean billTypeBean : billTypes) {
				if (billTypeBean.isSelected()) {
					feedbackType = billTypeBean.getValue();
				}
			}
			// Every path through the callback below hides this loading view again.
			showLoading();
			HttpRequests.feedbackApi.addFeedback(AppConfig.userId, feedbackContentEt.getText().toString(), feedbackType, parentId, imageUrl, feedbackTitleEt.getText().toString(), new CommonOkhttpReqListener() {
				@Override
				public void onSuccess(String response) {
					try {
						// Loading is hidden before the check, so a response that fails it still
						// ends with the loading view cleared.
						hideLoading();
						ResponseException.check(response, context);
						Intent intent = new Intent(context, PolicyFeedbackActivity.class);
						intent.putExtra("listType", FEEDBACK_LIST_TYPE);
						// The list below this screen is restarted on the feedback tab, and this form closes.
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						ToastUtils.show(context, "添加成功");
					} catch (Exception e) {
						e.printStackTrace();
						hideLoading();
						showToast(ToastUtils.DEFAULT_ERROR_MESSAGE);
					}
				}

				@Override
				public void onError(String err) {
					hideLoading();
					showToast(ToastUtils.DEFAULT_ERROR_MESSAGE);
				}
			});
		} catch (Exception e) {
			hideLoading();
			showToast(ToastUtils.DEFAULT_ERROR_MESSAGE);
		}
	}
	private void onSaveClick() {
		submitFeedback();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// A result with no data intent is ignored, whatever its request code.
		if (data != null)
		{
			switch (requestCode)
			{
				case REQUEST_PICK_PICTURE:
					Log.i("mrx", "选择上传图片 ======= cameratype: " + cameraType);
					// The picture comes from static fields on PictureUtils, not from the intent;
					// data only has to be non-null to reach this code.
					byte[] bytes = PictureUtils.selectedBytes;
					Bitmap picture = PictureUtils.selectedBitmap;
					if (bytes == null || picture == null) break;
					// The name is always "feedback", so each pick overwrites the file saved by the
					// one before.
					String savedPath = saveBitmapToFile("feedback", picture);
					if (savedPath == null) { showToast(ToastUtils.DEFAULT_ERROR_MESSAGE); break; }
					pictureFile = new File(savedPath);
					feedbackImageIv.setImageBitmap(picture);
					showLoading();
					// The upload runs off the UI thread; loading was shown above and is hidden by
					// whichever upload callback fires.
					new Thread() {
						public void run() {
							uploadImage(pictureFile);
							cameraType = 0;
						}
					}.start();
					break;
				case REQUEST_PREVIEW_PICTURE:
					// A true deletePicture flag puts the placeholder drawable back into the image
					// view.
					if (data.getExtras().getBoolean("deletePicture"))
					{
						feedbackImageIv.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.tianjai));
					}
					break;
			}
		}
	}

	@Override
	public void onBackPressed()
	{
		// Finishes without calling super, so both the back button and system back simply close the
		// form.
		finish();
	}

	@Override
	public void onClick(View view)
	{
		// BaseActivity's click handling runs first, then this switch handles the back button and
		// the image.
		super.onClick(view);
		switch (view.getId())
		{
			case R.id.back_btn:
				onBackPressed();
				break;
			case R.id.feedback_image_iv:
				pickImage();
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_policy_feedback_add);
		// Views must be bound before initData and bindClickListeners, which use them.
		ButterKnife.bind(this);
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		initData();
		bindClickListeners();
	}


	@Override
	protected void onResume() {
		super.onResume();
		// Runs each time the screen comes to the front, not only at start.
		refreshToken();
	}
	private void uploadImage(File file) {
		HttpRequests.imageApi.uploadimg(file, new UploadCallback() {
			@Override
			public void onUploaded(UploadImageResponse response) {
				// The upload thread calls back; the field and the views change on the UI thread.
				runOnUiThread(() -> {
					// The server's URL replaces any earlier one, so a second picture's URL is what
					// gets submitted.
					imageUrl = response.getData().getImageUrl();
					hideLoading();
				});
			}

			@Override
			public void onUploadFailed(String error) {
				// A failed upload leaves imageUrl as it was.
				runOnUiThread(() -> {
					showToast(ToastUtils.DEFAULT_ERROR_MESSAGE);
					hideLoading();
				});
			}
		});
	}

	public String saveBitmapToFile(String fileName, Bitmap bitmap) {
		// The file goes to the shared public Pictures folder; mkdir creates only that last folder
		// level.
		File file = new File(Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_PICTURES).getPath());
		if (!file.exists()) {
			file.mkdir();
		}
		fileName = fileName+".jpg";
		File uploadFile = new File(file, fileName);
		// The stream is closed on every outcome, a failed write included.
		try (FileOutputStream stream = new FileOutputStream(uploadFile)) {
			// JPEG, as the .jpg name says.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
			stream.flush();


			// The absolute path goes back to onActivityResult; the null returned after an
			// IOException makes it show the error toast.
			return uploadFile.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return null;
	}
}
