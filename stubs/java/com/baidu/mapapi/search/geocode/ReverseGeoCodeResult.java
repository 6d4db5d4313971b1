/*
 * Stand-in for the Baidu search SDK's com.baidu.mapapi.search.geocode.ReverseGeoCodeResult: the
 * address of a point, as one text and in parts (AddressComponent).
 */
package com.baidu.mapapi.search.geocode;

public class ReverseGeoCodeResult {

    /** The parts of an address; "" for a part that is not known. */
    public static class AddressComponent {
        public String city = "";
        public String district = "";
        public String street = "";
        public String streetNumber = "";
    }

    private final String mAddress;
    private final AddressComponent mAddressDetail;

    ReverseGeoCodeResult(String address, AddressComponent detail) {
        mAddress = address;
        mAddressDetail = detail;
    }

    public String getAddress() {
        return mAddress;
    }

    public AddressComponent getAddressDetail() {
        return mAddressDetail;
    }
}
