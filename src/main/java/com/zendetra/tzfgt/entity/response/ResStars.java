package com.zendetra.tzfgt.entity.response;

import com.zendetra.tzfgt.entity.StarsCheckResult;
import java.util.List;

/**
 * A page of a list reply: the records are in data.
 */
public class ResStars {

    private List<StarsCheckResult> data;

    public List<StarsCheckResult> getData() {
        return data;
    }
}
