/*
 * Carries one companion person's details and flattens them into an Android Parcel. writeToParcel
 * writes fourteen text fields in a fixed order, and CREATOR rebuilds an instance through the
 * protected constructor, which reads them back in that same order. The isChecked selection flag is
 * left out of the parcel, so a rebuilt instance starts unchecked, while Java serialization does
 * keep it.
 */
package com.zendetra.tzfgt.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class LGTCompanyWithPeopleBean implements Serializable, Parcelable {
    private String id;
    private String exampleId;
    private String idCard;//身份证号
    private String pname;//姓名
    private String sex;//性别
    private String mobile;//联系电话
    private String hkAddress;//户口地址
    private String professional;//专业
    private String realtion;//关系
    private String birthDay;//生日
    private String xzAddress;//现住地址
    private String isLegal;//是否为法定代表人
    private String remark;//备注
    private String workAddress;//工作地址
    /**
     * Not parceled; it defaults to false and is false again after every rebuild from a Parcel.
     */
    private boolean isChecked;

    @Override
    public String toString() {
        // Prints six fields (idCard, pname, sex, mobile, realtion, remark). id, exampleId, the
        // addresses, birthDay, isLegal, professional and isChecked are left out, so two different
        // records can print alike.
        return "LGTCompanyWithPeopleBean{" +
                "idCard='" + idCard + '\'' +
                ", pname='" + pname + '\'' +
                ", sex='" + sex + '\'' +
                ", mobile='" + mobile + '\'' +
                ", realtion='" + realtion + '\'' +
                ", remark='" + remark + '\'' +
                '}';
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRealtion() {
        return realtion;
    }

    public void setRealtion(String realtion) {
        this.realtion = realtion;
    }

    public String getBirthDay() {
        return birthDay;
    }

    public void setBirthDay(String birthDay) {
        this.birthDay = birthDay;
    }

    public String getXzAddress() {
        return xzAddress;
    }

    public void setXzAddress(String xzAddress) {
        this.xzAddress = xzAddress;
    }

    public String getIsLegal() {
        return isLegal;
    }

    public void setIsLegal(String isLegal) {
        this.isLegal = isLegal;
    }

    public String getWorkAddress() {
        return workAddress;
    }

    public void setWorkAddress(String workAddress) {
        this.workAddress = workAddress;
    }


    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getPname() {
        return pname;
    }

    public void setPname(String pname) {
        this.pname = pname;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getHkAddress() {
        return hkAddress;
    }

    public void setHkAddress(String hkAddress) {
        this.hkAddress = hkAddress;
    }

    public String getProfessional() {
        return professional;
    }

    public void setProfessional(String professional) {
        this.professional = professional;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getExampleId() {
        return exampleId;
    }

    public void setExampleId(String exampleId) {
        this.exampleId = exampleId;
    }

    @Override
    public int describeContents() {
        // 0 means none of the written contents carry file descriptors; all fourteen values are
        // strings.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.idCard);
        dest.writeString(this.pname);
        dest.writeString(this.sex);
        dest.writeString(this.hkAddress);
        dest.writeString(this.professional);
        dest.writeString(this.mobile);
        dest.writeString(this.realtion);
        dest.writeString(this.birthDay);
        dest.writeString(this.xzAddress);
        dest.writeString(this.isLegal);
        dest.writeString(this.workAddress);
        dest.writeString(this.id);
        dest.writeString(this.exampleId);
        dest.writeString(this.remark);
    }

    /**
     * Leaves all text fields null and isChecked false.
     */
    public LGTCompanyWithPeopleBean() {
    }

    /**
     * Reads the fourteen strings in writeToParcel's order; its only caller here is CREATOR.
     */
    protected LGTCompanyWithPeopleBean(Parcel in) {
        this.idCard = in.readString();
        this.pname = in.readString();
        this.sex = in.readString();
        this.hkAddress = in.readString();
        this.professional = in.readString();
        this.mobile = in.readString();
        this.realtion = in.readString();
        this.birthDay = in.readString();
        this.xzAddress = in.readString();
        this.isLegal = in.readString();
        this.workAddress = in.readString();
        this.id = in.readString();
        this.exampleId = in.readString();
        this.remark = in.readString();
    }

    /**
     * Android looks up a public static field named CREATOR to unparcel this type; it delegates to
     * the protected constructor.
     */
    public static final Parcelable.Creator<LGTCompanyWithPeopleBean> CREATOR = new Parcelable.Creator<LGTCompanyWithPeopleBean>() {
        @Override
        public LGTCompanyWithPeopleBean createFromParcel(Parcel source) {
            return new LGTCompanyWithPeopleBean(source);
        }

        @Override
        public LGTCompanyWithPeopleBean[] newArray(int size) {
            // Returns an array of the requested size filled with nulls, for Parcel code that reads
            // arrays of this type.
            return new LGTCompanyWithPeopleBean[size];
        }
    };
}
