/*
 * Stores receiving records as fixed-length rows in one file, read and rewritten by byte position.
 * Every row has the byte length given by recordSize, so each method reads the file one row-sized
 * buffer at a time and slices fields at fixed offsets: rcvNo first, then itemCode after rcvNo and
 * deptCode. The two convert methods mirror each other. One writes the fields in order through the
 * inherited write helper and then CR LF, and the other slices and trims the same widths back into
 * an Rcv. update reuses the read scan to place a RandomAccessFile on the row to overwrite.
 */
package com.lorrorex.dns.ht.dao.file;

import com.lorrorex.dns.ht.entity.Rcv;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FileRcvDao extends FileDaoSupport{
	public FileRcvDao(File parent, String child){super(parent, child);}

	/**
	 * Scans from the start for the first row whose trimmed rcvNo and itemCode both equal the given
	 * Rcv's, then overwrites that row with the new bytes. If no row matches, the loop ends with
	 * the pointer at end of file, so the row is appended instead. A trailing partial row makes
	 * read return fewer than recordSize bytes and throws before anything is written.
	 */
	public void update(Rcv rcv) throws Exception{ //改
		RandomAccessFile raf=null;
		try{
			raf=new RandomAccessFile(file, "rw");
			int recordSize=recordSize();
			byte[] buffer=new byte[recordSize];
			long fileLength=file.length();
			while(raf.getFilePointer()!=fileLength){
				int count=raf.read(buffer);
				if(count!=recordSize){
					throw new Exception("文件读取错误:"+file.getName());
				}
				int offset=rcvNoOffset();
				String rcvNoTmp=new String(buffer, offset, RCV_NO_LEN, charset).trim();
				// Rows with another rcvNo are skipped without decoding their itemCode.
				if (!rcv.rcvNo.equals(rcvNoTmp)) continue;
				
				offset=itemCodeOffset();
				String itemCodeTmp=new String(buffer, offset, ITEM_CODE_LEN, charset).trim();
				if(rcv.itemCode.equals(itemCodeTmp)){
					// After the read, the pointer is one row past the match, so stepping back
					// recordSize bytes lands on the row's start. For example, a match on the third
					// 100-byte row leaves the pointer at 300, and the seek moves it to 200.
					raf.seek(raf.getFilePointer()-recordSize);
					break;
				}
			}
			// convert(Rcv) writes the same fields in the same order that recordSize counts,
			// including the two-byte CR LF ending, so the write covers the one row found above.
			byte[] bytes=convert(rcv);
			raf.write(bytes);
		}finally{
			closeQuietly(raf);
		}
	}
	
	/**
	 * Returns the first row matching both rcvNo and itemCode, or null when the file is missing or
	 * nothing matches. A read of zero or fewer bytes ends the scan. Any other short read throws,
	 * so a file whose length is not a multiple of recordSize fails at its last row.
	 */
	public Rcv findRcv(String wsid, String rcvNo, String itemCode)throws Exception{
		FileInputStream fis=null;
		BufferedInputStream bis=null;
		try {
			if(!file.exists()) return null;
			fis=new FileInputStream(file);
			bis=new BufferedInputStream(fis);
			int recordSize=recordSize();
			byte[] buffer=new byte[recordSize];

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
				if(itemCode.equals(itemCodeTmp)){
					return convert(buffer);
				}
			}
		}finally{
			closeQuietly(fis);
			closeQuietly(bis);
		}

		return null;
	}
	
	/**
	 * Collects every row whose trimmed rcvNo equals rcvNo, in file order. A missing file or no
	 * match gives an empty list, not null.
	 */
	public List<Rcv> findRcv(String wsid, String rcvNo)throws Exception {
		List<Rcv> list=new ArrayList<Rcv>();
		FileInputStream fis=null;
		BufferedInputStream bis=null;
		try {
			if(!file.exists()) return list;
			fis=new FileInputStream(file);
			bis=new BufferedInputStream(fis);
			int recordSize=recordSize();
			byte[] buffer=new byte[recordSize];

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
				Rcv rcv=convert(buffer);
				list.add(rcv);
			}
		}finally{
			closeQuietly(fis);
			closeQuietly(bis);
		}
		return list;
	}
	int rcvNoOffset(){return 0;}
	/**
	 * itemCode starts after the rcvNo and deptCode fields, the same order convert uses.
	 */
	int itemCodeOffset(){int offset=0;offset += RCV_NO_LEN;offset += DEPT_CODE_LEN;return offset;}
	int recordSize(){
		int recordSize=2; //record ending: '\r' '\n'
		recordSize += RCV_NO_LEN; //rcvNo
		recordSize += DEPT_CODE_LEN;  //deptCode
		recordSize += ITEM_CODE_LEN; //itemCode
		recordSize += BAR_CODE_LEN; //barCode
		recordSize += QTY_LEN; //qty
		recordSize += USER_CODE_LEN; //userCode
		recordSize += DATE_TIME_LEN; //dateTime
		recordSize += DATE_LEN; //yieldDate
		recordSize += DATE_LEN; //inDate
		return recordSize;
	}
	byte[] convert(Rcv rcv) throws Exception{
		ByteArrayOutputStream baos=new ByteArrayOutputStream();
		write(baos, rcv.rcvNo, RCV_NO_LEN);
		write(baos, rcv.deptCode, DEPT_CODE_LEN);
		write(baos, rcv.itemCode, ITEM_CODE_LEN);
		write(baos, rcv.barCode, BAR_CODE_LEN);
		write(baos, rcv.qty, QTY_LEN);
		write(baos, rcv.userCode, USER_CODE_LEN);
		write(baos, rcv.dateTime, DATE_TIME_LEN);
		write(baos, rcv.yieldDate, DATE_LEN);
		write(baos, rcv.inDate, DATE_LEN);
		baos.write(13);
		baos.write(10);
		return baos.toByteArray();
	}

	/**
	 * Reads the fields back in the exact order convert(Rcv) writes them and ignores the trailing
	 * CR LF. trim drops surrounding spaces and control characters, so padding and any edge
	 * whitespace in a value are both lost.
	 */
	Rcv convert(byte[] buffer)throws Exception {
		Rcv rcv=new Rcv();
		int offset=0;
		int size=0;

		size=RCV_NO_LEN;
		rcv.rcvNo=new String(buffer, offset, size, charset).trim();
		offset += size;
		size=DEPT_CODE_LEN;
		rcv.deptCode=new String(buffer, offset, size, charset).trim();
		offset += size;
		size=ITEM_CODE_LEN;
		rcv.itemCode=new String(buffer, offset, size, charset).trim();
		offset += size;
		size=BAR_CODE_LEN;
		rcv.barCode=new String(buffer, offset, size, charset).trim();
		offset += size;
		size=QTY_LEN;
		rcv.qty=new String(buffer, offset, size, charset).trim();
		offset += size;
		size=USER_CODE_LEN;
		rcv.userCode=new String(buffer, offset, size, charset).trim();
		offset += size;
		size=DATE_TIME_LEN;
		rcv.dateTime=new String(buffer, offset, size, charset).trim();
		offset += size;
		size=DATE_LEN;
		rcv.yieldDate=new String(buffer, offset, size, charset).trim();
		offset += size;
		size=DATE_LEN;
		rcv.inDate=new String(buffer, offset, size, charset).trim();
		offset += size;

		return rcv;
	}

	/**
	 * Returns every row in file order, with the same short-read check as the other finders.
	 */
	public List<Rcv> findRcv(String wsid) throws Exception {
		List<Rcv> list=new ArrayList<Rcv>();
		FileInputStream fis=null;
		BufferedInputStream bis=null;
		try {
			if(!file.exists()) return list;
			fis=new FileInputStream(file);
			bis=new BufferedInputStream(fis);

			int recordSize=recordSize();
			byte[] buffer=new byte[recordSize];
			for(;;){
				int count=bis.read(buffer);
				if(count<=0) break;
				if(count!=recordSize){
					String message=String.format(Locale.CHINA, "文件读取错误:file=%s, read=%d/%d", file.getName(), recordSize, count);
					throw new Exception(message);
				}
				Rcv rcv=convert(buffer);
				list.add(rcv);
			}
		}finally{
			closeQuietly(fis);
			closeQuietly(bis);
		}
		return list;
	}
}
