/*
 * Holds one hot search keyword: Gson fills the three fields from the JSON names key_word, trend
 * and new, or the second constructor sets them directly.
 */
package com.soldaren.mod.search;

import com.google.gson.annotations.SerializedName;

public class HotKeywordData {

    @SerializedName("key_word")
    public String mKeyword;
    @SerializedName("trend")
    public int mTrend;
    @SerializedName("new")
    public int mNew;

    public HotKeywordData() {
        // 空的构造函数用于Gson的反射
    }

    public HotKeywordData(String word, int trend, int newWord) {
        mKeyword = word;
        mTrend = trend;
        mNew = newWord;
    }
}
