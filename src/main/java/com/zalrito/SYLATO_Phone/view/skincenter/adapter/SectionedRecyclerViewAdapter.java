/*
 * Flattens a list of sections into RecyclerView positions, with each section giving one header
 * row, then its items, then an optional footer row. Subclasses supply the section count, the item
 * count per section and the footer flags, and rebuildSections turns these into four parallel
 * arrays indexed by adapter position. The arrays are rebuilt when notifyDataSetChanged reaches the
 * registered observer, when the adapter is attached, and lazily when a lookup finds them null.
 * getItemViewType maps a position to a view type, onCreateViewHolder picks a factory by that type,
 * and onBindViewHolder checks the position in the same order, so each holder is cast to the type
 * it was created as.
 */
package com.zalrito.SYLATO_Phone.view.skincenter.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 按分组组织 item 的 adapter. 在数据源变化时, 构造分组信息;  在绑定 item 时, 根据分组信息选择是绑定分组 header和 footer
 *
 * Note: 1. 具体数据源与 adapter 的绑定逻辑, 由派生类自己处理;
 *
 * @param <H>  分组 header ViewHolder
 * @param <VH> 分组 item ViewHolder
 * @param <F>  分组 footer ViewHolder
 */
public abstract class SectionedRecyclerViewAdapter<H extends RecyclerView.ViewHolder, VH extends RecyclerView.ViewHolder, F extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * 主要记录每个 item的分组信息
     */
    private int[] sectionIndices = null;
    /**
     * 主要记录每个 item的分组下的 position 信息
     */
    private int[] itemIndices = null;
    /**
     * 记录每个 item 是 头部分组信息
     */
    private boolean[] sectionHeaderFlags = null;
    /**
     * 记录每个 item 是 尾部分组信息
     */
    private boolean[] sectionFooterFlags = null;
    /**
     * 所有分组下, 含头/尾分组的 item 总数目
     */
    private int totalItemCount = 0;

    /**
     * Observes data changes and calls rebuildSections() to rebuild the section data structures.
     */
    class SectionDataObserver extends RecyclerView.AdapterDataObserver {
        /**
         * Only onChanged is overridden, so the arrays follow notifyDataSetChanged; the ranged
         * notify calls leave them as they were.
         */
        @Override
        public void onChanged() {
            rebuildSections();
        }
    }

    public SectionedRecyclerViewAdapter() {
        // Registering in the constructor means every notifyDataSetChanged from a subclass rebuilds
        // the position mapping.
        registerAdapterDataObserver(new SectionDataObserver());
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Building the mapping on attach lets getItemCount return a real total from the start
        // instead of 0.
        rebuildSections();
    }

    /**
     * header view 的数目(非分组头部的 item)
     */
    protected int headerCount = 0;

    /**
     * 给 RecyclerView 添加一个 header View, 注意: 只能添加一个 header view
     *
     * @param headerView header view
     */
    protected void addHeaderView(@NonNull View headerView) {
        // Positions 0 to headerCount-1 are treated as the header view by isHeaderViewPosition, but
        // totalItemCount does not add them, so a subclass must provide sections that fill those
        // positions.
        this.headerView = headerView;
        this.headerCount++;
    }

    protected View headerView;

    /**
     * @return 含分组头部/尾部在内的 item 总数
     */
    @Override
    public int getItemCount() {
        // Stays 0 until rebuildSections has run once.
        return totalItemCount;
    }

    private void rebuildSections() {
        // Order matters: the count sizes the arrays, and mapSectionPositions writes into them, so
        // it must run last.
        totalItemCount = countTotalItems();
        allocateSectionArrays(totalItemCount);
        mapSectionPositions();
    }

    /**
     * Counts one header, the items and an optional footer for each section; sections of 2 and 0
     * items with a footer only on the first give (2+1+1)+(0+1+0) = 5.
     */
    private int countTotalItems() {
        int sectionCount = getSectionCount();
        int total = 0;
        for (int i = 0; i < sectionCount; i++)
            total += getItemCountInSection(i) + 1 + (hasSectionFooter(i) ? 1 : 0);
        return total;
    }

    /**
     * Walks the sections in the same order as countTotalItems, so offset ends exactly at the array
     * length as long as the abstract methods answer the same way on both walks. With the example
     * above, positions 0 to 4 become header of section 0, item 0/0, item 0/1, footer of section 0,
     * and header of section 1.
     */
    private void mapSectionPositions() {
        int sectionCount = getSectionCount();
        int offset = 0;
        for (int section = 0; section < sectionCount; section++) {
            // Header and footer rows store 0 in itemIndices; only item rows carry a meaningful
            // position.
            setPositionInfo(offset, true, false, section, 0);
            offset++;
            for (int position = 0; position < getItemCountInSection(section); position++) {
                setPositionInfo(offset, false, false, section, position);
                offset++;
            }
            if (hasSectionFooter(section)) {
                setPositionInfo(offset, false, true, section, 0);
                offset++;
            }
        }
    }

    /**
     * New arrays are made every time, so flags from a larger earlier data set cannot survive; a
     * total of 0 gives empty arrays, not null.
     */
    private void allocateSectionArrays(int total) {
        sectionIndices = new int[total];
        itemIndices = new int[total];
        sectionHeaderFlags = new boolean[total];
        sectionFooterFlags = new boolean[total];
    }

    private void setPositionInfo(int offset, boolean isHeader, boolean isFooter, int sectionIndex, int positionInSection) {
        sectionHeaderFlags[offset] = isHeader;
        sectionFooterFlags[offset] = isFooter;
        sectionIndices[offset] = sectionIndex;
        itemIndices[offset] = positionInSection;
    }

    /**
     * 获取分组头部<p>
     *
     * @param parent   父 View
     * @param viewType 分组头部类型
     * @return 分组头部 ViewHolder
     */
    protected abstract H createSectionHeaderViewHolder(ViewGroup parent, int viewType);

    protected abstract void bindSectionHeaderViewHolder(H holder, int section);

    protected abstract RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent, int viewType);

    protected abstract void bindHeaderViewHolder(RecyclerView.ViewHolder holder, int section);

    protected abstract void bindItemViewHolder(VH holder, int section, int position);

    protected abstract int getSectionCount();

    /**
     * 分组下 item 的数目, 不包括分组头部/尾部的 item
     *
     * @param section 分组坐标
     * @return 该分组下的 item 数目
     */
    protected abstract int getItemCountInSection(int section);

    protected abstract boolean hasSectionFooter(int section);

    protected abstract F createSectionFooterViewHolder(ViewGroup parent, int viewType);

    protected abstract void bindSectionFooterViewHolder(F holder, int section);

    /**
     * Default type for ordinary items. An override must avoid -1, -2 and -4, because
     * onCreateViewHolder tests those first and would build the wrong holder.
     */
    protected int getItemType(int section, int position) {
        return -3;
    }

    protected abstract VH createItemViewHolder(ViewGroup parent, int viewType);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The header view is tested first, the same order as getItemViewType, so a -4 type never
        // reaches the section factories.
        if (isHeaderViewType(viewType)) {
            return createHeaderViewHolder(parent, viewType);
        } else if (isSectionHeaderType(viewType)) {
            return createSectionHeaderViewHolder(parent, viewType);
        } else if (isSectionFooterType(viewType)) {
            return createSectionFooterViewHolder(parent, viewType);
        } else {
            return createItemViewHolder(parent, viewType);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Both indices are read before the branch because every row, including header-view rows,
        // has a slot in the arrays.
        int sectionIndex = sectionIndices[position];
        int itemIndex = itemIndices[position];
        // This uses the same check order as getItemViewType. The unchecked casts hold only if each
        // create method returns the matching holder type; otherwise a ClassCastException follows.
        if (isHeaderViewPosition(position)) {
            bindHeaderViewHolder(holder, sectionIndex);
        } else if (isSectionHeader(position)) {
            bindSectionHeaderViewHolder((H) holder, sectionIndex);
        } else if (isSectionFooter(position)) {
            bindSectionFooterViewHolder((F) holder, sectionIndex);
        } else {
            bindItemViewHolder((VH) holder, sectionIndex, itemIndex);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The lazy rebuild covers calls that arrive before attach or before any change
        // notification.
        if (sectionIndices == null) {
            this.rebuildSections();
        }
        int section = sectionIndices[position], offset = itemIndices[position];
        // Header-view positions take precedence over the section flags stored at the same
        // position.
        if (isHeaderViewPosition(position)) {
            return getHeaderViewType();
        } else if (isSectionHeader(position)) {
            return getSectionHeaderType(section);
        } else if (isSectionFooter(position)) {
            return getSectionFooterType(section);
        } else {
            return getItemType(section, offset);
        }
    }

    /**
     * 校验 position 对应的 item 是否是分组头部
     *
     * @param position item 的 position
     * @return 是则返回 true , 否则返回 false
     */
    public boolean isSectionHeader(int position) {
        if (sectionHeaderFlags == null) {
            rebuildSections();
        }
        return sectionHeaderFlags[position];
    }

    /**
     * 校验 position 对应的 item 是否是 header view
     *
     * @param position item 的 position
     * @return 是则返回 true , 否则返回 false
     */
    public boolean isHeaderViewPosition(int position) {
        // Needs no arrays, so it works before any rebuild.
        return (headerCount != 0) && (position < headerCount);
    }


    public boolean isSectionFooter(int position) {
        if (sectionFooterFlags == null) {
            rebuildSections();
        }
        return sectionFooterFlags[position];
    }

    /**
     * Reserved view types are -4 for the header view, -1 for a section header, -2 for a section
     * footer and -3 for a default item; the is...Type checks below must stay in step with these
     * values.
     */
    protected int getHeaderViewType() {
        return -4;
    }

    protected int getSectionHeaderType(int section) {
        return -1;
    }

    protected int getSectionFooterType(int section) {
        return -2;
    }

    protected boolean isSectionHeaderType(int viewType) {
        return viewType == -1;
    }

    protected boolean isSectionFooterType(int viewType) {
        return viewType == -2;
    }

    protected boolean isHeaderViewType(int viewType) {
        return viewType == -4;
    }
}
