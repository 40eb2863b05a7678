package com.lorrorex.dns.ht.actvity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.lorrorex.dns.ht.Clerk;
import com.lorrorex.dns.ht.Store;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Item receiving (RcvInputByPreActivity), opened from DC delivery receiving's 录入数量. */
@RunWith(RobolectricTestRunner.class)
public class RcvInputByPreTest {
	static final String TODAY = new SimpleDateFormat("yyyyMMdd").format(new Date());
	Store store;
	Clerk clerk;

	@Before
	public void start() throws Exception {
		store = new Store();
		store.exec("insert into DeptmentInfo values ('000000', '01', '食品')");
		store.exec("insert into VendorInfo values ('000000', 'DC01', '配送中心', '', 'A')");
		store.exec("insert into ItemInfo (CustomCode, ItemCode, DeptCode, BarCode, LocName, PackSize, ShelfLife, VendCode) values "
				+ "('000000', '100001', '01', '6900000000011', '牛奶', 12, 30, 'DC01'), ('000000', '0050111', '01', '6900000000028', '茅台', 6, 3650, 'DC01')");
		store.exec("insert into BarInfo (CustomCode, BarCode, DeptCode, ItemCode, SubCode) values "
				+ "('000000', '6900000000011', '01', '100001', '001'), ('000000', '6900000000028', '01', '0050111', '001')");
		// DC delivery D0001 of dept 01, loaded in container C001
		store.exec("insert into GrnH (CustomCode, StoreCode, GrnNo, GrnType, GrnDate, Status, BillType, VendCode, DeptCode, DeliverNo) "
				+ "values ('000000', '1078', 'G201', '2', getdate(), '2', '0', 'DC01', '01', '01D0001')");
		store.exec("insert into GrnD (StoreCode, GrnNo, SeqNo, DeptCode, ItemCode, BarCode, PreQty, PreFreeQty) values "
				+ "('1078', 'G201', 1, '01', '100001', '6900000000011', 24, 0), ('1078', 'G201', 2, '01', '0050111', '6900000000028', 12, 0)");
		store.exec("insert into DistH (CustomCode, StoreCode, DistNo, DistType, Status, TransNo, ContainerNo) "
				+ "values ('000000', '1078', '01D0001', '1', '2', 'T0001', 'C001')");
		clerk = store.loggedIn(new Clerk());
		clerk.start(new Intent(Clerk.app(), RcvDeliverActivity.class));
		clerk.type("idc_deliverno", "D0001").tap("btn_query").tap("btn_rcv");
		clerk.activity(RcvInputByPreActivity.class);
	}

	@After
	public void stop() throws Exception {
		store.close();
	}

	@Test
	public void eachSaveIsRecordedAndTheTotalsGrow() throws Exception {
		clerk.typeEnter("idc_containercode", "C001").typeEnter("idc_barcode", "6900000000011");
		System.out.println(clerk.screen());
		clerk.typeEnter("idc_lotno", "L01").typeEnter("idc_yielddate", TODAY);
		System.out.println(clerk.screen());
		clerk.typeEnter("idc_qty", "12").tap("btn_save");
		System.out.println(clerk.screen());
		System.out.println(store.value("select RealQty from RcvCom where ItemCode = '100001'"));
		System.out.println(store.value("select RealQty from RcvComD where ContainerCode = 'C001' and RcvComID = (select RcvComID from RcvCom where ItemCode = '100001')"));
		clerk.tap("btn_scanbarcode").typeEnter("capture_preview", "6900000000011");
		System.out.println(clerk.screen());
		clerk.typeEnter("idc_yielddate", TODAY).typeEnter("idc_qty", "13");
		System.out.println(clerk.screen());
		clerk.typeEnter("idc_qty", "12").tap("btn_save");
		System.out.println(clerk.screen());
		System.out.println(store.value("select RealQty from RcvCom where ItemCode = '100001'"));
		System.out.println(store.value("select count(*) || ' ' || max(SeqNo) from RcvExe"));
	}
}
