/*
 * Builds a module menu as a column of buttons and opens the screen mapped to the chosen module.
 * onCreate may install a user from the usercode extra, caches the store and user codes, fills the
 * code-to-activity map and starts the query task. doQuery asks UserService for the login user's
 * modules under fatherCode, and postQuery turns the returned list into buttons. Clicking a module
 * with children stores its code as fatherCode and re-runs the query, so one activity walks down
 * the tree, while a leaf is opened by the class name found in the map. fatherCode and moduleLevel
 * carry state between clicks, the query and back navigation.
 */
package com.lorrorex.dns.ht.actvity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.lorrorex.dns.ht.HtActivity;
import com.lorrorex.dns.ht.ObjectFactory;
import com.lorrorex.dns.ht.R;
import com.lorrorex.dns.ht.entity.Module;
import com.lorrorex.dns.ht.entity.User;
import com.lorrorex.dns.ht.service.UserService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class BizscreenActivity extends HtActivity implements View.OnClickListener{
	
    LinearLayout mButtonMenus;

    /**
     * Parent code whose children are fetched. "HT" is the root, so a fresh instance lists the top
     * level; moduleLevel starts at "1" and is overwritten on each click.
     */
    String fatherCode = "HT";
    String moduleLevel = "1";
    String mStoreCode;
    String mUserCode;
    static final String ASYNC_QUERY = "query";
    /**
     * Maps a module code to a fully qualified activity class name, loaded with Class.forName on
     * click. A code that is not in the map cannot be opened as a leaf.
     */
    Map<String, String> moduleActivityMap = new HashMap<String, String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_bizscreen);
		mButtonMenus = (LinearLayout) findViewById(R.id.btn_bizmenus);
		mButtonMenus.removeAllViews();
		//用户
		Intent intent = getIntent();
		String usercode = intent.getStringExtra("usercode");
		// A non-blank usercode extra replaces the application's user with a new User holding only
		// that code; a blank or missing extra leaves the current user in place. onBackPressed
		// passes the user to the new instance this way.
		if(StringUtils.isNotBlank(usercode)){
			User user = new User();
			user.userCode = usercode;
			mApp.setUser(user);
		}
		
		mStoreCode = this.storeCode();
		mUserCode = this.userCode();
		// The map is filled before the query starts, so it is ready by the time any button exists.
		initMenuActivity();
		attemptQuery();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
	}
	
	private void  initMenuActivity(){
		// Two codes can share one class. onClick tells them apart by extras: HT0520 adds BizType
		// "1" and HT0521 adds BizType "2".
		moduleActivityMap.put("HT0520", "com.lorrorex.dns.ht.actvity.RcvCompnayActivity");
		moduleActivityMap.put("HT0521", "com.lorrorex.dns.ht.actvity.RcvCompnayActivity");
		moduleActivityMap.put("HT0525", "com.lorrorex.dns.ht.actvity.RcvDeliverActivity");
		moduleActivityMap.put("HT0530", "com.lorrorex.dns.ht.actvity.RcvDeployActivity");
		moduleActivityMap.put("HT0540", "com.lorrorex.dns.ht.actvity.ContainerQueryActivity");
		moduleActivityMap.put("HT0545", "com.lorrorex.dns.ht.actvity.RcvConfirmOptionActivity");
		
		moduleActivityMap.put("HT1010", "com.lorrorex.dns.ht.actvity.DayStockTackInputActivity");
		moduleActivityMap.put("HT1015", "com.lorrorex.dns.ht.actvity.DayStockTackInputActivity");
		moduleActivityMap.put("HT1020", "com.lorrorex.dns.ht.actvity.StockTrackQueryActivity");
		moduleActivityMap.put("HT1025", "com.lorrorex.dns.ht.actvity.DayStockTackInput2Activity");
		moduleActivityMap.put("HT1030", "com.lorrorex.dns.ht.actvity.DayStockTackStatus1QueryActivity");
		
		moduleActivityMap.put("HT1510", "com.lorrorex.dns.ht.actvity.TotalItemQueryActivity");
		moduleActivityMap.put("HT1515", "com.lorrorex.dns.ht.actvity.TotalItemQuery2Activity");
		moduleActivityMap.put("HT1520", "com.lorrorex.dns.ht.actvity.PosPromType4Activity");
		moduleActivityMap.put("HT1525", "com.lorrorex.dns.ht.actvity.StruPromActivity");
		moduleActivityMap.put("HT1530", "com.lorrorex.dns.ht.actvity.PosPromActivity");
		
		moduleActivityMap.put("HT2005", "com.lorrorex.dns.ht.actvity.ItemCheckActivity");
		moduleActivityMap.put("HT2010", "com.lorrorex.dns.ht.actvity.MarketPoDInputActivity");
		moduleActivityMap.put("HT3505", "com.lorrorex.dns.ht.actvity.PackagePonoInputActivity");
		moduleActivityMap.put("HT3515", "com.lorrorex.dns.ht.actvity.UnPkgRtnDetailQueryActivity");
		moduleActivityMap.put("HT3520", "com.lorrorex.dns.ht.actvity.PkgRtnNoDetailQueryActivity");
		
		moduleActivityMap.put("HT4005", "com.lorrorex.dns.ht.actvity.PosSaleListActivity");
		moduleActivityMap.put("HT4010", "com.lorrorex.dns.ht.actvity.PosPromAnaFrmActivity");

	    moduleActivityMap.put("HT4510", "com.lorrorex.dns.ht.actvity.PriceLabScanInputActivity");
	    moduleActivityMap.put("HT4515", "com.lorrorex.dns.ht.actvity.PriceLabScanQueryActivity");
	    moduleActivityMap.put("HT4520", "com.lorrorex.dns.ht.actvity.RFPmlInputActivity");
	    moduleActivityMap.put("HT4525", "com.lorrorex.dns.ht.actvity.RFPmlOnQueryActivity");
	    moduleActivityMap.put("HT4530", "com.lorrorex.dns.ht.actvity.RFPmlOnDownQueryActivity");
	    moduleActivityMap.put("HT4560", "com.lorrorex.dns.ht.actvity.RFZKMPrintInputActivity");
	    moduleActivityMap.put("HT4565", "com.lorrorex.dns.ht.actvity.RFZKMPrintQueryActivity");
	    moduleActivityMap.put("HT4570", "com.lorrorex.dns.ht.actvity.PrintActivity");
	    
	    // HT9901 .. HT9920 groups, each with 01 .. 20 web modules
	    for(int i=1;i<=20;i++){
	    	String url_code;
	    	if(i<=9){
	    		// Pads one-digit numbers with a zero: i = 3 gives "HT9903" and i = 12 gives
	    		// "HT9912".
	    		url_code = "HT990"+String.valueOf(i);
	    	}else{
	    		url_code = "HT99"+String.valueOf(i);
	    	}
	    	
	    	for(int j=1;j<=20;j++){
	    		String moduleCode;
	    		if(j<=9){
	    			// For example, group "HT9903" with j = 7 gives "HT990307" and with j = 15
	    			// gives "HT990315". All 400 codes map to the web activity.
	    			moduleCode = url_code + "0"+String.valueOf(j);
	    		}else{
	    			moduleCode = url_code + String.valueOf(j);
	    		}
	    		
	    		moduleActivityMap.put(moduleCode, "com.lorrorex.dns.ht.actvity.H5WebActivity");

	    	}
	    	
	    }
	    
	    
	}
	
	private void setMenuButtons(List<Module> list){
		 // An empty list adds no buttons and leaves the menu blank.
		 if(list.size()>0){
			int width = 200;
			int height = 50;
			for(int i=0;i<list.size();i++){
				Module module = list.get(i);
				Button  btn  =   new  Button (this);
				
				//设置按钮的大小：200*50 dp---宽*高
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(mButtonMenus.getLayoutParams());
				// The size is given in dp and converted, so the buttons keep the same physical
				// size across screen densities.
				layoutParams.width = dip2px(this, width);
				layoutParams.height = dip2px(this, height);
				btn.setLayoutParams(layoutParams);
				btn.setText(module.moduleName);
				// The Module is kept as the tag so onClick can read it back and decide what to
				// open.
				btn.setTag(module);
				btn.setOnClickListener(this);
				mButtonMenus.addView(btn);
			}
		}
		
	}
	
	@Override
	public void onClick(View view){
		Module module = (Module) view.getTag();
		Log.d("data","view button moduleCode is "+module.moduleCode);
		Log.d("data","view button moduleName is "+module.moduleName);
		Log.d("data","view button isleaf is "+module.isleaf);
		Log.d("data","view button moduleLevel is "+module.moduleLevel);
		Log.d("data","view button moduleActivity is "+module.moduleActivity);
		// These fields are updated before the leaf check, so opening a leaf also changes
		// fatherCode and moduleLevel, which onBackPressed later reads.
		fatherCode = module.moduleCode;
		moduleLevel = module.moduleLevel;
		String url=moduleActivityMap.get(module.moduleCode);
		// A leaf opens only if the map holds a non-empty class name for its code. A non-leaf ("0")
		// re-queries for its children, and any other isleaf value only updates the fields above.
		if(module.isleaf.equals("1") && url!=null && !url.isEmpty()){
			Log.d("data","onClick button isleaf is "+module.isleaf);
			Class<?> cls;
			try {
				cls = Class.forName(url);
				Intent intent = new Intent(this, cls);
				if(module.moduleCode.equals("HT1010")){
					intent.putExtra("IsDayTack", "1");
				}
				
				if(module.moduleCode.equals("HT1015")){
					intent.putExtra("IsDayTack", "0");
				}
				
				if(module.moduleCode.equals("HT0520")){
					intent.putExtra("BizType", "1");
				}
				
				if(module.moduleCode.equals("HT0521")){
					intent.putExtra("BizType", "2");
				}
				
				// Web modules use openParameter as the address. If openMode is also set, the store
				// and user codes are appended: openParameter "page", store "S1" and user "U1" give
				// "page?storecode=S1&usercode=U1". A blank openParameter returns without opening
				// anything.
				if(module.moduleCode.startsWith("HT99")){
					String openMode = module.openMode;
					String openParameter = module.openParameter;
					if(StringUtils.isNotBlank(openParameter)){
						if(StringUtils.isNotBlank(openMode)){
							String url_forward = openParameter +"?storecode="+ mStoreCode +"&usercode="+ mUserCode;
							intent.putExtra("url", url_forward);
						}else{
							intent.putExtra("url", openParameter);
						}
					}else{
						return;
					}
				}
				startActivity(intent);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
			
		}else if(module.isleaf.equals("0")){
			// The old buttons are removed at once; the children appear when postQuery runs for the
			// new fatherCode.
			mButtonMenus.removeAllViews();
			this.attemptQuery();
		}
	}
	
	public void attemptQuery(){
		this.startAsyncTask(ASYNC_QUERY);
	}
	
	public Object doQuery(){
		ObjectFactory factory = this.createObjectFactory();
		try {
			String userCode = "";
			UserService userService = factory.createUserService();
			User user = mApp.getLoginUser();
			if(user==null){
				// "0" marks that there is no logged-in user, and postQuery answers it by leaving
				// for ModeActivity.
				return "0";
			}else{
				userCode = user.userCode;
			}
			return userService.findModuleList(userCode,fatherCode);
			
		} catch (Exception ex) {
			// Errors come back as a message string, so postQuery shows them in a toast and keeps
			// the screen open.
			return "获取权限模块异常:"+errorMessage(ex);
		}finally{
			// The database is closed on every path, including the early "0" return and exceptions.
			factory.closeDatabase();
		}
	}
	
	public void postQuery(Object result){
		// A Throwable or the "0" marker ends this screen and opens ModeActivity; any other string
		// is shown as a toast, and a list becomes buttons.
		if (result instanceof Throwable){
			this.toast((Throwable) result);
			this.finish();
			Intent mode = new Intent(this, ModeActivity.class);
			this.startActivity(mode);
		}else if ( result instanceof String){
			String message = (String) result;
			if (message.equals("0")){
				this.finish();
				Intent mode = new Intent(this, ModeActivity.class);
				this.startActivity(mode);
			}else {
				this.toast((String) result);
			}
		}else if ( result instanceof List) {
			
			// In doQuery a List comes only from findModuleList, and its elements are treated as
			// Module here.
			List<Module> moduleList = (List<Module>)result;
			setMenuButtons(moduleList);
		}
		
	}
	@Override
	protected Object doInBackground(String name){
		// Only the query task is known here; any other name returns null.
		if( name.equals(ASYNC_QUERY)) return this.doQuery();
		return null;
	}
	
	@Override
	protected void onPostExecute(String name, Object result){
		if( name.equals(ASYNC_QUERY)) this.postQuery(result);
	}
	@Override
	public void onBackPressed() {
		String usercode = "";
		User user = mApp.getLoginUser();
		if(user!=null){
			usercode = user.userCode;
		}
		// a group's menu goes back to the business menu; the business menu to the main menu under it
		if(moduleLevel.equals("2")){
			// At levels 2 and 3 a new instance starts again from fatherCode "HT" and receives the
			// user code as an extra; at any other level the activity only finishes.
			Intent intent = new Intent(this, BizscreenActivity.class);
			intent.putExtra("usercode", usercode);
			this.startActivity(intent);
		}else if(moduleLevel.equals("3")){
			Intent intent = new Intent(this, BizscreenActivity.class);
			intent.putExtra("usercode", usercode);
			this.startActivity(intent);
		}
		this.finish();
	}
	
    public int dip2px(Context context, float dpValue) {  
        // applyDimension multiplies dp by the display density, and the cast truncates the result:
        // 50 dp gives 75 px at density 1.5 and 131 px at density 2.625.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, context.getResources().getDisplayMetrics());  
    }  


}
