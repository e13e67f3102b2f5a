package com.zenvitia.bean;

import com.calridor.bean.NetImage;
import com.calridor.common.DateTime;
import com.calridor.common.StringUtils;

/**
 * 路线信息数据JAVA BEAN文件
 * <p>
 * 路线信息数据JAVA BEAN文件，用于保存从服务器返回的路线信息
 */
public class RouteBean {

	private final String tag = "xy-RouteBean:";

	/** 出发地. */
	private String origin;
	/** 目的地. */
	private String destination;
	/** 图片. */
	private NetImage image;
	/** 标题. */
	private String title;
	/** 描述. */
	private String description;
	/** 开始朝向. */
	private String startPoint;
	/** 结束朝向. */
	private String endPoint;
	/** 总天数. */
	private int count;
	/** 当前是否有效. */
	private boolean currentlyValid;
	/** 是否长期有效. */
	private boolean validForever;
	/** 路线. */
	private String note;
	/** 类型. */
	private String type;
	/** 费用. */
	private String cost;
	/** 主题. */
	private String themes;
	/** 推荐. */
	private int rank;
	/** 时间. */
	private String time;
	private int duration;
	/** 速度. */
	private int speed;
	/** 最后有效日期. */
	private DateTime lastValidDate;
	/** ID. */
	private String routeId;
	/** 旅行社名称. */
	private String agencyName;
	/**  (路线-打气広知). */
	private String hint;
	/** 路线摘要. */
	private String summary;
	/** (path导航路线(从哪儿到哪儿,有可能添加多个点通路)).  */
	private String mode;
	/** 路线地图. */
	private NetImage map;
	/** 推荐路线-路线介绍. */
	private String subtitle;
	
	/** 点. */
	private String[] points;

	/** 构造函数   */
	public RouteBean() {

	}
	/**
	 * 构造函数（路线推荐查看详情/热门路线）
	 * <p>
	 * 非整数的routeId和origin记为"0"，摘要中的&lt;b&gt;标签被去除.
	 */
	public RouteBean(String routeId, String origin, String destination,
			String cover, String cost, String summary, String map, String desc,
			String themes, String mode) {
		// routeId and origin stay strings but become "0" when StringUtils.isInteger rejects them,
		// so a non-numeric origin text is not kept.
		if (StringUtils.isInteger(routeId)) {
			this.routeId = routeId;
		} else {
			this.routeId = "0";
		}
		if (StringUtils.isInteger(origin)) {
			this.origin = origin;
		} else {
			this.origin = "0";
		}
		this.destination = destination;
		this.image = new NetImage(cover);
		this.cost = cost;
		// Strips bold tags, e.g. "<b>A</b>B" becomes "AB". summary must not be null.
		this.summary = summary.replaceAll("<b>", "").replaceAll("</b>", "");
		this.map = new NetImage(map);
		this.agencyName = desc;
		this.themes = themes;
		this.mode = mode;

	}

	/**
	 * 构造函数（我的路线）
	 * 
	 * @param origin
	 * @param destination
	 * @param time
	 * @param image
	 * @param summary
	 * @param themes
	 * @param mode
	 * @param cost
	 * @param duration
	 */
	public RouteBean(String origin, String destination, String time,
			String image, String summary, String themes, String mode,
			String cost, String duration) {
		this.origin = origin;
		this.destination = destination;
		this.time = time;
		this.image = new NetImage(image);
		// The literal text "null" becomes an empty string. A Java null argument throws
		// NullPointerException; themes below follows the same rule.
		if (!summary.equals("null")) {
			this.summary = summary;
		} else {
			this.summary = "";
		}
		if (!themes.equals("null")) {
			this.themes = themes;
		} else {
			this.themes = "";
		}
		this.mode = mode;
		this.cost = cost;
		if (StringUtils.isInteger(duration)) {
			this.duration = Integer.parseInt(duration);
		} else {
			this.duration = 0;
		}
	}

	/**
	 * 构造函数（游记列表/草稿箱/待审核/回收箱）
	 * <p>
	 * 非整数的count记为-1.
	 */
	public RouteBean(String origin, String destination, String time,
			String title, String startPoint, String endPoint, String count,
			String note, String cost, String type, String image,
			String summary, String themes, String mode, String agencyName,
			String duration) {
		this.origin = origin;
		this.destination = destination;
		this.time = time;
		this.title = title;
		this.startPoint = startPoint;
		this.endPoint = endPoint;
		// A non-integer count becomes -1, not 0, so an unknown day count stays distinguishable
		// from zero days.
		if (StringUtils.isInteger(count)) {
			this.count = Integer.parseInt(count);
		} else {
			this.count = -1;
		}
		this.note = note;
		this.cost = cost;
		this.type = type;
		if (!themes.equals("null")) {
			this.themes = themes;
		} else {
			this.themes = "";
		}
		this.mode = mode;
		this.image = new NetImage(image);
		if (!summary.equals("null")) {
			this.summary = summary;
		} else {
			this.summary = "";
		}
		// summary, themes and agencyName all map the text "null" to "". Each of them must be
		// non-null.
		if (!agencyName.equals("null")) {
			this.agencyName = agencyName;
		} else {
			this.agencyName = "";
		}
		if (StringUtils.isInteger(duration)) {
			this.duration = Integer.parseInt(duration);
		} else {
			this.duration = 0;
		}
	}

	/**
	 * 构造函数(规划路线)
	 * <p>
	 * route为逗号分隔的点列表.
	 */
	public RouteBean(String origin, String image, String destination,
			String time, String cost, String subtitle, String startPoint,
			String type, String speed, String hint, String description,
			String title, String mode, String themes, boolean currentlyValid,
			boolean validForever, String lastValidDate, String rank, String route) {
		this.origin = origin;
		this.image = new NetImage(image);
		this.destination = destination;
		this.time = time;
		this.cost = cost;
		this.subtitle = subtitle;
		this.startPoint = startPoint;
		this.type = type;
		if (StringUtils.isInteger(speed)) {
			this.speed = Integer.parseInt(speed);
		} else {
			this.speed = 0;
		}
		this.hint = hint;
		this.description = description;
		this.title = title;
		this.mode = mode;
		this.themes = themes;
		this.currentlyValid = currentlyValid;
		this.validForever = validForever;
		// A null or empty lastValidDate leaves the field null, so getLastValidDate callers must handle null.
		if (lastValidDate != null && !lastValidDate.equals("")) {
			this.lastValidDate = new DateTime(lastValidDate);
		} else {
			this.lastValidDate = null;
		}
		if (StringUtils.isInteger(rank)) {
			this.rank = Integer.parseInt(rank);
		} else {
			this.rank = 0;
		}
		// split drops trailing empty strings: "a,b," gives ["a","b"], while ",," gives an empty
		// array. The fallback replaces that empty array with the one-element array [",,"]. split
		// never returns null, so only the length check takes effect. route must not be null.
		points = route.split(",");
		if (points == null || points.length == 0) {
			points = new String[1];
			points[0] = route;
		}
	}

	/**
	 * @return ID.
	 */
	public final String getRouteId() {
		return routeId;
	}

	/**
	 * @return 出发地.
	 */
	public final String getOrigin() {
		return origin;
	}

	/**
	 * @return 目的地.
	 */
	public final String getDestination() {
		return destination;
	}

	/**
	 * @return 图片.
	 */
	public final NetImage getImage() {
		return image;
	}

	/**
	 * @return 费用.
	 */
	public final String getCost() {
		return cost;
	}

	/**
	 * @return 路线摘要.
	 */
	public final String getSummary() {
		return summary;
	}

	/**
	 * @return 类型.
	 */
	public final String getType() {
		return type;
	}

	/**
	 * @return 是否长期有效.
	 */
	public final boolean isValidForever() {
		return validForever;
	}

	/**
	 * @return 最后有效日期.
	 */
	public final DateTime getLastValidDate() {
		return lastValidDate;
	}

	/**
	 * @return 旅行社名称.
	 */
	public final String getAgencyName() {
		return agencyName;
	}

	/**
	 * @return path导航路线(从哪儿到哪儿,有可能添加多个点通路).
	 */
	public final String getMode() {
		return mode;
	}

	/**
	 * @return 总天数.
	 */
	public final int getCount() {
		return count;
	}

	/**
	 * @return 时间.
	 */
	public final int getDuration() {
		return duration;
	}

	/**
	 * @return 打气広知.
	 */
	public final String getHint() {
		return hint;
	}

	/**
	 * @return 推荐路线-路线介绍.
	 */
	public final String getSubtitle() {
		return subtitle;
	}

	/**
	 * @return 当前是否有效.
	 */
	public final boolean isCurrentlyValid() {
		return currentlyValid;
	}

	/**
	 * @return 描述.
	 */
	public final String getDescription() {
		return description;
	}

	/**
	 * @return 主题.
	 */
	public final String getThemes() {
		return themes;
	}

	/**
	 * @return 推荐.
	 */
	public final int getRank() {
		return rank;
	}

	/**
	 * @return 点.
	 */
	public final String[] getPoints() {
		// Returns the internal array, so changes made by callers alter this bean. The value is
		// null for beans not built by the route-planning constructor.
		return points;
	}

}
