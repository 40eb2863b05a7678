/*
 * Abstracts where the app's services come from, so screens request them the same way whether they
 * work online or offline. HtActivity.createObjectFactory returns an OnlineObjectFactory or an
 * OfflineObjectFactory depending on the config's online flag. Every create method may throw, so
 * callers must handle failure.
 */
package com.lorrorex.dns.ht;

import com.lorrorex.dns.ht.service.BaseInfoService;
import com.lorrorex.dns.ht.service.BizInBoundService;
import com.lorrorex.dns.ht.service.DstService;
import com.lorrorex.dns.ht.service.InvService;
import com.lorrorex.dns.ht.service.ItemService;
import com.lorrorex.dns.ht.service.OffLineService;
import com.lorrorex.dns.ht.service.OrdService;
import com.lorrorex.dns.ht.service.PrnService;
import com.lorrorex.dns.ht.service.RcvService;
import com.lorrorex.dns.ht.service.ReportService;
import com.lorrorex.dns.ht.service.RtnService;
import com.lorrorex.dns.ht.service.UserService;
import com.lorrorex.rpc.sql.Database;

public interface ObjectFactory {
    /**
     * Unlike every other member, it declares no checked exception, so it can be called from
     * cleanup code without a try block.
     */
    public void closeDatabase();
    public Database createDatabase() throws Exception;
    public BaseInfoService createBaseInfoService() throws Exception;
    public BizInBoundService createBizInBoundService() throws Exception;
    public DstService createDstService() throws Exception;
    public InvService createInvService() throws Exception;
    public ItemService createItemService() throws Exception;
    public OffLineService createOffLineService() throws Exception;
    public OrdService createOrdService() throws Exception;
    public PrnService createPrnService() throws Exception;
    public RcvService createRcvService() throws Exception;
    public ReportService createReportService() throws Exception;
    public RtnService createRtnService() throws Exception;
    public UserService createUserService() throws Exception;
}
