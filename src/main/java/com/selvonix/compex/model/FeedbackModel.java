/*
 * Holds one feedback entry, made of the user's submitted problem details and device info plus a
 * later reply, and lets it travel in Android Parcels. writeToParcel and the Parcel constructor
 * must handle the same fields in the same order, because a Parcel is read back by position.
 * CREATOR rebuilds instances from that stream. Dates are carried as millisecond longs, with -1
 * standing for null.
 */
package com.selvonix.compex.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class FeedbackModel implements Parcelable {

    public int id; //主键id

    /*发送部分*/
    public String nickname; //用户名
    public String eMail; //登陆邮箱
    public String phoneNumber; //登陆手机号

    public String problemTitle; //问题标题
    public String problemInfo; //问题描述
    public String problemImage; //图片名

    public int imageOk; //图片标志

    public int phoneType; //手机类别
    public String appVersion; //软件版本号
    public String phoneInfo; //手机信息

    public Date createDate; //问题创建时间

    /*回复部分*/
    public String replyInfo; //问题答复内容
    public Date replyDate; //问题答复时间

    public String uploadAddress;   //上传的照片地址

    public FeedbackModel() {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding, removing or reordering
     * a field on only one side shifts every later read.
     */
    protected FeedbackModel(Parcel in) {
        id = in.readInt();
        nickname = in.readString();
        eMail = in.readString();
        phoneNumber = in.readString();
        problemTitle = in.readString();
        problemInfo = in.readString();
        problemImage = in.readString();
        imageOk = in.readInt();
        phoneType = in.readInt();
        appVersion = in.readString();
        phoneInfo = in.readString();
        long tmpCreateDate = in.readLong();
        // -1 maps back to null, matching the write side; any other long becomes a Date with that
        // millisecond time.
        createDate = tmpCreateDate == -1 ? null : new Date(tmpCreateDate);
        replyInfo = in.readString();
        long tmpReplyDate = in.readLong();
        replyDate = tmpReplyDate == -1 ? null : new Date(tmpReplyDate);
        uploadAddress = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(nickname);
        dest.writeString(eMail);
        dest.writeString(phoneNumber);
        dest.writeString(problemTitle);
        dest.writeString(problemInfo);
        dest.writeString(problemImage);
        dest.writeInt(imageOk);
        dest.writeInt(phoneType);
        dest.writeString(appVersion);
        dest.writeString(phoneInfo);
        // Null dates are written as -1 so the reader can tell them apart without a separate flag.
        dest.writeLong(createDate != null ? createDate.getTime() : -1L);
        dest.writeString(replyInfo);
        dest.writeLong(replyDate != null ? replyDate.getTime() : -1L);
        dest.writeString(uploadAddress);
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Android's Parcelable mechanism looks up this static CREATOR to rebuild single objects and
     * arrays.
     */
    public static final Creator<FeedbackModel> CREATOR = new Creator<FeedbackModel>() {
        @Override
        public FeedbackModel createFromParcel(Parcel in) {
            return new FeedbackModel(in);
        }

        @Override
        public FeedbackModel[] newArray(int size) {
            return new FeedbackModel[size];
        }
    };

    @Override
    public String toString() {
        // Builds a readable dump for logging, with string fields wrapped in single quotes.
        return "FeedbackModel{" +
                "id=" + id +
                ", nickname='" + nickname + '\'' +
                ", eMail='" + eMail + '\'' +
                ", phoneNumber='" + phoneNumber + '\'' +
                ", problemTitle='" + problemTitle + '\'' +
                ", problemInfo='" + problemInfo + '\'' +
                ", problemImage='" + problemImage + '\'' +
                ", phoneType=" + phoneType +
                ", appVersion='" + appVersion + '\'' +
                ", phoneInfo='" + phoneInfo + '\'' +
                ", createDate=" + createDate +
                ", replyInfo='" + replyInfo + '\'' +
                ", replyDate=" + replyDate +
                ", uploadAddress='" + uploadAddress + '\'' +
                '}';
    }
}
