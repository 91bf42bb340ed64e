/*
 * Lays out a list of picture articles as grid rows for a list adapter. Every seven articles form
 * four rows: one single-column row with one article, then three two-column rows with two each.
 * getGridCount turns the article count into rows, and toArticleIndex turns a row back into an
 * article index. getView fills a recycled row view, shows only the slots the row needs, and tags
 * each slot with its article index so the shared click listener can tell which article was tapped.
 * recycle empties the list and drops references.
 */
package com.zalrito.SYLATO_Phone.view.photoaritcle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.GlideProvider;
import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SpecialInfoModel;
import com.zalrito.SYLATO_Phone.view.components.image.ImageLoaderHelper;

import java.util.ArrayList;

/**
 * 组图栏目文章适配器
 */
public class PicNewsListAdapter extends BaseAdapter {

    Context context;
    PicNewsThemeHolder theme;
    /**
     * Same list object the caller passed in, not a copy, so recycle also clears the caller's list.
     */
    ArrayList<ArticleModel> articles;
    /**
     * Shared by all three slots of every row; it tells articles apart by the index stored in the
     * slot's tag.
     */
    View.OnClickListener clickListener;

    public PicNewsListAdapter(Context context,ArrayList<ArticleModel> articles){
        this.context = context;
        this.theme = new PicNewsThemeHolder(context);
        this.articles = articles;
    }

    @Override
    public int getCount() {
        if(articles!=null){
            return getGridCount();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        // Items are not looked up by position; clicks read the article index from the slot view's
        // tag instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
    每7篇文章为一区块，对应4行：
    第0行为单列（1篇），第1~3行为双列（各2篇）
     */


    //元素转文章，同一区块
    public int toArticleIndex(int position){
        // Row 0 of a block maps to its single article, and rows 1 to 3 map to the right-hand
        // article of their pair, with the left one being one lower. Row 5 gives 7 + 2 = 9, so it
        // shows articles 8 and 9.
        return (position/4)*7 + (position%4)*2;
    }

    //获取所在区块的类型
    public int getRowType(int position){
        // Takes an article index and returns its row. Remainders 0, 1-2, 3-4 and 5-6 give rows 0
        // to 3 of the block, so article 9 gives 4 + 1 = row 5.
        int rowType = 0;
        int rowNum = position/7*4;

        if (position%7==0){
            rowType = 0;
        }else{
            if(position%7 > 4){
                rowType = 3;
            }else if(position%7>0 && position%7<=2){//1或者2
                rowType = 1;
            }else{
                rowType = 2;
            }
        }
        return rowType+rowNum;
    }

    //文章数转行数
    // article 7:1 row 4:1
    public int getGridCount(){
        if (articles!=null){
            int listSize = articles.size();
            // Each full block adds four rows. A leftover of 1 needs one row, 2-3 need two, 4-5
            // need three and 6 needs four, so 10 articles give 4 + 2 = 6 rows.
            int rowNum = listSize/7*4;
            int gapNum = 0;
            int rowSize = listSize%7;
            if(rowSize==1){
                gapNum = 1;
            }else if(rowSize>5){
                gapNum = 4;
            }else if(rowSize>3){
                gapNum = 3;
            }else if(rowSize>1){
                gapNum = 2;
            }

            return rowNum+gapNum;
        }
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PicNewsViewHolder cv;
        ImageView singleImage;
        ImageView leftImage;
        ImageView rightImage;
        View singlePlay;
        View leftPlay;
        View rightPlay;
        TextView singleTitle;
        TextView leftTitle;
        TextView rightTitle;
        View singleItem;
        View doubleItem;
        View leftItem;
        View rightItem;
        if(convertView!=null){
            cv = (PicNewsViewHolder) convertView.getTag();
            singleImage = cv.singleImage;
            leftImage = cv.leftImage;
            rightImage = cv.rightImage;
            rightTitle = cv.rightTitle;
            leftItem = cv.leftItem;
            rightItem = cv.rightItem;
            singleItem = cv.singleItem;
            doubleItem = cv.doubleItem;
            singlePlay = cv.singlePlay;
            leftPlay = cv.leftPlay;
            rightPlay = cv.rightPlay;

            // Re-attached on reuse, so a listener set after the row was inflated still applies.
            singleItem.setOnClickListener(clickListener);
            leftItem.setOnClickListener(clickListener);
            rightItem.setOnClickListener(clickListener);

            singleTitle = cv.singleTitle;
            leftTitle = cv.leftTitle;
            // Titles are blanked on reuse, so a slot that gets no article shows no stale text.
            singleTitle.setText("");
            leftTitle.setText("");
            rightTitle.setText("");
        }else{
            // Inflated without a parent; the theme background is set only here, since recycled
            // rows already carry it.
            View view = LayoutInflater.from(context).inflate(R.layout.pic_news_list_item, null);
            singleImage = (ImageView) view.findViewById(R.id.image);
            leftImage = (ImageView) view.findViewById(R.id.image1);
            rightImage = (ImageView) view.findViewById(R.id.image2);
            singlePlay = view.findViewById(R.id.item_image_play);
            leftPlay = view.findViewById(R.id.item1_image_play);
            rightPlay = view.findViewById(R.id.item2_image_play);
            singleTitle = (TextView) view.findViewById(R.id.text);
            leftTitle = (TextView) view.findViewById(R.id.text1);
            rightTitle = (TextView) view.findViewById(R.id.text2);
            singleItem = view.findViewById(R.id.item_single);
            doubleItem = view.findViewById(R.id.item_double);
            leftItem = view.findViewById(R.id.item1);
            rightItem = view.findViewById(R.id.item2);

            leftItem.setBackgroundResource(theme.itemBackground);
            rightItem.setBackgroundResource(theme.itemBackground);
            singleItem.setBackgroundResource(theme.itemBackground);

            cv = new PicNewsViewHolder();
            cv.singleImage = singleImage;
            cv.leftImage = leftImage;
            cv.rightImage = rightImage;
            cv.leftTitle = leftTitle;
            cv.rightTitle = rightTitle;
            cv.singleTitle = singleTitle;
            cv.leftItem = leftItem;
            cv.rightItem = rightItem;
            cv.doubleItem = doubleItem;
            cv.singleItem = singleItem;
            cv.singlePlay = singlePlay;
            cv.leftPlay = leftPlay;
            cv.rightPlay = rightPlay;

            leftItem.setOnClickListener(clickListener);
            rightItem.setOnClickListener(clickListener);
            singleItem.setOnClickListener(clickListener);
            view.setTag(cv);
            convertView = view;
        }

        int aIndex = toArticleIndex(position);

        switch (position%4){
            case 0://单列行
                // A single row exists only when its block has at least one article, so this index
                // is always within the list.
                singleItem.setVisibility(View.VISIBLE);
                leftItem.setVisibility(View.INVISIBLE);
                rightItem.setVisibility(View.INVISIBLE);
                if(aIndex!=-1){
                    ArticleModel am = articles.get(aIndex);
                    if(am!=null){
                        // The tag is the article index that the click listener reads.
                        singleItem.setTag(aIndex);
                        if(am.getMedia_list()!=null && am.getMedia_list().size()!=0){
                            loadImage(singleImage, am.getMedia_list().get(0).getS_url());
                        }else{
                            loadImage(singleImage, null);
                        }
                        setVideoIconVisibility(am.getSpecial_info(), singlePlay);
                        singleTitle.setText(am.getTitle());
                    }
                }
                break;
            default://双列行
                singleItem.setVisibility(View.INVISIBLE);
                if(aIndex!=-1){
                    // The last pair may be half full: with 9 articles, row 5 asks for index 9, so
                    // the right slot hides and only article 8 shows on the left.
                    if((aIndex)< articles.size()){
                        ArticleModel am = articles.get(aIndex);
                        if(am!=null){
                            rightItem.setVisibility(View.VISIBLE);
                            rightItem.setTag(aIndex);
                            if(am.getMedia_list()!=null && am.getMedia_list().size()!=0){
                                loadImage(rightImage, am.getMedia_list().get(0).getS_url());
                            }else{
                                loadImage(rightImage, null);
                            }
                            setVideoIconVisibility(am.getSpecial_info(), rightPlay);
                            rightTitle.setText(am.getTitle());
                        }else{
                            rightItem.setVisibility(View.INVISIBLE);
                        }
                    }else{
                        rightItem.setVisibility(View.INVISIBLE);
                    }

                    aIndex = aIndex-1;
                    if(aIndex< articles.size()){
                        ArticleModel am = articles.get(aIndex);
                        if(am!=null){
                            leftItem.setVisibility(View.VISIBLE);
                            leftItem.setTag(aIndex);
                            if(am.getMedia_list()!=null && am.getMedia_list().size()!=0){
                                loadImage(leftImage, am.getMedia_list().get(0).getS_url());
                            }else{
                                loadImage(leftImage, null);
                            }
                            setVideoIconVisibility(am.getSpecial_info(), leftPlay);
                            leftTitle.setText(am.getTitle());
                        }else{
                            leftItem.setVisibility(View.INVISIBLE);
                        }
                    }else{
                        leftItem.setVisibility(View.INVISIBLE);
                    }

                }
                break;
        }

        return convertView;
    }

    //视频播放按钮显示
    protected void setVideoIconVisibility(SpecialInfoModel si, View player){
        // Shown only when the open type equals "video"; a null special info hides it, which also
        // resets the icon on recycled rows.
        if(si!=null && "video".equals(si.getOpen_type())){
            player.setVisibility(View.VISIBLE);
        }else{
            player.setVisibility(View.INVISIBLE);
        }
    }

    protected void loadImage(ImageView iv, String sUrl){
        if(sUrl!=null){
            iv.setVisibility(View.VISIBLE);
            ImageLoaderHelper.load(context, GlideProvider.with(context).load(sUrl)).into(iv);
        }else{
            // Clearing the bitmap and hiding the view keeps a recycled row from showing the
            // previous article's picture.
            iv.setImageBitmap(null);
            iv.setVisibility(View.GONE);
        }
    }

    /**
     * Stored as the row view's tag, so findViewById runs only once per inflated row.
     */
    class PicNewsViewHolder{
        ImageView singleImage;
        ImageView leftImage;
        ImageView rightImage;
        View singlePlay = null;
        View leftPlay = null;
        View rightPlay = null;
        TextView leftTitle;
        TextView rightTitle;
        TextView singleTitle;
        View leftItem;
        View rightItem;
        View doubleItem;
        View singleItem;
    }

    public void setItemClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     *  清理
     */
    public void recycle(){
        // Clears the shared list in place before dropping it, so getCount returns 0 afterwards.
        if(articles!=null){
            articles.clear();
            articles = null;
        }
        clickListener = null;
        theme = null;
        context = null;
    }

}
