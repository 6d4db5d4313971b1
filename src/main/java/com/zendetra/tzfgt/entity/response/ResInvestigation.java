package com.zendetra.tzfgt.entity.response;

import com.zendetra.tzfgt.entity.InvestigationDetail;
import java.util.List;

/**
 * A page of a list reply: the records are in data.
 */
public class ResInvestigation {

    private List<InvestigationDetail> data;

    public List<InvestigationDetail> getData() {
        return data;
    }
}
