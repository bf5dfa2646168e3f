/*
 * List adapter that turns MerchantOfferDto items into rows of each_offer_detail, caching each
 * row's views in a ViewHolder stored as the row's tag. getView picks one of three displays by the
 * offer's status text. It loads images with Picasso, falling back to a bundled no_image drawable
 * when the URL is null.
 */
package np.com.worldlink.worldlinkgo_merchant;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class MerchantLatestOfferClickedCustomAdapter extends BaseAdapter {
    private final ArrayList<MerchantOfferDto> mMerchantofferList;
    private final Context mContext;

    /**
     * Keeps the caller's list reference rather than a copy, so the adapter reads whatever that
     * list holds at draw time.
     */
    public MerchantLatestOfferClickedCustomAdapter(Context mcontext, ArrayList<MerchantOfferDto> merchantofferList) {
        this.mContext = mcontext;
        mMerchantofferList = merchantofferList;
    }

    @Override
    public int getCount() {
        return mMerchantofferList.size();
    }

    @Override
    public MerchantOfferDto getItem(int position) {
        return mMerchantofferList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        View rowView;
        // A new row is inflated only when there is no view to recycle; otherwise the holder comes
        // back from the recycled view's tag.
        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater layoutInflater = LayoutInflater.from(mContext);
            rowView = layoutInflater.inflate(R.layout.each_offer_detail, parent, false);
            holder.mName = rowView.findViewById(R.id.tv_nob_name);
            holder.mDiscount_detail = rowView.findViewById(R.id.tv_nob_distance);
            holder.mImage = rowView.findViewById(R.id.iv_nob_merchant_image);
            holder.tv_status=rowView.findViewById(R.id.tv_status);
            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            rowView = convertView;
        }
        //status 0 is left unfilled, 2 is shown as pending approval
        holder.tv_status.setVisibility(View.GONE);
        // matches needs the whole status to equal the pattern, so "0" and "2" act as exact
        // comparisons; the label is hidden first so a recycled pending row does not keep it.
        if(mMerchantofferList.get(position).getStatus().matches("0")){
            // A recycled row is emptied of the offer it showed before.
            holder.mName.setText(null);
            holder.mDiscount_detail.setText(null);
            // Cancelling the pending Picasso load stops an earlier row's image from arriving into
            // this cleared view.
            Picasso.get().cancelRequest(holder.mImage);
            holder.mImage.setImageDrawable(null);
        }
        else if (mMerchantofferList.get(position).getStatus().matches("2")){
            holder.tv_status.setVisibility(View.VISIBLE);
            holder.tv_status.setText("Approval Pending");
            holder.mName.setText(mMerchantofferList.get(position).getOffer());
            holder.mDiscount_detail.setText(mMerchantofferList.get(position).getOffer_discount());
            // A null URL shows the bundled no_image placeholder instead.
            if (mMerchantofferList.get(position).getImage_url() == null) {
                Picasso.get()
                        .load(R.drawable.no_image)
                        .into(holder.mImage);
            } else {
                Picasso.get()
                        .load(mMerchantofferList.get(position).getImage_url())
                        .into(holder.mImage);
            }
        }else{
            // Any other status shows the offer like the pending case, but without the status
            // label.
            holder.mName.setText(mMerchantofferList.get(position).getOffer());
            holder.mDiscount_detail.setText(mMerchantofferList.get(position).getOffer_discount());
            if (mMerchantofferList.get(position).getImage_url() == null) {
                Picasso.get()
                        .load(R.drawable.no_image)
                        .into(holder.mImage);
            } else {
                Picasso.get()
                        .load(mMerchantofferList.get(position).getImage_url())
                        .into(holder.mImage);
            }
        }

        return rowView;
    }

    /**
     * Holds the row's four views so recycled rows skip findViewById.
     */
    private class ViewHolder {
        private TextView mName,mDiscount_detail, tv_status;

        private ImageView mImage;

    }
}
