/*
 * Reads and replaces a file of receiving-plan rows, each of the fixed byte length from recordSize,
 * with rcvNo first and itemCode after billType, vendCode and vendName. Every finder scans the
 * whole file one row at a time. It decodes fields at fixed offsets and filters by rcvNo, by rcvNo
 * with itemCode, or by the first occurrence of each rcvNo. save rewrites the whole file from a
 * list, and checkRcvPlanNo builds on findRcvPlanNo.
 */
package com.lorrorex.dns.ht.dao.file;

import com.lorrorex.dns.ht.entity.RcvPlan;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class FileRcvPlanDao extends FileDaoSupport{
	public FileRcvPlanDao(File parent, String child){super(parent, child);}

	/**
	 * Returns each distinct rcvNo once, in order of first appearance. The set gives quick
	 * duplicate checks while the list keeps the order, so rows with rcvNo A, B, A, C yield [A, B,
	 * C].
	 */
	public List<String> findRcvPlanNo() throws Exception{
		List<String> list=new ArrayList<String>();

		FileInputStream fis=null;
		BufferedInputStream bis=null;
		try {
			if(!file.exists()) return list;
			fis=new FileInputStream(file);
			bis=new BufferedInputStream(fis);
			int recordSize=recordSize();
			byte[] buffer=new byte[recordSize];
			Set<String> set=new HashSet<String>();
			for(;;){
				int count=bis.read(buffer);
				if(count<=0) break;
				if(count!=recordSize){
					throw new Exception("文件读取错误:"+file.getName());
				}
				int offset=rcvNoOffset();
				String rcvNo=new String(buffer, offset, RCV_NO_LEN, charset).trim();
				if(set.contains(rcvNo)) continue;
				set.add(rcvNo);
				list.add(rcvNo);
			}
		}finally{
			closeQuietly(fis);
			closeQuietly(bis);
		}

		return list;
	}

	/**
	 * Returns one RcvPlan per distinct rcvNo, decoded from the first row that carries it. Later
	 * rows with the same rcvNo are dropped, so only the first item of each number appears.
	 */
	public List<RcvPlan> findRcvPlan() throws Exception{
		List<RcvPlan> list=new ArrayList<RcvPlan>();
		FileInputStream fis=null;
		BufferedInputStream bis=null;

		try {
			if(!file.exists()) return list;
			int recordSize=recordSize();
			byte[] buffer=new byte[recordSize];
			fis=new FileInputStream(file);
			bis=new BufferedInputStream(fis);
			Set<String> set=new HashSet<String>();
			for(;;){
				int count=bis.read(buffer);
				if(count<=0) break;
				if(count!=recordSize){
					String message=String.format(Locale.CHINA, "文件读取错误:file=%s, read=%d/%d", file.getName(), recordSize, count);
					throw new Exception(message);
				}
				int offset=rcvNoOffset();
				String rcvNo=new String(buffer, offset, RCV_NO_LEN, charset).trim();
				if(set.contains(rcvNo)) continue;
				set.add(rcvNo);
				RcvPlan rcvPlan=convert(buffer);
				list.add(rcvPlan);
			}
		}finally{
			closeQuietly(fis);
			closeQuietly(bis);
		}

		return list;
	}
	/**
	 * Returns every row whose trimmed rcvNo equals rcvNo, in file order, or an empty list.
	 */
	public List<RcvPlan> findRcvPlan(String rcvNo)throws Exception{
		List<RcvPlan> list=new ArrayList<RcvPlan>();
		FileInputStream fis=null;
		BufferedInputStream bis=null;
		try {
			if(!file.exists()) return list;
			int recordSize=recordSize();
			byte[] buffer=new byte[recordSize];
			fis=new FileInputStream(file);
			bis=new BufferedInputStream(fis);
			for(;;){
				int count=bis.read(buffer);
				if(count<=0) break;
				if(count!=recordSize){
					String message=String.format(Locale.CHINA, "文件读取错误:file=%s, read=%d/%d", file.getName(), recordSize, count);
					throw new Exception(message);
				}
				int offset=rcvNoOffset();
				String rcvNoTmp=new String(buffer, offset, RCV_NO_LEN, charset).trim();
				if(!rcvNo.equals(rcvNoTmp)) continue;
				RcvPlan rcvPlan=convert(buffer);
				list.add(rcvPlan);
			}
		}finally{
			closeQuietly(fis);
			closeQuietly(bis);
		}

		return list;
	}
	/**
	 * Returns the first row matching both rcvNo and itemCode, or null when the file is missing or
	 * nothing matches.
	 */
	public RcvPlan findRcvPlan(String rcvNo, String itemCode) throws Exception{
		FileInputStream fis=null;
		BufferedInputStream bis=null;
		try {
			if(!file.exists()) return null;
			int recordSize=recordSize();
			byte[] buffer=new byte[recordSize];
			fis=new FileInputStream(file);
			bis=new BufferedInputStream(fis);

			for(;;){
				int count=bis.read(buffer);
				if(count<=0) break;
				if(count!=recordSize){
					String message=String.format(Locale.CHINA, "文件读取错误:file=%s, read=%d/%d", file.getName(), recordSize, count);
					throw new Exception(message);
				}
				int offset=rcvNoOffset();
				String rcvNoTmp=new String(buffer, offset, RCV_NO_LEN, charset).trim();
				if(!rcvNo.equals(rcvNoTmp)) continue;
				offset=itemCodeOffset();
				String itemCodeTmp=new String(buffer, offset, ITEM_CODE_LEN, charset).trim();
				if(!itemCode.equals(itemCodeTmp)) continue;
				return convert(buffer);
			}
		}finally{
			closeQuietly(fis);
			closeQuietly(bis);
		}

		return null;
	}
	/**
	 * Rereads the whole file on each call and then searches the list linearly. It returns false
	 * when the file is missing.
	 */
	public boolean checkRcvPlanNo(String rcvNo) throws Exception{
		List<String> list=findRcvPlanNo();
		return list.contains(rcvNo);
	}

	int rcvNoOffset(){return 0;}
	/**
	 * itemCode follows rcvNo, billType, vendCode and vendName, matching the field order in convert
	 * and save.
	 */
	int itemCodeOffset(){int offset=0;offset += RCV_NO_LEN;offset += BILL_TYPE_LEN;offset += VEND_CODE_LEN;offset += VEND_NAME_LEN;return offset;}
	int recordSize(){
		int recordSize=0;
		// Three bytes after the last field are counted in each row, but convert never reads them.
		recordSize += 3;  //record ending
		recordSize += RCV_NO_LEN; //rcvNo
		recordSize += BILL_TYPE_LEN;  //billType
		recordSize += VEND_CODE_LEN; //vendCode
		recordSize += VEND_NAME_LEN; //vendName
		recordSize += ITEM_CODE_LEN; //itemCode
		recordSize += BAR_CODE_LEN; //barCode
		recordSize += QTY_LEN; //qty
		return recordSize;
	}
	/**
	 * Decodes fields in the same order save writes them, trimming each. The trailing ending bytes
	 * are skipped.
	 */
	RcvPlan convert(byte[] buffer) throws Exception{
		RcvPlan rcvPlan=new RcvPlan();
		int offset=0;
		int size=0;

		size=RCV_NO_LEN;
		rcvPlan.rcvNo=new String(buffer, offset, size, charset).trim();
		offset += size;
		size=BILL_TYPE_LEN;
		rcvPlan.billType=new String(buffer, offset, size, charset).trim();
		offset += size;
		size=VEND_CODE_LEN;
		rcvPlan.vendCode=new String(buffer, offset, size, charset).trim();
		offset += size;
		size=VEND_NAME_LEN;
		rcvPlan.vendName=new String(buffer, offset, size, charset).trim();
		offset += size;
		size=ITEM_CODE_LEN;
		rcvPlan.itemCode=new String(buffer, offset, size, charset).trim();
		offset += size;
		size=BAR_CODE_LEN;
		rcvPlan.barCode=new String(buffer, offset, size, charset).trim();
		offset += size;
		size=QTY_LEN;
		rcvPlan.qty=new String(buffer, offset, size, charset).trim();
		offset += size;

		return rcvPlan;
	}
	/**
	 * Replaces the file's contents with rcvplans in list order, since FileOutputStream opened
	 * without append truncates first. Flushing before close pushes the last buffered rows to disk.
	 * An exception partway leaves the file holding only part of the list.
	 */
	public void save(List<RcvPlan> rcvplans)throws Exception{
		FileOutputStream fos=null;
		BufferedOutputStream bos=null;
		try {
			fos=new FileOutputStream(file);
			bos=new BufferedOutputStream(fos);
			for(RcvPlan rcvplan : rcvplans){
				write(bos, rcvplan.rcvNo, RCV_NO_LEN);
				write(bos, rcvplan.billType, BILL_TYPE_LEN);
				write(bos, rcvplan.vendCode, VEND_CODE_LEN);
				write(bos, rcvplan.vendName, VEND_NAME_LEN);
				write(bos, rcvplan.itemCode, ITEM_CODE_LEN);
				write(bos, rcvplan.barCode, BAR_CODE_LEN);
				write(bos, rcvplan.qty, QTY_LEN);
				bos.write(ending);
			}
			bos.flush();
		}finally{
			closeQuietly(bos);
			closeQuietly(fos);
		}
	}
}
