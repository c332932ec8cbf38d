/*
 * Holds one received text message, with its sender name, number, body and receive time, and
 * carries it through a Parcel. The string setters ignore null or empty input, so each string field
 * starts as the empty string and keeps its last non-empty value. The timestamp is stored as given.
 * writeToParcel and the Parcel constructor use the same order: three strings, then the long.
 */
package com.bridazo.test.module.callassistant.messageassistant;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class MessageInfo implements Parcelable {

    // 联系人姓名
    private String contactName = "";
    // 手机号码
    private String phoneNumber = "";
    // 短信内容
    private String messageBody = "";
    // 接收到短信的时间
    private long timestamp = 0;

    public MessageInfo() {
    }


    /**
     * Reads back in the order writeToParcel writes: name, number, body, then timestamp.
     */
    public MessageInfo(Parcel in) {
        contactName = in.readString();
        phoneNumber = in.readString();
        messageBody = in.readString();
        timestamp = in.readLong();
    }

    public static final Creator<MessageInfo> CREATOR = new Creator<MessageInfo>() {
        @Override
        public MessageInfo createFromParcel(Parcel in) {
            return new MessageInfo(in);
        }

        @Override
        public MessageInfo[] newArray(int size) {
            return new MessageInfo[size];
        }
    };

    public void setContactName(String contactName) {
        // For example, setContactName(null) or setContactName("") leaves the previous name in
        // place.
        if (!TextUtils.isEmpty(contactName)) {
            this.contactName = contactName;
        }
    }

    public String getContactName() {
        return contactName;
    }

    public void setPhoneNumber(String phoneNumber) {
        if (!TextUtils.isEmpty(phoneNumber)) {
            this.phoneNumber = phoneNumber;
        }
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setMessageBody(String messageBody) {
        if (!TextUtils.isEmpty(messageBody)) {
            this.messageBody = messageBody;
        }
    }

    public String getMessageBody() {
        return messageBody;
    }

    public void setTimestamp(long timestamp) {
        // Unlike the string setters, any value is stored here, including 0, which is also the
        // default.
        this.timestamp = timestamp;
    }

    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(contactName);
        dest.writeString(phoneNumber);
        dest.writeString(messageBody);
        dest.writeLong(timestamp);
    }

    @Override
    public String toString() {
        // Returns fixed text, so no message content or phone number appears when the object is
        // printed or logged.
        return "MessageInfo";
    }
}
