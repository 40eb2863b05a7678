-- Stands in for the store SQL server's database: the tables and columns that the app's SQL reads and writes
-- (dao/sql/*.java, TransferActivity). Loaded by StoreServer into H2 (MODE=MSSQLServer).
-- varchar, not char (H2 compares CHAR strictly); datetime for every date that is compared or CONVERTed;
-- flags that the SQL writes unquoted are int.

-- master data
create table PersonInfo (CustomCode varchar(10), UserCode varchar(10) primary key, UserName varchar(20), Password varchar(64), OTelNo varchar(20));
create table PersStore (CustomCode varchar(10), StoreCode varchar(14), PersCode varchar(10));
create table PersDept (PersCode varchar(10), DeptCode varchar(5));
create table Module (ModuleCode varchar(10) primary key, ModuleName varchar(40), IsLeaf varchar(1), ModuleLevel varchar(4), OpenMode varchar(20), OpenParameter varchar(200), IsValidation varchar(1), FatherCode varchar(10), SeqNo int);
create table ModulePerson (ModuleCode varchar(10), PersonCode varchar(10));
create table Registry (RegKey varchar(50), ValueName varchar(50), RegValue varchar(50), ValueParm varchar(50), primary key (RegKey, ValueName));
create table SimpleObject (CustomCode varchar(10), ObjectCode varchar(20), Code varchar(14), Name varchar(50));
create table BranchInfo (CustomCode varchar(10), StoreCode varchar(14), LocName varchar(100), primary key (CustomCode, StoreCode));
create table DeptmentInfo (CustomCode varchar(10), DeptCode varchar(5), LocName varchar(50), primary key (CustomCode, DeptCode));
create table StructureInfo (CustomCode varchar(10), DeptCode varchar(5), StruCode varchar(10), LocName varchar(50), VarCoeff numeric(8,4), primary key (CustomCode, DeptCode, StruCode));
create table VendorInfo (CustomCode varchar(10), VendCode varchar(14), LocName varchar(100), DeliveryDay varchar(20), Asset varchar(1), primary key (CustomCode, VendCode));
create table VendorStore (CustomCode varchar(10), StoreCode varchar(14), DeptCode varchar(5), VendCode varchar(14), VendType varchar(1), primary key (CustomCode, StoreCode, DeptCode, VendCode));
create table ItemInfo (CustomCode varchar(10), ItemCode varchar(14), DeptCode varchar(5), BarCode varchar(20), LocName varchar(100), ShortName varchar(50),
  Capacity varchar(30), OrderUnit varchar(10), StockUnit varchar(10), PackSize int, RPrice numeric(12,2), NormPurPrice numeric(12,4),
  InKeep int, ShelfLife int, InKeepDays int as (InKeep), ShelfLifeDays int as (ShelfLife), DangerFlag varchar(10), VendCode varchar(14),
  StopTime datetime, Specific varchar(50), Origin varchar(50), Grade varchar(10), ItemType varchar(2), SuppType varchar(2), FamilyCode varchar(10),
  primary key (CustomCode, ItemCode));
create table SubItemInfo (CustomCode varchar(10), DeptCode varchar(5), ItemCode varchar(14), SubCode varchar(3), LocName varchar(100), primary key (CustomCode, DeptCode, ItemCode, SubCode));
create table BarInfo (CustomCode varchar(10), BarCode varchar(20), DeptCode varchar(5), ItemCode varchar(14), SubCode varchar(3), UnitCode varchar(10),
  NormPrice numeric(12,2), VIPPrice numeric(12,2), BonusPrice numeric(12,2), PromPrice numeric(12,2), primary key (CustomCode, BarCode));
create table ItemStore (CustomCode varchar(10), StoreCode varchar(14), DeptCode varchar(5), ItemCode varchar(14), VendCode varchar(14), RPrice numeric(12,2),
  VIPPrice numeric(12,2), BonusPrice numeric(12,2), NormPurPrice numeric(12,4), PackSize int, OddFlag varchar(1), SPFlag varchar(1), MinMpoQty numeric(12,3),
  primary key (CustomCode, StoreCode, DeptCode, ItemCode));
create table ItemExtend (CustomCode varchar(10), StoreCode varchar(14), DeptCode varchar(5), ItemCode varchar(14), SubCode varchar(3), StockQty numeric(12,3),
  OnWayQty numeric(12,3), LastWeekQty numeric(12,3), AvgSaleQty numeric(12,3), LastPrice numeric(12,4), LastGrnDate datetime, LastSaleDate datetime,
  primary key (CustomCode, StoreCode, DeptCode, ItemCode, SubCode));
create table VendItemStore (CustomCode varchar(10), StoreCode varchar(14), DeptCode varchar(5), VendCode varchar(14), ItemCode varchar(14), StopDate datetime,
  InTime datetime, PSDate datetime, PEDate datetime, PromPurPri numeric(12,4), NormPurPri numeric(12,4), NPromPurPri numeric(12,4), NNormPurPri numeric(12,4),
  primary key (CustomCode, StoreCode, DeptCode, VendCode, ItemCode));
create table WhsItem (CustomCode varchar(10), StoreCode varchar(14), ItemCode varchar(14), WhsLocCode varchar(20), FloorType varchar(1));
create table PromSalePrice (CustomCode varchar(10), StoreCode varchar(14), DeptCode varchar(5), ItemCode varchar(14), PromSalePrice numeric(12,2),
  StartDate datetime, EndDate datetime, StopSign varchar(1));
create table PromPurPrice (StoreCode varchar(14), DeptCode varchar(5), ItemCode varchar(14), VendCode varchar(14), NewPurPrice numeric(12,4),
  PoStart datetime, PoEnd datetime, StopSign varchar(1));
create table SaleDay (CustomCode varchar(10), StoreCode varchar(14), DeptCode varchar(5), ItemCode varchar(14), SubCode varchar(3), SaleDay datetime,
  RQty numeric(12,3), RAmt numeric(14,2));
create table SaleDayTotal (CustomCode varchar(10), StoreCode varchar(14), DeptCode varchar(5), ItemCode varchar(14), SubCode varchar(3), SaleDay datetime,
  RQty numeric(12,3));
-- SaleDate is text 'yyyy.mm.dd' (compared with CONVERT(VARCHAR(10),Getdate(),102))
create table SaleList (SaleDate varchar(10), BillNo varchar(20), Type varchar(1), ItemCode varchar(14), Quantity numeric(12,3), Price numeric(12,2), RealSum numeric(14,2));
create table PosPromMaster (PromID varchar(20), Description varchar(100), ValidDateB datetime, ValidDateE datetime, PromType varchar(2), PromGroup varchar(20), Status varchar(1));
create table StruPromH (StruPromNo varchar(20), PromName varchar(100), MemFlag varchar(1), PromStart datetime, PromEnd datetime, Status varchar(1));
create table StruPromM (CustomCode varchar(10), StruPromNo varchar(20), SeqNo int, DeptCode varchar(5), StruCode varchar(10), DiscountOnProm varchar(1),
  DiscountOnVIP varchar(1), Discount numeric(6,4));
create table PromFirstPo (StoreCode varchar(14), DMNo varchar(20), DeptCode varchar(5), ItemCode varchar(14), SubFmCode varchar(10), RAmt numeric(14,2),
  Amt numeric(14,2), ForSaleQty numeric(12,3), PromSalePrice numeric(12,2), VIPPrice numeric(12,2), Qty numeric(12,3));

-- host documents
create table GrnH (CustomCode varchar(10), StoreCode varchar(14), GrnNo varchar(20), GrnType varchar(1), GrnDate datetime, Status varchar(1), BillType varchar(1),
  VendCode varchar(14), DeptCode varchar(5), DeliverNo varchar(20), primary key (StoreCode, GrnNo));
create table GrnD (StoreCode varchar(14), GrnNo varchar(20), SeqNo int, DeptCode varchar(5), ItemCode varchar(14), BarCode varchar(20), PreQty numeric(12,3),
  PreFreeQty numeric(12,3), Price numeric(12,4), YieldDate datetime, InDate datetime, primary key (StoreCode, GrnNo, SeqNo));
create table PoH (CustomCode varchar(10), StoreCode varchar(14), PoNo varchar(20), BillType varchar(1), Status varchar(1), VendCode varchar(14), OldVendCode varchar(14),
  DeptCode varchar(5), BillDate datetime, SourceType varchar(4), AcceptFlag varchar(1), Operator varchar(14), primary key (StoreCode, PoNo));
create table PoD (CustomCode varchar(10), StoreCode varchar(14), PoNo varchar(20), SeqNo int, DeptCode varchar(5), ItemCode varchar(14), SubCode varchar(3),
  BarCode varchar(20), PackSize int, Qty numeric(12,3), FreeQty numeric(12,3), ArriveQty numeric(12,3), CheckQty numeric(12,3) default 0, CheckPcs numeric(12,3),
  CheckOdd numeric(12,3), primary key (StoreCode, PoNo, SeqNo));
create table DistH (CustomCode varchar(10), StoreCode varchar(14), DistNo varchar(20), DistDate datetime, DistType varchar(1), MarketCode varchar(14),
  PkgFlag varchar(1), Status varchar(1), TransNo varchar(20), ContainerNo varchar(20), primary key (StoreCode, DistNo));
create table DistD (StoreCode varchar(14), DistNo varchar(20), DeptCode varchar(5), ItemCode varchar(14), DistQty numeric(12,3), DistPrice numeric(12,4));

-- receiving tables (written by the procedures, read and updated by the app)
create table RcvH (CustomCode varchar(10), StoreCode varchar(14), RcvNo varchar(20), VendCode varchar(14), DeptCode varchar(5), GrnNo varchar(20),
  DeliverNo varchar(200), Status varchar(1), BizKind varchar(1), BizSource varchar(10), BizType varchar(14), InputSource varchar(20), Remark varchar(50),
  Creator varchar(20), CreateDate datetime, Executor varchar(20), ExeDate datetime);
create table RcvVSGrn (StoreCode varchar(14), RcvNo varchar(20), GrnNo varchar(20), primary key (StoreCode, RcvNo, GrnNo));
create table RcvCom (RcvComID int identity(1,1) primary key, RcvNo varchar(20), Status varchar(1), DeptCode varchar(5), ItemCode varchar(14), PackSize int,
  Pcs numeric(12,3), Odd numeric(12,3), Qty numeric(12,3), RealQty numeric(12,3), AdjustQty numeric(12,3));
create table RcvComD (RcvComID int, RcvNo varchar(20), ContainerCode varchar(120), PackSize int, Pcs numeric(12,3), Odd numeric(12,3), Qty numeric(12,3),
  RealQty numeric(12,3));
create table RcvExe (RcvComID int, SeqNo int, RcvNo varchar(20), ItemCode varchar(14), BarCode varchar(20), PackSize int, Pcs numeric(12,3), Odd numeric(12,3),
  Qty numeric(12,3), AdjustQty numeric(12,3), YieldDate datetime, InDate datetime, Executor varchar(30), ExeTime datetime, Duration numeric(12,3),
  InputSource varchar(20), ContainerCode varchar(120), LotNo varchar(20), primary key (RcvComID, SeqNo));
create table RcvExe_Ht (RcvComID int, SeqNo int, RcvNo varchar(20), DeptCode varchar(5), ItemCode varchar(14), BarCode varchar(20), PackSize int,
  Pcs numeric(12,3), Odd numeric(12,3), Qty numeric(12,3), AdjustQty numeric(12,3), YieldDate datetime, InDate datetime, Executor varchar(30),
  ExeTime datetime, Duration numeric(12,3), InputSource varchar(20), ContainerCode varchar(120), LotNo varchar(20), OperType varchar(1));
create table RcvCom_Lot (Id int identity(1,1) primary key, StoreCode varchar(14), DeptCode varchar(5), ItemCode varchar(14), Lot varchar(20), YieldDate datetime,
  InDate datetime, Qty numeric(12,3), IsConfirm int default 0, Status int, RcvNo varchar(20), RcvComId int);
create table RcvComDiff (StoreCode varchar(14), RcvNo varchar(20), DeptCode varchar(5), ItemCode varchar(14), Qty numeric(12,3), RealQty numeric(12,3),
  Reason varchar(50), Status varchar(1));
create table MouTaiBoxCode (BoxCode varchar(50), StoreCode varchar(14), RcvNo varchar(20), GrnNo varchar(20), ItemCode varchar(14), SeqNo int, InTime datetime);

-- tables only the handheld writes
create table HT_Import (BusiType varchar(3), WSID varchar(20), BillNo varchar(20), PackageNo varchar(20), DeptCode varchar(5), ItemCode varchar(14),
  BarCode varchar(20), LocCode varchar(10), Qty numeric(12,3), Status varchar(1), LastModifiedUser varchar(10), LastModifiedTime datetime,
  YieldDate datetime, InDate datetime);
create table temp_pandian_rf (TackDate datetime, StoreCode varchar(14), HJCode varchar(20), Floor int, SeqNo int, DeptCode varchar(5), ItemCode varchar(14),
  BarCode varchar(20), TackQty numeric(12,3), TackTime datetime, UserCode varchar(10), Status varchar(1), Monitor varchar(50), IsDayTack varchar(1),
  ImportDate datetime);
create table MarketPoD_Rt (StoreCode varchar(14), CustomCode varchar(10), DeptCode varchar(5), ItemCode varchar(14), SubCode varchar(3), RtReason varchar(2),
  PackSize int, StockQty numeric(12,3), DMS numeric(12,3), MPcs numeric(12,3), MOdd numeric(12,3), MQty numeric(12,3), OnWayQty numeric(12,3),
  Price numeric(12,4), NetPrice numeric(12,4), LastGrnDate datetime, LastSaleDate datetime, podate datetime, VendCode varchar(14), Qty numeric(12,3),
  SQty numeric(12,3), PoNo varchar(20), ItemType varchar(2), flg varchar(1), RtnFlag varchar(1), ProcType varchar(1));
create table PackageRtn (CustomCode varchar(10), StoreCode varchar(14), PackageRtnNo varchar(20), SeqNo int, DeptCode varchar(5), PoNo varchar(20),
  ItemCode varchar(14), SubCode varchar(3), PackageRtnQty numeric(12,3), Pcs numeric(12,3), VendCode varchar(14), Salesman varchar(20), Keeper varchar(20),
  PackageRtnDate datetime, Status varchar(1), PkgFlag varchar(1), primary key (StoreCode, PackageRtnNo, SeqNo));
create table RF_SCanItem (StoreCode varchar(14), SCanFlag varchar(10), SCanPerson varchar(20), SCanDate datetime, HJCode varchar(20), Floor varchar(10),
  BarCode varchar(20), DeptCode varchar(5), ItemCode varchar(14), PriceFlag varchar(10), SalePrice numeric(12,2), Qty numeric(12,3), LabelFlag varchar(10),
  PrintFlag varchar(1), PrintDate datetime);
create table RF_Pml (StoreCode varchar(14), HJCode varchar(20), Floor varchar(10), SeqNo int, BarCode varchar(20), DeptCode varchar(5), ItemCode varchar(14),
  Pml numeric(12,3), MaxShowQty numeric(12,3), SafeStockQty numeric(12,3), ShowFlag varchar(10), InTime datetime, Flag varchar(4), AvgSaleQty numeric(12,3),
  CanSaleDays numeric(12,1), LastGrnDate datetime, StockQty numeric(12,3), OnPerson varchar(20), OnDate datetime, DownPerson varchar(20), DownDate datetime,
  LastUpdatePerson varchar(20), LastUpdateDate datetime, PmlNo int);
-- RF_ZKMPrint Discount (whole per cent, printed inside the label's barcode) and Qty (labels to print, read as an int) are integers
create table RF_ZKMPrint (StoreCode varchar(14), BillNo varchar(20), DeptCode varchar(5), BarCode varchar(20), ItemCode varchar(14), Discount int,
  Qty int, InputUser varchar(10), InputDate datetime, Status varchar(1), PrintUser varchar(10), PrintDate datetime);
create table LabelAppend (CustomCode varchar(10), StoreCode varchar(14), DeptCode varchar(5), ItemCode varchar(14), SubCode varchar(3), UserCode varchar(10),
  InTime datetime, Flag varchar(1), NormPrice numeric(12,2), PromPrice numeric(12,2));
create table MobileDeviceInfo (DeviceId varchar(128) primary key, Holder varchar(20), UseFlag varchar(1), DeviceRemark varchar(100), Operator varchar(20),
  OperDate datetime, Department varchar(50));
create table MobileDeviceStore (StoreCode varchar(14), DeviceId varchar(128));
create table MobileDeviceOperInfo (DeviceId varchar(128), Operator varchar(20), OperDate datetime);

-- stored procedures: Java functions (Procedures.java), called as {call p_X('..', ..)}
create alias p_AllGenRcv_Ht for 'com.lorrorex.rpc.sql.Procedures.p_AllGenRcv_Ht';
create alias p_AllGenRcv_DC_Ht for 'com.lorrorex.rpc.sql.Procedures.p_AllGenRcv_DC_Ht';
create alias p_GenRcv_Alloc_Ht for 'com.lorrorex.rpc.sql.Procedures.p_GenRcv_Alloc_Ht';
create alias p_RcvExe_Ht for 'com.lorrorex.rpc.sql.Procedures.p_RcvExe_Ht';
create alias p_AllRcvH_Confirm for 'com.lorrorex.rpc.sql.Procedures.p_AllRcvH_Confirm';
create alias p_RcvH_Confirm for 'com.lorrorex.rpc.sql.Procedures.p_RcvH_Confirm';
create alias p_GenRcv_Ht for 'com.lorrorex.rpc.sql.Procedures.p_GenRcv_Ht';
create alias p_Lot_Confirm for 'com.lorrorex.rpc.sql.Procedures.p_Lot_Confirm';
create alias p_cbGrn_Confirm for 'com.lorrorex.rpc.sql.Procedures.p_cbGrn_Confirm';
create alias p_HT_Import for 'com.lorrorex.rpc.sql.Procedures.p_HT_Import';
create alias p_genbillno for 'com.lorrorex.rpc.sql.Procedures.p_genbillno';
