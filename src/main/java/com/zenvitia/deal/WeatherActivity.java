/*
 * Shows the weather for today and the five days after it, for the city passed in the launching
 * intent. onCreate opens a non-cancelable progress dialog and reads the city and cityId extras. If
 * both are non-blank, it binds the forecast views and starts a WeatherRequest whose results go to
 * a WeatherCallback; otherwise it just closes the dialog. parseWeather fills the views from the
 * response's weatherinfo object. The static helpers report failures and close the dialog. Back on
 * the screen or from the top menu cancels the request and finishes; Back on the dialog only
 * cancels the request and closes the dialog.
 */
package com.zenvitia.deal;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calridor.config.ToastController;
import com.calridor.request.BaseRequest;
import com.calridor.ui.TopMenuView;
import com.zenvitia.R;
import com.zenvitia.ThreesAndFours;
import com.zenvitia.constants.ApiUrls;
import com.zenvitia.constants.StringResources;
import com.zenvitia.request.WeatherRequest;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * progressDialog and weatherRequest are set to null after dismissal or cancellation, so repeated
 * close and cancel calls do nothing more.
 */
public class WeatherActivity extends Activity implements DialogInterface.OnKeyListener,
		View.OnClickListener, TopMenuView.MenuClickListener
{
	/** 加载进度框. */
	private ProgressDialog progressDialog;
	/** 日志标记. */
	private final String logTag = "kt-WeatherActivity：";
	/** 城市. */
	public String city = "";
	/** 城市编号. */
	public String cityId = "";
	/** 天气请求. */
	private WeatherRequest weatherRequest = null;
	/** 通用菜单. */
	public TopMenuView topMenu;
	
	
	/**
	 * Today's panel. These are bound only when city and cityId are both non-blank, and
	 * parseWeather writes to them without null checks.
	 */
	TextView tvWeek;//星期
	TextView tvDay;//日期
	TextView tvCity;//城市
	ImageView ivWeatherIco;//天气图标
	TextView tvMaxTemp;//最高温度
	TextView tvMinTemp;//最低温度
	TextView tvWeather;//今天天气
	TextView tvTour;//旅游指数
	TextView tvTip;//提示
	
	
	/**
	 * Panels 2 to 6 show the following days in order. Panel n shows weather{n} and temp{n} from
	 * weatherinfo, with the weekday n-1 days after today.
	 */
	TextView tvWeek2;//星期
	ImageView ivWeatherIco2;//天气图标
	TextView tvTemp2;//温度
	TextView tvWeather2;//天气
	TextView tvWeek3;//星期
	ImageView ivWeatherIco3;//天气图标
	TextView tvTemp3;//温度
	TextView tvWeather3;//天气
	TextView tvWeek4;//星期
	ImageView ivWeatherIco4;//天气图标
	TextView tvTemp4;//温度
	TextView tvWeather4;//天气
	TextView tvWeek5;//星期
	ImageView ivWeatherIco5;//天气图标
	TextView tvTemp5;//温度
	TextView tvWeather5;//天气
	TextView tvWeek6;//星期
	ImageView ivWeatherIco6;//天气图标
	TextView tvTemp6;//温度
	TextView tvWeather6;//天气
	

	/**
	 * Created once per activity and attached to each new WeatherRequest in onCreate.
	 */
	BaseRequest.ResultListener requestListener = new WeatherCallback(this);

	/**
	 * 提示并关闭进度框.
	 */
	static void onLoadFailed(WeatherActivity activity)
	{
		// Each static helper shows its message and then closes the progress dialog; the close does
		// nothing if the dialog was already gone.
		ToastController.showToast(activity, StringResources.loadFailedTip, 4);
		activity.dismissProgress();
	}

	/**
	 * 提示错误码并关闭进度框.
	 */
	static void onErrorCode(WeatherActivity activity)
	{
		// The code passed is fixed, not taken from any response.
		ToastController.showErrorCodeToast(activity, -6);
		activity.dismissProgress();
	}

	/**
	 * 提示并关闭进度框.
	 */
	static void onRequestError(WeatherActivity activity)
	{
		ToastController.showToast(activity, StringResources.requestErrorTip, 4);
		activity.dismissProgress();
	}

	@Override
	public void onCreate(android.os.Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The layout must be set before the findViewById calls below.
		setContentView(R.layout.main_weather);
		String title = StringResources.loadingWeather;
		// In onCreate the dialog field is still null, so a new dialog is always built. Touch
		// cannot dismiss it; the Back key handled in onKey can close it early.
		if(progressDialog == null || !progressDialog.isShowing())
		{
			progressDialog = new ProgressDialog(WeatherActivity.this,R.style.mzh_Dialog);
			progressDialog.setMessage(title);
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(false);
			progressDialog.setOnKeyListener(this);
			progressDialog.show();
		}
		/*==================获取标签传过来的城市名=====================*/
    	Bundle extras = getIntent().getExtras();
        if (extras != null)
        {
            // Both keys must be present; otherwise city and cityId stay empty and no request is
            // made.
            if (extras.containsKey("city")&&extras.containsKey("cityId"))
            {
                city = extras.getString("city");
                cityId = extras.getString("cityId");
            }
        }
		// The menu is set up even when no city was passed.
		topMenu = (TopMenuView) findViewById(R.id.tmvWeatherMenu);
		if (topMenu == null)
		{
			System.out.println(logTag + "5:null");
		}
		topMenu.initView(this);
		topMenu.showModeWithText(20, StringResources.weatherForecast);
		topMenu.setMenuListener(this);
		
		// trim makes whitespace-only values count as missing.
		if(city.trim().length() > 0 && cityId.trim().length() > 0)
		{
			tvWeek = (TextView) findViewById(R.id.tvWeek);
			tvDay = (TextView) findViewById(R.id.tvDay);
			
			tvCity = (TextView) findViewById(R.id.tvCity);
			ivWeatherIco = (ImageView) findViewById(R.id.ivWeatherIco);
			tvMaxTemp = (TextView) findViewById(R.id.tvMaxTemp);
			tvMinTemp = (TextView) findViewById(R.id.tvMinTemp);
			tvWeather = (TextView) findViewById(R.id.tvWeather);
			tvTour = (TextView) findViewById(R.id.tvTour);
			tvTip = (TextView) findViewById(R.id.tvTip);
			
			tvWeek2 = (TextView) findViewById(R.id.tvWeek2);
			tvWeather2 = (TextView) findViewById(R.id.tvWeather2);
			tvTemp2 = (TextView) findViewById(R.id.tvTemp2);
			ivWeatherIco2 = (ImageView) findViewById(R.id.ivWeatherIco2);
			
			tvWeek3 = (TextView) findViewById(R.id.tvWeek3);
			tvWeather3 = (TextView) findViewById(R.id.tvWeather3);
			tvTemp3 = (TextView) findViewById(R.id.tvTemp3);
			ivWeatherIco3 = (ImageView) findViewById(R.id.ivWeatherIco3);
			
			tvWeek4 = (TextView) findViewById(R.id.tvWeek4);
			tvWeather4 = (TextView) findViewById(R.id.tvWeather4);
			tvTemp4 = (TextView) findViewById(R.id.tvTemp4);
			ivWeatherIco4 = (ImageView) findViewById(R.id.ivWeatherIco4);
			
			tvWeek5 = (TextView) findViewById(R.id.tvWeek5);
			tvWeather5 = (TextView) findViewById(R.id.tvWeather5);
			tvTemp5 = (TextView) findViewById(R.id.tvTemp5);
			ivWeatherIco5 = (ImageView) findViewById(R.id.ivWeatherIco5);
			
			tvWeek6 = (TextView) findViewById(R.id.tvWeek6);
			tvWeather6 = (TextView) findViewById(R.id.tvWeather6);
			tvTemp6 = (TextView) findViewById(R.id.tvTemp6);
			ivWeatherIco6 = (ImageView) findViewById(R.id.ivWeatherIco6);
			
			
	        // Any earlier request is cancelled before it is replaced, so at most one is held.
	        if (weatherRequest != null)
	        {
	        	weatherRequest.cancel();
	        	weatherRequest = null;
	        }
	        weatherRequest = new WeatherRequest(this, ApiUrls.weatherUrl, cityId);
	        weatherRequest.listener = requestListener;	
	        weatherRequest.execute();
		}
		else
		{
			// With no city there is nothing to load, so the dialog closes at once.
			dismissProgress();
		}
	
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Both calls check for null first, so they do nothing more if closeActivity or onKey
		// already ran them.
		cancelRequest();
		dismissProgress();
	}

	@Override
	public final void onMenuClick(int menuId, View button)
	{
		// 点击返回
		if ((menuId == 20) && button.getId() == R.id.llLeftButton)
		{
			if (ThreesAndFours.debugLog)
			{
				System.out.println(logTag + "点击返回。");
			}
			closeActivity();
		}
	}

	/**
	 * Returns true only when weatherinfo is present and every view was filled. A response with an
	 * error field, negative or not, returns false, and so does one with neither key. A missing
	 * weather{n}, temp{n} or index key makes getString throw JSONException after earlier views
	 * were already updated.
	 */
	public final boolean parseWeather(Object weatherStr) throws JSONException
	{
		// The argument's toString is parsed, so any object whose string form is JSON works.
		JSONObject weatherObj = new JSONObject(weatherStr.toString());
		if (!weatherObj.isNull("error"))
		{
			int error = weatherObj.getInt("error");
			if (error < 0)
			{
				return false;
			}
		}else if(!weatherObj.isNull("weatherinfo"))
		{
			JSONObject weatherInfo = weatherObj.getJSONObject("weatherinfo");
			// dateFormat gives year-month-day digits, shown in parentheses. weekdayFormat gives
			// the full weekday name in the device's default locale.
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");// 日期转换成string
			SimpleDateFormat weekdayFormat = new SimpleDateFormat("EEEE");// 日期转换成星期
		    Date date = new Date();
		    tvDay.setText("("+dateFormat.format(date).toString()+")");
		    tvCity.setText(city);
		    // Today's weekday is mapped from DAY_OF_WEEK to a fixed Chinese name regardless of
		    // locale, while later days use weekdayFormat.
		    String dayOfweek = "星期五";
		    Calendar calendar = Calendar.getInstance();
		    calendar.setTime(new Date());
			switch(calendar.get(Calendar.DAY_OF_WEEK)){
				case Calendar.SUNDAY:
					dayOfweek = "星期天";
					break;
				case Calendar.MONDAY:
					dayOfweek = "星期一";
					break;
				case Calendar.TUESDAY:
					dayOfweek = "星期二";
					break;
				case Calendar.WEDNESDAY:
					dayOfweek = "星期三";
					break;
				case Calendar.THURSDAY:
					dayOfweek = "星期四";
					break;
				case Calendar.FRIDAY:
					dayOfweek = "星期五";
					break;
				case Calendar.SATURDAY:
					dayOfweek = "星期六";
					break;
			}
		    
		    tvWeek.setText(dayOfweek);
		    
			// getWeatherIcon looks only at the text before 转, so 多云转晴 picks the 多云 icon.
			ivWeatherIco.setImageResource(getWeatherIcon(weatherInfo.getString("weather1").toString()));
			// Splitting on ℃~ turns a value like 28℃~19℃ into 28 and 19℃, so the max view shows 28
			// and the min view shows /19℃. A value without this separator leaves both views
			// unchanged.
			String[] cutTemp = weatherInfo.getString("temp1").split("℃~");
			if(cutTemp.length > 1)
			{
			tvMaxTemp.setText(cutTemp[0]);
			tvMinTemp.setText("/"+cutTemp[1]);
			}
			tvWeather.setText(weatherInfo.getString("weather1").toString());
			// index_tr and index_d are inserted into format strings and rendered as HTML, so any
			// markup in them is shown as styled text.
			tvTour.setText(Html.fromHtml(String.format(StringResources.travelLevelFormat,weatherInfo.getString("index_tr").toString())));
			tvTip.setText(Html.fromHtml(String.format(StringResources.warmTipFormat, weatherInfo.getString("index_d").toString())));
			
			//明天
			date.setDate(date.getDate()+1);
			// date was moved forward one day just above. Date rolls month ends over, so the 31st
			// plus one becomes the 1st of the next month. Each later panel moves it again, so
			// panel 6 shows today plus five days.
			tvWeek2.setText(weekdayFormat.format(date));
			ivWeatherIco2.setImageResource(getWeatherIcon(weatherInfo.getString("weather2").toString()));
			cutTemp = weatherInfo.getString("temp2").split("℃~");
			if(cutTemp.length > 1)
			{
				tvTemp2.setText(cutTemp[0]+"/"+cutTemp[1]);
			}
			tvWeather2.setText(weatherInfo.getString("weather2").toString());
			
			//后天
			date.setDate(date.getDate()+1);
			tvWeek3.setText(weekdayFormat.format(date));
			ivWeatherIco3.setImageResource(getWeatherIcon(weatherInfo.getString("weather3").toString()));
			cutTemp = weatherInfo.getString("temp3").split("℃~");
			if(cutTemp.length > 1)
			{
				tvTemp3.setText(cutTemp[0]+"/"+cutTemp[1]);
			}
			tvWeather3.setText(weatherInfo.getString("weather3").toString());
			
			//大后天
			date.setDate(date.getDate()+1);
			tvWeek4.setText(weekdayFormat.format(date));
			ivWeatherIco4.setImageResource(getWeatherIcon(weatherInfo.getString("weather4").toString()));
			cutTemp = weatherInfo.getString("temp4").split("℃~");
			if(cutTemp.length > 1)
			{
				tvTemp4.setText(cutTemp[0]+"/"+cutTemp[1]);
			}
			tvWeather4.setText(weatherInfo.getString("weather4").toString());
			
			//第五天
			date.setDate(date.getDate()+1);
			tvWeek5.setText(weekdayFormat.format(date));
			ivWeatherIco5.setImageResource(getWeatherIcon(weatherInfo.getString("weather5").toString()));
			cutTemp = weatherInfo.getString("temp5").split("℃~");
			if(cutTemp.length > 1)
			{
				tvTemp5.setText(cutTemp[0]+"/"+cutTemp[1]);
			}
			tvWeather5.setText(weatherInfo.getString("weather5").toString());
		
			
			//第六天
			date.setDate(date.getDate()+1);
			tvWeek6.setText(weekdayFormat.format(date));
			ivWeatherIco6.setImageResource(getWeatherIcon(weatherInfo.getString("weather6").toString()));
			cutTemp = weatherInfo.getString("temp6").split("℃~");
			if(cutTemp.length > 1)
			{
				tvTemp6.setText(cutTemp[0]+"/"+cutTemp[1]);
			}
			tvWeather6.setText(weatherInfo.getString("weather6").toString());
			
			return true;
		}
		return false;
	}
	
	/**
	 * 获取天气图标.
	 *  */
	private static int getWeatherIcon(String weather)
	{
		// For text containing 转, only the first part chooses the icon; for example, 小雨转中雨 gives 小雨
		// and weather_16.
		String[] weatherToIco = weather.split("转");
		// The comparisons are exact string matches, so any other wording matches none of them.
		if(weatherToIco[0].equals("晴"))
			return R.drawable.weather_12;
		else if(weatherToIco[0].equals("多云"))
			return R.drawable.weather_7;
		else if(weatherToIco[0].equals("阴"))
			return R.drawable.weather_17;
		else if(weatherToIco[0].equals("阵雨"))
			return R.drawable.weather_20;
		else if(weatherToIco[0].equals("雷阵雨"))
			return R.drawable.weather_8;
		else if(weatherToIco[0].equals("雷阵雨伴有冰雹"))
			return R.drawable.weather_9;
		else if(weatherToIco[0].equals("雨夹雪"))
			return R.drawable.weather_18;
		else if(weatherToIco[0].equals("小雨"))
			return R.drawable.weather_16;
		else if(weatherToIco[0].equals("中雨"))
			return R.drawable.weather_22;
		else if(weatherToIco[0].equals("大雨"))
			return R.drawable.weather_5;
		else if(weatherToIco[0].equals("暴雨"))
			return R.drawable.weather_2;
		else if(weatherToIco[0].equals("大暴雨"))
			return R.drawable.weather_3;
		else if(weatherToIco[0].equals("特大暴雨"))
			return R.drawable.weather_13;
		else if(weatherToIco[0].equals("阵雪"))
			return R.drawable.weather_19;
		else if(weatherToIco[0].equals("小雪"))
			return R.drawable.weather_15;
		else if(weatherToIco[0].equals("中雪"))
			return R.drawable.weather_21;
		else if(weatherToIco[0].equals("大雪"))
			return R.drawable.weather_4;
		else if(weatherToIco[0].equals("暴雪"))
			return R.drawable.weather_1;
		else if(weatherToIco[0].equals("雾"))
			return R.drawable.weather_14;
		else if(weatherToIco[0].equals("冻雨"))
			return R.drawable.weather_6;
		else if(weatherToIco[0].equals("沙尘暴")||weatherToIco[0].equals("强沙尘暴"))
			return R.drawable.weather_11;
		else if(weatherToIco[0].equals("霾"))
			return R.drawable.weather_10;
		
		// Any weather name not listed falls back to this icon.
		return R.drawable.weather_0;
	}
	
	public final void showToast()
	{
		ToastController.showToast(this, StringResources.loadSpotInfoFailed, 3);
	}


	public static void doNothing()
	{

	}

	@Override
	public void onClick(View v)
	{

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back cancels the request, finishes the screen and consumes the key; other keys get the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			closeActivity();
			return true;
		} else
		{
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * 加载进度框按键监听.
	 */
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
	{
		// Back on the dialog cancels the request and closes the dialog but keeps the activity
		// open. Returning false lets the dialog also apply its own key handling.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			cancelRequest();
			dialog.dismiss();
		}
		return false;
	}

	/**
	 * 关闭事件.
	 */
	private void closeActivity()
	{
		// The request is cancelled before finish, so onDestroy later finds the field already null.
		cancelRequest();
		finish();
	}

	/**
	 * 取消请求.
	 */
	private void cancelRequest()
	{
		// Clearing the field makes a second call a no-op.
		if (weatherRequest != null)
		{
			weatherRequest.cancel();
			weatherRequest = null;
		}
	}

	/**
	 * 关闭进度框.
	 */
	final void dismissProgress()
	{
		// Clearing the field lets onDestroy and the failure helpers call this again without
		// effect.
		if (progressDialog != null)
		{
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// This analytics call is paired with the onResume call below.
		MobclickAgent.onPause(this);
	}
	@Override
	public void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
