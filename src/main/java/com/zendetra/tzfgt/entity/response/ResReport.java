package com.zendetra.tzfgt.entity.response;

import com.zendetra.tzfgt.entity.ProblemReport;
import java.util.List;

/**
 * A page of a list reply: the records are in data.
 */
public class ResReport {

    private List<ProblemReport> data;

    public List<ProblemReport> getData() {
        return data;
    }
}
