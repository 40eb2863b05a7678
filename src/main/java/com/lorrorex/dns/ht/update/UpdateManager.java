package com.lorrorex.dns.ht.update;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.widget.Toast;

import com.lorrorex.dns.ht.Version;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 版本更新. ModeActivity fetches http://<update host>/dnsht/update.jsp and hands over its third line,
 * URL-decoded (UTF-8), which is one JSON object:
 *
 *     {"version":"25.05.08.01","url":"http://127.0.0.1:8080/dnsht/dnsht.apk"}
 *
 * - version: the version offered, dotted numbers like Version.getVersion(); compared part by part as
 *   numbers. Only a higher one is offered to the clerk; the same or a lower one does nothing.
 * - url: the APK's absolute address (HTTP GET). It is saved in savePath under the URL's file name and
 *   then handed to the package installer.
 * An empty line means no update; a line that is not such JSON (or a version that is not dotted
 * numbers) shows the toast "更新信息错误:<reason>". Line 3 should be URL-encoded; plain JSON passes
 * too as long as it has no '%' or '+'.
 */
public class UpdateManager {
	static final String APK_MIME_TYPE = "application/vnd.android.package-archive";

	Context mContext;
	Handler mHandler = new Handler(Looper.getMainLooper());
	String mSavePath;
	String mVersion;
	String mApkUrl;
	ProgressDialog mDownloadDialog;
	volatile boolean mCancel;

	public UpdateManager(Context context) {
		this.mContext = context;
	}

	/**
	 * Reads the offer from json; when its version is newer than this program's, asks the clerk
	 * whether to download it into savePath and install it. Runs on the UI thread.
	 */
	public void checkUpdateInfo(String savePath, String json) {
		mSavePath = savePath;
		if (json.trim().length() == 0) {
			return;
		}
		boolean newer;
		try {
			JSONObject info = new JSONObject(json);
			mVersion = info.getString("version");
			mApkUrl = info.getString("url");
			newer = compareVersion(mVersion, Version.getVersion()) > 0;
		} catch (JSONException | NumberFormatException e) {
			Toast.makeText(mContext, "更新信息错误:" + e.getMessage(), Toast.LENGTH_LONG).show();
			return;
		}
		if (newer) {
			showNoticeDialog();
		}
	}

	/**
	 * Compares dotted versions part by part as numbers; a missing part counts as 0.
	 */
	static int compareVersion(String v1, String v2) {
		String[] p1 = v1.trim().split("\\.");
		String[] p2 = v2.trim().split("\\.");
		for (int i = 0; i < Math.max(p1.length, p2.length); i++) {
			int n1 = i < p1.length ? Integer.parseInt(p1[i]) : 0;
			int n2 = i < p2.length ? Integer.parseInt(p2[i]) : 0;
			if (n1 != n2) {
				return n1 < n2 ? -1 : 1;
			}
		}
		return 0;
	}

	void showNoticeDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("软件版本更新");
		builder.setMessage("发现新版本 " + mVersion + "，当前版本 " + Version.getVersion() + "，是否下载更新?");
		builder.setPositiveButton("更新", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				showDownloadDialog();
			}
		});
		builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.show();
	}

	void showDownloadDialog() {
		mCancel = false;
		mDownloadDialog = new ProgressDialog(mContext);
		mDownloadDialog.setTitle("正在下载新版本");
		mDownloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mDownloadDialog.setMax(100);
		mDownloadDialog.setCancelable(false);
		mDownloadDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				mCancel = true;
			}
		});
		mDownloadDialog.show();
		new Thread(new Runnable() {
			public void run() {
				downloadApk();
			}
		}).start();
	}

	/**
	 * Runs on its own thread; reports progress, the end and failures to the UI thread.
	 */
	void downloadApk() {
		File apkFile = null;
		HttpURLConnection conn = null;
		try {
			URL url = new URL(mApkUrl);
			File dir = new File(mSavePath);
			dir.mkdirs();
			apkFile = new File(dir, new File(url.getPath()).getName());
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(5 * 1000);
			conn.setRequestMethod("GET");
			int responseCode = conn.getResponseCode();
			if (responseCode != 200) {
				throw new Exception("HTTP " + responseCode);
			}
			int length = conn.getContentLength();
			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(apkFile);
			try {
				byte[] buffer = new byte[8192];
				int count = 0;
				int read;
				while (!mCancel && (read = in.read(buffer)) != -1) {
					out.write(buffer, 0, read);
					count += read;
					if (length > 0) {
						final int progress = (int) (count * 100L / length);
						mHandler.post(new Runnable() {
							public void run() {
								mDownloadDialog.setProgress(progress);
							}
						});
					}
				}
			} finally {
				out.close();
				in.close();
			}
			if (mCancel) {
				apkFile.delete();
				return;
			}
			final File apk = apkFile;
			mHandler.post(new Runnable() {
				public void run() {
					mDownloadDialog.dismiss();
					installApk(apk);
				}
			});
		} catch (final Exception e) {
			if (apkFile != null) {
				apkFile.delete();
			}
			mHandler.post(new Runnable() {
				public void run() {
					mDownloadDialog.dismiss();
					Toast.makeText(mContext, "下载更新失败:" + e.getMessage(), Toast.LENGTH_LONG).show();
				}
			});
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	void installApk(File apk) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk), APK_MIME_TYPE);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (Build.VERSION.SDK_INT >= 24) {
			// from Android 7 a file:// Uri handed to another app is refused by the default VM policy
			StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
		}
		mContext.startActivity(intent);
	}
}
