/*
 * Query screen that shows the detail lines of a return order. Entering a number in mViewPoNo and
 * releasing the key stores it and starts an async task named ASYNC_QUERY. The
 * doInBackground(String) override routes that task to doQuery, which loads mList through
 * RcvService. The onPostExecute(String, Object) override routes the result to postQuery, which
 * fills the list or shows a toast.
 */
package com.lorrorex.dns.ht.actvity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrorex.dns.ht.Config;
import com.lorrorex.dns.ht.HtActivity;
import com.lorrorex.dns.ht.ObjectFactory;
import com.lorrorex.dns.ht.R;
import com.lorrorex.dns.ht.service.RcvService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class UnPkgRtnDetailQueryActivity extends HtActivity 
	implements View.OnClickListener,TextView.OnEditorActionListener{

	EditText mViewPoNo;
	List<Map<String,String>> mList = new ArrayList<Map<String,String>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_unpkgrtndetailquery);
		mViewPoNo= (EditText) findViewById(R.id.idc_pono);
		
		ListView gridview = (ListView) findViewById(R.id.unpkgrtndetailquery_data);
        // The list starts with an adapter that has null data.
        gridview.setAdapter(new UnPkgRtnDetailQueryAdapter(this, null));
        
        mViewPoNo.setOnEditorActionListener(this);
        
        Config config = app().getConfig();
		if(config.hideSystemSoftKeyboard()) {
			hideSystemSoftKeyboard(getWindow(),mViewPoNo);
		}
		// The store code is read once here and used by every later query.
		mStoreCode=storeCode();
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onClick(View v) {
	}
	
	String mStoreCode;
	String mPoNo;

	@Override
	public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
		// A null event, as when the action comes from the soft keyboard, is consumed with no
		// query.
		if(event == null) {
			return true;
		}
		switch(event.getAction()) {
		// Only ACTION_UP queries, so one key press runs one query rather than one on down and one
		// on up.
		case KeyEvent.ACTION_UP:
			String text = view.getText().toString();
			
			if(view == mViewPoNo) {
				if(StringUtils.isEmpty(text)) {
					toast("请输入退单号!");
				} else {
					mPoNo=text;
					attemptQuery("ShowUnPkgRtnDetail");
				}
			}
		}
		return true;
	}

	/**
	 * Set on the UI thread before the task starts and read by both doQuery and postQuery to choose
	 * the branch.
	 */
	String mQueryName;
	
	void attemptQuery(String queryName) {
		mQueryName = queryName;
		startAsyncTask(ASYNC_QUERY);
	}
	
	/**
	 * Returns a Throwable on error, a String when no rows come back, and null on success; mList is
	 * replaced by the service result.
	 */
	Object doQuery() {
		ObjectFactory factory = createObjectFactory();
		try{
	        if(mQueryName.equals("ShowUnPkgRtnDetail")) {
	        	RcvService service = factory.createRcvService();
				mList = service.ShowUnPkgRtnDetail(mStoreCode,mPoNo);
				if(mList.size()==0)
					return "无该退配单号明细的明细数据";
	        }
			return null;
		}catch(Throwable e) {
			return e;
		}finally {
			factory.closeDatabase();
		}
	}
	
	void postQuery(Object result) {
		if(result instanceof Throwable) {
			toast((Throwable)result);
		} else if(result instanceof String) {
			toast((String)result);
			// On the no-rows message the list is reset to an adapter with null data, so the rows
			// of an earlier order don't stay on screen.
			ListView gridview = (ListView) findViewById(R.id.unpkgrtndetailquery_data);
	        gridview.setAdapter(new UnPkgRtnDetailQueryAdapter(this, null));
		} else {
			if(mQueryName.equals("ShowUnPkgRtnDetail")) {
				if(mList.size()>0){
					ListView gridview = (ListView) findViewById(R.id.unpkgrtndetailquery_data);
	        	    gridview.setAdapter(new UnPkgRtnDetailQueryAdapter(this, mList));
            	}
		    }
		}
	}
	
	@Override
	protected Object doInBackground(String name) {
		if(name.equals(ASYNC_QUERY)) {
			return doQuery();
		} else {
			return null;
		}
	}
	
	@Override
	protected void onPostExecute(String name, Object result) {
		if(name.equals(ASYNC_QUERY)) {
			postQuery(result);
		}
	}
	
	final static String ASYNC_QUERY = "query";
}
