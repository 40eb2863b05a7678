/*
 * Fills the promotion tables of the Store directly, opens each query screen, types a date or a DM
 * number and reads the cells of the resulting list. The POS and markdown screens share three
 * PosPromMaster rows, so each row's type and status decide which screen lists it on 10 March. The
 * structured screen leads from a chosen row to its line detail, and the statistics screen sums the
 * lines of one DM in one store. An empty result is reported by a message that names the kind of
 * promotion.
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

/** Promotions on a date: POS (HT1530), markdown (HT1520), structured with their lines (HT1525); a DM's price-change statistics (HT4010). */
@RunWith(RobolectricTestRunner.class)
public class PromotionQueryTest {
	Store store;
	Clerk clerk;

	@Before
	public void start() throws Exception {
		store = new Store();
		clerk = store.loggedIn(new Clerk());
	}

	@After
	public void stop() throws Exception {
		store.close();
	}

	@Test
	public void posAndMarkdownPromotionsOnADate() throws Exception {
		String prom = "insert into PosPromMaster (PromID, Description, ValidDateB, ValidDateE, PromType, PromGroup, Status)"
				+ " values (?, ?, ?, ?, ?, ?, ?)";
		store.exec(prom, "P2603001", "饮料满30减5", "2026-03-01 08:00:00", "2026-03-31 22:00:00", "03", "G01", "2");
		store.exec(prom, "P2603002", "牛奶降价", "2026-03-05 00:00:00", "2026-03-20 23:59:59", "04", "G02", "2");
		// This row has Status 1 where the others have 2: on 10 March only P2603001 shows on the
		// POS screen and only P2603002 on the markdown screen, so this row shows on neither.
		store.exec(prom, "P2603003", "未审核促销", "2026-03-01 00:00:00", "2026-03-31 00:00:00", "03", "G01", "1");

		clerk.start(new Intent(Clerk.app(), PosPromActivity.class));
		// Dates are typed as yyyyMMdd, and the list splits the start into 2026.03.01 and 08:00:00.
		clerk.typeEnter("idc_edate", "20260310");
		assertEquals(1, clerk.rows("lv_data"));
		assertEquals("P2603001", clerk.cell("lv_data", 0, "tv_data1"));
		assertEquals("2026.03.01", clerk.cell("lv_data", 0, "tv_data3"));
		assertEquals("08:00:00", clerk.cell("lv_data", 0, "tv_data4"));
		assertEquals("03-满X减Y", clerk.cell("lv_data", 0, "tv_data7"));
		// 1 April is past every row's end date.
		clerk.typeEnter("idc_edate", "20260401");
		assertEquals("无对应的联机促销信息!", clerk.message());
		clerk.press("确定").back();

		clerk.start(new Intent(Clerk.app(), BizscreenActivity.class)).menu("HT15").menu("HT1520");
		clerk.activity(PosPromType4Activity.class);
		clerk.typeEnter("idc_edate", "20260310");
		assertEquals(1, clerk.rows("lv_data"));
		assertEquals("P2603002", clerk.cell("lv_data", 0, "tv_data1"));
		assertEquals("牛奶降价", clerk.cell("lv_data", 0, "tv_data2"));
		assertEquals("2026.03.20", clerk.cell("lv_data", 0, "tv_data5"));
		assertEquals("G02", clerk.cell("lv_data", 0, "tv_data7"));
		// 21 March is the day after P2603002 ends at 23:59:59 on the 20th, so the list is emptied
		// as well as the message shown.
		clerk.typeEnter("idc_edate", "20260321");
		assertEquals("无对应的降价促销信息!", clerk.message());
		assertEquals(0, clerk.rows("lv_data"));
	}

	@Test
	public void structuredPromotionsAndTheLinesOfOne() throws Exception {
		store.exec("insert into DeptmentInfo (CustomCode, DeptCode, LocName) values ('000000', '01', '食品部')");
		store.exec("insert into StructureInfo (CustomCode, DeptCode, StruCode, LocName) values ('000000', '01', '0101', '碳酸饮料'),"
				+ " ('000000', '01', '0102', '乳制品')");
		store.exec("insert into StruPromH (StruPromNo, PromName, MemFlag, PromStart, PromEnd, Status)"
				+ " values ('SP2603', '食品部会员折扣', '1', '2026-03-01', '2026-03-31', '2')");
		store.exec("insert into StruPromM (CustomCode, StruPromNo, SeqNo, DeptCode, StruCode, DiscountOnProm, DiscountOnVIP, Discount)"
				+ " values ('000000', 'SP2603', 1, '01', '0101', '1', '0', 0.9), ('000000', 'SP2603', 2, '01', '0102', '0', '0', 0.85)");

		clerk.start(new Intent(Clerk.app(), StruPromActivity.class));
		clerk.typeEnter("idc_edate", "20260310");
		assertEquals(1, clerk.rows("lv_data"));
		assertEquals("SP2603", clerk.cell("lv_data", 0, "tv_data1"));
		// MemFlag 1 is shown as 是.
		assertEquals("是", clerk.cell("lv_data", 0, "tv_data3"));

		// Choosing the row opens the detail screen, with the promotion number carried over.
		clerk.row("lv_data", 0);
		clerk.activity(StruPromDtlActivity.class);
		assertEquals("SP2603", clerk.text("idc_strupromno"));
		assertEquals(2, clerk.rows("lv_data"));
		// The line's DeptCode 01 is shown by its name from DeptmentInfo.
		assertEquals("食品部", clerk.cell("lv_data", 0, "tv_data3"));
		assertEquals("碳酸饮料", clerk.cell("lv_data", 0, "tv_data5"));
		// Discounts stored as the fractions 0.9 and 0.85 appear as 90 and 85; the cell is parsed
		// as a number, so text of either 90 or 90.0 passes.
		assertEquals(90, Double.parseDouble(clerk.cell("lv_data", 0, "tv_data6")), 0);
		assertEquals("乳制品", clerk.cell("lv_data", 1, "tv_data5"));
		assertEquals(85, Double.parseDouble(clerk.cell("lv_data", 1, "tv_data6")), 0);
	}

	@Test
	public void priceChangeStatisticsOfADmNumber() throws Exception {
		store.exec("insert into StructureInfo (CustomCode, DeptCode, StruCode, LocName) values ('000000', '01', '0101', '碳酸饮料')");
		String po = "insert into PromFirstPo (StoreCode, DMNo, DeptCode, ItemCode, SubFmCode, RAmt, Amt, ForSaleQty, PromSalePrice, VIPPrice, Qty)"
				+ " values (?, ?, '01', ?, '010101', ?, ?, ?, ?, ?, ?)";
		// 7001 sold 12 of the 10 expected, at the member price 2.50; 7002 sold 8 of 20 at its promotion price 2.00
		store.exec(po, "1078", "DM2603", "7001", 100, 70, 10, 3.00, 2.50, 12);
		store.exec(po, "1078", "DM2603", "7002", 40, 30, 20, 2.00, 0, 8);
		// another DM, and a store outside the '1%' stores
		store.exec(po, "1078", "DM2604", "7001", 500, 400, 10, 3.00, 2.50, 12);
		store.exec(po, "2001", "DM2603", "7003", 900, 800, 10, 3.00, 2.50, 12);

		clerk.start(new Intent(Clerk.app(), BizscreenActivity.class)).menu("HT40").menu("HT4010");
		clerk.activity(PosPromAnaFrmActivity.class);
		// Only the DM2603 rows of store 1078 count: tv_data3 is 140, the RAmt 100 + 40 of items
		// 7001 and 7002, and tv_data8 is 100, their Amt 70 + 30; either of the two excluded rows
		// would raise these.
		clerk.typeEnter("idc_dmno", "DM2603");
		// Both items carry SubFmCode 010101 and come out as the single row for structure 0101,
		// named from StructureInfo.
		assertEquals(1, clerk.rows("lv_data"));
		assertEquals("0101", clerk.cell("lv_data", 0, "tv_data1"));
		assertEquals("碳酸饮料", clerk.cell("lv_data", 0, "tv_data2"));
		// These are the values of tv_data3 to tv_data12 in order; each failure names its column,
		// and 0.001 allows for how the numbers are written as text.
		double[] expected = {140, 65, 40, 2, 1, 100, 25, 1, 40, 40};
		for (int i = 0; i < expected.length; i++) {
			assertEquals("tv_data" + (i + 3), expected[i], Double.parseDouble(clerk.cell("lv_data", 0, "tv_data" + (i + 3))), 0.001);
		}
		// An unknown DM number gives the empty-result message.
		clerk.typeEnter("idc_dmno", "DM9999");
		assertEquals("无对应的改价统计信息!", clerk.message());
	}
}
