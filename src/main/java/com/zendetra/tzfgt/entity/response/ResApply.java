package com.zendetra.tzfgt.entity.response;

import com.zendetra.tzfgt.entity.ApplyDetail;
import java.util.List;

/**
 * A page of a list reply: the records are in data.
 */
public class ResApply {

    private List<ApplyDetail> data;

    public List<ApplyDetail> getData() {
        return data;
    }
}
