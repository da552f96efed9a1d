/*
 * Lets the user replace the avatar with an image picked from the gallery or a new camera photo,
 * then uploads that file. The server's image URL is stored in UserPreferences and shown. A click
 * starts the album or camera through startActivityForResult. onActivityResult turns the result
 * into a file path and passes it to upload. For the camera, the target path is chosen in
 * uploadFileUrl before launching. That path is kept across recreation by onSaveInstanceState and
 * onCreate.
 */
package com.norlatro.app.ui.me;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.custom.view.MyRelativeLayout;
import com.google.gson.Gson;
import com.norlatro.app.R;
import com.norlatro.app.model.UserModel;
import com.norlatro.app.preference.UserPreferences;
import com.norlatro.app.request.RequestApi;
import com.norlatro.app.response.AvatarResponse;
import com.norlatro.app.response.UserLoginResponse;
import com.norlatro.app.ui.BaseActivity;
import com.norlatro.app.utils.AppManager;
import com.norlatro.app.utils.ToastManager;
import com.norlatro.app.view.CircleImageView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

import org.apache.http.Header;
import org.json.JSONObject;

public class AvatarActivity extends BaseActivity implements OnClickListener {
	/**
	 * Request codes that let onActivityResult tell an album pick from a camera capture.
	 */
	private static final int REQUEST_CODE_PICK_IMAGE = 1001;
	private static final int REQUEST_CODE_CAPTURE_CAMEIA = 1002;
	
	/**
	 * Directory the camera is told to write into; getImageFromCamera creates it if missing.
	 */
	private static final String SAVED_IMAGE_DIR_PATH = "/sdcard/";
	
	private CircleImageView imgHead;
	private MyRelativeLayout rlFromPhoto;
	private MyRelativeLayout rlFromAlbum;
	private String uploadFileUrl;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restoring the path before anything else lets a camera result that arrives after the
		// activity was recreated still find the photo.
		if (savedInstanceState != null) {
			uploadFileUrl = savedInstanceState.getString("uploadFileUrl");
		}
		setContentView(R.layout.activity_avatar);
		setTitleName("头像");
		setTitleNameColor(R.color.color_333333);
		setLButtonOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				AppManager.getAppManager().finishActivity(mActivity);
			}
		});
		initView();
		initData();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the pending capture path so it survives recreation while the camera app is in
		// front.
		outState.putString("uploadFileUrl", uploadFileUrl);
	}

	private void initView() {
		rlFromAlbum = (MyRelativeLayout) findViewById(R.id.rl_from_album);
		rlFromAlbum.setOnClickListener(this);
		rlFromPhoto = (MyRelativeLayout) findViewById(R.id.rl_from_photo);
		rlFromPhoto.setOnClickListener(this);
		imgHead = (CircleImageView) findViewById(R.id.img_head);
	}

	private void initData() {
		// Shows the cached avatar at once; an empty value leaves the layout's image in place.
		String avatar = UserPreferences.getInstance(mContext).getHeadImage();
		if(!TextUtils.isEmpty(avatar)){
			ImageLoader.getInstance().displayImage(avatar, imgHead);
		}
	}

	/**
	 * Fetches the user's details and shows the returned head image, or the server message when the
	 * code is not "00". A loading view stays up from start until success or either failure
	 * callback removes it.
	 */
	private void loadUserData(){
		RequestApi.getUserDetail(new JsonHttpResponseHandler(){
			@Override
			public void onStart() {
				super.onStart();
				setLoadingView();
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				removeLoadingEmptyView();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				removeLoadingEmptyView();
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				removeLoadingEmptyView();
				Gson gson = new Gson();
				UserLoginResponse userLoginResponse = gson.fromJson(response.toString(), UserLoginResponse.class);
				if("00".equals(userLoginResponse.getCode())){
					UserModel userModel = userLoginResponse.getResult();
					if(!TextUtils.isEmpty(userModel.getHeadImage())){
						ImageLoader.getInstance().displayImage(userModel.getHeadImage(), imgHead);
					}
				}else{
					ToastManager.showToast(userLoginResponse.getMessage());
				}
			}
			
		});
	}
	
	public static void goToThisActivity(Activity activity) {
		Intent intent = new Intent();
		intent.setClass(activity, AvatarActivity.class);
		activity.startActivity(intent);
	}

	/**
	 * Asks a gallery app for one image; the chosen item's Uri comes back under
	 * REQUEST_CODE_PICK_IMAGE.
	 */
	private void getImageFromAlbum() {
		Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
	}

	protected void getImageFromCamera() {
	    // Capture is offered only when external storage is mounted; otherwise a toast asks for the
	    // card and nothing starts.
	    String state = Environment.getExternalStorageState();
	    if (state.equals(Environment.MEDIA_MOUNTED)) {
	        Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
	        String out_file_path = SAVED_IMAGE_DIR_PATH;
	        File dir = new File(out_file_path);
	        if (!dir.exists()) {
	            dir.mkdirs();
	        }
	        // Each capture gets a new name from the current milliseconds, so 123456 gives
	        // "/sdcard/123456.jpg" and photos do not overwrite each other.
	        uploadFileUrl = SAVED_IMAGE_DIR_PATH + System.currentTimeMillis() + ".jpg";
	        //把文件地址转换成Uri格式
	        Uri uri = Uri.fromFile(new File(uploadFileUrl));
	        //设置系统相机拍摄照片完成后图片文件的存放地址
	        getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, uri);
	        getImageByCamera.putExtra(MediaStore.EXTRA_VIDEO_QUALITY,1);
	        startActivityForResult(getImageByCamera, REQUEST_CODE_CAPTURE_CAMEIA);
	    } else {
	        Toast.makeText(getApplicationContext(), "请确认已经插入SD卡", Toast.LENGTH_LONG).show();
	    }
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick brings no data; a cancelled capture is told by its resultCode.
		if (requestCode == REQUEST_CODE_PICK_IMAGE) {
			if (data != null) {
				Uri uri = data.getData();
				// A file Uri with an image type gives its path directly. Otherwise the path is
				// looked up in the media store, and if both give nothing no upload happens.
				String fileUrl = getPictureUri(data);
				if(TextUtils.isEmpty(fileUrl))
					fileUrl = getRealPathFromURI(uri);
				if(!TextUtils.isEmpty(fileUrl)){
					upload(fileUrl);
				}
			}
		} else if (requestCode == REQUEST_CODE_CAPTURE_CAMEIA && resultCode == RESULT_OK) {
			// uploadFileUrl holds the path chosen before the camera started, where the photo was written.
			String fileUrl = uploadFileUrl;
			if(!TextUtils.isEmpty(fileUrl)){
				upload(fileUrl);
			}
		}
	}

	/**
	 * Posts the image file as the new avatar. A loading dialog shows from start until success or
	 * either failure callback dismisses it.
	 */
	private void upload(String fileUrl) {
		if(!TextUtils.isEmpty(fileUrl)){
			String file = fileUrl;
			RequestApi.uploadAvatar(mContext, new File(file), new JsonHttpResponseHandler() {
				@Override
				public void onStart() {
					super.onStart();
					showLoadding();
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					super.onFailure(statusCode, headers, responseString, throwable);
					dismissLoadding();
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
					super.onFailure(statusCode, headers, throwable, errorResponse);
					dismissLoadding();
				}
				
				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					dismissLoadding();
					Gson gson = new Gson();
					AvatarResponse avatarResponse = gson.fromJson(response.toString(), AvatarResponse.class);
					// On "00" a non-empty returned URL is saved as the head image, so initData
					// shows it next time, and is displayed now. Any other code shows the server
					// message.
					if ("00".equals(avatarResponse.getCode())) {
						String imageUrl = avatarResponse.getResult();
						if(!TextUtils.isEmpty(imageUrl)){
							UserPreferences.getInstance(mContext).setHeadImage(imageUrl);
							ImageLoader.getInstance().displayImage(imageUrl, imgHead);
						}
					} else {
						ToastManager.showToast(avatarResponse.getMessage()+"");
					}
				}
			});
		}
	}

	/**
	 * Resolves a content Uri to a file path by reading the DATA column of the first row. It
	 * returns null when the query yields no cursor or no row. It also returns null when
	 * getColumnIndexOrThrow throws IllegalArgumentException because the column is missing.
	 */
	public String getRealPathFromURI(Uri contentUri) {
        String res = null;  
        try{
            String[] proj = { MediaStore.Images.Media.DATA };  
            Cursor cursor = getContentResolver().query(contentUri, proj, null, null, null);  
            if(null!=cursor&&cursor.moveToFirst()){  
               int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
               res = cursor.getString(column_index);  
            }  
            if(cursor != null)
            	cursor.close();
        } catch (IllegalArgumentException e) {
			e.printStackTrace();
			return null;
		}
        return res;  
    }
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.rl_from_album:
			getImageFromAlbum();
			break;
		case R.id.rl_from_photo:
			getImageFromCamera();
			break;
		}
	}

	/**
	 * Returns the Uri's own path only for a "file" scheme whose MIME type contains "image/". Every
	 * other case returns null, including a null Uri or type whose exception is caught.
	 */
	public String getPictureUri(Intent data){
        Uri uri = data.getData();
        try{
        	String type = data.getType();
            if(uri.getScheme().equals("file")&&type.contains("image/")){
                String path = uri.getPath();
                if(path != null){
                    return path;
                }
            } 
        }catch(Exception e){
            e.printStackTrace();
        }
        return null;
    }
	
}
