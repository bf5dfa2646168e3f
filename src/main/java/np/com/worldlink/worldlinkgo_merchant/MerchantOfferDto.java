/*
 * Plain holder for one merchant offer, with seven String fields read and written through getters
 * and setters. It implements Parcelable so offers can travel in Intents or Bundles. writeToParcel
 * writes the fields in a fixed order, and the Parcel constructor, reached through CREATOR, reads
 * them back in that same order.
 */
package np.com.worldlink.worldlinkgo_merchant;

import android.os.Parcel;
import android.os.Parcelable;

public class MerchantOfferDto implements Parcelable {

    /**
     * Fields are package-private, so classes in this package can also read them directly.
     */
    String Merchant_id;
    String offer;
    String offer_detail;
    String offer_discount;
    String merchant_name;
    String image_url;
    /**
     * Status text that the offer list adapter compares against "0" and "2".
     */
    String status;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMerchant_id() {
        return Merchant_id;
    }

    public void setMerchant_id(String merchant_id) {
        Merchant_id = merchant_id;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getMerchant_name() {
        return merchant_name;
    }

    public void setMerchant_name(String merchant_name) {
        this.merchant_name = merchant_name;
    }

    public String getOffer() {
        return offer;
    }

    public void setOffer(String offer) {
        this.offer = offer;
    }

    public String getOffer_detail() {
        return offer_detail;
    }

    public void setOffer_detail(String offer_detail) {
        this.offer_detail = offer_detail;
    }

    public String getOffer_discount() {
        return offer_discount;
    }

    public void setOffer_discount(String offer_discount) {
        this.offer_discount = offer_discount;
    }

    public MerchantOfferDto() {

    }

    @Override
    public int describeContents() {
        // 0 means no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match the Parcel constructor exactly; reordering one side would
        // assign values to the wrong fields.
        dest.writeString(this.Merchant_id);
        dest.writeString(this.offer);
        dest.writeString(this.offer_detail);
        dest.writeString(this.offer_discount);
        dest.writeString(this.merchant_name);
        dest.writeString(this.image_url);
        dest.writeString(this.status);
    }

    protected MerchantOfferDto(Parcel in) {
        this.Merchant_id = in.readString();
        this.offer = in.readString();
        this.offer_detail = in.readString();
        this.offer_discount = in.readString();
        this.merchant_name = in.readString();
        this.image_url = in.readString();
        this.status = in.readString();
    }

    /**
     * Android looks up this static CREATOR by name to rebuild offers, and arrays of them, from a
     * Parcel.
     */
    public static final Parcelable.Creator<MerchantOfferDto> CREATOR = new Parcelable.Creator<MerchantOfferDto>() {
        @Override
        public MerchantOfferDto createFromParcel(Parcel source) {
            return new MerchantOfferDto(source);
        }

        @Override
        public MerchantOfferDto[] newArray(int size) {
            return new MerchantOfferDto[size];
        }
    };
}
