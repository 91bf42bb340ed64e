/*
 * Writes a copy of the given block list during the background step. It needs no context and does
 * nothing in the other phases.
 */
package com.zalrito.SYLATO_Phone.view.boxview.subscribed.block;

import com.zalrito.SYLATO_Phone.model.appresult.AppGetBlockResult;

import java.util.List;

public class BlockSaveTask extends BaseBlockTask {

    private List<AppGetBlockResult> blockList;

    public BlockSaveTask(List<AppGetBlockResult> bList){
        blockList = bList;
    }

    @Override
    public void onPreExecute() {

    }

    @Override
    public void doInBackground() {
        BlockUtils.saveBlockListCopy(blockList);
    }

}
