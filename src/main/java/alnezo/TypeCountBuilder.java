/*
 * Buffers type and count with their flags for a TypeCount. Each setter stores a value, raises its
 * flag and returns this; build hands the builder to the TypeCount constructor, which copies all
 * four fields.
 */
package alnezo;

public class TypeCountBuilder {

            int type;
            int count;

            boolean hasType;
            boolean hasCount;

            TypeCountBuilder() {
                      // default not set
                      this.hasType = false;
                      this.hasCount = false;
            }

            /**
             * Any int, 0 included, marks the type as present.
             */
            public TypeCountBuilder setType(int type) {
                    this.type = type;
                    this.hasType = true;
                    return this;
            }

            public TypeCountBuilder setCount(int count) {
                    this.count = count;
                    this.hasCount = true;
                    return this;
            }

            /**
             * Each call returns a new TypeCount from the current fields.
             */
            public TypeCount build(){
                      return new TypeCount(this);
            }
}
