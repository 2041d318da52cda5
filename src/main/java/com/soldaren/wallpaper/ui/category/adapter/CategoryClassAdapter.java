/*
 * Left-hand category list on the category page. It keeps one selected position, starting at 0, and
 * draws that row's name as selected. On a tap it first moves the selection, then reports the
 * position to the callback.
 */
package com.soldaren.wallpaper.ui.category.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.soldaren.common.ui.adapter.CommonAdapter;
import com.soldaren.common.ui.adapter.ViewHolder;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.list.CategoryClassList;
import com.soldaren.wallpaper.model.category.CategoryClassData;

/**
 * 分类页左侧的分类列表，选中项高亮，点击后回调所在位置
 */
public class CategoryClassAdapter extends CommonAdapter<CategoryClassData> {
    private int selectPos = 0;
    private CallBack callBack;

    public CategoryClassAdapter(Activity activity, CategoryClassList list) {
        super(activity, list, R.layout.wallpaperdd_item_category_class);
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // The selection changes before the callback, so a host reading getSelectPos inside
                // onClick already sees the new position.
                setSelectPos(position);
                if (callBack != null) {
                    callBack.onClick(position);
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    public int getSelectPos() {
        return selectPos;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setSelectPos(int selectPos) {
        // The same position is a no-op, so re-tapping the current row skips the full refresh while
        // the callback still fires.
        if (this.selectPos == selectPos) {
            return;
        }
        this.selectPos = selectPos;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(ViewHolder holder, CategoryClassData data, int position) {
        holder.setText(R.id.name_tv, data == null ? "" : data.getName());
        holder.setSelected(R.id.name_tv, position == selectPos);
    }

    public interface CallBack {
        void onClick(int position);
    }
}
