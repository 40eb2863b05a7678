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
				String rcvNoTmp=new String(buffer, offset, 20, charset).trim();
				if (!rcv.rcvNo.equals(rcvNoTmp)) continue;
				
				offset=itemCodeOffset();
				String itemCodeTmp=new String(buffer, offset, 13, charset).trim();
				if(rcv.itemCode.equals(itemCodeTmp)){
					raf.seek(raf.getFilePointer()-recordSize);
					break;
				}
			}
			byte[] bytes=convert(rcv);
			raf.write(bytes);
		}finally{
			closeQuietly(raf);
		}
	}
	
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
				String rcvNoTmp=new String(buffer, offset, 20, charset).trim();
				if(!rcvNo.equals(rcvNoTmp)) continue;
				offset=itemCodeOffset();
				String itemCodeTmp=new String(buffer, offset, 13, charset).trim();
				if(itemCode.equals(itemCodeTmp)){
					Rcv rcv=convert(buffer);
					return rcv;
				}
			}
		}finally{
			closeQuietly(fis);
			closeQuietly(bis);
		}

		return null;
	}
	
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
				String rcvNoTmp=new String(buffer, offset, 20, charset).trim();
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
	int itemCodeOffset(){int offset=0;offset += 20;offset += 3;return offset;}
	int recordSize(){
		int recordSize=2; //record ending: '\r' '\n'
		recordSize += 20; //rcvNo
		recordSize += 3;  //deptCode
		recordSize += 13; //itemCode
		recordSize += 13; //barCode
		recordSize += 10; //qty
		recordSize += 6; //userCode
		recordSize += 19; //dateTime
		recordSize += 10; //yieldDate
		recordSize += 10; //inDate
		return recordSize;
	}
	byte[] convert(Rcv rcv) throws Exception{
		ByteArrayOutputStream baos=new ByteArrayOutputStream();
		write(baos, rcv.rcvNo, 20);
		write(baos, rcv.deptCode, 3);
		write(baos, rcv.itemCode, 13);
		write(baos, rcv.barCode, 13);
		write(baos, rcv.qty, 10);
		write(baos, rcv.userCode, 6);
		write(baos, rcv.dateTime, 19);
		write(baos, rcv.yieldDate, 10);
		write(baos, rcv.inDate, 10);
		baos.write(13);
		baos.write(10);
		byte[] bytes=baos.toByteArray();
		return bytes;
	}

	Rcv convert(byte[] buffer)throws Exception {
		Rcv rcv=new Rcv();
		int offset=0;
		int size=0;

		size=20;
		rcv.rcvNo=new String(buffer, offset, size, charset).trim();
		offset += size;
		size=3;
		rcv.deptCode=new String(buffer, offset, size, charset).trim();
		offset += size;
		size=13;
		rcv.itemCode=new String(buffer, offset, size, charset).trim();
		offset += size;
		size=13;
		rcv.barCode=new String(buffer, offset, size, charset).trim();
		offset += size;
		size=10;
		rcv.qty=new String(buffer, offset, size, charset).trim();
		offset += size;
		size=6;
		rcv.userCode=new String(buffer, offset, size, charset).trim();
		offset += size;
		size=19;
		rcv.dateTime=new String(buffer, offset, size, charset).trim();
		offset += size;
		size=10;
		rcv.yieldDate=new String(buffer, offset, size, charset).trim();
		offset += size;
		size=10;
		rcv.inDate=new String(buffer, offset, size, charset).trim();
		offset += size;

		return rcv;
	}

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
