/*
 * Keeps return records as fixed-length rows keyed by itemCode, which sits at offset zero. findRtn
 * either scans for the first row with a given itemCode or lists every row. update reuses that scan
 * to position a RandomAccessFile and overwrite the matched row, or append when none matches. The
 * two convert methods write and read the same field order, and recordSize counts those widths plus
 * the two-byte CR LF ending.
 */
package com.lorrorex.dns.ht.dao.file;

import com.lorrorex.dns.ht.entity.Rtn;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FileRtnDao extends FileDaoSupport{
	public FileRtnDao(File parent, String child){super(parent, child);}

	/**
	 * Returns the first row whose trimmed itemCode matches, or null when the file is missing or
	 * nothing matches. Short reads other than end of file throw.
	 */
	public Rtn findRtn(String wsid, String itemCode) throws Exception{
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
				// itemCode is the first field, so it is decoded from offset zero without any
				// offset method.
				int offset=0;
				int size=0;
				size=ITEM_CODE_LEN;
				String itemCodeTmp=new String(buffer, offset, size, charset).trim();
				if(itemCode.equals(itemCodeTmp)){
					return this.convert(buffer);
				}
			}
		}finally{
			closeQuietly(fis);
			closeQuietly(bis);
		}

		return null;
	}

	/**
	 * Matches rows on itemCode alone and overwrites the first match. If nothing matches, the
	 * pointer ends at file end and the record is appended. For example, with 80-byte rows, a match
	 * on the second row leaves the pointer at 160, and the seek moves it back to 80.
	 */
	public void update(Rtn rtn) throws Exception{//改
		RandomAccessFile raf=null;
		try{
			raf=new RandomAccessFile(file, "rw");
			int recordSize=recordSize();
			byte[] buffer=new byte[recordSize];
			// The length is taken once before the scan, and the loop stops when the pointer
			// reaches it.
			long fileLength=file.length();
			while(raf.getFilePointer()!=fileLength){
				int count=raf.read(buffer);
				if(count!=recordSize){
					String message=String.format(Locale.CHINA, "文件读取错误:file=%s, read=%d/%d", file.getName(), recordSize, count);
					throw new Exception(message);
				}
				String itemCodeTmp=new String(buffer, 0, ITEM_CODE_LEN, charset).trim();
				if(rtn.itemCode.equals(itemCodeTmp)){
					raf.seek(raf.getFilePointer()-recordSize);
					break;
				}
			}
			byte[] bytes=convert(rtn);
			raf.write(bytes);
		}finally{
			closeQuietly(raf);
		}
	}

	int recordSize(){
		int recordSize=2; //record ending: '\r' '\n'
		recordSize += ITEM_CODE_LEN; //itemCode
		recordSize += DEPT_CODE_LEN;  //deptCode
		recordSize += BAR_CODE_LEN; //barCode
		recordSize += QTY_LEN; //qty
		recordSize += USER_CODE_LEN; //userCode
		recordSize += DATE_TIME_LEN; //dateTime
		return recordSize;
	}

	/**
	 * Decodes fields in the order convert(Rtn) writes them, trimming each and ignoring the CR LF
	 * ending.
	 */
	Rtn convert(byte[] buffer) throws Exception{
		Rtn rtn=new Rtn();
		int offset=0;
		int size=0;

		size=ITEM_CODE_LEN;
		rtn.itemCode=new String(buffer, offset, size, charset).trim();
		offset += size;
		size=DEPT_CODE_LEN;
		rtn.deptCode=new String(buffer, offset, size, charset).trim();
		offset += size;
		size=BAR_CODE_LEN;
		rtn.barCode=new String(buffer, offset, size, charset).trim();
		offset += size;
		size=QTY_LEN;
		rtn.qty=new String(buffer, offset, size, charset).trim();
		offset += size;
		size=USER_CODE_LEN;
		rtn.userCode=new String(buffer, offset, size, charset).trim();
		offset += size;
		size=DATE_TIME_LEN;
		rtn.dateTime=new String(buffer, offset, size, charset).trim();
		offset += size;

		return rtn;
	}

	byte[] convert(Rtn rtn) throws Exception{
		ByteArrayOutputStream baos=new ByteArrayOutputStream();
		write(baos, rtn.itemCode, ITEM_CODE_LEN);
		write(baos, rtn.deptCode, DEPT_CODE_LEN);
		write(baos, rtn.barCode, BAR_CODE_LEN);
		write(baos, rtn.qty, QTY_LEN);
		write(baos, rtn.userCode, USER_CODE_LEN);
		write(baos, rtn.dateTime, DATE_TIME_LEN);
		baos.write(13);
		baos.write(10);
		return baos.toByteArray();
	}
	/**
	 * Returns every row in file order, or an empty list when the file is missing.
	 */
	public List<Rtn> findRtn(String wsid) throws Exception{
		List<Rtn> list=new ArrayList<Rtn>();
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
				Rtn rtn=convert(buffer);
				list.add(rtn);
			}
		}finally{
			closeQuietly(fis);
			closeQuietly(bis);
		}
		return list;
	}
}
