/*
 * Converts a JSON array of group chat history records into V2TIMMessage objects from the IM SDK.
 * parser walks the array from the last record to the first. It builds each record's MsgBody
 * entries into SDK elements with getMsgElement, then wraps them in a Message that carries time,
 * sender, group and sequence data. Many SDK fields are written by name through ReflectUtils, so
 * this code depends on those internal field names. A failure in one body entry drops only that
 * entry, while any other failure makes parser return null.
 */
package com.tencent.qcloud.tim.uikit.modules.message;

import com.melnodex.componentbase.chat.TIMUtils;
import com.soldaren.common.utils.JsonUtils;
import com.soldaren.common.utils.ReflectUtils;
import com.tencent.imsdk.message.CustomElement;
import com.tencent.imsdk.message.FaceElement;
import com.tencent.imsdk.message.FileElement;
import com.tencent.imsdk.message.ImageElement;
import com.tencent.imsdk.message.LocationElement;
import com.tencent.imsdk.message.Message;
import com.tencent.imsdk.message.MessageBaseElement;
import com.tencent.imsdk.message.SoundElement;
import com.tencent.imsdk.message.TextElement;
import com.tencent.imsdk.message.VideoElement;
import com.tencent.imsdk.v2.V2TIMMessage;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageParser {

    /**
     * Maps one MsgBody entry to an SDK element by its MsgType, compared case-insensitively. A null
     * entry or an unmatched type yields null, which the caller skips. Fields with a public setter
     * are set directly, and the rest are written by reflection.
     */
    private static MessageBaseElement getMsgElement(JSONObject jsonObject) throws Exception {
        if (jsonObject == null)
            return null;

        MessageBaseElement msgElement = null;
        String msgType = JsonUtils.getString(jsonObject, "MsgType");
        JSONObject msgContent = JsonUtils.getJsonObject(jsonObject, "MsgContent");
        if ("TIMTextElem".equalsIgnoreCase(msgType)) {
            msgElement = new TextElement();
            ((TextElement) msgElement).setTextContent(JsonUtils.getString(msgContent, "Text"));
        } else if ("TIMSoundElem".equalsIgnoreCase(msgType)) {
            // Size and Second go through setters, while the download flag, UUID and URL below are
            // written into the element's fields by name.
            msgElement = new SoundElement();
            ((SoundElement) msgElement).setSoundFileSize(JsonUtils.getInt(msgContent, "Size"));
            ((SoundElement) msgElement).setSoundDuration(JsonUtils.getInt(msgContent, "Second"));

            ReflectUtils.setFieldValue(msgElement, "soundDownloadFlag", JsonUtils.getInt(msgContent, "Download_Flag"));
            ReflectUtils.setFieldValue(msgElement, "soundUUID", JsonUtils.getString(msgContent, "UUID"));
            ReflectUtils.setFieldValue(msgElement, "soundDownloadUrl", JsonUtils.getString(msgContent, "Url"));
        } else if ("TIMImageElem".equalsIgnoreCase(msgType)) {
            msgElement = new ImageElement();
            // The single top-level UUID is copied into the UUID field of each size variant below.
            String uuid = JsonUtils.getString(msgContent, "UUID");
            ReflectUtils.setFieldValue(msgElement, "UUID", uuid);
            ReflectUtils.setFieldValue(msgElement, "imageFormat", JsonUtils.getInt(msgContent, "imageFormat"));
            JSONArray imageinfoarray = JsonUtils.getJsonArray(msgContent, "ImageInfoArray");
            if (imageinfoarray != null) {
                // Each entry's Type chooses the variant: 1 fills the origin fields, 2 the large
                // ones and 3 the thumbnail ones, and other values are ignored. If a Type appears
                // twice, the later entry overwrites the earlier one.
                for (int i = 0; i < imageinfoarray.length(); i++) {
                    // getJSONObject throws for an entry that is not an object instead of returning
                    // null. That aborts this element, and the caller catches the exception and
                    // drops just this body entry.
                    JSONObject imageElement = imageinfoarray.getJSONObject(i);
                    if (imageElement == null)
                        continue;
                    int type = JsonUtils.getInt(imageElement, "Type");
                    if (type == 0x01) {
                        ReflectUtils.setFieldValue(msgElement, "originImageUUID", uuid);
                        ReflectUtils.setFieldValue(msgElement, "originImageHeight", JsonUtils.getInt(imageElement, "Height"));
                        ReflectUtils.setFieldValue(msgElement, "originImageWidth", JsonUtils.getInt(imageElement, "Width"));
                        ReflectUtils.setFieldValue(msgElement, "originImageFileSize", JsonUtils.getInt(imageElement, "Size"));
                        ReflectUtils.setFieldValue(msgElement, "originImageUrl", JsonUtils.getString(imageElement, "URL"));
                    } else if (type == 0x02) {
                        ReflectUtils.setFieldValue(msgElement, "largeImageUUID", uuid);
                        ReflectUtils.setFieldValue(msgElement, "largeImageHeight", JsonUtils.getInt(imageElement, "Height"));
                        ReflectUtils.setFieldValue(msgElement, "largeImageWidth", JsonUtils.getInt(imageElement, "Width"));
                        ReflectUtils.setFieldValue(msgElement, "largeImageFileSize", JsonUtils.getInt(imageElement, "Size"));
                        ReflectUtils.setFieldValue(msgElement, "largeImageUrl", JsonUtils.getString(imageElement, "URL"));
                    } else if (type == 0x03) {
                        ReflectUtils.setFieldValue(msgElement, "thumbImageUUID", uuid);
                        ReflectUtils.setFieldValue(msgElement, "thumbImageHeight", JsonUtils.getInt(imageElement, "Height"));
                        ReflectUtils.setFieldValue(msgElement, "thumbImageWidth", JsonUtils.getInt(imageElement, "Width"));
                        ReflectUtils.setFieldValue(msgElement, "thumbImageFileSize", JsonUtils.getInt(imageElement, "Size"));
                        ReflectUtils.setFieldValue(msgElement, "thumbImageUrl", JsonUtils.getString(imageElement, "URL"));
                    }
                }
            }
        } else if ("TIMVideoFileElem".equalsIgnoreCase(msgType)) {
            // Snapshot fields come from the Thumb* keys and video fields from the Video* keys.
            // Only the duration is set through a setter.
            msgElement = new VideoElement();
            ReflectUtils.setFieldValue(msgElement, "snapshotDownloadFlag", JsonUtils.getInt(msgContent, "ThumbDownloadFlag"));
            ReflectUtils.setFieldValue(msgElement, "snapshotHeight", JsonUtils.getInt(msgContent, "ThumbHeight"));
            ReflectUtils.setFieldValue(msgElement, "snapshotWidth", JsonUtils.getInt(msgContent, "ThumbWidth"));
            ReflectUtils.setFieldValue(msgElement, "snapshotFileSize", JsonUtils.getInt(msgContent, "ThumbSize"));
            ReflectUtils.setFieldValue(msgElement, "snapshotUUID", JsonUtils.getString(msgContent, "ThumbUUID"));
            ReflectUtils.setFieldValue(msgElement, "snapshotDownloadUrl", JsonUtils.getString(msgContent, "ThumbUrl"));
            ReflectUtils.setFieldValue(msgElement, "videoDownloadFlag", JsonUtils.getInt(msgContent, "VideoDownloadFlag"));
            ((VideoElement) msgElement).setVideoDuration(JsonUtils.getInt(msgContent, "VideoSecond"));
            ReflectUtils.setFieldValue(msgElement, "videoFileSize", JsonUtils.getInt(msgContent, "VideoSize"));
            ReflectUtils.setFieldValue(msgElement, "videoUUID", JsonUtils.getString(msgContent, "VideoUUID"));
            ReflectUtils.setFieldValue(msgElement, "videoDownloadUrl", JsonUtils.getString(msgContent, "VideoUrl"));
        } else if ("TIMFileElem".equalsIgnoreCase(msgType)) {
            // The file name uses a setter, while the URL, UUID, size and download flag are written
            // by reflection.
            msgElement = new FileElement();
            ((FileElement) msgElement).setFileName(JsonUtils.getString(msgContent, "FileName"));
            ReflectUtils.setFieldValue(msgElement, "fileDownloadUrl", JsonUtils.getString(msgContent, "Url"));
            ReflectUtils.setFieldValue(msgElement, "fileUUID", JsonUtils.getString(msgContent, "UUID"));
            ReflectUtils.setFieldValue(msgElement, "fileSize", JsonUtils.getInt(msgContent, "FileSize"));
            ReflectUtils.setFieldValue(msgElement, "fileDownloadFlag", JsonUtils.getInt(msgContent, "Download_Flag"));
        } else if ("TIMCustomElem".equalsIgnoreCase(msgType)) {
            // Data, Ext and Sound are read as raw bytes through JsonUtils.getBytes, and Desc stays
            // a string.
            msgElement = new CustomElement();
            ((CustomElement) msgElement).setData(JsonUtils.getBytes(msgContent, "Data"));
            ((CustomElement) msgElement).setExtension(JsonUtils.getBytes(msgContent, "Ext"));
            ((CustomElement) msgElement).setSound(JsonUtils.getBytes(msgContent, "Sound"));
            ((CustomElement) msgElement).setDescription(JsonUtils.getString(msgContent, "Desc"));
        } else if ("TIMFaceElem".equalsIgnoreCase(msgType)) {
            msgElement = new FaceElement();
            ((FaceElement) msgElement).setFaceIndex(JsonUtils.getInt(msgContent, "Index"));
            // The face data is stored as the UTF-8 bytes of the Data string, and only when that
            // lookup returns non-null.
            String data = JsonUtils.getString(msgContent, "Data");
            if (data != null) {
                ((FaceElement) msgElement).setFaceData(data.getBytes(StandardCharsets.UTF_8));
            }
        } else if ("TIMLocationElem".equalsIgnoreCase(msgType)) {
            // Latitude and Longitude are read as doubles, along with the Desc text.
            msgElement = new LocationElement();
            ((LocationElement) msgElement).setDescription(JsonUtils.getString(msgContent, "Desc"));
            ((LocationElement) msgElement).setLatitude(JsonUtils.getDouble(msgContent, "Latitude"));
            ((LocationElement) msgElement).setLongitude(JsonUtils.getDouble(msgContent, "Longitude"));
        }
        return msgElement;
    }

    /**
     * Returns an empty list for a null array and null if any record-level step throws. Otherwise
     * it returns one message for each record that produced at least one element.
     */
    public static List<V2TIMMessage> parser(JSONArray jsonArray) {
        try {
            List<V2TIMMessage> targetMsgList = new ArrayList<>();
            if (jsonArray == null) {
                return targetMsgList;
            }
            // Iterates from the end, so the output is in reverse input order: records [a, b, c]
            // yield [c, b, a].
            for (int i = jsonArray.length() - 1; i >= 0; i--) {
                JSONObject jsonMsg = jsonArray.getJSONObject(i);
                JSONArray msgBodyArray = JsonUtils.getJsonArray(jsonMsg, "MsgBody");
                List<MessageBaseElement> elemList = new ArrayList<>();
                if (msgBodyArray != null) {
                    for (int j = 0; j < msgBodyArray.length(); j++) {
                        // The try wraps each body entry on its own, so one bad entry does not
                        // discard the rest of its record.
                        try {
                            MessageBaseElement element = getMsgElement(msgBodyArray.getJSONObject(j));
                            if (element != null) {
                                elemList.add(element);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Records with no recognised element are skipped, so the result can be shorter
                // than the input.
                if (elemList.size() == 0)
                    continue;

                Message message = new Message();
                message.setMessageBaseElements(elemList);
                message.setMessageStatus(2);
                // The record's MsgTime becomes the message's client time.
                message.setClientTime(JsonUtils.getLong(jsonMsg, "MsgTime"));

                JSONObject fromUser = JsonUtils.getJsonObject(jsonMsg, "FromUser");
                if (fromUser != null) {
                    String icon = JsonUtils.getString(fromUser, "icon");
                    String head = JsonUtils.getString(fromUser, "head");
                    // getFaceUrl builds the avatar URL from icon, level (default 0), vip flag
                    // (default false) and head. Without a FromUser object, faceUrl and nickName
                    // stay unset.
                    String faceUrl = TIMUtils.getFaceUrl(icon, JsonUtils.getInt(fromUser, "lv", 0), JsonUtils.getBoolean(fromUser, "vip", false), head);
                    ReflectUtils.setFieldValue(message, "faceUrl", faceUrl);
                    ReflectUtils.setFieldValue(message, "nickName", JsonUtils.getString(fromUser, "name"));
                }

                // Every rebuilt message is marked as received and as a group message, whatever its
                // from_suid is.
                message.setIsMessageSender(false);
                message.setMessageType(Message.MESSAGE_TYPE_GROUP);
                message.setGroupID(JsonUtils.getString(jsonMsg, "GroupId"));
                // The numeric from_suid is turned into the sender ID by TIMUtils.getTimId.
                message.setSenderUserID(TIMUtils.getTimId(JsonUtils.getInt(jsonMsg, "from_suid")));

                // MsgSeq and Random are written into the seq and random fields by reflection.
                ReflectUtils.setFieldValue(message, "seq", JsonUtils.getLong(jsonMsg, "MsgSeq"));
                ReflectUtils.setFieldValue(message, "random", JsonUtils.getLong(jsonMsg, "Random"));

                V2TIMMessage msg = new V2TIMMessage();
                // The Message is placed in the V2TIMMessage's message field by reflection.
                ReflectUtils.setFieldValue(msg, "message", message);

                targetMsgList.add(msg);
            }
            return targetMsgList;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
