/*
 * Moves data between the device and a remote database: one button downloads user records, another
 * downloads barcode and item records into fixed-width text files in the input directory, and a
 * third uploads offline inventory-count records from the output directory. Each operation runs in
 * its own AsyncTask. A per-operation flag is set on the UI thread before the task starts and
 * cleared in the task's onPostExecute; it stops the same operation from starting twice and blocks
 * the back key while any operation runs. The server time fetched during onCreate is stamped on
 * every uploaded record.
 */
package com.lorrorex.dns.ht.actvity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import com.jauker.widget.BadgeView;
import com.lorrorex.dns.ht.Config;
import com.lorrorex.dns.ht.HtActivity;
import com.lorrorex.dns.ht.HtApplication;
import com.lorrorex.dns.ht.ObjectFactory;
import com.lorrorex.dns.ht.R;
import com.lorrorex.dns.ht.dao.file.FileDaoSupport;
import com.lorrorex.dns.ht.dao.file.FileOffLineDao;
import com.lorrorex.dns.ht.dao.sql.SqlBizInBoundDao;
import com.lorrorex.dns.ht.entity.DayStockTack;
import com.lorrorex.dns.ht.entity.Inv;
import com.lorrorex.dns.ht.service.BaseInfoService;
import com.lorrorex.dns.ht.service.file.FileServiceSupport;
import com.lorrorex.rpc.sql.Database;
import com.lorrorex.rpc.sql.Recordset;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TransferActivity extends HtActivity implements View.OnClickListener{

	private Button mButtonDownloadUser;
	private Button mButtonDownloadItem;
	private Button mButtonUploadInv;
	
	private ProgressBar mProgressDownloadUser;
	private ProgressBar mProgressDownloadItem;
	private ProgressBar mProgressUploadInv;
	
	/**
	 * Each badge stays detached until its operation fails, then shows "X" on its button; it is
	 * detached again when the next run starts.
	 */
	private BadgeView mBadgeDownloadUser;
	private BadgeView mBadgeDownloadItem;
	private BadgeView mBadgeUploadInv;
	
	/**
	 * Busy flags, set in the attempt methods and cleared in onPostExecute, both called on the UI
	 * thread; onBackPressed counts them.
	 */
	private boolean mFlagDownloadUser;
	private boolean mFlagDownloadItem;
	private boolean mFlagUploadInv;
	
	private Button mButtonDownloadAll;
	private Button mButtonUploadAll;
	
	/**
	 * Server time string filled in asynchronously by getCurrDateTimeFromDb; an upload that runs
	 * before that task finishes stores whatever this holds then, which is null at first.
	 */
	private String mCurrDateTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// 加载活动
		setContentView(R.layout.activity_transfer);
		
		// 下载用户信息
		{
			mButtonDownloadUser = (Button)findViewById(
					R.id.button_transfer_download_user
					);
			mProgressDownloadUser = (ProgressBar)findViewById(
					R.id.progress_transfer_download_user
					);
			mBadgeDownloadUser = new BadgeView(this);
			mBadgeDownloadUser.setBadgeMargin(30, 10, 10, 10);
			mBadgeDownloadUser.setBackground(10, 0xffffa10c);
		}
		
		// 下载商品信息
		{
			mButtonDownloadItem = (Button)findViewById(
					R.id.button_transfer_download_item
					);
			mProgressDownloadItem = (ProgressBar)findViewById(
					R.id.progress_transfer_download_item
					);
			mBadgeDownloadItem = new BadgeView(this);
			mBadgeDownloadItem.setBadgeMargin(30, 10, 10, 10);
			mBadgeDownloadItem.setBackground(10, 0xffffa10c);
		}
		
		// 上传盘点单信息
		{
			mButtonUploadInv = (Button)findViewById(
					R.id.button_transfer_upload_inv
					);
			mProgressUploadInv = (ProgressBar)findViewById(
					R.id.progress_transfer_upload_inv
					);
			mBadgeUploadInv = new BadgeView(this);
			mBadgeUploadInv.setBadgeMargin(30, 10, 10, 10);
			mBadgeUploadInv.setBackground(10, 0xffffa10c);
		}
		
		// 下载全部信息
		{
			mButtonDownloadAll = (Button)findViewById(
					R.id.btn_transfer_download_all
					);
		}
		
		// 上传全部信息
		{
			mButtonUploadAll = (Button)findViewById(
					R.id.btn_transfer_upload_all
					);
		}
		
		// All five buttons share this activity as listener, and onClick dispatches on the view id.
		mButtonDownloadUser.setOnClickListener(this);
		mButtonDownloadItem.setOnClickListener(this);
		mButtonDownloadAll.setOnClickListener(this);
		mButtonUploadInv.setOnClickListener(this);
		mButtonUploadAll.setOnClickListener(this);
		// 查询当前数据库服务器时间
		getCurrDateTimeFromDb();
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		
		switch(id) {
		case R.id.button_transfer_download_user:
			attemptDownloadUser();
			break;
		case R.id.button_transfer_download_item:
			attemptDownloadItem();
			break;
		case R.id.button_transfer_upload_inv:
			attemptUploadInv();
			break;
		case R.id.btn_transfer_download_all:
			attemptDownloadAll();
			break;
		case R.id.btn_transfer_upload_all:
			attemptUploadAll();
			break;
		default:
			String s = String.format(
					Locale.CHINESE,
					"click on unexpected view %d", id);
			toast(s);
		}
	}
	
	/**
	 * Starts both download tasks one after the other; each is skipped on its own if its flag shows
	 * it is already running.
	 */
	void attemptDownloadAll() {
		attemptDownloadUser();
		attemptDownloadItem();
	}
	
	void attemptUploadAll() {
		attemptUploadInv();
	}
	
	void attemptDownloadUser() {
		
		if(!mFlagDownloadUser) {
			// 进入下载状态
			mFlagDownloadUser = true;
			// Detaches any failure badge left from the previous run before the new run starts.
			mBadgeDownloadUser.setTargetView(null);
			mProgressDownloadUser.setVisibility(ProgressBar.VISIBLE);
		} else {
			// 不允许并行操作
			return;
		}
		
		// 进入异步模式
		new AsyncTask<Void,Integer,Object>(){

			@Override
			protected Object doInBackground(Void... params) {
				// Each task opens its own Database and closes it in finally, whether the task
				// succeeds or fails.
				final Database database = new Database();
				try {
					File dir = getInputDir();
					File userfileTmp = new File(dir,
							"ht_userinfo.txt.tmp"
							);
					File userfileDst = new File(dir,
							"ht_userinfo.txt"
							);
					// Order matters: the export writes only the .tmp file, so if connect or export
					// throws, the rename is skipped and the previous ht_userinfo.txt stays in
					// place.
					connect(database);
					downloadUser(database, userfileTmp);
					rename(userfileTmp, userfileDst);
				} catch(Throwable e) {
					// The Throwable is returned as the task result so that onPostExecute, on the
					// UI thread, can show the badge and a toast.
					return e;
				} finally {
					database.close();
				}
				return null;
			}

			@Override
			protected void onPostExecute(Object result) {
				mProgressDownloadUser.setVisibility(ProgressBar.INVISIBLE);
				
				if(result instanceof Throwable) {
					mBadgeDownloadUser.setTargetView(mButtonDownloadUser);
					mBadgeDownloadUser.setText("X");
				}
				
				// The flag is cleared only here, after the background work has ended, so the
				// button can't start a second overlapping run.
				mFlagDownloadUser = false;
				
				TransferActivity.this.onPostExecute(result);
			}
			
		}.execute();
	}
	
	void attemptDownloadItem() {
		
		if(!mFlagDownloadItem) {
			// 进入下载状态
			mFlagDownloadItem = true;
			mBadgeDownloadItem.setTargetView(null);
			mProgressDownloadItem.setVisibility(ProgressBar.VISIBLE);
		} else {
			// 不允许并行操作
			return;
		}
		
		// 进入异步模式
		new AsyncTask<Void,Integer,Object>(){

			@Override
			protected Object doInBackground(Void... params) {
				final Database database = new Database();
				try {
					File dir = getInputDir();
					File barfileTmp = new File(dir,
							"ht_barinfo.txt.tmp"
							);
					File barfileDst = new File(dir,
							"ht_barinfo.txt"
							);
					File itemfileTmp = new File(dir,
							"ht_iteminfo.txt.tmp"
							);
					File itemfileDst = new File(dir,
							"ht_iteminfo.txt"
							);
					connect(database);
					downloadBar(database, barfileTmp);
					downloadItem(database, itemfileTmp);
					// Both exports finish before either rename, so a failure in the item export
					// also leaves the old barcode file untouched.
					rename(barfileTmp, barfileDst);
					rename(itemfileTmp, itemfileDst);
				} catch(Throwable e) {
					return e;
				} finally {
					database.close();
				}
				return null;
			}

			@Override
			protected void onPostExecute(Object result) {
				mProgressDownloadItem.setVisibility(ProgressBar.INVISIBLE);
				
				if(result instanceof Throwable) {
					mBadgeDownloadItem.setTargetView(mButtonDownloadItem);
					mBadgeDownloadItem.setText("X");
				}
				
				mFlagDownloadItem = false;
				
				TransferActivity.this.onPostExecute(result);
			}
			
		}.execute();
	}
	
	void attemptUploadInv() {
		
		// Upload needs a logged-in user; this check returns before the flag or progress bar
		// change.
		String userCode = userCode();
		if(userCode == null) {
			String s = "请登陆系统后再执行数据上传";
			toast(s);
			return;
		}
		
		if(!mFlagUploadInv) {
			// 进入上传状态
			mFlagUploadInv = true;
			mBadgeUploadInv.setTargetView(null);
			mProgressUploadInv.setVisibility(ProgressBar.VISIBLE);
		} else {
			// 不允许并行操作
			return;
		}
		
		// 进入异步模式
		new AsyncTask<Void,Integer,Object>(){

			@Override
			protected Object doInBackground(Void... params) {
				final Database database = new Database();
				try {
					// rfNo and seqNo start at "1", so the file read is ht_inventory.1.txt.
					String rfNo = "1";
					String seqNo = "1";
					File dir = getOutputDir();
					String tag = "ht_inventory";
					String filename = new StringBuilder()
						.append(tag).append(".")
						.append(rfNo).append(".")
						.append("txt").toString();
					FileOffLineDao fileDao = new FileOffLineDao(dir, filename);
					List<Inv> invs = fileDao.findInvList(rfNo);
					// The empty case returns a String, not a Throwable, so it is shown as a toast
					// without the failure badge.
					if(invs.isEmpty()) {
						return "离线盘点文件不存在";
					}
					
					connect(database);
					// All records are saved in one transaction: any exception in the loop reaches
					// the catch block, which rolls back, so no partial upload is committed.
					database.beginTrans();
					
					SqlBizInBoundDao sqlDao = new SqlBizInBoundDao(database);
					int max = invs.size();
					int step = 0;
					for(Inv inv:invs) {
						DayStockTack mTack = new DayStockTack();
						mTack.StoreCode		= storeCode();
						mTack.TackDate		= inv.tackDate;
						mTack.ShelfCode		= inv.shelfCode;
						mTack.ShelfLevel	= inv.shelfLevel;
						mTack.SeqNo			= seqNo;
						mTack.IsDayTack		= inv.isDayTack;
						mTack.TackQty		= inv.qty;
						mTack.DeptCode		= inv.deptCode;
						mTack.Executor		= inv.userCode;
						mTack.ItemCode		= inv.itemCode;
						mTack.BarCode		= inv.barCode;
						mTack.Status		= "1";
						mTack.Monitor		= inv.monitor;
						mTack.ImportDate	= mCurrDateTime;// 使用数据库当前时间
						
						// This overrides the Status set above: "2" when IsDayTack is "1",
						// otherwise "1".
						if(mTack.IsDayTack.equals("1")) {
							mTack.Status = "2";
						} else {
							mTack.Status = "1";
						}
						sqlDao.DayStockTackSave(mTack);
						// seqNo counts up per record as a string: the first record gets "1", the
						// second "2", and so on.
						seqNo = String.valueOf(
								Integer.valueOf(seqNo) + 1
								);
						publishProgress(++step, max);
					}
					// The commit comes before the file rename, so after a failure the file keeps
					// its name and can be uploaded again.
					database.commitTrans();
					
					File file = new File(dir, filename);
					SimpleDateFormat sdf = new SimpleDateFormat(
							"yyMMddHHmmss", Locale.CHINESE
							);
					// "yyMMddHHmmss" gives 12 digits, so the file becomes ht_inventory.1.<12
					// digits>.txt and a later upload no longer finds it under the name the DAO is
					// built with.
					String timestamp = sdf.format(new Date());
					String nfilename = new StringBuilder()
						.append(tag).append(".")
						.append(rfNo).append(".")
						.append(timestamp).append(".")
						.append("txt").toString();
					File nfile = new File(dir, nfilename);
					file.renameTo(nfile);
				} catch(Throwable e) {
					database.rollbackTransQuietly();
					return e;
				} finally {
					database.close();
				}
				return null;
			}

			@Override
			protected void onPostExecute(Object result) {
				mProgressUploadInv.setVisibility(ProgressBar.INVISIBLE);
				
				if(result instanceof Throwable) {
					mBadgeUploadInv.setTargetView(mButtonUploadInv);
					mBadgeUploadInv.setText("X");
				}
				
				mFlagUploadInv = false;
				
				TransferActivity.this.onPostExecute(result);
			}
			
		}.execute();
	}
	
	/**
	 * Shared result handler: a Throwable or String result is toasted, and null (success) shows
	 * nothing.
	 */
	void onPostExecute(Object object) {
		if(object instanceof Throwable) {
			toast((Throwable)object);
		} else if(object instanceof String) {
			toast((String)object);
		}
	}
	
	@Override
	public void onBackPressed() {
		
		/* 工作线程完成前不允许返回 */
		int count = 0;
		count += (mFlagDownloadUser ? 1 : 0);
		count += (mFlagDownloadItem ? 1 : 0);
		count += (mFlagUploadInv ? 1 : 0);
		if(count == 0) {
			super.onBackPressed();
		}
	}
	
	/**
	 * Downloads write here; the directory comes from the custom code, store code and wsid through
	 * FileServiceSupport, and uploads use getOutputDir below from the same three values.
	 */
	File getInputDir() {
		String customCode = customCode();
		String storeCode = storeCode();
		String wsid = wsid();
		FileServiceSupport fss = new FileServiceSupport(
				customCode, storeCode, wsid);
		return fss.getInputDir();
	}
	
	File getOutputDir() {
		String customCode = customCode();
		String storeCode = storeCode();
		String wsid = wsid();
		FileServiceSupport fss = new FileServiceSupport(
				customCode, storeCode, wsid);
		return fss.getOutputDir();
	}
	
	/**
	 * The width array must match the selected columns in order: code, name, password.
	 */
	void downloadUser(
			final Database database,
			final File file
			) throws Exception {
		StringBuilder sql = new StringBuilder();
		sql.append("select UserCode");
		sql.append("     , UserName");
		sql.append("     , Password");
		sql.append("  from PersonInfo");
		sql.append("  where CustomCode = '000000' AND UserCode > '' ");
		sql.append("  order by UserCode asc");
		download(database, file, sql.toString(), new int[]{FileDaoSupport.USER_CODE_LEN,FileDaoSupport.USER_NAME_LEN,FileDaoSupport.USER_PWD_LEN});
	}
	
	/**
	 * Pages through PersonInfo with "set rowcount" and a last-key cursor, writing one numbered
	 * file per page.
	 */
	void downloadUser2(
			final Database database
			) throws Exception {
		final int[] widths = new int[]{FileDaoSupport.USER_CODE_LEN,FileDaoSupport.USER_NAME_LEN,FileDaoSupport.USER_PWD_LEN};
		final int PAGE_SIZE = 10000;
		
		int count = 0;
		{
			String sql = "select count(*) from PersonInfo";
			Recordset rs = database.query(sql);
			while(!rs.isEOF()) {
				int field = 0;
				count = rs.getFieldInt(field++);
				rs.moveNext();
			}
		}
		{
			// From here until "set rowcount 0" below, every query on this connection returns at
			// most PAGE_SIZE rows.
			String sql = new StringBuilder()
				.append("set rowcount ")
				.append(PAGE_SIZE).toString();
			database.execute(sql);
		}
		
		String key = null;
		// Ceiling division: a count of 25000 gives 2 + 1 = 3 pages, 20000 gives 2 + 0 = 2, and 0
		// gives no pages and no files.
		int page = (
				count / PAGE_SIZE +
				(count % PAGE_SIZE == 0 ? 0 : 1)
				);
		for(int i=0; i<page; i++) {
			int index = (i + 1);
			
			String sql = null;
			{
				StringBuilder builder = new StringBuilder();
				// The first page starts after the empty code; each later page starts after the
				// last code of the previous page.
				if(key != null) {
					builder.append("select UserCode,UserName,Password");
					builder.append(" from PersonInfo");
					builder.append(" where CustomCode = '000000' AND UserCode > '");
					builder.append(key).append("'");
					builder.append(" order by UserCode");
					sql = builder.toString();
				} else {
					builder.append("select UserCode,UserName,Password");
					builder.append(" from PersonInfo");
					builder.append(" where CustomCode = '000000' AND UserCode > ''");
					builder.append(" order by UserCode");
					sql = builder.toString();
				}
			}
			// 记录本页最后一个用户编码作为下一页的起点
			Recordset rs = database.query(sql);
			while(!rs.isEOF()) {
				int field = 0;
				key = rs.getFieldString(field++);
				rs.moveNext();
			}
			
			File dir = getInputDir();
			// Files are numbered by page, e.g. ht_userinfo1.txt, ht_userinfo2.txt.
			File userfileTmp = new File(dir,
					new StringBuilder()
						.append("ht_userinfo").append(index)
						.append(".txt.tmp")
						.toString()
						);
			File userfileDst = new File(dir,
					new StringBuilder()
						.append("ht_userinfo").append(index)
						.append(".txt")
						.toString()
						);
			// The same page query runs a second time here, and export writes those rows; sql was
			// built before key changed, so both runs ask for the same rows.
			download(database,
					userfileTmp,
					sql,
					widths
					);
			rename(userfileTmp, userfileDst);
		}
		{
			String sql = "set rowcount 0";
			database.execute(sql);
		}
	}
	
	/**
	 * Five columns are exported; ITEM_PRICE_LEN is used as the width of both NormPrice and
	 * PromPrice.
	 */
	void downloadBar(
			final Database database,
			final File file
	) throws Exception {
		StringBuilder builder = new StringBuilder();
		builder.append("SELECT BarCode, ");
		builder.append("       DeptCode, ");
		builder.append("       ItemCode, ");
		builder.append("       NormPrice, ");
		builder.append("       PromPrice ");
		builder.append("FROM   BarInfo ");
		builder.append("WHERE  CustomCode = '000000' ");
		builder.append("       AND BarCode > '' ");
		builder.append("ORDER  BY BarCode ASC ");
		download(
				database, file,
				builder.toString(),
				new int[]{FileDaoSupport.BAR_CODE_LEN, FileDaoSupport.DEPT_CODE_LEN, FileDaoSupport.ITEM_CODE_LEN, FileDaoSupport.ITEM_PRICE_LEN, FileDaoSupport.ITEM_PRICE_LEN}
				);
	}
	
	/**
	 * Rows with an empty DeptCode or ItemCode are left out, and the rest are ordered by ItemCode;
	 * the eight widths follow the column order.
	 */
	void downloadItem(
			final Database database,
			final File file)
					throws Exception {
		StringBuilder builder = new StringBuilder();
		builder.append("SELECT DeptCode, ");
		builder.append("       ItemCode, ");
		builder.append("       LocName, ");
		builder.append("       Capacity, ");
		builder.append("       OrderUnit, ");
		builder.append("       StockUnit, ");
		builder.append("       PackSize, ");
		builder.append("       RPrice ");
		builder.append("FROM   ItemInfo ");
		builder.append("WHERE  CustomCode = '000000' ");
		builder.append("       AND DeptCode > '' ");
		builder.append("       AND ItemCode > '' ");
		builder.append("ORDER  BY ItemCode ");
		download(
				database, file,
				builder.toString(),
				new int[]{FileDaoSupport.DEPT_CODE_LEN, FileDaoSupport.ITEM_CODE_LEN, FileDaoSupport.ITEM_NAME_LEN, FileDaoSupport.ITEM_CAP_LEN, FileDaoSupport.ORDER_UNIT_LEN, FileDaoSupport.STOCK_UNIT_LEN, FileDaoSupport.PACK_SIZE_LEN, FileDaoSupport.ITEM_PRICE_LEN}
				);
	}
	
	/**
	 * FileOutputStream truncates any existing file; export writes the fixed-width rows into the
	 * buffer, and the flush pushes them out before close.
	 */
	void download(
			final Database database,
			final File file,
			final String sql, int[] widths) throws Exception {
		OutputStream out = null;
		BufferedOutputStream buffer =  null;
		try {
			out = new FileOutputStream(file);
			buffer = new BufferedOutputStream(out);
			database.export(buffer, sql, widths);
			buffer.flush();
		} finally {
			// Both streams are closed and nulls are ignored, so a failed open still closes
			// whatever was created.
			closeQuietly(buffer);
			closeQuietly(out);
		}
	}
	
	/**
	 * Deletes the target first because File.renameTo is platform-dependent and may fail when the
	 * target exists.
	 */
	void rename(File src, File dst) {
		if(dst.exists()) {
			dst.delete();
		}
		src.renameTo(dst);
	}
	
	/**
	 * Reads host, port, cotimeout and sotimeout from the application Config on each call.
	 */
	void connect(Database database) throws Exception {
		HtApplication app = app();
		Config config = app.getConfig();
		String host = config.getHost();
		int port = config.getPort();
		int cotimeout = config.getCotimeout();
		int sotimeout = config.getSotimeout();
		database.connect(host, port, cotimeout, sotimeout);
	}
	
	/**
	 * Close errors are printed and swallowed, so an exception already thrown in download is not
	 * replaced by one from close.
	 */
	void closeQuietly(OutputStream os) {
		if(os == null) {
			return;
		}
		try {
			os.close();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Fetches the database server's current time in the background; an exception gives a null
	 * result, and then the local now() is used instead.
	 */
	void getCurrDateTimeFromDb() {
		new AsyncTask<Void,Integer,Object>(){

			@Override
			protected Object doInBackground(Void... params) {
				ObjectFactory factory = createObjectFactory();
				try{
					BaseInfoService service = factory.createBaseInfoService();
					return service.getCurrDateTime();
				} catch(Exception ex) {
					return null;
				} finally {
					// The factory's database is closed in finally on both success and failure.
					factory.closeDatabase();
				}
			}

			@Override
			protected void onPostExecute(Object result) {
				if(result != null) {
					mCurrDateTime = (String)result;
				} else {
					mCurrDateTime = now();
				}
			}
			
		}.execute();
	}
}
