package com.zendetra.tzfgt.entity.response;

import com.zendetra.tzfgt.entity.NotifyDetail;
import java.util.List;

/**
 * A page of a list reply: the records are in data.
 */
public class ResNotify {

    private List<NotifyDetail> data;

    public List<NotifyDetail> getData() {
        return data;
    }
}
