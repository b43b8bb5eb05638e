/*
 * Carries a gif and the domain it will be posted in from one screen to another as a Parcelable.
 * Callers fill it through the setters, writeToParcel flattens the eight fields, and CREATOR builds
 * a fresh instance by reading them back. ext, width, height and status have setters but no
 * getters, so here they are only written and carried through the parcel.
 */
package com.solralix.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The gif handed to the dubbing screen (bundle key "gif_info"), with the domain it is posted in.
 */
public class GifInfo implements Parcelable {

	private int id;
	private int pid;
	private String ext;
	private int width;
	private int height;
	private int homelandId;
	private String homelandName;
	private int status;

	public GifInfo() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getPid() {
		return pid;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	public void setExt(String ext) {
		this.ext = ext;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getHomelandId() {
		return homelandId;
	}

	public void setHomelandId(int homelandId) {
		this.homelandId = homelandId;
	}

	public String getHomelandName() {
		return homelandName;
	}

	public void setHomelandName(String homelandName) {
		this.homelandName = homelandName;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeInt(pid);
		dest.writeString(ext);
		dest.writeInt(width);
		dest.writeInt(height);
		dest.writeInt(homelandId);
		dest.writeString(homelandName);
		dest.writeInt(status);
	}

	public static final Creator<GifInfo> CREATOR = new Creator<GifInfo>() {
		@Override
		public GifInfo createFromParcel(Parcel in) {
			// The empty public constructor is used so that the fields can be assigned directly in
			// the same order they were written.
			GifInfo info = new GifInfo();
			info.id = in.readInt();
			info.pid = in.readInt();
			info.ext = in.readString();
			info.width = in.readInt();
			info.height = in.readInt();
			info.homelandId = in.readInt();
			info.homelandName = in.readString();
			info.status = in.readInt();
			return info;
		}

		@Override
		public GifInfo[] newArray(int size) {
			return new GifInfo[size];
		}
	};
}
