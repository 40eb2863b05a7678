/*
 * Looks up users, menu modules, mobile devices and departments, and records device registration
 * and use, through SQL text sent to the inherited database. Caller values are quoted with literal
 * and placed into statements by String.format or by concatenation, and result columns are read by
 * position. findUserByPage runs statements that depend on each other on one connection: it counts,
 * caps the rows per query, walks users page by page, then removes the cap. saveMbDeviceInfo and
 * saveMbDeviceLog check or clear existing rows before inserting.
 */
package com.lorrorex.dns.ht.dao.sql;

import com.lorrorex.dns.ht.entity.Dept;
import com.lorrorex.dns.ht.entity.MbDevice;
import com.lorrorex.dns.ht.entity.Module;
import com.lorrorex.dns.ht.entity.User;
import com.lorrorex.rpc.sql.Database;
import com.lorrorex.rpc.sql.Recordset;

import java.util.ArrayList;
import java.util.List;

public class SqlUserDao extends SqlDaoSupport {

	public SqlUserDao(Database database) {
		super(database);
	}

	private static String literal(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Returns the first PersonInfo row for the code, with phone, name and password, or null when
	 * none matches.
	 */
	public User findUser(String userCode) throws Exception {
		StringBuilder sb = new StringBuilder();
		sb.append("select UserCode");
		sb.append("     , OTelNo");
		sb.append("     , UserName");
		sb.append("     , Password");
		sb.append("  from PersonInfo");
		sb.append(" where UserCode = '%s'");

		String strSQL = sb.toString();
		strSQL = String.format(strSQL, literal(userCode));

		User user = null;
		Recordset rst = database.query(strSQL);

		if (!rst.isEOF()) {
			int fldIdx = 0;
			user = new User();
			user.userCode = rst.getFieldString(fldIdx++);
			user.oTelNo = rst.getFieldString(fldIdx++);
			user.userName = rst.getFieldString(fldIdx++);
			user.userPwd = rst.getFieldString(fldIdx++);
		}

		return user;
	}
	
	/**
	 * Returns every PersonInfo row in UserCode order; the phone number is not read here.
	 */
	public List<User> findUser() throws Exception {
		List<User> users = new ArrayList<User>();
		
		StringBuilder sb = new StringBuilder();
		sb.append("select UserCode");
		sb.append("     , UserName");
		sb.append("     , Password");
		sb.append("  from PersonInfo");
		sb.append(" order by UserCode asc");

		String strSQL = sb.toString();

		Recordset rst = database.query(strSQL);
		while (!rst.isEOF()) {
			int fldIdx = 0;
			User u = new User();
			u.userCode = rst.getFieldString(fldIdx++);
			u.userName = rst.getFieldString(fldIdx++);
			u.userPwd = rst.getFieldString(fldIdx++);
			
			users.add(u);
			
			rst.moveNext();
		}

		return users;
	}
	
	/**
	 * Reads users of CustomCode 000000 in pages of pageSize rows by keyset: each page asks for
	 * codes greater than the last code seen, so no offset is needed.
	 */
	public List<User> findUserByPage() throws Exception {
		List<User> users = new ArrayList<User>();

		final int pageSize = 100;//每页显示记录条数
		int count = 0;
		String countsql = "select count(*) from PersonInfo";
		Recordset rst = database.query(countsql);
		while (!rst.isEOF()) {
			int fldIdx = 0;
			count = rst.getFieldInt(fldIdx++);

			rst.moveNext();
		}

		// set rowcount limits each later statement on this connection to pageSize rows until it is
		// set back to 0 below; without that reset, other queries sharing the connection would stay
		// capped.
		String rowcountsql = "set rowcount " + pageSize;
		database.execute(rowcountsql);

		int index = 1;
		String key = "";
		// The page count is the ceiling of count / pageSize, e.g. 250 rows give 2 + 1 = 3 pages.
		int top = count / pageSize + ((count % pageSize) == 0 ? 0 : 1);
		for (int m = 0; m < top; m++) {
			String sql;
			if (key != null) {
				sql = "select UserCode,UserName,Password from PersonInfo "
						+ "where CustomCode = '000000' and UserCode > '" + literal(key) + "' order by UserCode";
			} else {
				sql = "select UserCode,UserName,Password from PersonInfo "
						+ "where CustomCode = '000000' and UserCode > '' order by UserCode";
			}
			rst = database.query(sql);
			while (!rst.isEOF()) {
				int fldIdx = 0;
				User u = new User();
				u.userCode = rst.getFieldString(fldIdx++);
				u.userName = rst.getFieldString(fldIdx++);
				u.userPwd = rst.getFieldString(fldIdx++);

				users.add(u);
				// Remembering the last code read makes the next page start right after it.
				key = u.userCode;

				rst.moveNext();
			}
			index++;
		}

		rowcountsql = "set rowcount " + 0;
		database.execute(rowcountsql);

		return users;
	}

	/**
	 * Checks that the person is assigned to the store; name and password come back empty and
	 * storeCode is copied from the argument, so a non-null result only confirms the assignment.
	 */
	public User findUserByStore(String customCode, String storeCode, String userCode) throws Exception {
		StringBuilder sb = new StringBuilder();
		sb.append("select PersCode UserCode,");
		sb.append("     '' UserName, ");
		sb.append("     '' Password ");
		sb.append("  from PersStore ");
		sb.append("where  CustomCode = '%s' ");
		sb.append("and\t   StoreCode = '%s' ");
		sb.append("and\t   PersCode = '%s' ");

		String strSQL = sb.toString();
		strSQL = String.format(strSQL, literal(customCode), literal(storeCode), literal(userCode));

		User user = null;
		Recordset rst = database.query(strSQL);

		if (!rst.isEOF()) {
			int fldIdx = 0;
			user = new User();
			user.userCode = rst.getFieldString(fldIdx++);
			user.userName = rst.getFieldString(fldIdx++);
			user.userPwd = rst.getFieldString(fldIdx++);
			user.storeCode = storeCode;
		}

		return user;
	}

	public List<Module> findModuleList(String PersonCode, String FatherCode) throws Exception {
		List<Module> modules = new ArrayList<Module>();
		
		StringBuilder sb = new StringBuilder();
		sb.append("SELECT Module.ModuleCode, ");
		sb.append("       Module.ModuleName, ");
		sb.append("       Module.IsLeaf, ");
		sb.append("       Module.ModuleLevel, ");
		sb.append("       Module.OpenMode, ");
		sb.append("       Module.OpenParameter, ");
		sb.append("       '' moduleActivity ");
		sb.append("FROM   Module, ");
		sb.append("       ModulePerson ");
		sb.append("WHERE  Module.ModuleCode = ModulePerson.ModuleCode ");
		sb.append("       AND Module.IsValidation = '1' ");
		sb.append("       AND ModulePerson.PersonCode = '%s' ");
		// Isnull turns a missing FatherCode into an empty string, so passing an empty FatherCode
		// lists the top-level modules.
		sb.append("       AND Isnull(Module.FatherCode, '') = '%s' ");
		sb.append("ORDER  BY SeqNo ");

		String strSQL = sb.toString();
		strSQL = String.format(strSQL, literal(PersonCode), literal(FatherCode));

		Recordset rst = database.query(strSQL);
		while (!rst.isEOF()) {
			int fldIdx = 0;
			Module m = new Module();
			m.moduleCode = rst.getFieldString(fldIdx++);
			m.moduleName = rst.getFieldString(fldIdx++);
			m.isleaf = rst.getFieldString(fldIdx++);
			m.moduleLevel = rst.getFieldString(fldIdx++);
			m.openMode = rst.getFieldString(fldIdx++);
			m.openParameter = rst.getFieldString(fldIdx++);
			m.moduleActivity = rst.getFieldString(fldIdx++);

			modules.add(m);
			
			rst.moveNext();
		}

		return modules;
	}
	
	/**
	 * Returns the device only if it is linked to the given store, otherwise null; a missing
	 * UseFlag reads as N.
	 */
	public MbDevice findMbDevice(String StoreCode, String UniqueId) throws Exception {
		StringBuilder sb = new StringBuilder();
		sb.append("SELECT b.StoreCode, ");
		sb.append("       a.DeviceId, " );
		sb.append("       Isnull(a.UseFlag, 'N') as UseFlag ");
		sb.append("FROM   MobileDeviceInfo a, ");
		sb.append("       MobileDeviceStore b ");
		sb.append("WHERE  a.DeviceId = b.DeviceId ");
		sb.append("       AND b.StoreCode = '%s'");
		sb.append("       AND b.DeviceId = '%s'");

		String strSQL = sb.toString();
		strSQL = String.format(strSQL, literal(StoreCode), literal(UniqueId));

		MbDevice item = null;
		Recordset rst = database.query(strSQL);

		if (!rst.isEOF()) {
			int fldIdx = 0;
			item = new MbDevice();
			item.StoreCode = rst.getFieldString(fldIdx++);
			item.DeviceId = rst.getFieldString(fldIdx++);
			item.UseFlag = rst.getFieldString(fldIdx++);
		}
		return item;
	}
	
	public void saveMbDeviceLog(String DeviceId, String Operator, String OperDate) throws Exception {
		StringBuilder sb = new StringBuilder();
		sb.append(" INSERT INTO MobileDeviceOperInfo(DeviceId, Operator, OperDate)");
		sb.append(" VALUES('%s','%s','%s') ");
		
		String strSQL = sb.toString();
		strSQL = String.format(strSQL, literal(DeviceId), literal(Operator), literal(OperDate));
		
		// Removes every earlier log row for the device first, so after the insert only this latest
		// operation is kept for it.
		database.execute("Delete From MobileDeviceOperInfo Where DeviceId = '" + literal(DeviceId) + "' ");
		database.execute(strSQL);
	}

	/**
	 * Registers a device and its store link, each only when absent; an existing MobileDeviceInfo
	 * row is left as it is, so holder, remark and department are not updated by a later call.
	 */
	public void saveMbDeviceInfo(String DeviceId, String StoreCode, String UserCode, String DeptCode, String Remark, String OperDate) throws Exception {
		int count = 0;
		String countsql = "select count(*) from MobileDeviceInfo Where DeviceId = '" + literal(DeviceId) + "' ";
		Recordset rst = database.query(countsql);
		while (!rst.isEOF()) {
			int fldIdx = 0;
			count = rst.getFieldInt(fldIdx++);

			rst.moveNext();
		}
		
		if(count ==0 ){
			StringBuilder sb = new StringBuilder();
			sb.append(" INSERT INTO MobileDeviceInfo (DeviceId, Holder, UseFlag, DeviceRemark, Operator, OperDate, Department) ");
			sb.append(" VALUES('%s','%s','%s', '%s', '%s', '%s', '%s') ");
			
			String strSQL = sb.toString();
			// New devices start with UseFlag N, and UserCode is stored both as holder and as
			// operator.
			strSQL = String.format(strSQL, literal(DeviceId), literal(UserCode), "N", literal(Remark), literal(UserCode), literal(OperDate), literal(DeptCode));
			
			database.execute(strSQL);
		}
		
		// count is reused, so the store link is checked on its own, independent of whether the
		// device row was just inserted.
		countsql = "select count(*) from MobileDeviceStore Where DeviceId = '" + literal(DeviceId) + "' AND StoreCode = '" + literal(StoreCode) + "' ";
		rst = database.query(countsql);
		while (!rst.isEOF()) {
			int fldIdx = 0;
			count = rst.getFieldInt(fldIdx++);

			rst.moveNext();
		}
		
		if(count ==0 ){
			String strSQL = "INSERT INTO MobileDeviceStore(StoreCode, DeviceId) VALUES ('" + literal(StoreCode) + "', '" + literal(DeviceId) + "') ";
						
			database.execute(strSQL);
		}
	}
	
	/**
	 * Returns only department names, ordered by Code; the codes are read into Dept but then
	 * dropped.
	 */
	public List<String> findDepartment()throws Exception{
		List<String> list = new ArrayList<String>();
		
		String sql = "SELECT Code, Name FROM SimpleObject WHERE ObjectCode = 'department' ORDER BY Code";
		
		Recordset rst = database.query(sql);
		while(!rst.isEOF()){
			int idx = 0;
			Dept item = new Dept();
			
			item.DeptCode = rst.getFieldString(idx++);
			item.DeptName = rst.getFieldString(idx++);
			
			list.add(item.DeptName);
			
			rst.moveNext();
		}
		
		return list;
	}
	
}
