/*
 * Builds file-backed service objects for use without a server connection. Each supported create
 * method reads the custom code, store code and wsid from the shared Config and passes them, in
 * that order, to a new file service, so every call returns a fresh instance. The base info,
 * inbound and report services and the Database are not provided and come back as null, and
 * closeDatabase does nothing, so callers in this mode must check for null before use.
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
import com.lorrorex.dns.ht.service.file.FileDstService;
import com.lorrorex.dns.ht.service.file.FileInvService;
import com.lorrorex.dns.ht.service.file.FileItemService;
import com.lorrorex.dns.ht.service.file.FileOffLineService;
import com.lorrorex.dns.ht.service.file.FileOrdService;
import com.lorrorex.dns.ht.service.file.FilePrnService;
import com.lorrorex.dns.ht.service.file.FileRcvService;
import com.lorrorex.dns.ht.service.file.FileRtnService;
import com.lorrorex.dns.ht.service.file.FileUserService;
import com.lorrorex.rpc.sql.Database;

public class OfflineObjectFactory implements ObjectFactory {

    /**
     * Kept as a reference and read again on every create call, not copied at construction.
     */
    Config config;

    /**
     * A null config is accepted here; the file-service create methods then throw
     * NullPointerException when first called, while the null-returning methods still work.
     */
    public OfflineObjectFactory(Config config) {
        this.config = config;
    }

    @Override
    public BaseInfoService createBaseInfoService() throws Exception {
        // No implementation exists in this mode, so callers get null rather than an exception.
        return null;
    }

    @Override
    public BizInBoundService createBizInBoundService() throws Exception {
        return null;
    }

    @Override
    public ReportService createReportService() throws Exception {
        return null;
    }

    @Override
    public DstService createDstService() throws Exception {
        // These three values are the only inputs the file services receive. The same three reads
        // repeat in each create method below.
        String customCode = config.getCustomCode();
        String storeCode = config.getStoreCode();
        String wsid = config.getWsid();
        // A new service object is built on every call; nothing is cached, unlike the online
        // factory's connection.
        return new FileDstService(customCode, storeCode, wsid);
    }

    @Override
    public InvService createInvService() throws Exception {
        String customCode = config.getCustomCode();
        String storeCode = config.getStoreCode();
        String wsid = config.getWsid();
        return new FileInvService(customCode, storeCode, wsid);
    }

    @Override
    public OrdService createOrdService() throws Exception {
        String customCode = config.getCustomCode();
        String storeCode = config.getStoreCode();
        String wsid = config.getWsid();
        return new FileOrdService(customCode, storeCode, wsid);
    }

    @Override
    public PrnService createPrnService() throws Exception {
        String customCode = config.getCustomCode();
        String storeCode = config.getStoreCode();
        String wsid = config.getWsid();
        return new FilePrnService(customCode, storeCode, wsid);
    }

    @Override
    public RcvService createRcvService() throws Exception {
        String customCode = config.getCustomCode();
        String storeCode = config.getStoreCode();
        String wsid = config.getWsid();
        return new FileRcvService(customCode, storeCode, wsid);
    }

    @Override
    public RtnService createRtnService() throws Exception {
        String customCode = config.getCustomCode();
        String storeCode = config.getStoreCode();
        String wsid = config.getWsid();
        return new FileRtnService(customCode, storeCode, wsid);
    }

    @Override
    public UserService createUserService() throws Exception {
        String customCode = config.getCustomCode();
        String storeCode = config.getStoreCode();
        String wsid = config.getWsid();
        return new FileUserService(customCode, storeCode, wsid);
    }

    @Override
    public ItemService createItemService() throws Exception {
        String customCode = config.getCustomCode();
        String storeCode = config.getStoreCode();
        String wsid = config.getWsid();
        return new FileItemService(customCode, storeCode, wsid);
    }

    @Override
    public Database createDatabase() throws Exception {
        // This mode opens no connection, so there is no Database to hand out.
        return null;
    }

    /**
     * Left empty because createDatabase never opens anything here, so there is nothing to close.
     */
    @Override
    public void closeDatabase() {
        
    }

    /**
     * Only this factory supplies the offline service; the online factory returns null for it.
     */
    @Override
    public OffLineService createOffLineService() throws Exception {
        String customCode = config.getCustomCode();
        String storeCode = config.getStoreCode();
        String wsid = config.getWsid();
        return new FileOffLineService(customCode, storeCode, wsid);
    }
}
