/*
 * Decides which article page starts downloading next as pages register and report back. Pages are
 * kept by their currentPage index; the first registered page downloads at once, and after that a
 * page starts only when it is the index chosen by initNextPage. Download success and page
 * selection both update that choice using the last scroll direction, which pageSelected works out
 * from successive selected indices.
 */
package com.zalrito.SYLATO_Phone.view.article.content.control;

import android.content.Context;

import com.zalrito.SYLATO_Phone.utils.NetworkUtil;

import java.util.HashMap;
import java.util.Map;

public class PageDownloadControl implements PageStateListener {
    public Map<Integer, IPageState> pages;
    public Context context;
    public boolean isFirst = true;
    public  boolean  isDownloadNext=false;
    public int scrollState =2;
    public int preShowPage =-1;
    public int nextDownloadPage=-1;
    public int currentDownloadPage=-1;
     public static final int SCROLLLEFT =1;//左滑
     public static final int SCROLLRIGHT=2;//右滑

    public PageDownloadControl(Context context) {
        this.context = context;
        this.pages = new HashMap();

    }

    public void addPage(IPageState page) {
        this.pages.put(page.currentPage, page);
       this.start(page.currentPage);



    }

    public void removePage(IPageState page) {
        this.pages.remove(page.currentPage);
    }

    /**
     * The first call starts its page without a network check; later calls ignore every page except
     * nextDownloadPage.
     */
    public void start(int pageIndex) {
      if (isFirst){
	  this.startFirstPage(pageIndex);
          isFirst=false;
      }else if(NetworkUtil.isNetworkAvailable(this.context)&&this.nextDownloadPage==pageIndex){
          this.startPage(pageIndex);
      }
       }


    private void startFirstPage(int pageIndex) {
         if (pages.containsKey(pageIndex)){
             IPageState page=pages.get(pageIndex);
             if(page!=null&&!page.isDestory&&!page.isStartDownload){
                 page.startFirstDownload();
             }
         }
    }

    private void startPage(int pageIndex) {


        if (pages.containsKey(pageIndex)) {
            IPageState page = pages.get(pageIndex);
            if (page != null&&!page.isDestory&&!page.isStartDownload){
                page.startDownload();
            }

        }
    }

    /**
     * Example: page 3 finishing while scrolling right gives 4, and scrolling left gives 2.
     * scrollState starts at SCROLLRIGHT, so before any selection the guess is the following page.
     */
    private void initNextPage(int currentPage){
        if(scrollState ==SCROLLRIGHT){
            nextDownloadPage=currentPage+1;
        }else if(scrollState==SCROLLLEFT){
            nextDownloadPage=currentPage-1;
        }
    }

    @Override
    public void downloadSuccess(int pageIndex) {
        this.initNextPage(pageIndex);
        if (NetworkUtil.isNetworkAvailable(context)) {

                this.startPage(this.nextDownloadPage);

        }
    }

    @Override
    public void downloadstart(int pageIndex) {
        this.currentDownloadPage=pageIndex;
    }

    @Override
    public void downloadFail(int pageIndex) {

    }

    @Override
    public void pageSelected(int currentPageIndex) {
        //如果是选中左边的
        if(currentPageIndex<preShowPage){
            scrollState =SCROLLLEFT;
        }else if(currentPageIndex>preShowPage){
            scrollState =SCROLLRIGHT;
        }
        preShowPage =currentPageIndex;
        IPageState page =pages.get(currentPageIndex);
        if(page==null){
            return;
        }
        if(page.isFinishDownload){
            initNextPage(currentPageIndex);
            isDownloadNext=true;
        }
        // startPage skips pages already started or destroyed, so reselecting a page does not
        // restart its download.
        this.startPage(currentPageIndex);

    }
}
