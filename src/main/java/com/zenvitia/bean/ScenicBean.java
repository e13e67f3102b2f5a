package com.zenvitia.bean;

import com.calridor.bean.NetImage;
import com.calridor.common.StringUtils;

/**
 * 景点推荐数据JAVA BEAN文件
 * <p>
 * 景点推荐数据JAVA BEAN文件，用于保存从服务器返回的景点推荐信息
 */
public class ScenicBean {

	private final String tag = "xy-ScenicBean:";
	/** 类型. */
	private int kind = -1;
	/** 景点ID. */
	private String scenicId;
	/** 景点电话. */
	private String phone;
	/** 景点地址. */
	private String address;
	/** 景点图片. */
	private NetImage thumbnail;
	/** 景点名字. */
	private String name;
	/** 景点分类. */
	private String category;

	private String district;
	/** 景点-门票信息. */
	private String price;
	/** 景点-开放时间. */
	private String openTime;
	/** 景点描述. */
	private String description;
	/** 景点-排序. */
	private String sortOrder;
	/** 景点-网站地址. */
	private String website;

	private int score;

	/** 景点-图片地址. */
	private NetImage image;

	/** 景点-图片地址. */
	private String photoUrl;
	/** 景点-视频地址. */
	private String videoUrl;
	/** 景点-导览. */
	private String guide;
	/** 景点-Tips. */
	private String tips;
	/** 景点-交通提示. */
	private String transport;
	/** 景点-设备设施信息. */
	private String facilities;
	/** 景点-评论人数. */
	private int commentCount;
	private int likeCount;
	private int shareCount;
	private String extraInfo;
	private int popularity;
	private String banner;
	private String notice;


	/**
	 * 构造函数
	 */
	public ScenicBean() {

	}

	/**
	 * 构造函数（最近景点）
	 * 
	 * @param scenicId
	 *            景点Id
	 * @param address
	 *            地址
	 * @param phone
	 *            电话
	 * @param thumbnail
	 *            图片
	 */
	public ScenicBean(String scenicId, String address, String phone,
			String thumbnail) {
		this.scenicId = scenicId;
		this.phone = phone;
		this.address = address;
		// Only id, phone, address and thumbnail are set. name and image stay null, the counters
		// stay 0 and kind stays -1.
		this.thumbnail = new NetImage(thumbnail);
	}

	/**
	 * 构造函数
	 * 
	 * @param scenicId
	 * @param phone
	 * @param category
	 * @param address
	 * @param district
	 * @param photoUrl
	 * @param videoUrl
	 * @param description
	 * @param guide
	 * @param thumbnail
	 * @param tips
	 * @param transport
	 * @param facilities
	 * @param commentCount
	 * @param price
	 * @param likeCount
	 * @param shareCount
	 * @param extraInfo
	 * @param score
	 * @param popularity
	 * @param openTime
	 * @param sortOrder
	 * @param website
	 * @param banner
	 * @param notice
	 */
	public ScenicBean(String scenicId, String phone, String category,
			String address, String district, String photoUrl,
			String videoUrl, String description, String guide,
			String thumbnail, String tips, String transport,
			String facilities, String commentCount, String price,
			String likeCount, String shareCount, String extraInfo,
			String score, String popularity, String openTime,
			String sortOrder, String website, String banner, String notice) {
		this.scenicId = scenicId;
		this.phone = phone;
		this.category = category;
		this.address = address;
		this.district = district;
		this.photoUrl = photoUrl;
		this.videoUrl = videoUrl;
		this.description = description;
		this.guide = guide;
		// This constructor fills thumbnail but never image, so getImage returns null for these
		// beans.
		this.thumbnail = new NetImage(thumbnail);
		this.tips = tips;
		this.transport = transport;
		this.facilities = facilities;
		// Counters, score and popularity that StringUtils.isInteger rejects become 0.
		if (StringUtils.isInteger(commentCount)) {
			this.commentCount = Integer.parseInt(commentCount);
		} else {
			this.commentCount = 0;
		}
		this.price = price;
		if (StringUtils.isInteger(likeCount)) {
			this.likeCount = Integer.parseInt(likeCount);
		} else {
			this.likeCount = 0;
		}
		if (StringUtils.isInteger(shareCount)) {
			this.shareCount = Integer.parseInt(shareCount);
		} else {
			this.shareCount = 0;
		}
		this.extraInfo = extraInfo;
		if (StringUtils.isInteger(score)) {
			this.score = Integer.parseInt(score);
		} else {
			this.score = 0;
		}
		if (StringUtils.isInteger(popularity)) {
			this.popularity = Integer.parseInt(popularity);
		} else {
			this.popularity = 0;
		}
		this.openTime = openTime;
		this.sortOrder = sortOrder;
		this.website = website;
		this.banner = banner;
		this.notice = notice;

	}

	
	
	/**
	 * 构造函数（路线-规划-查询点）
	 * 
	 * @param scenicId
	 * @param category
	 * @param address
	 * @param transport
	 * @param facilities
	 */
	public ScenicBean(String scenicId, String category, String address,
			String transport, String facilities) {
		// Only five text fields are set; thumbnail, image and name stay null.
		this.scenicId = scenicId;
		this.category = category;
		this.address = address;
		this.transport = transport;
		this.facilities = facilities;
	}

	/**
	 * 构造函数（路线-规划-查询点）
	 * 
	 * @param scenicId
	 * @param category
	 * @param image
	 * @param price
	 * @param openTime
	 * @param description
	 * @param sortOrder
	 * @param website
	 * @param videoUrl
	 * @param address
	 * @param score
	 */
	public ScenicBean(String scenicId, String category, String image,
			String price, String openTime, String description, String sortOrder,
			String website, String videoUrl, String address, String score) {
		this.scenicId = scenicId;
		this.category = category;
		this.image = new NetImage(image);
		this.price = price;
		this.openTime = openTime;
		this.description = description;
		this.sortOrder = sortOrder;
		this.website = website;
		this.videoUrl = videoUrl;
		this.address = address;
		if (StringUtils.isInteger(score)) {
			this.score = Integer.parseInt(score);
		} else {
			this.score = 0;
		}
	}

	/**
	 * 构造函数（路线-规划-查询点）
	 * <p>
	 * 仅当kind为"3"时记录类型，否则为-1.
	 * 
	 * @param scenicId
	 * @param category
	 * @param image
	 * @param price
	 * @param openTime
	 * @param description
	 * @param sortOrder
	 * @param website
	 * @param videoUrl
	 * @param address
	 * @param score
	 * @param kind
	 */
	public ScenicBean(String scenicId, String category, String image,
			String price, String openTime, String description, String sortOrder,
			String website, String videoUrl, String address, String score,
			String kind) {
		this.scenicId = scenicId;
		this.category = category;
		this.image = new NetImage(image);
		this.price = price;
		this.openTime = openTime;
		this.description = description;
		this.sortOrder = sortOrder;
		this.website = website;
		this.videoUrl = videoUrl;
		this.address = address;
		if (StringUtils.isInteger(score)) {
			this.score = Integer.parseInt(score);
		} else {
			this.score = 0;
		}
		// Only the exact text "3" is stored, as kind 3. Every other value, including "03", leaves
		// -1. A null kind throws NullPointerException.
		if (kind.equals("3")) {
			this.kind = new Integer(kind);
		} else {
			this.kind = -1;
		}
	}

	/**
	 * 构造函数（景点搜索-搜索景点-搜索景点列表）
	 * <p>
	 * image不是jpg图片时以thumbnail代替.
	 * 
	 * @param name
	 * @param scenicId
	 * @param address
	 * @param phone
	 * @param score
	 * @param thumbnail
	 * @param description
	 * @param image
	 * @param category
	 * @param district
	 * @param price
	 * @param openTime
	 * @param sort
	 * @param website
	 */
	public ScenicBean(String name, String scenicId, String address,
			String phone, String score, String thumbnail, String description,
			String image, String category, String district, String price,
			String openTime, String sort, String website) {
		this.name = name;
		this.scenicId = scenicId;
		this.address = address;
		this.phone = phone;

		if (StringUtils.isInteger(score)) {
			this.score = Integer.parseInt(score);
		} else {
			this.score = 0;
		}
		this.thumbnail = new NetImage(thumbnail);
		this.description = description;
		// The check is case-sensitive and on the suffix only. "a.jpg" and "ajpg" keep image, while
		// "a.JPG" or "a.png" fall back to the thumbnail URL. image must not be null.
		if (image.endsWith("jpg")) {
			this.image = new NetImage(image);
		} else {
			this.image = new NetImage(thumbnail);
		}
		this.category = category;
		this.district = district;
		this.price = price;
		this.openTime = openTime;
		// The sort argument is stored as text in sortOrder; getSortOrder converts it to a number
		// on each call.
		this.sortOrder = sort;
		this.website = website;

	}

	public final int getKind() {
		return kind;
	}

	/**
	 * (附近景点).
	 * 
	 * @return name
	 */
	public final String getName() {
		// name is set only by the scenic search constructor; the other constructors leave it null.
		return name;
	}

	/**
	 * (附近景点).
	 * 
	 * @return scenicId
	 */
	public final String getScenicId() {
		return scenicId;
	}

	/**
	 * (附近景点).
	 * 
	 * @return address
	 */
	public final String getAddress() {
		return address;
	}

	/**
	 * (附近景点).
	 * 
	 * @return phone
	 */
	public final String getPhone() {
		return phone;
	}

	/**
	 * @return 图片.
	 */
	public final NetImage getImage() {
		return image;
	}

	/**
	 * @return 景点-商家评分.
	 */
	public final int getScore() {
		return score;
	}

	/**
	 * @return 景点图片.
	 */
	public final NetImage getThumbnail() {
		return thumbnail;
	}

	/**
	 * (景点描述).
	 * 
	 * @return description
	 */
	public final String getDescription() {
		return description;
	}

	public final String getCategory() {
		return category;
	}

	public final String getDistrict() {
		return district;
	}

	/**
	 * 景点-开放时间
	 * 
	 * @return
	 */
	public final String getOpenTime() {
		return openTime;
	}

	/**
	 * 景点-排序，非整数时为-1
	 * 
	 * @return
	 */
	public final int getSortOrder() {
		// Parsed on every call rather than once. Text that StringUtils.isInteger rejects gives -1,
		// so -1 means "no order" to callers.
		if (StringUtils.isInteger(sortOrder)) {
			return Integer.parseInt(sortOrder);
		} else {
			return -1;
		}
	}

	/**
	 * 景点-网站地址.
	 * 
	 * @return
	 */
	public final String getWebsite() {
		return website;
	}

	/**
	 * @return 景点-图片地址.
	 */
	public final String getPhotoUrl() {
		return photoUrl;
	}

	/**
	 * 景点-视频地址.
	 * 
	 * @return
	 */
	public final String getVideoUrl() {
		return videoUrl;
	}

	/**
	 * @return 景点-导览.
	 */
	public final String getGuide() {
		return guide;
	}

	/**
	 * @return 景点-Tips.
	 */
	public final String getTips() {
		return tips;
	}

	/**
	 * @return 景点-交通提示.
	 */
	public final String getTransport() {
		return transport;
	}

	/**
	 * @return 景点-设备设施信息.
	 */
	public final String getFacilities() {
		return facilities;
	}

	public final String getBanner() {
		return banner;
	}

	public final String getNotice() {
		return notice;
	}

}
