/*
 * Seeds departments, vendor DC01, milk and soap, and receiving note G201 for delivery 01D0001 with
 * 24 milk expected. The setup then receives the delivery through RcvDeliverActivity by typing
 * "D0001", querying and confirming, and lands on GrnDiffQueryActivity. The first test lists the
 * milk shortage, sets its reason through GrnDiffUpdateActivity and adds extra soap through
 * GrnDiffAddActivity. The second test checks that an added line keeps no department from an
 * earlier barcode.
 */
package com.lorrorex.dns.ht.actvity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.lorrorex.dns.ht.Clerk;
import com.lorrorex.dns.ht.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Receiving differences (GrnDiffQuery, GrnDiffUpdate, GrnDiffAdd), opened by DC delivery receiving's close. */
@RunWith(RobolectricTestRunner.class)
public class GrnDiffQueryTest {
	Store store;
	Clerk clerk;

	@Before
	public void start() throws Exception {
		store = new Store();
		store.exec("insert into DeptmentInfo values ('000000', '01', '食品'), ('000000', '02', '日化')");
		store.exec("insert into VendorInfo values ('000000', 'DC01', '配送中心', '', 'A')");
		store.exec("insert into ItemInfo (CustomCode, ItemCode, DeptCode, BarCode, LocName, PackSize, VendCode) values "
				+ "('000000', '100001', '01', '6900000000011', '牛奶', 12, 'DC01'), ('000000', '200001', '02', '6900000000035', '肥皂', 10, 'DC01')");
		store.exec("insert into BarInfo (CustomCode, BarCode, DeptCode, ItemCode, SubCode) values "
				+ "('000000', '6900000000011', '01', '100001', '001'), ('000000', '6900000000035', '02', '200001', '001')");
		store.exec("insert into GrnH (CustomCode, StoreCode, GrnNo, GrnType, GrnDate, Status, BillType, VendCode, DeptCode, DeliverNo) "
				+ "values ('000000', '1078', 'G201', '2', getdate(), '2', '0', 'DC01', '01', '01D0001')");
		store.exec("insert into GrnD (StoreCode, GrnNo, SeqNo, DeptCode, ItemCode, BarCode, PreQty, PreFreeQty) "
				+ "values ('1078', 'G201', 1, '01', '100001', '6900000000011', 24, 0)");
		clerk = store.loggedIn(new Clerk());
		clerk.start(new Intent(Clerk.app(), RcvDeliverActivity.class));
		// The number typed is "D0001", and the receiving note carries "01D0001"; the setup relies
		// on the query finding that note.
		clerk.type("idc_deliverno", "D0001").tap("btn_query").tap("btn_comfirm").press("确定");
		clerk.activity(GrnDiffQueryActivity.class);
	}

	@After
	public void stop() throws Exception {
		store.close();
	}

	@Test
	public void differencesAreListedGivenAReasonAndAdded() throws Exception {
		// Only one receipt has been made, so RcvH holds a single row.
		String rcvNo = store.value("select RcvNo from RcvH");
		assertEquals(rcvNo, clerk.text("idc_rcvno"));
		// Milk shows 24 expected and 0 received, with an empty reason, which is the trailing
		// space.
		assertEquals("100001 牛奶 24.000 0.000 ", clerk.text("tv_data1") + " " + clerk.text("tv_data2") + " " + clerk.text("tv_data3")
				+ " " + clerk.text("tv_data4") + " " + clerk.text("tv_data5"));
		clerk.tap("btn_modify");
		// Modify refuses to open when no row is selected.
		assertEquals("请选择要修改的记录", clerk.message());

		// a shortage offers the shortage reasons
		clerk.press("确定").row("lv_data", 0).tap("btn_modify").activity(GrnDiffUpdateActivity.class);
		assertEquals("牛奶", clerk.text("idc_itemname"));
		clerk.row("Spinner01", 0);
		clerk.tap("btn_confirm").activity(GrnDiffQueryActivity.class);
		assertEquals("配送少到", clerk.text("tv_data5"));
		// The chosen reason is stored together with the department and both quantities.
		assertEquals("01 24.000 0.000 配送少到", store.value("select DeptCode || ' ' || Qty || ' ' || RealQty || ' ' || Reason from RcvComDiff where ItemCode = '100001'"));

		// soap came along without being on the delivery
		clerk.tap("btn_newadd").activity(GrnDiffAddActivity.class);
		clerk.typeEnter("idc_barcode", "6900000000035");
		// The barcode lookup fills in soap's code and name.
		assertEquals("200001 肥皂", clerk.text("idc_itemcode") + " " + clerk.text("idc_itemname"));
		clerk.type("idc_realqty", "5").tap("btn_confirm");
		assertEquals("保存成功!", clerk.message());
		// An added line is stored with 0 expected, 5 received, soap's department 02 and the
		// over-delivery reason.
		assertEquals("02 0.000 5.000 配送多到", store.value("select DeptCode || ' ' || Qty || ' ' || RealQty || ' ' || Reason from RcvComDiff "
				+ "where RcvNo = ? and ItemCode = '200001'", rcvNo));
	}

	@Test
	public void anAddedLineTakesNoOtherItemsDepartment() throws Exception {
		clerk.tap("btn_newadd").activity(GrnDiffAddActivity.class);
		clerk.type("idc_realqty", "5").tap("btn_confirm");
		// Confirm refuses to save a line without a barcode.
		assertEquals("请输入商品条码!", clerk.message());
		// soap is found, then a code that is no item
		clerk.typeEnter("idc_barcode", "6900000000035").typeEnter("idc_barcode", "6900000000099");
		// After soap is found, a code that is no item must clear its department.
		assertEquals("", clerk.text("idc_deptname"));
		clerk.type("idc_realqty", "3").tap("btn_confirm");
		assertEquals("保存成功!", clerk.message());
		// The line is stored with the unknown barcode as its item code, and it is the only row.
		assertEquals("6900000000099", store.value("select listagg(ItemCode, ' ') from RcvComDiff"));
		// No saved row carries soap's department 02.
		assertEquals("0", store.value("select count(*) from RcvComDiff where DeptCode = '02'"));
	}
}
