package com.lorrorex.dns.ht.dao.file;

import com.lorrorex.dns.ht.entity.BarInfo;
import com.lorrorex.dns.ht.entity.Inv;
import com.lorrorex.dns.ht.entity.ItemGM;
import com.lorrorex.dns.ht.entity.User;
import com.lorrorex.dns.ht.util.D64;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 脱机数据文件结构如下:<br>
 * 用户文件
 * <pre>
 * TBCDID 6  用户代码
 * RNAME  10 用户名称
 * PWD 32 登陆密码
 * ISDAY 1 标志(为"+"时密码需经D64加密)
 * </pre>
 * 物品文件
 * <pre>
 * DEPTCODE 3 门店代码
 * ITEMCODE 13 商品编码
 * ITEMNAME 40 商品名称
 * ITEMCAP 20 商品容量规格
 * ORDERUNIT 10 进货单位
 * STOCKUNIT 10
 * PACKSIZE 3
 * PRICE 10 价格
 * </pre>
 * 物品条码
 * <pre>
 * BARCODE 13
 * DEPTCODE 3
 * ITEMCODE 13
 * NORMPRICE 10 原价
 * PROMPRICE 10
 * </pre>
 * 盘点数据
 * <pre>
 * DEPTCODE 3 门店代码
 * ITEMCODE 13 商品编码
 * BARCODE 13
 * ITEMNAME 40
 * SHELFCODE 20 货位
 * SHELFLEVEL 2 层
 * QTY 10 数量
 * USERCODE 6 操作人员
 * MONITOR 6 复核人
 * TACKDATE 19
 * RFNO 3  盘点器编号
 * ISDAYTACK 1
 * </pre>
 * @see BarInfo
 * @see ItemGM
 * @see User
 * @see Inv
 */
public class FileOffLineDao extends FileDaoSupport {

	public FileOffLineDao(File dir, String filename) {
		super(dir, filename);
	}

	public User findUser(String userCode) throws Exception {
		RandomAccessFile raf = null;
		try {
			if (!file.exists()) {
				throw new Exception("找不到文件:" + file.getName());
			}
			//二分法查找
			int size = 3; //ISDAY 1 + ENDING
			int recordSize = size + 6; //TBCDID 6
			recordSize = recordSize + 10; //RNAME 10
			recordSize = recordSize + 32; //PWD 32

			int fileLength = (int) file.length();
			if ((fileLength % recordSize) != 0) {
				throw new Exception("文件格式错误:" + file.getName());
			}
			byte[] buffer = new byte[recordSize];
			raf = new RandomAccessFile(file, "r");
			int low = 0;
			int hig = fileLength / recordSize - 1;
			while (low <= hig) {
				int mid = (low + hig) / 2;
				raf.seek(mid * recordSize);
				int count = raf.read(buffer);
				if (count != recordSize) {
					throw new Exception("文件读取错误:" + file.getName());
				}
				String code = new String(buffer, 0, 6).trim();
				int cmpCode = userCode.compareTo(code);
				if (cmpCode == 0) {
					return convertUser(buffer);
				} else if (cmpCode < 0) {
					hig = mid - 1;
				} else {
					low = mid + 1;
				}
			}
			return null;
		} finally {
			closeQuietly(raf);
		}
	}

	User convertUser(byte[] buffer) throws Exception {
		User user = new User();
		//TBCDID 6
		int offset = 0;
		int size = 6;
		user.userCode = new String(buffer, offset, size, charset).trim();
		//RNAME 10;
		offset = offset + size;
		size = 10;
		user.userName = new String(buffer, offset, size, charset).trim();
		//PWD 32
		offset = offset + size;
		size = 32;
		user.userPwd = new String(buffer, offset, size, charset).trim();
		//ISDAY 1
		offset = offset + size;
		size = 1;
		String asterisk = new String(buffer, offset, size, charset).trim();
		offset = offset + size;
		if ("+".equals(asterisk)) {
			D64 d64 = new D64();
			d64.setKey("CHANGEME");
			user.userPwd = d64.encrypt(user.userPwd);
		}
		return user;
	}

	public void saveUser(List<User> users) throws Exception {
		FileOutputStream fos = null;
		BufferedOutputStream bos = null;
		try {
			fos = new FileOutputStream(file);
			bos = new BufferedOutputStream(fos);
			for (User user : users) {
				//TBCDID 6
				write(bos, user.userCode, 6);
				//RNAME 10
				write(bos, user.userName, 10);
				//PWD 32
				write(bos, user.userPwd, 32);
				//ENDING
				bos.write(ending);
			}
			bos.flush();
		} finally {
			closeQuietly(bos);
			closeQuietly(fos);
		}
	}

	public ItemGM findItem(String itemCode) throws Exception {
		RandomAccessFile raf = null;
		try {
			if (!file.exists()) {
				throw new Exception("找不到文件:" + file.getName());
			}
			//二分法查找
			int recordSize = 3;
			recordSize = recordSize + 3; //DEPTCODE 3
			recordSize = recordSize + 13; //ITEMCODE 13
			recordSize = recordSize + 40; //ITEMNAME 40
			recordSize = recordSize + 20; //ITEMCAP 20
			recordSize = recordSize + 10; //ORDERUNIT 10
			recordSize = recordSize + 10; //STOCKUNIT 10
			recordSize = recordSize + 3; //PACKSIZE 3
			recordSize = recordSize + 10; //PRICE 10

			int fileLength = (int) file.length();
			if ((fileLength % recordSize) != 0) {
				throw new Exception("文件格式错误:" + file.getName());
			}
			byte[] buffer = new byte[recordSize];
			raf = new RandomAccessFile(file, "r");
			int low = 0;
			int hig = fileLength / recordSize - 1;
			while (low <= hig) {
				int mid = (low + hig) / 2;
				raf.seek(mid * recordSize);
				int count = raf.read(buffer);
				if (count != recordSize) {
					throw new Exception("文件读取错误:" + file.getName());
				}
				// DEPTCODE 3 + ITEMCODE 13
				int offset = 3;
				int size = 13;
				String code = new String(buffer, offset, size).trim();
				int cmpCode = itemCode.compareTo(code);
				if (cmpCode == 0) {
					return convertItem(buffer);
				} else if (cmpCode < 0) {
					hig = mid - 1;
				} else {
					low = mid + 1;
				}
			}
			return null;
		} finally {
			closeQuietly(raf);
		}
	}

	ItemGM convertItem(byte[] buffer) throws Exception {
		ItemGM item = new ItemGM();
		int offset = 0;
		//DEPTCODE 3 
		int size = 3;
		item.deptCode = new String(buffer, offset, size, charset).trim();
		//ITEMCODE 13
		offset = offset + size;
		size = 13;
		item.itemCode = new String(buffer, offset, size, charset).trim();
		//ITEMNAME 40
		offset = offset + size;
		size = 40;
		item.itemName = new String(buffer, offset, size, charset).trim();
		//ITEMCAP 20
		offset = offset + size;
		size = 20;
		item.itemCap = new String(buffer, offset, size, charset).trim();
		//ORDERUNIT 10
		offset = offset + size;
		size = 10;
		item.orderUnit = new String(buffer, offset, size, charset).trim();
		//STOCKUNIT 10
		offset = offset + size;
		size = 10;
		item.stockUnit = new String(buffer, offset, size, charset).trim();
		//PACKSIZE 3
		offset = offset + size;
		size = 3;
		item.packSize = new String(buffer, offset, size, charset).trim();
		//PRICE 10
		offset = offset + size;
		size = 10;
		item.price = new String(buffer, offset, size, charset).trim();
		offset = offset + size;
		return item;
	}

	public void saveItem(List<ItemGM> items) throws Exception {
		FileOutputStream fos = null;
		BufferedOutputStream bos = null;
		try {
			fos = new FileOutputStream(file);
			bos = new BufferedOutputStream(fos);
			for (ItemGM item : items) {
				//DEPTCODE 3
				write(bos, item.deptCode, 3);
				//ITEMCODE 13
				write(bos, item.itemCode, 13);
				//ITEMNAME 40
				write(bos, item.itemName, 40);
				//ITEMCAP 20
				write(bos, item.itemCap, 20);
				//ORDERUNIT 10
				write(bos, item.orderUnit, 10);
				//STOCKUNIT 10
				write(bos, item.stockUnit, 10);
				//PACKSIZE 3
				write(bos, item.packSize, 3);
				//PRICE 10
				write(bos, item.price, 10);
				//ENDING
				bos.write(ending);
			}
			bos.flush();
		} finally {
			closeQuietly(bos);
			closeQuietly(fos);
		}
	}

	public BarInfo findBarInfo(String barCode) throws Exception {
		RandomAccessFile raf = null;
		try {
			if (!file.exists()) {
				throw new Exception("找不到文件:" + file.getName());
			}
			//二分法查找
			int recordSize = 3;
			recordSize = recordSize + 13; //BARCODE 13
			recordSize = recordSize + 3; //DEPTCODE 3
			recordSize = recordSize + 13; //ITEMCODE 13
			recordSize = recordSize + 10; //NORMPRICE 10
			recordSize = recordSize + 10; //PROMPRICE 10
			int fileLength = (int) file.length();
			if ((fileLength % recordSize) != 0) {
				throw new Exception("文件格式错误:" + file.getName());
			}
			byte[] buffer = new byte[recordSize];
			raf = new RandomAccessFile(file, "r");
			int low = 0;
			int hig = fileLength / recordSize - 1;
			while (low <= hig) {
				int mid = (low + hig) / 2;
				raf.seek(mid * recordSize);
				int count = raf.read(buffer);
				if (count != recordSize) {
					throw new Exception("文件读取错误:" + file.getName());
				}
				String code = new String(buffer, 0, 13).trim();
				int cmpCode = barCode.compareTo(code);
				if (cmpCode == 0) {
					return convertBarInfo(buffer);
				} else if (cmpCode < 0) {
					hig = mid - 1;
				} else {
					low = mid + 1;
				}
			}
			return null;
		} finally {
			closeQuietly(raf);
		}
	}

	BarInfo convertBarInfo(byte[] buffer) throws Exception {
		BarInfo barinfo = new BarInfo();
		int offset = 0;
		//BARCODE 13
		int size = 13;
		barinfo.barCode = new String(buffer, offset, size, charset).trim();
		//DEPTCODE 3 
		offset = offset + size;
		size = 3;
		barinfo.deptCode = new String(buffer, offset, size, charset).trim();
		//ITEMCODE 13
		offset = offset + size;
		size = 13;
		barinfo.itemCode = new String(buffer, offset, size, charset).trim();
		//NORMPRICE 10
		offset = offset + size;
		size = 10;
		barinfo.normPrice = new String(buffer, offset, size, charset).trim();
		//PROMPRICE 10
		offset = offset + size;
		size = 10;
		barinfo.promPrice = new String(buffer, offset, size, charset).trim();
		offset = offset + size;
		return barinfo;
	}

	public void saveBarInfo(List<BarInfo> bars) throws Exception {
		FileOutputStream fos = null;
		BufferedOutputStream bos = null;
		try {
			fos = new FileOutputStream(file);
			bos = new BufferedOutputStream(fos);
			for (BarInfo bar : bars) {
				//BARCODE 13
				write(bos, bar.barCode, 13);
				//DEPTCODE 3
				write(bos, bar.deptCode, 3);
				//ITEMCODE 13
				write(bos, bar.itemCode, 13);
				//NORMPRICE 10
				write(bos, bar.normPrice, 10);
				//PROMPRICE 10
				write(bos, bar.promPrice, 10);
				//ENDING
				bos.write(ending);
			}
			bos.flush();
		} finally {
			closeQuietly(bos);
			closeQuietly(fos);
		}
	}

	/**
	 * 顺序读取全部盘点数据<br>
	 * <pre>
	 * public String deptCode; // 3 门店代码
	 * public String itemCode; // 13 商品编码 
	 * public String barCode; // 13 商品条码 
	 * public String itemName; // 40 商品名称 
	 * public String shelfCode; // 20 货位 
	 * public String shelfLevel; // 2 层次 
	 * public String qty; // 10 数量
	 * public String userCode; // 6 操作员用户代码
	 * public String monitor;// 6 监督人
	 * public String tackDate;// 19
	 * public String rfNo;// 3 盘点器编号
	 * public String isDayTack;//1
	 * </pre>
	 */
	public List<Inv> findInvList(String RfNo) throws Exception {
		List<Inv> list = new ArrayList<Inv>();
		FileInputStream fis = null;
		BufferedInputStream bis = null;
		try {
			if (!file.exists()) {
				return list;
			}
			fis = new FileInputStream(file);
			bis = new BufferedInputStream(fis);

			int recordSize = 3;
			recordSize = recordSize + 3; //DEPTCODE 3
			recordSize = recordSize + 13; //ITEMCODE 13
			recordSize = recordSize + 13; //BARCODE 13
			recordSize = recordSize + 40; //ITEMNAME 40
			recordSize = recordSize + 20; //SHELFCODE 20
			recordSize = recordSize + 2; //SHELFLEVEL 2
			recordSize = recordSize + 10; //QTY 10
			recordSize = recordSize + 6; //USERCODE 6
			recordSize = recordSize + 6; //MONITOR 6
			recordSize = recordSize + 19; //TACKDATE 19
			recordSize = recordSize + 3; //RFNO 3
			recordSize = recordSize + 1; //ISDAYTACK 1
			byte[] buffer = new byte[recordSize];
			while (true) {
				int count = bis.read(buffer);
				if (count <= 0) {
					break;
				}
				if (count != recordSize) {
					String message = String.format(Locale.CHINA, "文件读取错误:file=%s, read=%d/%d", this.file.getName(), recordSize, count);
					throw new Exception(message);
				}
				Inv inv = convertInv(buffer);
				list.add(inv);
			}
		} finally {
			closeQuietly(fis);
			closeQuietly(bis);
		}
		return list;
	}

	Inv convertInv(byte[] buffer) throws Exception {
		Inv inv = new Inv();
		int offset = 0;
		//DEPTCODE 3
		int size = 3;
		inv.deptCode = new String(buffer, offset, size, charset).trim();
		//ITEMCODE 13
		offset = offset + size;
		size = 13;
		inv.itemCode = new String(buffer, offset, size, charset).trim();
		//BARCODE 13
		offset = offset + size;
		size = 13;
		inv.barCode = new String(buffer, offset, size, charset).trim();
		//ITEMNAME 40
		offset = offset + size;
		size = 40;
		inv.itemName = new String(buffer, offset, size, charset).trim();
		//SHELFCODE 20
		offset = offset + size;
		size = 20;
		inv.shelfCode = new String(buffer, offset, size, charset).trim();
		//SHELFLEVEL 2
		offset = offset + size;
		size = 2;
		inv.shelfLevel = new String(buffer, offset, size, charset).trim();
		//QTY 10
		offset = offset + size;
		size = 10;
		inv.qty = new String(buffer, offset, size, charset).trim();
		//USERCODE 6
		offset = offset + size;
		size = 6;
		inv.userCode = new String(buffer, offset, size, charset).trim();
		//MONITOR 6
		offset = offset + size;
		size = 6;
		inv.monitor = new String(buffer, offset, size, charset).trim();
		//TACKDATE 19
		offset = offset + size;
		size = 19;
		inv.tackDate = new String(buffer, offset, size, charset).trim();
		//RF_NO 3
		offset = offset + size;
		size = 3;
		inv.rfNo = new String(buffer, offset, size, charset).trim();
		//ISDAYTACK 1
		offset = offset + size;
		size = 1;
		inv.isDayTack = new String(buffer, offset, size, charset).trim();
		offset = offset + size;
		return inv;
	}

	byte[] convertInv(Inv inv) throws Exception {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		//DEPTCODE 3
		write(baos, inv.deptCode, 3);
		//ITEMCODE 13
		write(baos, inv.itemCode, 13);
		//BARCODE 13
		write(baos, inv.barCode, 13);
		//ITEMNAME 40
		write(baos, inv.itemName, 40);
		//SHELFCODE 20
		write(baos, inv.shelfCode, 20);
		//SHELFLEVEL 2
		write(baos, inv.shelfLevel, 2);
		//QTY 10
		write(baos, inv.qty, 10);
		//USERCODE 6
		write(baos, inv.userCode, 6);
		//MONITOR 6
		write(baos, inv.monitor, 6);
		//TACKDATE 19
		write(baos, inv.tackDate, 19);
		//RF_NO 3
		write(baos, inv.rfNo, 3);
		//ISDAYTACK 1
		write(baos, inv.isDayTack, 1);
		//ENDING
		baos.write(13);
		baos.write(10);
		byte[] bytes = baos.toByteArray();
		return bytes;
	}
}
