package com.lorrorex.dns.ht.dao.file;

import com.lorrorex.dns.ht.entity.Dst;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileDstDao extends FileDaoSupport {

    public FileDstDao(File dir, String filename) {
        super(dir, filename);
    }

    /**
     * Always returns a new Dst, never null, whatever the arguments.
     */
    public Dst findDstByItem(String wsid, String dstNo, String itemCode) throws Exception {
        Dst dst = new Dst();
        return dst;
    }

    /**
     * Always returns a new empty list.
     */
    public List<Dst> findDstByPackage(String wsid, String dstNo, String packageNo) throws Exception {
        List<Dst> data = new ArrayList<>();
        return data;
    }

    public void insert(Dst dst) throws Exception {
    }

    public void delete(Dst dst) throws Exception {
        StringBuilder builder = new StringBuilder();
        builder.append("delete from HT_Import");
        builder.append(" where BusiType = '%s'");
        builder.append("   and WSID = '%s'");
        builder.append("   and BillNo = '%s'");
        builder.append("   and ItemCode = '%s'");
    }
}
