/*
 * Exercises the item-receiving screen reached from DC delivery receiving, for one delivery of 24
 * milk and 12 Moutai with the milk loaded in container C001. Every test starts on that screen
 * after Query and Receive on D0001. The tests save milk in two lots of 12, the second one scanned,
 * and see 13 refused. They save Moutai only once there is one distinct box code per case, and they
 * close with nothing received and get sent to the difference reasons. They also check the messages
 * for an empty quantity and for a quantity with no item.
 */
package com.lorrorex.dns.ht.actvity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.lorrorex.dns.ht.Clerk;
import com.lorrorex.dns.ht.Store;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Item receiving (RcvInputByPreActivity), opened from DC delivery receiving's 录入数量. */
@RunWith(RobolectricTestRunner.class)
public class RcvInputByPreTest {
	/**
	 * The production date typed in the tests, and the day that in30Days counts from.
	 */
	static final String TODAY = new SimpleDateFormat("yyyyMMdd").format(new Date());
	Store store;
	Clerk clerk;

	@Before
	public void start() throws Exception {
		store = new Store();
		store.exec("insert into DeptmentInfo values ('000000', '01', '食品')");
		store.exec("insert into VendorInfo values ('000000', 'DC01', '配送中心', '', 'A')");
		// Milk has pack size 12 and 30 days of shelf life; Moutai has pack size 6, so 12 bottles
		// are 2 cases.
		store.exec("insert into ItemInfo (CustomCode, ItemCode, DeptCode, BarCode, LocName, PackSize, ShelfLife, VendCode) values "
				+ "('000000', '100001', '01', '6900000000011', '牛奶', 12, 30, 'DC01'), ('000000', '0050111', '01', '6900000000028', '茅台', 6, 3650, 'DC01')");
		store.exec("insert into BarInfo (CustomCode, BarCode, DeptCode, ItemCode, SubCode) values "
				+ "('000000', '6900000000011', '01', '100001', '001'), ('000000', '6900000000028', '01', '0050111', '001')");
		// DC delivery D0001 of dept 01, loaded in container C001
		store.exec("insert into GrnH (CustomCode, StoreCode, GrnNo, GrnType, GrnDate, Status, BillType, VendCode, DeptCode, DeliverNo) "
				+ "values ('000000', '1078', 'G201', '2', getdate(), '2', '0', 'DC01', '01', '01D0001')");
		store.exec("insert into GrnD (StoreCode, GrnNo, SeqNo, DeptCode, ItemCode, BarCode, PreQty, PreFreeQty) values "
				+ "('1078', 'G201', 1, '01', '100001', '6900000000011', 24, 0), ('1078', 'G201', 2, '01', '0050111', '6900000000028', 12, 0)");
		// The distribution header ties delivery 01D0001 to container C001, which the first test
		// scans.
		store.exec("insert into DistH (CustomCode, StoreCode, DistNo, DistType, Status, TransNo, ContainerNo) "
				+ "values ('000000', '1078', '01D0001', '1', '2', 'T0001', 'C001')");
		clerk = store.loggedIn(new Clerk());
		clerk.start(new Intent(Clerk.app(), RcvDeliverActivity.class));
		// Query and then Receive open item receiving for the delivery.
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
		assertEquals("牛奶 (01)食品 12", clerk.text("idc_itemname") + " " + clerk.text("idc_deptname") + " " + clerk.text("idc_packsize"));
		// the expiry date follows from the production date and the 30 days of shelf life
		clerk.typeEnter("idc_lotno", "L01").typeEnter("idc_yielddate", TODAY);
		// Today plus 30 days, matching the milk's shelf life.
		assertEquals(in30Days(), clerk.text("idc_indate"));
		clerk.typeEnter("idc_qty", "12").tap("btn_save");
		assertEquals("保存成功！", clerk.message());
		// Each save adds one row, numbered from 1, that carries the lot, the container and the
		// logged-in user's name.
		assertEquals("1 12.000 L01 C001 测试用户", store.value("select SeqNo || ' ' || Qty || ' ' || LotNo || ' ' || ContainerCode || ' ' || Executor from RcvExe"));
		// The item total and the per-container detail both hold 12.
		assertEquals("12.000 12.000", store.value("select c.RealQty || ' ' || d.RealQty from RcvCom c, RcvComD d "
				+ "where c.ItemCode = '100001' and d.RcvComID = c.RcvComID and d.ContainerCode = 'C001'"));

		// the second case comes through the scanner; more than the 12 still open is refused
		clerk.press("确定").tap("btn_scanbarcode").typeEnter("capture_preview", "6900000000011");
		assertEquals("牛奶", clerk.text("idc_itemname"));
		// 24 expected minus 12 saved leaves 12 open, so 13 is one too many.
		clerk.typeEnter("idc_yielddate", TODAY).typeEnter("idc_qty", "13");
		assertEquals("不允许超量收货!", clerk.message());
		clerk.press("确定").typeEnter("idc_qty", "12").tap("btn_save");
		assertEquals("保存成功！", clerk.message());
		// The second row, and a total of 12 + 12 = 24.
		assertEquals("2 24.000", store.value("select max(e.SeqNo) || ' ' || max(c.RealQty) from RcvExe e, RcvCom c "
				+ "where c.RcvComID = e.RcvComID and c.ItemCode = '100001'"));
	}

	@Test
	public void theMoutaiNeedsOneBoxCodePerCase() throws Exception {
		// 12 bottles at pack size 6 need 2 box codes, and none has been entered yet.
		clerk.typeEnter("idc_barcode", "6900000000028").typeEnter("idc_yielddate", TODAY).typeEnter("idc_qty", "12");
		assertEquals("请先录入茅台箱码!", clerk.message());
		clerk.press("确定").tap("btn_moutai").typeEnter("idc_boxcode", "MT0001");
		assertEquals("MT0001\n", clerk.text("idc_boxcodelist"));
		// The same code a second time is refused, so the list still holds one code.
		clerk.typeEnter("idc_boxcode", "MT0001");
		assertEquals("箱码已存在！", clerk.message());
		clerk.press("确定").press("返回").tap("btn_save");
		// With 1 of the 2 codes entered, the save is refused.
		assertEquals("请先录完茅台箱码!", clerk.message());
		clerk.press("确定").tap("btn_moutai").typeEnter("idc_boxcode", "MT0002").press("返回").tap("btn_save");
		assertEquals("保存成功！", clerk.message());
		// Both codes are stored against GRN G201 with SeqNo 2, the Moutai row of that GRN.
		assertEquals("2 G201 2", store.value("select count(*) || ' ' || max(GrnNo) || ' ' || max(SeqNo) from MouTaiBoxCode where ItemCode = '0050111'"));
		assertEquals("12.000", store.value("select RealQty from RcvCom where ItemCode = '0050111'"));
		// no container was scanned
		assertEquals("", store.value("select ContainerCode from RcvExe where ItemCode = '0050111'"));
	}

	@Test
	public void closingWithUnexplainedDifferencesLeadsToTheirReasons() throws Exception {
		// Nothing has been received, so both items differ from what was expected.
		clerk.tap("btn_confirm").activity(RcvCrossConfirmMarketActivity.class);
		// Confirming returns to item receiving with the difference message instead of closing.
		clerk.tap("btn_confirm").activity(RcvInputByPreActivity.class);
		assertEquals("存在差异，请完成差异原因录入，再进行结单", clerk.message());
		clerk.press("确定").activity(GrnDiffQueryActivity.class);
		// The order keeps status 1.
		assertEquals("1", store.value("select Status from RcvH"));
	}

	/**
	 * Calendar.add rolls over month and year ends, so a date late in a month moves into the next
	 * month.
	 */
	static String in30Days() {
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, 30);
		return new SimpleDateFormat("yyyyMMdd").format(day.getTime());
	}

	@Test
	public void aQuantityNeedsANumberAndAnItem() throws Exception {
		clerk.typeEnter("idc_qty", "");
		// An empty quantity is refused first.
		assertEquals("请输入数量", clerk.message());
		clerk.press("确定").typeEnter("idc_qty", "5");
		// A number with no item loaded is refused next.
		assertEquals("请先输入商品!", clerk.message());
	}
}
