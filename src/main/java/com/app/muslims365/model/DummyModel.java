/*
 * Holds one record of place and prayer-time data (a name, identifiers, location strings, distance,
 * times for each prayer slot, a matching int flag per time slot, and favourite, view and claim
 * state) and lets it cross Android component boundaries as a Parcelable. writeToParcel flattens
 * every field into a Parcel in a fixed order. The protected Parcel constructor reads them back in
 * exactly that order. CREATOR is the entry point the platform calls to rebuild instances. Apart
 * from the Parcel code, the class is plain getters and setters with no validation, so every field
 * holds whatever the caller last set.
 */
package com.app.muslims365.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Because the only declared constructor takes a Parcel, Java generates no no-argument constructor.
 * Code outside this package and its subclasses can therefore obtain instances only through
 * CREATOR.
 */
public class DummyModel implements Parcelable {
    /**
     * An int, so an unset value reads back as 0 rather than null.
     */
    private int sNo;
    private String masjidName;
    private String iD;
    private String placeID;
    /**
     * lat and _long are kept as strings and never parsed here, so callers must convert them and
     * handle malformed or null text themselves.
     */
    private String lat;
    private String _long;
    private String vicinity;


    /**
     * distance and eTA are opaque strings passed through unchanged; no unit or format is applied
     * in this class.
     */
    private String distance;
    private String eTA;
    /**
     * Each time slot is a free-form string with no format check. A null survives parcelling
     * because Parcel.writeString and readString carry null through.
     */
    private String fajar;
    private String zuhar;
    private String asr;
    private String maghrib;
    private String isha;
    private String juma;
    private String juma2;
    private String juma3;
    private String taraveeh;

    /**
     * One int per time slot, in the same order as the string fields above. No range is enforced,
     * and each starts at 0 until set.
     */
    private int isVerifiedFajar;
    private int isVerifiedZuhar;
    private int isVerifiedAsr;
    private int isVerifiedMaghrib;
    private int isVerifiedIsha;
    private int isVerifiedJuma;
    private int isVerifiedJuma2;
    private int isVerifiedJuma3;
    private int isVerifiedTaraveeh;

    /**
     * Unlike the per-slot flags, this overall value is a String, so it is compared and parcelled
     * as text.
     */
    private String isVerified;
    private String nextJamat;
    private String nextJamatTime;
    private String placeIdM;
    private int viewCount;
    private int isClaimed;
    /**
     * Stored as a primitive boolean, so it defaults to false. It travels through the Parcel as a
     * single byte.
     */
    private boolean isFavourite;


    public int getIsClaimed() {
        return isClaimed;
    }

    public void setIsClaimed(int isClaimed) {
        this.isClaimed = isClaimed;
    }

    public int getViewCount() {
        return viewCount;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public String getPlaceIdM() {
        return placeIdM;
    }

    public void setPlaceIdM(String placeIdM) {
        this.placeIdM = placeIdM;
    }

    public String getNextJamatTime() {
        return nextJamatTime;
    }

    public void setNextJamatTime(String nextJamatTime) {
        this.nextJamatTime = nextJamatTime;
    }

    /**
     * Follows the boolean bean pattern, so the accessor pair is isFavourite/setFavourite rather
     * than get/set.
     */
    public boolean isFavourite() {
        return isFavourite;
    }

    public void setFavourite(boolean favourite) {
        isFavourite = favourite;
    }

    public String getNextJamat() {
        return nextJamat;
    }

    public void setNextJamat(String nextJamat) {
        this.nextJamat = nextJamat;
    }

    public int getIsVerifiedTaraveeh() {
        return isVerifiedTaraveeh;
    }

    public void setIsVerifiedTaraveeh(int isVerifiedTaraveeh) {
        this.isVerifiedTaraveeh = isVerifiedTaraveeh;
    }

    public int getIsVerifiedJuma3() {
        return isVerifiedJuma3;
    }

    public void setIsVerifiedJuma3(int isVerifiedJuma3) {
        this.isVerifiedJuma3 = isVerifiedJuma3;
    }

    public int getIsVerifiedJuma2() {
        return isVerifiedJuma2;
    }

    public void setIsVerifiedJuma2(int isVerifiedJuma2) {
        this.isVerifiedJuma2 = isVerifiedJuma2;
    }

    public int getIsVerifiedJuma() {
        return isVerifiedJuma;
    }

    public void setIsVerifiedJuma(int isVerifiedJuma) {
        this.isVerifiedJuma = isVerifiedJuma;
    }

    public int getIsVerifiedIsha() {
        return isVerifiedIsha;
    }

    public void setIsVerifiedIsha(int isVerifiedIsha) {
        this.isVerifiedIsha = isVerifiedIsha;
    }

    public int getIsVerifiedMaghrib() {
        return isVerifiedMaghrib;
    }

    public void setIsVerifiedMaghrib(int isVerifiedMaghrib) {
        this.isVerifiedMaghrib = isVerifiedMaghrib;
    }

    public int getIsVerifiedAsr() {
        return isVerifiedAsr;
    }

    public void setIsVerifiedAsr(int isVerifiedAsr) {
        this.isVerifiedAsr = isVerifiedAsr;
    }

    public int getIsVerifiedZuhar() {
        return isVerifiedZuhar;
    }

    public void setIsVerifiedZuhar(int isVerifiedZuhar) {
        this.isVerifiedZuhar = isVerifiedZuhar;
    }

    public int getIsVerifiedFajar() {
        return isVerifiedFajar;
    }

    public void setIsVerifiedFajar(int isVerifiedFajar) {
        this.isVerifiedFajar = isVerifiedFajar;
    }

    public String getIsVerified() {
        return isVerified;
    }

    public void setIsVerified(String isVerified) {
        this.isVerified = isVerified;
    }

    public String getTaraveeh() {
        return taraveeh;
    }

    public void setTaraveeh(String taraveeh) {
        this.taraveeh = taraveeh;
    }

    public String getJuma3() {
        return juma3;
    }

    public void setJuma3(String juma3) {
        this.juma3 = juma3;
    }

    public String getJuma2() {
        return juma2;
    }

    public void setJuma2(String juma2) {
        this.juma2 = juma2;
    }

    public String getJuma() {
        return juma;
    }

    public void setJuma(String juma) {
        this.juma = juma;
    }

    public String getIsha() {
        return isha;
    }

    public void setIsha(String isha) {
        this.isha = isha;
    }

    public String getMaghrib() {
        return maghrib;
    }

    public void setMaghrib(String maghrib) {
        this.maghrib = maghrib;
    }

    public String getAsr() {
        return asr;
    }

    public void setAsr(String asr) {
        this.asr = asr;
    }

    public String getZuhar() {
        return zuhar;
    }

    public void setZuhar(String zuhar) {
        this.zuhar = zuhar;
    }

    public String getFajar() {
        return fajar;
    }

    public void setFajar(String fajar) {
        this.fajar = fajar;
    }

    /**
     * The accessor keeps the field name's casing, so it is geteTA and seteTA, not getETA.
     */
    public String geteTA() {
        return eTA;
    }

    public void seteTA(String eTA) {
        this.eTA = eTA;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getVicinity() {
        return vicinity;
    }

    public void setVicinity(String vicinity) {
        this.vicinity = vicinity;
    }

    /**
     * The leading underscore in the field name carries into the accessor names get_long and
     * set_long.
     */
    public String get_long() {
        return _long;
    }

    public void set_long(String _long) {
        this._long = _long;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getPlaceID() {
        return placeID;
    }

    public void setPlaceID(String placeID) {
        this.placeID = placeID;
    }

    public String getiD() {
        return iD;
    }

    public void setiD(String iD) {
        this.iD = iD;
    }

    public String getMasjidName() {
        return masjidName;
    }

    public void setMasjidName(String masjidName) {
        this.masjidName = masjidName;
    }

    public int getsNo() {
        return sNo;
    }

    public void setsNo(int sNo) {
        this.sNo = sNo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.sNo);
        dest.writeString(this.masjidName);
        dest.writeString(this.iD);
        dest.writeString(this.placeID);
        dest.writeString(this.lat);
        dest.writeString(this._long);
        dest.writeString(this.vicinity);
        dest.writeString(this.distance);
        dest.writeString(this.eTA);
        dest.writeString(this.fajar);
        dest.writeString(this.zuhar);
        dest.writeString(this.asr);
        dest.writeString(this.maghrib);
        dest.writeString(this.isha);
        dest.writeString(this.juma);
        dest.writeString(this.juma2);
        dest.writeString(this.juma3);
        dest.writeString(this.taraveeh);
        // isVerified is written here, before the int flags, even though it is declared after them.
        // The constructor mirrors this position, not the declaration order.
        dest.writeString(this.isVerified);
        dest.writeInt(this.isVerifiedFajar);
        dest.writeInt(this.isVerifiedZuhar);
        dest.writeInt(this.isVerifiedAsr);
        dest.writeInt(this.isVerifiedMaghrib);
        dest.writeInt(this.isVerifiedIsha);
        dest.writeInt(this.isVerifiedJuma);
        dest.writeInt(this.isVerifiedJuma2);
        dest.writeInt(this.isVerifiedJuma3);
        dest.writeInt(this.isVerifiedTaraveeh);
        dest.writeString(this.nextJamat);
        // Booleans go out as byte 1 for true and 0 for false.
        dest.writeByte(this.isFavourite ? (byte) 1 : (byte) 0);
        dest.writeString(this.nextJamatTime);
        dest.writeString(this.placeIdM);
        dest.writeInt(this.viewCount);
        dest.writeInt(this.isClaimed);
    }

    /**
     * Reads values in exactly the order writeToParcel wrote them. The calls are typed, so a
     * mismatch does not fail cleanly: a readInt where a string was written shifts the stream and
     * corrupts the remaining fields.
     */
    protected DummyModel(Parcel in) {
        this.sNo = in.readInt();
        this.masjidName = in.readString();
        this.iD = in.readString();
        this.placeID = in.readString();
        this.lat = in.readString();
        this._long = in.readString();
        this.vicinity = in.readString();
        this.distance = in.readString();
        this.eTA = in.readString();
        this.fajar = in.readString();
        this.zuhar = in.readString();
        this.asr = in.readString();
        this.maghrib = in.readString();
        this.isha = in.readString();
        this.juma = in.readString();
        this.juma2 = in.readString();
        this.juma3 = in.readString();
        this.taraveeh = in.readString();
        this.isVerified = in.readString();
        this.isVerifiedFajar = in.readInt();
        this.isVerifiedZuhar = in.readInt();
        this.isVerifiedAsr = in.readInt();
        this.isVerifiedMaghrib = in.readInt();
        this.isVerifiedIsha = in.readInt();
        this.isVerifiedJuma = in.readInt();
        this.isVerifiedJuma2 = in.readInt();
        this.isVerifiedJuma3 = in.readInt();
        this.isVerifiedTaraveeh = in.readInt();
        this.nextJamat = in.readString();
        // Any nonzero byte becomes true, so only the 0 written for false restores false.
        this.isFavourite = in.readByte() != 0;
        this.nextJamatTime = in.readString();
        this.placeIdM = in.readString();
        this.viewCount = in.readInt();
        // isClaimed is the last value written, so it must stay the last value read for the stream
        // to line up.
        this.isClaimed = in.readInt();
    }

    /**
     * The platform finds this field by its exact name CREATOR, so it must stay public, static and
     * final under that name for unparcelling to work.
     */
    public static final Parcelable.Creator<DummyModel> CREATOR = new Parcelable.Creator<DummyModel>() {
        @Override
        public DummyModel createFromParcel(Parcel source) {
            // Delegates to the Parcel constructor, which consumes this object's 34 values from the
            // source's current position.
            return new DummyModel(source);
        }

        @Override
        public DummyModel[] newArray(int size) {
            // Returns an array of the requested size with every element null. The platform fills
            // the slots when it unparcels arrays or lists of this type.
            return new DummyModel[size];
        }
    };
}
