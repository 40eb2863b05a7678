package com.lorrorex.dns.ht.dao.file;

import com.lorrorex.dns.ht.entity.DstPlan;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileDstPlanDao extends FileDaoSupport {

    public FileDstPlanDao(File dir, String filename) {
        super(dir, filename);
    }

    /**
     * Always returns a new empty list.
     */
    public List<DstPlan> findDstPlan() throws Exception {
        List<DstPlan> list = new ArrayList<>();
        return list;
    }

    /**
     * Always returns a new DstPlan, never null.
     */
    public DstPlan findDstPlan(String storeCode, String dstNo, String itemCode) throws Exception {
        DstPlan dstPlan = new DstPlan();
        return dstPlan;
    }
}
