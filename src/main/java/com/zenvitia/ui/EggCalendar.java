/*
 * Draws a one-month calendar with a title row, prev/next arrows, a weekday row and day cells, and
 * turns touches into month changes and a selected date. setup must run first: it stores the mark
 * settings and dates and creates the CalendarStyle that onMeasure, onLayout and onDraw read.
 * onMeasure fixes the size, onLayout has CalendarStyle derive row heights, paints and arrow paths,
 * and every onDraw rebuilds the month layout (leadingBlanks, slotCount, dayNumbers) from
 * displayDate before painting. onTouch changes displayDate or pendingDate and redraws; ACTION_UP
 * moves pendingDate into selectedDate and reports it to the OnDateSelectedListener.
 */
package com.zenvitia.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.calridor.common.DateTime;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

/**
 * onDraw and onTouch both reposition one shared Calendar, so each use first calls setTime with the
 * date it needs before reading fields.
 */
public class EggCalendar extends View implements View.OnTouchListener {

	/**
	 * Cells before day 1, which is DAY_OF_WEEK of the 1st minus 1 with Sunday in column 0; it is
	 * also the cell index of day 1.
	 */
	private int leadingBlanks;
	/**
	 * leadingBlanks plus the number of days in the displayed month; cells at or past this index
	 * would belong to the next month.
	 */
	private int slotCount;

	/**
	 * Cell index that gets the selection box, set by a press or, when no press is pending, from
	 * selectedDate in onDraw.
	 */
	private int downIndex;
	private CalendarStyle style;

	private Calendar calendar;
	private Date firstDayOfMonth;
	/**
	 * Any date inside the month being shown; the grid uses only its year and month, and touches
	 * take their year and month from it.
	 */
	private Date displayDate;
	private Date selectedDate;
	/**
	 * Captured in setup and compared by year and month in onDraw to find the today cell.
	 */
	private Date today;
	/**
	 * Date under a press on a day cell, set on ACTION_DOWN and cleared on ACTION_UP when it is
	 * committed.
	 */
	private Date pendingDate;
	/**
	 * Day of month shown in each cell; onDraw reallocates it to slotCount entries, so this
	 * 42-entry array only holds until the first draw.
	 */
	private int[] dayNumbers = new int[7 * 6];
	private int cellCount = 7 * 6;
	/**
	 * 1 marks weekday columns, 2 day numbers, 3 every day, 4 yyyy-MM-dd dates from markDates; any
	 * other value falls through to the today color.
	 */
	private int markMode;
	/**
	 * Searched with Arrays.binarySearch, so in modes 1, 2 and 4 it must be non-null and sorted in
	 * String order, e.g. {"10", "2"} rather than {"2", "10"}.
	 */
	private String[] markDates;
	private DateTime markProvider;

	private OnDateSelectedListener listener;
	
	/**
	 * 
	 * @param l
	 *            The listener to set.
	 */
	public final void setOnDateSelectedListener(OnDateSelectedListener l) {
		this.listener = l;
	}

	public EggCalendar(Context context) {
		super(context);
		this.setOnTouchListener(this);
	}

	public EggCalendar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setOnTouchListener(this);
	}
	
	
	
	/**
	 * Must be called before the view is measured, since onMeasure and onLayout dereference style;
	 * a null date selects and displays today.
	 */
	public final void setup(Date date, int markMode, String[] markDates,DateTime markProvider) {
		this.markMode = markMode;
		this.markDates = markDates;
		this.markProvider = markProvider;
		// 默认:今天
		if (date != null) {
			this.selectedDate = date;
			this.displayDate = date;
			this.today = new Date();
		} else {
			this.today = new Date();
			this.selectedDate = this.today;
			this.displayDate = this.today;
		}
		calendar = Calendar.getInstance();
		calendar.setTime(this.displayDate);
		style = new CalendarStyle();
		// density converts the dp-based default size, padding and stroke width into pixels.
		style.density = getResources().getDisplayMetrics().density;

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Default size is 190x260 dp, e.g. 380x520 px at density 2; an EXACTLY spec from the
		// parent replaces either side.
		style.width = (int) (style.density * 190);
		style.height = (int) (style.density * 260);
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
			style.width = MeasureSpec.getSize(widthMeasureSpec);
		}
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
			style.height = MeasureSpec.getSize(heightMeasureSpec);
		}
		widthMeasureSpec = MeasureSpec.makeMeasureSpec(style.width,
				MeasureSpec.EXACTLY);
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(style.height,
				MeasureSpec.EXACTLY);
		this.setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
		// With EXACTLY specs View.onMeasure records style.width and style.height as the measured
		// size.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		// All layout values come from style.width and style.height, so they are recomputed only
		// when the bounds change.
		if (changed) {
			style.computeLayout();
		}
		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// 设置当前时间
		this.calendar.setTime(this.displayDate);
		// 设置成当月1号
		this.calendar.set(Calendar.DAY_OF_MONTH, 1);

		// 当月1号是星期几
		int week = calendar.get(Calendar.DAY_OF_WEEK);

		// DAY_OF_WEEK is 1 for Sunday, so a month whose 1st is a Wednesday (4) gets three blank
		// leading cells.
		this.leadingBlanks = week - 1;

		this.calendar.setTime(this.displayDate);
		this.calendar.add(Calendar.MONTH, 1); // 加一个月
		this.calendar.set(Calendar.DAY_OF_MONTH, 0); // 0 即上一月（当前显示月）的最后一天

		// 计算：1号位置+月份天数，即为cellCount
		this.slotCount = week
				- 1
				+ this.calendar.get(Calendar.DAY_OF_MONTH);
		
		// 天数数组按当月格子数动态创建
		 dayNumbers = new int[this.slotCount];
		// Example: a Wednesday start and 31 days give 3 + 31 = 34 cells, and only that many cells
		// are drawn, not a fixed 42.
		cellCount = slotCount;

		// 获取当前月份的每一天的数
		for (int i = 1; i < this.calendar.get(Calendar.DAY_OF_MONTH); i++) {
			// Cell leadingBlanks + i holds day i + 1; the last pass writes the month's final day
			// into cell slotCount - 1.
			dayNumbers[leadingBlanks + i] = i + 1;

		}

		// 1号的位置刚好为 leadingBlanks
		dayNumbers[leadingBlanks] = 1;

		if (leadingBlanks > 0) {

			this.calendar.set(Calendar.DAY_OF_MONTH, 0); // 设置为上一月的最后一天

			int day = this.calendar.get(Calendar.DAY_OF_MONTH); // 获取月日

			// 用上一月的日期倒序补足前面的空格
			for (int index = leadingBlanks - 1; index >= 0; index--) {

				// Walking backward fills the blanks with the previous month's last days, e.g. 28,
				// 29, 30 for three blanks after a 30-day month; the cell loop later shows them as
				// empty text.
				dayNumbers[index] = day--;
			}

			// Moves the calendar to the previous-month date held in cell 0.
			calendar.set(Calendar.DAY_OF_MONTH, dayNumbers[0]);
		}
		// Without leading blanks the calendar is still on the displayed month's last day at this
		// point.
		this.firstDayOfMonth = calendar.getTime();
		CalendarStyle s = this.style;
		// n counts full rows and m the cells spilling into a partial last row; e.g. 34 cells give
		// n = 4, m = 6, so five rows.
		int m = cellCount % 7;
		int n = cellCount / 7;

		float x = s.paddingX;
		float y = s.headerHeight + s.weekRowHeight; // 头部 星期

		// slotCount is at most 6 + 31 = 37, so n is 4 or 5: isFive covers 28 to 34 cells and isSix
		// 35 to 37.
		if (n == 4) {
			s.isFive = true;
		} else {
			s.isFive = false;
		}
		if (n == 5) {
			s.isSix = true;
		} else {
			s.isSix = false;
		}

		s.gridPath = new Path();
		s.gridPath.moveTo(x, y);
		s.gridPath.rLineTo(s.contentWidthCopy, 0);

		// Six cell rows tall, because computeLayout makes cellHeight one sixth of the space below
		// the week row; five-row months drop one row.
		float height = s.contentHeight - s.headerHeight * 1 - s.weekRowHeight;
		if (s.isFive) {
			height -= s.cellHeight;
			// iMaxY is the bottom of the background box; each row not drawn raises it by one
			// cellHeight.
			s.iMaxY = (int) (s.height - s.cellHeight - s.paddingY);
		} else {
			s.iMaxY = s.height - s.paddingY;
		}
		// 最后一行刚好排满时少画一行
		if (s.isFive && m == 0) {
			// Exactly 28 cells, a 28-day month starting on Sunday, fill four rows, so one more row
			// is removed.
			s.iMaxY -= (int) s.cellHeight;
		}
		if (s.isSix && m == 0) {
			// Exactly 35 cells fill five rows, so the sixth row is removed.
			s.iMaxY -= (int) s.cellHeight;
		}

		// 网格线
		for (int i = 1; i < 6; i++) {
			// 横线
			if (i == 4) {
				// Line under the fourth row is left out when there are only four rows.
				if (!(s.isFive && m == 0)) {
					s.gridPath.moveTo(x, y + i * s.cellHeight);
					s.gridPath.rLineTo(s.contentWidthCopy, 0);
				}
			} else if (i == 5) {
				// Line under the fifth row is drawn only for six-row months.
				if (!((s.isSix && m == 0) || (s.isFive))) {
					s.gridPath.moveTo(x, y + i * s.cellHeight);
					s.gridPath.rLineTo(s.contentWidthCopy, 0);
				}
			} else {
				s.gridPath.moveTo(x, y + i * s.cellHeight);
				s.gridPath.rLineTo(s.contentWidthCopy, 0);
			}

			// 竖线
			if (i < this.leadingBlanks) {
				// A divider left of a blank cell starts one row down, so the blank cells in row 0
				// get no vertical lines; when the partial last row has fewer than i cells (m < i)
				// it also stops one row earlier.
				s.gridPath.moveTo(x + i * s.cellWidth, y + s.cellHeight);
				if (m < i)
					s.gridPath.rLineTo(0, height - s.cellHeight * 2);
				else
					s.gridPath.rLineTo(0, height - s.cellHeight);
			} else {
				// Other dividers start at the week row; boundary i reaches into the partial last
				// row only if that row holds at least i cells.
				s.gridPath.moveTo(x + i * s.cellWidth, y + 0);
				if (m >= i)
					s.gridPath.rLineTo(0, height);
				else
					s.gridPath.rLineTo(0, height - s.cellHeight);
			}

		}
		// 最后一个
		s.gridPath.moveTo(x + 6 * s.cellWidth, y + 0);
		// The boundary between columns 5 and 6 reaches the last row only when that row is full up
		// to column 6, i.e. m is 6.
		if (m >= 6)
			s.gridPath.rLineTo(0, height);
		else
			s.gridPath.rLineTo(0, height - s.cellHeight);

		Paint paint = new Paint();

		// 绘制背景大框-----------------------------------------------
		Rect rect = new Rect(0, 0, this.style.width, this.style.iMaxY);
		RectF r = new RectF(rect);
		paint.setAntiAlias(true); // 抗锯齿
		// 颜色透明度
		canvas.drawARGB(0, 0, 0, 0);
		// 设置画笔颜色
		paint.setColor(this.style.backgroundColor);
		// 绘制圆角矩形
		canvas.drawRoundRect(r, 5.0f, 5.0f, paint);

		// 渐变色代码
		Shader mShader = new LinearGradient(style.paddingX,style.paddingY, // 渐变开始点坐标x,y
				style.paddingY,style.contentWidth, Color.parseColor("#FFFFFF"),
				Color.parseColor("#277fd1"), Shader.TileMode.MIRROR);// 渐变结束点坐标
																// 颜色起点终点颜色设置
																// // 平铺方式
		paint.setShader(mShader);
		// 绘制星期背景（上半部分，顶部圆角）-----------------------------------------------
		Rect rectHeard = new Rect(this.style.paddingX, (int)style.headerHeight,
				style.contentWidth + this.style.paddingX, (int)(this.style.weekRowHeight+style.headerHeight));
		RectF rf = new RectF(rectHeard);

		// 每个顶点的 RX 和 RY 值
		float[] rids = { 5.0f, 5.0f, 5.0f, 5.0f, 0.0f, 0.0f, 0.0f, 0.0f };
		// Radii come in x,y pairs for top-left, top-right, bottom-right and bottom-left, so only
		// the week band's top corners are rounded.
		Path path = new Path();
		path.addRoundRect(rf, rids, Path.Direction.CW);

		// The shader on paint fills the week band with a gradient between the two parsed colors.
		canvas.drawPath(path, paint);
		// 绘制圆角矩形 单独绘制下半部分---开始
		Paint backgroudPaint = new Paint();
		backgroudPaint.setAntiAlias(true);
		backgroudPaint.setColor(Color.WHITE);
		Rect rectMiddle = new Rect(this.style.paddingX, (int)(style.weekRowHeight+style.headerHeight)
				, style.contentWidth + this.style.paddingX,
				this.style.iMaxY - this.style.paddingY);
		RectF rmidle = new RectF(rectMiddle);
		// Only the bottom corners of the white body are rounded; it stops paddingY above iMaxY.
		float[] rids2 = { 0.0f, 0.0f, 0.0f, 0.0f, 5.0f, 5.0f, 5.0f, 5.0f };
		Path pathMiddle = new Path();
		pathMiddle.addRoundRect(rmidle, rids2, Path.Direction.CW);

		canvas.drawPath(pathMiddle, backgroudPaint);
		// 绘制圆角矩形 单独绘制下半部分---结束-------------------------------
		this.calendar.setTime(this.displayDate);

		// 绘制标题-----------------------------------------------
		String displayTitle = this.calendar.get(Calendar.YEAR) + "年"
				+ (this.calendar.get(Calendar.MONTH) + 1) + "月";
		float titleLength = this.style.titlePaint.measureText(displayTitle);
		// Centered across contentWidth with the baseline three quarters down the header.
		canvas.drawText(displayTitle, (this.style.contentWidth - titleLength)
				/ 2,  3*this.style.headerHeight/ 4, this.style.titlePaint); // 居中
		// 左右箭头
		canvas.drawPath(this.style.leftArrow, this.style.arrowPaint);
		canvas.drawPath(this.style.rightArrow, this.style.arrowPaint);

		// 星期名称的基线
		float weekLabelBaseline = this.style.headerHeight + this.style.weekRowHeight
				* 3.0f / 4.0f;

		// 显示日期名字
		for (int i = 0; i < this.style.weekLabels.length; i++) {
			String dayName = this.style.weekLabels[i];
			float stringWidth = this.style.weekPaint.measureText(dayName);

			float xPos = this.style.paddingX + i * this.style.cellWidth
					+ (this.style.cellWidth - stringWidth) / 2;
			canvas.drawText(dayName, xPos, weekLabelBaseline, this.style.weekPaint);
		}
		// 网格
		canvas.drawPath(style.gridPath, style.gridPaint);
		
		if (displayDate != null && pendingDate != null) {
			Log.e("日期","当前月："+displayDate.getMonth()+"点击月："+pendingDate.getMonth()+"当前年:"+displayDate.getYear()+"点击年："+pendingDate.getYear());
		}
		
		// 按下的日期在当前显示月份时，绘制选中框；否则绘制已选日期
		if ( displayDate != null && pendingDate != null && displayDate.getMonth() == pendingDate.getMonth()&& displayDate.getYear() == pendingDate.getYear()) {
			// A press inside the displayed month takes priority; downIndex was already set by
			// onTouch.
			drawSelection(canvas);
		} else if (displayDate != null && pendingDate == null && selectedDate != null
				&& displayDate.getMonth() == selectedDate.getMonth() && displayDate.getYear() == selectedDate.getYear()) {
			// Example: with three leading blanks the 10th maps to cell 12, row 1, column 5.
			downIndex= (leadingBlanks + selectedDate.getDate()) - 1;
			Log.e("启动时","downIndex:"+downIndex+"--选中日期天数："+selectedDate.getDate());
			drawSelection(canvas);
		}
		
		// 找到今天的格子位置（仅当显示的是今天所在月份）
		int todayIndex = -1;
		this.calendar.setTime(this.displayDate);
		// Year and month are joined into strings only to compare displayDate with today.
		String displayYearMonth = "" + this.calendar.get(Calendar.YEAR) +this.calendar.get(Calendar.MONTH);
		this.calendar.setTime(this.today);
		String todayYearMonth = "" + this.calendar.get(Calendar.YEAR)+this.calendar.get(Calendar.MONTH);
		if (displayYearMonth.equals(todayYearMonth)) {
			// Same mapping as for selectedDate: today's day plus leadingBlanks minus 1.
			todayIndex = this.calendar.get(Calendar.DAY_OF_MONTH) + leadingBlanks
					- 1;
		}
		
		// Working on a clone lets mode 4 call setDate without moving displayDate.
		Date date = (Date) this.displayDate.clone();
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		
		for (int i = 0; i < this.cellCount; i++) {
			int textColor = this.style.dayTextColor;
			String text = String.valueOf(dayNumbers[i]);
			// Previous-month cells still get a position but are drawn with empty text.
			if (this.isPrevMonthCell(i)) {
				// 上一月的补足格子不显示数字
				text = "";
			} else {
				if (markMode == 1) {
					/*
					 * 按星期标记
					 */
					String day = String.valueOf(i % 7);
					// i % 7 is the column with 0 for Sunday, so entries "0" and "6" mark both
					// weekend columns.
					int ii = Arrays.binarySearch(markDates, day);// 折半法
					if (ii >= 0) {
						textColor = this.style.markColor;
					}
				} else if (markMode == 2) {
					/*
					 * 按每月的日期标记
					 */
					String day = String.valueOf(dayNumbers[i]);
					// Arrays.binarySearch 要求 markDates 为升序
					int ii = Arrays.binarySearch(markDates, day);// 折半法
					if (ii >= 0) {
						textColor = this.style.markColor;
					}
				} else if (markMode == 3) {
					/*
					 * 全部标记
					 */
					textColor = this.style.markColor;
				} else if (markMode == 4) {
					/*
					 * 按 "yyyy-MM-dd" 日期标记
					 */
					String day = String.valueOf(dayNumbers[i]);
					// Keeps the clone's year and month and sets this cell's day so the formatted
					// string can match a yyyy-MM-dd entry.
					date.setDate(dayNumbers[i]);
					String dd = df.format(date);
					int ii = Arrays.binarySearch(markDates, dd);
					if (ii >= 0) {
						textColor = this.style.markColor;
					}

				} else if (todayIndex != -1 && i == todayIndex) {
					// 今天标记，由todayIndex决定
					textColor = this.style.todayColor;
				}
			}

			int col = i % 7;
			int row = i / 7;

			this.style.dayPaint.setColor(textColor);
			// Baseline sits three quarters down the cell, below the header and week rows.
			float baseLineHeight = this.style.headerHeight
					+ this.style.weekRowHeight + row * this.style.cellHeight
					+ this.style.cellHeight * 3 / 4;
			// Centers the text in its column using the width measured with dayPaint.
			float textStart = this.style.paddingX + col * this.style.cellWidth
					+ (this.style.cellWidth - this.style.dayPaint.measureText(text)) / 2;
			// 日历数字
			canvas.drawText(text, textStart, baseLineHeight,
					this.style.dayPaint);
		}
		
		super.onDraw(canvas);
	}

	/**
	 * 绘制选中日期的边框，最后一行的首尾格子带圆角
	 * @param canvas
	 */
	private void drawSelection(Canvas canvas) {
		int index = this.downIndex;
		int selectColor = this.style.selectColor;
		// Column and row of the cell; e.g. index 12 is column 5, row 1.
		int x = index % 7;
		int y = index / 7;

		this.style.selectPaint.setColor(selectColor);
		int rowX = (int) (this.style.cellWidth * x + this.style.paddingX);
		// The top edge is lowered by strokeWidth; rowHeight and rowWidth are the bottom and right
		// coordinates, the right one pulled in by strokeWidth.
		float rowY = (this.style.headerHeight + this.style.weekRowHeight)
				+ (y * this.style.cellHeight) + this.style.strokeWidth;
		float rowHeight = this.style.cellHeight + rowY - this.style.strokeWidth;
		float rowWidth = this.style.cellWidth + rowX - this.style.strokeWidth;

		Log.e("进入圆角","y:"+y+"--x:"+x+"--isFive:"+this.style.isSix+"--isFour:"+this.style.isFive+"--iMax:"+cellCount+"--index:"+index);
		// 最后一行第一列：左下角圆角
		if (x == 0
				&& ((this.style.isSix && (y >= 5 || (cellCount == 7 * 5 && index > 7 * 4 - 1)) || (this.style.isFive && y >= 4)))) {
			// Last-row test: row 5 or later in six-row months, row 4 or later in five-row months,
			// or any index above 27 when there are exactly 35 cells. Here the box's bottom-left
			// corner is rounded and its right edge is cellWidth + paddingX without the stroke
			// inset.
			Rect rect = new Rect(rowX, (int) rowY, (int) (this.style.cellWidth
					+ this.style.paddingX
					), (int) rowHeight);
			RectF selectRect = new RectF(rect);
			float[] rids2 = { 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 5.0f, 5.0f };
			// 创建圆角矩形的路径
			Path pathMiddle = new Path();
			pathMiddle.addRoundRect(selectRect, rids2, Path.Direction.CW);
			canvas.drawPath(pathMiddle, this.style.selectPaint);
		} else if (x == 6
				&& ((this.style.isSix && (y >= 5 || (cellCount == 7 * 5 && index > 7 * 4 - 1)) || (this.style.isFive && y >= 4)))) {
			// 最后一行最后一列：右下角圆角
			Rect rect = new Rect(rowX, (int) rowY, (int) rowWidth, (int) rowHeight);
			RectF selectRect = new RectF(rect);
			// Only the bottom-right radius pair is set for the last column of the last row.
			float[] rids2 = { 0.0f, 0.0f, 0.0f, 0.0f, 5.0f, 5.0f, 0.0f, 0.0f };
			// 创建圆角矩形的路径
			Path pathMiddle = new Path();
			pathMiddle.addRoundRect(selectRect, rids2, Path.Direction.CW);
			canvas.drawPath(pathMiddle, this.style.selectPaint);

		} else {
			// Every other cell gets a plain stroked rectangle.
			canvas.drawRect(rowX, rowY, rowWidth, rowHeight,
					this.style.selectPaint);
		}

	}

	private boolean isPrevMonthCell(int index) {
		return index < this.leadingBlanks;
	}

	private boolean isNextMonthCell(int index) {
		// True for indexes past the displayed month's last day.
		return index >= this.slotCount;
	}

	@Override
	public boolean onTouch(View view, MotionEvent evt) {
		switch (evt.getAction()) {
		case MotionEvent.ACTION_DOWN:

			float downX = evt.getX();
			float downY = evt.getY();
			if (downY < this.style.headerHeight) {
				// Taps left of arrowInset go back a month, taps within arrowInset of the content's
				// right edge go forward; any header tap redraws.
				if (downX < this.style.arrowInset) {
					// 上一月
					this.calendar.setTime(this.displayDate);
					this.calendar.add(Calendar.MONTH, -1); // 减少一个月
					this.displayDate = this.calendar.getTime();
				} else if (downX > this.style.contentWidth
						- this.style.arrowInset) {
					// 下一月
					this.calendar.setTime(this.displayDate);
					this.calendar.add(Calendar.MONTH, 1); // 增加一个月
					this.displayDate = this.calendar.getTime();
				}
				this.invalidate();
			} else if (downY > this.style.headerHeight
					+ this.style.weekRowHeight) {
				// 根据按下位置确定日期的格子
				int coloumn = (int) (Math.floor((downX - style.paddingX)
						/ this.style.cellWidth) + 1);
				// Example: a touch 2.5 cells right of paddingX and 1.2 cells below the week row
				// gives column 3, row 2, index (2 - 1) * 7 + 3 - 1 = 9.
				int row = (int) (Math.floor((downY - (this.style.headerHeight
						+ this.style.weekRowHeight))
						/ new Float(this.style.cellHeight)) + 1);
				int index = (row - 1) * 7 + coloumn - 1;// 每行7天
Log.e("xy-EggCalendar:", "downIndex:"+index);
				// index 不能超出数组长度，也不能落在上一月的补足格子中
				if (index >= dayNumbers.length || index < leadingBlanks) {
					// A rejected press leaves downIndex and pendingDate unchanged and skips the
					// redraw.
					break;
				} else {
					this.downIndex = index;
				}
				this.calendar.setTime(this.displayDate);
				if (isPrevMonthCell(downIndex)) {
					this.calendar.add(Calendar.MONTH, -1);
				} else {
					boolean isNext = isNextMonthCell(downIndex);
					if (isNext) {
						this.calendar.add(Calendar.MONTH, 1);
					}
				}
				if (cellCount > downIndex) {
					this.calendar.set(Calendar.DAY_OF_MONTH,
							this.dayNumbers[this.downIndex]);
					// pendingDate has displayDate's year and month and the pressed day; the redraw
					// boxes this cell.
					this.pendingDate = this.calendar.getTime();
				}
				this.invalidate();
			}
			break;

		case MotionEvent.ACTION_UP:
			// Only a press that set pendingDate is committed, so a release after a header tap or a
			// rejected press does nothing.
			if (this.pendingDate != null) {
				this.selectedDate = this.pendingDate;
				Log.e("xy-EggCalendar:", "downdate:"+this.pendingDate.toLocaleString());
				Log.e("xy-EggCalendar:", "start:"+this.selectedDate.toLocaleString());
				this.pendingDate = null;
				this.invalidate();

				// 选中后回调监听器
				final OnDateSelectedListener listener = this.listener;
				if (listener != null) {// in case the listener is null
					listener.onDateSelected(
							this.selectedDate);
				}
			}

			break;
		}
		// Consuming every event is what makes ACTION_UP arrive after ACTION_DOWN.
		return true;
	}

	/**
	 * Interface definition for a callback to be invoked when a date is selected
	 *
	 */
	public interface OnDateSelectedListener {
		/**
		 * Called when a date is selected
		 * 
		 */
		void onDateSelected(Date date);
	}

	/**
	 * Sizes, paints, paths and colors shared by measuring, drawing and hit-testing; computeLayout
	 * must run before onDraw or onTouch use them.
	 */
	private final class CalendarStyle {

		// dimensions
		public int width;
		public int height;
		public int contentWidth;
		public int contentHeight;
		/**
		 * 5 px only until computeLayout rescales it to 5 dp.
		 */
		public int paddingX = 5;
		public int paddingY = 5;
		public float headerHeight; // title row height
		public float weekRowHeight; // week row height

		/**
		 * Width of the arrow tap zones at each end of the header, set equal to headerHeight.
		 */
		public float arrowInset;

		public float cellWidth;
		public float cellHeight;
		public float strokeWidth;
		public Path gridPath;
		public Path leftArrow;
		public Path rightArrow;

		/**
		 * Bottom of the background box, recomputed in every onDraw.
		 */
		public int iMaxY;

		public int contentWidthCopy;

		// paints
		public Paint titlePaint;
		public Paint weekPaint;
		public Paint dayPaint;
		public Paint gridPaint;
		public Paint arrowPaint;
		public Paint selectPaint;

		// colors
		public int backgroundColor = Color.parseColor("#686868");
		private int titleColor = Color.WHITE;
		private int dayTextColor = Color.BLACK;
		private int markColor = Color.parseColor("#277fd1");
		public int todayColor = Color.RED;
		public int selectColor = Color.parseColor("#277fd1");
		public int accentColor = Color.parseColor("#CCFFFF");
		private int highlightColor = Color.parseColor("#277fd1");
		private int arrowColor = Color.parseColor("#FFFFFF");
		private int gridColor = Color.parseColor("#CCCCCC");

		// week day labels
		public String[] weekLabels = { "周日", "周一", "周二", "周三", "周四", "周五",
				"周六" };
		public float density;

		public boolean isFive = false;

		public boolean isSix=false;
		/**
		 * Every row gets contentHeight / 8: header, week row and six cell rows. Example: 380x520
		 * px at density 2 gives padding 10, content 360x500, rows 62.5 px high and cells about
		 * 51.4 px wide.
		 */
		public final void computeLayout() {
			this.paddingX = (int) (5 * density);
			this.paddingY = (int) (5 * density);
			this.contentWidth = this.width - this.paddingX * 2;
			this.contentHeight = this.height - this.paddingY * 2;
			this.contentWidthCopy = this.contentWidth;
			
			this.headerHeight = this.contentHeight / 8.0f;
			this.arrowInset = headerHeight;
			this.weekRowHeight = this.headerHeight;
			this.cellHeight = (this.contentHeight - (this.headerHeight * 1) - this.weekRowHeight) / 6; // 6 行日期格子
			this.cellWidth = this.contentWidth / 7.0f;

			this.gridPaint = new Paint();
			this.gridPaint.setColor(this.gridColor);
			this.gridPaint.setStyle(Paint.Style.STROKE);
			this.strokeWidth = (float) (0.5 * density);

			// Clamped to at least 1 px, e.g. 0.75 at density 1.5 becomes 1.
			this.strokeWidth = this.strokeWidth < 1 ? 1 : this.strokeWidth;
			this.gridPaint.setStrokeWidth(this.strokeWidth);// 线笔

			// setup title paint
			this.titlePaint = new Paint();
			this.titlePaint.setColor(this.titleColor);
			this.titlePaint.setAntiAlias(true);
			this.titlePaint.setTextSize(this.cellHeight * 0.60f); // size is set relative to cell height
			this.titlePaint.setTypeface(Typeface.DEFAULT_BOLD);

			this.weekPaint = new Paint();
			this.weekPaint.setColor(this.highlightColor);
			this.weekPaint.setAntiAlias(true);
			this.weekPaint.setTextSize(this.weekRowHeight * 0.40f); // size is set relative to week row height
			this.weekPaint.setTypeface(Typeface.DEFAULT_BOLD);

			// setup day paint
			this.dayPaint = new Paint();
			this.dayPaint.setColor(this.dayTextColor);
			this.dayPaint.setAntiAlias(true);
			this.dayPaint.setTextSize(this.cellHeight * 0.50f); // size is set relative to cell height

			// setup prev/next arrows
			// 左侧三角形箭头
			this.leftArrow = new Path();
			int arrowDimension = (int) (this.headerHeight * 0.6f);
			// Each arrow is a triangle arrowDimension tall with its tip arrowInset / 2 from its
			// side of the content, pointing outward.
			this.leftArrow.moveTo(arrowInset / 2, headerHeight / 2);
			this.leftArrow.rLineTo(arrowDimension / 2.0f, -arrowDimension / 2.0f);
			this.leftArrow.rLineTo(0, arrowDimension);
			// 首尾相连，关闭子路径
			this.leftArrow.close();
			// 右侧三角形箭头
			this.rightArrow = new Path();
			this.rightArrow.moveTo(this.contentWidth - arrowInset / 2, headerHeight /2);
			this.rightArrow.rLineTo(-arrowDimension / 2.0f, -arrowDimension / 2.0f);
			this.rightArrow.rLineTo(0, arrowDimension);
			// 首尾相连，关闭子路径
			this.rightArrow.close();

			this.arrowPaint = new Paint();
			this.arrowPaint.setAntiAlias(true);
			this.arrowPaint.setStyle(Paint.Style.FILL_AND_STROKE);
			this.arrowPaint.setColor(this.arrowColor);
			// 选中框画笔
			this.selectPaint = new Paint();
			this.selectPaint.setAntiAlias(true);
			this.selectPaint.setStyle(Paint.Style.STROKE);
			this.selectPaint.setColor(this.selectColor);
			// selectPaint's fixed 2 px stroke draws the selection box as an outline.
			this.selectPaint.setStrokeWidth(2);
		}
	}
}
