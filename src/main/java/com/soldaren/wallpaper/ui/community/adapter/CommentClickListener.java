/*
 * Relays a tap on a post's comment count to the adapter's comment callback, with the bound
 * position and post, reading the callback at click time so a listener set later still applies.
 */
package com.soldaren.wallpaper.ui.community.adapter;

import android.view.View;

import com.soldaren.wallpaper.model.PostData;

class CommentClickListener implements View.OnClickListener{
    final PostListAdapter adapter;
    final int position;
    final PostData data;
    CommentClickListener(PostListAdapter adapter,int position,PostData data){
        this.adapter = adapter;
        this.position = position;
        this.data = data ;
    }
    @Override
    public void onClick(View v) {
		if (adapter.commentClickListener != null) {
			adapter.commentClickListener.onCommentClick(v, position, data);
		}
    }
}
