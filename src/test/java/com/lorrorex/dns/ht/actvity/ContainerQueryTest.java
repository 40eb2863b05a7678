/*
 * Seeds dispatch T0001 with three deliveries and their receiving notes, then drives
 * ContainerQueryActivity as the logged-in user. The test expects only containers C001 and C002, so
 * delivery 03D0001 must be left out; its note G203 has status '4' where the others have '2'.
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

/** Container query (HT0540): the containers loaded under a dispatch number. */
@RunWith(RobolectricTestRunner.class)
public class ContainerQueryTest {
	Store store;
	Clerk clerk;

	@Before
	public void start() throws Exception {
		// Each test gets a new Store, and stop closes it.
		store = new Store();
		// dispatch T0001 carries deliveries 01D0001 (container C001) and 02D0001 (C002); 03D0001 was received already
		store.exec("insert into DistH (CustomCode, StoreCode, DistNo, DistType, Status, TransNo, ContainerNo) values "
				+ "('000000', '1078', '01D0001', '1', '2', 'T0001', 'C001'), ('000000', '1078', '02D0001', '1', '2', 'T0001', 'C002'), "
				+ "('000000', '1078', '03D0001', '1', '2', 'T0001', 'C003')");
		// GrnH links each receiving note to its delivery through DeliverNo.
		store.exec("insert into GrnH (CustomCode, StoreCode, GrnNo, GrnType, GrnDate, Status, BillType, VendCode, DeptCode, DeliverNo) values "
				+ "('000000', '1078', 'G201', '2', getdate(), '2', '0', 'DC01', '01', '01D0001'), "
				+ "('000000', '1078', 'G202', '2', getdate(), '2', '0', 'DC01', '02', '02D0001'), "
				+ "('000000', '1078', 'G203', '2', getdate(), '4', '0', 'DC01', '03', '03D0001')");
		clerk = store.loggedIn(new Clerk());
		clerk.start(new Intent(Clerk.app(), ContainerQueryActivity.class));
	}

	@After
	public void stop() throws Exception {
		store.close();
	}

	@Test
	public void theContainersOfADispatchAreListed() {
		// Pressing Enter on an empty dispatch number must show the prompt, and 确定 closes it before
		// the scan.
		clerk.typeEnter("idc_transno", "");
		assertEquals("请输入发车单号!", clerk.message());
		// The number scanned into the capture preview must land in idc_transno.
		clerk.press("确定").tap("btn_scantransno").typeEnter("capture_preview", "T0001");
		assertEquals("T0001", clerk.text("idc_transno"));
		// Two rows, not three: C003 is left out.
		assertEquals(2, clerk.rows("lv_data"));
		assertEquals("C001 C002", clerk.cell("lv_data", 0, "tv_data1") + " " + clerk.cell("lv_data", 1, "tv_data1"));
	}
}
