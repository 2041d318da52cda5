package com.soldaren.common.duoduolist;

import java.util.ArrayList;
import java.util.Collection;

/**
 * 列表一页（或全部）数据，hasMore 表示服务器后面是否还有数据
 */
public class MyArrayList<T> extends ArrayList<T> {
    public boolean hasMore = true;

    public MyArrayList() {
        super();
    }

    public MyArrayList(Collection<? extends T> c) {
        super(c);
    }
}
