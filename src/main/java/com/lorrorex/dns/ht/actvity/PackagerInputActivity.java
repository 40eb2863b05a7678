/*
 * Android screen for packing the lines of one return order into a return package identified by a
 * scanned or typed package number. onCreate reads the order, vendor and store codes from the
 * launching intent, fetches the database time, and loads the order lines into mListPoD. Typed
 * input reaches onEditorAction, scanner input reaches onActivityResult, and button taps reach
 * onClick. Each query, save or pack runs as an action string sent through startAsyncTask:
 * doInBackground calls the matching do* method off the UI thread, and onPostExecute passes its
 * result to the matching post* method. The do* methods return a String message on failure and null
 * on success. Resolving a barcode sets mPoD and m_iIndex, and the save and post-save steps rely on
 * both.
 */
package com.lorrorex.dns.ht.actvity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lorrorex.dns.ht.HtActivity;
import com.lorrorex.dns.ht.ObjectFactory;
import com.lorrorex.dns.ht.R;
import com.lorrorex.dns.ht.entity.Company;
import com.lorrorex.dns.ht.entity.Dept;
import com.lorrorex.dns.ht.entity.Item;
import com.lorrorex.dns.ht.entity.ItemCheckInfo;
import com.lorrorex.dns.ht.entity.PackageRtn;
import com.lorrorex.dns.ht.entity.PoD;
import com.lorrorex.dns.ht.service.BaseInfoService;
import com.lorrorex.dns.ht.service.RcvService;
import com.xys.libzxing.zxing.activity.CaptureActivity;

import java.util.List;
import java.util.Locale;

import org.apache.commons.lang.StringUtils;

public class PackagerInputActivity extends HtActivity implements View.OnClickListener, TextView.OnEditorActionListener{
	
	EditText mViewPoNo;
	EditText mViewPackageRtnNo;
	EditText mViewBarCode;
	EditText mViewItemName;
	EditText mViewCheckStatus;
	EditText mViewPackSize;
	EditText mViewPcs;
	EditText mViewOdd;
	EditText mViewQty;
	RadioButton mViewPkgType0;
	RadioButton mViewPkgType1;
	
	Button mBtnScanPkgNo;
	Button mBtnScanBarCode;
	
	Button mBtnBack;
	Button mBtnSave;
	Button mBtnPack;
	
	/**
	 * Form values are kept as strings mirroring the edit texts and are parsed with Double.valueOf
	 * only when used; mPackSize starts at "1" so quantity arithmetic has a usable divisor before
	 * any line is resolved.
	 */
	String mPoNo = "";
	String mStoreCode;
	String mCustomCode;
	String mUserCode;
	String mPackageRtnNo = "";
	String mBarCode = "";
	String mItemName = "";
	String mCheckStatus = "";
	String mPackSize = "1";
	String mPcs = "0";
	String mOdd = "0";
	String mQty = "0";
	/**
	 * "1" marks bulk packing and "0" original packing; the value is copied from the radio buttons
	 * when a line is resolved and again at save time.
	 */
	String mUnPackage = "0";
	String mCheckQty = "0";
	
	String mVendCode;
	String mOldVendCode;
	
	/**
	 * Query actions are sent as "query:" followed by the query name, while save and pack use these
	 * strings unchanged.
	 */
	static final String ASYNC_QUERY = "query";
	static final String ASYNC_SAVE ="save";
	static final String ASYNC_PACK = "confirm";
	
	PoD mPoD;
	PackageRtn mPackageRtn;
	List<PoD> mListPoD;
	Item mItem;
	Company mCompany;
	ItemCheckInfo mItemCheckInfo;
	Dept mDept;
	/**
	 * Position in mListPoD of the line last matched by GetPoD; postSave updates that entry's
	 * packed count after a successful save.
	 */
	int m_iIndex = 0;
	String mDeptName = "";
	String mVendName = "";
	/**
	 * Filled asynchronously by getCurrDateTimeFromDb and written into each saved record as its
	 * package date.
	 */
	String mCurrDateTime;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_packagerinput);
		
		mViewPoNo = (EditText) findViewById(R.id.idc_pono);
		mViewPackageRtnNo = (EditText) findViewById(R.id.idc_packagertnno);
		mViewBarCode = (EditText)findViewById(R.id.idc_barcode);
		mViewItemName = (EditText)findViewById(R.id.idc_itemname);
		mViewCheckStatus = (EditText)findViewById(R.id.idc_checkstatus);
		mViewPackSize = (EditText)findViewById(R.id.idc_packsize);
		mViewPcs = (EditText)findViewById(R.id.idc_pcs);
		mViewOdd = (EditText)findViewById(R.id.idc_odd);
		mViewQty = (EditText)findViewById(R.id.idc_qty);
		mViewPkgType0 = (RadioButton)findViewById(R.id.idc_config_pkgtype0);
		mViewPkgType1 = (RadioButton)findViewById(R.id.idc_config_pkgtype1);
		
		// Choosing a pack type only relabels the status text and moves focus to pieces for
		// original packing or to quantity for bulk, and only once a line with a barcode is loaded;
		// mUnPackage is read from the radio state later.
		mViewPkgType0.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				String msg = "原装";
				if (mPoD==null || mPoD.BarCode==null) return;
				mCheckStatus = String.format("%s %s/%s", msg, mPoD.CheckQty, mPoD.Qty);
				mViewCheckStatus.setText(mCheckStatus);
				mViewPcs.requestFocus();
			}
		});
		
		mViewPkgType1.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				String msg = "散装";
				if (mPoD==null || mPoD.BarCode==null) return;
				mCheckStatus = String.format("%s %s/%s", msg, mPoD.CheckQty, mPoD.Qty);
				mViewCheckStatus.setText(mCheckStatus);
				mViewQty.requestFocus();
			}
		});
		
		mBtnScanPkgNo = (Button) findViewById(R.id.btn_scanpkgno);
		mBtnScanBarCode = (Button)findViewById(R.id.btn_scanbarcode);
		mBtnBack = (Button) findViewById(R.id.btn_back);
		mBtnSave = (Button)findViewById(R.id.btn_save);
		mBtnPack = (Button)findViewById(R.id.btn_pack);
		
		mViewPackageRtnNo.setOnEditorActionListener(this);
		mViewBarCode.setOnEditorActionListener(this);
		mViewPcs.setOnEditorActionListener(this);
		mViewOdd.setOnEditorActionListener(this);
		mViewQty.setOnEditorActionListener(this);
		
		mBtnScanPkgNo.setOnClickListener(this);
		mBtnScanBarCode.setOnClickListener(this);
		mBtnBack.setOnClickListener(this);
		mBtnSave.setOnClickListener(this);
		mBtnPack.setOnClickListener(this);

		// When the app config asks for it, the system keyboard is suppressed on every field that
		// takes typed or scanned input.
		if(app().getConfig().hideSystemSoftKeyboard()==true){
			hideSystemSoftKeyboard(getWindow(),mViewBarCode);
			hideSystemSoftKeyboard(getWindow(),mViewPackageRtnNo);
			hideSystemSoftKeyboard(getWindow(),mViewPcs);
			hideSystemSoftKeyboard(getWindow(),mViewOdd);
			hideSystemSoftKeyboard(getWindow(),mViewQty);
		}
		Intent intent = getIntent();
		mPoNo = intent.getStringExtra("PoNo");
		mVendCode = intent.getStringExtra("VendCode");
		mOldVendCode = intent.getStringExtra("OldVendCode");
		mStoreCode = intent.getStringExtra("StoreCode");
		mCustomCode = customCode();
		mUserCode = userCode();

		// Started before the order query so the timestamp is normally ready by the first save; it
		// runs on its own AsyncTask, separate from startAsyncTask.
		getCurrDateTimeFromDb();
		
		mViewPoNo.setText(mPoNo);
		// Barcode lookups search mListPoD in memory, so they find nothing until this query has
		// filled the list.
		attemptQuery("GetPoInfo");
	}
	
	@Override
	public void onStart(){
		super.onStart();
		// Runs each time the screen becomes visible, including after returning from the scanner,
		// so the pack type resets to original then.
		mViewPkgType0.setChecked(true);
		mViewPkgType1.setChecked(false);
	}
	
	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.btn_back:
			onBackButtonClicked();
			break;
		case R.id.btn_scanbarcode:
			onScanBarCodeButtonClicked();
			break;
		case R.id.btn_save:
			onSaveButtonClicked();
			break;
		case R.id.btn_scanpkgno:
			onScanPkgNoButtonClicked();
			break;
		case R.id.btn_pack:
			onPackButtonClicked();
			break;
		default:
			toast(String.format(Locale.CHINESE, "click on unexpected view %d",view.getId()));
		}
	}

	@Override
	public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
		// With the soft keyboard hidden, only the key-up event is handled, so the down and up
		// events of one Enter press do not both run a branch.
		if(isHideSoftKey() && keyEvent.getAction()!=KeyEvent.ACTION_UP)
			return true;
		
		String input = textView.getText().toString();
		
		// Each field is checked in turn and at most one branch matches, because textView is
		// compared by identity with each view.
		if(textView == mViewPackageRtnNo){
			if(StringUtils.isEmpty(input))
				return true;
			mPackageRtnNo = input;
			attemptQuery("CheckVendCode");
		}
		
		if(textView == mViewBarCode){
			if(StringUtils.isEmpty(input)){
				toast("请输入商品条码!");
				return true;
			}
			mBarCode = input;
			attemptQuery("GetPoD");
			
			// The lookup is still running at this point, so focus is chosen from the pack type
			// stored when the previous line was resolved or saved.
			if(mUnPackage.equals("1"))
				mViewQty.requestFocus();
			else
				mViewPcs.requestFocus();
		}
		
		if(textView == mViewPcs){
			if(StringUtils.isEmpty(input)){
				toast("请输入件数!");
				return true;
			}
			mPcs = input;
			if(Double.valueOf(mPcs)<0){
				toast("件数不能为负数!");
				return true;
			}
			double m_dPcs = Double.valueOf(mPcs);
			double m_dOdd = Double.valueOf(mOdd);
			double m_dPackSize = Double.valueOf(mPackSize);
			// Quantity is pieces times pack size plus loose units; for example 3 pieces of 12 plus
			// 5 loose gives 41.0, stored as "41.0".
			double m_dQty = m_dPcs*m_dPackSize+m_dOdd;
			
			mQty = String.valueOf(m_dQty);
			mViewQty.setText(mQty);
			
			mViewQty.requestFocus();
		}
		
		if(textView == mViewOdd){
			if(StringUtils.isEmpty(input)){
				toast("请输入零数!");
				return true;
			}
			mOdd = input;
			double m_dPcs = Double.valueOf(mPcs);
			double m_dOdd = Double.valueOf(mOdd);
			double m_dPackSize = Double.valueOf(mPackSize);
			if(m_dOdd<0){
				toast("零数不能为负数!");
				return true;
			}
			// Loose units must stay below one pack, so with a pack size of 12 they may range from
			// 0 to 11.
			if(m_dOdd>=m_dPackSize){
				toast("零数不能大于包装数量!");
				return true;
			}
			
			mQty = String.valueOf(m_dPcs*m_dPackSize+m_dOdd);
			mViewQty.setText(mQty);
			mViewQty.requestFocus();
		}
		
		if(textView == mViewQty){
			if(StringUtils.isEmpty(input)){
				toast("请输入数量!");
			}else{
				mQty = input;
				double m_dQty = Double.valueOf(mQty);
				double m_dPackSize = Double.valueOf(mPackSize);
				if(m_dQty == 0)
					toast("退配数量不可以为0!");
				else{
					// A pack size of zero or less is treated as 1 for this split only, which keeps
					// the division finite.
					if(m_dPackSize <= 0) m_dPackSize = 1;
					// The quantity is split back into whole packs and a remainder; 41 with a pack
					// size of 12 gives 3 pieces and 5.0 loose, and -41 gives -3 pieces and -5.0
					// loose, because the int cast truncates toward zero.
					int m_dPcs = (int) (m_dQty/m_dPackSize);
					double m_dOdd = m_dQty - m_dPcs*m_dPackSize;
					mPcs = String.valueOf(m_dPcs);
					mOdd = String.valueOf(m_dOdd);
					mViewPcs.setText(mPcs);
					mViewOdd.setText(mOdd);
					mViewQty.setText(mQty);
					mBtnSave.requestFocus();
				}		
			}
		}
		return true;
	}

	/**
	 * Clears the item-level fields for the next scan while keeping the order and package number,
	 * and labels the status with the current pack type.
	 */
	void InitNewRecord(){
		mBarCode = "";
		mItemName = "";
		mPackSize = "1";
		mPcs = "0";
		mOdd = "0";
		mQty = "0";
		
		mPoD = null;
		mPackageRtn = null;
		
		String msg;
		if(mUnPackage.equals("1"))
			msg = "散装";
		else
			msg = "原装";
		mCheckStatus = msg + " 0/0";
		
		mViewBarCode.setText(mBarCode);
		mViewItemName.setText(mItemName);
		mViewCheckStatus.setText(mCheckStatus);
		mViewPackSize.setText(mPackSize);
		mViewPcs.setText(mPcs);
		mViewOdd.setText(mOdd);
		mViewQty.setText(mQty);
		
		mViewBarCode.requestFocus();
	}
	
	void onScanBarCodeButtonClicked(){
		mViewBarCode.requestFocus();
		mViewBarCode.selectAll();
		
		Intent openCameraIntent = new Intent(this,CaptureActivity.class);
		// The scanner reports back through onActivityResult, where this request code routes the
		// result to the item barcode.
		startActivityForResult(openCameraIntent, 10);
	}
	
	void onScanPkgNoButtonClicked(){
		mViewPackageRtnNo.requestFocus();
		mViewPackageRtnNo.selectAll();
		
		Intent openCameraIntent = new Intent(this,CaptureActivity.class);
		startActivityForResult(openCameraIntent, 20);
	}
	
	void onBackButtonClicked(){
		onBackPressed();
	}
	
	void onSaveButtonClicked(){
		attemptSave();
	}
	
	void onPackButtonClicked(){
		attemptPack();
	}
	
	/**
	 * The name goes with the task, so a later query cannot change the branch that an earlier task
	 * runs or posts.
	 */
	void attemptQuery(String queryName){
		startAsyncTask(ASYNC_QUERY + ":" + queryName);
	}
	
	void attemptSave(){
		startAsyncTask(ASYNC_SAVE);
	}
	
	void attemptPack(){
		startAsyncTask(ASYNC_PACK);
	}
	
	/**
	 * Runs off the UI thread; "GetPoD" fetches nothing here because the lookup happens in
	 * postQuery against the loaded list, and the database factory is closed on every path.
	 */
	public Object doQuery(String queryName){
		ObjectFactory factory = createObjectFactory();
		
		try{
			if (queryName.equals("GetPoInfo")){
				RcvService service = factory.createRcvService();
				mListPoD = service.GetPoInfo(mStoreCode,mPoNo);
				// An order with no lines is reported as a failure, so later barcode lookups have
				// nothing to match.
				if (mListPoD.size() == 0)
					return "获取退货单信息失败";
			}
			
			if (queryName.equals("GetPoD")) {}
			
			if (queryName.equals("CheckVendCode")){
				RcvService service = factory.createRcvService();
				// The service returns a count as a string, and anything other than "0" means the
				// package already holds goods under a different vendor.
				String cnt = service.CheckVendCode(mStoreCode, mPackageRtnNo, mOldVendCode);				
				if(cnt.equals("0")==false)
					return "供应商不同，不可装箱!";
			}
			
		}catch(Exception ex){
			return String.format("异常:%s",errorMessage(ex));
		}finally{
			factory.closeDatabase();
		}
		
		return null;
	}
	
	/**
	 * Runs on the UI thread; a String result is an error message to show, and null means the query
	 * succeeded.
	 */
	void postQuery(String queryName, Object result){
		if(result instanceof Throwable)
			toast((Throwable)result);
		else if(result instanceof String)
			toast((String)result);
		else{
			if (queryName.equals("CheckVendCode"))
				mViewBarCode.requestFocus();
			if (queryName.equals("GetPoD")){
				// When no barcode matches, GetPoD returns a new PoD rather than a list entry, so
				// its BarCode value decides whether the item is reported missing.
				mPoD=GetPoD(mBarCode);
				if(mPoD==null){
					toast("无此退单商品!");
				}else if(mPoD.BarCode==null){ 
					toast("无此退单商品!");
				}else{
					mBarCode = mPoD.BarCode;
					mItemName = mPoD.ItemName;
					mCheckQty = mPoD.CheckQty;
					// If neither radio button is checked, mUnPackage keeps its previous value.
					boolean pkgtype0 = mViewPkgType0.isChecked();
					if(pkgtype0 == true) mUnPackage = "0";
					boolean pkgtype1 = mViewPkgType1.isChecked();
					if(pkgtype1 == true) mUnPackage = "1";
					String msg;
					if(mUnPackage.equals("1"))
						msg = "散装";
					else 
						msg = "原装";
					mCheckStatus = String.format("%s %s/%s",msg, mPoD.CheckQty, mPoD.Qty);
					mPackSize = mPoD.PackSize;
					mQty = "0";
					mOdd = "0";
					mPcs = "0";
					mViewItemName.setText(mItemName);
					mViewCheckStatus.setText(mCheckStatus);
					mViewPackSize.setText(mPackSize);
				}
			}
		}
	}
	
	/**
	 * Checks run in a fixed order: a loaded line, a quantity, the rule that original packing has
	 * no loose units, the quantity limits, the package number, then three service checks before
	 * the record is written; the first failure's message is returned.
	 */
	Object doSave(){
		ObjectFactory factory = createObjectFactory();  
		try{
			if(mPoD==null)
				return "请输入退配商品!";
			
			mQty = mViewQty.getText().toString();
			if(StringUtils.isEmpty(mQty))
				return "请输入数量!";
			double m_dQty = Double.valueOf(mQty);
			double dQty = Double.valueOf(mQty);
			double dPreQty = Double.valueOf(mPoD.Qty);
			double dCheckQty = Double.valueOf(mPoD.CheckQty);
			boolean pkgtype0 = mViewPkgType0.isChecked();
			if(pkgtype0 == true) mUnPackage = "0";
			boolean pkgtype1 = mViewPkgType1.isChecked();
			if(pkgtype1 == true) mUnPackage = "1";
			
			//原包装零数应该为0
			if(mUnPackage.equals("0")){
				int odd = Double.valueOf(mOdd).intValue();
				if(odd!=0)
					return "原包装不可以有零数!";
			}
			// Magnitudes are compared while the sign of the entry picks the rule: with Qty 10 and
			// CheckQty 4, a positive entry up to 6 passes and 7 fails, and a negative entry passes
			// only down to -4, undoing at most what is already packed.
			if (dQty < 0)
				dQty = dQty * -1;
			if (dPreQty < 0)
				dPreQty = dPreQty * -1;
			if (dCheckQty < 0)
				dCheckQty = dCheckQty * -1;		
			
			if (m_dQty > 0 && dQty > dPreQty - dCheckQty)
				return "录入数量超出可退配数量!";
			if (m_dQty < 0 && dCheckQty < dQty)
				return "录入数量超出已装箱数量!";
			
			if (StringUtils.isBlank(mPackageRtnNo))
				return "请输入装箱码!";
			
			RcvService service = factory.createRcvService();
			String cnt = service.CheckVendCode(mStoreCode, mPackageRtnNo, mOldVendCode);
			if(cnt.equals("0")==false)
				return "供应商不同，不可装箱!";
			
			cnt = service.CheckSourceType(mStoreCode, mPackageRtnNo,mPoD.SourceType);
			if(cnt.equals("0")==false)
				return "SourceType不可同时为15和10!";
			
			// The flag looked for is the PkgFlag of the other pack type (saved as 0 original, 1
			// bulk), so the service check rejects mixing the two in one package.
			String iScPkgFlag = "1";
			if(mUnPackage.equals("1")) iScPkgFlag = "0";
			cnt = service.CheckPackagerNo(mStoreCode, mPackageRtnNo, iScPkgFlag);
			if(cnt.equals("0")==false)
				return "散装、原装不可同箱!";
				
			mQty = mViewQty.getText().toString();
			if(StringUtils.isEmpty(mQty))
				return "请输入数量!";
			if(Double.valueOf(mQty)==0)
				return "数量不能为0";
			
			PackageRtn packageRtn = new PackageRtn();
			// The entered quantity is stored negated, so an entry of 6 is saved as "-6.0".
			packageRtn.RtnQty = String.valueOf(-1*Double.valueOf(mQty));
			packageRtn.PkgFlag = mUnPackage;
			packageRtn.Status = "1";
			
			packageRtn.CustomCode = mPoD.CustomCode;
			packageRtn.DeptCode = mPoD.DeptCode;
			packageRtn.ItemCode = mPoD.ItemCode;
			
			packageRtn.Keeper = mUserCode;
			packageRtn.PackageRtnDate = mCurrDateTime;
			packageRtn.PackageRtnNo = mPackageRtnNo;
			packageRtn.PoNo = mPoNo;
			packageRtn.StoreCode = mPoD.StoreCode;
			packageRtn.SubCode = mPoD.SubCode;
			packageRtn.VendCode = mPoD.VendCode;
			packageRtn.SalesMan = mPoD.Operator;
			
			// Piece counts are recorded only for original packing; bulk records always carry "0".
			if(mUnPackage.equals("0"))
				packageRtn.Pcs = mPcs;
			else
				packageRtn.Pcs = "0";
						
			service.SavePackageRtn(packageRtn);
			
		}catch(Exception ex){
			return String.format("异常:%s",errorMessage(ex));
		}finally{
			factory.closeDatabase();
		}									
		
		return null;
	}
	
 
	/**
	 * On success the packed count is updated in memory instead of reloading the order, so
	 * IsAllPacked sees the change at once.
	 */
	void postSave(Object result){
		if(result instanceof Throwable)
			toast((Throwable)result);
		else if(result instanceof String)
			toast((String)result);
		else{
			toast("保存成功!");
			// mPoD is taken from the list so the update changes the list entry itself; for
			// example, with Qty "-10" and CheckQty "-4", saving 6 sets CheckQty to "-10.0", which
			// IsAllPacked treats as packed.
			mPoD=mListPoD.get(m_iIndex);
			double m_dQty = Double.valueOf(mQty);
			double m_dCheckQty = Double.valueOf(mPoD.CheckQty);
			mPoD.CheckQty = String.valueOf(-m_dQty + m_dCheckQty);
			// Once every line is packed, the form is left unchanged rather than cleared.
			if(IsAllPacked()) {
				toast("该退单已经全部装箱完毕!");
			}else{
				InitNewRecord();
			}			
		}
	}
	// 按条码查找退单商品
	public PoD GetPoD(String BarCode)
	{
		PoD poD=new PoD();
		// Linear scan in list order: with duplicate barcodes the first line wins, and on a miss
		// m_iIndex keeps its previous value.
		for (int i=0;mListPoD!=null && i<mListPoD.size();i++)
		{
			if (mListPoD.get(i).BarCode.equals(BarCode))
			{
				m_iIndex=i;
				poD=mListPoD.get(i);
				break;
			}
		}
		return poD;
	}
	// 判断是否所有的退单商品都已装箱
	public Boolean IsAllPacked()
	{
		Boolean b;
		// An empty list passes every check, so it counts as fully packed.
		for (int i=0;i<mListPoD.size();i++){
		 // A line counts as packed when its CheckQty equals its Qty as a number.
		 if(Double.parseDouble(mListPoD.get(i).CheckQty)!=Double.parseDouble(mListPoD.get(i).Qty))
			 {b=false;return b;}
		}
		b=true;
		return b;
	}
	/**
	 * Only requires a non-blank package number read from the field; the package itself is handled
	 * on the confirmation screen.
	 */
	Object doPack(){
		ObjectFactory factory = createObjectFactory();
		
		try{
			mPackageRtnNo = mViewPackageRtnNo.getText().toString();
			
			if (StringUtils.isBlank(mPackageRtnNo))
				return "请输入装箱码!";
						
		}catch(Exception ex){
			return String.format("异常:%s",errorMessage(ex));
		}finally{
			factory.closeDatabase();
		}
		return null;
	}
	
	void postPack(Object result){
		if(result instanceof Throwable)
			toast((Throwable)result);
		else if(result instanceof String)
			toast((String)result);
		else{
			// The form is cleared before leaving, and the package number and store code go to the
			// confirmation screen as extras.
			InitNewRecord();
			Intent intent = new Intent(this,PackageConfirmActivity.class);
			intent.putExtra("PackageRtnNo", mPackageRtnNo);
			intent.putExtra("StoreCode", mStoreCode);
			startActivity(intent);
		}
		
	}
 
	@Override
	protected Object doInBackground(String action)
	{
		// The prefix and its colon are cut off, so "query:GetPoD" dispatches doQuery("GetPoD").
		if(action.startsWith(ASYNC_QUERY + ":"))
			return doQuery(action.substring(ASYNC_QUERY.length() + 1));
		else if(action.equals(ASYNC_SAVE))
			return doSave();
		else if(action.equals(ASYNC_PACK))
			return doPack();
		
		return null;
	}
	
	@Override
	protected void onPostExecute(String action,Object result)
	{
		if(action.startsWith(ASYNC_QUERY + ":"))
			postQuery(action.substring(ASYNC_QUERY.length() + 1), result);
		else if(action.equals(ASYNC_SAVE))
			postSave(result);
		else if(action.equals(ASYNC_PACK))
			postPack(result);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
			
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		//调取照机抓取到的条码
		super.onActivityResult(requestCode, resultCode, data);
        // Request code 10 is for the item barcode and 20 is for the
        // package number.
        if (resultCode == RESULT_OK) {
            // The scanner returns the decoded text under the "result" key.
            Bundle bundle = data.getExtras();
            String code = bundle.getString("result");
            if(requestCode==10){
            	mBarCode = code;
            	mViewBarCode.setText(mBarCode);
            	
    			attemptQuery("GetPoD");
    			
    			// Focus follows the same rule as a typed barcode, using the pack type from before
    			// the lookup finishes.
    			if(mUnPackage.equals("1"))
    				mViewQty.requestFocus();
    			else
    				mViewPcs.requestFocus();
            }
            if(requestCode==20){
            	mPackageRtnNo = code;
            	mViewPackageRtnNo.setText(mPackageRtnNo);
            	// Focus moves to the barcode field right away, without waiting for the vendor
            	// check to finish.
            	attemptQuery("CheckVendCode"); 
            	mViewBarCode.requestFocus();
            }
        }
	}
	
	// 从数据库读取当前时间
	void getCurrDateTimeFromDb() {
		// The timestamp is read on a background thread and stored in onPostExecute on the UI
		// thread, with an exception returned as the result rather than thrown.
		AsyncTask<Void, Integer, Object> task = new AsyncTask<Void, Integer, Object>() {

			@Override
			protected Object doInBackground(Void... params) {
				ObjectFactory factory = createObjectFactory();
				try {
					BaseInfoService service = factory.createBaseInfoService();
					return service.getCurrDateTime();
				} catch (Exception ex) {
					return ex;
				} finally {
					factory.closeDatabase();
				}
			}

			@Override
			protected void onPostExecute(Object result) {
				// now() is used when the service returns null or fails.
				if (result instanceof String) {
					mCurrDateTime = (String) result;
				} else {
					mCurrDateTime = now();
				}
			}
		};

		task.execute();
	}
}
