/*
 * Entry screen that shows the app version, opens the config, about and login screens, and checks a
 * server for an app update when it is created. onCreate picks the update host, builds mUpdateUrl
 * and starts the query task. doInBackground runs doQuery, which stores the decoded update line in
 * mJson, and onPostExecute hands the result to postQuery, which passes mJson and a download folder
 * to UpdateManager. Login results come back through onActivityResult, which opens the online or
 * offline main screen by the same config flag that chose the login screen.
 */
package com.lorrorex.dns.ht.actvity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrorex.dns.ht.ActivityCollector;
import com.lorrorex.dns.ht.Config;
import com.lorrorex.dns.ht.HtActivity;
import com.lorrorex.dns.ht.R;
import com.lorrorex.dns.ht.RequestCode;
import com.lorrorex.dns.ht.ResultCode;
import com.lorrorex.dns.ht.Version;
import com.lorrorex.dns.ht.entity.User;
import com.lorrorex.dns.ht.update.UpdateManager;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.List;
import java.util.Locale;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.ini4j.Ini;

public class ModeActivity extends HtActivity implements View.OnClickListener, View.OnLongClickListener {
	/**
	 * Default update URL; onCreate overwrites it, because each of its three branches rebuilds it
	 * from mUpdateHost.
	 */
	String mUpdateUrl = "http://192.168.1.103/dnsht/update.jsp";
	String mVersion;
	/**
	 * Decoded, trimmed third line of the update response, set by doQuery and passed to
	 * UpdateManager in postQuery; it stays empty if the query fails.
	 */
	String mJson = "";	
	Button mButtonTest;
	Button mButtonConfig;
	Button mButtonLogin;
	Button mButtonAbout;
	TextView mViewVersion;
	/**
	 * Host used to build mUpdateUrl; it comes from config, from socket.txt through readSocketConf,
	 * or from a fixed fallback.
	 */
	String mUpdateHost = "";
	/**
	 * Loaded by checkSocketConf and read by readSocketConf, so it only holds file data after
	 * checkSocketConf returned true.
	 */
	Ini mIni;
	List<String> mListStr;
	
	/**
	 * Task keys passed to startAsyncTask and matched again in doInBackground and onPostExecute to
	 * pick the work and its result handler.
	 */
	static final String ASYNC_QUERY = "query";
	static final String ASYNC_LOGIN = "login";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.activity_mode);  	    
	    mViewVersion = (TextView)findViewById(R.id.app_version);
	    mButtonTest=(Button) findViewById(R.id.btn_test);
	    mButtonConfig=(Button) findViewById(R.id.btn_config);
	    mButtonLogin=(Button) findViewById(R.id.btn_login);
	    mButtonAbout=(Button) findViewById(R.id.btn_about);
	    mButtonTest.setOnClickListener(this);
		mButtonConfig.setOnClickListener(this);
		mButtonLogin.setOnClickListener(this);
		mButtonAbout.setOnClickListener(this);
		View screen = findViewById(R.id.idd_modescreen);
		screen.setLongClickable(true);
		screen.setOnLongClickListener(this);
		String version = Version.getVersion();
		mViewVersion.setText(version);
	    Config mConfig = mApp.getConfig();
	    // Host priority: a non-blank config update host wins, then the host in socket.txt, then a
	    // fixed host; each branch rebuilds the URL and starts the update check.
	    if(StringUtils.isNotBlank(mConfig.getUpdatehost())){
	    	mUpdateHost=mConfig.getUpdatehost();
			mUpdateUrl = "http://" + mUpdateHost + "/dnsht/update.jsp";
	    	attemptQuery(); 
	    }else if(readSocketConf()){
	    	// When readSocketConf returns true it has already stored the file's host in
	    	// mUpdateHost.
	    	mUpdateUrl = "http://" + mUpdateHost + "/dnsht/update.jsp";
	    	attemptQuery(); 		    
	    }else{
	    	mUpdateHost = "10.0.134.158";
			mUpdateUrl = "http://" + mUpdateHost + "/dnsht/update.jsp";
	    	attemptQuery(); 
	    }
	    // Hides the test button once all listeners are set.
	    mButtonTest.setVisibility(View.GONE);
	}

	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btn_test:
				onTestButtonClicked();
				break;
			case R.id.btn_config:
				onConfigButtonClicked();
				break;
			case R.id.btn_login:
				onLoginButtonClicked();
				break;
			case R.id.btn_about:
				onAboutButtonClicked();
				break;
			default:
				// Any id not wired in onCreate lands here and is shown in a long toast.
				Toast.makeText(this, String.format(Locale.CHINESE,"click on unexpected view %d",  view.getId()), Toast.LENGTH_LONG).show();
				break;
		}
	}

	void onAboutButtonClicked() {
		Intent intent = new Intent(this, AboutActivity.class);
		startActivity(intent);		
	}
	
	void onConfigButtonClicked() {
		Intent intent = new Intent(this, ConfigActivity.class);
		startActivity(intent);		
	}

	void onLoginButtonClicked() {
		// Online mode opens LoginActivity, otherwise UnlineLoginActivity; both use
		// RequestCode.LOGIN, so the result arrives in onActivityResult.
		Config mConfig = mApp.getConfig();
	    Boolean isOnlineMode = mConfig.isOnlineMode();			
		if(isOnlineMode){
			Intent intent = new Intent(this, LoginActivity.class);
			startActivityForResult(intent, RequestCode.LOGIN);				
		}else{
			Intent intent = new Intent(this, UnlineLoginActivity.class);
			startActivityForResult(intent, RequestCode.LOGIN);
		}
	}
	
	/**
	 * Starts the login task; doInBackground routes it to doLogin, and its null result goes to
	 * postLogin.
	 */
	public void attemptLogin() { 		
		startAsyncTask(ASYNC_LOGIN);
	}

	public Object doLogin(){		
		return null;
	}
	
	public void postLogin(Object result) {
	}
	
	void onTestButtonClicked() {
		// Sets a User with a fixed user code as the app's current user, without going through any
		// login screen.
		User user = new User();
		user.userCode = "000050";
		mApp.setUser(user);
	}

	/*
	 * 重写系统 Back 按键，系统默认 return 直接退出
	 */
	@Override
	public void onBackPressed() { 
		// Back only exits after confirmation: the positive button finishes every activity tracked
		// by ActivityCollector, and the negative button just closes the dialog.
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle("提示信息");
		dialog.setMessage("确实要退出手持终端程序吗?");
		dialog.setPositiveButton("退出", new DialogInterface.OnClickListener() { 
			public void onClick(DialogInterface dialog, int which) { 
				ActivityCollector.finishAll(); 
			} 
		});
		dialog.setNegativeButton("返回", new DialogInterface.OnClickListener() { 
			public void onClick(DialogInterface dialog, int which) { 
			} 
		});
		dialog.show(); 
	}
	
	/*
	 * 设置更新服务器
	 */
	@Override
	public boolean onLongClick(View view) {
		
		Intent intent = new Intent(this, ConfigActivity.class);
		startActivity(intent);
		// Returning false reports the long click as not consumed.
		return false;
	}
	
	/*
	 * 检查更新
	 */
	void attemptQuery() {
		startAsyncTask(ASYNC_QUERY);
	}

	/**
	 * Fetches mUpdateUrl with a GET. It returns null on success, a failure message on a non-200
	 * status, or the exception text on any error; postQuery shows any String result as a toast.
	 */
	public Object doQuery() {  
			 URL url;  
			 HttpURLConnection conn = null;
			 InputStream in;
			 String Strurl = mUpdateUrl;
			 String msg = "连接更新服务器失败";				
			 try {  
				 	
			 		url = new URL(Strurl);
			 		conn = (HttpURLConnection) url.openConnection();  
			 		// Limits only the connect step to 5000 ms.
			 		conn.setConnectTimeout(5 * 1000);  
			 		conn.setRequestMethod("GET");  
			 		int responseCode = conn.getResponseCode();   
			 		if(200 == responseCode){  	
			 			in=conn.getInputStream();  
			 			mListStr=IOUtils.readLines(in);
			 			Log.d("mListStr", mListStr.toString());
			 			// The update data is taken from the third line (index 2). A response with
			 			// fewer than three lines throws here, and the catch turns that into an
			 			// error message.
			 			mJson=mListStr.get(2);
						mJson = URLDecoder.decode(mJson,"UTF-8");	
						mJson = mJson.trim();
						Log.d("mJson", mJson);
			 			in.close();  
			 			return null;
			 		}else{    
			 			Log.d("da","get请求失败");
			 		}    
			        }catch(Exception e){    
			              Log.d("da",String.valueOf(e.getMessage()));
			              return "异常："+ e.getMessage();
			        }finally{
			              if (conn != null) {
			                  // Disconnects on every path, including the early returns from the
			                  // try and catch blocks.
			                  conn.disconnect();
			              }
			      } 
			  // Reached only for non-200 responses.
			  return msg;
	}
		
	void postQuery(Object object) {
		 	if (object instanceof Throwable) {
		 		this.toast((Throwable) object);
			} else if (object instanceof String) {
				this.toast((String) object);
			} else {
				// A null result means success. The folder is /sdcard/Download when external
				// storage is mounted, otherwise the public Downloads directory.
				String save_path;
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
						// 下载文件存放文件夹地址       
						save_path = "/sdcard/Download";
					} else {
						File sdcardDir = Environment
						.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
						save_path = sdcardDir.getAbsolutePath();
				}
				// The update check is skipped when the folder resolves to exactly
				// /mnt/sdcard/Download.
				if(!save_path.equals("/mnt/sdcard/Download")){
					UpdateManager mUpdateManager = new UpdateManager(this);						
					mUpdateManager.checkUpdateInfo(save_path,mJson);
				}
			}
    }

	@Override
	protected Object doInBackground(String arg0) {
		if (arg0.equals(ASYNC_QUERY)) {
			return doQuery();
		}else if (arg0.equals(ASYNC_LOGIN)) {
			return doLogin();
		}
		return null;
	}

	@Override
	protected void onPostExecute(String arg0, Object result) {
		if (arg0.equals(ASYNC_QUERY)) {
			postQuery(result);
		}else if (arg0.equals(ASYNC_LOGIN)) {
			postLogin(result);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the result code is checked, so LOGIN_OK from any request opens the next screen:
		// MainscreenActivity in online mode, otherwise UnlineStoreHtAppActivity.
		switch (resultCode) {
		case ResultCode.LOGIN_OK:
				Config mConfig = mApp.getConfig();
			    Boolean isOnlineMode = mConfig.isOnlineMode();			
				if(isOnlineMode){
					Intent intent = new Intent(this, MainscreenActivity.class);
					startActivity(intent);				
				}else{
					Intent intent = new Intent(this, UnlineStoreHtAppActivity.class);
					startActivity(intent);
				}
				break;
		default:
			break;
		}
	}
	
	/**
	 * Same folder choice as postQuery, but with a trailing slash. It returns an empty string when
	 * the path equals /mnt/sdcard/Download/, so callers treat that case as no folder.
	 */
	public static String getFilePath(){
		String save_path;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
				// 下载文件存放文件夹地址       
				save_path = "/sdcard/Download/";
			} else {
				File sdcardDir = Environment
				.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
				save_path = sdcardDir.getAbsolutePath();
		}
		if(save_path.equals("/mnt/sdcard/Download/")){
			save_path="";
		}		
		return save_path;
	}
	
	/**
	 * Loads socket.txt from the getFilePath folder into mIni. It returns false for a blank folder,
	 * a missing file or any load error, and true only after the file has loaded.
	 */
	Boolean checkSocketConf(){
		String path=ModeActivity.getFilePath();
		if(StringUtils.isBlank(path)){
			return false;
		}else{
			try{
				mIni=new Ini();
				File file = new File(path+"/"+"socket.txt");
				if(!file.exists()){
					return false;
				}else{
					mIni.setFile(file);
					mIni.load();
					return true;
				}
			}catch(Exception e){
				return false;
			}			
		}
	}
	
	/**
	 * Reads host from the apkupdate section into mUpdateHost. A blank value or any exception while
	 * reading returns false and leaves mUpdateHost unchanged.
	 */
	Boolean readSocketConf(){
		if(!checkSocketConf()){
			return false;
		}else{
			try{
				String host = mIni.get("apkupdate").get("host");
				if(StringUtils.isBlank(host)){
					return false;
				}else{
					mUpdateHost = host;
					return true;
				}
			}catch(Exception e){
				return false;
			}									
		}
	}

}
