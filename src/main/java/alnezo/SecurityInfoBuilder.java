/*
 * Buffers the seven values and six presence flags for a SecurityInfo while fromJson parses. The
 * constructor clears every flag and gives exts an empty Vector. Each setter stores one value,
 * raises its flag and returns this, so calls can chain in any order, and a later call replaces an
 * earlier one. build passes the builder to the SecurityInfo constructor, which copies every field.
 */
package alnezo;

import java.util.Vector;

public class SecurityInfoBuilder {

            int securityLevel;
            int securitySublevel;
            int upload;
            int queryCount;
            LanguageInfo desc;
            boolean needUpload;
            Vector exts;

            boolean hasSecurityLevel;
            boolean hasSecuritySublevel;
            boolean hasUpload;
            boolean hasQueryCount;
            boolean hasDesc;
            boolean hasNeedUpload;

            /**
             * Package-private, so instances come only from SecurityInfo.builder() or code in the
             * same package.
             */
            SecurityInfoBuilder() {
                      // default not set
                      this.hasSecurityLevel = false;
                      this.hasSecuritySublevel = false;
                      this.hasUpload = false;
                      this.hasQueryCount = false;
                      this.hasDesc = false;
                      this.hasNeedUpload = false;
                      // A non-null default lets a SecurityInfo built without setExts hold an empty
                      // list instead of null.
                      this.exts = new Vector();
                      this.hasExts = false;
            }

            /**
             * Any int, 0 included, marks the level as present.
             */
            public SecurityInfoBuilder setSecurityLevel(int securityLevel) {
                    this.securityLevel = securityLevel;
                    this.hasSecurityLevel = true;
                    return this;
            }

            public SecurityInfoBuilder setSecuritySublevel(int securitySublevel) {
                    this.securitySublevel = securitySublevel;
                    this.hasSecuritySublevel = true;
                    return this;
            }

            public SecurityInfoBuilder setUpload(int upload) {
                    this.upload = upload;
                    this.hasUpload = true;
                    return this;
            }

            public SecurityInfoBuilder setQueryCount(int queryCount) {
                    this.queryCount = queryCount;
                    this.hasQueryCount = true;
                    return this;
            }

            /**
             * Raises hasDesc even for null, so the flag means the setter ran, not that desc is
             * non-null.
             */
            public SecurityInfoBuilder setDesc(LanguageInfo desc) {
                    this.desc = desc;
                    this.hasDesc = true;
                    return this;
            }

            public SecurityInfoBuilder setNeedUpload(boolean needUpload) {
                    this.needUpload = needUpload;
                    this.hasNeedUpload = true;
                    return this;
            }

            public SecurityInfoBuilder setExts(Vector exts) {
                    this.hasExts = true;
                    // Stores the caller's Vector reference, so the built SecurityInfo shares it.
                    this.exts = exts;
                    return this;
            }

            /**
             * Each call builds a new SecurityInfo from the current fields; every object built from
             * one builder shares the same exts Vector.
             */
            public SecurityInfo build(){
                      return new SecurityInfo(this);
            }
            private boolean hasExts;
}
