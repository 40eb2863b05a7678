/*
 * Offline user service. findUser(userId) reads the downloaded user master through FileUserDao, and
 * it is the only method here that touches a file. The department and user lists throw
 * UnsupportedOperationException via notOffline, as do the store-scoped lookup, device lookup and
 * logging, and the module menu.
 */
package com.lorrorex.dns.ht.service.file;

import com.lorrorex.dns.ht.dao.file.FileUserDao;
import com.lorrorex.dns.ht.entity.MbDevice;
import com.lorrorex.dns.ht.entity.User;
import com.lorrorex.dns.ht.service.UserService;

import java.util.List;

/**
 * 离线用户接口:用户读取下载目录的ht_userinfo.txt,其余方法离线模式不提供
 */
public class FileUserService extends FileServiceSupport implements UserService {

	public FileUserService(String customCode, String storeCode, String wsid) {
		super(customCode, storeCode, wsid);
	}

	@Override
	public List<String> findDepartment() throws Exception {
		throw notOffline("UserService.findDepartment");
	}

	@Override
	public List<User> findUser() throws Exception {
		throw notOffline("UserService.findUser");
	}

	@Override
	public List<User> findUserByPage() throws Exception {
		throw notOffline("UserService.findUserByPage");
	}

	@Override
	public User findUser(String userId) throws Exception {
		// This reads the same user file that FileOffLineService.UserLoadUnLine reads, but through
		// FileUserDao rather than FileOffLineDao.
		FileUserDao dao = new FileUserDao(getInputDir(), "ht_userinfo.txt");
		return dao.findUser(userId);
	}

	@Override
	public User findUserByStore(String customCode, String storeCode, String userCode) throws Exception {
		// Throws even though the folder is already per store; findUser(userId) is the method here
		// that looks users up offline.
		throw notOffline("UserService.findUserByStore");
	}

	@Override
	public MbDevice findMbDevice(String storeCode, String uniqueId) throws Exception {
		throw notOffline("UserService.findMbDevice");
	}

	@Override
	public void saveMbDeviceInfo(String deviceId, String storeCode, String userCode, String deptCode,
			String remark, String operDate) throws Exception {
		// Device registration and device logs are not written to the output folder offline; the
		// call throws before any folder is touched.
		throw notOffline("UserService.saveMbDeviceInfo");
	}

	@Override
	public void saveMbDeviceLog(String deviceId, String operator, String operDate) throws Exception {
		throw notOffline("UserService.saveMbDeviceLog");
	}

	@Override
	public List<com.lorrorex.dns.ht.entity.Module> findModuleList(String userId, String fatherCode) throws Exception {
		throw notOffline("UserService.findModuleList");
	}
}
