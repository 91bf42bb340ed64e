/*
 * Wraps a header view that is added to a ListView at most once and switched between a doyen style
 * and a plain dynamic style.
 */
package com.zalrito.SYLATO_Phone.view.snspro;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrito.SYLATO_Phone.R;

public class DynamicHeaderHolder extends RecyclerView.ViewHolder {

    public final ImageView headerIcon;
    public final TextView headerText;
    /**
     * Tracks whether the header is attached, not which style is showing: showHeader sets it true
     * on the first attach whatever its argument, and hideHeader resets it.
     */
    public boolean isDoyen;

    public DynamicHeaderHolder(View itemView) {
        super(itemView);
        headerIcon = (ImageView) itemView.findViewById(R.id.sns_doyen_header_iv);
        headerText = (TextView) itemView.findViewById(R.id.sns_doyen_header_tv);
    }

    public void showHeader(boolean isDoyen,ListView listView){
        if(!isHeaderShown()){
            this.isDoyen=true;
            // Calling showHeader again only restyles the view that is already attached.
            listView.addHeaderView(itemView);
        }
        if(isDoyen){
            headerText.setText(R.string.sns_doyen_header);
            headerIcon.setBackgroundResource(R.drawable.imperial_crown);
        }else{
            headerIcon.setBackgroundResource(R.drawable.ic_circle_avatar);
            headerText.setText(R.string.sns_dynamic_header);
        }


    }

    public void hideHeader(ListView listView){
        listView.removeHeaderView(itemView);
        this.isDoyen=false;
    }

    public boolean isHeaderShown(){
        return isDoyen;
    }
}
