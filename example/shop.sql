-- The example store (example-data.sql) with goods for the example script: an apple on promotion from vendor V01, the
-- return reasons, and DC delivery D0001 of department 11 bringing 12 bottles of Moutai (item 0050111) in container C001.
runscript from 'stubs/com/lorrorex/rpc/sql/example-data.sql' charset 'UTF-8';

insert into DeptmentInfo values ('000000', '11', '生鲜');
insert into VendorInfo values ('000000', 'V01', '测试供应商', '1,4', 'A'), ('000000', 'DC01', '配送中心', '', 'A');
insert into VendorStore values ('000000', '1078', '11', 'V01', '1');
insert into ItemInfo (CustomCode, ItemCode, DeptCode, BarCode, LocName, ShortName, Capacity, OrderUnit, StockUnit, PackSize, RPrice, ShelfLife,
  DangerFlag, VendCode, StopTime, Origin, Grade, ItemType) values
('000000', '100200', '11', '6901234567892', '红富士苹果 散装', '红富士苹果', '500g', '箱', '袋', 12, 12.5, 30, '0', 'V01', '2099-12-31', '山东烟台', '一级', '0'),
('000000', '0050111', '11', '6900000000028', '茅台', '茅台', '500ml', '箱', '瓶', 6, 1499, 3650, '0', 'DC01', '2099-12-31', '贵州', '', '0');
insert into BarInfo (CustomCode, BarCode, DeptCode, ItemCode, SubCode, UnitCode, NormPrice, VIPPrice, BonusPrice, PromPrice) values
('000000', '6901234567892', '11', '100200', '001', '袋', 12.5, 11.8, 0, 9.9),
('000000', '6900000000028', '11', '0050111', '001', '瓶', 1499, 1499, 0, 0);
insert into VendItemStore (CustomCode, StoreCode, DeptCode, VendCode, ItemCode, StopDate, InTime, NormPurPri, NNormPurPri) values
('000000', '1078', '11', 'V01', '100200', '2099-12-31', '2026-12-01', 8.5, 8.3);
insert into ItemExtend (CustomCode, StoreCode, DeptCode, ItemCode, SubCode, StockQty, OnWayQty, AvgSaleQty, LastGrnDate, LastSaleDate) values
('000000', '1078', '11', '100200', '001', 30, 0, 2, '2026-12-01', '2026-12-16');

insert into PromSalePrice (CustomCode, StoreCode, DeptCode, ItemCode, PromSalePrice, StartDate, EndDate, StopSign)
  values ('000000', '1078', '11', '100200', 9.9, '2026-12-01', '2099-12-31', 'N');

insert into SimpleObject values ('return', 'return', '01', '质量问题'), ('return', 'return', '02', '过期'), ('return', 'return', '03', '破损'),
  ('return', 'return', '04', '滞销'), ('return', 'return', '05', '错货'), ('return', 'return', '06', '其他');

insert into GrnH (CustomCode, StoreCode, GrnNo, GrnType, GrnDate, Status, BillType, VendCode, DeptCode, DeliverNo)
  values ('000000', '1078', 'G201', '2', getdate(), '2', '0', 'DC01', '11', '11D0001');
insert into GrnD (StoreCode, GrnNo, SeqNo, DeptCode, ItemCode, BarCode, PreQty, PreFreeQty) values ('1078', 'G201', 1, '11', '0050111', '6900000000028', 12, 0);
insert into DistH (CustomCode, StoreCode, DistNo, DistType, Status, TransNo, ContainerNo) values ('000000', '1078', '11D0001', '1', '2', 'T0001', 'C001');
