/*
 * Checks the main menu and the business menu built from the user's module rights in Store. buttons
 * reads the label of every child of a menu container, so menus are compared as text lists in
 * screen order. Each test logs a clerk in, starts MainscreenActivity as it is reached after login,
 * and moves by tapping labels and going back.
 */
package com.lorrorex.dns.ht.actvity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorrorex.dns.ht.Clerk;
import com.lorrorex.dns.ht.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The main menu and the user's business menu from the store server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MainscreenTest {
	Store store;

	@Before
	public void start() throws Exception {
		store = new Store();
	}

	@After
	public void stop() throws Exception {
		store.close();
	}

	/**
	 * Casts each child to TextView, so a container holding any other kind of view fails the test
	 * with a ClassCastException.
	 */
	static List<String> buttons(Clerk clerk, String container) {
		ViewGroup menu = (ViewGroup) clerk.view(container);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < menu.getChildCount(); i++) {
			names.add(((TextView) menu.getChildAt(i)).getText().toString());
		}
		return names;
	}

	@Test
	public void theBusinessMenuOffersTheUsersModules() throws Exception {
		// the user has lost the right to the price label group
		store.exec("delete from ModulePerson where ModuleCode = 'HT45' and PersonCode = ?", Store.USER);
		Clerk clerk = store.loggedIn(new Clerk());
		// as ModeActivity opens it after the login
		clerk.start(new Intent(Clerk.app(), MainscreenActivity.class));
		assertEquals("[1 用户登录, 2 用户注销, 3 业务功能, 4 键盘检测, 5 系统信息, 6 数据通讯, 7 系统退出]",
				buttons(clerk, "btn_menus").toString());

		clerk.tap("3 业务功能").activity(BizscreenActivity.class);
		List<String> groups = buttons(clerk, "btn_bizmenus");
		// Only the first six groups are compared, so groups added after them do not affect this
		// check.
		assertEquals("[验收管理, 盘点管理, 商品促销查询, 验退管理, 包装退货, 销售查询]", groups.subList(0, 6).toString());
		// The ModulePerson row for HT45 deleted above removes the 价签陈列 group from the user's menu.
		assertFalse(groups.contains("价签陈列"));

		clerk.tap("验收管理").activity(BizscreenActivity.class);
		assertEquals("[供应商验收, 订单验收, 配送验收, 调拨验收, 周转箱查询, 验收结单]", buttons(clerk, "btn_bizmenus").toString());
		// back from a group's screens returns to the business menu
		clerk.back().activity(BizscreenActivity.class);
		// The first button is the first group again, so back has returned to the group list rather
		// than the receiving modules.
		assertEquals("验收管理", buttons(clerk, "btn_bizmenus").get(0));

		clerk.tap("验收管理").tap("供应商验收").activity(RcvCompnayActivity.class);
		// The 供应商验收 module passes BizType "1" to the company screen.
		assertEquals("1", clerk.activity().getIntent().getStringExtra("BizType"));
	}

	@Test
	public void backFromTheMenusLeavesNoScreenBehind() throws Exception {
		Clerk clerk = store.loggedIn(new Clerk());
		clerk.start(new Intent(Clerk.app(), MainscreenActivity.class));
		// Two backs from the receiving group lead through the business menu to the main menu.
		clerk.tap("3 业务功能").tap("验收管理").back().back().activity(MainscreenActivity.class);
		// the main menu the clerk started from: back from it leaves the menus
		clerk.back();
		// A null activity means no screen remains after leaving the main menu.
		assertNull(clerk.activity());
	}

	@Test
	public void systemInformationAndLogout() throws Exception {
		Clerk clerk = store.loggedIn(new Clerk());
		clerk.start(new Intent(Clerk.app(), MainscreenActivity.class));
		clerk.tap("5 系统信息").activity(AboutActivity.class);
		clerk.back().tap("2 用户注销").tap("3 业务功能").activity(MainscreenActivity.class);
		// After logout the business menu refuses with the login prompt and the main screen stays.
		assertEquals("请登录系统", clerk.message());
	}
}
