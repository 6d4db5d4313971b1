package com.zendetra.tzfgt.entity.response;

import com.zendetra.tzfgt.entity.HouseQuality;
import java.util.List;

/**
 * A page of a list reply: the records are in data.
 */
public class ResHouseQuality {

    private List<HouseQuality> data;

    public List<HouseQuality> getData() {
        return data;
    }
}
