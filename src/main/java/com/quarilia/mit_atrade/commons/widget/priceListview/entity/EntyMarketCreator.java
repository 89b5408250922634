/*
 * Rebuilds EntyMarket objects from a Parcel by passing it to EntyMarket's Parcel constructor, and
 * creates typed arrays of the requested size for Parcelable array reads.
 */
package com.quarilia.mit_atrade.commons.widget.priceListview.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 报价对象的反序列化工厂
 */
final class EntyMarketCreator implements Parcelable.Creator<EntyMarket> {

    @Override
    public EntyMarket createFromParcel(Parcel in) {
        return new EntyMarket(in);
    }

    @Override
    public EntyMarket[] newArray(int size) {
        return new EntyMarket[size];
    }
}
