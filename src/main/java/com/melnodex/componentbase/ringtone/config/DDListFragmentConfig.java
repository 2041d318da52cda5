/*
 * Read-only settings for a list fragment, built through Builder: a source tag, the cailingSearch
 * flag, a list type, a keyword and a selection listener. The config holds the builder itself, so
 * its getters read the builder's current fields. Setter calls made after build() therefore change
 * the values seen by configs already built.
 */
package com.melnodex.componentbase.ringtone.config;

public class DDListFragmentConfig {

    private Builder builder;

    /**
     * A field that was never set returns its default: null for the strings and the listener, and
     * false for cailingSearch().
     */
    public String from() {
        return builder.from;
    }

    public boolean cailingSearch() {
        return builder.cailingSearchEnabled;
    }

    public String listType() {
        return builder.listType;
    }

    public String keyword() {
        return builder.keyword;
    }

    public OnSelectClickListener selectClickListener() {
        return builder.onSelectClickListener;
    }

    private DDListFragmentConfig(Builder builder) {
        this.builder = builder;
    }

    public static class Builder {
        private String from;
        private boolean cailingSearchEnabled;
        private String listType;
        private String keyword;
        private OnSelectClickListener onSelectClickListener;

        public DDListFragmentConfig build() {
            return new DDListFragmentConfig(this);
        }

        public Builder setFrom(String from) {
            this.from = from;
            return this;
        }

        /**
         * Stores the value in cailingSearchEnabled, which the cailingSearch() getter reads.
         */
        public Builder cailingSearch(boolean cailingSearch) {
            cailingSearchEnabled = cailingSearch;
            return this;
        }

        public Builder setListType(String listType) {
            this.listType = listType;
            return this;
        }

        public Builder setKeyword(String keyword) {
            this.keyword = keyword;
            return this;
        }

        public Builder setOnSelectClickListener(OnSelectClickListener onSelectClickListener) {
            this.onSelectClickListener = onSelectClickListener;
            return this;
        }
    }

    /**
     * Called with an item id and the selected IRingData entry.
     */
    public interface OnSelectClickListener {
        void onSelectClick(int itemId, IRingData ringData);
    }
}
