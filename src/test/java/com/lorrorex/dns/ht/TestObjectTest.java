package com.lorrorex.dns.ht;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** TestObject's service checks, pointed at the store server stand-in by the server.host and server.port properties. */
public class TestObjectTest {
	Store store;

	@Before
	public void start() throws Exception {
		store = new Store();
		System.setProperty("server.host", "127.0.0.1");
		System.setProperty("server.port", String.valueOf(store.server.getPort()));
	}

	@After
	public void stop() throws Exception {
		System.clearProperty("server.host");
		System.clearProperty("server.port");
		store.close();
	}

	@Test
	public void theChecksRunToTheEnd() throws Exception {
		TestObject.main(new String[0]);
		// the first failing check ends the run, so the last check's line shows that all ran
		assertEquals("dst inv ord rcv", store.value("select group_concat(BusiType order by BusiType separator ' ') from HT_Import where WSID = 'wsid' and Status = '1'"));
		assertEquals("1", store.value("select count(*) from LabelAppend where CustomCode = 'custom' and StoreCode = 'store'"));
	}
}
