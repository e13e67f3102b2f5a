package com.zenvitia.bean;

/**
 * @好友/私信好友列表中的一个好友。The last two fields are the two mark flags stored together as
 * "lat,lon" in the friend table (they are passed to UserFaceView.updateMarkIcon).
 */
public final class FriendItem {

	private String id;

	private String name;

	/** Pinyin key used for sorting and for the letter group; "*" heads the recent contacts. */
	private String sortKey;

	private String face;

	/** "1" for a recent contact, "0" otherwise. */
	private String recentFlag;

	private String mark;

	private String lat;

	private String lon;

	/** 1 when the friend came from the network search, 0 for the local list. */
	private int source = 0;

	public FriendItem(String id, String name, String sortKey, String face,
			String recentFlag, String mark, String lat, String lon) {
		this.id = id;
		this.name = name;
		this.sortKey = sortKey;
		this.face = face;
		this.recentFlag = recentFlag;
		this.mark = mark;
		this.lat = lat;
		this.lon = lon;
	}

	public String getId() {
		return id;
	}

	public String getUid() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getSortKey() {
		return sortKey;
	}

	public String getPinyin() {
		return sortKey;
	}

	public String getFace() {
		return face;
	}

	public String getFaceUrl() {
		return face;
	}

	public String getMark() {
		return mark;
	}

	public String getMarkType() {
		return mark;
	}

	public String getLat() {
		return lat;
	}

	public String getPrimaryFlag() {
		return lat;
	}

	public String getLon() {
		return lon;
	}

	public String getSecondaryFlag() {
		return lon;
	}

	public int getSource() {
		return source;
	}

	public int getResultSource() {
		return source;
	}

	/** Marks the friend as a network search result. */
	public void markFromNet() {
		source = 1;
	}

	public void markAsNetworkResult() {
		source = 1;
	}

	/** Two items stand for the same friend in a list when their ids and sort keys match. */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof FriendItem))
			return false;
		FriendItem other = (FriendItem) o;
		return String.valueOf(id).equals(String.valueOf(other.id))
				&& String.valueOf(sortKey).equals(String.valueOf(other.sortKey));
	}

	@Override
	public int hashCode() {
		return String.valueOf(id).hashCode() * 31 + String.valueOf(sortKey).hashCode();
	}
}
