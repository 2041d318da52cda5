/* Stand-in for the Tencent IM SDK: custom (app-defined bytes) element of a message. */
package com.tencent.imsdk.message;

public class CustomElement extends MessageBaseElement {
    private byte[] data;
    private byte[] extension;
    private byte[] sound;
    private String description;

    public CustomElement() {
        super(2);
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public void setExtension(byte[] extension) {
        this.extension = extension;
    }

    public void setSound(byte[] sound) {
        this.sound = sound;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
