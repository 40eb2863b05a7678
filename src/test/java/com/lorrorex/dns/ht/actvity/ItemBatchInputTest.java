/*
 * Walks the item receiving flow into the lot screen and checks each lot action against the
 * RcvCom_Lot table. Setup seeds one department, vendor and item with 30 days of shelf life, plus
 * its barcode and an order G001 of 24 units. It then has the clerk enter the vendor, generate and
 * open the receipt, scan the item and open 批次. The tests act on the screen and read rows back with
 * store.value, so each add, modify and delete is checked in the data as well as in the message
 * shown.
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

/** Lots of an item on a receiving order (ItemBatchInputActivity), from item receiving's 批次. */
@RunWith(RobolectricTestRunner.class)
public class ItemBatchInputTest {
	Store store;
	Clerk clerk;

	@Before
	public void start() throws Exception {
		store = new Store();
		store.exec("insert into DeptmentInfo values ('000000', '01', '食品')");
		store.exec("insert into VendorInfo values ('000000', 'V01', '供应商一', '', 'A')");
		// Item 100001 refers to department 01 and vendor V01 inserted just above. Its ShelfLife of
		// 30 is what the lot screen adds to a production date to fill the expiry field.
		store.exec("insert into ItemInfo (CustomCode, ItemCode, DeptCode, BarCode, LocName, PackSize, ShelfLife, VendCode) "
				+ "values ('000000', '100001', '01', '6900000000011', '牛奶', 12, 30, 'V01')");
		store.exec("insert into BarInfo (CustomCode, BarCode, DeptCode, ItemCode, SubCode) values ('000000', '6900000000011', '01', '100001', '001')");
		store.exec("insert into GrnH (CustomCode, StoreCode, GrnNo, GrnType, GrnDate, Status, BillType, VendCode, DeptCode) "
				+ "values ('000000', '1078', 'G001', '0', getdate(), '2', '0', 'V01', '01')");
		store.exec("insert into GrnD (StoreCode, GrnNo, SeqNo, DeptCode, ItemCode, BarCode, PreQty, PreFreeQty) "
				+ "values ('1078', 'G001', 1, '01', '100001', '6900000000011', 24, 0)");
		clerk = store.loggedIn(new Clerk());
		// BizType "1" selects vendor receiving on the company screen; MainscreenTest sees the same
		// extra on the 供应商验收 menu entry.
		clerk.start(new Intent(Clerk.app(), RcvCompnayActivity.class).putExtra("BizType", "1"));
		clerk.typeEnter("idc_vendcode", "V01").tap("btn_gen").tap("btn_rcv");
		clerk.typeEnter("idc_barcode", "6900000000011").tap("btn_batch").activity(ItemBatchInputActivity.class);
	}

	@After
	public void stop() throws Exception {
		store.close();
	}

	@Test
	public void lotsAreListedAddedModifiedAndDeleted() throws Exception {
		// The receipt number is generated by the app when the receipt is made, so it is read from
		// RcvH rather than written into the expected strings.
		String rcvNo = store.value("select RcvNo from RcvH");
		assertEquals(rcvNo + " 100001 牛奶", clerk.text("idc_rcvno") + " " + clerk.text("idc_itemcode") + " " + clerk.text("idc_itemname"));
		clerk.enter("idc_barcode");
		// Enter on the barcode field loads the current record, and the notice gives its position
		// and the total as record 1 of 1.
		assertEquals("第1条，共1条", clerk.text("idc_notice"));

		// production date 2026-01-01: 30 days of shelf life give 2026-01-31
		clerk.typeEnter("idc_yielddate", "20260101");
		assertEquals("20260131", clerk.text("idc_indate"));
		clerk.typeEnter("idc_lotno", "L01").typeEnter("idc_qty", "12").tap("btn_add");
		assertEquals("新增成功!", clerk.message());
		// The lot is stored with quantity 12 shown to three decimals, IsConfirm 0, the receipt's
		// number and the single RcvCom row's id. The YieldDate and InDate filters show both typed
		// dates were stored in ISO form.
		assertEquals("L01 12.000 0 " + rcvNo, store.value("select Lot || ' ' || Qty || ' ' || IsConfirm || ' ' || RcvNo from RcvCom_Lot "
				+ "where ItemCode = '100001' and YieldDate = '2026-01-01' and InDate = '2026-01-31' and RcvComId = (select RcvComID from RcvCom)"));

		// Every success dialog must be dismissed with 确定 before the next tap reaches the screen;
		// btn_reload then shows the saved lot with its production date.
		clerk.press("确定").tap("btn_reload");
		assertEquals("第1条，共1条 L01 20260101", clerk.text("idc_notice") + " " + clerk.text("idc_lotno") + " " + clerk.text("idc_yielddate"));
		// Typing without Enter changes only the quantity. Modify rewrites the same lot, so Qty
		// goes from 12.000 to 10.000 without a second row appearing.
		clerk.type("idc_qty", "10").tap("btn_modify");
		assertEquals("修改成功!", clerk.message());
		assertEquals("10.000", store.value("select Qty from RcvCom_Lot where Lot = 'L01'"));
		clerk.press("确定").tap("btn_delete");
		assertEquals("删除成功!", clerk.message());
		assertEquals("0", store.value("select count(*) from RcvCom_Lot"));
	}

	@Test
	public void aBarcodeWithoutLotsLeavesNoLotToDelete() throws Exception {
		clerk.enter("idc_barcode");
		// Adds a lot with only a production date and a quantity typed, leaving the lot number
		// empty.
		clerk.typeEnter("idc_yielddate", "20260101").typeEnter("idc_qty", "12").tap("btn_add");
		clerk.press("确定").tap("btn_reload");
		// bread is not on the receipt: the milk lot shown before is not deleted in its place
		clerk.typeEnter("idc_barcode", "6900000000028");
		// Barcode 6900000000028 is not seeded in this class at all, so the lookup finds no lots
		// for it.
		assertEquals("没有检索到批次相关记录！", clerk.message());
		clerk.press("确定").tap("btn_delete");
		assertEquals("删除失败,无此批次信息!", clerk.message());
		// The count of one shows that the refused delete left the lot added before untouched.
		assertEquals("1", store.value("select count(*) from RcvCom_Lot"));
	}
}
