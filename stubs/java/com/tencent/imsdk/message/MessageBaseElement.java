/* Stand-in for the Tencent IM SDK: base of the SDK-internal message elements; the element kind matches V2TIMMessage.V2TIM_ELEM_TYPE_*. */
package com.tencent.imsdk.message;

public abstract class MessageBaseElement {
    private final int elementType;

    protected MessageBaseElement(int elementType) {
        this.elementType = elementType;
    }

    public int getElementType() {
        return elementType;
    }
}
