/*
 * Holds one order from the seller's side: identifiers, buyer contact details, placement dates, the
 * programme with its image thumbnails, and a set of money amounts (total, settlement, top-up,
 * gift, split shares, discount). Each field is a nullable boxed type behind plain getters and
 * setters with no cross-field checks, so no amount is derived from another here. The class is
 * Parcelable, but writeToParcel and the Parcel constructor carry only thirteen of the fields, in a
 * fixed order that both must share.
 */
package com.melrelor.cloudpublishapp.bean.goods.order;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Order implements Parcelable {
    private Long ID;                        //订单ID
    private String orderNO;                    //订单号
    private Long ownerID;                    //卖家用户ID
    private Float totalMoney;                //订单总金额
    private Integer state;                 //订单状态
    /**
     * Dates and times are stored as text; no parsing or format check happens here.
     */
    private String startDate;                //投放开始日期
    private String endDate ;                  //投放停止日期
    private String createdDtm;                //创建时间
    private Long programmeID;                 //节目id
    private String programmeImgUrl;              //节目缩略图
    private String buyerName;                  //买家的姓名
    private String buyerPhoneNumber;               //买家的电话
    private Integer areaType;                   //投放区域类型
    private Integer imgCount;                   //节目里显示的图片数量
    /**
     * The getter returns this same list object, so changes a caller makes to it show up in this
     * order.
     */
    private ArrayList<String> imgList;           //节目里显示部分图片的缩略图的url
    private Float settlementMoney;              //结算金额
    private Float topupMoney;                  //充值金额
    private Float giveMoney;                  //赠送金额
    private Float platformSplitMoney;            //平台抽成金额
    private Float otherSplitMoney;              //第三方抽成金额
    private Float goodsSplitMoney;                //商品抽成金额
    /**
     * Unlike the Float amounts, discount is an Integer, so it holds whole units only.
     */
    private Integer discount;                   //优惠金额

    public Long getID() {
        return ID;
    }

    public void setID(Long ID) {
        this.ID = ID;
    }

    public String getOrderNO() {
        return orderNO;
    }

    public void setOrderNO(String orderNO) {
        this.orderNO = orderNO;
    }

    public Long getOwnerID() {
        return ownerID;
    }

    public void setOwnerID(Long ownerID) {
        this.ownerID = ownerID;
    }

    public Float getTotalMoney() {
        return totalMoney;
    }

    public void setTotalMoney(Float totalMoney) {
        this.totalMoney = totalMoney;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getCreatedDtm() {
        return createdDtm;
    }

    public void setCreatedDtm(String createdDtm) {
        this.createdDtm = createdDtm;
    }

    public Long getProgrammeID() {
        return programmeID;
    }

    public void setProgrammeID(Long programmeID) {
        this.programmeID = programmeID;
    }

    public String getProgrammeImgUrl() {
        return programmeImgUrl;
    }

    public void setProgrammeImgUrl(String programmeImgUrl) {
        this.programmeImgUrl = programmeImgUrl;
    }

    public String getBuyerName() {
        return buyerName;
    }

    public void setBuyerName(String buyerName) {
        this.buyerName = buyerName;
    }

    public String getBuyerPhoneNumber() {
        return buyerPhoneNumber;
    }

    public void setBuyerPhoneNumber(String buyerPhoneNumber) {
        this.buyerPhoneNumber = buyerPhoneNumber;
    }

    public Integer getAreaType() {
        return areaType;
    }

    public void setAreaType(Integer areaType) {
        this.areaType = areaType;
    }

    public Integer getImgCount() {
        return imgCount;
    }

    public void setImgCount(Integer imgCount) {
        this.imgCount = imgCount;
    }

    public ArrayList<String> getImgList() {
        return imgList;
    }

    public void setImgList(ArrayList<String> imgList) {
        this.imgList = imgList;
    }

    public Float getSettlementMoney() {
        return settlementMoney;
    }

    public void setSettlementMoney(Float settlementMoney) {
        this.settlementMoney = settlementMoney;
    }

    public Float getTopupMoney() {
        return topupMoney;
    }

    public void setTopupMoney(Float topupMoney) {
        this.topupMoney = topupMoney;
    }

    public Float getGiveMoney() {
        return giveMoney;
    }

    public void setGiveMoney(Float giveMoney) {
        this.giveMoney = giveMoney;
    }

    public Float getPlatformSplitMoney() {
        return platformSplitMoney;
    }

    public void setPlatformSplitMoney(Float platformSplitMoney) {
        this.platformSplitMoney = platformSplitMoney;
    }

    public Float getOtherSplitMoney() {
        return otherSplitMoney;
    }

    public void setOtherSplitMoney(Float otherSplitMoney) {
        this.otherSplitMoney = otherSplitMoney;
    }

    public Float getGoodsSplitMoney() {
        return goodsSplitMoney;
    }

    public void setGoodsSplitMoney(Float goodsSplitMoney) {
        this.goodsSplitMoney = goodsSplitMoney;
    }

    public Integer getDiscount() {
        return discount;
    }

    public void setDiscount(Integer discount) {
        this.discount = discount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Null ids and a null state are written as -1, but a null totalMoney or settlementMoney is
        // written as 0. After a round trip, a missing amount therefore reads as 0 and cannot be
        // told from a real zero. Strings are written as they are, and Parcel.writeString accepts
        // null, so null strings stay null.
        dest.writeLong(this.ID == null ? -1 : this.ID);
        dest.writeString(this.orderNO);
        dest.writeLong(this.ownerID == null ? -1 : this.ownerID);
        dest.writeFloat(this.totalMoney == null ? 0 : this.totalMoney);
        dest.writeInt(this.state == null ? -1 : this.state);
        dest.writeString(this.startDate);
        dest.writeString(this.endDate);
        dest.writeString(this.createdDtm);
        dest.writeLong(this.programmeID == null ? -1 : this.programmeID);
        dest.writeString(this.programmeImgUrl);
        dest.writeString(this.buyerName);
        dest.writeString(this.buyerPhoneNumber);
        // areaType, imgCount, imgList, topupMoney, giveMoney, the three split amounts and discount
        // are not written, so an Order rebuilt from a parcel has them all null.
        dest.writeFloat(this.settlementMoney == null ? 0 : this.settlementMoney);

    }

    /**
     * Android finds this static CREATOR by name to rebuild an Order from a parcel and to create
     * arrays of orders.
     */
    public static final Parcelable.Creator<Order> CREATOR = new Parcelable.Creator<Order>() {
        @Override
        public Order createFromParcel(Parcel source) {
            return new Order(source);
        }

        @Override
        public Order[] newArray(int size) {
            return new Order[size];
        }
    };

    protected Order(Parcel in) {
        // Reads must mirror writeToParcel step for step, with the same count, order and types. A
        // long added before ownerID on the write side only would be read as ownerID, and every
        // later value would shift by one slot.
        this.ID = in.readLong();
        this.orderNO = in.readString();
        this.ownerID = in.readLong();
        this.totalMoney = in.readFloat();
        this.state = in.readInt();
        this.startDate = in.readString();
        this.endDate = in.readString();
        this.createdDtm = in.readString();
        this.programmeID = in.readLong();
        this.programmeImgUrl = in.readString();
        this.buyerName = in.readString();
        this.buyerPhoneNumber = in.readString();
        this.settlementMoney = in.readFloat();
    }
}
