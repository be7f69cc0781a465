/*
 * Asks a server whether a newer build of the app exists and, depending on the returned code, shows
 * an "up to date" notice, an optional update prompt or a mandatory update prompt. If the user
 * accepts, it downloads the package with a progress dialog and hands it to the system installer.
 * initDatas starts the check task and only then creates both handlers. This works because the
 * task's onPostExecute runs later on the main thread, after initDatas has returned. The static
 * isShow, apkUrl, savePath and saveFileName are shared by every instance and carry state between
 * the check, the download and the install.
 */
package com.sylera.method;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvovex.categoryId_17_40.R;
import com.sylera.data.UpDataData;
import com.sylera.global.CustomerInfo;
import com.sylera.global.GlobalProperty;
import com.sylera.utils.FlagRecognitionJsonDataUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/** 
* Description: 检查app更新 
 */
public class UpData {
	/**
	 * Used to inflate dialogs, read package info, resolve the app's external files directory and
	 * start the installer activity.
	 */
	private Context context;
	private ProgressDialogLoader loader;
	private Dialog optionalDialog, downloadDialog, otherDialog;// 选择是否更新dialog
	private RelativeLayout dialogLayout, downloadLayout;
	private String categoryId, version, appType;// 题目测试Id
	/**
	 * Set true only by the mandatory-update code; it relabels the notice button and makes that
	 * button start the download.
	 */
	private boolean isMust;// 是否强制更新
	/**
	 * Set to true before initDatas to show the loading spinner and the "latest version" notice;
	 * that notice resets it to false.
	 */
	private static boolean isShow;// 是否是点击检查更新引起的检查操作(true:点击[检查更新]引起的，false:其余操作引起的)
	private ProgressBar mProgress;
	private LayoutInflater inflater;
	private static final int DOWN_UPDATE = 1;
	private static final int DOWN_OVER = 2;
	/**
	 * Percentage written by the download thread and read on the main thread when a DOWN_UPDATE
	 * message arrives.
	 */
	private int progress;
	private static String saveFileName;
	private static String apkUrl;
	private static String savePath;
	/**
	 * Written by the cancel button on the main thread and tested by the download loop after each
	 * chunk is written.
	 */
	private boolean interceptFlag;// 停止下载标志
	private Handler mExamineUpDatesHander, mDownloadHandler;

	public UpData(Context context) {
		this.context = context;
	}

	/**
	 * Call on a thread with a Looper, normally the main thread, because the handlers bind to the
	 * calling thread's looper.
	 */
	public void initDatas() {
		loader = new ProgressDialogLoader(context);
		ExamineUpDates();// 根据用户分类Id，查询是否有新版本
		ExamineUpDatesHander();
		DownloadHandler();
	}

	/** 查询是否有新版本 **/
	private void ExamineUpDates() {
		// The spinner appears only for a user-started check; background checks stay silent until a
		// result needs a dialog.
		if (isShow) {
			loader.showProgressDialog();
		}
		new UpDataMainExamineTask().execute();
	}

	// 根据包名获得版本号
	private String getAppVersionName() {
		// Stays empty if the package lookup fails, and the empty string is then sent as the
		// version.
		String versionName = "";// name
		try {
			// 获取packagemanager的实例
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			versionName = packageInfo.versionName;
			// Removes every dot, so a version name of 2.1.3 is sent as 213.
			versionName = versionName.replaceAll("\\.", "");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/** 解析服务器返回码 **/
	public void ExamineUpDatesHander() {
		// Receives codes from onPostExecute. -13 and -17 both mean up to date and are shown only
		// for a user-started check. -14 and -15 carry the download URL in msg.obj.
		mExamineUpDatesHander = new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case -17:
					if (isShow) {
						showOtherDialog("当前为最新版本！");
						setShow(false);
					}
					break;
				case -16:
					showOtherDialog("其他");
					break;
				case -15:
					isMust = true;
					showOtherDialog("亲，有重大更改必须更新哟！");
					// Assigned after the dialog is shown, but still before any click, because the
					// click handler runs later on this same thread.
					apkUrl = msg.obj.toString();
					break;

				case -14:
					showOptionalDialog("发现新版本是否更新？");
					apkUrl = msg.obj.toString();
					break;

				case -13:
					if (isShow) {
						showOtherDialog("当前为最新版本！");
						setShow(false);
					}
					break;

				case 500:
					showOtherDialog("抱歉，服务器异常！");
					break;

				default:
					break;
				}
			};
		};
	}

	// 显示用户是否选择框(非强制更新)
	private void showOptionalDialog(String hint) {
		inflater = LayoutInflater.from(context);
		// The layout is reused and its two buttons are relabelled in DialogClick.
		dialogLayout = (RelativeLayout) inflater.inflate(R.layout.question_bank_pay_dialog, null);
		TextView tv_reminderContent = (TextView) dialogLayout
				.findViewById(R.id.textview_QuestionBankPay_dialog_reminder_content);
		tv_reminderContent.setText(hint);
		// Not cancelable, so only the ignore and update buttons can close it.
		optionalDialog = new AlertDialog.Builder(context).create();
		optionalDialog.setCancelable(false);
		optionalDialog.show();
		optionalDialog.getWindow().setContentView(dialogLayout);
		// Closes the check spinner, if it was shown, once a result dialog replaces it.
		loader.dismissProgressDialog();
		DialogClick();
	}

	/**
	 * Must run after showOptionalDialog, because it finds the buttons inside the dialogLayout that
	 * method just filled.
	 */
	public void DialogClick() {
		Button btnCancel = (Button) dialogLayout.findViewById(R.id.button_QuestionBankPay_dialog_Cancel);
		btnCancel.setText("忽 略");
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogLayout = (RelativeLayout) inflater.inflate(R.layout.question_bank_pay_dialog, null);
				optionalDialog.dismiss();
			}
		});
		Button btnOK = (Button) dialogLayout.findViewById(R.id.button_QuestionBankPay_dialog_OK);
		btnOK.setText("更 新");
		btnOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogLayout = (RelativeLayout) inflater.inflate(R.layout.question_bank_pay_dialog, null);
				optionalDialog.dismiss();
				// The optional path starts a download only from this button.
				showDownloadDialog();
			}
		});
	}

	// 显示下载进度dialog
	private void showDownloadDialog() {
		inflater = LayoutInflater.from(context);
		downloadLayout = (RelativeLayout) inflater.inflate(R.layout.update_progress, null);
		downloadDialog = new AlertDialog.Builder(context).create();
		downloadDialog.setCancelable(false);
		downloadDialog.show();
		downloadDialog.getWindow().setContentView(downloadLayout);
		// mProgress is set before the download task starts, since the DOWN_UPDATE case writes to
		// it.
		mProgress = (ProgressBar) downloadLayout.findViewById(R.id.progress_updata);
		Button btnCancel = (Button) downloadLayout.findViewById(R.id.button_updata_cancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				downloadLayout = (RelativeLayout) inflater.inflate(R.layout.update_progress, null);
				downloadDialog.dismiss();
				// The loop stops only after it finishes writing its current chunk.
				interceptFlag = true;
			}
		});
		new UpDataMainDownloadTask().execute();
	}
	
	private void DownloadHandler(){
		// Handles messages on the thread that created it, so the progress bar and the installer
		// are touched only from there.
		mDownloadHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case DOWN_UPDATE:
					mProgress.setProgress(progress);
					break;
				case DOWN_OVER:
					installApk();
					// Ends the process right after the install intent is sent.
					System.exit(0);
					break;
				default:
					break;
				}
			}
		};
	}

	/**
	 * @Description: 获取SDcard根目录，未挂载时返回null
	 */
	private String getSDCardPath() {
		String path = null;
		// Returns null unless the storage state string equals MEDIA_MOUNTED.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			path = Environment.getExternalStorageDirectory().toString();
		}
		return path;
	}

	// 安装apk
	private void installApk() {
		File apkfile = new File(saveFileName);
		// If no downloaded file exists, it returns without any message.
		if (!apkfile.exists()) {
			return;
		}
		Intent i = new Intent(Intent.ACTION_VIEW);
		// A file URI paired with the package-archive MIME type lets the system package installer
		// open the file.
		i.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");
		context.startActivity(i);
	}

	/** 显示其余提醒框 **/
	private void showOtherDialog(String hint) {
		inflater = LayoutInflater.from(context);
		dialogLayout = (RelativeLayout) inflater.inflate(R.layout.updata_dialog_other, null);
		TextView tv_reminderContent = (TextView) dialogLayout.findViewById(R.id.textview_updata_dialog_reminder_content);
		tv_reminderContent.setText(hint);
		otherDialog = new AlertDialog.Builder(context).create();
		otherDialog.setCancelable(false);
		otherDialog.show();
		otherDialog.getWindow().setContentView(dialogLayout);
		loader.dismissProgressDialog();
		Button btnOk = (Button) dialogLayout.findViewById(R.id.button_updata_Otherdialog_OK);
		// The label is fixed when the dialog is built, based on isMust at that moment.
		if (isMust) {
			btnOk.setText("立即更新");
		} else {
			btnOk.setText("确 认");
		}
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// In the mandatory case this is the only path to the download; otherwise the
				// button just closes the notice.
				if (isMust) {
					showDownloadDialog();
				}
				dialogLayout = (RelativeLayout) inflater.inflate(R.layout.updata_dialog_other, null);
				otherDialog.dismiss();
			}
		});
	}

	public static boolean isShow() {
		return isShow;
	}

	public static void setShow(boolean isShow) {
		UpData.isShow = isShow;
	}

	/**
	 * 
	 * Description:检查版本是否为最新版本
	 * 
	 */
	public class UpDataMainExamineTask extends AsyncTask<String, Void, UpDataData> {

		@Override
		protected UpDataData doInBackground(String... params) {
			// Runs on a background thread and writes the outer fields categoryId, version and
			// appType.
			categoryId = CustomerInfo.getCategoryId();
			version = getAppVersionName();
			appType = "Android";
			Map<String, Object> data = new HashMap<String, Object>();
			data.put("categoryId", categoryId);
			data.put("version", version);
			data.put("appType", appType);
			data.put("product", "ksb");
			data.put("typeId", CustomerInfo.typeId);//添加typeId字段
			// A null response skips parsing and becomes the network error toast in onPostExecute.
			String result = RequestUrl.sendData(GlobalProperty.checkVersion, data, context);
			if (result != null) {
				return FlagRecognitionJsonDataUtils.parseJson(result, UpDataData.class);
			}
			return null;
		}

		@Override
		protected void onPostExecute(UpDataData result) {
			super.onPostExecute(result);
			if (result != null) {
				// Maps the server code to a handler code: 200 → -13, 201 → -14 with the URL, 202 →
				// -15 with the URL, 203 → 500, 204 → -16, and 205 or 206 → -17. Any other value
				// sends nothing.
				int c = result.getC();
				String url = result.getUrl();
				Message message = new Message();
				if (c == 200) {// 当前为最新版本
					message.what = -13;
					mExamineUpDatesHander.sendMessage(message);
				} else if (c == 201) {// 客户端选择更新(区别于强制更新)
					message.what = -14;
					message.obj = url;
					mExamineUpDatesHander.sendMessage(message);
				} else if (c == 202) {// 强制更新
					message.what = -15;
					message.obj = url;
					mExamineUpDatesHander.sendMessage(message);
				} else if (c == 203) {// 服务器问题
					message.what = 500;
					mExamineUpDatesHander.sendMessage(message);
				} else if (c == 204) {// 其他
					message.what = -16;
					mExamineUpDatesHander.sendMessage(message);
				} else if (c == 205) {// 当前为最新版本
					message.what = -17;
					mExamineUpDatesHander.sendMessage(message);
				} else if (c == 206) {// 当前为最新版本
					message.what = -17;
					mExamineUpDatesHander.sendMessage(message);
				}
			} else {
				Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
			}
			// Runs for every result, including null, so the spinner never stays open after the
			// check.
			loader.dismissProgressDialog();
		}
	}

	/**
	 * 
	 * Description:apk下载
	 * 
	 */
	public class UpDataMainDownloadTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			// Only the external storage state is tested here, although the file goes into the
			// app's own external files directory.
			if (getSDCardPath() != null) {
				HttpURLConnection conn = null;
				InputStream is = null;
				FileOutputStream fos = null;
				try {
					Log.i("wen", apkUrl);
					URL url = new URL(apkUrl);
					// 创建连接
					conn = (HttpURLConnection) url.openConnection();
					conn.connect();
					// 获取文件大小
					int length = conn.getContentLength();
					// 创建输入流
					is = conn.getInputStream();
					// 安装包存在应用自己的目录下，不放在共享存储里
					savePath = context.getExternalFilesDir(null) + "/QMEducation/";
					// Uses the last path segment of the URL as the file name, so a URL ending in
					// /app/v2.apk saves as v2.apk.
					saveFileName = savePath + apkUrl.substring(apkUrl.lastIndexOf("/") + 1, apkUrl.length());
					File file = new File(savePath);
					if (!file.exists()) {
						// mkdir creates only the final directory level.
						file.mkdir();
					}
					fos = new FileOutputStream(saveFileName);
					int count = 0;
					byte buf[] = new byte[1024];
					// Each pass reads up to 1024 bytes and updates the progress. A read returning
					// 0 or less ends the download with DOWN_OVER before anything is written.
					do {
						int numread = is.read(buf);
						count += numread;
						// 更新进度条
						progress = (int) (((float) count / length) * 100);
						// 更新进度
						mDownloadHandler.sendEmptyMessage(DOWN_UPDATE);
						if (numread <= 0) {
							// 下载完成
							mDownloadHandler.sendEmptyMessage(DOWN_OVER);
							break;
						}
						// 写入文件
						fos.write(buf, 0, numread);
					} while (!interceptFlag);// 点击取消就停止下载
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
					// 删除下载了一半的文件，关闭进度框并提示用户
					if (fos != null) {
						new File(saveFileName).delete();
					}
					// Dialogs and toasts must be touched on the handler's thread, so the cleanup
					// is posted there.
					mDownloadHandler.post(new Runnable() {
						@Override
						public void run() {
							downloadDialog.dismiss();
							Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
						}
					});
				} finally {
					// Both streams are closed in one try, so a failure closing fos skips closing
					// is.
					try {
						if (fos != null) {
							fos.close();
						}
						if (is != null) {
							is.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
					if (conn != null) {
						conn.disconnect();
					}
				}
			} else {
				// Toast只能在主线程显示
				mDownloadHandler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(context, "请检查你的SdDcard！", Toast.LENGTH_SHORT).show();
					}
				});
			}
			return null;
		}
	}
}
