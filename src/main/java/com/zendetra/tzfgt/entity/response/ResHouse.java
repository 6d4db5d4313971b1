package com.zendetra.tzfgt.entity.response;

import com.zendetra.tzfgt.entity.HouseDetail;
import java.util.List;

/**
 * A page of a list reply: the records are in data.
 */
public class ResHouse {

    private List<HouseDetail> data;

    public List<HouseDetail> getData() {
        return data;
    }
}
