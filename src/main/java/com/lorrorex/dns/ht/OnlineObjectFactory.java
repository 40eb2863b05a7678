/*
 * Builds SQL-backed service objects that share one lazily opened Database connection. Every create
 * method first calls createDatabase, which connects on its first call using the host, port and two
 * timeouts from Config, and returns the cached connection after that. closeDatabase closes the
 * connection and clears the cache, so the next create call reconnects. Services built before the
 * close keep the closed object. The offline service is not provided here and comes back as null.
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
import com.lorrorex.dns.ht.service.sql.SqlBaseInfoService;
import com.lorrorex.dns.ht.service.sql.SqlBizInBoundService;
import com.lorrorex.dns.ht.service.sql.SqlDstService;
import com.lorrorex.dns.ht.service.sql.SqlInvService;
import com.lorrorex.dns.ht.service.sql.SqlItemService;
import com.lorrorex.dns.ht.service.sql.SqlOrdService;
import com.lorrorex.dns.ht.service.sql.SqlPrnService;
import com.lorrorex.dns.ht.service.sql.SqlRcvService;
import com.lorrorex.dns.ht.service.sql.SqlReportService;
import com.lorrorex.dns.ht.service.sql.SqlRtnService;
import com.lorrorex.dns.ht.service.sql.SqlUserService;
import com.lorrorex.rpc.sql.Database;

public class OnlineObjectFactory implements ObjectFactory {

    /**
     * Holds the cached connection. It is null before the first createDatabase call and again after
     * closeDatabase.
     */
    Database database;
    /**
     * Supplies only the connection settings; it is read when a connection is opened, not at
     * construction.
     */
    Config config;

    public OnlineObjectFactory(Config config) {
        this.config = config;
    }

    @Override
    public ReportService createReportService() throws Exception {
        // Each service gets the shared connection, so a report service and, for example, a user
        // service from the same factory use one Database object.
        Database db = createDatabase();
        return new SqlReportService(db);
    }

    @Override
    public BaseInfoService createBaseInfoService() throws Exception {
        Database db = createDatabase();
        return new SqlBaseInfoService(db);
    }

    @Override
    public BizInBoundService createBizInBoundService() throws Exception {
        Database db = createDatabase();
        return new SqlBizInBoundService(db);
    }

    @Override
    public DstService createDstService() throws Exception {
        Database db = createDatabase();
        return new SqlDstService(db);
    }

    @Override
    public InvService createInvService() throws Exception {
        Database db = createDatabase();
        return new SqlInvService(db);
    }

    @Override
    public OrdService createOrdService() throws Exception {
        Database db = createDatabase();
        return new SqlOrdService(db);
    }

    @Override
    public PrnService createPrnService() throws Exception {
        Database db = createDatabase();
        return new SqlPrnService(db);
    }

    @Override
    public RcvService createRcvService() throws Exception {
        Database db = createDatabase();
        return new SqlRcvService(db);
    }

    @Override
    public RtnService createRtnService() throws Exception {
        Database db = createDatabase();
        return new SqlRtnService(db);
    }

    @Override
    public UserService createUserService() throws Exception {
        Database db = createDatabase();
        return new SqlUserService(db);
    }

    @Override
    public ItemService createItemService() throws Exception {
        Database db = createDatabase();
        return new SqlItemService(db);
    }

    @Override
    public Database createDatabase() throws Exception {
        // Connects only when nothing is cached. A second call returns the same object without
        // reading Config again.
        if (database == null) {
            String host = config.getHost();
            int port = config.getPort();
            // Both timeouts go to connect unchanged; TestObject sets them to 1000 and 5000.
            int cotimeout = config.getCotimeout();
            int sotimeout = config.getSotimeout();
            Database db = new Database();
            db.connect(host, port, cotimeout, sotimeout);
            // Stored only after connect returns. If connect throws, the field stays null and the
            // next call tries again.
            database = db;
        }
        return database;
    }

    @Override
    public void closeDatabase() {
        if (database != null) {
            // Closing here affects every service built from this factory, because they all hold
            // this one object.
            database.close();
            // Clearing the field makes the next createDatabase open a fresh connection instead of
            // returning the closed one.
            database = null;
        }
    }

    @Override
    public OffLineService createOffLineService() throws Exception {
        // The offline service exists only in the file-backed factory, so online callers get null.
        return null;
    }
}
