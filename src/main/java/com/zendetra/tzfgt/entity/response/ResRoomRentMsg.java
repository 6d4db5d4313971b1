package com.zendetra.tzfgt.entity.response;

import com.zendetra.tzfgt.entity.RoomRentMsg;
import java.util.List;

/**
 * A page of a list reply: the records are in data.
 */
public class ResRoomRentMsg {

    private List<RoomRentMsg> data;

    public List<RoomRentMsg> getData() {
        return data;
    }
}
