/*
 * Holds one listing's data as a Serializable bean built from raw strings. Four constructors take
 * arguments, each accepting a different subset of fields and converting them: integer texts go
 * through StringUtils.isInteger with 0 as the fallback, image URLs become NetImage objects unless
 * they equal the fixed sentinel string, and a date text becomes a DateTime. Shop and detail fields
 * are added later by applyDetail on an instance that already exists, and the getOld* accessors and
 * getNotice read those fields back. The rest is plain getters and setters, a few of which
 * substitute defaults for null or trim a list in place.
 */
package com.calridor.bean;

import com.calridor.common.DateTime;
import com.calridor.common.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Vector;

public final class ItemInfo implements Serializable
{

	private int infoId;
	private String brief = "";
	private String addressLine ="";
	private String district = "";
	private String city = "";
	/**
	 * Latitude and longitude stay at 0 until their setters are called, because no constructor
	 * assigns them.
	 */
	private double latitude = 0;
	private double longitude = 0;
	private NetImage avatar;
	private Vector<String> attachments;
	private Vector<String> photos;
	private Vector<String> videos;
	private Vector<String> files;
	private String location;
	private String summary;
	private String keyword;
	private String province;
	private String postalCode;
	private String contactName;
	private String contactPhone;
	private String qq;
	private String mobile;
	private int level;
	private String publishTime;
	private String expireTime;
	private String remark;
	private String name;
	private String description;
	private String areaCode;
	private String videoUrl;
	private String startDate;
	private String endDate;
	private boolean enabled;
	private int viewCount;
	private int replyCount;
	private int favoriteCount;
	private String typeId;
	private String areaName;
	private String cityName;
	private NetImage mainImage;
	private String subtitle;
	private DateTime geo;
	private int minPrice;
	private String maxPrice;
	private int quantity;
	private NetImage thumbnail;
	private NetImage banner;
	/**
	 * The state starts at -1 and changes only through setState.
	 */
	private int state = -1;
	/**
	 * Only markChecked writes this flag, and it only sets it to true, so once checked an instance
	 * stays checked.
	 */
	private boolean checked = false;
	private String sellPrice;
	private String wantedPrice;
	/**
	 * The order status starts as "0", and applyDetail overwrites it with its summary argument.
	 */
	private String orderStatus="0";
	private int approvalState = 0;
	private String updateTime;
	private String detailUrl;

	private int extraCount = 0;

	private String content;
	private String cover;
	private String thumb;
	private String extraInfo;
	private NetImage avatarImage;


	private String shopName="";
	private String shopAddress="";
	private String shopPhone="";
	private String shopLogo="";
	private String notice="";
	private String rating="";
	private String tradeType = "";
	private String deliveryWay = "";
	private String payWay = "";
	private String noticeText = "";
	private String weight="";
	private String ratingScore="0";
	private String salesCount="0";



	/**
	 * These lists are created eagerly, so their getters return non-null until a setter stores
	 * null; only getOptions and getTags rebuild a list after that happens.
	 */
	ArrayList<String> picUrls =new ArrayList<>();
	ArrayList<String> tags=new ArrayList<>();
	ArrayList<String> options=new ArrayList<>();
	ArrayList<String> comments=new ArrayList<>();
	ArrayList<String> replies=new ArrayList<>();
	ArrayList<String> recentItems=new ArrayList<>();


	int pendingCount=0;

	public ItemInfo()
	{

	}

	/**
	 * Builds a list-style entry from strings. infoId, typeId, areaName and cityName are stored as
	 * given, the image URL is always wrapped, and the numbers are parsed leniently. Fields it does
	 * not take, such as name, level and enabled, keep their Java defaults (null, 0, false).
	 */
	public ItemInfo(int infoId, String typeId, String areaName, String imageUrl, String cityName, String data,
			String minPrice, String quantity, String startDate, String enDate, String videoUrl)
	{
		this.infoId = infoId;
		this.typeId = typeId;
		this.areaName = areaName;
		this.mainImage = new NetImage(imageUrl);
		this.cityName = cityName;
		this.geo = new DateTime(data);
		// An integer string accepted by StringUtils.isInteger, for example "25", gives minPrice
		// 25; any rejected text leaves 0 instead of throwing.
		if (StringUtils.isInteger(minPrice))
		{
			this.minPrice = Integer.parseInt(minPrice);
		}
		else
		{
			this.minPrice = 0;
		}
		if (StringUtils.isInteger(quantity))
		{
			this.quantity = Integer.parseInt(quantity);
		}
		else
		{
			this.quantity = 0;
		}
		this.startDate = startDate;
		this.endDate = enDate;
		// The videoUrl argument becomes the avatar NetImage, or null when it equals the sentinel;
		// the videoUrl field itself is not set here. equals is called on the argument, so it must
		// not be null.
		if (videoUrl.equals("http://img.example"))
		{
			this.avatar = null;
		}
		else
		{
			this.avatar = new NetImage(videoUrl);
		}

	}

	/**
	 * This is the fullest constructor. Each URL argument (imageUrl, bottomImageUrl, thumbnail,
	 * banner) must be non-null because equals is called on it, and each becomes null when it
	 * matches the sentinel. maxPrice and videoUrl are kept as raw strings.
	 */
	public ItemInfo(int infoId, String name, String description, String areaCode, String imageUrl, String subtitle,
			String brief, String addressLine, String district, String city, String province, String data,
			String postalCode, String minPrice, String maxPrice, String quantity, String startDate, String enlveloDate,
			String bottomImageUrl, String videoUrl, String thumbnail, String banner, String level, String enabled)
	{
		this.infoId = infoId;
		this.name = name;
		this.description = description;
		this.areaCode = areaCode;
		if (imageUrl.equals("http://img.example"))
		{
			this.mainImage = null;
		}
		else
		{
			this.mainImage = new NetImage(imageUrl);
		}
		this.subtitle = subtitle;
		this.brief = brief;
		this.addressLine = addressLine;
		this.district = district;
		this.city = city;
		this.province = province;
		this.geo = new DateTime(data);
		this.postalCode = postalCode;
		if (StringUtils.isInteger(minPrice))
		{
			this.minPrice = Integer.parseInt(minPrice);
		}
		else
		{
			this.minPrice = 0;
		}
		// maxPrice stays a String, while minPrice is parsed to an int, so the two are not compared
		// numerically anywhere here.
		this.maxPrice = maxPrice;
		if (StringUtils.isInteger(quantity))
		{
			this.quantity = Integer.parseInt(quantity);
		}
		else
		{
			this.quantity = 0;
		}
		this.startDate = startDate;
		this.endDate = enlveloDate;
		// The bottomImageUrl argument fills the avatar field.
		if (bottomImageUrl.equals("http://img.example"))
		{
			this.avatar = null;
		}
		else
		{
			this.avatar = new NetImage(bottomImageUrl);
		}
		this.videoUrl = videoUrl;
		if (thumbnail.equals("http://img.example"))
		{
			this.thumbnail = null;
		}
		else
		{
			this.thumbnail = new NetImage(thumbnail);
		}
		if (banner.equals("http://img.example"))
		{
			this.banner = null;
		}
		else
		{
			this.banner = new NetImage(banner);
		}
		// A non-integer level text falls back to 0.
		if (StringUtils.isInteger(level))
		{
			this.level = Integer.parseInt(level);
		}
		else
		{
			this.level = 0;
		}
		// Only the exact text "0" disables the entry; any other value, including "" or "false",
		// gives true. A null argument throws NullPointerException.
		if (enabled.equals("0"))
		{
			this.enabled = false;
		}
		else
		{
			this.enabled = true;
		}
	}

	/**
	 * This constructor does no sentinel checks, so every URL argument is wrapped in a NetImage
	 * even when it equals the sentinel. It takes no id or prices, so infoId and minPrice stay 0
	 * and enabled stays false.
	 */
	public ItemInfo(String name, String startDate, String bottomImageUrl, String enlveloDate, String subtitle,
					String videoUrl, String thumbnail, String addressLine, String district, String city,
					String imageUrl, String description, String quantity)
	{
		this.name = name;
		this.startDate = startDate;
		this.avatar = new NetImage(bottomImageUrl);
		this.endDate = enlveloDate;
		this.subtitle = subtitle;
		this.thumbnail = new NetImage(videoUrl);
		this.geo = new DateTime(thumbnail);
		this.addressLine = addressLine;
		this.district = district;
		this.city = city;
		this.mainImage = new NetImage(imageUrl);
		this.description = description;
		if (StringUtils.isInteger(quantity))
		{
			this.quantity = Integer.parseInt(quantity);
		}
		else
		{
			this.quantity = 0;
		}
	}

	/**
	 * Same conversions as the fullest constructor, but with no infoId, areaCode, description,
	 * subtitle image or level. infoId therefore stays 0, and the URL and enabled arguments must be
	 * non-null.
	 */
	public ItemInfo(String name, String imageUrl, String subtitleText, String brief, String addressLine,
			String district, String city, String province, String data, String postalCode, String minPrice,
			String maxPrice, String quantity, String thumbnail, String banner, String startDate, String videoUrl,
			String enlveloDate, String enabled)
	{
		this.name = name;
		if (imageUrl.equals("http://img.example"))
		{
			this.mainImage = null;
		}
		else
		{
			this.mainImage = new NetImage(imageUrl);
		}
		// Unlike the other constructors, this one stores the subtitle after
		// StringUtils.expandEmoticonTags instead of verbatim.
		this.subtitle = StringUtils.expandEmoticonTags(subtitleText);
		this.brief = brief;
		this.addressLine = addressLine;
		this.district = district;
		this.city = city;
		this.province = province;
		this.geo = new DateTime(data);
		this.postalCode = postalCode;
		if (StringUtils.isInteger(minPrice))
		{
			this.minPrice = Integer.parseInt(minPrice);
		}
		else
		{
			this.minPrice = 0;
		}
		this.maxPrice = maxPrice;
		if (StringUtils.isInteger(quantity))
		{
			this.quantity = Integer.parseInt(quantity);
		}
		else
		{
			this.quantity = 0;
		}
		if (thumbnail.equals("http://img.example"))
		{
			this.thumbnail = null;
		}
		else
		{
			this.thumbnail = new NetImage(thumbnail);
		}
		if (banner.equals("http://img.example"))
		{
			this.banner = null;
		}
		else
		{
			this.banner = new NetImage(banner);
		}
		this.startDate = startDate;
		// The videoUrl argument fills the avatar field here as well, and becomes null on the
		// sentinel.
		if (videoUrl.equals("http://img.example"))
		{
			this.avatar = null;
		}
		else
		{
			this.avatar = new NetImage(videoUrl);
		}
		this.endDate = enlveloDate;
		if (enabled.equals("0"))
		{
			this.enabled = false;
		}
		else
		{
			this.enabled = true;
		}
	}

	public final int getState()
	{
		return state;
	}

	public final void setState(int state)
	{
		this.state = state;
	}

	public final void markChecked()
	{
		this.checked = true;
	}

	public final boolean isChecked()
	{
		return checked;
	}

	public final String getSellPrice()
	{
		// A null sellPrice reads as "0" without being stored, so the field stays null until
		// setSellPrice is called.
		return sellPrice == null ? "0" : sellPrice;
	}

	public final String getMobile()
	{
		return mobile;
	}

	public final void setMobile(String mobile)
	{
		this.mobile = mobile;
	}

	public final String getWantedPrice()
	{
		return wantedPrice;
	}

	public final void setWantedPrice(String wantedPrice)
	{
		this.wantedPrice = wantedPrice;
	}

	public final void setSellPrice(String sellPrice)
	{
		this.sellPrice = sellPrice;
	}

	public final String getQq()
	{
		// The first read of a null qq stores "0" into the field, so later reads return the same
		// "0".
		if (qq == null)
		{
			this.qq = "0";
		}
		return qq;
	}

	public final void setQq(String qq)
	{
		this.qq = qq;
	}

	public final int getLevel()
	{
		return level;
	}

	public final void setLevel(int level)
	{
		this.level = level;
	}

	public final String getContactName()
	{
		return contactName;
	}

	public final void setContactName(String contactName)
	{
		this.contactName = contactName;
	}

	public final String getContactPhone()
	{
		return contactPhone;
	}

	public final void setContactPhone(String contactPhone)
	{
		this.contactPhone = contactPhone;
	}

	public final int getViewCount()
	{
		return viewCount;
	}

	public final void setViewCount(int viewCount)
	{
		this.viewCount = viewCount;
	}

	public final int getReplyCount()
	{
		return replyCount;
	}

	public final void setReplyCount(int replyCount)
	{
		this.replyCount = replyCount;
	}

	public final int getFavoriteCount()
	{
		return favoriteCount;
	}

	public final void setFavoriteCount(int favoriteCount)
	{
		this.favoriteCount = favoriteCount;
	}

	public final String getLocation()
	{
		return location;
	}

	public final void setLocation(String location)
	{
		this.location = location;
	}

	public final String getTypeId()
	{
		return typeId;
	}

	public final String getAreaName()
	{
		return areaName;
	}

	public final String getCityName()
	{
		return cityName;
	}

	public final double getLatitude()
	{
		return latitude;
	}

	public final void setLatitude(double latitude)
	{
		this.latitude = latitude;
	}

	public final double getLongitude()
	{
		return longitude;
	}

	public final void setLongitude(double longitude)
	{
		this.longitude = longitude;
	}

	/**
	 * Fills the detail and shop fields on an existing instance, overwriting minPrice, content,
	 * detailUrl, orderStatus, cover and publishTime. All string fields are assigned as given, so
	 * null arguments replace the "" defaults with null.
	 */
	public final void applyDetail(String minPrice, String content, String detailUrl, String summary, String cover,
							String publishTime, String shopName,String shopAddress,String shopPhone,String shopLogo,
							String notice,String rating,String tradeType,String deliveryWay,String payWay,String noticeText,String weight,
							String thumb,String extraInfo,String ratingScore,String salesCount)
	{
		// Unlike the constructors, this parse has no isInteger guard. For example, "12" gives 12,
		// but "abc", "" or null throws NumberFormatException before any field has been assigned.
		this.minPrice = Integer.valueOf(minPrice).intValue();
		this.content = content;
		this.detailUrl = detailUrl;
		// The summary argument goes into orderStatus; the summary field is left untouched.
		this.orderStatus = summary;
		this.cover = cover;
		this.publishTime = publishTime;
		this.shopName=shopName;
		this.shopAddress=shopAddress;
		this.shopPhone=shopPhone;
		this.shopLogo=shopLogo;
		this.notice=notice;
		this.rating=rating;
		// The rating text is both kept as a string and wrapped as avatarImage. The image becomes
		// null when the text equals the sentinel, and a null rating throws NullPointerException
		// here, after the earlier fields are already set.
		if (rating.equals("http://img.example"))
		{
			this.avatarImage = null;
		}
		else
		{
			this.avatarImage = new NetImage(rating);
		}
		this.tradeType=tradeType;
		this.deliveryWay=deliveryWay;
		this.payWay=payWay;
		this.noticeText=noticeText;
		this.weight=weight;
		this.thumb=thumb;
		this.extraInfo=extraInfo;
		this.ratingScore=ratingScore;
		this.salesCount=salesCount;
	}

	public final Vector<String> getAttachments()
	{
		return this.attachments;
	}

	public final ArrayList<String> getOptions() {
		// This rebuilds an empty list if setOptions stored null, so callers never receive null.
		if(options==null)options=new ArrayList<String>();
		return options;
	}

	public final void setOptions(ArrayList<String> options) {
		this.options = options;
	}

	public final ArrayList<String> getPicUrls() {
		return picUrls;
	}

	public final void setPicUrls(ArrayList<String> picUrls) {
		this.picUrls = picUrls;
	}

	public final ArrayList<String> getTags() {
		// Same null guard as getOptions.
		if(tags==null)tags=new ArrayList<String>();
		return tags;
	}

	public final void setTags(ArrayList<String> tags) {
		this.tags = tags;
	}

	public final ArrayList<String> getComments() {
		return comments;
	}

	public final void setComments(ArrayList<String> comments) {
		this.comments = comments;
	}

	public final ArrayList<String> getReplies() {
		return replies;
	}

	public final void setReplies(ArrayList<String> replies) {
		this.replies = replies;
	}

	public final int getPendingCount() {
		return pendingCount;
	}

	public final void setPendingCount(int pendingCount) {
		this.pendingCount = pendingCount;
	}

	public final void setAttachments(Vector<String> attachments)
	{
		this.attachments = attachments;
	}

	public final Vector<String> getPhotos()
	{
		return this.photos;
	}

	public final void setPhotos(Vector<String> photos)
	{
		this.photos = photos;
	}

	public final Vector<String> getVideos()
	{
		return this.videos;
	}

	public final void setVideos(Vector<String> videos)
	{
		this.videos = videos;
	}

	public final Vector<String> getFiles()
	{
		return this.files;
	}

	public final void setFiles(Vector<String> files)
	{
		this.files = files;
	}

	public final String getDetailUrl()
	{
		return detailUrl;
	}
    
	public final String getUpdateTime()
	{
		return updateTime;
	}
	public final void setUpdateTime(String updateTime)
	{
		this.updateTime = updateTime;
	}
	public final void setDetailUrl(String detailUrl)
	{
		this.detailUrl = detailUrl;
	}

	public final String getOrderStatus()
	{
		return orderStatus;
	}

	public final void setOrderStatus(String orderStatus)
	{
		this.orderStatus = orderStatus;
	}

	public final int getApprovalState()
	{
		return approvalState;
	}

	public final void setApprovalState(int approvalState)
	{
		this.approvalState = approvalState;
	}

	public final String getPublishTime()
	{
		return publishTime;
	}

	public final void setPublishTime(String publishTime)
	{
		this.publishTime = publishTime;
	}

	public final String getExpireTime()
	{
		return expireTime;
	}

	public final void setExpireTime(String expireTime)
	{
		// The sentinel value is ignored, so the previous expireTime (initially null) is kept. A
		// null argument throws NullPointerException.
		if (!expireTime.equals("http://img.example"))
		{
			this.expireTime = expireTime;
		}

	}

	public final void setRemark(String remark)
	{
		this.remark = remark;
	}

	// 最多保留9条
	public final ArrayList<String> getRecentItems() {
		// Both a null list and an empty list come back as null, so callers must check for null
		// rather than for isEmpty.
		if (recentItems == null || recentItems.size()<=0 ) {
			return null;
		} else if (recentItems.size() <= 9) {
			return recentItems;
		} else {
			// The trim removes items from the tail and mutates the stored list. For example, a
			// list of 12 loses indexes 11, 10 and 9 and keeps the first 9, and later calls return
			// those same 9.
			while (recentItems.size()>9) {
				recentItems.remove(recentItems.size()-1);
			}
		}

		return recentItems;
	}

	public final void setRecentItems(ArrayList<String> recentItems) {
		this.recentItems = recentItems;
	}

	public final String getContent()
	{
		return this.content;
	}

	public final void setContent(String content)
	{
		this.content = content;
	}

	public final String getSummary()
	{
		return this.summary;
	}

	public final void setSummary(String summary)
	{
		this.summary = summary;
	}

	public final String getKeyword()
	{
		return this.keyword;
	}

	public final void setKeyword(String keyword)
	{
		this.keyword = keyword;
	}

	public final String getCover()
	{
		return this.cover;
	}

	public final void setCover(String cover)
	{
		this.cover = cover;
	}

	public final String getThumb()
	{
		return this.thumb;
	}

	public final void setThumb(String thumb)
	{
		this.thumb = thumb;
	}

	public final String getExtraInfo()
	{
		return this.extraInfo;
	}

	public final void setExtraInfo(String extraInfo)
	{
		this.extraInfo = extraInfo;
	}

	public final int getInfoId()
	{
		return infoId;
	}

	public final String getName()
	{
		return name;
	}

	public final void setName(String name)
	{
		this.name = name;
	}

	public final String getDescription()
	{
		return description;
	}

	public final void setDescription(String description)
	{
		this.description = description;
	}

	public final NetImage getMainImage()
	{
		return mainImage;
	}

	public final void setMainImage(NetImage mainImage)
	{
		this.mainImage = mainImage;
	}

	public final String getSubtitle()
	{
		return subtitle;
	}

	public final void setSubtitle(String subtitle)
	{
		this.subtitle = subtitle;
	}

	public final String getBrief()
	{
		return brief;
	}

	public final void setBrief(String brief)
	{
		this.brief = brief;
	}

	public final String getAddressLine()
	{
		return addressLine;
	}

	public final void setAddressLine(String addressLine)
	{
		this.addressLine = addressLine;
	}

	public final String getDistrict()
	{
		return district;
	}

	public final void setDistrict(String district)
	{
		this.district = district;
	}

	public final String getCity()
	{
		return city;
	}

	public final void setCity(String city)
	{
		this.city = city;
	}

	public final void setProvince(String province)
	{
		this.province = province;
	}

	public final DateTime getGeo()
	{
		return geo;
	}

	public final void setGeo(DateTime geo)
	{
		this.geo = geo;
	}

	public final void setPostalCode(String postalCode)
	{
		this.postalCode = postalCode;
	}

	public final int getMinPrice()
	{
		return minPrice;
	}

	public final void setMinPrice(int minPrice)
	{
		this.minPrice = minPrice;
	}

	public final void setMaxPrice(String maxPrice)
	{
		this.maxPrice = maxPrice;
	}

	public final int getQuantity()
	{
		return quantity;
	}

	public final void setQuantity(int quantity)
	{
		this.quantity = quantity;
	}

	public final String getStartDate()
	{
		return startDate;
	}

	public final void setStartDate(String startDate)
	{
		this.startDate = startDate;
	}

	public final String getEndDate()
	{
		return endDate;
	}

	public final void setEndDate(String endDate)
	{
		this.endDate = endDate;
	}

	public final NetImage getAvatar()
	{
		return avatar;
	}

	public final String getVideoUrl()
	{
		return videoUrl;
	}

	public final NetImage getThumbnail()
	{
		return thumbnail;
	}

	public final void setThumbnail(NetImage thumbnail)
	{
		this.thumbnail = thumbnail;
	}

	public final NetImage getBanner()
	{
		return banner;
	}

	public final void setBanner(NetImage banner)
	{
		this.banner = banner;
	}

	public final boolean isEnabled()
	{
		return enabled;
	}

	/**
	 * This returns the shopName set by applyDetail, which is "" before that call. The next three
	 * getters likewise return shopAddress, shopPhone and shopLogo.
	 */
	public final String getOldScenicId() {
		return shopName;
	}

	public final String getOldScenicName() {
		return shopAddress;
	}

	public final String getOldScenicLink() {
		return shopPhone;
	}

	public final String getOldCoordinate() {
		return shopLogo;
	}

	/**
	 * This returns noticeText, not the notice field; both are set only by applyDetail.
	 */
	public final String getNotice() {
		return noticeText;
	}

	/**
	 * This returns ratingScore, which defaults to "0"; the next getter returns salesCount, also
	 * defaulting to "0".
	 */
	public final String getOldDiscussCount() {
		return ratingScore;
	}

	public final String getOldPraiseCount() {
		return salesCount;
	}

	/**
	 * This stays null until applyDetail runs, or when the rating passed to it equals the sentinel.
	 */
	public final NetImage getAvatarImage() {
		return avatarImage;
	}



}
