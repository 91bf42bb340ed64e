/*
 * Adapts a list of life categories to a three-column grid of cells, each showing an icon and a
 * name. The selected category key is read once from AppSettings2 at construction, and the matching
 * cell gets the selected text color. On each bind, getView reuses or builds a ViewHolder, fills
 * text and icon, and then works out which divider lines and edge spacers to show from the item's
 * row and column. Call setItemWidth before the first cells are created, because icon width is only
 * set when a holder is first built.
 */
package com.zalrito.SYLATO_Phone.view.life;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.LifeCategoryModel;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings2;
import com.zalrito.SYLATO_Phone.utils.ImageOptionsFactory;
import com.zalrito.SYLATO_Phone.view.components.image.ImageLoaderHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

public class LifeCategoryAdapter extends BaseAdapter {
    private ArrayList<LifeCategoryModel> categories;
    private LayoutInflater inflater;
    /**
     * Captured once in the constructor, so a later change to the stored selection shows only in a
     * new adapter.
     */
    private String selectedPk;
    /**
     * Stays zero until setItemWidth is called, and is only read when a new ViewHolder is built.
     */
    private int itemWidth;
    private Context context;
    public LifeCategoryAdapter(Context context, ArrayList<LifeCategoryModel> categories){
        this.categories = categories;
        this.inflater = LayoutInflater.from(context);
        AppSettings2 settings2 = AppSettings2.getInstance(context);
        this.selectedPk = settings2.getLifeSelectedCategoryPk();
        this.context = context;

    }


    @Override
    public Object getItem(int position) {
        // Returns null at or past the end of the list, and when there is no list (getCount is then
        // 0).
        if(this.getCount() > position && this.categories != null){
            return this.categories.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        if(this.categories != null){
            return this.categories.size();
        }
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null){
            convertView = this.inflater.inflate(R.layout.life_category_item_layout,parent,false);
        }
        // The holder is cached in the view's tag, so findViewById and icon sizing run once per
        // inflated view and recycled views skip them.
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        if(viewHolder == null){

            viewHolder = new ViewHolder();
            viewHolder.bottomLeftSpace = convertView.findViewById(R.id.life_category_item_bottom_left_space);
            viewHolder.bottomRightSpace = convertView.findViewById(R.id.life_category_item_bottom_right_space);
            viewHolder.icon = (ImageView)convertView.findViewById(R.id.life_category_item_icon);
            // Uses the itemWidth current at creation, so a later setItemWidth does not resize
            // views already built.
            this.setIconSize(viewHolder.icon);
            viewHolder.text = (TextView)convertView.findViewById(R.id.life_category_item_text);
            viewHolder.bottomLine = convertView.findViewById(R.id.life_category_item_bottom_line);
            viewHolder.rightLine = convertView.findViewById(R.id.life_category_item_right_line);
            convertView.setTag(viewHolder);
        }
        LifeCategoryModel item = (LifeCategoryModel)this.getItem(position);
        if(item != null){
            viewHolder.text.setText(item.getCategory());
            // Compares by category key, so exactly the cells whose pk equals the stored one get
            // the selected color.
            if(this.selectedPk.equals(item.getPk())){
                this.loadIcon(viewHolder.icon,item.getIcon(),true);
                viewHolder.text.setTextColor(this.context.getResources().getColor(R.color.life_category_text_select_color));
            }else{
                this.loadIcon(viewHolder.icon,item.getIcon(),false);
                viewHolder.text.setTextColor(this.context.getResources().getColor(R.color.life_category_text_color));
            }
        }
        // Runs on every bind because a recycled view may carry the dividers of the position it
        // showed before.
        this.layoutDividers(viewHolder,position);
        return convertView;
    }
    private void layoutDividers(ViewHolder viewHolder,int position){
        // The last column (positions 2, 5, 8, ...) hides its right line, since no cell follows it
        // in the row.
        if((position+1)%3 == 0){
            viewHolder.rightLine.setVisibility(View.INVISIBLE);
        }else{
            viewHolder.rightLine.setVisibility(View.VISIBLE);
        }
        // Computes the index of the last row as ceil(size/3) - 1; for 7 items, 7/3 = 2, 6 < 7
        // gives 3 rows, so the last row index is 2.
        int rows = this.categories.size()/3 ;
        if(rows*3 < this.categories.size()){
            rows = rows + 1;
        }
        rows = rows - 1;
        int positionRows = position/3;
        // Only cells in the last row hide the bottom line; with 7 items that is position 6 alone,
        // so positions 3 to 5 keep theirs.
        if(positionRows == rows){
            viewHolder.bottomLine.setVisibility(View.INVISIBLE);
        }else{
            viewHolder.bottomLine.setVisibility(View.VISIBLE);
        }
        // The column is position minus positionRows*3: column 0 shows only the left spacer, column
        // 2 only the right spacer, and the middle column shows neither.
        if(position == positionRows*3 +1){
            viewHolder.bottomLeftSpace.setVisibility(View.GONE);
            viewHolder.bottomRightSpace.setVisibility(View.GONE);
        }else if(position == positionRows*3){
            viewHolder.bottomLeftSpace.setVisibility(View.VISIBLE);
            viewHolder.bottomRightSpace.setVisibility(View.GONE);
        }else if(position == positionRows*3 +2){
            viewHolder.bottomLeftSpace.setVisibility(View.GONE);
            viewHolder.bottomRightSpace.setVisibility(View.VISIBLE);
        }
    }

    private void setIconSize(ImageView iconImgV) {
        ViewGroup.LayoutParams layoutParams = iconImgV.getLayoutParams();
        // Icon width is one seventh of the item width minus 10 px; for example, a width of 280
        // gives 40 - 10 = 30. setLayoutParams, which asks for a new layout, is only called when
        // the size is positive.
        int size = this.itemWidth / 7 - 10;
        layoutParams.width = size;
        if(size > 0){
            iconImgV.setLayoutParams(layoutParams);
        }
    }
    /**
     * Must be called before getView first builds cells for the width to affect icon size.
     */
    public void setItemWidth(int width){
        this.itemWidth = width;
    }
    private void loadIcon(ImageView imageView, String imageUrl, boolean isSelect){
        // An empty URL leaves the image view as it is, so a recycled cell can keep the icon it
        // showed before.
        if(!TextUtils.isEmpty(imageUrl)){
            // The old bitmap is cleared and any pending load for this view is cancelled first, so
            // a recycled cell neither flashes its previous icon nor receives a late result meant
            // for another position.
            imageView.setImageBitmap(null);
            DisplayImageOptions imageOptions = this.createImageOptions();
            ImageLoaderHelper.cancelDisplayTask(imageView);
            ImageLoaderHelper.displayImage(imageUrl,imageView,imageOptions,this.context);
        }
    }
    /**
     * Built fresh on each load: a loading placeholder for an empty URI and full ARGB_8888
     * decoding, on top of the app's default options.
     */
    private DisplayImageOptions createImageOptions(){
        DisplayImageOptions.Builder builder = ImageOptionsFactory.createDefaultOptionsBuilder();
        builder.showImageForEmptyUri(R.drawable.content_loading);
        builder.imageDecoderListener(ImageOptionsFactory.createDecodingListener());
        builder.bitmapConfig(Bitmap.Config.ARGB_8888);
        return builder.build();
    }
    class ViewHolder{
        private ImageView icon;
        private TextView text;
        private View bottomLine;
        private View rightLine;
        private View bottomLeftSpace;
        private View bottomRightSpace;
    }
}
