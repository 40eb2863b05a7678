-- Example data for the store server stand-in (StoreServer): the store of the app's default settings (custom code
-- 000000, store 1078), one user, the user's business menu and the stocktake date.
-- User 1001, password 1234: the Password value is D64.encrypt("1234") with key "teddygir" (the key
-- User.checkPwd decrypts with).

insert into BranchInfo (CustomCode, StoreCode, LocName) values ('000000', '1078', '示范门店');

insert into PersonInfo (CustomCode, UserCode, UserName, Password, OTelNo) values ('000000', '1001', '测试用户', 'pSskM81jpt0=', '');
insert into PersStore (CustomCode, StoreCode, PersCode) values ('000000', '1078', '1001');

-- departments offered by device registration
insert into SimpleObject (CustomCode, ObjectCode, Code, Name) values ('000000', 'department', '01', '营运部');
insert into SimpleObject (CustomCode, ObjectCode, Code, Name) values ('000000', 'department', '02', '信息部');

insert into Registry (RegKey, ValueName, RegValue, ValueParm) values ('System', 'TackDate', '2026.12.31', '');
insert into Registry (RegKey, ValueName, RegValue, ValueParm) values ('Grn', 'CbBeforeGrn', '0', '');
insert into Registry (RegKey, ValueName, RegValue, ValueParm) values ('Grn', 'GrnAllowLot', '1', '');

-- business menu (BizscreenActivity): the menu root 'HT' is level 1 (the screen starts there), its groups level 2, their
-- screens level 3; Back in a group's menu returns to the business menu, Back in the business menu to the main menu
insert into Module (ModuleCode, ModuleName, IsLeaf, ModuleLevel, OpenMode, OpenParameter, IsValidation, FatherCode, SeqNo) values
('HT05', '验收管理', '0', '2', '', '', '1', 'HT', 1),
('HT0520', '供应商验收', '1', '3', '', '', '1', 'HT05', 1),
('HT0521', '订单验收', '1', '3', '', '', '1', 'HT05', 2),
('HT0525', '配送验收', '1', '3', '', '', '1', 'HT05', 3),
('HT0530', '调拨验收', '1', '3', '', '', '1', 'HT05', 4),
('HT0540', '周转箱查询', '1', '3', '', '', '1', 'HT05', 5),
('HT0545', '验收结单', '1', '3', '', '', '1', 'HT05', 6),
('HT10', '盘点管理', '0', '2', '', '', '1', 'HT', 2),
('HT1010', '盘点录入', '1', '3', '', '', '1', 'HT10', 1),
('HT1015', '盘点预扫描', '1', '3', '', '', '1', 'HT10', 2),
('HT1020', '盘点查询', '1', '3', '', '', '1', 'HT10', 3),
('HT1025', '逐日盘点', '1', '3', '', '', '1', 'HT10', 4),
('HT1030', '盘点状态查询', '1', '3', '', '', '1', 'HT10', 5),
('HT15', '商品促销查询', '0', '2', '', '', '1', 'HT', 3),
('HT1510', '商品综合查询', '1', '3', '', '', '1', 'HT15', 1),
('HT1515', '商品价格查询', '1', '3', '', '', '1', 'HT15', 2),
('HT1520', '降价促销查询', '1', '3', '', '', '1', 'HT15', 3),
('HT1525', '结构促销查询', '1', '3', '', '', '1', 'HT15', 4),
('HT1530', 'POS促销查询', '1', '3', '', '', '1', 'HT15', 5),
('HT20', '验退管理', '0', '2', '', '', '1', 'HT', 4),
('HT2005', '退货验收', '1', '3', '', '', '1', 'HT20', 1),
('HT2010', '门店退货申请', '1', '3', '', '', '1', 'HT20', 2),
('HT35', '包装退货', '0', '2', '', '', '1', 'HT', 5),
('HT3505', '包装退货录入', '1', '3', '', '', '1', 'HT35', 1),
('HT3515', '未包装退货查询', '1', '3', '', '', '1', 'HT35', 2),
('HT3520', '包装退货单查询', '1', '3', '', '', '1', 'HT35', 3),
('HT40', '销售查询', '0', '2', '', '', '1', 'HT', 6),
('HT4005', 'POS销售查询', '1', '3', '', '', '1', 'HT40', 1),
('HT4010', '促销分析', '1', '3', '', '', '1', 'HT40', 2),
('HT45', '价签陈列', '0', '2', '', '', '1', 'HT', 7),
('HT4510', '价签扫描', '1', '3', '', '', '1', 'HT45', 1),
('HT4515', '价签扫描查询', '1', '3', '', '', '1', 'HT45', 2),
('HT4520', '陈列量录入', '1', '3', '', '', '1', 'HT45', 3),
('HT4525', '上架查询', '1', '3', '', '', '1', 'HT45', 4),
('HT4530', '上下架查询', '1', '3', '', '', '1', 'HT45', 5),
('HT4560', '折扣码录入', '1', '3', '', '', '1', 'HT45', 6),
('HT4565', '折扣码打印', '1', '3', '', '', '1', 'HT45', 7),
('HT4570', '蓝牙打印', '1', '3', '', '', '1', 'HT45', 8),
-- web modules (H5WebActivity): OpenParameter is the address; a set OpenMode adds ?storecode=..&usercode=..
('HT9901', '网页应用', '0', '2', '', '', '1', 'HT', 8),
('HT990101', '门店报表', '1', '3', '1', 'http://127.0.0.1:8080/h5/report.html', '1', 'HT9901', 1),
('HT990102', '操作手册', '1', '3', '', 'http://127.0.0.1:8080/h5/manual.html', '1', 'HT9901', 2);

insert into ModulePerson (ModuleCode, PersonCode) select ModuleCode, '1001' from Module;
