/*
 * Runs a fixed sequence of calls against the SQL services of a live server, started from main.
 * Each check method builds its own factory, asks it for one service and calls one find or save
 * method with fixed codes. The results are discarded, so a check only shows that the call
 * completes without throwing. All checks run in order inside one try block, so the first exception
 * prints its stack trace and skips every later check.
 */
package com.lorrorex.dns.ht;

import com.lorrorex.dns.ht.entity.Dst;
import com.lorrorex.dns.ht.entity.Inv;
import com.lorrorex.dns.ht.entity.Ord;
import com.lorrorex.dns.ht.entity.PrnInfo;
import com.lorrorex.dns.ht.entity.Rcv;
import com.lorrorex.dns.ht.service.DstService;
import com.lorrorex.dns.ht.service.InvService;
import com.lorrorex.dns.ht.service.ItemService;
import com.lorrorex.dns.ht.service.OrdService;
import com.lorrorex.dns.ht.service.PrnService;
import com.lorrorex.dns.ht.service.RcvService;
import com.lorrorex.dns.ht.service.UserService;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TestObject {

    /**
     * These codes are the arguments passed to most service calls. invServiceSave uses equal string
     * literals instead, so editing a field does not change the record it saves.
     */
    String customCode = "custom";
    String storeCode = "store";
    String wsid = "wsid";
    String deptCode = "dc";
    String itemCode = "item.code";
    String barCode = "bar.code";
    String userCode = "user.code";

    /**
     * The call order matters. ordServiceFind runs before and after ordServiceSave. rcvServiceSave
     * runs last, so the receipt lookups before it see only data already on the server.
     */
    public static void main(String[] args) {

        try {
            TestObject test = new TestObject();
            test.userServiceFind();
            test.itemServiceFind();
            test.dstServiceFind();
            test.dstServiceFindDstPlan1();
            test.dstServiceFindDstPlan2();
            test.dstServiceSave();
            test.invServiceFind1();
            test.invServiceFind2();
            test.invServiceFind3();
            test.invServiceSave();
            test.ordServiceFind();
            test.ordServiceSave();
            // Repeats the lookup after the save, so it can be compared with the first one.
            test.ordServiceFind();
            test.prnServiceSave();
            test.rcvServiceCheckRcvPlanNo();
            test.rcvServiceFindRcv1();
            test.rcvServiceFindRcv2();
            test.rcvServiceFindRcvGap();
            test.rcvServiceFindRcvPlan1();
            test.rcvServiceFindRcvPlan2();
            test.rcvServiceFindRcvPlanNo();
            test.rcvServiceFindRcvTotal();
            test.rcvServiceSave();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Each call builds a new factory, so every check opens its own connection. No check calls
     * closeDatabase. The system properties server.host and server.port point the checks at another
     * server.
     */
    public OnlineObjectFactory createObjectFactory() {
        Config config = new Config();
        config.setHost(System.getProperty("server.host", "192.168.1.100"));
        config.setPort(Integer.getInteger("server.port", 5200));
        config.setCotimeout(1000);
        config.setSotimeout(5000);
        return new OnlineObjectFactory(config);
    }

    public void dstServiceFind() throws Exception {
        OnlineObjectFactory factory = createObjectFactory();
        DstService service = factory.createDstService();
        // The found result is ignored; only a thrown exception signals a problem.
        service.findDstByItem(wsid, "dst.no", itemCode);
    }

    public void dstServiceFindDstPlan1() throws Exception {
        OnlineObjectFactory factory = createObjectFactory();
        DstService service = factory.createDstService();
        service.findDstPlan();
    }

    public void dstServiceFindDstPlan2() throws Exception {
        OnlineObjectFactory factory = createObjectFactory();
        DstService service = factory.createDstService();
        // This overload takes the store code where findDstByItem takes the wsid.
        service.findDstPlan(storeCode, "dst.no", itemCode);
    }

    public void dstServiceSave() throws Exception {
        OnlineObjectFactory factory = createObjectFactory();
        DstService service = factory.createDstService();
        Dst dst = new Dst();
        dst.wsid = wsid;
        dst.dstNo = "dst.no";
        dst.deptCode = deptCode;
        dst.itemCode = itemCode;
        dst.barCode = barCode;
        // Quantities are passed as strings throughout, not as numbers.
        dst.qty = "123";
        dst.userCode = userCode;
        dst.dateTime = "";
        // The package number is a fixed string, like the dispatch number.
        dst.packageNo = "package.no";
        service.saveDst(dst);
    }

    public void invServiceFind1() throws Exception {
        OnlineObjectFactory factory = createObjectFactory();
        InvService service = factory.createInvService();
        service.findInv(wsid);
    }

    public void invServiceFind2() throws Exception {
        OnlineObjectFactory factory = createObjectFactory();
        InvService service = factory.createInvService();
        service.findInvQty(wsid, itemCode);
    }

    public void invServiceFind3() throws Exception {
        OnlineObjectFactory factory = createObjectFactory();
        InvService service = factory.createInvService();
        service.findLastInv(wsid, itemCode);
    }

    public void invServiceSave() throws Exception {
        OnlineObjectFactory factory = createObjectFactory();
        InvService service = factory.createInvService();
        Inv inv = new Inv();
        // Literals here match the field values: for example, "wsid" equals the wsid field.
        inv.wsid = "wsid";
        inv.deptCode = "dc";
        inv.itemCode = "item.code";
        inv.barCode = "bar.code";
        inv.locCode = "loc.code";
        inv.qty = "123";
        inv.userCode = "user.code";
        // Formats the current local time as year-month-day and 24-hour hour:minute:second. A new
        // formatter is built for each save.
        inv.dateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        // Yield and in dates are fixed strings here, while rcvServiceSave uses the current day for
        // both.
        inv.yieldDate = "2018-01-01";
        inv.inDate = "2018-01-02";
        service.saveInv(inv);
    }

    public void itemServiceFind() throws Exception {
        OnlineObjectFactory factory = createObjectFactory();
        ItemService service = factory.createItemService();
        // Item lookup takes the custom and store codes, not the wsid.
        service.findItem(customCode, storeCode, itemCode);
    }

    public void ordServiceFind() throws Exception {
        OnlineObjectFactory factory = createObjectFactory();
        OrdService service = factory.createOrdService();
        service.findOrd(wsid, itemCode);
    }

    public void ordServiceSave() throws Exception {
        OnlineObjectFactory factory = createObjectFactory();
        OrdService service = factory.createOrdService();
        Ord ord = new Ord();
        ord.wsid = wsid;
        ord.deptCode = deptCode;
        ord.itemCode = itemCode;
        ord.barCode = barCode;
        ord.qty = "123";
        ord.userCode = userCode;
        ord.dateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        service.saveOrd(ord);
    }

    public void prnServiceSave() throws Exception {
        OnlineObjectFactory factory = createObjectFactory();
        PrnService service = factory.createPrnService();
        PrnInfo prn = new PrnInfo();
        // Print records carry the custom and store codes instead of a wsid, unlike the other saved
        // records.
        prn.customCode = customCode;
        prn.storeCode = storeCode;
        prn.deptCode = deptCode;
        prn.itemCode = itemCode;
        prn.barCode = barCode;
        prn.qty = "123";
        prn.userCode = userCode;
        prn.dateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        // Two separate price strings are sent with the print record: normPrice and promPrice.
        prn.normPrice = "234";
        prn.promPrice = "222";
        service.savePrn(prn);
    }

    public void rcvServiceCheckRcvPlanNo() throws Exception {
        OnlineObjectFactory factory = createObjectFactory();
        RcvService service = factory.createRcvService();
        // Every receipt check uses the same "rcv.no" number, so all of them target one receipt.
        service.checkRcvPlanNo("rcv.no");
    }

    public void rcvServiceFindRcv1() throws Exception {
        OnlineObjectFactory factory = createObjectFactory();
        RcvService service = factory.createRcvService();
        service.findRcv(wsid, "rcv.no");
    }
    
    public void rcvServiceFindRcv2() throws Exception {
        OnlineObjectFactory factory = createObjectFactory();
        RcvService service = factory.createRcvService();
        service.findRcv(wsid, "rcv.no", itemCode);
    }

    public void rcvServiceFindRcvGap() throws Exception {
        OnlineObjectFactory factory = createObjectFactory();
        RcvService service = factory.createRcvService();
        // Looks up the gap for the receipt number only, with no wsid or item code.
        service.findRcvGap("rcv.no");
    }

    public void rcvServiceFindRcvPlan1() throws Exception {
        OnlineObjectFactory factory = createObjectFactory();
        RcvService service = factory.createRcvService();
        // The no-argument overload is called alongside the overload that takes a receipt number
        // and item code.
        service.findRcvPlan();
    }

    public void rcvServiceFindRcvPlan2() throws Exception {
        OnlineObjectFactory factory = createObjectFactory();
        RcvService service = factory.createRcvService();
        service.findRcvPlan("rcv.no", itemCode);
    }

    public void rcvServiceFindRcvPlanNo() throws Exception {
        OnlineObjectFactory factory = createObjectFactory();
        RcvService service = factory.createRcvService();
        service.findRcvPlanNo();
    }

    public void rcvServiceFindRcvTotal() throws Exception {
        OnlineObjectFactory factory = createObjectFactory();
        RcvService service = factory.createRcvService();
        service.findRcvTotal("rcv.no");
    }

    public void rcvServiceSave() throws Exception {
        OnlineObjectFactory factory = createObjectFactory();
        RcvService service = factory.createRcvService();
        Rcv rcv = new Rcv();
        rcv.wsid = wsid;
        rcv.rcvNo = "rcv.no";
        rcv.deptCode = deptCode;
        rcv.itemCode = itemCode;
        rcv.barCode = barCode;
        rcv.qty = "123";
        rcv.userCode = userCode;
        rcv.dateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        // The yield and in dates both get today's date in year-month-day form, without a time.
        rcv.yieldDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        rcv.inDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        rcv.itemName = "item.name";
        rcv.itemCap = "item.cap";
        // The plan quantity is 234, while the received quantity is 123.
        rcv.planQty = "234";
        service.saveRcv(rcv);
    }

    public void userServiceFind() throws Exception {
        OnlineObjectFactory factory = createObjectFactory();
        UserService service = factory.createUserService();
        // Looks up two user codes, one all digits and one all letters, on the same service and
        // connection.
        service.findUser("9999");
        service.findUser("abcd");
    }
}
