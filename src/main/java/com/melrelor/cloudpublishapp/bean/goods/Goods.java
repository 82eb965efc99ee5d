/*
 * Holds one goods listing as nullable boxed fields: cover image, name, device, order and picture
 * counts, price and original price, address, remaining play days and quantity. Plain getters and
 * setters expose the fields, and Parcelable lets Android copy a listing between components.
 * writeToParcel and the Parcel constructor must handle the eleven fields in the same order and
 * with the same types. GoodsOrder calls both and then appends its own data, so it depends on that
 * order too.
 */
package com.melrelor.cloudpublishapp.bean.goods;

import android.os.Parcel;
import android.os.Parcelable;

public class Goods implements Parcelable {
    private Long id;
    private String coverimg;
    private String name;
    private Integer devicecount;
    private Float price;
    private Integer ordercount; //订单数
    private String address;
    private Integer pictureCount; //图片数量
    private Integer remainPlayDays;
    private Float originalPrice;
    private Integer num; //数量

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCoverimg() {
        return coverimg;
    }

    public void setCoverimg(String coverimg) {
        this.coverimg = coverimg;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getDevicecount() {
        return devicecount;
    }

    public void setDevicecount(Integer devicecount) {
        this.devicecount = devicecount;
    }

    public Float getPrice() {
        return price;
    }

    public void setPrice(Float price) {
        this.price = price;
    }

    public Integer getOrdercount() {
        return ordercount;
    }

    public void setOrdercount(Integer ordercount) {
        this.ordercount = ordercount;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public Integer getPictureCount() {
        return pictureCount;
    }

    public void setPictureCount(Integer pictureCount) {
        this.pictureCount = pictureCount;
    }

    public Integer getRemainPlayDays() {
        return remainPlayDays;
    }

    public void setRemainPlayDays(Integer remainPlayDays) {
        this.remainPlayDays = remainPlayDays;
    }

    public Float getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(Float originalPrice) {
        this.originalPrice = originalPrice;
    }

    public Integer getNum() {
        return num;
    }

    public void setNum(Integer num) {
        this.num = num;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A Parcel cannot hold a null primitive, so each null number is written as -1 and each
        // null string as "". The reader gets those values back, not null, so a Goods whose id was
        // null arrives with id -1L.
        dest.writeLong(this.id == null ? -1 : this.id);
        dest.writeString(this.coverimg != null ? this.coverimg : "");
        dest.writeString(this.name != null ? this.name : "");
        dest.writeInt(this.devicecount == null ? -1 :this.devicecount);
        // A null price is written as -1.0f, so after a round trip it cannot be told apart from a
        // real price of -1.
        dest.writeFloat(this.price == null ? -1 : this.price);
        dest.writeInt(this.ordercount == null ? -1 : this.ordercount);
        dest.writeString(this.address != null ? this.address : "");
        dest.writeInt(this.pictureCount == null ? -1 : this.pictureCount);
        dest.writeInt(this.remainPlayDays == null ? -1 : this.remainPlayDays);
        dest.writeFloat(this.originalPrice == null ? -1 : this.originalPrice);
        dest.writeInt(this.num == null ? -1 : this.num);
    }

    /**
     * Android looks up this static CREATOR by name to rebuild a Goods from a parcel. GoodsOrder
     * declares its own CREATOR, so its parcels rebuild the subclass.
     */
    public static final Parcelable.Creator<Goods> CREATOR = new Parcelable.Creator<Goods>() {
        @Override
        public Goods createFromParcel(Parcel source) {
            return new Goods(source);
        }

        @Override
        public Goods[] newArray(int size) {
            return new Goods[size];
        }
    };

    protected Goods(Parcel in) {
        // Reads must follow the same sequence and types as writeToParcel. Swapping two lines would
        // shift every later value; for example, the float price would be read as the int
        // devicecount.
        id = in.readLong();
        this.coverimg = in.readString();
        this.name = in.readString();
        this.devicecount = in.readInt();
        this.price = in.readFloat();
        this.ordercount = in.readInt();
        this.address = in.readString();
        this.pictureCount = in.readInt();
        this.remainPlayDays = in.readInt();
        this.originalPrice = in.readFloat();
        this.num = in.readInt();
    }
}
