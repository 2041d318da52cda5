/*
 * Tracks a multi-select edit mode over a wallpaper list: a selection of data ids, an all-selected
 * flag and the item count last passed to switchEditMode. switchEditMode toggles the mode, and
 * itemSelect and switchAllSelect change the selection. Each of these reports the new state through
 * OnEditListener so a view can redraw. onDestroy drops the selection list and the list reference,
 * after which the null checks turn most methods into no-ops.
 */
package com.soldaren.wallpaper.user.mulitselect;

import com.soldaren.wallpaper.list.WallpaperList;
import com.soldaren.wallpaper.model.BaseData;

import java.util.ArrayList;
import java.util.List;

/**
 * 多选管理类
 */
public class MultiSelectManage {
    private boolean editMode = false;
    private boolean allSelect = false;
    /**
     * Holds data ids; only onDestroy sets it to null, so getSelectedList can return null after
     * that.
     */
    private List<Integer> selectedList = null;
    /**
     * The count sent to the listener and compared against in itemSelect; only switchEditMode
     * changes it.
     */
    private int totalCount = 0;

    public interface OnEditListener {
        void onEditMode(boolean isEditMode);

        void onSelectUpdate(boolean isAllSelect, int totalCount, int selectCount);
    }

    private OnEditListener editListener;
    private WallpaperList wallpaperList;

    public MultiSelectManage(WallpaperList wallpaperList) {
        this.wallpaperList = wallpaperList;
        this.selectedList = new ArrayList<>();
    }

    private int getSelectedCount() {
        if (this.selectedList != null) {
            return this.selectedList.size();
        }
        return 0;
    }

    /**
     * Clears the selection and announces the mode change but sends no onSelectUpdate, so the
     * listener has to reset its own counts on onEditMode(false).
     */
    public void exitEditMode() {
        this.editMode = false;
        this.allSelect = false;
        if (selectedList != null) {
            selectedList.clear();
        }
        if (editListener != null) {
            editListener.onEditMode(editMode);
        }
    }

    public List<Integer> getSelectedList() {
        return selectedList;
    }

    public boolean isAllSelect() {
        return allSelect;
    }

    public boolean isEditMode() {
        return editMode;
    }

    /**
     * 是否已经被选中
     */
    public boolean isSelected(Integer id) {
        return selectedList != null && selectedList.contains(id);
    }

    /**
     * 单个item点击
     */
    public void itemSelect(Integer id) {
        if (selectedList == null)
            return;

        // Because id is an Integer, remove resolves to remove(Object) and drops the matching id,
        // not the element at that index.
        if (selectedList.contains(id)) {
            selectedList.remove(id);
            allSelect = false;

            if (editListener != null) {
                editListener.onSelectUpdate(false, totalCount, selectedList.size());
            }
        } else {
            selectedList.add(id);
            // Adding is the only way itemSelect can set allSelect; e.g. with totalCount 3 and two
            // ids already selected, the third makes it true.
            allSelect = selectedList.size() == totalCount;

            if (editListener != null) {
                editListener.onSelectUpdate(allSelect, totalCount, selectedList.size());
            }
        }
    }

    public void loadMoreData() {
        // Runs only while everything is selected: the selection is rebuilt from every non-null
        // item now in the list, so newly loaded items count as selected; the listener is not told.
        if (editMode && allSelect && selectedList != null && wallpaperList != null) {
            selectedList.clear();
            for (int i = 0; i < wallpaperList.getListSize(); i++) {
                BaseData baseData = wallpaperList.getListData(i);
                if (baseData != null) {
                    selectedList.add(baseData.getDataid());
                }
            }
        }
    }

    public void onDestroy() {
        this.editMode = false;
        this.allSelect = false;
        if (selectedList != null) {
            selectedList.clear();
        }
        this.selectedList = null;
        if (this.wallpaperList != null) {
            this.wallpaperList = null;
        }
    }

    /**
     * 添加监听器
     */
    public void setOnEditListener(OnEditListener editListener) {
        this.editListener = editListener;
    }

    /**
     * 全选
     */
    public void switchAllSelect() {
        if (selectedList == null || wallpaperList == null || !editMode)
            return;

        // Turning all-select off leaves ids empty, so the steps below clear the selection.
        allSelect = !allSelect;

        ArrayList<Integer> ids = new ArrayList<>();
        if (allSelect) {
            for (int i = 0; i < wallpaperList.getListSize(); i++) {
                BaseData baseData = wallpaperList.getListData(i);
                if (baseData != null)
                    ids.add(baseData.getDataid());
            }
        }
        selectedList.clear();
        selectedList.addAll(ids);

        if (editListener != null) {
            editListener.onSelectUpdate(allSelect, totalCount, getSelectedCount());
        }
    }

    /**
     * Stores the count first so both notifications below carry it; entering reports any existing
     * selection, and leaving wipes it and reports zero.
     */
    public void switchEditMode(int totalCount) {
        this.totalCount = totalCount;
        editMode = !editMode;
        if (editListener != null) {
            editListener.onEditMode(editMode);
        }

        if (editMode) {
            if (editListener != null) {
                editListener.onSelectUpdate(allSelect, this.totalCount, getSelectedCount());
            }
        } else {
            allSelect = false;
            if (selectedList != null) {
                selectedList.clear();
            }

            if (editListener != null) {
                editListener.onSelectUpdate(false, this.totalCount, 0);
            }
        }
    }
}
