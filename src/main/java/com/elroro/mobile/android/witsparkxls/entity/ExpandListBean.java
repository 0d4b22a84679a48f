/*
 * Item in a grouped goods list that can be passed between Android components as a Parcelable.
 * writeToParcel and the private Parcel constructor handle the same eight fields in the same order,
 * and CREATOR calls that constructor to rebuild an item. The public constructor sets totalPrice to
 * the unit price and leaves selectCount and both positions at 0. No getter or setter changes
 * totalPrice.
 */
package com.elroro.mobile.android.witsparkxls.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class ExpandListBean implements Parcelable {

    private String goodsName           = null;
    private String goodsPrice          = null;
    private String goodsMark           = null;
    private String goodsMonthSale      = null;
    private int    selectCount;
    /**
     * Public group and child indices, written and read as ints with the rest of the item.
     */
    public  int    groupPosition;
    public  int    childPosition;
    /**
     * Starts equal to goodsPrice; no code in this class changes it when selectCount changes.
     */
    public  String totalPrice          = null;

    /**
     * Must read in exactly the order writeToParcel writes, four strings, three ints and then
     * totalPrice, or fields get shifted into the wrong members.
     */
    private ExpandListBean(Parcel in) {
        goodsName = in.readString();
        goodsPrice = in.readString();
        goodsMark = in.readString();
        goodsMonthSale = in.readString();
        selectCount = in.readInt();
        groupPosition = in.readInt();
        childPosition = in.readInt();
        totalPrice = in.readString();

    }

    public ExpandListBean(String goodsName, String goodsPrice, String goodsMark, String goodsMonthSale) {
        this.goodsName = goodsName;
        this.goodsPrice = goodsPrice;
        this.goodsMark = goodsMark;
        this.goodsMonthSale = goodsMonthSale;
        // The total starts as the single-unit price, so a new item with price "12" has totalPrice
        // "12" and selectCount 0.
        this.totalPrice = goodsPrice;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so 0 is the correct flag.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(goodsName);
        dest.writeString(goodsPrice);
        dest.writeString(goodsMark);
        dest.writeString(goodsMonthSale);
        dest.writeInt(selectCount);
        dest.writeInt(groupPosition);
        dest.writeInt(childPosition);
        dest.writeString(totalPrice);
    }

    /**
     * Android looks up this public static field named CREATOR to rebuild items, so it must keep
     * this name and type.
     */
    public static final Creator<ExpandListBean> CREATOR = new Creator<ExpandListBean>() {

        @Override
        public ExpandListBean createFromParcel(Parcel source) {
            return new ExpandListBean(source);
        }

        @Override
        public ExpandListBean[] newArray(int size) {
            return new ExpandListBean[size];
        }
    };


    public int getSelectCount() {
        return selectCount;
    }

    public void setSelectCount(int selectCount) {
        this.selectCount = selectCount;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsPrice() {
        return goodsPrice;
    }

    public void setGoodsPrice(String goodsPrice) {
        this.goodsPrice = goodsPrice;
    }

    public String getGoodsMark() {
        return goodsMark;
    }

    public void setGoodsMark(String goodsMark) {
        this.goodsMark = goodsMark;
    }

    public String getGoodsMonthSale() {
        return goodsMonthSale;
    }

    public void setGoodsMonthSale(String goodsMonthSale) {
        this.goodsMonthSale = goodsMonthSale;
    }

    @Override
    public String toString() {
        // Debug text of every field except groupPosition and childPosition; null fields print as
        // "null".
        StringBuilder sb = new StringBuilder();
        sb.append("goodsName: ").append(goodsName)
                .append("   ")
                .append("goodsPrice: ").append(goodsPrice).append(" ").append(" goodsMark: ")
                .append(goodsMark).append(" ")
                .append(" goodsMonthSale: ").append(goodsMonthSale)
                .append("  selectCount: ").append(getSelectCount())
                .append("  mtotalPrice: ").append(totalPrice);
        return sb.toString();

    }


}
