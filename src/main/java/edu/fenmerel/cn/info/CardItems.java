/*
 * Holds a card number and a card password as a Parcelable, so the pair can travel in an Intent or
 * Bundle.
 */
package edu.fenmerel.cn.info;

import android.os.Parcel;
import android.os.Parcelable;

public class CardItems implements Parcelable {

	private String card_number;
	private String card_password;

	/**
	 * Reads card_number and then card_password, the order writeToParcel writes them; swapping
	 * either side would exchange the two values on arrival.
	 */
	protected CardItems(Parcel in) {
		card_number = in.readString();
		card_password = in.readString();
	}

	public static final Creator<CardItems> CREATOR = new Creator<CardItems>() {
		@Override
		public CardItems createFromParcel(Parcel in) {
			return new CardItems(in);
		}

		@Override
		public CardItems[] newArray(int size) {
			return new CardItems[size];
		}
	};

	public String getCard_number() {
		return card_number;
	}

	public void setCard_number(String card_number) {
		this.card_number = card_number;
	}

	public String getCard_password() {
		return card_password;
	}

	public void setCard_password(String card_password) {
		this.card_password = card_password;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(card_number);
		dest.writeString(card_password);
	}
}
