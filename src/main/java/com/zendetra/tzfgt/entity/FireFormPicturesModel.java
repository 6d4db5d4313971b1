/*
 * Pairs a check item's id with a list of picture records and the adapter that shows them, all
 * through plain accessors. Nothing here links the list to the adapter, so a caller that replaces
 * one must update the other itself.
 */
package com.zendetra.tzfgt.entity;

import com.zendetra.tzfgt.ui.adapter.FireFormPicturesAdapter;
import java.util.List;

/**
 * The picture grid of one check item on a form: its id, the pictures and the adapter showing them.
 */
public class FireFormPicturesModel {

    private List<FileDetail> adapterList;
    private FireFormPicturesAdapter fireFormPicturesAdapter;
    private String id;
    /**
     * Only a setter exists, so the value can be stored here but not read back through this class.
     */
    private String isCheck;

    public List<FileDetail> getAdapterList() {
        return adapterList;
    }

    public void setAdapterList(List<FileDetail> adapterList) {
        this.adapterList = adapterList;
    }

    public FireFormPicturesAdapter getFireFormPicturesAdapter() {
        return fireFormPicturesAdapter;
    }

    public void setFireFormPicturesAdapter(FireFormPicturesAdapter fireFormPicturesAdapter) {
        this.fireFormPicturesAdapter = fireFormPicturesAdapter;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsCheck(String isCheck) {
        this.isCheck = isCheck;
    }
}
