/*
 * Exercises DC delivery receiving on one delivery that spans two departments, each with its own
 * GRN, while only department 01 is queried. The test first queries with no number, then with the
 * number and department, and checks the generated receiving order and that the other department's
 * GRN is left out. Closing before anything is received is refused until a difference reason exists
 * for the missing milk. After that the confirm screen closes the order, and the statuses of the
 * order and its GRN change.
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

/** DC delivery receiving (HT0525): order from delivery numbers, difference check, closing. */
@RunWith(RobolectricTestRunner.class)
public class RcvDeliverTest {
	Store store;
	Clerk clerk;

	@Before
	public void start() throws Exception {
		store = new Store();
		store.exec("insert into DeptmentInfo values ('000000', '01', '食品'), ('000000', '02', '日化')");
		store.exec("insert into VendorInfo values ('000000', 'DC01', '配送中心', '', 'A')");
		store.exec("insert into ItemInfo (CustomCode, ItemCode, DeptCode, BarCode, LocName, PackSize, VendCode) values "
				+ "('000000', '100001', '01', '6900000000011', '牛奶', 12, 'DC01'), ('000000', '200001', '02', '6900000000035', '肥皂', 10, 'DC01')");
		// delivery D0001 brings a GRN for dept 01 and one for dept 02
		store.exec("insert into GrnH (CustomCode, StoreCode, GrnNo, GrnType, GrnDate, Status, BillType, VendCode, DeptCode, DeliverNo) values "
				+ "('000000', '1078', 'G201', '2', getdate(), '2', '0', 'DC01', '01', '01D0001'), "
				+ "('000000', '1078', 'G202', '2', getdate(), '2', '0', 'DC01', '02', '02D0001')");
		// 24 milk are expected for G201 and 10 soap for G202; the notice shows only the 24 because
		// only department 01 is queried.
		store.exec("insert into GrnD (StoreCode, GrnNo, SeqNo, DeptCode, ItemCode, BarCode, PreQty, PreFreeQty) values "
				+ "('1078', 'G201', 1, '01', '100001', '6900000000011', 24, 0), ('1078', 'G202', 1, '02', '200001', '6900000000035', 10, 0)");
		clerk = store.loggedIn(new Clerk());
		clerk.start(new Intent(Clerk.app(), RcvDeliverActivity.class));
	}

	@After
	public void stop() throws Exception {
		store.close();
	}

	@Test
	public void aDeliveryIsReceivedAndClosedOnceItsDifferencesHaveReasons() throws Exception {
		clerk.tap("btn_query");
		assertEquals("送货单不能为空!", clerk.message());
		// The typed D0001 matches the stored DeliverNo values, which carry a department prefix
		// (01D0001, 02D0001); with department 01 only G201 is taken.
		clerk.press("确定").type("idc_deliverno", "D0001").type("idc_deptcodes", "01").tap("btn_query");
		assertEquals("总商品数:共 24.0 个,已收 0 个", clerk.text("idc_notice"));
		// The order number is generated, so it is read back from RcvH instead of being written
		// into the expectation.
		String rcvNo = store.value("select RcvNo from RcvH where DeliverNo = 'D0001'");
		assertEquals("01 1 " + rcvNo, clerk.text("tv_data1") + " " + clerk.text("tv_data2") + " " + clerk.text("tv_data3"));
		// G202 of department 02 is not linked to the order.
		assertEquals(null, store.value("select RcvNo from RcvVSGrn where GrnNo = 'G202'"));

		// nothing received yet: the milk needs a reason before closing
		clerk.tap("btn_comfirm");
		assertEquals("存在差异，请完成差异原因录入，再进行结单", clerk.message());
		clerk.press("确定").activity(GrnDiffQueryActivity.class);
		// The reason is written straight to the table while the difference screen is open: 24
		// expected, 0 received.
		store.exec("insert into RcvComDiff (StoreCode, RcvNo, DeptCode, ItemCode, Qty, RealQty, Reason, Status) "
				+ "values ('1078', ?, '01', '100001', 24, 0, '配送少到', '1')", rcvNo);
		// Back on delivery receiving, closing now passes the difference check and goes through the
		// confirm screen.
		clerk.back().tap("btn_comfirm").activity(RcvCrossConfirmMarketActivity.class);
		clerk.tap("btn_confirm").activity(RcvDeliverActivity.class);
		assertEquals("Code=1;Text=验收单" + rcvNo + "结单成功", clerk.message());
		// After closing, the order has status 2 and GRN G201 has status 4.
		assertEquals("2 4", store.value("select h.Status || ' ' || g.Status from RcvH h, GrnH g where h.RcvNo = ? and g.GrnNo = 'G201'", rcvNo));
		// The delivery number field is cleared once the order is closed.
		assertEquals("", clerk.text("idc_deliverno"));
	}
}
