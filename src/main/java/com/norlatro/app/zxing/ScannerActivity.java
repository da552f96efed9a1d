/*
 * Decodes a barcode from the live camera preview and returns its text. openCamera is called from
 * onResume, surfaceCreated and the permission result, but it goes ahead only when the surface
 * holder is set and no camera is open, so whichever call comes last opens the camera once. Frames
 * are requested one at a time through setOneShotPreviewCallback: a miss asks for another frame,
 * and a hit closes the camera and passes the result to OnScannerCompletion, which finishes with
 * the text. onPause and surfaceDestroyed both close the camera.
 */
package com.norlatro.app.zxing;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ResultParser;
import com.google.zxing.client.result.URIParsedResult;
import com.google.zxing.common.HybridBinarizer;
import com.norlatro.app.R;
import com.norlatro.lib.zxing.OnScannerCompletionListener;
import com.norlatro.lib.zxing.camera.open.CameraFacing;
import com.norlatro.lib.zxing.result.URIResult;

/**
 * 扫码: 相机预览帧逐帧解码, 解出后以 "SCAN_RESULT" 返回 (请求码 188). 没有相机时只显示预览区和返回键.
 */
public class ScannerActivity extends Activity implements SurfaceHolder.Callback,
		Camera.PreviewCallback, OnScannerCompletionListener {

	private static final String EXTRA_BACK_CAMERA = "intent_extra_back_camera";
	/**
	 * One reader serves every frame, and onPreviewFrame resets it after each attempt.
	 */
	private final MultiFormatReader mReader = new MultiFormatReader();
	private CameraFacing mFacing;
	private SurfaceHolder mHolder;
	private Camera mCamera;
	private Camera.Size mPreviewSize;

	/** backCamera: true 用后置摄像头, false 用前置 */
	public static void goToThisActivity(Fragment fragment, boolean backCamera) {
		Intent intent = new Intent(fragment.getActivity(), ScannerActivity.class);
		intent.putExtra(EXTRA_BACK_CAMERA, backCamera);
		fragment.startActivityForResult(intent, 188);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scanner);
		// The extra defaults to true, so the back camera is used when it is absent.
		mFacing = getIntent().getBooleanExtra(EXTRA_BACK_CAMERA, true) ? CameraFacing.BACK : CameraFacing.FRONT;
		((SurfaceView) findViewById(R.id.preview_view)).getHolder().addCallback(this);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// From API 23 the camera permission must be granted at runtime, and the answer comes back
		// through onRequestPermissionsResult.
		if (Build.VERSION.SDK_INT >= 23
				&& checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(new String[]{Manifest.permission.CAMERA}, 1);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Runs whatever the answer was; after a refusal, opening the camera fails into
		// openCamera's catch.
		openCamera();
	}

	@Override
	protected void onResume() {
		super.onResume();
		openCamera();
	}

	@Override
	protected void onPause() {
		closeCamera();
		super.onPause();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mHolder = holder;
		openCamera();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Clearing the holder stops a later onResume from opening a camera that has no surface to
		// draw on.
		mHolder = null;
		closeCamera();
	}

	private void openCamera() {
		if (mCamera != null || mHolder == null) {
			return;
		}
		int wanted = mFacing == CameraFacing.BACK ? Camera.CameraInfo.CAMERA_FACING_BACK
				: Camera.CameraInfo.CAMERA_FACING_FRONT;
		Camera.CameraInfo info = new Camera.CameraInfo();
		// Only the first camera with the wanted facing is tried: the return after the try ends the
		// search whether or not opening succeeded.
		for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
			Camera.getCameraInfo(i, info);
			if (info.facing != wanted) {
				continue;
			}
			try {
				mCamera = Camera.open(i);
				// Turning the display by 90 degrees rotates the on-screen preview for portrait;
				// the frame bytes passed to onPreviewFrame keep the sensor's orientation.
				mCamera.setDisplayOrientation(90);
				mCamera.setPreviewDisplay(mHolder);
				mPreviewSize = mCamera.getParameters().getPreviewSize();
				mCamera.startPreview();
				mCamera.setOneShotPreviewCallback(this);
			} catch (Exception e) { // 无权限或相机被占用
				e.printStackTrace();
				closeCamera();
			}
			return;
		}
	}

	private void closeCamera() {
		if (mCamera != null) {
			// The pending one-shot request is cleared before the preview stops and the camera is
			// released. mCamera is set to null so that openCamera can open a camera again.
			mCamera.setOneShotPreviewCallback(null);
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		int w = mPreviewSize.width, h = mPreviewSize.height;
		try {
			// The frame is read as a full-frame luminance plane with no crop and no mirroring, so
			// only the first w*h bytes are used; for a 640x480 preview that is 307200 bytes.
			// HybridBinarizer thresholds that plane before the reader decodes it.
			Result raw = mReader.decode(new BinaryBitmap(new HybridBinarizer(
					new PlanarYUVLuminanceSource(data, w, h, 0, 0, w, h, false))));
			OnScannerCompletion(raw, ResultParser.parseResult(raw), null);
		} catch (ReaderException e) { // 这一帧没有码, 等下一帧
			// Asks for exactly one more frame, so frames are decoded one at a time.
			camera.setOneShotPreviewCallback(this);
		} finally {
			mReader.reset();
		}
	}

	@Override
	public void OnScannerCompletion(Result rawResult, ParsedResult parsedResult, Bitmap barcode) {
		closeCamera();
		// URI results come from URIResult.getUri; any other kind of result returns the raw decoded
		// text.
		String text = parsedResult instanceof URIParsedResult
				? new URIResult((URIParsedResult) parsedResult).getUri() : rawResult.getText();
		setResult(RESULT_OK, new Intent().putExtra("SCAN_RESULT", text));
		finish();
	}
}
