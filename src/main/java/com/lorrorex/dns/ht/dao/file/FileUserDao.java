/*
 * Looks up users by code in a file of fixed-length rows sorted by userCode, and rewrites that file
 * from a list. findUser checks that the file length is a whole number of rows, then
 * binary-searches by seeking straight to each probed row. convert decodes a row and reads a
 * one-byte marker after the password that decides whether userPwd is passed through D64 before
 * being returned. save writes rows in list order, so findUser only works if callers pass users
 * already sorted.
 */
package com.lorrorex.dns.ht.dao.file;

import com.lorrorex.dns.ht.entity.User;
import com.lorrorex.dns.ht.util.D64;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.List;

public class FileUserDao extends FileDaoSupport{
	public FileUserDao(File parent, String child){super(parent, child);}

	/**
	 * Throws when the file is missing or its length is not a multiple of the row size, and returns
	 * null when no row matches. Each row is userCode, userName and userPwd followed by three more
	 * bytes, so row index 3 starts at byte 3*recordSize.
	 */
	public User findUser(String userCode) throws Exception{
		RandomAccessFile raf=null;
		try{
			if(!file.exists()) throw new Exception("找不到文件:"+file.getName());
			int recordSize=0;
			recordSize += 3; //record ending
			recordSize += USER_CODE_LEN; //userCode
			recordSize += USER_NAME_LEN; //userName
			recordSize += USER_PWD_LEN; //userPwd
			int fileLength=(int)file.length();
			if(fileLength%recordSize!=0){
				throw new Exception("文件格式错误:"+file.getName());
			}

			byte[] buffer=new byte[recordSize];
			raf=new RandomAccessFile(file, "r");
			//binary search over records sorted by userCode
			int low=0;
			// The bounds are row indices, not byte offsets. With 5 rows they start at 0 and 4 and
			// the first probe is row 2; a smaller userCode then moves hig to 1.
			int hig=fileLength/recordSize-1;
			while(low<=hig){
				int mid=(low+hig)/2;
				raf.seek(mid*recordSize);
				int count=raf.read(buffer);
				if(count!=recordSize){
					throw new Exception("文件读取错误:"+file.getName());
				}
				String code=new String(buffer, 0, USER_CODE_LEN).trim();
				// String.compareTo orders by UTF-16 code units, so the rows must be sorted in that
				// same order or matches can be missed.
				int cmpCode=userCode.compareTo(code);
				if(cmpCode==0){
					return convert(buffer);
				}else if(cmpCode<0){
					hig=mid-1;
				}else{
					low=mid+1;
				}
			}
		}finally{
			closeQuietly(raf);
		}

		return null;
	}

	User convert(byte[] buffer) throws Exception{
		User user=new User();
		int offset=0;
		int size=0;

		size=USER_CODE_LEN;
		user.userCode=new String(buffer, offset, size, charset).trim();
		offset += size;
		size=USER_NAME_LEN;
		user.userName=new String(buffer, offset, size, charset).trim();
		offset += size;
		size=USER_PWD_LEN;
		user.userPwd=new String(buffer, offset, size, charset).trim();
		offset += size;
		// The single byte right after the password is the marker tested below, decoded on its own.
		size=1;
		String asterisk=new String(buffer, offset, size, charset).trim();
		offset += size;

		//a '+' after the password marks it as stored unencrypted
		if("+".equals(asterisk)){
			D64 d64=new D64();
			d64.setKey("YOUR_KEY");
			user.userPwd=d64.encrypt(user.userPwd);
		}
		return user;
	}
	/**
	 * Truncates and rewrites the file in list order. Each row gets userCode, userName and userPwd
	 * followed by the inherited ending bytes.
	 */
	public void save(List<User> users)throws Exception{
		FileOutputStream fos=null;
		BufferedOutputStream bos=null;
		try {
			fos=new FileOutputStream(file);
			bos=new BufferedOutputStream(fos);
			for(User user : users){
				write(bos, user.userCode, USER_CODE_LEN);
				write(bos, user.userName, USER_NAME_LEN);
				write(bos, user.userPwd, USER_PWD_LEN);
				bos.write(ending);
			}
			bos.flush();
		}finally{
			closeQuietly(bos);
			closeQuietly(fos);
		}
	}
}
